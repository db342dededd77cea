package cn.allerix.hunter.duohe;

import android.app.Activity;
import android.os.Vibrator;

// 震动服务
public class VibrateJNISample {
	private Vibrator vibrator;

	public VibrateJNISample() {
	}

	public void onCreate(Activity activity) {
		vibrator = activity.getSystemService(Vibrator.class);
	}
}

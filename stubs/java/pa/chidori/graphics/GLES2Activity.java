// Stand-in for the game's native engine (pa.chidori): the real one renders with GLES2 into view3d.
package pa.chidori.graphics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

public class GLES2Activity extends Activity {
	// 子类在调用 super.onCreate 之前设置
	protected SurfaceView view3d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("GLES2Activity", "engine created on " + view3d);
	}
}

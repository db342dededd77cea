// Stand-in for the game's native engine (pa.chidori) touch input: it only logs the touch.
package pa.chidori.io;

import android.util.Log;
import android.view.MotionEvent;

public class Gesture {
	public static void onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Log.i("Gesture", "touch " + action);
	}
}

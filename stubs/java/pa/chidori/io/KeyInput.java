// Stand-in for the game's native engine (pa.chidori) key input: it logs the key and consumes none.
package pa.chidori.io;

import android.util.Log;
import android.view.KeyEvent;

public class KeyInput {
	public static boolean onKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		Log.i("KeyInput", "key " + keyCode);
		return false;
	}
}

// Reads back what the libbase stand-in (stubs/native/base.c) kept (test helper).
package stubs;

public final class BaseNatives {
	static {
		System.loadLibrary("base");
	}

	// null until the game has handed a string over
	public static native String name();

	public static native String copyDate();

	public static native String imei();

	// last accelerometer reading: x, y, z
	public static native float[] accel();
}

package cn.allerix.hunter.duohe;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// 加速度传感器：每次读数交给 native 层（libbase 已由 BaseProjectActivity 加载）
public class SensorJNISample {
	private final SensorManager sensorManager;
	private final SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			nativeAccelerometer(event.values[0], event.values[1], event.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public SensorJNISample(Activity activity) {
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	public void onResume() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void onPause() {
		sensorManager.unregisterListener(listener);
	}

	private native void nativeAccelerometer(float x, float y, float z);
}

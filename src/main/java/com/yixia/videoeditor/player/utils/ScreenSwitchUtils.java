/*
 * Turns accelerometer readings into screen orientation requests for one Activity. start() stores
 * the Activity and registers HandlerSensorListener, which converts each reading into an angle from
 * 0 to 359, or -1 when the device lies too flat, and posts it to the Handler as message 888. The
 * Handler picks portrait, landscape or reverse landscape from the angle when the
 * isOpenSensorGravity check allows it. After a switch to either landscape it stops the sensors and
 * posts message 999, which calls start() again 500 ms later. stop() forces portrait and
 * unregisters both listeners, and isPortrait, shared by the listeners and the Handler, records the
 * last orientation requested.
 */
package com.yixia.videoeditor.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yixia.base.utils.Logger;

public class ScreenSwitchUtils {

    private SensorManager sensorManager;
    /**
     * A second SensorManager reference from the same system service; OrientationSensorListener is
     * unregistered through it.
     */
    private SensorManager gravitySensorManager;
    private Sensor gravitySensor;
    private Sensor accelerometer;
    private HandlerSensorListener handlerListener;
	private int currentOrientation;
	private Context context;
	private Activity activity;
	private OrientationSensorListener gravityListener;

	/**
	 * Built once from the first Context passed to getInstance; Context arguments on later calls
	 * are ignored.
	 */
	private static volatile ScreenSwitchUtils instance;
	private boolean isPortrait=true;

	private ScreenSwitchUtils(Context context){
		this.context = context;
		//获取传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //获取加速度传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// handler is already set here, because field initializers run before the constructor body
		// even though its declaration comes further down.
		handlerListener = new HandlerSensorListener(handler);
		gravitySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		gravitySensor = gravitySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		gravityListener = new OrientationSensorListener();
	}

	/**
	 * Double-checked locking on the class with the volatile field, so at most one instance is
	 * built even if two threads call this at once.
	 */
	public static ScreenSwitchUtils getInstance(Context context){
		if(instance == null){
			synchronized(ScreenSwitchUtils.class){
				if(instance == null){
					instance = new ScreenSwitchUtils(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 开始监听
	 * @param act
	 */
	public void start(Activity act) {
		Log.e("ScreenSwitchUtils", " start.. ");
		// Replaces the Activity that later orientation requests go to; message 999 calls start
		// with this same Activity.
		activity = act;
        sensorManager.registerListener(handlerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		Logger.e("ScreenSwitchUtils", " stop.. ");
		// Does nothing before the first start(), because activity is still null; once it is set,
		// stop forces portrait and unregisters both listeners.
		if(activity != null) {
			currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			activity.setRequestedOrientation(currentOrientation);
			isPortrait = true;
			// Drops a pending delayed restart so that a 999 posted just before stop cannot
			// register the sensor again.
			handler.removeMessages(999);
			sensorManager.unregisterListener(handlerListener);
			gravitySensorManager.unregisterListener(gravityListener);
		}
	}

	/**
	 * Posts each reading's angle to the Handler instead of acting on it, so the orientation logic
	 * runs on the Handler's thread.
	 */
	public class HandlerSensorListener implements SensorEventListener {

		private Handler handler;

		public HandlerSensorListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = -values[0];
			float y = -values[1];
			float z = -values[2];
			int orientation = -1; //返回的方向
			// magnitude is the squared in-plane length, and the angle is used only when it is at
			// least a quarter of z squared. Lying flat, values (0, 0, 9.8) give 0 >= 96, which is
			// false, so -1 is posted and no Handler branch matches.
			float magnitude = x * x + y * y;
			// Don't trust the angle if the magnitude is small compared to the z value
			if (magnitude * 4 >= z * z) {
				// 屏幕旋转时
				float oneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
				// Example: values (9.8, 0, 0) give x = -9.8, y = 0, angle = atan2(0, -9.8) = 180,
				// orientation = 90 - 180 = -90, normalized to 270, which the Handler treats as
				// landscape; values (-9.8, 0, 0) give angle 0 and orientation 90, which is reverse
				// landscape.
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			if (this.handler != null) {
				// arg1 carries the angle, including -1 for flat readings.
				Message msg = this.handler.obtainMessage(888, orientation, 0);
				this.handler.sendMessage(msg);
			}
		}
	}
	
	 /**
     * 传感器监听
     */
    public class OrientationSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Computes the same angle as HandlerSensorListener, but instead of posting it decides
            // whether to hand sensing back to that listener.
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation = -1; //返回的方向
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                // 屏幕旋转时
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Once a reading matches the orientation already requested (landscape band while not
            // portrait, portrait band while portrait), it re-registers HandlerSensorListener and
            // unregisters itself; other readings leave both registrations unchanged.
            if (orientation > 225 && orientation < 315) {
                if (!isPortrait) {
                    sensorManager.registerListener(handlerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    gravitySensorManager.unregisterListener(gravityListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (isPortrait) {
                    sensorManager.registerListener(handlerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    gravitySensorManager.unregisterListener(gravityListener);
                }
            }
        }
    };

	/**
	 * Created with the no-argument constructor, so messages run on the Looper of the thread that
	 * builds the singleton.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (getLooper() == null) {
				return;
			}
			// Bands are open intervals: angles of exactly 0, 45, 135, 225 or 315, and the flat
			// value -1, match no branch and change nothing.
			switch (msg.what) {
				case 888:
					int orientation = msg.arg1;
					// Checked on every message; when it returns false no orientation is requested
					// and isPortrait keeps its value.
					boolean openSensorGravity = Utils.isOpenSensorGravity(context);
					if (orientation > 45 && orientation < 135) {
						if (isPortrait) {
							if(openSensorGravity) {
								//反向横屏
								Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
								isPortrait = false;
								sensorManager.unregisterListener(handlerListener);
								gravitySensorManager.unregisterListener(gravityListener);
								// Stops readings for 500 ms after the switch; message 999 then
								// re-registers the listener through start().
								sendEmptyMessageDelayed(999, 500);

							}
						}
					} else if (orientation > 135 && orientation < 225) {
						// Angles from 136 to 224 also map to plain portrait, and, unlike the
						// landscape switches, no sensor pause follows.
						if (!isPortrait) {
							if(openSensorGravity) {
								//竖屏
								Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_PORTRAIT");
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
								isPortrait = true;
							}
						}
					} else if (orientation > 225 && orientation < 315) {
						if(isPortrait){
							if(openSensorGravity) {
								//横屏
								Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_LANDSCAPE");
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
								isPortrait = false;
								sensorManager.unregisterListener(handlerListener);
								gravitySensorManager.unregisterListener(gravityListener);
								sendEmptyMessageDelayed(999, 500);
							}
						}
					} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
						if (!isPortrait ) {
							if(openSensorGravity) {
								//竖屏
								Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_PORTRAIT");
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
								isPortrait = true;
							}
						}
					}
					break;

				case 999: // 延时后重新开启加速器监听
					// Re-registers HandlerSensorListener, using the Activity kept from the last
					// start().
					start(activity);
					break;
			}
		}

	};
}

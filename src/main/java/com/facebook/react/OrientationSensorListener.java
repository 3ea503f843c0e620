/*
 * Turns accelerometer readings into a screen angle. When the device is tilted enough to tell, it
 * posts the angle to the handler. The angle goes in arg1 of message 1008, with arg2 set to 0.
 */
package com.facebook.react;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 加速度传感器 -> 屏幕角度(0..359)，以 1008 消息发给 handler
 */
public class OrientationSensorListener implements SensorEventListener {
    private static final int ORIENTATION_UNKNOWN = -1;

    private Handler rotateHandler;

    public OrientationSensorListener(Handler handler) {
        rotateHandler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int orientation = ORIENTATION_UNKNOWN;
        // Axes are negated so that gravity points the same way as the screen angles computed
        // below.
        float X = -values[0];
        float Y = -values[1];
        float Z = -values[2];
        // Skips readings where Z dominates, meaning the device lies nearly flat. Such readings
        // stay unknown and post nothing. The test passes when the horizontal magnitude is at least
        // half of |Z|.
        if (4 * (X * X + Y * Y) >= Z * Z) {
            // 57.29578 converts radians to degrees. Upright, values (0, 9.8, 0) give X=0 and
            // Y=-9.8. atan2(9.8, 0) is 90 degrees, so the orientation is 90-90 = 0.
            float angle = (float) Math.atan2(-Y, X) * 57.29578f;
            orientation = 90 - Math.round(angle);
            // The two loops wrap the result into 0..359. For example, an angle of -180 gives 270.
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        // Unknown readings and a null handler post nothing.
        if (orientation != ORIENTATION_UNKNOWN && rotateHandler != null) {
            rotateHandler.obtainMessage(1008, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

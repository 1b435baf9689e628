/*
 * Converts accelerometer readings into an orientation value of 1 or 2 and reports changes to a
 * listener after a delay. Sensor events compute the tilt, setOrientation schedules a delayed
 * message, and the handler copies pendingOrientation into orientation and notifies the listener.
 * setListening(true) starts readings, and setListening(false) unregisters and cancels any pending
 * change. Zero in either orientation field means no value.
 */
package valnorel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class OrientationSensor {
    private final Handler handler;

    private OrientationListener orientationListener;
    /**
     * orientation is the value last delivered to the listener, and pendingOrientation is the value
     * waiting for its delay; 0 means none.
     */
    private int orientation;
    private int pendingOrientation;

    private SensorManager sensorManager;
    private Sensor sensor;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A Handler built with no Looper argument uses the constructing thread's Looper, so
        // construction must happen on a thread that has one.
        handler = new OrientationHandler(this);
    }
    public void setOrientationListener(OrientationListener listener) {this.orientationListener = listener;}

    public void setListening(boolean listening) {
        synchronized (this) {
            if (listening) {
                // Both fields are reset to 0 so the first reading always schedules a change.
                this.orientation = 0;
                this.pendingOrientation = 0;
                this.sensorManager.registerListener(sensorListener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                this.sensorManager.unregisterListener(sensorListener);
                this.handler.removeMessages(MESSAGE_CHANGE_ORIENTATION);
            }
        }
    }
    private void updateFromAcceleration(double x, double y, double z) {
        // Readings with any axis exactly zero are skipped.
        if (x != 0.0D && y != 0.0D && z != 0.0D) {
            // The angle between the acceleration vector and the z axis. For x=1, y=1, z=1 it is
            // atan2(1.414, 1), about 54.7 degrees, giving 1. For x=0.1, y=0.1, z=9.8 it is under 1
            // degree, giving 2.
            double angle = Math.atan2(Math.hypot(x, y), z);
            double degree = angle * 180.0D / Math.PI;
            int newOrientation = degree > 50.0D ? 1 : 2;
            this.setOrientation(newOrientation);
        }
    }
    private void setOrientation(int newOrientation) {
        synchronized (this) {
            // A reading equal to the pending value leaves its timer running, so a stream of
            // identical readings does not keep pushing the change back.
            if (this.pendingOrientation == newOrientation) {
                return;
            }
            // Any different reading cancels the queued change before deciding again.
            this.handler.removeMessages(MESSAGE_CHANGE_ORIENTATION);
            if (this.orientation != newOrientation) {
                this.pendingOrientation = newOrientation;
                Message message = this.handler.obtainMessage(MESSAGE_CHANGE_ORIENTATION);
                // A change to 1 is delivered after 100 ms and a change to 2 after 500 ms.
                int delay = newOrientation == 1 ? 0x64 : 0x1f4;
                this.handler.sendMessageDelayed(message, (long) delay);
            } else {
                // A reading that matches the value already delivered cancels the pending change
                // and clears it.
                this.pendingOrientation = 0;
            }
        }
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            updateFromAcceleration(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    static class OrientationHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the sensor object alive. Once it is
         * collected, messages are dropped.
         */
        private WeakReference<OrientationSensor> ownerRef;

        public OrientationHandler(OrientationSensor sensor) {
            this.ownerRef = new WeakReference<>(sensor);
        }
        @Override
        public void handleMessage(Message msg) {
            OrientationSensor sensor = this.ownerRef.get();
            if (sensor == null) {
                return;
            }
            if (msg.what == MESSAGE_CHANGE_ORIENTATION) {
                synchronized (this) {
                    // Commits the pending value and passes it to the listener, if one is set.
                    sensor.orientation = sensor.pendingOrientation;
                    if (sensor.orientationListener != null) {
                        sensor.orientationListener.onOrientationChanged(sensor.orientation);
                    }
                }
            }
        }
    }

    private static final int MESSAGE_CHANGE_ORIENTATION = 1234;
}

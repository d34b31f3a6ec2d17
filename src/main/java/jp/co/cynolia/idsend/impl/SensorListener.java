package jp.co.cynolia.idsend.impl;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

/**
 * Follows the device from the accelerometer: records its orientation in DeviceOrientation, turns
 * the shutter, cancel and picture-number views to it, and asks the finder to focus again once the
 * device has moved.
 */
final class SensorListener implements SensorEventListener {

    private static final float MOVE_THRESHOLD = 1.5f;

    private final View[] views;
    private final CameraFinder2 finder;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean first = true;

    SensorListener(View shutter, View cancel, View number, CameraFinder2 finder) {
        this.views = new View[] {shutter, cancel, number};
        this.finder = finder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        int orientation;
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? 1 : 3;
        } else {
            orientation = y >= 0 ? 0 : 2;
        }
        DeviceOrientation.setOrientation(orientation);
        // The finder is laid out for a device turned left; turned right, the views face the
        // other way.
        float rotation = orientation == 3 ? 270.0f : 90.0f;
        for (View view : this.views) {
            if (view != null) {
                view.setRotation(rotation);
            }
        }
        boolean moved = Math.abs(x - this.lastX) + Math.abs(y - this.lastY) + Math.abs(z - this.lastZ) > MOVE_THRESHOLD;
        if (moved && !this.first) {
            this.finder.startAutoFocus();
        }
        this.first = false;
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

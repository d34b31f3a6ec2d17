/*
 * Stand-in for the vendor face library's camera helper: the rotation (degrees) that turns the
 * camera picture upright for the activity's display, from the camera's sensor orientation.
 */
package com.qualevik.sdk.face;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.Surface;

public final class CameraTools {

    private CameraTools() {
    }

    public static int getImageOrientation(Activity activity, boolean frontCamera) {
        int sensor = 0;
        try {
            final CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                final CameraCharacteristics c = manager.getCameraCharacteristics(id);
                final Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && (facing == CameraCharacteristics.LENS_FACING_FRONT) == frontCamera) {
                    final Integer o = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensor = o == null ? 0 : o;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            sensor = 0;
        }
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        final int display = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        return frontCamera ? (sensor + display) % 360 : (sensor - display + 360) % 360;
    }
}

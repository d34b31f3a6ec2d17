package jp.co.cynolia.idsend.impl;

/**
 * Last device orientation seen by SensorListener: 0 upright, 1 turned left, 2 upside down, 3
 * turned right.
 */
final class DeviceOrientation {

    private static int orientation = 0;

    private DeviceOrientation() {
    }

    static int getOrientation() {
        return orientation;
    }

    static void setOrientation(int value) {
        orientation = value;
    }
}

/*
 * Keeps one process-wide map from video view id to a Device, and per device a map from camera
 * number to camera type. getDevice creates an entry on first lookup, so readers such as fisheye
 * checks never get null. clear sets every camera of a device back to type 0 but keeps the device
 * in the map. The registry and each Device lock on their own object, so the two locks are held
 * separately.
 */
package com.zennenor.android.rasmobile.device;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * The camera types of the device shown in each video view, by view id. Type 2 is a fisheye camera;
 * a camera nobody set is type 0.
 */
public class DeviceRegistry {
    private static final DeviceRegistry instance = new DeviceRegistry();

    private final SparseArray<Device> devices = new SparseArray<>();

    public static DeviceRegistry getInstance() {
        return instance;
    }

    /**
     * Never null: an unknown id gets a new device with every camera of type 0.
     */
    public synchronized Device getDevice(int id) {
        Device device = devices.get(id);
        if (device == null) {
            device = new Device();
            devices.put(id, device);
        }
        return device;
    }

    public static class Device {
        private final SparseIntArray cameraTypes = new SparseIntArray();

        public synchronized int getCameraType(int camera) {
            return cameraTypes.get(camera, 0);
        }

        public synchronized void setCameraType(int camera, int type) {
            cameraTypes.put(camera, type);
        }

        public synchronized void clear() {
            cameraTypes.clear();
        }
    }
}

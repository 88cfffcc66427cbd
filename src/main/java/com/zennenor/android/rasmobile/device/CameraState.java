/*
 * Enumeration with one constant, ACTIVE, for the state of a pane's camera.
 */
package com.zennenor.android.rasmobile.device;

/**
 * What a pane shows for its camera: the live picture only while ACTIVE.
 */
public enum CameraState {
    ACTIVE
}

/*
 * Declares the events a watcher connection reports to the app: connection and audio state, decoded
 * frames and events, status, and the replies to requests such as PTZ presets, password reissue,
 * remote upgrade, configuration and self guard. Every method is a default with an empty body, so
 * an implementation overrides only the events it handles and the rest are dropped. The calls
 * arrive on native threads, so a listener that touches views has to pass that work to the UI
 * thread itself, and any state it shares with other threads needs its own guarding.
 */
package com.zennenor.android.redx.watcher;

import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSetupAvailable;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RUpgradeDevice;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Callbacks of an RWatcher. The native side calls them on its own threads, never on the UI thread.
 * Each does nothing unless the listener overrides it.
 */
@JNIimplement
public interface RWatcherListener {
	
	@JNIimplement
	default void onAudioConnected() {
	}
	
	/**
	 * Unlike onAudioConnected, the audio-loss callback carries an errorCode, passed as a bare int
	 * with no constants defined here.
	 */
	@JNIimplement
	default void onAudioDisconnected(int errorCode) {
	}
	
	@JNIimplement
	default void onConnected() {
	}
	
	/**
	 * Reports the end of the main connection, separately from onAudioDisconnected, with two ints
	 * and an RDisconnectInfo.
	 */
	@JNIimplement
	default void onDisconnected(int errorCode, int detail, RDisconnectInfo info) {
	}
	
	@JNIimplement
	default void onEventLoaded(REvent event) {
	}
	
	/**
	 * One decoded live frame; frame is the handle of its pixels, read with PeerMemory.
	 */
	@JNIimplement
	default void onFrameLoaded(int camera, RString name, RDateTime dateTime, long frame, RSize cvtSize, RSize orgSize) {
	}
	
	/**
	 * Receives audio as a Java byte array, whereas the raw protocol, configuration, GPB and UWB
	 * replies below arrive as a long paired with an int size.
	 */
	@JNIimplement
	default void onReceiveAudioData(byte[] data) {
	}
	
	@JNIimplement
	default void onReceiveCrmRemoteControlResponse(RCRMResponse response) {
	}
	
	@JNIimplement
	default void onReceiveFormatResult(int result) {
	}
	
	/**
	 * The password reissue replies share a leading int result and an RString name; the value that
	 * follows differs in type, an RString here and an int in the start reply.
	 */
	@JNIimplement
	default void onReceivePasswordReissueAuthConfirmResponse(int result, RString name, RString value) {
	}
	
	@JNIimplement
	default void onReceivePasswordReissueCancelResponse(int result, RString name) {
	}
	
	@JNIimplement
	default void onReceivePasswordReissueResponse(int result, RString name, RString value) {
	}
	
	@JNIimplement
	default void onReceivePasswordReissueStartResponse(int result, RString name, int value) {
	}
	
	@JNIimplement
	default void onReceivePasswordReissueStatusResponse(int result, RString name, int status, int value) {
	}
	
	@JNIimplement
	default void onReceivePasswordResetResponse(int result, int[] values) {
	}
	
	@JNIimplement
	default void onReceivePasswordResetStartResponse(RString name) {
	}
	
	@JNIimplement
	default void onReceivePtzAutoFocusBegin(int camera) {
	}
	
	@JNIimplement
	default void onReceivePtzAutoFocusEnd(int camera) {
	}
	
	/**
	 * Presets for one camera arrive together as an array, not as one call per preset.
	 */
	@JNIimplement
	default void onReceivePtzPreset(int camera, RPtzPreset[] presets) {
	}
	
	@JNIimplement
	default void onReceivePushEnabledResult(int result) {
	}
	
	@JNIimplement
	default void onReceivePushEnabledStatus(boolean enabled) {
	}
	
	@JNIimplement
	default void onReceiveRawProtocol(long data, int size) {
	}
	
	@JNIimplement
	default void onReceiveReceivingAudioFormat(RAudioFormat format) {
	}
	
	@JNIimplement
	default void onReceiveRemoteUpgradeDeviceCancel(int result, int device) {
	}
	
	@JNIimplement
	default void onReceiveRemoteUpgradeDeviceCheck(int result, RUpgradeDevice[] devices) {
	}
	
	@JNIimplement
	default void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] files) {
	}
	
	@JNIimplement
	default void onReceiveRemoteUpgradeStatus(int device, int progress, boolean done, int result) {
	}
	
	@JNIimplement
	default void onReceiveResponseConfigurationCapability(RSetupAvailable available) {
	}
	
	/**
	 * Configuration replies come in two pairs, get and modify for remote configuration and for GPB
	 * setup, each as the same long and int size.
	 */
	@JNIimplement
	default void onReceiveResponseGetRemoteConfiguration(long data, int size) {
	}
	
	@JNIimplement
	default void onReceiveResponseGpbSetup(long data, int size) {
	}
	
	@JNIimplement
	default void onReceiveResponseModifyGpbSetupResult(long data, int size) {
	}
	
	@JNIimplement
	default void onReceiveResponseModifyRemoteConfiguration(long data, int size) {
	}
	
	@JNIimplement
	default void onReceiveSelfGuardCommandResponse(int command, int result) {
	}
	
	/**
	 * 0 off, 1 on, 2 updating.
	 */
	@JNIimplement
	default void onReceiveSelfGuardStatus(int status) {
	}
	
	@JNIimplement
	default void onReceiveSendingAudioFormat(RAudioFormat format) {
	}
	
	@JNIimplement
	default void onReceiveTemperatureSensorData(RTemperatureSensorData[] data) {
	}
	
	@JNIimplement
	default void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerResult) {
	}
	
	@JNIimplement
	default void onReceiveTwoFactorAuthenticationVerificationResult(int result, int verificationResult) {
	}
	
	@JNIimplement
	default void onReceiveUwbCommandResponse(long data, int size) {
	}
	
	@JNIimplement
	default void onStatusLoaded(RStatus status) {
	}
}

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
 */
@JNIimplement
public interface RWatcherListener {
	
	@JNIimplement
	void onAudioConnected();
	
	@JNIimplement
	void onAudioDisconnected(int errorCode);
	
	@JNIimplement
	void onConnected();
	
	@JNIimplement
	void onDisconnected(int errorCode, int detail, RDisconnectInfo info);
	
	@JNIimplement
	void onEventLoaded(REvent event);
	
	/**
	 * One decoded live frame; frame is the handle of its pixels, read with PeerMemory.
	 */
	@JNIimplement
	void onFrameLoaded(int camera, RString name, RDateTime dateTime, long frame, RSize cvtSize, RSize orgSize);
	
	@JNIimplement
	void onReceiveAudioData(byte[] data);
	
	@JNIimplement
	void onReceiveCrmRemoteControlResponse(RCRMResponse response);
	
	@JNIimplement
	void onReceiveFormatResult(int result);
	
	@JNIimplement
	void onReceivePasswordReissueAuthConfirmResponse(int result, RString name, RString value);
	
	@JNIimplement
	void onReceivePasswordReissueCancelResponse(int result, RString name);
	
	@JNIimplement
	void onReceivePasswordReissueResponse(int result, RString name, RString value);
	
	@JNIimplement
	void onReceivePasswordReissueStartResponse(int result, RString name, int value);
	
	@JNIimplement
	void onReceivePasswordReissueStatusResponse(int result, RString name, int status, int value);
	
	@JNIimplement
	void onReceivePasswordResetResponse(int result, int[] values);
	
	@JNIimplement
	void onReceivePasswordResetStartResponse(RString name);
	
	@JNIimplement
	void onReceivePtzAutoFocusBegin(int camera);
	
	@JNIimplement
	void onReceivePtzAutoFocusEnd(int camera);
	
	@JNIimplement
	void onReceivePtzPreset(int camera, RPtzPreset[] presets);
	
	@JNIimplement
	void onReceivePushEnabledResult(int result);
	
	@JNIimplement
	void onReceivePushEnabledStatus(boolean enabled);
	
	@JNIimplement
	void onReceiveRawProtocol(long data, int size);
	
	@JNIimplement
	void onReceiveReceivingAudioFormat(RAudioFormat format);
	
	@JNIimplement
	void onReceiveRemoteUpgradeDeviceCancel(int result, int device);
	
	@JNIimplement
	void onReceiveRemoteUpgradeDeviceCheck(int result, RUpgradeDevice[] devices);
	
	@JNIimplement
	void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] files);
	
	@JNIimplement
	void onReceiveRemoteUpgradeStatus(int device, int progress, boolean done, int result);
	
	@JNIimplement
	void onReceiveResponseConfigurationCapability(RSetupAvailable available);
	
	@JNIimplement
	void onReceiveResponseGetRemoteConfiguration(long data, int size);
	
	@JNIimplement
	void onReceiveResponseGpbSetup(long data, int size);
	
	@JNIimplement
	void onReceiveResponseModifyGpbSetupResult(long data, int size);
	
	@JNIimplement
	void onReceiveResponseModifyRemoteConfiguration(long data, int size);
	
	@JNIimplement
	void onReceiveSelfGuardCommandResponse(int command, int result);
	
	/**
	 * 0 off, 1 on, 2 updating.
	 */
	@JNIimplement
	void onReceiveSelfGuardStatus(int status);
	
	@JNIimplement
	void onReceiveSendingAudioFormat(RAudioFormat format);
	
	@JNIimplement
	void onReceiveTemperatureSensorData(RTemperatureSensorData[] data);
	
	@JNIimplement
	void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerResult);
	
	@JNIimplement
	void onReceiveTwoFactorAuthenticationVerificationResult(int result, int verificationResult);
	
	@JNIimplement
	void onReceiveUwbCommandResponse(long data, int size);
	
	@JNIimplement
	void onStatusLoaded(RStatus status);
}

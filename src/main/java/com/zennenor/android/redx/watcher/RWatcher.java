/*
 * Wraps one native live-video session whose handle is kept in _peer. A caller creates the watcher,
 * sets a listener and connects with an address and credentials. It can then drive cameras, PTZ,
 * motion gestures, audio, alarm outputs and two-factor requests. Every public method turns its
 * String arguments into new RStrings and forwards to a native method, and answers to requests
 * arrive later on the listener. destroy() ends the session: it disconnects a live or pending
 * connection and then frees the native object.
 */
package com.zennenor.android.redx.watcher;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Java handle for one native live-video session. Each instance owns exactly one native peer, made
 * in the constructor and released once by destroy() or the finalizer. Callbacks come to the
 * RWatcherListener on native threads.
 */
@JNIimplement
public class RWatcher {
	
	//=======================================================================//
	// JNI
	//=======================================================================//
	static {
		REDFramework.load();
	}
	
	/**
	 * 0 when there is no native object.
	 */
	@JNIimplement
	private long _peer;
	
	/**
	 * The field the native side reads to call back; it is null until setListener() is called.
	 */
	@JNIimplement
	private RWatcherListener _listener;
	
	@JNIimplement
	private native long create();
	
	@JNIimplement
	private native void destroy(long peer);
	
	@JNIimplement
	private native int nativeCameraCount();
	
	@JNIimplement
	private native int nativeConnect(int addressType, RString address, int watchPort, int adminPort, int searchPort,
			RString id, RString password, RString token, boolean unity);
	
	@JNIimplement
	private native void nativeDisconnect();
	
	@JNIimplement
	private native boolean nativeGetNetworkUsage(RNetworkUsage usage);
	
	@JNIimplement
	private native boolean nativeIsConnected();
	
	@JNIimplement
	private native boolean nativeIsConnecting();
	
	@JNIimplement
	private native boolean nativeIsSupport(int feature);
	
	@JNIimplement
	private native boolean nativeMovePTZ(int channel, int direction, int value);
	
	@JNIimplement
	private native boolean nativeRequestTemperatureSensorData();
	
	@JNIimplement
	private native boolean nativeRequestTwoFactorAuthenticationRegister(RString clientId, RString clientName);
	
	@JNIimplement
	private native boolean nativeRequestTwoFactorAuthenticationVerification(RString clientId, RString clientName);
	
	@JNIimplement
	private native boolean nativeSendSelfGuardCommandRequest(int command);
	
	@JNIimplement
	private native boolean nativeSetAlarmOut(int index, boolean on);
	
	@JNIimplement
	private native boolean nativeSetCameraList(boolean[] cameras, int count);
	
	@JNIimplement
	private native boolean nativeSetMotionCommand(int channel, RMotionCommand command);
	
	@JNIimplement
	private native boolean nativeStartAudio();
	
	@JNIimplement
	private native void nativeStopAudio();
	
	@JNIimplement
	private native boolean nativeUsePTZ(int channel, int command, int value);
	
	@JNIimplement
	private native boolean nativeSendAudioData(byte[] data, int size);
	
	@JNIimplement
	private native boolean nativeEnableCapability(int capability);
	
	@JNIimplement
	private native boolean nativeSetOption(int channel, int option);
	
	
	//=======================================================================//
	// Constructor / Destructor
	//=======================================================================//
	@JNIimplement
	public RWatcher() {
		_peer = 0;
		_listener = null;
		
		// If create() throws, _peer stays 0, so destroy() and the finalizer do nothing.
		_peer = create();
	}
	
	/**
	 * Disconnects first if needed. Calling it twice is a no-op.
	 */
	public final synchronized void destroy() {
		if(_peer != 0) {
			// Disconnecting has to come first, because isConnected(), isConnecting() and
			// disconnect() all work through the native object that destroy(_peer) releases.
			if(isConnected() == true || isConnecting() == true) {
				disconnect();
			}
			
			destroy(_peer);
			// Zeroing after the release makes any later call, the finalizer's included, skip it.
			// synchronized keeps two callers from releasing the same peer.
			_peer = 0;
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		try {
			// Errors are printed instead of thrown, so super.finalize() still runs.
			destroy();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			super.finalize();
		}
	}
	
	
	//=======================================================================//
	// Method - Public
	//=======================================================================//
	public int cameraCount() {
		// Asks the native object on every call; no count is cached.
		return nativeCameraCount();
	}
	
	/**
	 * Connects to the watch port; addressType 1 means address is a VRNS name. Returns 0 when the
	 * attempt has started (onConnected or onDisconnected follows), below 0 when it cannot start.
	 */
	public int connect(int addressType, String address, int port, String id, String password, String token, boolean unity) {
		// The admin and search ports are passed as 0.
		return connect(addressType, address, port, 0, 0, id, password, token, unity);
	}
	
	/**
	 * The same with the admin and search ports given too.
	 */
	public int connect(int addressType, String address, String id, String password, int watchPort, int adminPort, int searchPort, String token) {
		// unity is always false in this overload.
		return connect(addressType, address, watchPort, adminPort, searchPort, id, password, token, false);
	}
	
	private int connect(int addressType, String address, int watchPort, int adminPort, int searchPort,
			String id, String password, String token, boolean unity) {
		// Fresh RString objects on each call; the native call receives these, not the caller's
		// Strings.
		RString _address = new RString();
		RString _id = new RString();
		RString _password = new RString();
		RString _token = new RString();
		
		_address.fromString(address);
		_id.fromString(id);
		_password.fromString(password);
		// Only token is mapped from null to the empty string. address, id and password go to
		// fromString as given.
		_token.fromString(token != null ? token : "");
		
		return nativeConnect(addressType, _address, watchPort, adminPort, searchPort, _id, _password, _token, unity);
	}
	
	public void disconnect() {
		nativeDisconnect();
	}
	
	public boolean getNetworkUsage(RNetworkUsage outUsage) {
		// Fills the caller's outUsage in place; read outUsage.bytes() after the call.
		return nativeGetNetworkUsage(outUsage);
	}
	
	public boolean isConnected() {
		return nativeIsConnected();
	}
	
	public boolean isConnecting() {
		return nativeIsConnecting();
	}
	
	/**
	 * Whether the connected recorder has a feature, e.g. 105 self-guard, 107 temperature sensors.
	 */
	public boolean isSupport(int feature) {
		return nativeIsSupport(feature);
	}
	
	/**
	 * Pan/tilt: direction 0-7, 8 stops; value 1 moves while held, 0 makes one step.
	 */
	public boolean movePTZ(int channel, int direction, int value) {
		return nativeMovePTZ(channel, direction, value);
	}
	
	/**
	 * Answer comes in onReceiveTemperatureSensorData.
	 */
	public boolean requestTemperatureSensorData() {
		return nativeRequestTemperatureSensorData();
	}
	
	/**
	 * Registers this client for two-factor authentication; the answer comes in
	 * onReceiveTwoFactorAuthenticationRegisterResult.
	 */
	public boolean requestTwoFactorAuthenticationRegister(String clientId, String clientName) {
		RString _clientId = new RString();
		RString _clientName = new RString();
		
		_clientId.fromString(clientId);
		// Both strings are copied into new RString objects before the native call, as in the
		// verification request below.
		_clientName.fromString(clientName);
		
		return nativeRequestTwoFactorAuthenticationRegister(_clientId, _clientName);
	}
	
	/**
	 * Asks for verification of a registered client; the answer comes in
	 * onReceiveTwoFactorAuthenticationVerificationResult.
	 */
	public boolean requestTwoFactorAuthenticationVerification(String clientId, String clientName) {
		RString _clientId = new RString();
		RString _clientName = new RString();
		
		_clientId.fromString(clientId);
		_clientName.fromString(clientName);
		
		return nativeRequestTwoFactorAuthenticationVerification(_clientId, _clientName);
	}
	
	/**
	 * Self-guard command, 4 = query status; the status comes in onReceiveSelfGuardStatus.
	 */
	public boolean sendSelfGuardCommandRequest(int command) {
		return nativeSendSelfGuardCommandRequest(command);
	}
	
	public boolean setAlarmOut(int index, boolean on) {
		return nativeSetAlarmOut(index, on);
	}
	
	/**
	 * Selects the cameras whose frames are sent; count is the length of cameras that is used.
	 */
	public boolean setCameraList(boolean[] cameras, int count) {
		return nativeSetCameraList(cameras, count);
	}
	
	public void setListener(RWatcherListener listener) {
		_listener = listener;
	}
	
	public boolean setMotionCommand(int channel, RMotionCommand command) {
		// The command's fields are sent as they are, so call normalize() on it first with the
		// pane's view size.
		return nativeSetMotionCommand(channel, command);
	}
	
	/**
	 * Opens the recorder's audio; onAudioConnected, the audio formats and then
	 * onReceiveAudioData follow.
	 */
	public boolean startAudio() {
		return nativeStartAudio();
	}
	
	public void stopAudio() {
		nativeStopAudio();
	}
	
	/**
	 * Zoom, focus and iris commands (see PTZUseCommand); value 1 starts, 0 stops.
	 */
	public boolean usePTZ(int channel, int command, int value) {
		// To stop, call usePTZ(channel, PTZUseCommand.getStopCommand(command), 0). Example: a zoom
		// in, code 11, is stopped with code 16.
		return nativeUsePTZ(channel, command, value);
	}
	
	/**
	 * Push to talk: microphone PCM (in the onReceiveSendingAudioFormat format) for the recorder,
	 * while the audio is open.
	 */
	public boolean sendAudioData(byte[] data) {
		// Always sends the whole array, since the length passed is data.length; a null data throws
		// NullPointerException before the native call.
		return nativeSendAudioData(data, data.length);
	}
	
	public boolean enableCapability(int capability) {
		return nativeEnableCapability(capability);
	}
	
	/**
	 * The item picked from a list the recorder offered for a channel.
	 */
	public boolean setOption(int channel, int option) {
		// Forwards the channel and the chosen option as plain ints.
		return nativeSetOption(channel, option);
	}
}

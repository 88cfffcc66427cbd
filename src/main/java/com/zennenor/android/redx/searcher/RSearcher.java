/*
 * Wraps a native searcher object whose handle lives in _peer: the constructor creates it, and
 * nearly every public method forwards its arguments to a matching native method and returns that
 * result unchanged. The work covers connecting to a device, moving and playing through recordings,
 * asking for date, time and minute lists, querying events, PTZ control and network usage. A few
 * methods adapt their input first: strings are wrapped in RString, speeds are capped, months are
 * shifted and query conditions are built. The native object must be released through destroy(),
 * which disconnects first; finalize() calls it as a backstop.
 */
package com.zennenor.android.redx.searcher;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RSearcher {
	
	//=======================================================================//
	// Constant
	//=======================================================================//
	private static final String TAG = RSearcher.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;
	
	
	//=======================================================================//
	// JNI
	//=======================================================================//
	static {
		// Runs once when the class is initialized, so the framework's load step happens before the
		// constructor's create() or any other native call.
		REDFramework.load();
	}
	
	/**
	 * Handle of the native object returned by create(); zero means there is none, either because
	 * it was never created or because destroy() has already freed it.
	 */
	@JNIimplement
	private long _peer;
	
	/**
	 * Only the constructor and setListener assign this, and no Java method in this class reads it.
	 */
	@JNIimplement
	private RSearcherListener _listener;
	
	@JNIimplement
	private native long create();
	
	@JNIimplement
	private native void destroy(long peer);
	
	@JNIimplement
	private native int nativeCameraCount();
	
	/**
	 * Takes RString wrappers rather than Java Strings; connect() builds them from the caller's
	 * strings.
	 */
	@JNIimplement
	private native int nativeConnect(int addressType, RString address, int port, RString id, RString password,
			RString token, int codec, boolean unity, boolean passwordEncrypted);
	
	@JNIimplement
	private native void nativeDisconnect();
	
	@JNIimplement
	private native void nativeFastforward(int speed);
	
	@JNIimplement
	private native boolean[] nativeGetCameraList();
	
	@JNIimplement
	private native boolean nativeGetCameraNetworkUsage(RNetworkUsage usage, int channel);
	
	@JNIimplement
	private native int nativeGetDropFrameRate();
	
	@JNIimplement
	private native boolean nativeGetNetworkUsage(RNetworkUsage usage);
	
	@JNIimplement
	private native int[] nativeGetSupportEvents();
	
	@JNIimplement
	private native boolean nativeIsConnected();
	
	@JNIimplement
	private native boolean nativeIsConnecting();
	
	@JNIimplement
	private native boolean nativeIsHdr1600();
	
	@JNIimplement
	private native boolean nativeIsSupport(int feature);
	
	@JNIimplement
	private native boolean nativeMovePTZ(int channel, int type, int speed);
	
	@JNIimplement
	private native void nativeMoveTo(RTime time);
	
	@JNIimplement
	private native void nativeMoveToEvent(int index);
	
	@JNIimplement
	private native void nativeMoveToFirst();
	
	@JNIimplement
	private native void nativeMoveToHour(RTime time);
	
	@JNIimplement
	private native void nativeMoveToLast();
	
	@JNIimplement
	private native void nativeMoveToNext();
	
	@JNIimplement
	private native void nativeMoveToPrevious();
	
	@JNIimplement
	private native void nativePlay();
	
	@JNIimplement
	private native int nativeProductModel();
	
	@JNIimplement
	private native void nativeQueryEvent(REventQueryCondition query);
	
	@JNIimplement
	private native void nativeRequestDateList();
	
	@JNIimplement
	private native void nativeRequestMinuteList(RDateTime date);
	
	@JNIimplement
	private native void nativeRequestTimeList(RDate date);
	
	@JNIimplement
	private native boolean nativeResetNetworkUsage();
	
	@JNIimplement
	private native void nativeRewind(int speed);
	
	@JNIimplement
	private native void nativeSetCameraList(boolean[] camera);
	
	@JNIimplement
	private native void nativeSetDropFrameRate(int count);
	
	@JNIimplement
	private native boolean nativeSetMotionCommand(int channel, RMotionCommand command);
	
	@JNIimplement
	private native void nativeSetPlayDualStream(boolean lowRes);
	
	@JNIimplement
	private native void nativeSetSpeed(int speed);
	
	@JNIimplement
	private native void nativeStop();
	
	@JNIimplement
	private native boolean nativeUsePTZ(int channel, int type, int speed);
	
	
	//=======================================================================//
	// Constructor / Destructor
	//=======================================================================//
	@JNIimplement
	public RSearcher() {
		// _peer stays zero until create() returns, so if create() throws, a later destroy() skips
		// the native free.
		_peer = 0;
		_listener = null;
		
		_peer = create();
	}
	
	/**
	 * Synchronized and guarded by the zero check, so a second call, or finalize() after an
	 * explicit call, does nothing. Any live or pending connection is closed before the peer is
	 * freed, and the handle is then cleared so it is never freed twice.
	 */
	public final synchronized void destroy() {
		if(_peer != 0) {
			// Disconnect connection
			if(isConnected() == true || isConnecting() == true) {
				disconnect();
			}
			
			// Destroy
			destroy(_peer);
			
			_peer = 0;
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		// Any exception from destroy() is only printed, and the finally block still runs
		// super.finalize().
		try {
			// Destroy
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
		return nativeCameraCount();
	}
	
	public int connect(int addressType, String address, int port, String id, String password, String token, boolean unity) {
		// Same as the full overload with passwordEncrypted set to false.
		return connect(addressType, address, port, id, password, token, unity, false);
	}
	
	/**
	 * Each String is copied into its own RString before the native call. The native side always
	 * receives a codec value of -1, since neither connect overload takes a codec from the caller.
	 */
	public int connect(int addressType, String address, int port, String id, String password, String token, boolean unity, boolean passwordEncrypted) {
		RString _address = new RString();
		RString _id = new RString();
		RString _password = new RString();
		RString _token = new RString();
		
		_address.fromString(address);
		_id.fromString(id);
		_password.fromString(password);
		_token.fromString(token);
		
		return nativeConnect(addressType, _address, port, _id, _password, _token, -1, unity, passwordEncrypted);
	}
	
	public void disconnect() {
		nativeDisconnect();
	}
	
	/**
	 * Passes speed 0 to the native call, the same value rewind() passes.
	 */
	public void fastforward() {
		nativeFastforward(0);
	}
	
	public void fastforward(int speed) {
		// Caps the speed at 2 before the native call: 5 becomes 2 and 1 stays 1. Values below 2,
		// negatives included, pass through unchanged.
		nativeFastforward(speed > 2 ? 2 : speed);
	}
	
	public boolean[] getCameraList() {
		return nativeGetCameraList();
	}
	
	public boolean getCameraNetworkUsage(RNetworkUsage usage, int channel) {
		return nativeGetCameraNetworkUsage(usage, channel);
	}
	
	public int getDropFrameRate() {
		return nativeGetDropFrameRate();
	}
	
	public boolean getNetworkUsage(RNetworkUsage outUsage) {
		return nativeGetNetworkUsage(outUsage);
	}
	
	public int[] getSupportEvents() {
		return nativeGetSupportEvents();
	}
	
	public boolean isConnected() {
		return nativeIsConnected();
	}
	
	public boolean isConnecting() {
		return nativeIsConnecting();
	}
	
	public boolean isHdr1600() {
		return nativeIsHdr1600();
	}
	
	public boolean isSupport(int feature) {
		return nativeIsSupport(feature);
	}
	
	public boolean movePTZ(int channel, int type, int speed) {
		return nativeMovePTZ(channel, type, speed);
	}
	
	public void moveTo(RTime position) {
		nativeMoveTo(position);
	}
	
	public void moveToEvent(int position) {
		nativeMoveToEvent(position);
	}
	
	public void moveToFirst() {
		nativeMoveToFirst();
	}
	
	public void moveToHour(RTime time) {
		nativeMoveToHour(time);
	}
	
	public void moveToLast() {
		nativeMoveToLast();
	}
	
	public void moveToNext() {
		nativeMoveToNext();
	}
	
	public void moveToPrevious() {
		nativeMoveToPrevious();
	}
	
	public void play() {
		nativePlay();
	}
	
	public int productModel() {
		return nativeProductModel();
	}
	
	public void queryEvent(REventQueryCondition query) {
		nativeQueryEvent(query);
	}
	
	/**
	 * Packs channel flags, a time range and event types into one condition with
	 * REventQueryCondition.create, then uses the same native query as the overload above.
	 */
	public void queryEvent(boolean[] channel, RDateTime begin, RDateTime end, int[] types) {
		REventQueryCondition condition = REventQueryCondition.create(channel, begin, end, types);
		
		nativeQueryEvent(condition);
	}
	
	public void requestDateList() {
		nativeRequestDateList();
	}
	
	public void requestMinuteList(RDateTime date) {
		nativeRequestMinuteList(date);
	}
	
	public void requestTimeList(int year, int month, int day) {
		// Adds 1 to the month before building the RDate, so a caller passing 0 gets RDate month 1.
		// The year and day pass through unchanged.
		requestTimeList(new RDate(year, month + 1, day));
	}
	
	public void requestTimeList(RDate date) {
		nativeRequestTimeList(date);
	}
	
	public boolean resetNetworkUsage() {
		return nativeResetNetworkUsage();
	}
	
	public void rewind() {
		nativeRewind(0);
	}
	
	public void rewind(int speed) {
		// Same cap as fastforward(int): any speed above 2 is sent as 2.
		nativeRewind(speed > 2 ? 2 : speed);
	}
	
	public void setCameraList(boolean[] channel) {
		nativeSetCameraList(channel);
	}
	
	public void setDropFrameRate(int framerate) {
		nativeSetDropFrameRate(framerate);
	}
	
	public void setListener(RSearcherListener listener) {
		_listener = listener;
	}
	
	public boolean setMotionCommand(int channel, RMotionCommand motion) {
		return nativeSetMotionCommand(channel, motion);
	}
	
	public void setPlayDualStream(boolean lowResolution) {
		nativeSetPlayDualStream(lowResolution);
	}
	
	public void setSpeed(int speed) {
		nativeSetSpeed(speed);
	}
	
	public void stop() {
		nativeStop();
	}
	
	public boolean usePTZ(int channel, int type, int speed) {
		return nativeUsePTZ(channel, type, speed);
	}
}

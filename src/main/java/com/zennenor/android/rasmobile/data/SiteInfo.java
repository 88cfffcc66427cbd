/*
 * Models one stored device site, with its credentials, address, ports, MAC bytes and capability
 * flags. It moves the site through three forms: XML text via the nested SiteInfoSerializer,
 * Android Parcels via CREATOR and writeToParcel, and in-memory copies via copyOf. Instances come
 * from create(), which sets OEM-specific default ports, and are then filled by createWithPorts, by
 * applyDeviceInfo from an RDeviceInfo report, or by a parser. The XML form stores the password
 * encrypted with the site name as a prefix pad, so the name has to be known before the password is
 * read. Each form carries its own set of fields, and none of them carries connectionType.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.playback.RegistrationMode;
import com.zennenor.android.rasmobile.text.CryptoUtil;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.REncryptor;
import com.zennenor.android.redx.util.StringUtil;

import java.util.Arrays;

/**
 * The only constructor is private, so every instance starts in create(). The factory methods,
 * copyOf, the parser and the parcel creator all build on it.
 */
@JNIimplement
public final class SiteInfo extends ListEntry implements Parcelable {
	private static final String TAG = SiteInfo.class.getSimpleName();

	public interface Factory {
		SiteInfo create();
	}

	/**
	 * create always returns null, so a caller given this factory by newFactory gets no SiteInfo
	 * from it.
	 */
	private static class NullFactory implements Factory {
		@Override
		public SiteInfo create() {
			return null;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Serializer
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static final class SiteInfoSerializer extends Serializer<SiteInfo> {

		/**
		 * The holder class is only initialized on the first getInstance call. The single
		 * serializer is therefore built lazily, and the JVM's class initialization guarantees it
		 * is built only once.
		 */
		private static final class InstanceHolder {
			private static final SiteInfoSerializer instance = new SiteInfoSerializer();
		}

		public static final SiteInfoSerializer getInstance() {
			return InstanceHolder.instance;
		}

		private static final class PasswordCipher {

			// encrypts the pad-prefixed password; returns the plain password on failure
			private static String encryptPassword(Context context, String pad, String plain_text) {

				// The site name is prepended as a pad. For example, name "Lobby" and password "pw"
				// become "Lobbypw", which is Base64-encoded and then encrypted with the Base64 of
				// the app package name as key.
				String padded_text = pad + plain_text;
				String ciphered_text = plain_text;

				try {
					ciphered_text = CryptoUtil.encrypt(
							context,
							REncryptor.encodeWithBase64(AppInfo.getAppPackageName()),
							REncryptor.encodeWithBase64(padded_text));

				} catch (Exception e) {
				}

				return ciphered_text;
			}

			// decrypts and strips the pad; without the pad the decrypted text is returned as is
			private static String decryptPassword(Context context, String pad, String ciphered_text) {

				// Starting from the input means that any exception leaves the ciphered text itself
				// as the result.
				String plain_text = ciphered_text;

				try {
					String decrypted = CryptoUtil.decrypt(context,
							REncryptor.encodeWithBase64(AppInfo.getAppPackageName()), ciphered_text);
					// Undoes the Base64 encoding that encryptPassword applied before encrypting.
					String decoded = REncryptor.decodeWithBase64(decrypted);

					if (decoded.startsWith(pad)) {
						plain_text = decoded.substring(pad.length());
					} else {
						plain_text = decrypted;
					}
				} catch (Exception e) {
					Log.e(TAG, "Oops, exception occurred during decryption");
					e.printStackTrace();
				}

				return plain_text;
			}
		}

		private static final class LegacyPasswordDecoder {

			// decrypts and strips the pad; without the pad the decrypted text is returned as is
			private static String decryptLegacy(Context context, String pad, String ciphered_text) {

				String plain_text = ciphered_text;

				try {
					// Unlike decryptPassword, this uses the raw package name as the key and does
					// not Base64-decode the result.
					String decrypted = CryptoUtil.decrypt(context, AppInfo.getAppPackageName(), ciphered_text);

					if (decrypted.startsWith(pad)) {
						plain_text = decrypted.substring(pad.length());
					} else {
						plain_text = decrypted;
					}

				} catch (Exception e) {
					Log.e(TAG, "Oops, exception occurred during decryption");
					e.printStackTrace();
				}

				return plain_text;
			}
		}

		/**
		 * Writes each field as a child of SITEINFO, and each tag written here has a matching
		 * branch in readField. The name is written before the password because decryption pads
		 * with the name already read. sessionStatus, extraInfo and connectionType are not written,
		 * so a parsed site gets their defaults.
		 */
		private static String toXml(Context context, SiteInfo siteInfo) {
			StringBuffer xml = new StringBuffer();

			openTag(xml, "SITEINFO");
			addString(xml, "NAME_WITH_BASE64",              	REncryptor.encodeWithBase64(siteInfo.getName()));
			addString(xml, "ADDRESS_WITH_BASE64",           	REncryptor.encodeWithBase64(siteInfo.ipAddress));
			addString(xml, "MAC_ADDRESS",	                	siteInfo.getMacAddress());
			addString(xml, "USERID",		              		siteInfo.userId);
			// The password is encrypted with the current name as pad. If the cipher throws, the
			// plain password is written under this tag instead.
			addString(xml, "PASSWORD_WITH_BASE64",          	PasswordCipher.encryptPassword(context, siteInfo.getName(), siteInfo.getPassword()));
			addBoolean(xml, "USEDVRNS", 							siteInfo.useDvrns);
			addInt(xml, "PORT",			siteInfo.port);
			addInt(xml, "SEARCH_PORT",	siteInfo.searchPort);
			addInt(xml, "AUDIO_PORT", 	siteInfo.audioPort);
			addBoolean(xml, "IS_USE_PUSH_SERVICE", 					siteInfo.usePushService);
			// IS_TOP_MOST comes from isConnected and IS_NON_EDITABLE from isHidden, and readField
			// maps both back the same way.
			addBoolean(xml, "IS_TOP_MOST",                  		siteInfo.isConnected());
			addBoolean(xml, "IS_NON_EDITABLE",              		siteInfo.isHidden());
			addBoolean(xml, "IS_UNITY",                     		siteInfo.unity);
			addBoolean(xml, "IS_FAVORITE",                  		siteInfo.isFavorite());

			addInt(xml, "ADDRESS_TYPE", siteInfo.addressType);
			addInt(xml, "GATEWAY", siteInfo.gateway);
			addInt(xml, "SUBNETMASK", siteInfo.subnetMask);
			addInt(xml, "CAMERA_COUNT", siteInfo.cameraCount);

			addString(xml, "PRODUCT_NAME", siteInfo.productName);
			addBoolean(xml, "SUPPORT_PUSH", siteInfo.supportPush);
			addInt(xml, "DEVICE_TYPE", siteInfo.deviceType);

			addBoolean(xml, "SUPPORT_TFA", 	siteInfo.supportTfa);
			addInt(xml, "STATUS_TFA", 	siteInfo.tfaStatus);
			addBoolean(xml, "PASSWORD_ENCRYPTED", siteInfo.passwordEncrypted);
			addInt(xml, "ADMIN_PORT", 	siteInfo.adminPort);

			addBoolean(xml, "SUPPORT_SEARCH", siteInfo.supportSearch);
			addString(xml, "CONNECT_TOKEN", siteInfo.connectToken);
			addBoolean(xml, "SUPPORT_SELFGUARD", siteInfo.supportSelfguard);
			addInt(xml, "STATUS_SELFGUARD", siteInfo.selfguardStatus);

			closeTag(xml, "SITEINFO");

			return xml.toString();
		}

		// /////////////////////////////////////////////////////////////////////////////////////////////
		// Parser
		// <SITEINFO>
		// <ADDRESS>xxx.xxx.xxx.xxx</ADDRESS>
		// <USERID>xxx</USERID>
		// <PASSWORD>xxx</PASSWORD>
		// <PORT>xxxx</PORT>
		// </SITEINFO>
		// /////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		protected String getRootTag() {
			return "SITEINFO";
		}

		@Override
		protected SiteInfo newRecord() {
			// Each parsed record starts from create(). Any port tag that is missing or blank
			// therefore leaves the OEM default port in place.
			return new SiteInfo();
		}

		@Override
		protected void beginRecord(SiteInfo record, String currentTag) {
		}

		@Override
		protected void endRecord(SiteInfo record, String currentTag) {

		}

		/**
		 * Sets the one field whose tag matches, ignoring case, and ignores unknown tags. The plain
		 * NAME, ADDRESS and PASSWORD tags are read but never written by toXml. Numeric tags go
		 * through Integer.valueOf, which throws NumberFormatException on non-numeric text, and
		 * that exception is not caught here.
		 */
		@Override
		protected void readField(SiteInfo siteInfo, String tag, String value) {

			// Blank or whitespace-only values are skipped. The field then keeps its earlier value
			// rather than becoming empty or failing to parse as a number.
			if(value.trim().equals("") == true)
				return;

			if (tag.equalsIgnoreCase("NAME")) {
				siteInfo.setName(value);
			}
			else if(tag.equalsIgnoreCase("NAME_WITH_BASE64")){
				siteInfo.setName(REncryptor.decodeWithBase64(value));
			}
			else if(tag.equalsIgnoreCase("USERID")){
				siteInfo.setUserId(value);
			}
			else if(tag.equalsIgnoreCase("PASSWORD")){
				Context context = getContext();
				// The pad is the site name read so far, so a NAME or NAME_WITH_BASE64 tag must
				// come earlier in the same record.
				String decrypted = LegacyPasswordDecoder.decryptLegacy(context, siteInfo.getName(), value);
				// decryptLegacy returns its input when decryption throws, so an unchanged value is
				// treated as a failure and the password is not set. A result that differs only in
				// letter case also counts as unchanged.
				if(decrypted.equalsIgnoreCase(value) == true){
					Log.e(TAG, "Decryption failed to " + siteInfo.getName());
					return;
				}
				siteInfo.setPassword(decrypted);
			}
			else if(tag.equalsIgnoreCase("PASSWORD_WITH_BASE64")){
				Context context = getContext();
				// This is also padded with the name read so far. Unlike the legacy branch, a
				// failed decryption stores the ciphered text itself as the password.
				String password = PasswordCipher.decryptPassword(context, siteInfo.getName(), value);
				siteInfo.setPassword(password);
			}
			else if(tag.equalsIgnoreCase("ADDRESS")){
				siteInfo.setAddress(value);
			}
			else if(tag.equalsIgnoreCase("ADDRESS_WITH_BASE64")){
				siteInfo.setAddress(REncryptor.decodeWithBase64(value));
			}
			else if(tag.equalsIgnoreCase("MAC_ADDRESS")){
				siteInfo.setMacAddress(value);
			}
			else if(tag.equalsIgnoreCase("USEDVRNS")){
				// Any value other than exactly "0" counts as true, so "1" and "yes" both give
				// true. The same rule holds for every boolean tag that follows.
				siteInfo.setUseDvrns(!value.contentEquals("0"));
			}
			else if(tag.equalsIgnoreCase("PORT")){
				siteInfo.setPort(Integer.valueOf(value));
			}
			else if(tag.equalsIgnoreCase("SEARCH_PORT")){
				siteInfo.setSearchPort(Integer.valueOf(value));
			}
			else if(tag.equalsIgnoreCase("AUDIO_PORT")){
				siteInfo.setAudioPort(Integer.valueOf(value));
			}
			else if(tag.equalsIgnoreCase("IS_USE_PUSH_SERVICE")){
				siteInfo.setUsePushService(!value.contentEquals("0"));
			}
			else if(tag.equalsIgnoreCase("IS_TOP_MOST")){
				siteInfo.setConnected(!value.contentEquals("0"));
			}
			else if(tag.equalsIgnoreCase("IS_NON_EDITABLE")){
				siteInfo.setHidden(!value.contentEquals("0"));
			}
			else if(tag.equalsIgnoreCase("IS_UNITY")){
				siteInfo.setUnity(!value.contentEquals("0"));
			}
			else if (tag.equalsIgnoreCase("IS_FAVORITE")) {
				siteInfo.setFavorite(!value.contentEquals("0"));
			}
			else if (tag.equalsIgnoreCase("ADDRESS_TYPE")) {
				siteInfo.setAddressType(Integer.valueOf(value));
			}
			else if (tag.equalsIgnoreCase("GATEWAY")) {
				siteInfo.setGateway(Integer.valueOf(value));
			}
			else if (tag.equalsIgnoreCase("SUBNETMASK")) {
				siteInfo.setSubnetMask(Integer.valueOf(value));
			}
			else if (tag.equalsIgnoreCase("CAMERA_COUNT")) {
				siteInfo.setCameraCount(Integer.valueOf(value));
			}
			else if (tag.equalsIgnoreCase("PRODUCT_NAME")) {
				siteInfo.setProductName(value);
			}
			else if (tag.equalsIgnoreCase("SUPPORT_PUSH")) {
				siteInfo.setSupportPush(!value.contentEquals("0"));
			}
			else if (tag.equalsIgnoreCase("DEVICE_TYPE")) {
				siteInfo.setDeviceType(Integer.valueOf(value));
			}
			else if (tag.equalsIgnoreCase("SUPPORT_TFA")) {
				siteInfo.supportTfa = !value.contentEquals("0");
			}
			else if (tag.equalsIgnoreCase("STATUS_TFA")) {
				siteInfo.tfaStatus = Integer.valueOf(value);
			}
			else if (tag.equalsIgnoreCase("PASSWORD_ENCRYPTED")) {
				siteInfo.passwordEncrypted = !value.contentEquals("0");
			}
			else if (tag.equalsIgnoreCase("ADMIN_PORT")) {
				siteInfo.setAdminPort(Integer.valueOf(value));
			}
			else if (tag.equalsIgnoreCase("CONNECT_TOKEN")) {
				siteInfo.setConnectToken(value);
			}
			else if (tag.equalsIgnoreCase("SUPPORT_SEARCH")) {
				siteInfo.setSupportSearch(!value.contentEquals("0"));
			}
			else if (tag.equalsIgnoreCase("SUPPORT_SELFGUARD")) {
				siteInfo.setSupportSelfguard(!value.contentEquals("0"));
			}
			else if (tag.equalsIgnoreCase("STATUS_SELFGUARD")) {
				siteInfo.selfguardStatus = Integer.valueOf(value);
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Members
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private String userId = "";
	/**
	 * The password is kept as entered. Only toXml encrypts it.
	 */
	private String password = "";
	private String ipAddress = "";

	private int adminPort = 8200;	/// admin port, different from connection port
	private int port = 8016;
	private int searchPort = 10019; /// search(discovery) port, speco devices use different ports
	private int audioPort = 8116; /// audio stream port
	/**
	 * Always six bytes. The setters copy into this array instead of replacing it, and all zeros is
	 * what hasMacAddress treats as no MAC.
	 */
	private byte[] macBytes = new byte[6];

	private int sessionStatus = 0;
	private int addressType = 0;
	private int gateway = 0;
	private int subnetMask = 0;

	private boolean supportPush = false;
	private boolean useDvrns = false;
	private boolean usePushService = false;
	private boolean unity = false;
	private boolean passwordEncrypted = false;

	private int cameraCount;
	private String extraInfo = "";
	private String productName = "";
	private int deviceType = -1;

	private boolean supportTfa = false;
	/**
	 * Starts at the Register value of RegistrationMode.RegisterType. updateMacAddress puts it back
	 * there when a known MAC changes.
	 */
	private int tfaStatus = RegistrationMode.RegisterType.Register.getValue();
	private boolean supportSearch = true;

	private boolean supportSelfguard = false;
	private int selfguardStatus = 0;

	private String connectToken = "";

	/** how the site was last reached; migrated sites start at 0 */
	private int connectionType = 0;

	/**
	 * Copies every field except connectionType. The MAC bytes are copied into this object's own
	 * array, so the two sites never share one.
	 */
	private void copyFrom(SiteInfo src) {
		setName(src.getName());
		setFavorite(src.isFavorite());
		setConnected(src.isConnected());
		setHidden(src.isHidden());
		userId = src.userId;
		setPassword(src.password);
		ipAddress = src.ipAddress;
		adminPort = src.adminPort;
		port = src.port;
		searchPort = src.searchPort;
		audioPort = src.audioPort;
		System.arraycopy(src.macBytes, 0, macBytes, 0, 6);
		addressType = src.addressType;
		gateway = src.gateway;
		subnetMask = src.subnetMask;

		cameraCount = src.cameraCount;
		sessionStatus = src.sessionStatus;
		supportPush = src.supportPush;
		useDvrns = src.useDvrns;
		usePushService = src.usePushService;
		unity = src.unity;
		passwordEncrypted = src.passwordEncrypted;
		extraInfo = src.extraInfo;
		productName = src.productName;
		deviceType = src.deviceType;

		supportTfa = src.supportTfa;
		tfaStatus = src.tfaStatus;
		supportSearch = src.supportSearch;
		connectToken = src.connectToken;

		supportSelfguard = src.supportSelfguard;
		selfguardStatus = src.selfguardStatus;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private SiteInfo() {
		// Default ports depend on the OEM. SPECO uses 8201, 8202 and 8203 for the connection,
		// search and audio ports. APOLLO moves only the connection port, to 8200. Any other OEM
		// keeps 8016, 10019 and 8116, and adminPort stays 8200 in every case.
		super(EntryType.DEVICE);
		if(OemId.OEM_ID_SPECO == AppInfo.getOem()){
			this.port = 8201;
			this.searchPort = 8202;
			this.audioPort = 8203;
		}else if (OemId.OEM_ID_APOLLO == AppInfo.getOem()){
			this.port = 8200;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Getters
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public boolean hasMacAddress() {
		// ORs all six bytes together, so one non-zero byte is enough. For example,
		// 00-00-00-00-00-01 gives 1 and counts as a MAC, while the all-zero array left by
		// construction, or by a rejected setMacAddress input, does not.
		boolean hasMac = false;

		if (macBytes != null
				&& macBytes.length == 6) {
			byte sum = 0;
			for (byte b : macBytes)
				sum |= b;
			hasMac = (sum != 0);
		}

		return hasMac;
	}

	public boolean isPasswordEncrypted() {
		return passwordEncrypted;
	}

	public boolean isUnity() {
		return unity;
	}

	public byte[] getMacBytes() {
		return macBytes;
	}

	/**
	 * Key of a scanned site, which has no name yet: its MAC and address.
	 */
	public String getSiteKey() {
		return DeviceRegistry.buildKey(macBytes, getAddress());
	}

	public String getMacAddress() {
		return getMacAddress(false);
	}

	/**
	 * Joins each byte's text from StringUtil.ByteToHex in order, adding "-" after each of the
	 * first five when separator is true. toXml uses the form without separators.
	 */
	public String getMacAddress(boolean separator) {
		String str = "";
		for (int i = 0; i < 6; i++) {
			str += StringUtil.ByteToHex(macBytes[i]);
			if (separator && 5 != i) {
				str += "-";
			}
		}
		return str;
	}

	public String getPassword() {
		return password;
	}

	public String getProductName() {
		return productName;
	}

	public int getSearchPort() {
		return searchPort;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Setters
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public void setAddress(String address) {
		this.ipAddress = address;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	/**
	 * Accepts the text with or without dashes. Anything that is not exactly 12 characters once the
	 * dashes are removed becomes all zeros, which hasMacAddress reports as no MAC. A null argument
	 * throws NullPointerException at contains.
	 */
	public void setMacAddress(String macAddr) {
		if (macAddr.contains("-")) {
			macAddr = macAddr.replaceAll("-", "");
		}
		if (macAddr.length() != 12) {
			macAddr = "000000000000";
		}
		byte[] bytes = new byte[6];
		// Byte i takes the digit at index 2i as its high four bits and the digit at 2i+1 as its
		// low four. For example, for i = 2 these are the digits at indexes 4 and 5.
		for (int i = 0; i < 6; ++i) {
			bytes[i] = (byte) ((StringUtil.HexToByte(macAddr.charAt(i << 1)) << 4) + StringUtil
					.HexToByte(macAddr.charAt(i << 1 | 0x1)));
		}
		setMacBytes(bytes);
	}

	// a different MAC address resets the two-factor status
	public void updateMacAddress(byte[] bytes) {
		// A site that had no MAC keeps its TFA status when it gets its first one. Only a change
		// from a non-zero MAC to different bytes resets the status to Register.
		if (hasMacAddress() && !Arrays.equals(bytes, macBytes)) {
			tfaStatus = RegistrationMode.RegisterType.Register.getValue();
		}
		setMacBytes(bytes);
	}

	public void setAdminPort(int adminPort) {
		this.adminPort = adminPort;
	}

	public void setAudioPort(int audioPort) {
		this.audioPort = audioPort;
	}

	public void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}

	public void setConnectToken(String connectToken) {
		this.connectToken = connectToken;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setUseDvrns(boolean useDvrns) {
		this.useDvrns = useDvrns;
	}

	public void setSessionStatus(int sessionStatus) {
		this.sessionStatus = sessionStatus;
	}

	public void setGateway(int gateway) {
		this.gateway = gateway;
	}

	public void setPassword(String password) {
		// Calling toString makes a null argument throw NullPointerException. Callers, including
		// copyFrom and the parcel creator, must therefore pass a non-null value.
		this.password = password.toString();
	}

	public void setPasswordEncrypted(boolean encryptedPassword) {
		this.passwordEncrypted = encryptedPassword;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setUsePushService(boolean usePushService) {
		this.usePushService = usePushService;
	}

	public void setSearchPort(int searchPort) {
		this.searchPort = searchPort;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setTfaStatus(int tfaStatus) {
		this.tfaStatus = tfaStatus;
	}

	public void setSelfguardStatus(int selfguardStatus) {
		this.selfguardStatus = selfguardStatus;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	public void setSubnetMask(int subnetMask) {
		this.subnetMask = subnetMask;
	}

	public void setSupportTfa(boolean supportTfa) {
		this.supportTfa = supportTfa;
	}

	public void setSupportPush(boolean supportPush) {
		this.supportPush = supportPush;
	}

	public void setSupportSearch(boolean supportSearch) {
		this.supportSearch = supportSearch;
	}

	public void setSupportSelfguard(boolean supportSelfguard) {
		this.supportSelfguard = supportSelfguard;
	}

	public void setUnity(boolean unity) {
		this.unity = unity;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAddress() {
		return ipAddress;
	}

	public void setPort(int port) {
		this.port = port;
	}

	private void setMacBytes(byte[] bytes) {
		// Copies exactly six bytes into the existing array. A shorter source throws
		// IndexOutOfBoundsException, and bytes past the sixth are ignored.
		System.arraycopy(bytes, 0, macBytes, 0, 6);
	}

	public int getAddressType() {
		return addressType;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getAdminPort() {
		return adminPort;
	}

	public int getAudioPort() {
		return audioPort;
	}

	public int getCameraCount() {
		return cameraCount;
	}

	public boolean isSupportTfa() {
		return supportTfa;
	}

	public String getConnectToken() {
		return connectToken;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getPort() {
		return port;
	}

	public int getTfaStatus() {
		return tfaStatus;
	}

	public int getSelfguardStatus() {
		return selfguardStatus;
	}

	public boolean isSupportPush() {
		return supportPush;
	}

	public boolean isSupportSearch() {
		return supportSearch;
	}

	public boolean isSupportSelfguard() {
		return supportSelfguard;
	}

	public boolean isUseDvrns() {
		return useDvrns;
	}

	public boolean isUsePushService() {
		return usePushService;
	}

	public String getUserId() {
		return userId;
	}

	public String toXml(Context context) {
		return SiteInfoSerializer.toXml(context, this);
	}

	public static SiteInfo copyOf(SiteInfo other) {
		// create() sets the OEM default ports first, and copyFrom then overwrites all of them with
		// the source's values.
		SiteInfo cloned = SiteInfo.create();
		cloned.copyFrom(other);
		return cloned;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Factory
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static Factory newFactory() {
		Factory factory = new NullFactory();
		return factory;
	}

	public static SiteInfo create() {
		return new SiteInfo();
	}

	public static void applyDeviceInfo(SiteInfo siteInfo, RDeviceInfo deviceInfo) {
		// A port keeps the site's value when the device reports 0. For example, a site on 8016
		// with a reported watch port of 0 stays on 8016, while a report of 9000 moves it to 9000.
		siteInfo.setAdminPort(pickNonZero(siteInfo.getAdminPort(), deviceInfo.portAdmin()));
		siteInfo.setPort(pickNonZero(siteInfo.getPort(), deviceInfo.portWatch()));
		siteInfo.setSearchPort(pickNonZero(siteInfo.getSearchPort(), deviceInfo.portSearch()));
		siteInfo.setAudioPort(pickNonZero(siteInfo.getAudioPort(), deviceInfo.portAudio()));

		// Uses updateMacAddress rather than setMacBytes so that a changed MAC resets the TFA
		// status. The fields after this one are overwritten even when the device reports 0 or
		// false.
		siteInfo.updateMacAddress(deviceInfo.macAddress());
		siteInfo.setAddressType(deviceInfo.addressType());
		siteInfo.setGateway(deviceInfo.gateway());
		siteInfo.setSubnetMask(deviceInfo.subnetMask());
		siteInfo.setCameraCount(deviceInfo.cameraCount());
		siteInfo.setSupportPush(deviceInfo.pushSupport());
		siteInfo.setUnity(deviceInfo.isUnity());
		// toString is called on the device's product name, so that value must not be null.
		siteInfo.setProductName(deviceInfo.productName().toString());
		siteInfo.setDeviceType(deviceInfo.deviceType());

		siteInfo.setSupportTfa(deviceInfo.is2FASupport());
		siteInfo.setUseDvrns(deviceInfo.useFen());
		siteInfo.setSupportSearch(deviceInfo.supportSearch());
		siteInfo.setSupportSelfguard(deviceInfo.supportSelfGuard());
	}

	/**
	 * Every port is taken as given, replacing the defaults from create(). unity is true only when
	 * port equals searchPort: 8016 and 8016 give true, while 8016 and 10019 give false. deviceType
	 * is set to -1. macAddr goes through setMacAddress, so a value that is not 12 characters after
	 * removing dashes becomes a zero MAC.
	 */
	public static SiteInfo createWithPorts(
			String name, String id, String pass,
			String address, String macAddr,
			boolean useDvrns,
			int port, int searchPort, int audioPort, int adminPort,
			boolean usePushService, String connectToken) {
		SiteInfo site = SiteInfo.create();
		site.setName(name);
		site.setUserId(id);
		site.setPassword(pass);
		site.setAddress(address);
		site.setMacAddress(macAddr);
		site.setUseDvrns(useDvrns);
		site.setPort(port);
		site.setSearchPort(searchPort);
		site.setAudioPort(audioPort);
		site.setAdminPort(adminPort);
		site.setUsePushService(usePushService);

		site.setDeviceType(-1);
		site.setUnity(port == searchPort);
		site.setConnectToken(connectToken);
		return site;
	}

	public static SiteInfo createDefaultAdmin(
			String name, String id, String pass,
			String address, String macAddr,
			boolean useDvrns,
			int port, int searchPort, int audioPort,
			boolean usePushService, String connectToken) {
		// Fixes the admin port at 8200, the same value as the field default.
		return SiteInfo.createWithPorts(name, id, pass, address, macAddr, useDvrns, port, searchPort, audioPort, 8200, usePushService, connectToken);
	}

	public static SiteInfo fromDeviceInfo(RDeviceInfo deviceInfo) {
		// The OEM defaults from create() remain for any port the device reports as 0.
		SiteInfo site = SiteInfo.create();
		applyDeviceInfo(site, deviceInfo);
		return site;
	}

	// the reported value wins unless it is 0
	private static int pickNonZero(int current, int reported) {
		if (reported != 0) {
			return reported;
		}
		return current;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Parcelable Implementation
	// /////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getRank() {
		return 1;
	}

	@JNIimplement
	public static final Creator<SiteInfo> CREATOR = new Creator<SiteInfo>() {
		@Override
		@JNIimplement
		public SiteInfo createFromParcel(Parcel source) {
			// Reads the fields in exactly the order writeToParcel writes them, so a change on one
			// side must be made on the other. The entry type is not in the parcel, because
			// create() always sets DEVICE.
			SiteInfo newSiteInfo = SiteInfo.create();
			newSiteInfo.setName(source.readString());
			// Each boolean is one byte, written as 1 or 0, and any positive byte reads back as
			// true.
			newSiteInfo.setFavorite(source.readByte() > 0);
			newSiteInfo.setConnected(source.readByte() > 0);
			newSiteInfo.setHidden(source.readByte() > 0);
			newSiteInfo.setUserId(source.readString());
			newSiteInfo.setPassword(source.readString());
			newSiteInfo.setAddress(source.readString());
			newSiteInfo.setAdminPort(source.readInt());
			newSiteInfo.setPort(source.readInt());
			newSiteInfo.setSearchPort(source.readInt());
			newSiteInfo.setAudioPort(source.readInt());

			// Fills the existing six-byte array. Parcel.readByteArray throws if the written length
			// differs, and writeToParcel writes this same array, so the lengths match.
			source.readByteArray(newSiteInfo.macBytes);
			newSiteInfo.addressType = source.readInt();
			newSiteInfo.gateway = source.readInt();
			newSiteInfo.subnetMask = source.readInt();
			newSiteInfo.cameraCount = source.readInt();
			newSiteInfo.sessionStatus = source.readInt();
			newSiteInfo.supportPush = source.readByte() > 0;
			newSiteInfo.setUseDvrns(source.readByte() > 0);
			newSiteInfo.setUsePushService(source.readByte() > 0);
			newSiteInfo.unity = source.readByte() > 0;
			newSiteInfo.passwordEncrypted = source.readByte() > 0;
			newSiteInfo.extraInfo = source.readString();
			newSiteInfo.productName = source.readString();
			newSiteInfo.deviceType = source.readInt();
			newSiteInfo.supportTfa = source.readByte() > 0;
			newSiteInfo.tfaStatus = source.readInt();
			newSiteInfo.supportSearch = source.readByte() > 0;
			newSiteInfo.connectToken = source.readString();
			newSiteInfo.supportSelfguard = source.readByte() > 0;
			newSiteInfo.selfguardStatus = source.readInt();

			return newSiteInfo;
		}

		@Override
		@JNIimplement
		public SiteInfo[] newArray(int size) {
			return new SiteInfo[size];
		}
	};

	/**
	 * connectionType is not written, so a site rebuilt from a parcel gets 0 for it. Strings are
	 * written as they are, including the plain password.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeByte((byte) (isFavorite() ? 1 : 0));
		dest.writeByte((byte) (isConnected() ? 1 : 0));
		dest.writeByte((byte) (isHidden() ? 1 : 0));
		dest.writeString(userId);
		dest.writeString(password);
		dest.writeString(ipAddress);

		dest.writeInt(adminPort);
		dest.writeInt(port);
		dest.writeInt(searchPort);
		dest.writeInt(audioPort);

		dest.writeByteArray(macBytes);
		dest.writeInt(addressType);
		dest.writeInt(gateway);
		dest.writeInt(subnetMask);
		dest.writeInt(cameraCount);
		dest.writeInt(sessionStatus);
		dest.writeByte((byte) (supportPush ? 1 : 0));
		dest.writeByte((byte) (useDvrns ? 1 : 0));
		dest.writeByte((byte) (usePushService ? 1 : 0));
		dest.writeByte((byte) (unity ? 1 : 0));
		dest.writeByte((byte) (passwordEncrypted ? 1 : 0));
		dest.writeString(extraInfo);
		dest.writeString(productName);
		dest.writeInt(deviceType);
		dest.writeByte((byte) (supportTfa ? 1 : 0));
		dest.writeInt(tfaStatus);
		dest.writeByte((byte) (supportSearch ? 1 : 0));
		dest.writeString(connectToken);
		dest.writeByte((byte) (supportSelfguard ? 1 : 0));
		dest.writeInt(selfguardStatus);
	}
}

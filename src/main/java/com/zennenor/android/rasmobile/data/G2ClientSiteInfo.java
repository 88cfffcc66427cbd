/*
 * Holds one list entry's site settings, plus a stored-site key, camera, time string and offset,
 * and carries them across Android Parcels. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, or every later field is read from the wrong position. The
 * three nullable Booleans each travel as a single byte so that null survives the round trip. The
 * ParamType enum and the static index fields are shared by every instance and are never written to
 * the parcel.
 */
package com.zennenor.android.rasmobile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class G2ClientSiteInfo extends ListEntry implements Parcelable {
	private String name2 = "";
	private Boolean topMost = true;
	private Boolean favorite2 = true;
	private String address = "";
	private int port = 8016;
	private int addressType = 0;
	private String gateway = "";
	private String subnetMask = "0";

	private Boolean tfaEnabled = false;

	/** the name of the stored site the link names, the link's camera, its time as
	 * "yyyyMMddHHmmss" and the seconds to go back from it */
	private String siteKey = "";
	private int camera = 0;
	private String dateTime = "";
	private String offsetSeconds = "0";

	public G2ClientSiteInfo(EntryType etype) {
		super(etype);
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. For each Boolean byte, 0
	 * becomes null, 1 becomes true and any other value becomes false, so the 2 that writeToParcel
	 * uses for false comes back as false.
	 */
	protected G2ClientSiteInfo(Parcel in) {
		super(EntryType.valueOf(in.readString()));
		setName(in.readString());
		name2 = in.readString();
		byte tmpTopMost = in.readByte();
		topMost = tmpTopMost == 0 ? null : tmpTopMost == 1;
		byte tmpFavorite = in.readByte();
		favorite2 = tmpFavorite == 0 ? null : tmpFavorite == 1;
		address = in.readString();
		port = in.readInt();
		addressType = in.readInt();
		gateway = in.readString();
		subnetMask = in.readString();

		byte tmpTfaEnabled = in.readByte();
		tfaEnabled = tmpTfaEnabled == 0 ? null : tmpTfaEnabled == 1;

		siteKey = in.readString();
		camera = in.readInt();
		dateTime = in.readString();
		offsetSeconds = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getRank() {
		return 0;
	}

	public int getAddressType() {
		return addressType;
	}

	public Boolean getTopMost() {
		return topMost;
	}

	public Boolean getFavorite() {
		return favorite2;
	}

	public String getName2() {
		return name2;
	}

	public String getGateway() {
		return gateway;
	}

	public String getSubnetMask() {
		return subnetMask;
	}


	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public void setTopMost(Boolean isTopMost) {
		this.topMost = isTopMost;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite2 = favorite;
	}

	public void setTfaEnabled(Boolean tfaEnabled) {
		this.tfaEnabled = tfaEnabled;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getSiteKey() {
		return siteKey;
	}

	public void setSiteKey(String siteKey) {
		this.siteKey = siteKey;
	}

	public int getCamera() {
		return camera;
	}

	public void setCamera(int camera) {
		this.camera = camera;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getOffsetSeconds() {
		return offsetSeconds;
	}

	public void setOffsetSeconds(String offsetSeconds) {
		this.offsetSeconds = offsetSeconds;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The entry type comes first: the Parcel constructor hands it to ListEntry's.
		dest.writeString(getEntryType().name());
		dest.writeString(getName());
		dest.writeString(name2);
		// Encodes null as 0, true as 1 and false as 2. Because of this, a topMost or favorite2
		// that was set to null still reads back as null.
		dest.writeByte((byte) (topMost == null ? 0 : topMost ? 1 : 2));
		dest.writeByte((byte) (favorite2 == null ? 0 : favorite2 ? 1 : 2));
		dest.writeString(address);
		dest.writeInt(port);
		dest.writeInt(addressType);
		dest.writeString(gateway);
		dest.writeString(subnetMask);

		dest.writeByte((byte) (tfaEnabled == null ? 0 : tfaEnabled? 1 : 2));

		dest.writeString(siteKey);
		dest.writeInt(camera);
		dest.writeString(dateTime);
		dest.writeString(offsetSeconds);
	}

	public enum ParamType { IPADDRESS, PORT, FEN, SESSION, PROTOCAL, PARSING, NO_REG, DEFAULT };
	/**
	 * These fields are static, so a value set through one instance is seen by all of them, and
	 * none of them is parceled.
	 */
	public static int sessionIndex = -1;
	public static int fenIndex = -1;
	public static Enum<ParamType> currentParam = ParamType.DEFAULT;
	/**
	 * Android reads this static field to rebuild instances. createFromParcel hands the Parcel to
	 * the protected constructor, which reads the fields in writeToParcel's order.
	 */
	public static final Creator<G2ClientSiteInfo> CREATOR = new Creator<G2ClientSiteInfo>() {
		@Override
		public G2ClientSiteInfo createFromParcel(Parcel in) {
			return new G2ClientSiteInfo(in);
		}

		@Override
		public G2ClientSiteInfo[] newArray(int size) {
			return new G2ClientSiteInfo[size];
		}
	};
}

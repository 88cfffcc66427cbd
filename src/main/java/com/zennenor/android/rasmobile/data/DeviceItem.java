package com.zennenor.android.rasmobile.data;

import com.zennenor.android.redx.RDeviceInfo;

/**
 * Pairs a device index with a display text and a private copy of the device information.
 */
public class DeviceItem
{
    /** device index. */
    private int index = -1;
    /** display text: device name and address. */
    private String label = "";
    /** device selected flag. */
    private Boolean selected = Boolean.FALSE;
    /** device information. */
    private RDeviceInfo deviceInfo = new RDeviceInfo();

    /**
     * Constructor
     * @param index : device index
     * @param device : device information
     */
    public DeviceItem(final int index, final RDeviceInfo device)
    {
        this.index = index;
        // updateFrom builds the display text and resets selected to FALSE, so a new item always
        // starts unselected.
        updateFrom(device);
    }

    /**
     * Get display text.
     * @return display text
     */
    public String getLabel()
    {
        return this.label;
    }

    /**
     * Get device index.
     * @return device index
     */
    public int getId()
    {
        return this.index;
    }

    /**
     * Get selected device flag.
     * @return device selected flag
     */
    public Boolean getSelected()
    {
        return this.selected;
    }

    /**
     * Set device selected flag.
     * @param selected : selected flag
     */
    public void setSelected(final Boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Update device information and display text (name and address); clears the selected flag.
     * @param deviceInfo : update device information
     */
    public void updateFrom(final RDeviceInfo deviceInfo)
    {
        // The argument's values are set into this item's own RDeviceInfo; the field itself is
        // never replaced.
        this.deviceInfo.set(deviceInfo);
        this.label = String.format("%s (%s)", this.deviceInfo.deviceName().toString(), this.deviceInfo.address().toString());
        this.selected = Boolean.FALSE;
    }

    /**
     * Builds a new SiteInfo from the stored device information. The password is passed on
     * unchanged and is always flagged as encrypted.
     */
    public SiteInfo toSiteInfo()
    {
        SiteInfo siteInfo = SiteInfo.create();

        siteInfo.setDeviceType(deviceInfo.deviceType());
        siteInfo.setProductName(deviceInfo.productName().toString());
        siteInfo.setCameraCount(deviceInfo.cameraCount());
        siteInfo.updateMacAddress(deviceInfo.macAddress());
        siteInfo.setAddressType(deviceInfo.addressType());
        siteInfo.setAddress(deviceInfo.address().toString());
        siteInfo.setUseDvrns(deviceInfo.useFen());
        siteInfo.setUnity(deviceInfo.isUnity());
        siteInfo.setAdminPort(deviceInfo.portAdmin());
        siteInfo.setPort(deviceInfo.portWatch());
        siteInfo.setSearchPort(deviceInfo.portSearch());
        siteInfo.setAudioPort(deviceInfo.portAudio());
        siteInfo.setSupportPush(deviceInfo.pushSupport());
        siteInfo.setSupportTfa(deviceInfo.is2FASupport());
        siteInfo.setSupportSearch(deviceInfo.supportSearch());
        siteInfo.setSupportSelfguard(deviceInfo.supportSelfGuard());
        siteInfo.setName(deviceInfo.deviceName().toString().compareTo("<no name>") == 0 ? label:deviceInfo.deviceName().toString());
        siteInfo.setUserId(deviceInfo.userId().toString());
        siteInfo.setPassword(deviceInfo.password().toString());
        siteInfo.setPasswordEncrypted(true);

        return siteInfo;
    }
}

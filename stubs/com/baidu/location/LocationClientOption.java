// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): keeps the client's settings.
package com.baidu.location;

public class LocationClientOption {

    private String addrType;
    private boolean locationNotify;
    private String coorType;
    private boolean openGps;
    private int scanSpan;

    /**
     * Only the scan span takes effect here; the Baidu SDK also acts on the other settings.
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Milliseconds between fixes; below 1000 there is only one fix.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}

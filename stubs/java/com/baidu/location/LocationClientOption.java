// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the settings of a LocationClient. The stand-in acts on scanSpan (periodic fixes),
// the address flag (city, adcode and address only when asked for) and openGps/locationMode (GPS fix,
// type 61, or network fix, type 161); the rest are kept only.
package com.baidu.location;

import java.util.Locale;

public final class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    String addrType = "detail";
    String prodName = "SDK6.0";
    int scanSpan;
    boolean openGps;
    boolean locationNotify;
    LocationMode locationMode;
    boolean needDeviceDirect;
    boolean ignoreCacheException;
    boolean ignoreKillProcess = true;
    boolean needLocationDescribe;
    boolean needLocationPoiList;
    boolean enableSimulateGps;

    public LocationClientOption() {
    }

    LocationClientOption(LocationClientOption o) {
        coorType = o.coorType;
        addrType = o.addrType;
        prodName = o.prodName;
        scanSpan = o.scanSpan;
        openGps = o.openGps;
        locationNotify = o.locationNotify;
        locationMode = o.locationMode;
        needDeviceDirect = o.needDeviceDirect;
        ignoreCacheException = o.ignoreCacheException;
        ignoreKillProcess = o.ignoreKillProcess;
        needLocationDescribe = o.needLocationDescribe;
        needLocationPoiList = o.needLocationPoiList;
        enableSimulateGps = o.enableSimulateGps;
    }

    /** gcj02, bd09 or bd09ll; anything else is ignored. The stand-in's places are bd09ll and are not converted. */
    public void setCoorType(String coorType) {
        String t = coorType == null ? "" : coorType.toLowerCase(Locale.ROOT);
        if (t.equals("gcj02") || t.equals("bd09") || t.equals("bd09ll")) {
            this.coorType = t;
        }
    }

    public String getAddrType() {
        return addrType;
    }

    public void setIsNeedAddress(boolean need) {
        this.addrType = need ? "all" : "noaddr";
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    /** Milliseconds between fixes; below 1000 means a single fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public String getProdName() {
        return prodName;
    }

    public void setLocationMode(LocationMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Illegal this mode : null");
        }
        this.locationMode = mode;
        this.openGps = true;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        this.ignoreCacheException = ignore;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needLocationPoiList = need;
    }

    public void setEnableSimulateGps(boolean enable) {
        this.enableSimulateGps = enable;
    }
}

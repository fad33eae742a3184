// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the address of a point (error, getAddressDetail().city/.district/.street,
// getPoiRegionsInfoList().get(i).regionName, getSematicDescription, getLocation, getAddress, getCityCode).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public final class ReverseGeoCodeResult extends SearchResult {

    public static final class AddressComponent {
        public final String city;
        public final String district;
        public final String street;

        AddressComponent(String city, String district, String street) {
            this.city = city;
            this.district = district;
            this.street = street;
        }
    }

    public static final class PoiRegionsInfo {
        public final String regionName;

        PoiRegionsInfo(String regionName) {
            this.regionName = regionName;
        }
    }

    private final LatLng location;
    private final String address;
    private final AddressComponent addressDetail;
    private final int cityCode;
    private final List<PoiRegionsInfo> poiRegions;
    private final String sematicDescription;

    ReverseGeoCodeResult(LatLng location, String address, AddressComponent addressDetail, int cityCode,
                         List<PoiRegionsInfo> poiRegions, String sematicDescription) {
        super(ERRORNO.NO_ERROR);
        this.location = location;
        this.address = address;
        this.addressDetail = addressDetail;
        this.cityCode = cityCode;
        this.poiRegions = poiRegions == null ? null : Collections.unmodifiableList(poiRegions);
        this.sematicDescription = sematicDescription;
    }

    /** The point asked about. */
    public LatLng getLocation() {
        return location;
    }

    /** City, district and street. */
    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The city's six-digit area code (district code with its last two digits 00). */
    public int getCityCode() {
        return cityCode;
    }

    /** Named places within the search radius, nearest first; null when there are none. */
    public List<PoiRegionsInfo> getPoiRegionsInfoList() {
        return poiRegions;
    }

    /** "<nearest place>附近<n>米". */
    public String getSematicDescription() {
        return sematicDescription;
    }
}

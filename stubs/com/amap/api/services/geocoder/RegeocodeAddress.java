// Stand-in for AMap's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province, city, district, cityCode, formatAddress;

    RegeocodeAddress(String province, String city, String district, String cityCode, String formatAddress) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}

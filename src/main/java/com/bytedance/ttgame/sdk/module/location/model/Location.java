/*
 * Mutable holder for a resolved place, filled field by field through setters. Country, province,
 * city and district each have a localized name, an ASCII name and a long id; the country also has
 * a code, and the place carries coordinates and a disputed flag. Unset strings stay null, ids and
 * coordinates stay 0, and disputed stays false.
 */
package com.bytedance.ttgame.sdk.module.location.model;

/**
 * The player's location: localized and ASCII names of the country, province (first subdivision),
 * city and district, the country code, and whether the area is disputed.
 */
public class Location {
    private String country;
    private String countryAsci;
    private String countryCode;
    private long countryGeoNameId;
    private String province;
    private String provinceAsci;
    private long administrativeAreaGeoNameId;
    private String city;
    private String cityAsci;
    private long cityGeoNameId;
    private String district;
    private String districtAsci;
    private long districtGeoNameId;
    /**
     * disputed is the only field that changes the shape of toString: when it is true, ", disputed"
     * is appended just before the closing brace.
     */
    private boolean disputed;
    /**
     * Coordinates are stored exactly as given, with no range check, and toString leaves them out.
     */
    private double longitude;
    private double latitude;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryAsci() {
        return countryAsci;
    }

    public void setCountryAsci(String countryAsci) {
        this.countryAsci = countryAsci;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryGeoNameId(long countryGeoNameId) {
        this.countryGeoNameId = countryGeoNameId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceAsci() {
        return provinceAsci;
    }

    public void setProvinceAsci(String provinceAsci) {
        this.provinceAsci = provinceAsci;
    }

    public void setAdministrativeAreaGeoNameId(long administrativeAreaGeoNameId) {
        this.administrativeAreaGeoNameId = administrativeAreaGeoNameId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityAsci() {
        return cityAsci;
    }

    public void setCityAsci(String cityAsci) {
        this.cityAsci = cityAsci;
    }

    public void setCityGeoNameId(long cityGeoNameId) {
        this.cityGeoNameId = cityGeoNameId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictAsci() {
        return districtAsci;
    }

    public void setDistrictAsci(String districtAsci) {
        this.districtAsci = districtAsci;
    }

    public void setDistrictGeoNameId(long districtGeoNameId) {
        this.districtGeoNameId = districtGeoNameId;
    }

    public boolean isDisputed() {
        return disputed;
    }

    public void setDisputed(boolean disputed) {
        this.disputed = disputed;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Nulls print as "null". For example, code "FR", "France"/"France",
        // "Île-de-France"/"Ile-de-France", "Paris"/"Paris", no district and not disputed gives
        // Location{FR, France/France, Île-de-France/Ile-de-France, Paris/Paris, null/null}.
        return "Location{" + countryCode + ", " + country + "/" + countryAsci + ", " + province + "/" + provinceAsci
                + ", " + city + "/" + cityAsci + ", " + district + "/" + districtAsci + (disputed ? ", disputed" : "") + "}";
    }
}

package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A location as the lookup server gives it: the country, its subdivisions (the largest first),
 * the city and the district, each named in the language asked for and in ASCII.
 */
public class LocationBean {
    private Country country;
    private List<Subdivisions> subdivisions;
    private City city;
    private District district;

    public Country getCountry() {
        return country;
    }

    public List<Subdivisions> getSubdivisions() {
        return subdivisions;
    }

    public City getCity() {
        return city;
    }

    public District getDistrict() {
        return district;
    }

    /** one part of a location: its name, its ASCII name and its GeoNames id */
    public static class Area {
        private String name;
        @SerializedName("ascii_name")
        private String asciName;
        @SerializedName("geoname_id")
        private long geoNameId;

        public String getName() {
            return name;
        }

        public String getASCIName() {
            return asciName;
        }

        public long getGeoNameID() {
            return geoNameId;
        }
    }

    public static class Country extends Area {
        /** ISO 3166 two-letter code, e.g. "JP" */
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class Subdivisions extends Area {
    }

    public static class City extends Area {
    }

    public static class District extends Area {
    }
}

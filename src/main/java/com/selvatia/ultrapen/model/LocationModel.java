package com.selvatia.ultrapen.model;

import java.util.Comparator;

/**
 * One saved location. isGps is "on" or "off"; sortestDistence is the distance to the current
 * position, set only while locations are ordered by distance.
 */
public class LocationModel {

    private String locationId;
    private String locationName;
    private String latitude;
    private String longitude;
    private String isGps;
    private String sortestDistence;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIsGps() {
        return isGps;
    }

    public void setIsGps(String isGps) {
        this.isGps = isGps;
    }

    public void setSortestDistence(String sortestDistence) {
        this.sortestDistence = sortestDistence;
    }

    // Alphabetical, ignoring case
    public static class LocationModelByName implements Comparator<LocationModel> {
        @Override
        public int compare(LocationModel lm1, LocationModel lm2) {
            return lm1.locationName.compareToIgnoreCase(lm2.locationName);
        }
    }

    // Nearest first; a distance that is not a number ("NaN") goes last
    public static class LocationModelByDistance implements Comparator<LocationModel> {
        @Override
        public int compare(LocationModel lm1, LocationModel lm2) {
            return Double.compare(Double.parseDouble(lm1.sortestDistence),
                    Double.parseDouble(lm2.sortestDistence));
        }
    }
}

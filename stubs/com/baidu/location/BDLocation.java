// Stand-in for the Baidu location SDK's BDLocation: one fix and what is known of it. A fix that
// failed keeps latitude and longitude at Double.MIN_VALUE (4.9E-324). BDLocation(String) reads
// the JSON text that com.baidu.location.e.f.g() writes.
package com.baidu.location;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class BDLocation {
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType;
    private float radius;
    String city;
    private String floor;
    private String buildingId;
    private String buildingName;
    private int satelliteNumber;
    private float speed;
    private double altitude;
    private float direction;
    private String time;
    private int parkAvailable;
    private boolean indoorLocMode;
    private String networkLocationType;
    private HashMap<String, Object> fusionLocInfo = new HashMap<>();

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        locType = other.locType;
        radius = other.radius;
        city = other.city;
        floor = other.floor;
        buildingId = other.buildingId;
        buildingName = other.buildingName;
        satelliteNumber = other.satelliteNumber;
        speed = other.speed;
        altitude = other.altitude;
        direction = other.direction;
        time = other.time;
        parkAvailable = other.parkAvailable;
        indoorLocMode = other.indoorLocMode;
        networkLocationType = other.networkLocationType;
        fusionLocInfo = new HashMap<>(other.fusionLocInfo);
    }

    public BDLocation(String json) {
        try {
            JSONObject o = new JSONObject(json);
            latitude = o.getDouble("latitude");
            longitude = o.getDouble("longitude");
            satelliteNumber = o.optInt("satellites");
            speed = (float) o.optDouble("speed", 0);
            altitude = o.optDouble("altitude", 0);
            direction = (float) o.optDouble("direction", 0);
            locType = 61;
        } catch (JSONException e) {
            locType = 62;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCity() {
        return city;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getBuildingID() {
        return buildingId;
    }

    public void setBuildingID(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /**
     * Time is write-only here; the SDK's BDLocation also returns it through getTime().
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setParkAvailable(int parkAvailable) {
        this.parkAvailable = parkAvailable;
    }

    public void setIndoorLocMode(boolean indoorLocMode) {
        this.indoorLocMode = indoorLocMode;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }

    public void setFusionLocInfo(String key, Object value) {
        fusionLocInfo.put(key, value);
    }
}

/*
 * Plain coordinate holder; the no-arg constructor sets both axes to -180, the value other location
 * classes test as no fix, and accuracy to -1.
 */
package unnamed;

/**
 * GPS 坐标
 */
public class GeoCoordinate {

    public double longitude;
    public double latitude;
    public double accuracy;
    public String name;


    public GeoCoordinate() {
        this(-180, -180, -1);
    }

    public GeoCoordinate(double longitude, double latitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }

}

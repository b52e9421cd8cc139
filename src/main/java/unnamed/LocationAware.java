/*
 * Lets location code push province and city to any page that implements it.
 */
package unnamed;

/**
 * A page that shows the user's province and city.
 */
public interface LocationAware {

    void setLocation(String province, String city);
}

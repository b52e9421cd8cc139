/*
 * Contract for a sharing platform identified by a name and numeric code.
 */
package unnamed;

public interface SharePlatform {

    String getName();

    int getCode();

}

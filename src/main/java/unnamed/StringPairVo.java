package unnamed;

/**
 * Simple holder for a string key and its value.
 */
public class StringPairVo {
    public String key;
    public String value;
}

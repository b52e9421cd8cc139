package unnamed;

/**
 * JsonParser under the name its callers use.
 */
public class JsonObjectParser extends JsonParser {
}

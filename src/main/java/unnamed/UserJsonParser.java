package unnamed;

/**
 * AvatarParser under the name its callers use.
 */
public class UserJsonParser extends AvatarParser {
}

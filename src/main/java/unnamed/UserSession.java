package unnamed;

/**
 * AppPreferences under the name its callers use.
 */
public class UserSession extends AppPreferences {
}

package unnamed;

/**
 * AppPreferences under the name its callers use.
 */
public class PreferenceUtil extends AppPreferences {
}

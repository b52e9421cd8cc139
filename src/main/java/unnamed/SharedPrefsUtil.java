package unnamed;

/**
 * AppPreferences under the name its callers use.
 */
public class SharedPrefsUtil extends AppPreferences {
}

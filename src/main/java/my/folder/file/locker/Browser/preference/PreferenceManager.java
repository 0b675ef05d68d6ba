package my.folder.file.locker.Browser.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The browser's settings, kept in the "browser_settings" preferences.
 */
public class PreferenceManager {

    private static final String PREFERENCES = "browser_settings";
    /** 0: light theme; any other value: a dark theme. */
    private static final String THEME = "Theme";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getUseTheme() {
        return preferences.getInt(THEME, 0);
    }
}

package bramero.homesecure;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.lang.reflect.Field;

import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

/**
 * Robolectric gives each test a new application, but the app's singletons are static: drop them
 * so that each test starts on its own database and preferences.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SQLiteDataSource.class, SettingsManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof SQLiteDataSource) {
                        ((SQLiteDataSource) field.get(null)).close();
                    }
                    field.set(null, null);
                }
            }
        }
    }

    /** The SettingsFragment that fills a SettingsActivity. */
    public static PreferenceFragment settingsOf(SettingsActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks a Settings preference, as a tap on it does. */
    public static void click(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }
}

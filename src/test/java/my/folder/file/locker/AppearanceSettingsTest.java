/*
 * Robolectric tests that drive Gallery's settings tab after a first-run PIN setup and check that
 * each appearance choice is stored in preferences and shown again when the screen is rebuilt. Each
 * test starts from Steps.firstRun, acts through taps and dialog clicks, and idles the main looper
 * so posted work runs before it asserts. openTheme and tapPreference are shared: the first opens
 * ThemeActivity from the tab, the second clicks a preference row chosen by its key.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;
import my.folder.file.locker.Values.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The look of the app from the settings tab: theme, language, app info, video player. */
@RunWith(RobolectricTestRunner.class)
public class AppearanceSettingsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any screen that reads storage.
        StorageSteps.pinDeviceStorage();
    }

    /**
     * Opening the theme screen finishes Gallery, so this asserts that first and then takes
     * ThemeActivity as the next started activity.
     */
    static ThemeActivity openTheme(Gallery gallery) {
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.theme);
        assertTrue(gallery.isFinishing());
        return Steps.next(gallery, ThemeActivity.class);
    }

    /** Taps the row of the preference with this key. */
    static void tapPreference(ThemeActivity theme, String key) {
        PreferenceScreen screen = theme.getPreferenceScreen();
        ListView list = theme.getListView();
        // The adapter index i is also used as the list position, so the click lands on that
        // preference's row; key is the receiver of equals, so a row with a null key is just
        // skipped.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                // Idling runs the work the click posted, such as showing a dialog, before the
                // caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A key not on the screen fails the test at once instead of clicking nothing.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void themeColourChosenInThemeActivityColoursTheToolbar() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        ThemeActivity theme = openTheme(gallery);
        tapPreference(theme, "actionBarColor");
        // The colour dialog is a fragment tagged "color_" plus the preference key, and its grid's
        // children are the swatches.
        GridLayout grid = ((android.app.DialogFragment) theme.getFragmentManager().findFragmentByTag("color_actionBarColor")).getDialog().findViewById(R.id.grid);
        int red = android.graphics.Color.parseColor("#FFF44336");
        // Child 1 is expected to be this red; the stored colour must equal it exactly, alpha
        // included.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(red, ThemeActivity.getActionBarColor(theme));

        // Back from the theme screen starts a fresh Gallery, which must paint its toolbar in the
        // stored colour and open on the settings tab rather than the first one.
        theme.onBackPressed();
        Gallery again = Steps.next(theme, Gallery.class);
        Toolbar toolbar = again.findViewById(R.id.toolbar);
        assertEquals(red, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(Gallery.indexOfTab(R.string.tab_settings), ((android.support.v4.view.ViewPager) again.findViewById(R.id.gallery_pager)).getCurrentItem());
    }

    @Test
    public void themeStyleIsPremiumUnpaidGetsTheUpgradeAndPaidSwitchesDayAndNight() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        ThemeActivity theme = openTheme(gallery);
        // Unpaid, themeStyle is absent and a "dummy" row stands in its place; tapping that row
        // starts Inapppurchase.
        assertNull(theme.findPreference("themeStyle"));
        tapPreference(theme, "dummy");
        assertEquals(Inapppurchase.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a purchase, which only the billing library makes in the app
        theme.getSharedPreferences(theme.getString(R.string.key), 0).edit().putString("ismobile", "yes").commit();
        // Reopening rebuilds the screen, which now reads the purchase flag: the placeholder is
        // gone and themeStyle is shown.
        theme.onBackPressed();
        theme = openTheme(Steps.next(theme, Gallery.class));
        assertNull(theme.findPreference("dummy"));
        tapPreference(theme, "themeStyle");
        android.app.AlertDialog choices = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Night mode is on before the choice; picking item 2 must store style "2", store mode 2 in
        // the MODE prefs and switch night mode off.
        assertEquals(android.support.v7.app.AppCompatDelegate.MODE_NIGHT_YES, android.support.v7.app.AppCompatDelegate.getDefaultNightMode());
        choices.getListView().performItemClick(null, 2, 2);
        StorageSteps.pass(1);
        assertEquals("2", ThemeActivity.getThemeStyle());
        assertEquals(2, theme.getSharedPreferences("MODE", 0).getInt("mode", 0));
        assertEquals(android.support.v7.app.AppCompatDelegate.MODE_NIGHT_NO, android.support.v7.app.AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageChosenInTheSettingsShowsTheScreensInThatLanguage() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.modeLayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the language list must store the code "nl" under "La" in the MODE prefs.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nl", gallery.getSharedPreferences("MODE", 0).getString("La", ""));

        // A new Gallery must show the chosen language's name in the settings row, and the language
        // screen's title must appear in that language.
        Gallery again = Steps.next(gallery, Gallery.class);
        Setting_Fragment settings = StorageSteps.settingsTab(again);
        assertEquals(again.getString(R.string.nl), ((TextView) settings.getView().findViewById(R.id.screenmode)).getText().toString());
        StorageSteps.tap(settings, R.id.language);
        LanguageScreen languages = Steps.next(again, LanguageScreen.class);
        assertEquals("Vertalers", ((TextView) languages.findViewById(R.id.title_language)).getText().toString());
    }

    @Test
    public void appInfoShowsTheStorageAndTheVersion() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        Setting_Fragment settings = StorageSteps.settingsTab(gallery);
        // The expected total is formatted with the same commons-io helper over rootDir's total
        // space, so the test does not depend on the size of the disk it runs on.
        String total = org.apache.commons.io.FileUtils.byteCountToDisplaySize(new java.io.File(Constants.rootDir).getTotalSpace());
        assertEquals(gallery.getString(R.string.total) + " " + total, ((TextView) settings.getView().findViewById(R.id.totalText)).getText().toString());
        // The version label is the version string, a space, then 1.2.
        assertEquals(gallery.getString(R.string.version) + " 1.2", ((TextView) settings.getView().findViewById(R.id.version)).getText().toString());

        StorageSteps.tap(settings, R.id.appInfoLayout);
        app_information info = Steps.next(gallery, app_information.class);
        // The app info screen's title shows the root directory path itself.
        assertEquals(Constants.rootDir, ((TextView) info.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void videoPlayerSettingsAreKeptAndShownAgain() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        Setting_Fragment settings = StorageSteps.settingsTab(gallery);
        StorageSteps.tap(settings, R.id.video_player_layout);
        video_player_setting player = Steps.next(gallery, video_player_setting.class);
        ((SwitchCompat) player.findViewById(R.id.double_tab_switch)).performClick();
        assertTrue(player.getSharedPreferences("VIDEO", 0).getBoolean("doubletab", false));
        assertFalse(player.getSharedPreferences("VIDEO", 0).getBoolean("lastduration", false));

        // Finishing the player and opening it again shows the switches are read back from the
        // VIDEO prefs rather than kept in memory.
        player.finish();
        StorageSteps.tap(settings, R.id.video_player_layout);
        video_player_setting again = Steps.next(gallery, video_player_setting.class);
        assertTrue(((SwitchCompat) again.findViewById(R.id.double_tab_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.last_duration_switch)).isChecked());
    }
}

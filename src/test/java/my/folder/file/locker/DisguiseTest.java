/*
 * Drives the app's disguise settings through Robolectric. Each test starts from Steps.firstRun
 * with the real PIN 1234, then taps settings rows, switches and dialog buttons the way a user
 * would. Results are read back from what the device records: SharedPreferences values, the enabled
 * states PackageManager holds for the app's components, the next activity started, toasts and
 * which dialogs are showing. The dial helper plays the phone's outgoing call broadcast, so the
 * app's call handling shows in its result data. hideIconScreen is the shared route into the hide
 * icon screen for the two tests that need it.
 */
package my.folder.file.locker;

import static my.folder.file.locker.SecuritySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import my.folder.file.locker.Browser.app.BrowserApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Fake PIN and decoy vault, dial code, hidden icon, icon chooser and fake crash. */
@RunWith(RobolectricTestRunner.class)
public class DisguiseTest {

    /**
     * Package used to build the ComponentNames for state(), including launcher aliases such as PKG
     * + ".MainActivity2" checked by the icon chooser test.
     */
    static final String PKG = "my.folder.file.locker";

    /** The phone places a call: the ordered NEW_OUTGOING_CALL broadcast; returns the number dialled in the end (null: no call). */
    static String dial(String number) {
        // Starts as "unset" so that a final receiver that never ran is told apart from null, which
        // here means some receiver cleared the result data and so dropped the call.
        final String[] result = {"unset"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // An ordered broadcast lets the app's receivers run first and change the result data, and
        // the anonymous receiver runs last to read what is left. The initial data is the number
        // itself, so a number no receiver touches comes back unchanged, as "**9999" does below.
        context().sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Delivery happens on the main looper, so without idling here the result would still read
        // "unset".
        idle();
        return result[0];
    }

    /**
     * Returns the enabled setting PackageManager holds for a component of this package. Tests
     * compare it with ENABLED or DISABLED, so a component whose setting was never changed matches
     * neither.
     */
    static int state(String component) {
        return context().getPackageManager().getComponentEnabledSetting(new ComponentName(PKG, component));
    }

    /** The hide icon screen, from the settings row through its disclaimer. */
    static ActivityController<hideicon> hideIconScreen(Setting_Fragment settings) {
        // The settings row first shows a disclaimer, and only its positive button leads on to
        // hideicon. That activity's class is checked, then it is built from the same intent and
        // set up through create, start and resume.
        tap(settings, R.id.hide_icon_text);
        Dialog disclaimer = dialog();
        press(disclaimer, DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted();
        assertEquals(hideicon.class.getName(), next.getComponent().getClassName());
        ActivityController<hideicon> screen = Robolectric.buildActivity(hideicon.class, next);
        return screen.setup();
    }

    @Test
    public void fakePinOpensTheDecoyVaultAndTheRealPinTheRealOne() throws Exception {
        // Renaming the default folder in the real vault gives the two vaults different folder
        // names, which is how the last part of the test tells them apart.
        Gallery gallery = Steps.firstRun("1234");
        clickIn(folderOptions(gallery, "My Files"), R.id.folder_option_rename);
        Dialog rename = dialog();
        typeIn(rename, R.id.folder_name, "Taxes");
        press(rename, DialogInterface.BUTTON_POSITIVE);

        tap(settings(Gallery.instance), R.id.fakePin);
        Fake_pin fake = build(nextStarted(), Fake_pin.class);
        fake.findViewById(R.id.switch2).performClick();
        Dialog set = dialog();
        // 51234, which ends with the real PIN, is turned down with fakePinNotifyMsg, and the
        // dialog stays open for another try.
        typeIn(set, R.id.pass, "51234");
        typeIn(set, R.id.confirmpass, "51234");
        press(set, DialogInterface.BUTTON_POSITIVE);
        assertEquals(fake.getString(R.string.fakePinNotifyMsg), String.valueOf(errorOf(set, R.id.pass)));
        // 7777 is accepted: the dialog closes and FAKEPINGALLERY records the fake PIN as on.
        typeIn(set, R.id.pass, "7777");
        typeIn(set, R.id.confirmpass, "7777");
        press(set, DialogInterface.BUTTON_POSITIVE);
        assertFalse(set.isShowing());
        assertTrue(context().getSharedPreferences("FAKEPINGALLERY", 0).getBoolean("on", false));

        // The fake PIN sets loginvia to "dub" and shows the untouched My Files but not Taxes. The
        // real PIN then sets "ori" and shows Taxes, so each PIN reaches its own set of folders.
        Gallery decoy = unlock("7777");
        assertEquals("dub", BrowserApp.loginvia);
        assertNotNull(folderCell(decoy, "My Files"));
        assertNull(folderCell(decoy, "Taxes"));

        Gallery real = unlock("1234");
        assertEquals("ori", BrowserApp.loginvia);
        assertNotNull(folderCell(real, "Taxes"));
        assertNull(folderCell(real, "My Files"));
    }

    @Test
    public void dialingStarStarPinOpensTheLockScreenOtherNumbersAreCalled() throws Exception {
        // Both call permissions are granted before the screen opens, yet the label below still
        // reads permission_txt until a dial code has worked.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.WRITE_CALL_LOG);
        ActivityController<hideicon> screen = hideIconScreen(settings(Steps.firstRun("1234")));
        TextView dialStep = screen.get().findViewById(R.id.locker_text);
        assertEquals(screen.get().getString(R.string.permission_txt), dialStep.getText().toString());
        // The console button hands over to the phone's dialer with ACTION_DIAL.
        Steps.click(screen.get(), R.id.console);
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

        // A number other than ** plus the PIN is left as dialled and starts nothing. **1234 comes
        // back null, so that call is dropped and the lock screen starts instead.
        assertEquals("**9999", dial("**9999"));
        assertNull(nextStarted());
        assertNull(dial("**1234"));
        assertEquals(lockscreecover.class.getName(), nextStarted().getComponent().getClassName());

        // After a pause and resume, the same label reads permission_allow.
        screen.pause().resume();
        assertEquals(screen.get().getString(R.string.permission_allow), dialStep.getText().toString());
    }

    @Test
    public void hidingTheIconDisablesTheLauncherEntryOnceSetUpAndShowingRestoresIt() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        ActivityController<hideicon> screen = hideIconScreen(settings);
        SwitchCompat toggle = screen.get().findViewById(R.id.toggle);
        // Turning hiding on before the three steps are done leaves the switch off and shows
        // complete_warning instead.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertEquals(screen.get().getString(R.string.complete_warning), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // the three steps: dial the code, open the app from its web page, open it from Manage space
        assertNull(dial("**1234"));
        // The help button's web page intent resolves to ExternalBrowser inside this app. It is
        // then built with that intent pinned to its class, and it forwards to the lock screen.
        Steps.click(screen.get(), R.id.help);
        Intent page = nextStarted();
        ResolveInfo handler = context().getPackageManager().resolveActivity(page, 0);
        assertEquals(ExternalBrowser.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(ExternalBrowser.class, new Intent(page).setClassName(PKG, handler.activityInfo.name)).setup();
        assertEquals(lockscreecover.class.getName(), nextStarted().getComponent().getClassName());
        // Opening managespace is the third step, and the pause and resume let the hideicon screen
        // see all three as done.
        Robolectric.buildActivity(managespace.class).setup();
        screen.pause().resume();

        // Now the switch turns on. Privacy_Policy is disabled while ExternalBrowser stays enabled,
        // which keeps the web page route to the lock screen open.
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(Privacy_Policy.class.getName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(ExternalBrowser.class.getName()));
        // onResume is called by hand so the settings row shows on. The icon chooser is then
        // refused with a toast while the icon is hidden.
        settings.onResume();
        assertEquals(settings.getString(R.string.on), ((TextView) settings.getView().findViewById(R.id.hide_icon_btn)).getText().toString());
        tap(settings, R.id.iconLabel);
        assertEquals("Please disable Hide Icon & try again", ShadowToast.getTextOfLatestToast());

        // Turning hiding off enables Privacy_Policy again.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(Privacy_Policy.class.getName()));
    }

    @Test
    public void iconChooserEnablesTheChosenLauncherAlias() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        tap(settings, R.id.iconLabel);
        Dialog chooser = dialog();
        GridView icons = chooser.findViewById(R.id.gridlayout);
        // The cell for position 2 is taken straight from the adapter and clicked, which chooses
        // the third icon. The dialog closes only some time later, hence the wait.
        icons.getAdapter().getView(2, null, icons).performClick();
        Steps.waitFor(() -> !chooser.isShowing());

        // Position 2 is saved under ICON/pos and enables the alias MainActivity2. The other four
        // aliases and Privacy_Policy are disabled, and the settings row shows the flex drawable.
        assertEquals(2, context().getSharedPreferences("ICON", 0).getInt("pos", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(PKG + ".MainActivity2"));
        for (String other : new String[]{".MainActivity1", ".MainActivity3", ".MainActivity4", ".MainActivity5"}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(PKG + other));
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(Privacy_Policy.class.getName()));
        ImageView shown = settings.getView().findViewById(R.id.iconImage);
        assertEquals(R.drawable.flex, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fakeCrashCoversTheLockScreenOnceTriedAndTurnedOn() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        tap(settings, R.id.fakeLayout);
        ActivityController<Fake_Crash> screen = Robolectric.buildActivity(Fake_Crash.class, nextStarted()).setup();
        SwitchCompat toggle = screen.get().findViewById(R.id.fake_crash_switch);
        toggle.performClick();
        assertFalse(toggle.isChecked()); // to be tried first
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // Trying the fake crash opens lockscreecover with the crash dialog over it. A long press
        // on the dialog's positive button dismisses it and leaves the PIN entry usable, and 1234
        // then opens Gallery.
        Steps.click(screen.get(), R.id.fakecrash_button);
        lockscreecover tried = build(nextStarted(), lockscreecover.class);
        Dialog crash = dialog();
        assertTrue(crash.isShowing());
        ((android.support.v7.app.AlertDialog) crash).getButton(DialogInterface.BUTTON_POSITIVE).performLongClick();
        assertFalse(crash.isShowing());
        enter(tried, "1234");
        assertEquals(Gallery.class.getName(), nextStarted().getComponent().getClassName());

        // Back on the screen, turning the switch on without the account flag starts Fb_Share, and
        // the switch is still unchecked after returning.
        screen.pause().resume();
        toggle.performClick(); // unpaid: the Facebook share unlocks it
        assertEquals(Fb_Share.class.getName(), nextStarted().getComponent().getClassName());
        screen.pause().resume();
        assertFalse(toggle.isChecked());

        // Setting ismobile to yes in the account preferences lets the switch turn on here. The
        // choice is saved as fake=yes in the fake_crash preferences.
        context().getSharedPreferences(context().getString(R.string.account), 0).edit().putString("ismobile", "yes").commit();
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertEquals("yes", context().getSharedPreferences(context().getString(R.string.fake_crash), 0).getString("fake", ""));

        // With fake crash on, the next lock screen opens behind the crash dialog. A plain press of
        // its positive button finishes the lock screen, unlike the long press used above.
        lockscreecover lock = lockScreen();
        crash = dialog();
        assertTrue(crash.isShowing());
        press(crash, DialogInterface.BUTTON_POSITIVE);
        assertTrue(lock.isFinishing());
    }
}

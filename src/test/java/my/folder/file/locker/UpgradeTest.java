/*
 * Robolectric tests of the upgrade screen and of the share-to-unlock screen, both run after a full
 * first-run set-up. With no billing store present, these tests assert only that nothing gets
 * marked as paid. That state is read back from the userpref preferences through paid.
 * Share-to-unlock keeps its progress in the "count" value of the "share" preferences. A fake
 * WhatsApp entry is registered with the package manager so that the share intent can resolve.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade screen (billing with no store: never paid) and share-to-unlock. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Gallery's settings tab, then its "subscriptions" row: the upgrade screen. */
    static Inapppurchase openUpgrade() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        // Selects the settings tab on Gallery's tabLayout field, then taps the subscriptions row
        // on each Setting_Fragment found. Steps.next then requires that the started activity is
        // Inapppurchase.
        gallery.tabLayout.getTabAt(Gallery.indexOfTab(R.string.tab_settings)).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Setting_Fragment) fragment.getView().findViewById(R.id.subscriptions).performClick();
        }
        return Steps.next(gallery, Inapppurchase.class);
    }

    static boolean paid(Inapppurchase screen) {
        SharedPreferences account = screen.getSharedPreferences(screen.getString(R.string.userpref), 0);
        // A user counts as paid only if "ismobile" or "isTablet" is "yes". Missing keys default to
        // "", which means unpaid.
        return account.getString("ismobile", "").equals("yes") || account.getString("isTablet", "").equals("yes");
    }

    @Test
    public void upgradeShowsThePlansAndAPurchaseAttemptLeavesItUnpaid() throws Exception {
        Inapppurchase screen = openUpgrade();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_not_rooted).getVisibility());
        // All four plan buttons must be visible on an unrooted device.
        for (int plan : new int[] {R.id.purchase_pro_button, R.id.btn_subscribe, R.id.btn_trial, R.id.purchase_pro_yearly_button}) {
            assertEquals(View.VISIBLE, screen.findViewById(plan).getVisibility());
        }

        Steps.click(screen, R.id.purchase_pro_button);
        Steps.click(screen, R.id.btn_subscribe);
        // Both purchase taps reach no store, so the flags stay unset and the pro button stays
        // visible.
        assertFalse(paid(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchase_pro_button).getVisibility());
    }

    @Test
    public void restoringProWhenTheStoreSaysAlreadyOwnedNeedsTheProPurchase() throws Exception {
        Inapppurchase screen = openUpgrade();
        Steps.click(screen, R.id.restore_textview);
        // the billing library's answer for "item already owned" (no store here to give it)
        screen.onBillingError(7, null);
        // Runs any work the error handler posted before the flags are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paid(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchase_pro_button).getVisibility());
    }

    static SharedPreferences shares() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share", 0);
    }

    @Test
    public void shareToUnlockCountsWhatsAppSharesAndUnlocksAtSix() throws Exception {
        // Nothing in the app opens Tabtounlock: it is started directly, behind the first run.
        Steps.firstRun("1234");
        // Makes startActivity fail when no activity resolves the intent, so the first tap, with
        // WhatsApp absent, ends in the error dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Tabtounlock screen = Robolectric.buildActivity(Tabtounlock.class).setup().get();
        Steps.click(screen, R.id.buttontwo);
        // no WhatsApp: an error, and no share is counted
        assertEquals(screen.getString(R.string.failed_open_whatsapp),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, shares().getInt("count", 0));

        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        // Registers a fake WhatsApp activity for a text/plain ACTION_SEND aimed at com.whatsapp,
        // so the share intent now resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"), whatsApp);
        for (int i = 1; i <= 6; i++) {
            screen = Robolectric.buildActivity(Tabtounlock.class).setup().get();
            // Each round builds a fresh screen, which reads the stored count. Round 1 shows "0 /
            // 6", and round 6 shows "5 / 6".
            assertEquals((i - 1) + " / 6", ((TextView) screen.findViewById(R.id.share_status_txt)).getText().toString());
            Steps.click(screen, R.id.buttontwo);
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.whatsapp", share.getPackage());
            assertEquals(screen.getString(R.string.sharecontentwhatsapp), share.getStringExtra(Intent.EXTRA_TEXT));
            // Each share sends the share text to WhatsApp and then finishes the screen.
            assertTrue(screen.isFinishing());
        }
        assertEquals(6, shares().getInt("count", 0));

        screen = Robolectric.buildActivity(Tabtounlock.class).setup().get();
        // Once the count reaches 6, the share button is hidden and the rltwoo layout is shown in
        // its place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rltwoo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buttontwo).getVisibility());
        Steps.click(screen, R.id.buttonthree);
        // Pressing buttonthree raises the count from 6 to 7 and finishes the screen.
        assertEquals(7, shares().getInt("count", 0));
        assertTrue(screen.isFinishing());
    }
}

/*
 * Drives a folder's own PIN through the vault tab's dialogs under Robolectric: setting it, opening
 * the folder with it, changing it, removing it and recovering it when forgotten. Each test starts
 * from threeFolders, which builds the Albums, My Files and Zoo folders and returns a freshly
 * unlocked Gallery. lockFolder goes through the folder's long-press options, and open taps a
 * locked folder and types into its PIN prompt. Results are read from the folders table through
 * folderColumn, from the started activity through assertOpened, and from dialog errors and toasts,
 * often again after unlockAgain to show the state was stored.
 */
package my.folder.file.locker;

import static my.folder.file.locker.VaultSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;
import example.vendor.VendorServer;
import java.io.File;
import java.net.URI;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.TextViewHolder;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A folder's own PIN (lock, open, change, remove, forgotten), from unlock. */
@RunWith(RobolectricTestRunner.class)
public class VaultFolderPinTest {

    /** Sets the folder PIN through the folder's options, as a user does. */
    static Gallery lockFolder(Gallery gallery, String folder, String pin, String confirm, String hint) {
        // Long-pressing an unlocked folder gives its options dialog; the pin entry there opens the
        // dialog whose PIN, confirm and hint fields are filled next.
        clickIn(longPress(gallery, folder), R.id.pin);
        Dialog dialog = latestDialog();
        typeIn(dialog, R.id.pin_input, pin);
        typeIn(dialog, R.id.reenter_pin, confirm);
        typeIn(dialog, R.id.folder_pin_hint, hint);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Returns current(), which reads Gallery.instance after the looper idles, instead of the
        // passed gallery, because the action may have recreated the activity.
        return current();
    }

    /** Taps the locked folder and enters the PIN: the PIN dialog, left open when it is refused. */
    static Dialog open(Gallery gallery, String folder, String pin) {
        // tap first idles past the adapters' one-second tap guard, so open can follow other taps
        // right away.
        tap(gallery, folder);
        Dialog dialog = latestDialog();
        typeIn(dialog, R.id.pin_edittext, pin);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The dialog is returned even when the PIN is refused, so callers can read its error and
        // retype into the same prompt.
        return dialog;
    }

    static void assertOpened(Gallery gallery, String folder) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each opening can be
        // asserted only once, and a later null means nothing else started.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertNotNull("the folder did not open", started);
        assertEquals(SubGallery_new.class.getName(), started.getComponent().getClassName());
        assertEquals(folder, started.getStringExtra("title"));
    }

    @Test
    public void lockAFolderWithPinAndHintOpensOnlyWithThatPin() throws Exception {
        Gallery gallery = lockFolder(threeFolders(), "Albums", "5678", "5678", "year of the trip");
        assertEquals(Constants.getLockedValue(), folderColumn("Albums", "lockedstatus"));
        assertEquals("year of the trip", folderColumn("Albums", "hint"));
        // The lp column must not hold 5678 as typed, while lockedstatus and hint hold the locked
        // value and the hint text.
        assertNotEquals("5678", folderColumn("Albums", "lp"));
        // The icon is checked by the resource id its drawable was created from, which must be the
        // locked-folder drawable.
        assertEquals(R.drawable.folder_locked, shadowOf(((TextViewHolder) cell(gallery, "Albums")).iconImage.getDrawable()).getCreatedFromResId());

        gallery = unlockAgain();
        // With 1111 the prompt shows the hint_ string, a space and the stored hint, sets Wrong Pin
        // on the field, stays showing and starts nothing.
        Dialog prompt = open(gallery, "Albums", "1111");
        assertEquals(gallery.getString(R.string.hint_) + " year of the trip", ((TextView) prompt.findViewById(R.id.pinhint)).getText().toString());
        assertEquals("Wrong Pin", String.valueOf(((EditText) prompt.findViewById(R.id.pin_edittext)).getError()));
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Retyping 5678 into the same open prompt is enough to open the folder.
        typeIn(prompt, R.id.pin_edittext, "5678");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertOpened(gallery, "Albums");
    }

    @Test
    public void inTheListTooAFolderIsLockedAndOpensOnlyWithItsPin() throws Exception {
        Gallery gallery = threeFolders();
        // In list view the rows are Gallery_listHolder views, which cell() and longPress also
        // handle, so lockFolder works unchanged.
        menu(gallery, R.id.menu_list_view);
        lockFolder(gallery, "Albums", "5678", "5678", "trip");
        assertEquals(Constants.getLockedValue(), folderColumn("Albums", "lockedstatus"));

        gallery = unlockAgain();
        Dialog prompt = open(gallery, "Albums", "1111");
        assertEquals("Wrong Pin", String.valueOf(((EditText) prompt.findViewById(R.id.pin_edittext)).getError()));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        typeIn(prompt, R.id.pin_edittext, "5678");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertOpened(gallery, "Albums");
    }

    @Test
    public void aFolderPinLikeTheAppPinOrUnconfirmedIsRefused() throws Exception {
        // A PIN of 123 confirmed as 123 is refused with the toast checked next, and the same
        // dialog stays the latest one, so it can be refilled.
        Gallery gallery = lockFolder(threeFolders(), "Albums", "123", "123", "short");
        assertEquals("Please enter different password", ShadowToast.getTextOfLatestToast());
        Dialog dialog = latestDialog();
        typeIn(dialog, R.id.pin_input, "5678");
        typeIn(dialog, R.id.reenter_pin, "5679");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A confirm field that differs (5678 against 5679) gets its own error, and lockedstatus
        // stays "empty".
        assertEquals("Confirm pin is mismatch", String.valueOf(((EditText) dialog.findViewById(R.id.reenter_pin)).getError()));
        assertEquals("empty", folderColumn("Albums", "lockedstatus"));
        // With no PIN stored, a tap opens the folder directly without any prompt.
        tap(gallery, "Albums");
        assertOpened(gallery, "Albums");

        // corrected in the same dialog, the PIN is taken
        typeIn(dialog, R.id.reenter_pin, "5678");
        // The PIN field still holds 5678 from the earlier typing, so only the confirm field needs
        // retyping.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Constants.getLockedValue(), folderColumn("Albums", "lockedstatus"));
    }

    @Test
    public void changeAndRemoveTheFolderPin() throws Exception {
        Gallery gallery = lockFolder(threeFolders(), "Albums", "5678", "5678", "trip");
        // the options of a locked folder come after its PIN
        Dialog prompt = longPress(gallery, "Albums");
        typeIn(prompt, R.id.pin_edittext, "5678");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // On a locked folder the options appear only after the PIN prompt accepts 5678; the entry
        // with id folder_option_remove_pin opens the dialog that both changes and removes the PIN.
        clickIn(latestDialog(), R.id.folder_option_remove_pin);
        Dialog manage = latestDialog();
        typeIn(manage, R.id.pin_input, "9999");
        typeIn(manage, R.id.new_pin, "2468");
        typeIn(manage, R.id.reenter_new_pin, "2468");
        typeIn(manage, R.id.new_pinhint, "even");
        press(manage, DialogInterface.BUTTON_POSITIVE);
        // A wrong current PIN (9999) is refused on the pin_input field and nothing changes; with
        // 5678 the new PIN 2468 and the hint "even" are stored.
        assertEquals("Wrong Pin", String.valueOf(((EditText) manage.findViewById(R.id.pin_input)).getError()));
        typeIn(manage, R.id.pin_input, "5678");
        press(manage, DialogInterface.BUTTON_POSITIVE);
        assertEquals("even", folderColumn("Albums", "hint"));

        gallery = unlockAgain();
        Dialog refused = open(gallery, "Albums", "5678");
        assertEquals("Wrong Pin", String.valueOf(((EditText) refused.findViewById(R.id.pin_edittext)).getError()));
        // The refused prompt is dismissed so the next tap raises a fresh one.
        refused.dismiss();
        open(gallery, "Albums", "2468");
        assertOpened(gallery, "Albums");

        prompt = longPress(gallery, "Albums");
        typeIn(prompt, R.id.pin_edittext, "2468");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        clickIn(latestDialog(), R.id.folder_option_remove_pin);
        manage = latestDialog();
        // remove_pin_button switches the dialog to removal; the current PIN is then confirmed with
        // the negative button, and lockedstatus and lp both go back to "empty".
        clickIn(manage, R.id.remove_pin_button);
        typeIn(manage, R.id.pin_input, "2468");
        press(manage, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("empty", folderColumn("Albums", "lockedstatus"));
        assertEquals("empty", folderColumn("Albums", "lp"));

        gallery = unlockAgain();
        tap(gallery, "Albums");
        assertOpened(gallery, "Albums");
    }

    @Test
    public void aLockedFolderIsNotRecycled() throws Exception {
        Gallery gallery = lockFolder(threeFolders(), "Zoo", "5678", "5678", "zoo");
        Dialog prompt = longPress(gallery, "Zoo");
        typeIn(prompt, R.id.pin_edittext, "5678");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // For a locked folder the entry with id folder_option_move only shows a toast: recycle
        // stays "0" and both of Zoo's files remain counted.
        clickIn(latestDialog(), R.id.folder_option_move);
        assertEquals(gallery.getString(R.string.toast_cannot_move_locked_folders), ShadowToast.getTextOfLatestToast());
        assertEquals("0", folderColumn("Zoo", "recycle"));
        assertEquals(2, count("Zoo"));
    }

    @Test
    public void forgotFolderPinMailsItThroughTheServer() throws Exception {
        Gallery gallery = lockFolder(threeFolders(), "Albums", "5678", "5678", "trip");
        File outbox = new File(gallery.getCacheDir(), "outbox");
        // The server listens on the port taken from the vendor.server system property and writes
        // each message it receives as a file into outbox.
        VendorServer server = new VendorServer(URI.create(System.getProperty("vendor.server")).getPort(), outbox).start();
        try {
            tap(gallery, "Albums");
            // The neutral button of the PIN prompt starts recovery and the positive button of the
            // next dialog confirms it.
            press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            // Waits until the outbox holds exactly one file before the server stops.
            Steps.waitFor(() -> outbox.list().length == 1);
        } finally {
            // Stopping in finally releases the port even when the wait fails.
            server.stop();
        }
        String mail = FileUtils.readFileToString(outbox.listFiles()[0], "UTF-8");
        assertTrue(mail, mail.startsWith("To: me@example.com"));
        // The message must name the folder in quotes and carry its PIN.
        assertTrue(mail, mail.contains("\"Albums\" is 5678"));
    }

    @Test
    public void forgotFolderPinWithoutAConnectionSaysSo() throws Exception {
        Gallery gallery = lockFolder(threeFolders(), "Albums", "5678", "5678", "trip");
        // A null active network makes the app see no connection, so recovery only toasts
        // no_internet and leaves the PIN prompt showing.
        shadowOf((ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(gallery, "Albums");
        Dialog prompt = latestDialog();
        press(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(gallery.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
    }
}

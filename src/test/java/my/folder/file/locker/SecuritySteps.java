package my.folder.file.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.scottyab.aescrypt.AESCrypt;
import java.util.concurrent.TimeUnit;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.TextViewHolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the security settings tests: the settings tab, its dialogs and the lock screen. */
final class SecuritySteps {
    private SecuritySteps() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server stand-in on the port the app is pointed at (system property vendor.server). */
    static example.vendor.VendorServer server(java.io.File outbox) throws java.io.IOException {
        String url = System.getProperty("vendor.server");
        return new example.vendor.VendorServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)), outbox).start();
    }

    /** The one mail in the outbox, as text. */
    static String onlyMail(java.io.File outbox) throws Exception {
        Steps.waitFor(() -> outbox.list().length == 1);
        return new String(java.nio.file.Files.readAllBytes(outbox.listFiles()[0].toPath()), "UTF-8");
    }

    /** Gallery's settings tab, chosen as a tap on its tab does. */
    static Setting_Fragment settings(Gallery gallery) {
        TabLayout tabs = gallery.findViewById(R.id.gallery_tabs);
        tabs.getTabAt(Gallery.indexOfTab(R.string.tab_settings)).select();
        idle();
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Setting_Fragment) return (Setting_Fragment) fragment;
        }
        throw new AssertionError("no settings tab");
    }

    /** A tap on a row of the settings tab. */
    static void tap(Setting_Fragment settings, int id) {
        settings.getView().findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static void typeIn(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static CharSequence errorOf(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getError();
    }

    /** Presses a button of an alert dialog (DialogInterface.BUTTON_...), support or platform. */
    static void press(Dialog dialog, int which) {
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    /** The lock screen as the launcher opens it after the first run. */
    static lockscreecover lockScreen() {
        return Robolectric.buildActivity(lockscreecover.class).setup().get();
    }

    /** Types the PIN on the lock screen's keys (found by the digit they show) and presses OK. */
    static void enter(lockscreecover lock, String pin) {
        for (char digit : pin.toCharArray()) {
            for (int id : lockscreecover.KEY_IDS) {
                TextView key = lock.findViewById(id);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                    break;
                }
            }
        }
        Steps.click(lock, R.id.key_ok);
    }

    /** Whether the PIN opens the vault: a new lock screen, the PIN, and Gallery started or not. */
    static boolean opens(String pin) {
        lockscreecover lock = lockScreen();
        enter(lock, pin);
        Intent next = shadowOf(lock).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(Gallery.class.getName());
    }

    /** Unlocks with the PIN and returns the Gallery it opens. */
    static Gallery unlock(String pin) {
        lockscreecover lock = lockScreen();
        enter(lock, pin);
        Gallery gallery = Steps.next(lock, Gallery.class);
        idle();
        return gallery;
    }

    /** The activity the app started last, from any context (screens, receivers, services); earlier ones are dropped. */
    static Intent nextStarted() {
        Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Robolectric hands the started activities out latest first
        }
        return latest;
    }

    /** A column of the account row (trash), decrypted with the app's key. */
    static String account(int column) throws Exception {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from trash", null);
        cursor.moveToFirst();
        String cipher = cursor.getString(column);
        cursor.close();
        database.close();
        BaseEncryption encryption = new BaseEncryption();
        return AESCrypt.decrypt(encryption.decodeAndSave(context(), encryption.buildEncryptedKey(context())), cipher);
    }

    static int rows(String query) {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    /** The vault tab's folder cell of the given name (grid view), laid out as on a screen. */
    static TextViewHolder folderCell(Gallery gallery, String folder) {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // the adapters ignore taps in their first second
        RecyclerView view = gallery.findViewById(R.id.recyclerView);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        for (int i = 0; i < view.getChildCount(); i++) {
            TextViewHolder holder = (TextViewHolder) view.getChildViewHolder(view.getChildAt(i));
            if (holder.titleText.getText().toString().equals(folder)) return holder;
        }
        return null;
    }

    /** The options of a vault folder, as its cell's action button opens them. */
    static Dialog folderOptions(Gallery gallery, String folder) {
        folderCell(gallery, folder).actionButton.performClick();
        return dialog();
    }

    static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent intent, Class<T> type) {
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

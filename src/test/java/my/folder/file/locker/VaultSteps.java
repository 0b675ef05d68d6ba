package my.folder.file.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.Gallery_listHolder;
import my.folder.file.locker.util.TextViewHolder;
import my.folder.file.locker.util.VaultFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the vault tab tests: a vault with folders of real files, and the tab's views. */
final class VaultSteps {
    private VaultSteps() {}

    static final String PIN = "1234";

    /** The bytes of each device file as it was made, by name. */
    static final java.util.Map<String, byte[]> originals = new java.util.HashMap<>();

    /**
     * A first run to Gallery, with the device storage pinned to the vault's tree and memory enough
     * for the app to encrypt images (a host has no device RAM figure).
     */
    static Gallery firstRun() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.rootDir).getParentFile().toPath());
        context().getSharedPreferences("RAM", 0).edit().putLong("rmemory", 4L << 30).commit();
        return Steps.firstRun(PIN);
    }

    /**
     * Three folders holding files, as a new user gets them: "My Files" (written by the vault tab on
     * the first run) and two more whose rows are inserted as the app inserts its own folders
     * (WhatsappImage, FromshareActivity); the files are real device files hidden by the app's own
     * hiding code (Folder_lock.lockFile, what its lock task runs per file, with the folder chosen
     * as its folder chooser stores it). Albums: 3 files, My Files: 1, Zoo: 2. Returns the Gallery
     * of a new unlock.
     */
    static Gallery threeFolders() throws Exception {
        firstRun();
        addFolder("Albums");
        addFolder("Zoo");
        hide("Albums", image("a1.jpg"), image("a2.jpg"), document("a3.txt"));
        hide("My Files", image("m1.jpg"));
        hide("Zoo", document("z1.txt"), image("z2.jpg"));
        return unlockAgain();
    }

    static void addFolder(String name) {
        SQLiteDatabase database = Constants.openDatabase();
        database.execSQL("INSERT INTO " + Constants.getFoldersTableName()
                + " VALUES(?,'111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN')", new Object[]{name});
        database.close();
    }

    static void hide(String folder, File... files) throws Exception {
        Context context = context();
        context.getSharedPreferences(context.getString(R.string.folder_pref), 0).edit()
                .putString(Constants.folderNameColumn, folder).putInt("itemcount", Integer.valueOf(folderColumn(folder, "filecount"))).commit();
        new File(Constants.getStorageRootDir()).mkdirs();
        SQLiteDatabase database = Constants.openDatabase();
        for (File file : files) {
            Folder_lock.lockFile(context, database, file, null, new ArrayList<String>());
        }
        database.close();
    }

    /** A small real JPEG in the device's DCIM folder. */
    static File image(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(name.hashCode() | 0xFF000000);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        originals.put(name, org.apache.commons.io.FileUtils.readFileToByteArray(file));
        return file;
    }

    static File document(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Documents/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(("notes of " + name).getBytes("UTF-8"));
        out.close();
        originals.put(name, org.apache.commons.io.FileUtils.readFileToByteArray(file));
        return file;
    }

    /** Leaves the app and unlocks it again with the PIN: the new Gallery. */
    static Gallery unlockAgain() {
        lockscreecover lock = Robolectric.buildActivity(lockscreecover.class).setup().get();
        for (int key : new int[] {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4}) Steps.click(lock, key);
        Steps.click(lock, R.id.key_ok);
        Gallery gallery = Steps.next(lock, Gallery.class);
        idle();
        return gallery;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the adapters' one-second tap guard pass. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    static VaultFragment vault(Gallery gallery) {
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VaultFragment) return (VaultFragment) fragment;
        }
        throw new AssertionError("no vault tab");
    }

    static RecyclerView folderView(Gallery gallery) {
        idle();
        RecyclerView view = vault(gallery).getView().findViewById(R.id.recyclerView);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    /** What the tab shows, in order: "name=count" per folder cell (grid) or row (list). */
    static List<String> shown(Gallery gallery) {
        RecyclerView view = folderView(gallery);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(i));
            if (holder instanceof TextViewHolder) {
                cells.add(((TextViewHolder) holder).titleText.getText() + "=" + ((TextViewHolder) holder).countText.getText());
            } else {
                Gallery_listHolder row = (Gallery_listHolder) holder;
                cells.add(row.dateText.getText() + "=" + row.titleText.getText());
            }
        }
        return cells;
    }

    /** The holder of the folder's cell or row. */
    static RecyclerView.ViewHolder cell(Gallery gallery, String folder) {
        RecyclerView view = folderView(gallery);
        for (int i = 0; i < view.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(i));
            CharSequence name = holder instanceof TextViewHolder ? ((TextViewHolder) holder).titleText.getText()
                    : ((Gallery_listHolder) holder).dateText.getText();
            if (name.toString().equals(folder)) return holder;
        }
        throw new AssertionError("no cell for " + folder + " in " + shown(gallery));
    }

    /** Long press on a folder's cell or row: its options (or its PIN prompt when it is locked). */
    static Dialog longPress(Gallery gallery, String folder) {
        RecyclerView.ViewHolder holder = cell(gallery, folder);
        (holder instanceof TextViewHolder ? ((TextViewHolder) holder).container : ((Gallery_listHolder) holder).rootView).performLongClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on the folder's cell or row, past the tap guard. */
    static void tap(Gallery gallery, String folder) {
        later();
        RecyclerView.ViewHolder holder = cell(gallery, folder);
        (holder instanceof TextViewHolder ? ((TextViewHolder) holder).container : ((Gallery_listHolder) holder).rootView).performClick();
        idle();
    }

    /** Picks the item of the host's options menu, as a tap on it in the toolbar's overflow does. */
    static void menu(Gallery gallery, int id) {
        idle();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void typeIn(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Presses one of an alert dialog's buttons (DialogInterface.BUTTON_...). */
    static void press(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** Taps the entry of an alert dialog's list that reads label. */
    static void choose(Dialog dialog, String label) {
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The Gallery shown after an action recreated it (recreate() makes a new instance). */
    static Gallery current() {
        idle();
        return Gallery.instance;
    }

    /** One column of the folder's row. */
    static String folderColumn(String folder, String column) {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select " + column + " from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folder});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        database.close();
        return value;
    }

    /** Where the app keeps the hidden file that came from the device file of this name. */
    static String filePath(String name) {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select encryptpath from " + Constants.getFilesTableName() + " where name=?", new String[]{name});
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        database.close();
        return path;
    }

    /** How many non-recycled file rows the folder holds. */
    static int count(String folder) {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{folder});
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }
}

package my.folder.file.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers: a vault folder holding real files, opened from the vault tab. */
final class ViewerSteps {
    private ViewerSteps() {}

    /** The folder the vault tab makes on the first run. */
    static final String FOLDER = "My Files";

    /**
     * The first run with the device storage pinned to the vault's tree (Constants' paths are
     * static), emptied of what earlier tests left, and enough memory for images to be stored
     * encrypted (the host reports none).
     */
    static Gallery firstRun() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(device("").toPath());
        device("").mkdirs();
        FileUtils.cleanDirectory(device(""));
        Gallery gallery = Steps.firstRun("1234");
        RuntimeEnvironment.getApplication().getSharedPreferences("RAM", 0).edit().putLong("rmemory", 4L << 30).commit();
        return gallery;
    }

    static File device(String path) {
        return new File(new File(Constants.rootDir).getParentFile(), path);
    }

    /** A JPEG of the given size and colour on the device. */
    static File photo(String path, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = device(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static File bytes(String path, String content) throws Exception {
        File file = device(path);
        FileUtils.writeStringToFile(file, content);
        return file;
    }

    /**
     * Hides a device file into FOLDER the way the first commit's share import (FromshareActivity)
     * does: moved into the vault under "seconds-8digits_base64(ext+G)" (+ the encryption suffix for
     * an image) and its storage code, a files row, then the header written (restoreEncryptedFile)
     * for an image; the folder's count follows. moveDate orders the folder (newest first).
     */
    static File hide(File source, String code, String mime, long moveDate) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String ext = MimeTypes.getFileExtension(source.getName());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder sb = new StringBuilder(String.valueOf(10000000 + (int) (Math.random() * 89999999)));
        sb.append("_" + Base64.encodeToString((ext + "G").getBytes(), Base64.DEFAULT).trim());
        boolean image = mime.startsWith("ima") && source.length() < Constants.maxFileSize && Constants.hasEnoughRam(app);
        if (image) sb.append(Constants.encryptSuffix);
        File destination = new File(Constants.getStorageRootDir() + "/" + time + "-" + sb + code);
        FileUtils.moveFile(source, destination);
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                new Object[]{source.getName(), time + "-" + sb, source.getPath(), destination.getPath(), ext, mime, FOLDER,
                        String.valueOf(destination.length()), String.valueOf(moveDate), String.valueOf(moveDate)});
        if (image) new Constants().restoreEncryptedFile(app, destination);
        ContentValues count = new ContentValues();
        count.put(Constants.fileCountColumn, String.valueOf(android.database.DatabaseUtils.queryNumEntries(db, Constants.getFilesTableName(), "foldergroup=? and recycle='0'", new String[]{FOLDER})));
        db.update(Constants.getFoldersTableName(), count, "foldername=?", new String[]{FOLDER});
        db.close();
        return destination;
    }

    /**
     * Three photos (a wide blue, a square red, a tall green one), a video and a document in FOLDER,
     * listed in this order (newest first); returns their stored files.
     */
    static File[] fillFolder() throws Exception {
        long now = System.currentTimeMillis();
        return new File[]{
                hide(photo("DCIM/Camera/beach.jpg", 80, 40, Color.BLUE), ".lj", "image/jpeg", now),
                hide(photo("DCIM/Camera/city.jpg", 60, 60, Color.RED), ".lj", "image/jpeg", now - 1000),
                hide(photo("DCIM/Camera/forest.jpg", 40, 80, Color.GREEN), ".lj", "image/jpeg", now - 2000),
                hide(bytes("Movies/clip.mp4", "not really a movie"), ".ip", "video/mp4", now - 3000),
                hide(bytes("Documents/notes.pdf", "%PDF-1.4 notes"), ".oo", "application/pdf", now - 4000)};
    }

    /** The next activity the given one started, created and resumed (its controller, to pause it). */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("did not start " + expected.getName() + ": " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The first run, the folder filled, then the folder tapped in Gallery's vault tab. */
    static ActivityController<SubGallery_new> openFilledFolder() throws Exception {
        Gallery gallery = firstRun();
        fillFolder();
        return openFolder(gallery);
    }

    /** Taps the folder in Gallery's vault tab and returns the folder screen it opens. */
    static ActivityController<SubGallery_new> openFolder(Gallery gallery) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView folders = gallery.findViewById(R.id.recyclerView);
        View row = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (findText(folders.getChildAt(i), FOLDER) != null) row = folders.getChildAt(i);
        }
        if (row == null) throw new AssertionError("no folder " + FOLDER + " in the vault tab");
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(gallery, SubGallery_new.class);
    }

    /** Taps the file at the position in the folder's grid and returns the viewer it opens. */
    static ActivityController<SubGallery> openFile(SubGallery_new folder, int position) {
        RecyclerView grid = folder.findViewById(R.id.subgallery_recycler);
        grid.getChildAt(position).findViewById(R.id.subgallery_thumbnail).performClick();
        return next(folder, SubGallery.class);
    }

    /** The image view of the page the viewer shows. */
    static ImageView shownImage(SubGallery viewer) {
        ViewPager pager = viewer.findViewById(R.id.container);
        Fragment page = (Fragment) viewer.adapter.instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.fullimage);
    }

    /** The shown page's image once it is decoded (the viewer decrypts and loads it off the main thread). */
    static Bitmap shownBitmap(SubGallery viewer) throws Exception {
        Steps.waitFor(() -> shownImage(viewer).getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) shownImage(viewer).getDrawable()).getBitmap();
    }

    /** Drags the pager a page to the left, as a finger does, and lets it settle. */
    static void swipeToNext(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        pager.endFakeDrag();
        for (int i = 0; i < 200 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll(); // what each drawn frame does on a device
        }
    }

    /** Runs what the main thread has to do, frames included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The picture a view shows, drawn into a bitmap. */
    static Bitmap picture(ImageView view) {
        android.graphics.drawable.Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        // Null while the latest dialog is another kind (a progress dialog of a background task).
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with the given title in the popup menu shown last (a window of its own). */
    @SuppressWarnings("unchecked")
    static void tapPopupItem(String title) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(global));
        Collections.reverse(roots);
        for (View root : roots) {
            ListView list = findList(root);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup row " + title);
    }

    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows of FOLDER in the files table: name, stored path, recycle flag. */
    static List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select name, encryptpath, recycle, path from filesinfo where foldergroup=? order by ID", new String[]{FOLDER});
        while (cursor.moveToNext()) rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
        cursor.close();
        db.close();
        return rows;
    }

    /** FOLDER's file count in the folders table. */
    static String folderCount() {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select filecount from foldersinfo where foldername=?", new String[]{FOLDER});
        cursor.moveToNext();
        String count = cursor.getString(0);
        cursor.close();
        db.close();
        return count;
    }

    /** The header that marks (and locks) a stored image: drawable/enc. */
    static byte[] header() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.enc)) {
            return IOUtils.toByteArray(in);
        }
    }

    static boolean startsWith(File file, byte[] prefix) throws Exception {
        byte[] content = FileUtils.readFileToByteArray(file);
        return content.length >= prefix.length && Arrays.equals(Arrays.copyOf(content, prefix.length), prefix);
    }

    /** A JPEG's first bytes: a plain, viewable image. */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    /** The colour at the middle of an image, for an image that is one colour (JPEG keeps it close). */
    static boolean hasColor(Bitmap bitmap, int color) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) < 30 && Math.abs(Color.green(pixel) - Color.green(color)) < 30
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 30;
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

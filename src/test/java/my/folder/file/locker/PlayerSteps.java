package my.folder.file.locker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Helpers of the player and recycle-bin tests: hidden files, opened as a user does. */
final class PlayerSteps {
    private PlayerSteps() {}

    /** The folder the vault tab makes on the first run. */
    static final String FOLDER = "My Files";

    /** The first run, with the device storage pinned to the vault's tree (Constants' paths are static). */
    static Gallery firstRun() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.rootDir).getParentFile().toPath());
        Video_Player.repeatMode = 0; // as in a new process
        return Steps.firstRun("1234");
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A file with the given bytes on the device. */
    static File deviceFile(String path, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        FileUtils.writeByteArrayToFile(file, content);
        return file;
    }

    /** A mono 8 kHz 16-bit WAV of the given length (silence). */
    static byte[] wav(int millis) throws Exception {
        int data = 8000 * 2 * millis / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes("US-ASCII"));
        le(out, 36 + data, 4);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 16000, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.write("data".getBytes("US-ASCII"));
        le(out, data, 4);
        out.write(new byte[data]);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    /**
     * Hides a device file into FOLDER with the app's own per-file lock (Folder_lock.lockFile, what
     * its lock task runs, with the folder stored as the folder chooser stores it) and returns the
     * stored path. The clock moves on a second after each, so the folder lists the newest first.
     */
    static String hide(File source) throws Exception {
        Context context = context();
        SQLiteDatabase db = Constants.openDatabase();
        Cursor folder = db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[] {FOLDER});
        folder.moveToFirst();
        context.getSharedPreferences(context.getString(R.string.folder_pref), 0).edit()
                .putString(Constants.folderNameColumn, FOLDER).putInt("itemcount", Integer.parseInt(folder.getString(5))).commit();
        folder.close();
        new File(Constants.getStorageRootDir()).mkdirs();
        Folder_lock.lockFile(context, db, source, null, new ArrayList<String>());
        Cursor row = db.rawQuery("select encryptpath from " + Constants.getFilesTableName() + " where path=?", new String[] {source.getPath()});
        row.moveToFirst();
        String stored = row.getString(0);
        row.close();
        db.close();
        idle(1000);
        return stored;
    }

    /** Robolectric's MediaPlayer decodes nothing: it is told how long the stored file plays (device feature). */
    static void playable(String stored, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Taps the folder in Gallery's vault tab and returns the folder screen it opens. */
    static SubGallery_new openFolder(Gallery gallery) throws Exception {
        idle(2000);
        RecyclerView folders = gallery.findViewById(R.id.recyclerView);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (findText(folders.getChildAt(i), FOLDER) != null) {
                folders.getChildAt(i).performClick();
                idle(0);
                return Steps.next(gallery, SubGallery_new.class);
            }
        }
        throw new AssertionError("no folder " + FOLDER + " in the vault tab");
    }

    /** Taps the cell of this stored file in the folder screen and returns the viewer it opens. */
    static SubGallery openFile(SubGallery_new folder, String stored) throws Exception {
        idle(2000);
        RecyclerView files = folder.findViewById(R.id.subgallery_recycler);
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 480, 2000);
        int position = folder.currentPaths.indexOf(stored);
        if (position < 0) throw new AssertionError("no file " + stored + " in the folder");
        files.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subgallery_thumbnail).performClick();
        idle(0);
        return Steps.next(folder, SubGallery.class);
    }

    /** The viewer's play button: the player it opens, once its file is prepared. */
    static Video_Player play(SubGallery viewer) throws Exception {
        Steps.click(viewer, R.id.runslide);
        Video_Player player = Steps.next(viewer, Video_Player.class);
        idle(0);
        return player;
    }

    /** From the vault tab to the player, on this stored file of FOLDER. */
    static Video_Player open(Gallery gallery, String stored) throws Exception {
        return play(openFile(openFolder(gallery), stored));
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

    static String text(android.app.Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}

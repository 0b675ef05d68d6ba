package my.folder.file.locker.Services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import my.folder.file.locker.MimeTypes;
import my.folder.file.locker.Values.Constants;

import org.apache.commons.io.FileUtils;

/**
 * WhatsApp auto-lock for photos. While "WhatsApp" status is "yes" and "photos" is not "no", each
 * file that WhatsApp saves in its image folders is moved into the vault folder 'From Whatsapp',
 * the way the lockers do it: a vault name under the storage root, a files-table row, the
 * drawable/enc header on an image, and the folder's count and cover. It looks again after the
 * "delay" setting ("value" 0 seconds, 1 minutes, 2 hours; "val" 1, 5, 10 or 30 of them) and, with
 * "Schedule" on, only moves files between its "start" and "end" ("H:M"). WhatsappVideo and
 * WhatsappDocuement do the same for their folders.
 */
public class WhatsappImage extends Service {

    /** Cleared by the settings screen to stop the service at its next look. */
    public static boolean running = false;

    static final String FOLDER_NAME = "From Whatsapp";
    static final String MEDIA_DIR = "/WhatsApp/Media/";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable lookAgain = new Runnable() {
        @Override
        public void run() {
            lockNewMedia();
        }
    };

    /** The "WhatsApp" key of this type, its folders under WhatsApp/Media and its kind. */
    String typeKey() {
        return "photos";
    }

    String[] mediaFolders() {
        return new String[]{"WhatsApp Images", "WhatsApp Animated Gifs"};
    }

    String kind() {
        return Constants.imageType;
    }

    boolean isRunning() {
        return running;
    }

    void setRunning(boolean value) {
        running = value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(lookAgain);
        if (!isEnabled(this, typeKey())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        setRunning(true);
        handler.post(lookAgain);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(lookAgain);
        setRunning(false);
        super.onDestroy();
    }

    /** Moves the files found now, then looks again after the delay; stops once switched off. */
    void lockNewMedia() {
        if (!isRunning() || !isEnabled(this, typeKey())) {
            stopSelf();
            return;
        }
        if (insideSchedule(this, Calendar.getInstance())) {
            for (String folder : mediaFolders()) {
                File[] files = new File(Environment.getExternalStorageDirectory() + MEDIA_DIR + folder).listFiles();
                if (files == null) {
                    continue;
                }
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isFile() && !file.getName().startsWith(".") && file.length() != 0) {
                        try {
                            lockFile(this, file, kind());
                        } catch (Exception e) {
                            Log.e("WhatsApp lock failed", file.getPath() + " " + e);
                        }
                    }
                }
            }
        }
        handler.postDelayed(lookAgain, delayMillis(this));
    }

    /** The master switch is "yes" and this type is not switched off (unset counts as on). */
    static boolean isEnabled(Context context, String typeKey) {
        SharedPreferences prefs = context.getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
        return prefs.getString("status", "").equals("yes") && !prefs.getString(typeKey, "").equals("no");
    }

    /** With "Schedule" on, whether now lies between start and end; a window may pass midnight. */
    static boolean insideSchedule(Context context, Calendar now) {
        SharedPreferences prefs = context.getSharedPreferences("Schedule", Context.MODE_PRIVATE);
        if (!prefs.getString("schedule", "").equals("on")) {
            return true;
        }
        try {
            String[] start = prefs.getString("start", "").split(":");
            String[] end = prefs.getString("end", "").split(":");
            int from = Integer.valueOf(start[0]) * 60 + Integer.valueOf(start[1]);
            int to = Integer.valueOf(end[0]) * 60 + Integer.valueOf(end[1]);
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            return from <= to ? minute >= from && minute <= to : minute >= from || minute <= to;
        } catch (Exception e) {
            return true;
        }
    }

    /** The "delay" setting in milliseconds: 1, 5, 10 or 30 seconds, minutes or hours. */
    static long delayMillis(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("delay", Context.MODE_PRIVATE);
        long[] units = {1000L, 60000L, 3600000L};
        int[] amounts = {1, 5, 10, 30};
        return units[Math.min(Math.max(prefs.getInt("value", 0), 0), 2)] * amounts[Math.min(Math.max(prefs.getInt("val", 0), 0), 3)];
    }

    /**
     * Moves one file into the vault and lists it in 'From Whatsapp' (main tables, created when
     * missing). The stored name is the time in seconds, a dash, eight random digits from 1-9, the
     * encryption marker for an encrypted image, then the short extension code from MimeTypes.
     */
    static void lockFile(Context context, File source, String kind) throws IOException {
        MimeTypes mimeTypes = new MimeTypes();
        String extension = MimeTypes.getFileExtension(source.getName());
        String code;
        String mimeType;
        if (Constants.imageType.equals(kind)) {
            code = mimeTypes.getImageExtension(source);
            mimeType = "image/" + extension;
        } else if (Constants.videoType.equals(kind)) {
            code = mimeTypes.getVideoExtension(source);
            mimeType = "video/" + extension;
        } else {
            code = mimeTypes.getTempExtension(source);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (mimeType == null) {
                mimeType = extension.toLowerCase();
            }
        }
        boolean encrypt = Constants.imageType.equals(kind) && !code.equals(".lg")
                && source.length() < Constants.maxFileSize && Constants.hasEnoughRam(context);

        String timeName = String.valueOf(new Date().getTime() / 1000L);
        char[] chars = "123456789".toCharArray();
        StringBuilder randomName = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            randomName.append(chars[random.nextInt(chars.length)]);
        }
        if (encrypt) {
            randomName.append(Constants.encryptSuffix);
        }
        new File(Constants.getStorageRootDir()).mkdirs();
        File destination = new File(Constants.getStorageRootDir() + "/" + timeName + "-" + randomName + code);
        SQLiteDatabase database = Constants.openDatabase();
        try {
            FileUtils.moveFile(source, destination);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(source)));
            Cursor folder = database.rawQuery("select * from foldersinfo where foldername=?", new String[]{FOLDER_NAME});
            if (folder.getCount() == 0) {
                database.execSQL("INSERT INTO foldersinfo VALUES(?,'111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN')", new Object[]{FOLDER_NAME});
            }
            folder.close();
            database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                    new Object[]{source.getName(), timeName + "-" + randomName, source.getPath(),
                            destination.getPath(), extension, mimeType, FOLDER_NAME,
                            String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()),
                            String.valueOf(System.currentTimeMillis())});
            // The header is written after the row exists, because a failed encryption renames the
            // file back to its plain name and corrects the row.
            if (encrypt) {
                new Constants().restoreEncryptedFile(context, destination);
                if (!destination.exists()) {
                    destination = new File(destination.getPath().replace(Constants.encryptSuffix + ".", "."));
                }
            }
            Cursor files = database.rawQuery("select * from filesinfo where foldergroup=? and recycle='0'", new String[]{FOLDER_NAME});
            Cursor cover = database.rawQuery("select * from foldersinfo where foldername=? and options='1'", new String[]{FOLDER_NAME});
            ContentValues values = new ContentValues();
            if (cover.getCount() == 1) {
                values.put(Constants.thumbnailPathColumn, destination.getPath());
                values.put(Constants.thumbnailTypeColumn, mimeType);
            }
            values.put(Constants.fileCountColumn, "" + files.getCount());
            values.put(Constants.recycleColumn, "0");
            files.close();
            cover.close();
            database.update("foldersinfo", values, Constants.folderNameColumn + " = ?", new String[]{FOLDER_NAME});
        } finally {
            database.close();
        }
    }
}

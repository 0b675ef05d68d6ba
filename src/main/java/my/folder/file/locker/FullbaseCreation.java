/*
 * Prepares on-disk storage by creating the root and irDir folders and an empty .nomedia file in
 * the root. Only when the splash file is missing does it create that file, open the database, set
 * its version, create the tables and reset two preference flags. The splash file therefore acts as
 * a marker, so the database setup runs once per absence of that file rather than on every
 * construction.
 */
package my.folder.file.locker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;


import java.io.File;
import java.io.IOException;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;

class FullbaseCreation {

    FullbaseCreation() {

        // mkdirs also creates missing parent folders and just returns false when the folder
        // already exists, so repeat calls do no harm.
        File rootFolder = new File(Constants.rootDir);

        rootFolder.mkdirs();
        File irDir = new File(Constants.irDir);

        irDir.mkdirs();
        // Android's media scanner skips folders holding a .nomedia file, so files here stay out of
        // media listings; createNewFile leaves an existing file untouched.
        File f = new File((Constants.rootDir) + "/.nomedia");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File sfile = new File(Constants.splashDir);

        if (!sfile.exists()) {
            try {
                sfile.createNewFile();
            } catch (IOException io) {

            }

            SQLiteDatabase mydatabase = Constants.openDatabase();
            mydatabase.setVersion(Constants.retryCount);

            // IF NOT EXISTS keeps existing tables and their rows if this block runs again after
            // the marker file is deleted.
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS filesinfo (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT, mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT,recycle TEXT,deleteddate TEXT,lastposition TEXT)");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS foldersinfo ( foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT, thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT)");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SHARE ( fromfile TEXT, tofile TEXT)");

            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS trash (ID INTEGER PRIMARY KEY, AB TEXT,CD TEXT, EF TEXT, GH TEXT, IJ TEXT, KL TEXT, MN TEXT, OP TEXT)");

            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Intruder (ID INTEGER PRIMARY KEY, name TEXT,time TEXT, location TEXT, wrongpin TEXT)");
            Constants.createTables();

            new BrowserApp();
            Context context = BrowserApp.context;
            SharedPreferences preferences=context.getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);

            // Each flag is switched off only when it is set, and an empty or missing value leaves
            // the preferences alone; commit writes synchronously, so the reset is stored before
            // the constructor returns.
            if (preferences.getString("status", "").equals("yes")) {

                SharedPreferences.Editor add = preferences.edit();
                add.putString("status", "no");
                add.commit();

            }

            Context context1 = BrowserApp.context;
            SharedPreferences fakepinStaus=context1.getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);

            if (fakepinStaus.getBoolean("on", false)) {

                SharedPreferences.Editor add = fakepinStaus.edit();
                add.putBoolean("on", false);
                add.commit();
            }

            mydatabase.close();
        }

    }
}

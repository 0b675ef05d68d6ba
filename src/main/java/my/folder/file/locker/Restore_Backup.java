package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import my.folder.file.locker.Adapter.browsingview;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Restores a backup made by the settings' backup job. Started by Browsing with the volume root
 * ("path", titled "Storage"); browsingview lists its folders and *.Fbackup files, a folder opens
 * through openFolder and a backup offers showRestoreOptions.
 *
 * A backup is a zip of the vault root's top-level files, a leading dot dropped from each name:
 * the database (".splash" as "splash") and the vault files. Restoring puts the files back into
 * the vault root and copies the backup database's folder and file rows into the current
 * database, pointed at where the files now are, so they come back on a fresh install. Rows and
 * files already in the vault are left as they are.
 */
public class Restore_Backup extends AppCompatActivity {

    /** Set while this screen is shown; browsingview's rows call it. */
    public static Restore_Backup activityInstance;
    String initialPath, currentPath;
    ListView fileList;
    TextView pathText;
    ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.applyLocale(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        setTheme(R.style.AppTheme);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        applyStatusBarTheme();
        setContentView(R.layout.activity_restore_backup);
        activityInstance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("Storage"));
        fileList = findViewById(R.id.restore_list);
        pathText = findViewById(R.id.restore_path);
        progressDialog = new ProgressDialog(this);

        initialPath = getIntent().getStringExtra("path");
        if (initialPath == null) {
            initialPath = Environment.getExternalStorageDirectory().getPath();
        }
        openFolder(initialPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityInstance = this;
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /** Lists the folders and backups of path; an unreadable folder leaves the list as it was. */
    public void openFolder(String path) {
        try {
            fileList.setAdapter(new browsingview(this, path, progressDialog));
            currentPath = path;
            pathText.setText(path);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.restor), Toast.LENGTH_SHORT).show();
        }
    }

    /** Back goes up one folder until the volume root, then leaves. */
    @Override
    public void onBackPressed() {
        if (currentPath == null || currentPath.equals(initialPath)) {
            super.onBackPressed();
        } else {
            openFolder(new File(currentPath).getParent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks before restoring the backup into the vault. */
    public void showRestoreOptions(final File backup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setTextSize(20);
        textView.setText(getString(R.string.restore));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setMessage(Constants.fromHtml(getString(R.string.restore_backup_question) + "<br><br><strong>" + backup.getName()
                + "</strong><br>" + Constants.formatFileSize(backup.length())));
        builder.setPositiveButton(getString(R.string.restore), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new RestoreTask(backup).execute();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), null);
        builder.show();
    }

    /** Restores the backup with the progress dialog up, then reports what came back. */
    class RestoreTask extends AsyncTask<Void, Void, int[]> {
        final File backup;

        RestoreTask(File backup) {
            this.backup = backup;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.restoring_files_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            BrowserApp.processisgoing = true;
        }

        @Override
        protected int[] doInBackground(Void... voids) {
            try {
                return restore(getApplicationContext(), backup);
            } catch (Exception e) {
                Log.e("Restore failed", "" + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(int[] restored) {
            BrowserApp.processisgoing = false;
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Backup.this);
            builder.setCancelable(false);
            if (restored == null) {
                builder.setMessage(getString(R.string.restore_backup_invalid));
                builder.setPositiveButton(getString(R.string.ok), null);
            } else {
                builder.setMessage(getString(R.string.restore_done) + "\n\n" + getString(R.string.restore_backup_result, restored[0], restored[1]));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(getApplicationContext(), Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                });
            }
            try {
                builder.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unzips the backup's vault files into the vault root and its database into the cache, then
     * copies the folder and file rows (main and decoy tables) into the vault database. Returns the
     * restored file and folder counts, or null when the zip holds no database.
     */
    static int[] restore(Context context, File backup) throws IOException {
        File vaultRoot = new File(Constants.getStorageRootDir());
        vaultRoot.mkdirs();
        File backupDatabase = new File(context.getCacheDir(), "restore.splash");
        backupDatabase.delete();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(backup));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = new File(entry.getName()).getName();
                if (entry.isDirectory() || name.equals("nomedia") || name.startsWith("splash-")) {
                    continue;
                }
                File target = name.equals("splash") ? backupDatabase : new File(vaultRoot, name);
                if (target != backupDatabase && target.exists()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(target);
                try {
                    IOUtils.copy(zip, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        if (!backupDatabase.exists()) {
            return null;
        }
        int[] restored = new int[2];
        SQLiteDatabase source = SQLiteDatabase.openDatabase(backupDatabase.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase database = Constants.openDatabase();
        try {
            for (String set : new String[]{"", "1"}) {
                try {
                    restored[1] += copyRows(context, source, database, "foldersinfo" + set, Constants.folderNameColumn, Constants.thumbnailPathColumn, vaultRoot);
                    restored[0] += copyRows(context, source, database, "filesinfo" + set, Constants.encryptPathColumn, Constants.encryptPathColumn, vaultRoot);
                    // Each folder counts its files outside the recycle bin.
                    database.execSQL("UPDATE foldersinfo" + set + " SET " + Constants.fileCountColumn + " = (SELECT COUNT(*) FROM filesinfo" + set
                            + " WHERE " + Constants.folderGroupColumn + " = foldersinfo" + set + "." + Constants.folderNameColumn + " AND " + Constants.recycleColumn + " = '0')");
                } catch (Exception e) {
                    Log.e("Restore table", set + " " + e);
                }
            }
        } finally {
            source.close();
            database.close();
            backupDatabase.delete();
        }
        return restored;
    }

    /**
     * Copies the rows of table that the vault database lacks, matched on keyColumn, with the
     * column pathColumn pointed into the vault root. A files row whose file is not in the vault
     * is skipped; an encrypted image gets its thumbnail cached again.
     */
    private static int copyRows(Context context, SQLiteDatabase source, SQLiteDatabase database, String table, String keyColumn, String pathColumn, File vaultRoot) {
        Cursor columnsCursor = database.rawQuery("select * from " + table + " limit 0", null);
        List<String> columns = Arrays.asList(columnsCursor.getColumnNames());
        columnsCursor.close();
        boolean filesTable = keyColumn.equals(pathColumn);
        int count = 0;
        Cursor rows = source.rawQuery("select * from " + table, null);
        while (rows.moveToNext()) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < rows.getColumnCount(); i++) {
                if (!rows.getColumnName(i).equals("ID") && columns.contains(rows.getColumnName(i))) {
                    values.put(rows.getColumnName(i), rows.getString(i));
                }
            }
            String path = values.getAsString(pathColumn);
            if (path != null && path.contains("/")) {
                path = new File(vaultRoot, new File(path).getName()).getPath();
                values.put(pathColumn, path);
            }
            if (filesTable && (path == null || !new File(path).exists())) {
                continue;
            }
            Cursor existing = database.rawQuery("select * from " + table + " where " + keyColumn + " = ?", new String[]{values.getAsString(keyColumn)});
            boolean present = existing.getCount() > 0;
            existing.close();
            if (!present) {
                database.insert(table, null, values);
                count++;
                if (filesTable && String.valueOf(values.getAsString("mimetype")).startsWith("ima")) {
                    cacheThumbnail(context, new File(path));
                }
            }
        }
        rows.close();
        return count;
    }

    /** Caches the thumbnail of an encrypted image (stem ending in the marker), as the lock does. */
    private static void cacheThumbnail(Context context, File file) {
        try {
            if (!file.getName().substring(0, file.getName().lastIndexOf(".")).endsWith(Constants.unencryptedMarker)) {
                return;
            }
            InputStream headerStream = context.getContentResolver().openInputStream(Uri.parse("android.resource://my.folder.file.locker/drawable/enc"));
            byte[] header = IOUtils.toByteArray(headerStream);
            headerStream.close();
            byte[] bytes = FileUtils.readFileToByteArray(file);
            if (new Constants().matchesHeader(bytes, 0, header)) {
                Constants.saveThumbnail(context, Arrays.copyOfRange(bytes, header.length, bytes.length), file.getName());
            }
        } catch (Exception e) {
            Log.e("Restore thumbnail", "" + e);
        }
    }
}

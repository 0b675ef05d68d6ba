/*
 * Shows the first-run screen where the user picks a PIN, and prepares the app's storage before
 * that PIN can be saved. On creation it applies the saved language and the status bar styling. If
 * the external storage root has more usable space than Constants.requiredSpace, it starts
 * dbthread; otherwise it shows a dialog that only closes the activity. dbthread creates the
 * directories and, when the splash file is absent, the database tables, then sets databaseCreated,
 * which the Create button checks before writing. A matching 4–8 character entry is encrypted with
 * AESCrypt, stored in the database and in preferences, and the user is sent to home_security.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class CreatePassword extends AppCompatActivity {

    /**
     * Created in dbthread.onPreExecute and dismissed in its onPostExecute; kept on the activity so
     * both task callbacks reach the same dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Set to true by doInBackground after table setup succeeds, or when the splash file already
     * exists; while false, a valid PIN only produces a "please wait" toast and nothing is saved.
     */
    boolean databaseCreated = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so inflated views use it; on KitKat it is replaced by the
        // transparent theme below.
        setTheme(R.style.Theme_New);
        System.out.println("document oncreate");

        // loading the saved language selection here
        SharedPreferences sp = getSharedPreferences("MODE", 0);
        // Language code saved under "La" in the "MODE" preferences, falling back to "en" when none
        // was chosen.
        String rl = sp.getString("La", "en");

        // applying locale here
        Constants.applyLocale(getApplicationContext(), rl);

        // applying the status bar theme according to the api level
        if (Utils.hasLollipop()) {
            // Lets the window draw its own status bar background, so the setStatusBarColor call in
            // applyStatusBarColor takes effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.Theme_Transparent);
        }
        applyStatusBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Same ThemeActivity color as the status bar and the dialog titles, so the screen chrome
        // matches.
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        toolbar.setTitleTextColor(getResources().getColor(R.color.custom_pin_unselect));
        toolbar.setTitle(getString(R.string.intro_create_password));
        setSupportActionBar(toolbar);

        final EditText new_pass = findViewById(R.id.createpass_et_new_password);
        final EditText confirm_pass = findViewById(R.id.createpass_et_confirm_password);

        Utils.applyTint(new_pass);
        Utils.applyTint(confirm_pass);

        Button create = findViewById(R.id.createpass_btn_create);
        Utils.applyTint(create);

        File root = new File(Environment.getExternalStorageDirectory().getPath());
        // Setup starts only when usable space is strictly greater than the requirement; an exact
        // match counts as low storage.
        if (root.getUsableSpace() > Constants.requiredSpace) {
            createDatabaseInBackground();
        } else {
            showLowStorageDialog();
        }

        // Checks run in order: empty new field, empty confirm field, new length, confirm length,
        // then equality. The first failure sets its error and stops. Example: "12"/"12" fails the
        // new-field length check; "12345"/"12346" passes both length checks and then gets
        // "Password not match".
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so leading or trailing spaces neither count toward the 4–8 length nor
                // cause a mismatch.
                String new_pass_str = new_pass.getText().toString().trim();
                String confirm_pass_str = confirm_pass.getText().toString().trim();
                if (new_pass_str.equals("")) {
                    new_pass.setError(""+getString(R.string.no_value_specified));
                    new_pass.setFocusable(true);
                } else if (confirm_pass_str.equals("")) {
                    confirm_pass.setError(""+getString(R.string.reenter_password));
                    confirm_pass.setFocusable(true);
                } else if(new_pass_str.length() < 4 || new_pass_str.length() > 8){
                    new_pass.setError(getString(R.string.warning_password));
                    new_pass.setFocusable(true);
                } else if(confirm_pass_str.length() < 4 || confirm_pass_str.length() > 8){
                    confirm_pass.setError(getString(R.string.warning_password));
                    confirm_pass.setFocusable(true);
                } else if (new_pass_str.equals(confirm_pass_str)) {
                    // stays null if encryption fails
                    String pin1 = null;
                    try {
                        BaseEncryption baseEncryption = new BaseEncryption();
                        // The key from buildEncryptedKey goes through decodeAndSave to become the
                        // AESCrypt password, and the PIN is the message being encrypted.
                        String currentPin = baseEncryption.buildEncryptedKey(getApplicationContext());

                        pin1 = AESCrypt.encrypt(baseEncryption.decodeAndSave(getApplicationContext(), currentPin), new_pass_str);

                    } catch (GeneralSecurityException e) {

                    }

                    // pin1 is still null only when encryption threw GeneralSecurityException.
                    if (pin1 == null) {
                        showFatalErrorDialog();
                        Log.e("NullpointerException", "===>");
                    } else if (pin1 != null || !pin1.equals("")) {
                        // The PIN is stored only after background setup has finished; otherwise
                        // the user must tap Create again later.
                        if (databaseCreated){
                            try {
                                SQLiteDatabase db = Constants.openDatabaseOrRedirect(CreatePassword.this, getApplicationContext());
                                // Adds a row with a null ID, so SQLite assigns the rowid, and
                                // eight empty text columns. The update below then writes the
                                // encrypted PIN into AB of every row whose AB is still empty.
                                db.execSQL("INSERT INTO " + Constants.getTrashFolderName() + " VALUES(null,'','','','','','','','')");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("AB", pin1);
                                db.update(Constants.getTrashFolderName(), contentValues, "AB = ''", null);
                                db.close();
                                contentValues.clear();

                                SharedPreferences securityPreferences = getSharedPreferences(getString(R.string.MODE), MODE_PRIVATE);
                                SharedPreferences.Editor editor = securityPreferences.edit();
                                // The same ciphertext is also kept in preferences under "pin".
                                editor.putString("pin", pin1);
                                editor.commit();
                                Toast.makeText(CreatePassword.this, getString(R.string.pincreated), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(CreatePassword.this, home_security.class);
                                startActivity(intent);
                                // Finishing removes this screen, so Back from home_security does
                                // not return to PIN creation.
                                finish();
                            } catch (SQLiteException e) {
                                // Deleting the splash file makes the next dbthread run treat setup
                                // as not done and run table creation again.
                                new File(Constants.splashDir).delete();
                                showFatalErrorDialog();
                                Log.e("SQLiteException", "===>");
                            }
                        } else {
                            Toast.makeText(CreatePassword.this, "Please wait, database creating in background", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    confirm_pass.setError("Password not match");
                    confirm_pass.setFocusable(true);
                }
            }
        });

        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    /**
     * Builds a non-cancelable error dialog. Cancel just dismisses it, while the positive button
     * dismisses it and closes the activity.
     */
    private void showFatalErrorDialog () {
        final AlertDialog.Builder builder = new AlertDialog.Builder(CreatePassword.this);
        getLayoutInflater();

        TextView titleTextView = new TextView(getApplicationContext());
        titleTextView.setTextSize(20);
        titleTextView.setText(getString(R.string.errorcreatingdatabase));
        titleTextView.setPadding(40, 20, 40, 20);
        titleTextView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        titleTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.custom_pin_unselect));
        builder.setCustomTitle(titleTextView);
        builder.setMessage(getString(R.string.message));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.retry), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);

        // -1 is DialogInterface.BUTTON_POSITIVE. The buttons exist only after show(), so this must
        // follow it, and the listener set here replaces the builder's default.
        dialog.getButton(-1).setVisibility(View.VISIBLE);
        int Color = ThemeActivity.getActionBarColor(getApplicationContext());
        System.out.println("Color-----" + Color);
        dialog.getButton(-1).setTextColor(Color);
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CreatePassword.this.finish();
            }
        });
    }

    /**
     * Same style as the fatal dialog but with a single button. Tapping it closes the activity,
     * since setup never started.
     */
    private void showLowStorageDialog () {
        final AlertDialog.Builder builder = new AlertDialog.Builder(CreatePassword.this);

        TextView titleTextView = new TextView(getApplicationContext());
        titleTextView.setTextSize(20);
        titleTextView.setText(getString(R.string.lowstorage));
        titleTextView.setPadding(40, 20, 40, 20);
        titleTextView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        titleTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.custom_pin_unselect));
        builder.setCustomTitle(titleTextView);
        builder.setMessage(getString(R.string.dismiss));
        builder.setPositiveButton(getString(R.string.retry), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);

        int Color = ThemeActivity.getActionBarColor(getApplicationContext());
        System.out.println("Color-----" + Color);
        dialog.getButton(-1).setTextColor(Color);
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CreatePassword.this.finish();
            }
        });
    }

    /**
     * Each call needs a new task instance, because an AsyncTask can be executed only once.
     */
    public void createDatabaseInBackground () {
        new dbthread().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The activity is blocked behind a non-cancelable progress dialog for the whole run.
     */
    private class dbthread extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CreatePassword.this);
            progressDialog.setMessage(getString(R.string.createdb));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.e("Dialog Created", "-->");
        }

        @Override
        protected Void doInBackground(Void... objects) {

            // mkdirs is harmless when the directories already exist. The .nomedia file keeps the
            // media scanner from indexing files under rootDir.
            new File(Constants.rootDir).mkdirs();
            new File(Constants.irDir).mkdirs();
            File nomedia = new File(Constants.rootDir + "/.nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The splash file acts as a marker. If it exists, earlier setup is assumed and only
            // the flag is set.
            File file = new File(Constants.splashDir);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    SQLiteDatabase db = Constants.openDatabaseOrRedirect(CreatePassword.this, getApplicationContext());
                    // Stores Constants.retryCount as the database's user version.
                    db.setVersion(Constants.retryCount);
                    db.execSQL("CREATE TABLE IF NOT EXISTS filesinfo (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT, mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT,recycle TEXT,deleteddate TEXT,lastposition TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS foldersinfo ( foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT, thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SHARE ( fromfile TEXT, tofile TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS trash (ID INTEGER PRIMARY KEY, AB TEXT,CD TEXT, EF TEXT, GH TEXT, IJ TEXT, KL TEXT, MN TEXT, OP TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS Intruder (ID INTEGER PRIMARY KEY, name TEXT,time TEXT, location TEXT, wrongpin TEXT)");
                    db.close();

                    // A second handle from Constants.openDatabase() creates the suffixed table set
                    // and the tables whose names come from Constants.
                    SQLiteDatabase db1 = Constants.openDatabase();
                    db1.execSQL("CREATE TABLE IF NOT EXISTS filesinfo1 (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT, mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT,recycle TEXT,deleteddate TEXT,lastposition TEXT)");
                    db1.execSQL("CREATE TABLE IF NOT EXISTS foldersinfo1 ( foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT, thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT)");
                    db1.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SHARE1 ( fromfile TEXT, tofile TEXT)");
                    db1.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.trashTableName + " ( AA TEXT)");
                    db1.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.dbInfoTableName + "1 ( dbv TEXT, dbd TEXT)");
                    // Adding a column that already exists makes ALTER TABLE throw, so errors here
                    // are ignored to let setup finish. If the first statement throws, the second
                    // is skipped.
                    try {
                        db1.execSQL("ALTER TABLE filesinfo ADD COLUMN ISDIN INTEGER DEFAULT 0");
                        db1.execSQL("ALTER TABLE filesinfo1 ADD COLUMN ISDIN INTEGER DEFAULT 0");
                    } catch (Exception e) {}
                    db1.close();
                    // Reached only if every statement above succeeded.
                    databaseCreated = true;
                } catch (Exception e) {
                    Log.e("SOmething happen", "" + e);
                    // Dialogs must be built on the UI thread, not the worker running
                    // doInBackground.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(CreatePassword.this);
                            dialog1.setCancelable(false);
                            dialog1.setMessage(R.string.error);
                            TextView titleTextView = new TextView(getApplicationContext());
                            titleTextView.setTextSize(20);
                            titleTextView.setText(getString(R.string.errormessage));
                            titleTextView.setPadding(40, 20, 40, 20);
                            titleTextView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
                            titleTextView.setTextColor(getResources().getColor(R.color.custom_pin_unselect));
                            dialog1.setCustomTitle(titleTextView);
                            dialog1.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The "retry" button closes the activity; it does not rerun
                                    // setup.
                                    finish();
                                }
                            });
                            dialog1.show();
                        }
                    });
                }
            } else {
                databaseCreated = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground returns, whether setup succeeded or
            // failed.
            dismissProgressDialog(aVoid);
        }

        protected void dismissProgressDialog(Void aVoid) {
            super.onPostExecute(aVoid);
            // Errors from dismissing are ignored so that closing the progress dialog cannot crash
            // the task's completion, for example when the window is already gone.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {}
            Log.e("Dialog Destroyed", "-->");
        }
    }

    /**
     * TargetApi covers setStatusBarColor, which only runs behind the hasLollipop check. On KitKat,
     * SystemBarTintManager tints the status bar area instead, and older versions are left
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor () {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if(Utils.hasKitKat()) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setTintColor(color);
            systemBarTintManager.setStatusBarTintEnabled(true);
        }
    }

}

/*
 * Settings screen for a decoy PIN mode and a fake dialer, with both flags kept in the
 * "FAKEPINGALLERY" preferences. When the fake PIN switch is turned on, the screen makes sure the
 * Constants.trashTableName table exists. If that table holds a row, the mode is enabled directly;
 * if it is empty, showSetPinDialog asks for a PIN, and changepassword later replaces the stored
 * value. Both dialogs decrypt the stored folder and trash passwords with AESCrypt, using a key
 * from BaseEncryption, and accept a new PIN only if it is 4 to 8 characters long and shares no
 * substring relation with any of them. The fake dialer switch is gated by three preference checks,
 * a phone type check and, on API 23 and up, two call permissions.
 */
package my.folder.file.locker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

/**
 * Only onCreate is overridden. Apart from the view references below, all state lives in
 * SharedPreferences and the database, so the screen rebuilds itself from those on every launch.
 */
public class Fake_pin extends AppCompatActivity {

    /**
     * Mirrors the "on" flag in FAKEPINGALLERY. Its listener either enables the mode or opens the
     * set-PIN dialog.
     */
    SwitchCompat fakePinSwitch;
    /**
     * Mirrors the "fakedialer" flag in FAKEPINGALLERY. Its listener may turn it back off when a
     * precondition fails.
     */
    SwitchCompat fakeDialerSwitch;
    /**
     * Shown only while "on" is true, because changing the fake PIN needs a stored row to update.
     */
    Button changePinButton;
    /**
     * Painted with the theme's action bar color in onCreate so the page matches the toolbar.
     */
    RelativeLayout rootLayout;

    /**
     * Tints the status bar with the same color ThemeActivity gives the action bar. Lollipop and
     * later set the window color directly. KitKat has no such API, so SystemBarTintManager is used
     * there. Older versions are left untouched.
     */
    public void applyStatusBarColor() {
        int color = ThemeActivity.getActionBarColor(this);

        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }

    }

    /**
     * Restores the locale and both switch states from preferences, then attaches the listeners.
     * The listeners are attached last so that restoring the saved state does not run them.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The language code is read from the "MODE" preferences, defaulting to "en". It is applied
        // before setContentView so the inflated layout picks up strings in that locale.
        SharedPreferences preferences = getSharedPreferences("MODE", 0);
        String lang = preferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), lang);
        setContentView(R.layout.check_password);
        applyStatusBarColor();


        fakePinSwitch = findViewById(R.id.switch2);
        fakeDialerSwitch = findViewById(R.id.fake_dialer_switch);
        changePinButton = findViewById(R.id.change_pin_button);

        //relative layout
        rootLayout = findViewById(R.id.real);
        // The background and the change button both use the action bar color taken from
        // ThemeActivity.
        rootLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        changePinButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        // Both flags default to false, so on a first launch both switches start off and the change
        // button is hidden.
        SharedPreferences sharedPreferences = getSharedPreferences("FAKEPINGALLERY", 0);
        if (sharedPreferences.getBoolean("fakedialer", false)) {
            fakeDialerSwitch.setChecked(true);
        } else
            fakeDialerSwitch.setChecked(false);

        if (!sharedPreferences.getBoolean("on", false)) {
            fakePinSwitch.setChecked(false);
        } else {
            fakePinSwitch.setChecked(true);
        }
        // The button's visibility is tied to the same "on" flag as the fake PIN switch, so the two
        // always agree when the screen opens.
        if (!sharedPreferences.getBoolean("on", false)) {
            changePinButton.setVisibility(View.GONE);
        } else {
            changePinButton.setVisibility(View.VISIBLE);
        }

        // Runs on every toggle of the fake dialer switch, including the toggles caused by the
        // setChecked(false) calls inside it. Those calls re-enter the listener with z false, which
        // only saves false or repeats the failed check without asking for permissions again.
        fakeDialerSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {

                SharedPreferences shared = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
                SharedPreferences shared1 = getSharedPreferences("Managespace", 0);
                SharedPreferences shared2 = getSharedPreferences(getString(R.string.iconstatus), 0);

                // All three preference checks must pass: "managetest" equal to "yes", the icon
                // "status" flag true, and "count" equal to "1". Missing keys fall back to "" or
                // false and so fail, which shows the toast and unchecks the switch.
                if (shared1.getString("managetest", "").equals("yes") &&
                        shared2.getBoolean("status", false) &&
                        shared.getString("count", "").equals("1")) {

                    TelephonyManager telMgr = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                    // The phone type from TelephonyManager decides support. A non-zero value
                    // continues to the permission checks, and zero leads to
                    // showUnsupportedDeviceDialog.
                    int simState = telMgr.getPhoneType();

                    if (simState != 0) {

                        // Permission state is read fresh on each toggle from the
                        // outgoing_permission and readcalllog helpers, so it reflects grants made
                        // since the last attempt.
                        Boolean has_permission_first = new outgoing_permission().hasOutgoingCallsPermission();
                        Boolean has_permission_second = new readcalllog().hasCallLogPermission();

                        // The checks run in a fixed order: outgoing calls first, then the call
                        // log. Each failing check asks for at most one permission, and only when
                        // the user was switching on. Below API 23 both conditions are false, so
                        // the flag is saved directly.
                        if (!has_permission_first && android.os.Build.VERSION.SDK_INT >= 23) {
                            if (z) checkOutgoingCallPermission();
                            fakeDialerSwitch.setChecked(false);
                        } else if (!has_permission_second && android.os.Build.VERSION.SDK_INT >= 23) {
                            if (z) checkCallLogPermission();
                            fakeDialerSwitch.setChecked(false);
                        } else {
                            // The flag is stored with commit, which writes synchronously, so other
                            // screens reading FAKEPINGALLERY see the new value at once.
                            if (z) {

                                SharedPreferences sharedPreferences = getSharedPreferences("FAKEPINGALLERY", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("fakedialer", true);
                                editor.commit();
                            } else {
                                SharedPreferences sharedPreferences = getSharedPreferences("FAKEPINGALLERY", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("fakedialer", false);
                                editor.commit();
                            }
                        }
                    } else {
                        // The switch is left as the user set it, and this dialog explains why the
                        // feature is unavailable.
                        showUnsupportedDeviceDialog();
                    }
                } else {
                    // The hard-coded toast text is shown when any of the three preference
                    // conditions fails.
                    Toast.makeText(Fake_pin.this, "Please enable Hide Icon", Toast.LENGTH_SHORT).show();
                    fakeDialerSwitch.setChecked(false);
                }
            }

        });

        // Turning the switch on either enables the mode from an existing stored PIN or asks for a
        // new one. Turning it off only clears the flag.
        fakePinSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                if (z) {
                    final SQLiteDatabase db = Constants.openDatabaseOrRedirect(Fake_pin.this, getApplicationContext());
                    try {
                        // CREATE TABLE IF NOT EXISTS is idempotent, so the count query below
                        // always finds the table even on the first use. A failure here is only
                        // logged.
                        db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.trashTableName + " ( AA TEXT)");
                        Log.e("While Activate the fake pin mode", "Successfully executed");
                    } catch (Exception e) {
                        Log.e("While Activate the fake pin mode:", "Bug raised");
                    }
                    Cursor cursor = db.rawQuery("select * from " + Constants.trashTableName, null);
                    // With no stored row, the switch stays checked while the dialog is open.
                    // Cancel unchecks it, and a successful save writes "on" itself, so the flag is
                    // never set without a stored PIN.
                    if (cursor.getCount() == 0) {
                        // no fake pin stored yet: ask for one
                        showSetPinDialog();
                        cursor.close();
                        db.close();

                    } else {
                        // The cursor and the database are closed before preferences are touched,
                        // because nothing below this point needs them.
                        cursor.close();
                        db.close();
                        SharedPreferences preferences = getSharedPreferences("FAKEPINGALLERY", 0);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("on", true);
                        editor.commit();
                        // The switch is already checked here, so this call changes nothing and
                        // does not fire the listener again.
                        fakePinSwitch.setChecked(true);
                        changePinButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Switching off keeps the stored PIN row. Switching on later finds that row
                    // and skips the dialog.
                    SharedPreferences sharedPreferences = getSharedPreferences("FAKEPINGALLERY", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    fakePinSwitch.setChecked(false);
                    changePinButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a two-field dialog: the PIN and its confirmation. It validates the entry against
     * every stored password and inserts the encrypted PIN into Constants.trashTableName. It also
     * creates a default 'My Files' row in foldersinfo1 when none exists, then sets "on".
     */
    public void showSetPinDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View linearlayoutcp = inflater.inflate(R.layout.check_password_dialog, null);
        final EditText editText = linearlayoutcp.findViewById(R.id.pass);
        final EditText editText1 = linearlayoutcp.findViewById(R.id.confirmpass);
        AlertDialog.Builder builder = new AlertDialog.Builder(Fake_pin.this);
        builder.setCancelable(false);

        TextView textView = new TextView(this);

        builder.setView(linearlayoutcp);
        textView.setTextSize(20);
        textView.setText(getString(R.string.fakePinDialogTitle));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        // Both buttons get null listeners and are rewired after show(). Replacing the button's
        // click listener keeps a validation failure from dismissing the dialog, and getButton
        // returns a button only once the dialog is shown.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), null);
        AlertDialog b = builder.create();
        b.setCancelable(false);
        b.getWindow().setSoftInputMode(5);
        b.show();
        // One database handle is shared by both button listeners. It is closed on cancel or after
        // a successful save, and stays open while the user retries.
        SQLiteDatabase db = Constants.openDatabaseOrRedirect(Fake_pin.this, getApplicationContext());
        b.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Unchecking fires the switch listener with false, which writes "on" as false and
                // hides the change button before the dialog goes away.
                fakePinSwitch.setChecked(false);
                db.close();
                b.dismiss();
            }
        });
        b.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            // This field initializer runs when the listener is created, right after show(). Each
            // matching click then replaces it with the ciphertext produced at the next step.
            String encryptedPin = editText.getText().toString();

            @SuppressLint({"LongLogTag"})
            public void onClick(View view) {
                // An empty PIN is flagged on the confirmation field, before the match test and
                // before any encryption.
                if (editText.getText().toString().equals("")) {
                    editText1.setError("Fake pin empty");
                } else if (editText.getText().toString().equals(editText1.getText().toString())) {
                    try {
                        BaseEncryption baseEncryption = new BaseEncryption();
                        // AESCrypt takes the password from BaseEncryption.decodeAndSave applied to
                        // buildEncryptedKey. The same derivation is used for every encrypt and
                        // decrypt in this screen.
                        encryptedPin = AESCrypt.encrypt(baseEncryption.decodeAndSave(getApplicationContext(), baseEncryption.buildEncryptedKey(getApplicationContext())), editText.getText().toString());
                    } catch (GeneralSecurityException e) {
                    }
                    // After the loop, originalPin holds the decrypted column 1 of the last row in
                    // trash. It stays null when that table has no rows or every decryption throws.
                    String originalPin = null;
                    Cursor trashcursor = db.rawQuery("select * from trash", null);
                    while (trashcursor.moveToNext()) {
                        String pinvalue = trashcursor.getString(1);
                        try {
                            BaseEncryption baseEncryption = new BaseEncryption();
                            originalPin = AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(), baseEncryption.buildEncryptedKey(getApplicationContext())), pinvalue);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    trashcursor.close();
                    try {
                        String createTrashTable = "CREATE TABLE IF NOT EXISTS " + Constants.trashTableName + " ( AA TEXT)";
                        db.execSQL(createTrashTable);
                        Log.e("Without bugs on the trash table", "oh yes");
                    } catch (Exception e3) {
                        Log.e("BUG RAISED WHILE CREATING TRASH TABLE:", "oh yes");
                    }

                    Cursor trashcursor1 = db.rawQuery("select * from " + Constants.trashTableName, null);
                    // Validation and saving run only while Constants.trashTableName is empty. If a
                    // row already exists, the click does nothing further and the dialog stays
                    // open.
                    if (trashcursor1.getCount() == 0) {
                        // collect all existing passwords
                        BaseEncryption baseEncryption = new BaseEncryption();
                        // The list gathers plaintext passwords from four tables: column 4 of
                        // foldersinfo and foldersinfo1, column 1 of trash and column 0 of trash1.
                        // Blank values and the "empty" marker are skipped, and values that fail to
                        // decrypt are logged and left out.
                        ArrayList<String> list = new ArrayList<String>();

                        Cursor cursor1 = db.rawQuery("select * from foldersinfo", null);
                        while (cursor1.moveToNext()) {
                            String password = cursor1.getString(4).toString();
                            if (password != null) {
                                if (!password.equals("") && !password.equals("empty")) {

                                    try {
                                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                                    } catch (GeneralSecurityException e61) {
                                        e61.printStackTrace();
                                    }
                                }
                            }
                        }
                        cursor1.close();
                        Cursor cursor12 = db.rawQuery("select * from foldersinfo1", null);
                        while (cursor12.moveToNext()) {
                            String password = cursor12.getString(4).toString();
                            if (password != null) {
                                if (!password.equals("") && !password.equals("empty")) {

                                    try {
                                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                                    } catch (GeneralSecurityException e61) {
                                        e61.printStackTrace();
                                    }

                                }
                            }
                        }
                        cursor12.close();
                        Cursor cursor13 = db.rawQuery("select * from trash", null);
                        while (cursor13.moveToNext()) {
                            String password = cursor13.getString(1).toString();
                            if (password != null) {
                                if (!password.equals("") && !password.equals("empty")) {

                                    try {
                                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                                    } catch (GeneralSecurityException e61) {
                                        e61.printStackTrace();
                                    }
                                }
                            }
                        }
                        cursor13.close();
                        Cursor cursor14 = db.rawQuery("select * from trash1", null);
                        while (cursor14.moveToNext()) {
                            String password = cursor14.getString(0).toString();
                            if (password != null) {
                                if (!password.equals("") && !password.equals("empty")) {

                                    try {
                                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                                    } catch (GeneralSecurityException e61) {
                                        e61.printStackTrace();
                                    }
                                }
                            }
                        }

                        cursor14.close();
                        // The length must be 4 to 8 characters inclusive. For example, "123" gets
                        // the too-short error and "123456789" gets the range error.
                        if (editText.getText().toString().length() < 4)
                            editText.setError(getString(R.string.passwordtooshort));
                        else if (editText.getText().toString().length() > 8)
                            editText.setError(getString(R.string.passwordcheck_six_to_eight) + "");
                        else if (originalPin != null && editText.getText().toString().contains(originalPin)) {
                            editText.setError(getString(R.string.fakePinNotifyMsg));
                        } else if (originalPin != null && originalPin.contains(editText.getText().toString())) {
                            editText.setError(getString(R.string.fakePinNotifyMsg));
                        } else if (editText.getText().toString().equals(originalPin)) {
                            editText.setError(getString(R.string.fakePinNotifyMsg));
                        } else {
                            // counter resets to 0 on any overlap and otherwise counts up, so it
                            // equals list.size() only when no password overlaps the entry. For
                            // example, with 3 stored passwords and a match at index 0, counter
                            // ends at 2, which is not 3, so the entry is refused. An empty list
                            // gives 0 == 0 and accepts the entry.
                            int counter = 0;
                            for (int j = 0; j < list.size(); j++) {

                                if (list.get(j).contains(editText.getText().toString()) ||
                                        (editText.getText().toString()).contains(list.get(j).toString())) {
                                    counter = 0;

                                } else {
                                    counter += 1;
                                }
                            }
                            if (counter == list.size()) {
                                // The ciphertext from the encryption step is inserted as the
                                // single AA value, which gives the table the row that onCreate and
                                // the switch listener check for.
                                db.execSQL("INSERT INTO " + Constants.trashTableName + " VALUES('" + encryptedPin + "')");
                                Toast.makeText(Fake_pin.this, getString(R.string.fakePinSuccessMsg), Toast.LENGTH_LONG).show();
                                // make sure the decoy vault's default folder exists
                                Cursor cursornew = db.rawQuery("select * from foldersinfo1 where foldername='My Files'  ", null);
                                if (cursornew.getCount() == 0) {
                                    db.execSQL("INSERT INTO foldersinfo1 VALUES('My Files','111111'," +
                                            " 'empty','empty','empty','0','none','0','empty','1','0','MAIN')");
                                }
                                cursornew.close();
                                db.close();
                                b.dismiss();
                                db.close();
                                b.dismiss();
                                // "on" is written only after the row and folder exist, so the next
                                // time the switch is turned on it finds data and skips this
                                // dialog.
                                SharedPreferences fakemode = getSharedPreferences("FAKEPINGALLERY", 0);
                                SharedPreferences.Editor editor = fakemode.edit();
                                editor.putBoolean("on", true);
                                editor.commit();
                                changePinButton.setVisibility(View.VISIBLE);
                            } else {
                                editText.setError("Please choose different password");
                            }
                        }
                        trashcursor1.close();
                    }
                } else {
                    // A mismatch between the two fields is reported on the confirmation field, and
                    // nothing is written.
                    editText1.setError(getString(R.string.fakePinErrorMsg));
                }
            }
        });
    }

    /**
     * The View parameter gives this method the signature Android needs for a layout onClick
     * handler. It finishes the screen and runs the default back handling.
     */
    public void backtosettings(View view) {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Opens a dialog to replace the stored fake PIN. The list of other passwords is built once,
     * when the dialog opens, from the same four tables and columns used by showSetPinDialog. Later
     * clicks compare the entry against that snapshot.
     */
    public void changepassword(View view) {

        LayoutInflater inflater = getLayoutInflater();
        View linearlayoutcp = inflater.inflate(R.layout.check_password_dialog, null);
        final EditText editText = linearlayoutcp.findViewById(R.id.pass);
        editText.setHint("Enter New Fake PIN");
        final EditText editText1 = linearlayoutcp.findViewById(R.id.confirmpass);
        editText1.setHint("Re-enter Fake PIN");
        AlertDialog.Builder builder = new AlertDialog.Builder(Fake_pin.this);
        builder.setCancelable(false);

        TextView textView = new TextView(this);
        builder.setView(linearlayoutcp);
        textView.setTextSize(20);
        textView.setText(getString(R.string.changeFakePinTitle));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), null);
        AlertDialog b = builder.create();
        b.getWindow().setSoftInputMode(5);
        b.show();
        // This handle feeds the password list and both button listeners. finalDatabase below
        // refers to the same object.
        final SQLiteDatabase db = Constants.openDatabaseOrRedirect(Fake_pin.this, getApplicationContext());

        final ArrayList<String> list = new ArrayList<String>();
        BaseEncryption baseEncryption = new BaseEncryption();
        Cursor cursor = db.rawQuery("select * from foldersinfo", null);
        while (cursor.moveToNext()) {
            String password = cursor.getString(4).toString();
            if (password != null) {
                if (!password.equals("") && !password.equals("empty")) {

                    try {
                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                    } catch (GeneralSecurityException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        cursor.close();
        Cursor cursor1 = db.rawQuery("select * from foldersinfo1", null);
        while (cursor1.moveToNext()) {
            String password = cursor1.getString(4).toString();
            if (password != null) {
                if (!password.equals("") && !password.equals("empty")) {

                    try {
                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                    } catch (GeneralSecurityException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        cursor1.close();
        Cursor cursor2 = db.rawQuery("select * from trash", null);
        while (cursor2.moveToNext()) {
            String password = cursor2.getString(1).toString();
            if (password != null) {
                if (!password.equals("") && !password.equals("empty")) {

                    try {
                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                    } catch (GeneralSecurityException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        cursor2.close();
        Cursor cursor3 = db.rawQuery("select * from trash1", null);
        while (cursor3.moveToNext()) {
            String password = cursor3.getString(0).toString();
            if (password != null) {
                if (!password.equals("") && !password.equals("empty")) {

                    try {
                        list.add(AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                baseEncryption.buildEncryptedKey(getApplicationContext())), password));
                    } catch (GeneralSecurityException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        cursor3.close();
        // Cancel closes the shared handle and dismisses the dialog. No preference or switch state
        // changes here.
        b.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                db.close();
                b.dismiss();
            }
        });
        final SQLiteDatabase finalDatabase = db;
        b.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            String encryptedPin = editText.getText().toString();

            public void onClick(View view) {
                if (editText.getText().toString().equals("")) {
                    editText1.setError("Fake pin empty");
                } else if (editText.getText().toString().equals(editText1.getText().toString())) {
                    try {

                        BaseEncryption baseEncryption = new BaseEncryption();

                        encryptedPin
                                = AESCrypt.encrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                baseEncryption.buildEncryptedKey(getApplicationContext())), editText.getText().toString());
                    } catch (GeneralSecurityException unused) {
                    }
                    String originalPin = null;
                    // As in showSetPinDialog, originalPin ends up as the decrypted last row of
                    // trash, or null if there is none.
                    Cursor cursornew = finalDatabase.rawQuery("select * from trash", null);
                    while (cursornew.moveToNext()) {
                        String pinvalue = cursornew.getString(1);
                        try {
                            BaseEncryption baseEncryption = new BaseEncryption();
                            originalPin = AESCrypt.decrypt(baseEncryption.decodeAndSave(getApplicationContext(),
                                    baseEncryption.buildEncryptedKey(getApplicationContext())), pinvalue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursornew.close();

                    // The same 4 to 8 length rule applies here. The original-PIN test here checks
                    // only whether the entry contains the original, or equals it.
                    if (editText.getText().toString().length() < 4)
                        editText.setError(getString(R.string.passwordtooshort));
                    else if (editText.getText().toString().length() > 8)
                        editText.setError(getString(R.string.passwordcheck_six_to_eight));
                    else if (originalPin != null && editText.getText().toString().contains(originalPin))
                        editText.setError(getString(R.string.fakePinNotifyMsg));
                    else if (editText.getText().toString().equals(originalPin))
                        editText.setError(getString(R.string.fakePinNotifyMsg));
                    else {
                        // The same overlap count is used: it reaches list.size() only if no
                        // password in the snapshot overlaps the entry.
                        int counter = 0;
                        for (int j = 0; j < list.size(); j++) {

                            if (list.get(j).contains(editText.getText().toString()) ||
                                    (editText.getText().toString()).contains(list.get(j).toString())) {
                                counter = 0;
                            } else {
                                counter += 1;
                            }
                        }
                        if (counter == list.size()) {
                            ContentValues values = new ContentValues();
                            values.put(Constants.defaultColumn, encryptedPin);
                            // A null where clause updates every row of Constants.trashTableName,
                            // setting Constants.defaultColumn to the new ciphertext. The "on" flag
                            // and the switch are left unchanged.
                            finalDatabase.update(Constants.trashTableName, values, null, null);
                            values.clear();
                            Toast.makeText(Fake_pin.this, getString(R.string.fakePinChangeSuccess), Toast.LENGTH_LONG).show();
                            // The handle is closed only on success. After a validation error the
                            // dialog stays open with the database still usable.
                            finalDatabase.close();
                            b.dismiss();
                        } else {
                            editText.setError(getString(R.string.fakePinNotifyMsg));
                        }
                    }
                } else {
                    editText1.setError(getString(R.string.fakePinErrorMsg));
                }
            }
        });
    }

    /**
     * If Android says a rationale should be shown, the settings dialog explains the need.
     * Otherwise the system prompt is requested with code 101, which distinguishes it from the
     * call-log request.
     */
    private void checkOutgoingCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Fake_pin.this,
                Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            showOutgoingCallPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(Fake_pin.this,
                    new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS},
                    101);
        }
    }

    /**
     * Follows the same pattern as the outgoing-call check, but for WRITE_CALL_LOG, with request
     * code 102.
     */
    private void checkCallLogPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Fake_pin.this,
                Manifest.permission.WRITE_CALL_LOG)) {
            showCallLogPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(Fake_pin.this,
                    new String[]{Manifest.permission.WRITE_CALL_LOG},
                    102);
        }
    }


    /**
     * The positive button, labelled settings, opens this app's system details page, where the user
     * can grant the permission by hand. The negative button, labelled ok, only closes the dialog.
     */
    public void showOutgoingCallPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Fake_pin.this);
        builder.setCancelable(false);

        TextView textView = new TextView(getApplicationContext());
        textView.setTextSize(20);
        textView.setText(R.string.permissionHeader);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);

        builder.setMessage(R.string.enableLabel);

        builder.setNegativeButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.settings), null);

        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        final int color = ThemeActivity.getActionBarColor(getApplicationContext());
        // Button colors can be set only after show(), because the buttons do not exist before
        // then.
        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(color);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).

                setOnClickListener(new View.OnClickListener() {
                    // The package: URI built from this app's own package name makes the settings
                    // screen open this app's entry directly.
                    public void onClick(View v) {
                        //Redirect to settings
                        startActivity(
                                new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts(
                                                "package",
                                                getApplicationContext().getPackageName(),
                                                null
                                        )
                                )
                        );
                        dialog.dismiss();


                    }
                });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        dialog.dismiss();


                    }
                });


    }


    /**
     * Has the same layout and behavior as showOutgoingCallPermissionDialog. It is reached when the
     * call-log permission needs a rationale.
     */
    public void showCallLogPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Fake_pin.this);
        builder.setCancelable(false);

        TextView textView = new TextView(getApplicationContext());
        textView.setTextSize(20);
        textView.setText(R.string.permissionHeader);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);

        builder.setMessage(R.string.enableLabel);

        builder.setNegativeButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.settings), null);

        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        final int color = ThemeActivity.getActionBarColor(getApplicationContext());
        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //Redirect to settings
                        startActivity(
                                new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts(
                                                "package",
                                                getApplicationContext().getPackageName(),
                                                null
                                        )
                                )
                        );
                        dialog.dismiss();


                    }
                });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        dialog.dismiss();


                    }
                });

    }


    /**
     * Explains that the fake dialer cannot run on this device. It has one button, and the dialog
     * cannot be dismissed any other way because cancelable is false.
     */
    private void showUnsupportedDeviceDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Fake_pin.this);
        builder.setCancelable(false);

        TextView textView = new TextView(getApplicationContext());
        textView.setTextSize(20);
        textView.setText(R.string.hidePanelUnsupportedTitle);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);

        builder.setMessage(R.string.feature_not_supports);

        builder.setPositiveButton(getString(R.string.ok), null);

        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        final int color = ThemeActivity.getActionBarColor(getApplicationContext());
        // Only the positive button is colored, since it is the only button this dialog has.
        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(color);


        dialog.getButton(AlertDialog.BUTTON_POSITIVE).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        dialog.dismiss();


                    }
                });

    }


}

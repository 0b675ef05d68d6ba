/*
 * Checks the typed address with emailValidator and against the confirmation field, then encrypts
 * it with AESCrypt before anything is stored. The database write, the preferences and the signup
 * flag come only after encryption succeeds and the database opens; either failure returns early
 * with nothing written.
 */
package my.folder.file.locker;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

import my.folder.file.locker.Values.Constants;

/**
 * Last step of the set-up: the recovery mail, entered twice. It is stored encrypted in the
 * account row (column CD) and in the "mailid" preference, SIGNUP/signup is set, and the vault
 * opens.
 */
public class Email extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language ("en" when none is stored) is applied before super.onCreate and
        // setContentView, so the layout and the getString calls below use it.
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        toolbar.setTitle(getString(R.string.recovery_email_title));
        setSupportActionBar(toolbar);

        final EditText emailField = findViewById(R.id.email_input);
        final EditText confirmField = findViewById(R.id.email_confirm);
        Button saveButton = findViewById(R.id.email_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a trailing space typed into only one of them does
                // not count as a mismatch.
                String email = emailField.getText().toString().trim();
                String confirm = confirmField.getText().toString().trim();
                // Format is checked first and only one error is set per press; a valid address
                // confirmed with a different one gets its error on the confirmation field instead.
                if (!new emailValidator().validate(email)) {
                    emailField.setError(getString(R.string.invalid_email));
                } else if (!email.equals(confirm)) {
                    confirmField.setError(getString(R.string.email_mismatch));
                } else {
                    saveEmail(email);
                }
            }
        });
    }

    private void saveEmail(String email) {
        String cipherEmail;
        try {
            BaseEncryption encryption = new BaseEncryption();
            // buildEncryptedKey produces the key and decodeAndSave's result becomes the AESCrypt
            // password; a GeneralSecurityException returns before the database or any preference
            // is touched.
            cipherEmail = AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), email);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return;
        }
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        if (database == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("CD", cipherEmail);
        // The null where clause writes the cipher text into column CD of every row of the table
        // named by getTrashFolderName.
        database.update(Constants.getTrashFolderName(), values, null, null);
        database.close();

        // commit writes synchronously, so the address and the signup flag are on disk before
        // Gallery starts.
        getSharedPreferences(getString(R.string.fil1), MODE_PRIVATE).edit().putString("mailid", cipherEmail).commit();
        getSharedPreferences("SIGNUP", MODE_PRIVATE).edit().putBoolean("signup", true).commit();

        // finish takes this step off the back stack, so Back from Gallery does not return here.
        startActivity(new Intent(this, Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}

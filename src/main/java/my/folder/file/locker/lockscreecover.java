package my.folder.file.locker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;

/**
 * The lock screen. The PIN is checked against the account row (column AB) and, when the fake
 * PIN is on, against the decoy PIN (trash1, column AA), which opens the decoy vault. Wrong PINs
 * are counted; with the break-in alert on, each one takes a photo.
 */
public class lockscreecover extends AppCompatActivity {

    public static lockscreecover currentInstance;

    static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    EditText pinField;
    SurfaceView cameraPreview;
    CameraFuncation cameraFuncation;
    int wrongAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreecover);
        currentInstance = this;

        findViewById(R.id.lock_root).setBackgroundColor(ThemeActivity.getActionBarColor(this));
        pinField = (EditText) findViewById(R.id.pin_field);
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);

        for (int i = 0; i < KEY_IDS.length; i++) {
            final String digit = String.valueOf(i);
            Button key = (Button) findViewById(KEY_IDS[i]);
            key.setText(digit);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinField.length() < 8) {
                        pinField.append(digit);
                    }
                }
            });
        }
        findViewById(R.id.key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinField.getText().toString();
                if (pin.length() > 0) {
                    pinField.setText(pin.substring(0, pin.length() - 1));
                }
            }
        });
        findViewById(R.id.key_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPin(pinField.getText().toString().trim());
            }
        });
        TextView forgot = (TextView) findViewById(R.id.forgot_pin);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(lockscreecover.this, security_question.class).putExtra("answerquestion", "yes"));
            }
        });
        initCamera();
    }

    void checkPin(String pin) {
        if (pin.isEmpty()) {
            pinField.setError(getString(R.string.please_enter_pin));
            return;
        }
        if (pin.equals(readPin("select * from " + Constants.getTrashFolderName(), 1))) {
            openVault("ori");
        } else if (getSharedPreferences("FAKEPINGALLERY", MODE_PRIVATE).getBoolean("on", false)
                && pin.equals(readPin("select * from " + Constants.trashTableName, 0))) {
            openVault("dub");
        } else {
            wrongAttempts++;
            pinField.setText("");
            pinField.setError(getString(R.string.wrong_pin_MSG));
            Toast.makeText(this, getString(R.string.wrong_pin_MSG), Toast.LENGTH_SHORT).show();
            if (cameraFuncation != null) {
                cameraFuncation.startCapture(pin);
            }
        }
    }

    /** The stored PIN of the first row, decrypted; null when there is none. */
    String readPin(String query, int column) {
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        if (database == null) {
            return null;
        }
        String pin = null;
        Cursor cursor = database.rawQuery(query, null);
        try {
            if (cursor.moveToFirst() && cursor.getString(column) != null) {
                BaseEncryption encryption = new BaseEncryption();
                pin = AESCrypt.decrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            database.close();
        }
        return pin;
    }

    void openVault(String loginVia) {
        BrowserApp.loginvia = loginVia;
        getSharedPreferences("lastmode", MODE_PRIVATE).edit().putString("lastmode", loginVia).commit();
        wrongAttempts = 0;
        startActivity(new Intent(this, Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * With the break-in alert on, gets the front camera ready for the next wrong PIN. Called
     * again by CameraFuncation after each photo, once it has released the camera.
     */
    public void initCamera() {
        SharedPreferences breakInPrefs = getSharedPreferences(getString(R.string.break_in_aletrs), MODE_PRIVATE);
        if (breakInPrefs.getString(getString(R.string.first_launch), "").equals("yes")) {
            cameraFuncation = new CameraFuncation(this, cameraPreview);
        } else {
            cameraFuncation = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (cameraFuncation != null) {
            cameraFuncation.releaseCamera();
        }
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }
}

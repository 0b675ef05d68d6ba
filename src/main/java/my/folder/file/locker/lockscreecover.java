package my.folder.file.locker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Services.GestureService;
import my.folder.file.locker.Services.ScreenOffAction;
import my.folder.file.locker.Values.Constants;

/**
 * The lock screen. The PIN is checked against the account row (column AB) and, when the fake
 * PIN is on, against the decoy PIN (trash1, column AA), which opens the decoy vault. Wrong PINs
 * are counted; with the break-in alert on, every "attempts"-th one (attemptprefs) takes a photo,
 * plays the alarm (sound_settings) and, for premium users with "Mailser" on, mails an alert.
 * Settings it also honours: the fake crash shown first (fake_crash: fake / fakee "try"), keys in
 * random order (RANDOM on), fingerprint unlock (premium), and after unlocking the screen-off
 * action (ScreenOffAction) and the panic gestures (GestureService).
 */
public class lockscreecover extends AppCompatActivity {

    public static lockscreecover currentInstance;

    static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    EditText pinField;
    SurfaceView cameraPreview;
    CameraFuncation cameraFuncation;
    int wrongAttempts = 0;
    CancellationSignal fingerprintSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreecover);
        currentInstance = this;

        findViewById(R.id.lock_root).setBackgroundColor(ThemeActivity.getActionBarColor(this));
        pinField = findViewById(R.id.pin_field);
        cameraPreview = findViewById(R.id.camera_preview);

        List<String> digits = new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        if (getSharedPreferences("RANDOM", MODE_PRIVATE).getBoolean("on", false)) {
            Collections.shuffle(digits);
        }
        for (int i = 0; i < KEY_IDS.length; i++) {
            final String digit = digits.get(i);
            Button key = findViewById(KEY_IDS[i]);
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
        TextView forgot = findViewById(R.id.forgot_pin);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(lockscreecover.this, security_question.class).putExtra("answerquestion", "yes"));
            }
        });
        initCamera();
        startFingerprint();
        showFakeCrash();
    }

    /**
     * With the fake crash on, or once as a try from Fake_Crash, a crash message covers the lock
     * screen: OK closes the app, a long press on OK uncovers the PIN pad.
     */
    void showFakeCrash() {
        SharedPreferences crashPrefs = getSharedPreferences(getString(R.string.fake_crash), MODE_PRIVATE);
        if (!crashPrefs.getString("fake", "").equals("yes") && !crashPrefs.getString("fakee", "").equals("try")) {
            return;
        }
        crashPrefs.edit().putString("fakee", "").putString("faketried", "tried").commit();
        final AlertDialog crashDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(R.string.fake_crash_message, getString(R.string.app_name)))
                .setPositiveButton(R.string.ok, null).create();
        crashDialog.show();
        crashDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crashDialog.dismiss();
                finish();
            }
        });
        crashDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                crashDialog.dismiss();
                return true;
            }
        });
    }

    /** Fingerprint unlock, for premium users who turned it on in the settings. */
    void startFingerprint() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
        Constants.fingerprintAvailable = fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        if (Constants.fingerprintAvailable && !Constants.isDesktopMode(this)
                && getSharedPreferences(getString(R.string.fingerprint), MODE_PRIVATE).getBoolean("status", false)) {
            fingerprintSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, 0, fingerprintSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    openVault("ori");
                }
            }, null);
        }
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
            if (wrongAttempts >= getSharedPreferences(getString(R.string.attemptprefs), MODE_PRIVATE).getInt("attempts", 6)) {
                wrongAttempts = 0;
                raiseBreakInAlert(pin);
            }
        }
    }

    /** The break-in alert: intruder photo, alarm (unless switched off) and the premium mail. */
    void raiseBreakInAlert(String pin) {
        if (cameraFuncation == null) { // break-in alert off: initCamera made no camera
            return;
        }
        cameraFuncation.startCapture(pin);
        String sound = getSharedPreferences(getString(R.string.sound_settings), MODE_PRIVATE).getString(getString(R.string.sound_seting), "");
        if (sound.equals("") || sound.equals("yes")) {
            try {
                new PlayWarringSoundService(getApplicationContext()).playSound();
            } catch (Exception e) {
                Log.e("Alarm not played", e.toString()); // no player for the tone on this device
            }
        }
        final String mail = readPin("select * from " + Constants.getTrashFolderName(), 2);
        if (getSharedPreferences(getString(R.string.break_in_aletrs), MODE_PRIVATE).getBoolean("Mailser", false)
                && !Constants.isDesktopMode(this) && mail != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new DefaultHttpClient().execute(new HttpGet(Constants.baseUrl + "alert.php?id=" + URLEncoder.encode(mail, "UTF-8")
                                + "&time=" + URLEncoder.encode(new Date().toString(), "UTF-8"))).getEntity().consumeContent();
                    } catch (Exception e) {
                        Log.e("Break-in mail failed", e.toString());
                    }
                }
            }).start();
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
        startService(new Intent(this, ScreenOffAction.class));
        if (getSharedPreferences("PANIC", MODE_PRIVATE).getString("status", "").equals("on")) {
            startService(new Intent(this, GestureService.class));
        }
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
            // After a photo (cameraFuncation made before) the surface already exists.
            cameraFuncation = new CameraFuncation(this, cameraPreview, cameraFuncation != null);
        } else {
            cameraFuncation = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
        }
        if (cameraFuncation != null) {
            cameraFuncation.releaseCamera();
        }
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }
}

/*
 * Backs the break-in alert screen and its list of recorded intruders. onCreate applies the saved
 * language, theme and status bar color. It then restores the camera switch, mail switch and
 * overlay from the preferences file named by R.string.break_in_aletrs, where the
 * R.string.first_launch key holds "yes" or "no" and gates both switches. Turning the camera switch
 * on needs the camera permission: without it the switch is pushed back off and a request or a
 * settings dialog follows, and onRequestPermissionsResult or onResume check it again after a
 * grant. A sound dialog stores the tone number and an on/off flag, and a confirmed delete removes
 * every Intruder row and its file before recreating the activity.
 */
package my.folder.file.locker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import my.folder.file.locker.Adapter.hacking;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class break_in_alerta extends AppCompatActivity {

    SwitchCompat cameraSwitch, mailSwitch;
    RelativeLayout mainLayout, secondLayout;
    /**
     * settingsPrefs holds first_launch and Mailser; soundPrefs holds the int "sound" (1 to 3) and
     * the R.string.sound_seting flag ("yes" or "no").
     */
    private SharedPreferences soundPrefs, settingsPrefs;
    private PlayWarringSoundService mPlayWarringSoundService;
    ListView intruderList;
    hacking adapter;
    ImageView overlay;
    /**
     * One player per tone, matching stored "sound" values 1, 2 and 3 and the three radio buttons
     * in the sound dialog.
     */
    Play1 soundPlayer;
    Play2 soundPlayer2;
    Play3 soundPlayer3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code comes from the "MODE" prefs under "La", with "en" when unset, and is
        // applied before setContentView so the inflated layout uses it.
        SharedPreferences reference = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String language = reference.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), language);
        // The theme must be set before setContentView to take effect. KitKat swaps in its own
        // variant, while Lollipop and later keep the base theme and add the window flag that
        // setStatusBarColor below needs in order to draw.
        setTheme(R.style.AppCompatTheme);
        if (Utils.hasLollipop()) {
            Window activity = getWindow();
            activity.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            if (Utils.hasKitKat()) {
                setTheme(R.style.AppCompatTheme_kitkat);
            }
        }
        setContentView(R.layout.break_in_alerts_layout);

        // showaction is reset to "no" here and again in onResume, so every arrival at this screen
        // writes it; commit writes synchronously.
        SharedPreferences savingpath = getSharedPreferences(this.getString(R.string.file), MODE_PRIVATE);
        SharedPreferences.Editor pathe = savingpath.edit();
        pathe.putString("showaction", "no");
        pathe.commit();

        // The tracker is built with this screen's title and the instance is not kept.
        new CommonTracker(getApplicationContext(), this.getString(R.string.Break_in_alers));
        mPlayWarringSoundService = new PlayWarringSoundService(this.getApplicationContext());
        soundPlayer = new Play1(getApplicationContext());
        soundPlayer2 = new Play2(getApplicationContext());
        soundPlayer3 = new Play3(getApplicationContext());


        int color = ThemeActivity.getActionBarColor(this);


        // Lollipop and later color the status bar directly; KitKat has no such call, so
        // SystemBarTintManager tints it instead, and older versions keep the theme's bar.
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }

        AppCompatPreferenceActivity.applyNightMode(getDelegate());

        settingsPrefs = getSharedPreferences(this.getString(R.string.break_in_aletrs), Activity.MODE_PRIVATE);
        soundPrefs = getSharedPreferences(this.getString(R.string.sound_settings), Activity.MODE_PRIVATE);
        overlay = findViewById(R.id.imageView);

        intruderList = findViewById(R.id.listview_attempt);
        adapter = new hacking(getApplicationContext());
        intruderList.setAdapter(adapter);
        cameraSwitch = findViewById(R.id.camera_switch);
        mailSwitch = findViewById(R.id.mailswitch);

        // An unset key reads as "", which counts as off: the switch stays unchecked and the
        // overlay stays visible. These views are set before the listeners below exist, so
        // restoring them writes nothing back.
        String isFirst = settingsPrefs.getString(this.getString(R.string.first_launch), "");

        if (isFirst.equals("yes")) {
            cameraSwitch.setChecked(true);
            overlay.setVisibility(View.GONE);
        }
        camera_permission camera = new camera_permission();

        if ((!camera.isCameraAllowed())) {
        }
        // The mail switch only works while first_launch is "yes". Even then it needs "yes" under
        // "ismobile" or "isTablet" in the is_inapp prefs; otherwise it is forced off and the
        // purchase screen opens. "Mailser" is written only in the camera-on branch, from the
        // switch's final state.
        mailSwitch.setChecked(settingsPrefs.getBoolean("Mailser", false));
        // The listener is attached only after the saved state is restored, so restoring does not
        // run it. setChecked with the value the switch already has does not call the listener
        // again, so the branches that pass isChecked straight back only confirm the user's choice.
        mailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                String isFirst = settingsPrefs.getString(break_in_alerta.this.getString(R.string.first_launch), "");

                if (isFirst.equals("yes")) {
                    SharedPreferences status = getSharedPreferences(getString(R.string.is_inapp), MODE_PRIVATE);
                    if (status.getString("ismobile", "").equals("yes")) {
                        mailSwitch.setChecked(isChecked);
                    } else {
                        if (status.getString("isTablet", "").equals("yes")) {
                            mailSwitch.setChecked(isChecked);
                        } else {
                            mailSwitch.setChecked(false);
                            if (isChecked) // the unchecking above re-enters with false: one purchase screen
                                startActivity(new Intent(getApplicationContext(), Inapppurchase.class));
                        }
                    }
                    settingsPrefs.edit().putBoolean("Mailser", mailSwitch.isChecked()).commit();

                } else {
                    // Without the camera alert the switch is held off and the premium message
                    // shown; this branch saves nothing.
                    mailSwitch.setChecked(false);
                    Toast.makeText(break_in_alerta.this, getString(R.string.this_is_premium), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Stores the on/off state in first_launch, which the mail switch and onResume read. Trace
        // when permission is missing: checking gives isChecked true, the else branch unchecks the
        // switch, which re-enters with false and commits "no"; the outer commit then has nothing
        // to write and the permission request starts. A later grant checks the switch again and
        // this listener stores "yes".
        cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = settingsPrefs.edit();
                if (isChecked) {
                    // checking camera permission
                    camera_permission camera = new camera_permission();

                    // Either test lets the alert turn on: a granted permission, or an API level
                    // below 23, where runtime permissions do not exist.
                    if ((camera.isCameraAllowed() || Build.VERSION.SDK_INT < 23)) {
                        editor.putString(break_in_alerta.this.getString(R.string.first_launch), "yes");
                        overlay.setVisibility(View.GONE);

                    } else {
                        cameraSwitch.setChecked(false);
                        requestCameraPermission();
                    }
                } else {
                    editor.putString(break_in_alerta.this.getString(R.string.first_launch), "no");
                }
                editor.commit();
            }
        });
        mainLayout = findViewById(R.id.main_layout);
        secondLayout = findViewById(R.id.main_second_layout);
        // The top layout gets the same action bar color as the status bar.
        int color1 = ThemeActivity.getActionBarColor(getApplicationContext());
        mainLayout.setBackgroundColor(color1);
    }

    /**
     * The result comes back through onRequestPermissionsResult, which acts only on request code
     * 101, the code used here.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // the user denied the permission before, so point to the app settings
            showPermissionDialog();
        } else {
            // camera permission has not been granted yet. request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    101);
        }
    }

    /**
     * Builds a non-cancelable dialog whose title is tinted with the action bar color. The buttons
     * are created with null listeners and get their own listeners after show(), because getButton
     * returns null until the dialog is shown. The positive one opens this app's details page in
     * system settings; the negative one only closes the dialog.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(break_in_alerta.this);
        builder.setCancelable(false);
        TextView textView = new TextView(break_in_alerta.this);
        textView.setTextSize(20);
        textView.setText(R.string.per);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(break_in_alerta.this));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setMessage(R.string.settings_premission);
        builder.setIcon(R.drawable.prohibited);
        builder.setNegativeButton(break_in_alerta.this.getString(R.string.cancel), null);
        builder.setPositiveButton(break_in_alerta.this.getString(R.string.go_settings), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        int color = ThemeActivity.getActionBarColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
                dialog.dismiss();


            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An interrupted request can arrive with an empty grantResults, which the length test
        // treats as a refusal. Checking the switch on a grant runs its listener, which now finds
        // the permission and saves "yes". On a refusal the switch was already unchecked before the
        // request, so setChecked(false) changes nothing.
        if (requestCode == 101) {
            // Received permission result for camera permission.
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                cameraSwitch.setChecked(true);
            } else {

                cameraSwitch.setChecked(false);
            }

        }
    }

    public void backtosettings(View view) {
        finish();
    }

    /**
     * Always plays tone 1, whatever tone is stored.
     */
    public void audiofirst(View view) {

        soundPlayer.play();
    }

    /**
     * Builds the alert sound dialog from sound_settings_layout. Clicking a radio button previews
     * its tone, and each button's check listener saves its number at once, so a choice is stored
     * even before OK. The dialog cannot be cancelled by back or by an outside touch, so OK is the
     * only way to close it.
     */
    public void showmenuforbreakalerts(View view) {
        View contentView = getLayoutInflater().inflate(R.layout.sound_settings_layout, null);


        final EditText duration = contentView.findViewById(R.id.editText);
        android.support.v7.app.AlertDialog.Builder alertDialog1 = new android.support.v7.app.AlertDialog.Builder(this);

        alertDialog1.setView(contentView);
        final SwitchCompat soundSwitch = contentView.findViewById(R.id.sound_switch);
        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup);
        final RadioButton sound1 = contentView.findViewById(R.id.radioButton4);
        final RadioButton sound2 = contentView.findViewById(R.id.radioButton5);
        final RadioButton sound3 = contentView.findViewById(R.id.radioButton6);


        sound1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.play();
            }
        });
        sound1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    SharedPreferences.Editor editor = soundPrefs.edit();
                    editor.putInt("sound", 1);
                    editor.commit();
                }
            }
        });
        sound2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer2.play();
            }
        });
        sound2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    SharedPreferences.Editor editor = soundPrefs.edit();
                    editor.putInt("sound", 2);
                    editor.commit();
                }
            }
        });
        sound3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer3.play();
            }
        });

        sound3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    SharedPreferences.Editor editor = soundPrefs.edit();
                    editor.putInt("sound", 3);
                    editor.commit();
                }
            }
        });
        TextView textView = new TextView(getApplicationContext());
        alertDialog1.setView(contentView);
        textView.setTextSize(20);
        textView.setText(break_in_alerta.this.getString(R.string.alert_sound));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        textView.setTextColor(getResources().getColor(R.color.white));
        alertDialog1.setCustomTitle(textView);
        alertDialog1.setPositiveButton(android.R.string.ok, null);
        final android.support.v7.app.AlertDialog dialog = alertDialog1.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        // An empty value means the flag was never written, and it counts as on. The switch is set
        // before its listener exists, so this restore saves nothing.
        String seting = soundPrefs.getString(this.getString(R.string.sound_seting), "");
        if (seting.equals("") || seting.equals("yes")) {

            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = soundPrefs.edit();
                if (isChecked) {
                    editor.putString(break_in_alerta.this.getString(R.string.sound_seting), "yes");

                } else {
                    editor.putString(break_in_alerta.this.getString(R.string.sound_seting), "no");
                }
                editor.commit();
            }
        });
        // getButton only works after show(), which is why this follows dialog.show().
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        // The check listeners are already attached, so a restore that changes a button's state
        // commits its number again; a stored 0 selects tone 1 and can be written back as 1. A
        // stored value above 3 checks no button.
        if (soundPrefs.getInt("sound", 0) == 0 || soundPrefs.getInt("sound", 0) == 1) {
            sound1.setChecked(true);
        } else if (soundPrefs.getInt("sound", 0) == 2) {


            sound2.setChecked(true);
        } else if (soundPrefs.getInt("sound", 0) == 3) {
            sound3.setChecked(true);
        }


        // The final else takes every case that is not tone 1 or 2, so OK with no button checked
        // stores 3.
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                SharedPreferences.Editor editor = soundPrefs.edit();
                if (sound1.isChecked()) {

                    editor.putInt("sound", 1);
                } else if (sound2.isChecked()) {
                    editor.putInt("sound", 2);
                } else {

                    editor.putInt("sound", 3);
                }

                editor.commit();
                dialog.dismiss();

            }
        });
    }

    /**
     * Asks for confirmation before deleting all intruders. getButton(-1) and getButton(-2) are
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, fetched after show(). The dialog stays
     * cancelable, so back closes it without deleting.
     */
    public void removeallhackers(View view) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(break_in_alerta.this);
        TextView textView = new TextView(getApplicationContext());
        textView.setTextSize(20);
        textView.setText(break_in_alerta.this.getString(R.string.removehacker));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        textView.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setNegativeButton(break_in_alerta.this.getString(R.string.cancel), null);

        builder.setPositiveButton(getString(R.string.yes), null);
        builder.setMessage(getString(R.string.confirm));

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setVisibility(View.VISIBLE);
        final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setVisibility(View.VISIBLE);
        int color = ThemeActivity.getActionBarColor(getApplicationContext());
        System.out.println("Color-----" + color);
        dialog.getButton(-1).setTextColor(color);
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is gone before deleteAllIntruders ends in
                // recreate().
                dialog.dismiss();

                deleteAllIntruders();
            }
        });
        dialog.getButton(-2).setTextColor(color);
        dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }

        });

    }

    /**
     * Reads every Intruder row by column position, 0 as the ID and 1 as the file path. Each row's
     * file is deleted first, then the row itself. File.delete reports a missing file by returning
     * false, so that row is still removed, while a null path throws in the File constructor and
     * the catch skips only that row. After the cursor and database close, recreate() runs onCreate
     * again, which sets a new adapter on the list.
     */
    private void deleteAllIntruders() {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from Intruder ", null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            int i = cursor.getInt(0);

            try {
                File file = new File(path);
                file.delete();
                database.execSQL("delete from Intruder where ID='" + i + "'");
            } catch (Exception e) {

            }
        }
        cursor.close();
        database.close();
        recreate();
    }


    /**
     * Runs after onCreate and on every return, for example from the settings page opened by
     * showPermissionDialog. If the permission is now held and first_launch is "yes", the switch
     * and overlay are brought in line, and checking the switch here runs its listener, which saves
     * "yes" again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences savingpath = getSharedPreferences(this.getString(R.string.file), MODE_PRIVATE);
        SharedPreferences.Editor pathe = savingpath.edit();
        pathe.putString("showaction", "no");
        pathe.commit();
        adapter = new hacking(getApplicationContext());
        intruderList.setAdapter(adapter);

        camera_permission camera = new camera_permission();

        if ((camera.isCameraAllowed() || Build.VERSION.SDK_INT < 23)) {
            String isFirst = settingsPrefs.getString(this.getString(R.string.first_launch), "");

            if (isFirst.equals("yes")) {
                cameraSwitch.setChecked(true);
                overlay.setVisibility(View.GONE);

            }

        }
    }

}

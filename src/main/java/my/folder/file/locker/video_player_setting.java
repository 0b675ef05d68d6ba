/*
 * Settings screen with two switches that store video playback options as booleans "doubletab" and
 * "lastduration" in the "VIDEO" preferences, both false when unset. onCreate applies the saved
 * locale and theme, loads the stored values into the switches and only then attaches listeners.
 * From that point each toggle writes its new value back at once.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

@SuppressWarnings("deprecation")
public class video_player_setting extends AppCompatActivity {
    RelativeLayout rootLayout;

    TextView lastDurationLabel, doubleTabLabel;

    SharedPreferences preferences;

    SwitchCompat doubleTabSwitch, lastDurationSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code is read from key "La" of the "MODE" preferences, falling back to "en",
        // and is applied before any layout is inflated.
        SharedPreferences prefs_mode = getSharedPreferences("MODE", MODE_PRIVATE);
        String l = prefs_mode.getString("La", "en");
        Context context = getApplicationContext();
        Constants.applyLocale(context, l);

        // Theme and window flags must be set before setContentView for the inflated views to use
        // them.
        setTheme(R.style.AppBaseTheme);
        if (Utils.hasLollipop()) {
            Window window = video_player_setting.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppBaseThemetablet);
        }
        applyStatusBarColor();

        setContentView(R.layout.video_player_setting);
        new CommonTracker(getApplicationContext(), getString(R.string.Layout_Video_Setting));


        // Mode 0 is MODE_PRIVATE; the "VIDEO" file holds the two flags written below.
        preferences = getSharedPreferences("VIDEO", 0);

        rootLayout = findViewById(R.id.rl_video_player_setting);
        lastDurationSwitch = findViewById(R.id.last_duration_switch);
        doubleTabSwitch = findViewById(R.id.double_tab_switch);
        doubleTabLabel = findViewById(R.id.double_tab_label);
        lastDurationLabel = findViewById(R.id.last_duration_label);
        rootLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        //set double tap switch
        if (preferences.getBoolean("doubletab", false)) {
            // The saved state is restored before the listeners are attached, so setting it here
            // triggers no write.
            doubleTabSwitch.setChecked(true);

        }

        //set last duration switch
        if (preferences.getBoolean("lastduration", false)) {

            lastDurationSwitch.setChecked(true);
        }


        //last duration listener
        lastDurationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value always equals isChecked; commit writes synchronously, so the
                // value is on disk before the handler returns.
                SharedPreferences.Editor editor = preferences.edit();
                if (isChecked) {
                    (editor).putBoolean("lastduration", true);
                    (editor).commit();
                } else {
                    (editor).putBoolean("lastduration", false);
                    (editor).commit();
                }
            }
        });


        //double tab listener
        doubleTabSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same scheme for the double-tap flag: the key "doubletab" mirrors the switch
                // state and is committed synchronously.
                SharedPreferences.Editor editor = preferences.edit();
                if (isChecked) {
                    (editor).putBoolean("doubletab", true);
                    (editor).commit();

                } else {
                    (editor).putBoolean("doubletab", false);
                    (editor).commit();
                }


            }
        });


    }

    /**
     * Lollipop and later colour the status bar directly, KitKat uses SystemBarTintManager, and
     * older versions are left alone; night mode is applied in every case.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        int color = ThemeActivity.getActionBarColor(video_player_setting.this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    /**
     * Takes a View so it can serve as a click handler; it simply performs the normal back action.
     */
    public void likebackbutton(View view) {
        onBackPressed();
    }


}

package my.folder.file.locker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.Utils;

/**
 * Random PIN keypad setting (opened from the settings tab). The switch stores "on" in the
 * "RANDOM" preferences; with it on, lockscreecover puts the digits on its keys in a new random
 * order each time it opens, so the PIN cannot be read from finger positions.
 */
public class Random_pin extends AppCompatActivity {

    SwitchCompat randomSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        setContentView(R.layout.activity_random_pin);

        int color = ThemeActivity.getActionBarColor(this);
        findViewById(R.id.random_pin_toolbar).setBackgroundColor(color);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        }

        final SharedPreferences randomPrefs = getSharedPreferences("RANDOM", MODE_PRIVATE);
        randomSwitch = findViewById(R.id.random_pin_switch);
        randomSwitch.setChecked(randomPrefs.getBoolean("on", false));
        randomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                randomPrefs.edit().putBoolean("on", isChecked).commit();
            }
        });
    }

    /** The back arrow of the header. */
    public void backtosettings(View view) {
        finish();
    }
}

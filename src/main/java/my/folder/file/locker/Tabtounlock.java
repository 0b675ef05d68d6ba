/*
 * Counts launches of a WhatsApp share in the "share" preferences and unlocks a riddle after six.
 * The count is shown as "n / 6", and each launch of the share intent in sharenow that does not
 * throw adds one. Once the count is exactly 6, the riddle section appears, and riddleopen or
 * sharenow set the count to 7 and close the screen. An upgrade section that opens Inapppurchase
 * stays visible unless the device-size preferences mark the device as mobile or tablet.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class Tabtounlock extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Editor created once in onCreate; riddleopen and sharenow write 7 through it.
     */
    SharedPreferences.Editor prefsEditor;
    TextView countText;
    RelativeLayout toolbar;

    /**
     * Gives the status bar the theme's action bar color, directly from Lollipop on and through a
     * SystemBarTintManager tint on KitKat; older releases are left as they are. Night mode is
     * applied last.
     */
    @TargetApi(21)
    public void applyThemeColor() {
        int theme2 = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            this.getWindow().setStatusBarColor(theme2);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager manager = new SystemBarTintManager(this);
            manager.setStatusBarTintColor(theme2);
            manager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");
        Constants.applyLocale(getApplicationContext(), lang);

        setTheme(R.style.Theme_Breeze_);
        System.out.println("document oncreate");
        if(Utils.hasLollipop()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if(Utils.hasKitKat()){
            setTheme(R.style.ApptheemKit);
        }

        applyThemeColor();

        prefs = getSharedPreferences("share", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        setContentView(R.layout.dialogue_remove_ad);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        Button watchvideo =findViewById(R.id.buttontwo);
        Button unlock     =findViewById(R.id.buttonthree);
        countText        = findViewById(R.id.share_status_txt);

        // With three launches counted the text reads "3 / 6", and with nothing saved it reads "0 /
        // 6".
        countText.setText(prefs.getInt("count",0)+ " / 6");
        countText.setTextSize(26.0f);

        watchvideo.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        // Only exactly 6 reveals the riddle section; at 7, after the riddle was opened, this block
        // is skipped.
        if (prefs.getInt("count",0) == 6){
            RelativeLayout layout = findViewById(R.id.rltwoo);
            layout.setVisibility(View.VISIBLE);
            watchvideo.setText("Open Riddle");
            watchvideo.setBackgroundColor(Color.GREEN);
            watchvideo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            watchvideo.setVisibility(View.GONE);
            unlock.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        }

        RelativeLayout rl = findViewById(R.id.rlthree);
        Button upgrade = findViewById(R.id.button);
        // If either flag equals "yes" the upgrade section is hidden; otherwise it stays and its
        // button takes the theme color.
        SharedPreferences shaaa =getSharedPreferences(getString(R.string.device_sizee), MODE_PRIVATE);
        if (shaaa.getString("ismobile", "").equals("yes")) {
            rl.setVisibility(View.GONE);
        }else if (shaaa.getString("isTablet", "").equals("yes")) {
            rl.setVisibility(View.GONE);
        }else {
            upgrade.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        }

    }


    public void riddleopen(View view) {
        // Any count other than 6 does nothing here.
        if(prefs.getInt("count",0) == 6){
            prefs.edit();
            // 7 marks the riddle as opened, so the checks for a count of 6 no longer match.
            prefsEditor.putInt("count",7);
            prefsEditor.commit();
            super.onBackPressed();
            finish();
        }
    }

    public void upgrade(View view) {
        Intent intent = new Intent(this, Inapppurchase.class);
        startActivity(intent);
    }

    public void sharenow(View view) {
        // At exactly 6 this button acts like riddleopen instead of sharing.
        if(prefs.getInt("count",0) == 6){
            prefs.edit();
            prefsEditor.putInt("count",7);
            prefsEditor.commit();
            super.onBackPressed();
            finish();
        }else{
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Targeting the com.whatsapp package makes startActivity throw
                // ActivityNotFoundException when that app is missing, and the catch below handles
                // it.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharecontentwhatsapp));
                startActivity(shareIntent);
                // finish() only schedules the close, so the count update below still runs.
                finish();
                SharedPreferences.Editor countEditor = prefs.edit();
                // The count goes up once startActivity returns, whether or not a message is
                // actually sent; a failed launch never reaches this line.
                countEditor.putInt("count",prefs.getInt("count",0)+1);
                countEditor.commit();
            }catch (ActivityNotFoundException n){
                // The local prefs and editor hide the fields here, and read the "colorset" file
                // for the icon tint.
                SharedPreferences prefs = getSharedPreferences("colorset", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                Drawable d = getResources().getDrawable(R.drawable.ic_error_outline_black_24dp);
                d.setColorFilter(prefs.getInt("defaultcolor", 0), PorterDuff.Mode.MULTIPLY);
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.error);
                builder.setMessage(getString(R.string.failed_open_whatsapp));
                builder.setCancelable(true);
                // The empty listener still lets the button close the dialog, as AlertDialog
                // buttons do by default.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .setIcon(d);
                AlertDialog alert = builder.create();
                // Touching outside does not close the dialog, but the back key still can, since it
                // is cancelable.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); finish();
    }

    public void backtohome(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

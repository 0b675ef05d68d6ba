/*
 * Settings screen for a switch stored as "fake" = "yes"/"no" in the fake_crash preferences file.
 * Turning the switch on only holds once "faketried" equals "tried"; otherwise it flips back and an
 * alert is shown. When that condition holds, devices flagged "ismobile" or "isTablet" get the
 * setting at once, and others are sent to Fb_Share, which writes "fake" = "yes" into the same file
 * on a successful share. onResume re-reads the file, so the switch shows that result on return.
 * tryfakecrash marks a trial and opens lockscreecover.
 */
package my.folder.file.locker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

public class Fake_Crash extends FragmentActivity {
    private CallbackManager callbackManager;
    private SwitchCompat fakeSwitch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    Button button;
    private ImageView imageView;
    TextView statusText;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language ("La", default "en") is applied before setContentView, so the layout
        // is inflated afterwards.
        SharedPreferences preferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String la = preferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), la);

        setContentView(R.layout.activity_fake__crash);

        RelativeLayout status_color = findViewById(R.id.status_color);
         linearLayout = findViewById(R.id.upgradeappfakecrash);
        imageView= findViewById(R.id.alertimage);
        statusText = findViewById(R.id.alerttext);
        imageView.setImageResource(R.drawable.ic_fakecrash);
        statusText.setText(getString(R.string.fakecrash));
        status_color.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        button = findViewById(R.id.fakecrash_button);

        fakeSwitch = findViewById(R.id.fake_crash_switch);

        // The share dialog needs the Facebook SDK started with the app's id (no app events sent).
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        // The same file that Fb_Share writes "fake" to, so both screens share this setting.
        prefs = getSharedPreferences(getString(R.string.fake_crash),MODE_PRIVATE);
        editor = prefs.edit();


        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_icon);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en"))
                .build();


        // A successful share checks the switch and commits "fake" = "yes"; cancel and error change
        // nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                fakeSwitch.setChecked(true);
                editor.putString("fake","yes").commit();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });


        int color = ThemeActivity.getActionBarColor(this);
        // From Lollipop on, the window's status bar colour is set directly; on KitKat a
        // SystemBarTintManager tint is used instead; older versions get no colour.
        if(Utils.hasLollipop()){
            Window window = this.getWindow();
            window.setStatusBarColor(color);
        }
        else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        // This view works as a back button.
        findViewById(R.id.fackbooksharefake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the listener below is attached, so setting the initial state does not
        // trigger it.
        if (prefs.getString("fake","").equals("yes"))
            fakeSwitch.setChecked(true);
        else
            fakeSwitch.setChecked(false);

        fakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (prefs.getString("faketried","").equals("tried")){
                    if(isChecked){
                        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.prefence_key),MODE_PRIVATE);
                        if (sharedPreferences.getString("ismobile","").equals("yes")){
                            if (isChecked){
                                fakeSwitch.setChecked(true);
                                prefs.edit().putString("fake","yes").commit();
                            }
                            else
                                fakeSwitch.setChecked(false);
                        }
                       else if (sharedPreferences.getString("isTablet","").equals("yes")){
                            if (isChecked){
                                fakeSwitch.setChecked(true);
                                prefs.edit().putString("fake","yes").commit();
                            }
                            else
                                fakeSwitch.setChecked(false);
                        }
                        else {
                            // With neither flag set, the switch stays checked without a stored
                            // value; on return, onResume resets it from the file unless the share
                            // succeeded.
                            Intent sharedIntent = new Intent(getApplicationContext(), Fb_Share.class);
                            startActivity(sharedIntent);
                        }
                    }
                    else
                    {
                        // The "no" value is stored through the shared editor and written by the
                        // commit below.
                        fakeSwitch.setChecked(false);
                        editor.putString("fake","no");
                    }
                // Both device branches above commit through their own prefs.edit() calls; this
                // commit writes what was put through the field editor.
                editor.commit();
                }else{
                    fakeSwitch.setChecked(false);
                    if (isChecked)
                        showTriedDialog();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable themed alert; its button colour and dismiss listener are set after
     * show(), when getButton returns the button.
     */
    private void showTriedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        TextView title_textview = new TextView(getApplicationContext());
        title_textview.setTextSize(20);
        title_textview.setText(R.string.alert);
        title_textview.setPadding(40, 20, 40, 20);
        title_textview.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        title_textview.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title_textview);
        builder.setMessage(R.string.try_fake_crash);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        int ButtonColor = ThemeActivity.getActionBarColor(getApplicationContext());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ButtonColor);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Resyncs the switch from the stored value, which picks up a "fake" = "yes" written by
     * Fb_Share. It also swaps the image and text once "faketried" is "tried".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getString("fake", "").equals("yes"))
            fakeSwitch.setChecked(true);
        else
            fakeSwitch.setChecked(false);

        if (prefs.getString("faketried", "").equals("tried")) {
            imageView.setImageResource(R.drawable.ic_alerts_switch);
            statusText.setText(getString(R.string.alertmessageswitch));
        }
    }

    /**
     * Passing results to callbackManager is what lets the share dialog's callback above fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The public View-parameter signature fits a layout onClick handler. "fakee" = "try" is
     * committed before lockscreecover starts.
     */
    public void tryfakecrash(View view)
    {
        editor.putString("fakee","try").commit();
        Intent tryintent = new Intent(this,lockscreecover.class);
        startActivity(tryintent);
    }
}

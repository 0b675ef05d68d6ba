/*
 * Screen that unlocks the fake-crash setting by sharing a link. A counter "count" in the "share"
 * preferences is shown as "n / 6". At exactly 6 an extra panel appears and the riddle button is
 * hidden. sharenow opens the share dialog when connected. A successful share writes "fake" = "yes"
 * into the fake_crash file that Fake_Crash reads on resume, then closes this screen.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Fb_Share extends FromshareActivity {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareLinkContent shareContent;
    TextView countText;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    RelativeLayout toolbar;
    /**
     * setStatusBarColor exists from API 21; the hasLollipop check guards it at runtime.
     */
    @TargetApi(21)
    public void applyStatusBarColor(){
        int color = ThemeActivity.getActionBarColor(this);
        if(Utils.hasLollipop()){
            Window window = this.getWindow();
            window.setStatusBarColor(color);
        }
        else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    public void upgrade(View view)
    {
        startActivity(new Intent(this,Inapppurchase.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences preferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String la = preferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), la);

        // Themes are set before setContentView so they apply to the inflated layout.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status bar colour to show on
        // Lollipop and later.
        setTheme(R.style.AppTheme);
        System.out.println("document oncreate");

        if (Utils.hasLollipop()) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeTranslucent);
        }

        applyStatusBarColor();

        // The "share" file holds the counter and is separate from the fake_crash file used for the
        // switch.
        prefs = getSharedPreferences("share", MODE_PRIVATE);
        editor = prefs.edit();
        setContentView(R.layout.activity_fb__share);
        RelativeLayout ad_layout = findViewById(R.id.adlayouts);
        Button button_ok = findViewById(R.id.fbok);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.prefence_key),MODE_PRIVATE);
        // A device flagged "ismobile" or "isTablet" hides the ad layout; otherwise only the OK
        // button is coloured.
        if (sharedPreferences.getString("ismobile","").equals("yes")) {
            ad_layout.setVisibility(View.GONE);
        }
        else if (sharedPreferences.getString("isTablet","").equals("yes")){
            ad_layout.setVisibility(View.GONE);
        }
        else {
            button_ok.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        }
        toolbar=findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        Button riddle = findViewById(R.id.fb_riddle);
        Button share_fb = findViewById(R.id.fb_share);
        countText = findViewById(R.id.fb_count_text);
        // A missing counter reads as 0, shown as "0 / 6".
        countText.setText(prefs.getInt("count", 0)+" / 6");
        countText.setTextSize(26);

        riddle.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        // Only exactly 6 matches; after riddleopen stores 7, later visits keep the panel hidden.
        if (prefs.getInt("count", 0)==6){
            RelativeLayout relativeLayout = findViewById(R.id.adfbaction);
            relativeLayout.setVisibility(View.VISIBLE);
            riddle.setText("Open Riddle");
            riddle.setBackgroundColor(Color.GREEN);
            riddle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            riddle.setVisibility(View.GONE);
            share_fb.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        }

        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_icon);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://publisher.example/app/folder_file_locker/"))
                .setQuote(getString(R.string.fb_text))
                .build();

        // The share dialog needs the Facebook SDK started with the app's id (no app events sent).
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // This local prefs hides the field of the same name, so the callback writes to the
        // fake_crash file, not "share".
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.fake_crash),MODE_PRIVATE);
        // On success "fake" = "yes" is committed before the screen closes; cancel and error leave
        // the setting off.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("Result:","yes");
                prefs.edit().putString("fake","yes").commit();
                onBackPressed();
                Toast.makeText(Fb_Share.this,"Fake crash activated",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Acts only when the count is 6. It stores 7 through the field editor of the "share" file,
     * then closes the screen.
     */
    public void riddleopen(View view)
    {
        if (prefs.getInt("count", 0)==6) {
            prefs.edit();
            editor.putInt("count", 7);
            editor.commit();
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Without a connection only a toast is shown; AUTOMATIC mode lets the SDK choose how to
     * present the share.
     */
    public void sharenow(View view)
    {
        ConnectionDetector detector =new ConnectionDetector(getApplicationContext());
        if (detector.isConnected())
            shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
        else
            Toast.makeText(Fb_Share.this,"No Internet Connection Exist", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here is what delivers the share result to the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void backtohome(View view)
    {
        onBackPressed();
    }
}

/*
 * Renders an about screen: onCreate applies the saved language and theme, fills the privacy text
 * with clickable HTML links and a version label, and tints the three buttons with the action-bar
 * colour. The public handlers open a website, share a Play Store link to this app, and show a
 * rating dialog; each ignores its View argument.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class About_us extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language comes from the "MODE" preferences key "La", falling back to "en", and is
        // applied before setContentView so the inflated strings use it.
        SharedPreferences sharedPref = getSharedPreferences("MODE", MODE_PRIVATE);
        String lang = sharedPref.getString("La", "en");
        Constants.applyLocale(this.getApplicationContext(), lang);
        setTheme(R.style.AppTheme_NoActionBar);
        System.out.println("document oncreate");
        // From Lollipop on, the window must draw the system bar background for the
        // setStatusBarColor call in applyStatusBarColor to take effect; KitKat instead switches to
        // the light theme and relies on a tint overlay.
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeLight);
        }
        applyStatusBarColor();
        setContentView(R.layout.terms_condition);
        
        
        TextView termsTv = findViewById(R.id.plivacy_policy_fourth_bullet_title_text_view);
        termsTv.setText(Constants.fromHtml(getString(R.string.privacy_policy_message)));
        try {
            // LinkMovementMethod makes the links in the HTML text respond to taps.
            termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }

        TextView versionTv = findViewById(R.id.version_text_view);
        versionTv.setText(getString(R.string.nav_version_text)+" 1.2");

        Button button=findViewById(R.id.visitnow);
        Button button1=findViewById(R.id.rateus);
        Button button2=findViewById(R.id.sharenow);



        button.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        button1.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        button2.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));


    }



    /**
     * Lollipop and later colour the status bar directly; KitKat draws a tinted view behind it
     * through SystemBarTintManager; older versions keep the default. Night mode is applied to the
     * AppCompat delegate in every case.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  void applyStatusBarColor(){
        int colorPrimary = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            Window window = this.getWindow();
            window.setStatusBarColor(colorPrimary);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(colorPrimary);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(this.getDelegate());

    }

     public void visitweb(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.studio.example"));
        startActivity(intent);
    }

     public void sharenow(View view)
    {
        String title = getResources().getString(R.string.app_name);
        // Create intent to show chooser
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The share text is the idst string, a newline, and the Play Store details link built from
        // this app's package name, so it points at whatever package is installed.
        String sAux = "https://play.google.com/store/apps/details?id=";
        final String appPackageName = this.getApplicationContext().getPackageName();
        sAux = sAux + appPackageName;
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = this.getResources().getString(R.string.idst);
        intent.putExtra(Intent.EXTRA_TEXT, body + "\n" + sAux);
        startActivity(Intent.createChooser(intent, getString(R.string.app_share_dialog_title)));
    }

     public void ratenow(View view)
    {
        // Any exception while building or showing the rating dialog is caught and reported with a
        // short toast instead.
        try {
            new EasyRatingDialog(About_us.this).showDialog();
        } catch (Exception anfe) {
            Toast.makeText(About_us.this, "You can't rate us...", Toast.LENGTH_SHORT).show();
        }
    }

}

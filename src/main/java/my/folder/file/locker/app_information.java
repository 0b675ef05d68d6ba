/*
 * Shows an information screen: it applies the saved locale, fills the title with Constants.rootDir
 * and two HTML lines built around the app name, and colors the button, header and status bar with
 * the saved action bar color. The pro label shows only when Utils.isPro() holds. Two click
 * handlers either go back or open a help page in an external viewer.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

public class app_information extends AppCompatActivity {

    TextView titleView,firstLineView,secondLineView,proView;
    Button actionButton;
    private RelativeLayout headerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the layout's strings use it.
        SharedPreferences pref = getSharedPreferences("MODE",MODE_PRIVATE);
        String appLocale = pref.getString("La","en");
        Constants.applyLocale(getApplicationContext(),appLocale);

        setContentView(R.layout.app_information_version_1);

        titleView = findViewById(R.id.titleView);
        firstLineView = findViewById(R.id.firstLineView);
        secondLineView = findViewById(R.id.secondLineView);
        proView = findViewById(R.id.proView);

        actionButton = findViewById(R.id.button);
        actionButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));




        titleView.setText(Constants.rootDir);

        // The app name is wrapped in red bold font tags between two subtitle strings;
        // Constants.fromHtml turns the markup into styled text, and the second line differs only
        // in its closing string.
        String string1 = getString(R.string.SubtitleAppinfo_1) + " <font color=#FF0000><strong>"+getString(R.string.app_name)+" </strong></font>"+ getString(R.string.SubtitleAppinfo_2);

        firstLineView.setText(Constants.fromHtml(string1));

        String string2 = getString(R.string.SubtitleAppinfo_1) + " <font color=#FF0000><strong>"+getString(R.string.app_name)+" </strong></font>"+ getString(R.string.SubtitleAppinfo_3);

        secondLineView.setText(Constants.fromHtml(string2));


        setTheme(R.style.AppCompatPreferences);

        if(Utils.hasLollipop()) {
            // On Lollipop this flag lets applyThemeColor set the status bar color below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeLight);
        }
        applyThemeColor();
        CommonTracker tracker = new CommonTracker(getApplicationContext(), getString(R.string.likeapp));


        headerLayout = findViewById(R.id.appinformations);

        headerLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        // Pro builds show the label; others remove it from the layout with GONE.
        if(Utils.isPro()){

           proView.setVisibility(View.VISIBLE);


        }else{

            proView.setVisibility(View.GONE);

        }

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeColor(){
        // Uses the same saved color as ThemeActivity: the window's status bar on Lollipop, a
        // SystemBarTintManager tint on KitKat. Night mode is then applied through the activity's
        // delegate.
        int mColor = ThemeActivity.getActionBarColor(app_information.this);
        if(Utils.hasLollipop()){
            getWindow().setStatusBarColor(mColor);
        }else if(Utils.hasKitKat()){
            SystemBarTintManager tintManager = new SystemBarTintManager(app_information.this);
            tintManager.setStatusBarTintColor(mColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    /**
     * Both handlers take a View, the signature android:onClick needs; this one acts like the
     * system back key.
     */
    public void likebackbutton(View v){

        onBackPressed();
    }

    public void help(View v){


        // ACTION_VIEW hands the fixed help address to whichever installed app handles it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://helpdesk.example/app/help/"));
        startActivity(i);

    }
}

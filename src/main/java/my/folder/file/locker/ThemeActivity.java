/*
 * Preference screen for the app's theme. onCreate applies the stored locale, picks a theme, puts a
 * toolbar above the preference list and wires the listeners. Picking an action bar color or a
 * theme style saves the choice, tints the action bar and status bar through applyActionBarColor,
 * and recreates the screen; onResume reapplies the saved color each time the screen returns. Every
 * startActivity call made here becomes a request with code 99, and onSaveInstanceState and
 * onRestoreInstanceState make any restored instance report result 1, which onActivityResult
 * answers with recreate. The static getters let other screens read the saved color and theme
 * style.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

public class ThemeActivity extends AppCompatPreferenceActivity {
    /**
     * Runs the scheduled frames of the color transition for drawableCallback on API levels below
     * 17.
     */
    private final Handler handler = new Handler();

    private boolean recreating = false;

    /**
     * Background now on the action bar; applyActionBarColor fades from it to the next color. It
     * stays null until the first call.
     */
    private Drawable currentDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate so the views it builds use them; the
        // locale code comes from key "La" in the "MODE" preferences, "en" if unset.
        setTheme(R.style.AppCompatPreferences);
        SharedPreferences pref = getSharedPreferences("MODE",MODE_PRIVATE);
        String appLocale = pref.getString("La","en");
        Constants.applyLocale(getApplicationContext(),appLocale);

        // On Lollipop and later this flag lets applyStatusBarColor paint the status bar; on KitKat
        // the light theme replaces the one set above instead.
        if(Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeLight);
        }
        super.onCreate(savedInstanceState);
        // The toolbar must be the support action bar before onResume, because applyActionBarColor
        // works on getSupportActionBar.
        initToolbar();
        initPreferences();
    }

    public void initToolbar() {
        AppBarLayout appBar = null;
        // Inflate the toolbar above the preference list
        if (Build.VERSION.SDK_INT >= 19) {
            // Climbs three parents from the preference list to the LinearLayout around it and adds
            // the header as its first child, so the toolbar sits above the list.
            LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            appBar = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout.header, root, false);
            root.addView(appBar, 0); // insert at top

        }


        // Use the toolbar as the action bar
        if (Build.VERSION.SDK_INT >= 19) {
            // appBar is non-null here only because this check matches the one above; the toolbar
            // is the header's first child.
            Toolbar toolBar = (Toolbar) appBar.getChildAt(0);
            setSupportActionBar(toolBar);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The navigation icon closes this screen and opens Gallery on its "theme" tab,
                    // going through the overridden startActivity below.
                    finish();
                    Intent i = new Intent(ThemeActivity.this,Gallery.class);
                    i.putExtra("starttab","theme");
                    startActivity(i);

                }
            });
        }
    }

    private void initPreferences()
    {
        addPreferencesFromResource(R.xml.pref_general);
        Preference buttonPref = findPreference("actionBarColor");
        final PreferenceScreen prefscreen = getPreferenceScreen();

        buttonPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        // The chosen color arrives as the string form of an int; a value of 0
                        // makes applyActionBarColor fall back to the saved color. Returning true
                        // lets the preference framework persist the new value.
                        System.out.println(Integer.valueOf(newValue.toString())+"---"+"Event"+"---"+newValue.toString());
                        applyActionBarColor(Integer.valueOf(newValue.toString()));
                        // The listener is attached to the pref found by "actionBarColor", so this
                        // check holds and every color pick recreates the screen.
                        if(preference.getKey().contains("actionBarColor")){
                            System.out.println("ifaa");
                            ThemeActivity.this.recreate();
                        }
                        return true;
                    }
                });
        Preference themeStyle = findPreference("themeStyle");
        Preference dummyPref = findPreference("dummy");
        SharedPreferences settings = getSharedPreferences(getString(R.string.key),Context.MODE_PRIVATE);
        // The theme-style entry is shown only when "ismobile" or "isTablet" is "yes" in the
        // preferences named by R.string.key; otherwise the "dummy" entry takes its place.
        if(settings.getString("ismobile","").equals("yes") || (settings.getString("isTablet","").equals("yes"))){
            prefscreen.addPreference(themeStyle);
            prefscreen.removePreference(dummyPref);

        }else{
            prefscreen.removePreference(themeStyle);
            prefscreen.addPreference(dummyPref);


        }
        dummyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK, so
                // this launch does not pass through this activity's startActivity override.
                getApplicationContext().startActivity(new Intent(getApplicationContext(),Inapppurchase.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        });


        themeStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                System.out.println(Integer.valueOf(newValue.toString())+"---"+"Event"+"---"+newValue.toString());
                // Reapplies the saved color, then stores the chosen style as an int under "mode"
                // in "MODE"; commit writes it synchronously, before the recreate below.
                applyActionBarColor(0);
                SharedPreferences pref = getSharedPreferences("MODE", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("mode",Integer.valueOf(newValue.toString()));
                editor.commit();
                if(preference.getKey().contains("themeStyle")){
                    Log.i("ifffff", "iffff");
                    Handler h = new Handler();
                    // The recreate is posted with a 1 ms delay, so it runs on the main thread
                    // after this listener has returned true. Below API 11 the parent's intent is
                    // restarted instead.
                    h.postDelayed(new Runnable() {
                        public void run()
                        {
                            if (Build.VERSION.SDK_INT < 11){
                                Log.i("ifffff", "iffff1");
                                getParent().finish();
                                startActivity(getParent().getIntent());
                            }else{
                                Log.i("ifffff", "iffff2");
                                ThemeActivity.this.recreate();
                            }
                        }
                    }, 1);


                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button finishes and opens Gallery without the "starttab" extra that the
        // navigation and back paths add.
        if (id == android.R.id.home) {
            finish();
            startActivity(new Intent(this,Gallery.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        System.out.println("isvalid");
        // Accepts every fragment name, so any preference header fragment can be loaded.
        return true;
    }

    @Override
    public void onResume() {
        System.out.println("onresume");

        super.onResume();



        // Apply the saved action bar color
        applyActionBarColor(0);

    }

    /**
     * Launches every activity for a result so that a change made there can trigger recreation.
     */
    @Override
    public void startActivity(Intent intent) {
        System.out.println("start activity");
        // Every launch from this activity, including the Gallery launches on back and navigation,
        // gets request code 99, which onActivityResult checks for.
        super.startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreate when the launched activity reports a change.
        if (requestCode == 99) {
            System.out.println("fragment activity result");
            if (resultCode == 1) {
                recreate();
            }

        }
    }

    @Override
    public void recreate() {
        System.out.println("recreate");
        recreating = true;
        super.recreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("onsave");
        // Always stored, so every restored instance sees it as true.
        outState.putBoolean("recreate", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("onrestore");
        // Any restore, from recreate or a configuration change, sets result 1 for an activity that
        // launched this one with request code 99.
        if (savedInstanceState.getBoolean("recreate")) {
            setResult(1);
        }
    }

    public void applyActionBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 19) {

            System.out.println("change action color" + color);
            // 0 means use the saved color, which getActionBarColor supplies.
            if (color == 0) color = getActionBarColor(this);


            final ColorDrawable newDrawable = new ColorDrawable(color);
            // Both layers hold the same ColorDrawable, so the stack shows one solid color.
            final Drawable[] layers = {newDrawable, newDrawable};

            LayerDrawable ld = new LayerDrawable(layers);
            // The first call sets the background directly; later calls fade from currentDrawable
            // to the new layer over 200 ms. Both version branches here do the same thing.
            if (currentDrawable == null) {
                if (Build.VERSION.SDK_INT < 17) {
                    getSupportActionBar().setBackgroundDrawable(ld);
                } else {
                    getSupportActionBar().setBackgroundDrawable(ld);
                }
            } else {
                final Drawable[] drawables = {currentDrawable, ld};
                TransitionDrawable td = new TransitionDrawable(drawables);

                if (Build.VERSION.SDK_INT < 17) {
                    // Below API 17 the transition is not set as the background here;
                    // drawableCallback sets it on each invalidation, with frames run through
                    // handler.
                    td.setCallback(drawableCallback);
                } else {
                    getSupportActionBar().setBackgroundDrawable(td);
                }
                td.startTransition(200);
            }
            // Kept so the next call fades from this color.
            currentDrawable = ld;

            // Change the status bar colour to match
            applyStatusBarColor(color);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    public static int getActionBarColor(Context context) {
        System.out.println("get action color context");
        Resources res = context.getResources();
        int defaultColor = res.getColor(R.color.color_primary);
        // Read from the default shared preferences, where the color preference keeps its int;
        // R.color.color_primary applies until a color is saved. Being static, Wizard,
        // app_information and the wizard fragments tint with it too.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "actionBarColor", defaultColor);
    }


    /**
     * Reads the "themeStyle" string, "1" if unset, through BrowserApp's instance, so callers need
     * no Context.
     */
    public static String getThemeStyle(){
        System.out.println("gettheme");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BrowserApp.getInstance().getBaseContext());

        String mode = pref.getString("themeStyle", "1");

        return  mode;


    }

    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            // Each invalidation sets the transition as the action bar background again so its next
            // frame is drawn.
            getSupportActionBar().setBackgroundDrawable(who);
            System.out.println("drawable call");
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // when is in uptime milliseconds as Drawable.Callback defines it, the time base
            // Handler.postAtTime expects.
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor(int color) {
        // Lollipop sets the window's status bar color, KitKat draws a tint with
        // SystemBarTintManager, and older versions keep the default.
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {

        // super already finishes the activity; Gallery then opens on its "theme" tab through the
        // overridden startActivity.
        super.onBackPressed();
        finish();
        Intent i = new Intent(ThemeActivity.this,Gallery.class);
        i.putExtra("starttab","theme");
        startActivity(i);


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

}

/*
 * Runs a four-page introduction pager with a text page indicator and a Next button. A first-run
 * marker stored under "isit" in the "APPFIRST" preferences decides what happens after the last
 * page. While it reads "no", finishing the pager sets it to "over" and opens CreatePassword;
 * otherwise the screen simply closes. The indicator is rebuilt after every page change, whether it
 * comes from a swipe or from Next.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

public class izard extends AppCompatActivity {


    private TextView backButton;
    private TextView nextButton;
    /**
     * Used only to open the pager on page 0.
     */
    private int currentPage;
    private ViewPager viewPager; //default viewpager
    private MyPagerAdapter pagerAdapter; //default adapter
    private TextView pageIndicator; //page indicator


    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String Langval = sharedPreferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), Langval);

        setTheme(R.style.Theme_AppCompat_NoActionBar);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent);
        }

        applyStatusBarTheme();

        setContentView(R.layout.activity_izard);

        // Any stored value other than "over", including a missing one, is reset to "no" on each
        // start, so the password step follows only the first completed pass through the pages.
        preferences = getSharedPreferences("APPFIRST", MODE_PRIVATE);

        if (!preferences.getString("isit", "").equals("over")) {
            editor = preferences.edit();
            editor.putString("isit", "no");
            editor.commit();
        }

        rootLayout = findViewById(R.id.root_layout);
        // The background takes the action bar colour from ThemeActivity, the same colour used for
        // the status bar.
        rootLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        currentPage = 0;
        viewPager = findViewById(R.id.pagerMain);
        backButton = findViewById(R.id.buttonBack);
        nextButton = findViewById(R.id.buttonNext);
        pageIndicator = findViewById(R.id.pageIndicator);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        updateIndicator();

        // Keeps the indicator in step with swipes; Next also calls updateIndicator directly after
        // it moves the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On any page before the last, Next advances one page; on the last one (index 3 of
                // four) it ends the wizard.
                if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    if (preferences.getString("isit", "").equals("no")) {
                        editor = preferences.edit();
                        editor.putString("isit", "over");
                        editor.commit();
                        startActivity(new Intent(getApplicationContext(), CreatePassword.class));
                        // Passing 0 for both animations makes the switch to CreatePassword happen
                        // without a transition.
                        izard.this.overridePendingTransition(0, 0);
                        finish();
                    } else {
                        finish();
                    }
                }
                updateIndicator();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
    }


    /**
     * Builds one glyph per page, each followed by two spaces, with the active glyph at the current
     * index: on page 1 of 4 the text is regular, active, regular, regular.
     */
    public void updateIndicator() {
        String indicator = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == viewPager.getCurrentItem()) {
                indicator = indicator + getString(R.string.Indicator_Icon_HexaVal) + "  ";
            } else {
                indicator = indicator + getString(R.string.Indicator_Icon_Regular_HexaVal) + "  ";
            }
        }
        pageIndicator.setText(indicator);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_izard, menu);
        return true;
    }

    /**
     * Supplies the pages; the count of 4 sets both how many pages exist and which one Next treats
     * as the last.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null means no page carries a title.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position from 0 to 3 is built the same way, through
            // WizardUniversalFragment.newInstance with that position.
            if(position == 0) {
                return WizardUniversalFragment.newInstance(position);
            } else if(position == 1) {
                return WizardUniversalFragment.newInstance(position);
            } else if(position == 2){
                return WizardUniversalFragment.newInstance(position);
            } else {
                return WizardUniversalFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}

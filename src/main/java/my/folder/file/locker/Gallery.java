package my.folder.file.locker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import my.folder.file.locker.Values.Constants;

/**
 * The main screen after unlocking: a tab pager whose pages are the vault, the recycle bin, the
 * browser, the settings and the "more" page. Extras: "starttab" = "theme" opens the settings
 * tab; "from" = "recycle" comes back from the recycle bin to the vault tab.
 */
public class Gallery extends AppCompatActivity {

    public static Gallery instance;

    /** The folder the vault tab's last action was for. */
    public String selectedFolder;

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;

    /** The tab titles, in page order. */
    static final int[] TABS = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        instance = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.gallery_pager);
        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(TABS.length);
        tabLayout = (TabLayout) findViewById(R.id.gallery_tabs);
        tabLayout.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        tabLayout.setupWithViewPager(viewPager);
        showStartTab();
    }

    private void showStartTab() {
        String startTab = getIntent().getStringExtra("starttab");
        String from = getIntent().getStringExtra("from");
        int tab = 0;
        if ("theme".equals(startTab)) {
            tab = indexOfTab(R.string.tab_settings);
        } else if ("recycle".equals(from)) {
            tab = 0;
        }
        if (tab >= 0 && tab < TABS.length) {
            viewPager.setCurrentItem(tab);
        }
    }

    static int indexOfTab(int title) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == title) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    class GalleryPagerAdapter extends FragmentPagerAdapter {

        GalleryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (TABS[position]) {
                default:
                    throw new IllegalArgumentException("no tab " + position);
            }
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TABS[position]);
        }
    }
}

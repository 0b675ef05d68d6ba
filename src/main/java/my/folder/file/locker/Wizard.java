/*
 * Shows a three-page introduction in a ViewPager with Previous and Next buttons and a text page
 * indicator that marks the current page. On the last page Next either closes the wizard, when
 * "permission" is already true in the "SD" preferences, or opens the system document tree picker
 * with request code 42. onActivityResult accepts the pick only if it is the root of a non-primary
 * external storage volume; it then takes persistable read and write access, records the tree URI,
 * and closes. Any other pick shows a toast and closes with nothing saved.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

public class Wizard extends AppCompatActivity {

    ViewPager viewPager;
    MyPagerAdapter pagerAdapter;
    TextView nextButton, prevButton, pageIndicator;
    SharedPreferences prefs;
    /**
     * Page shown first; updatePageIndicator highlights it on launch.
     */
    int startPage = 0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("MODE",MODE_PRIVATE);
        String appLocale = pref.getString("La","en");
        Constants.applyLocale(getApplicationContext(),appLocale);

        setTheme(R.style.AppCompatPreferences);
        setContentView(R.layout.wizard);
        // The status bar takes the action bar color saved by ThemeActivity, through the window on
        // Lollipop and SystemBarTintManager on KitKat.
        int mColor = ThemeActivity.getActionBarColor(Wizard.this);
        if(Utils.hasLollipop()){
            getWindow().setStatusBarColor(mColor);
        }else if(Utils.hasKitKat()){
            SystemBarTintManager tintManager = new SystemBarTintManager(Wizard.this);
            tintManager.setStatusBarTintColor(mColor);
            tintManager.setStatusBarTintEnabled(true);
        }

        RelativeLayout wizard = findViewById(R.id.wizard);
        viewPager = findViewById(R.id.pager);
        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        pageIndicator = findViewById(R.id.page_indicator);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Page 0 has nothing before it.
        prevButton.setVisibility(View.INVISIBLE); // Hide the previous button on the first launch

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPage);
        updatePageIndicator();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Page 0 hides Previous, and the last page (index 2 of three) relabels Next as
                // done, the step the Next click treats as finishing.
                if (viewPager.getCurrentItem() == 0) {
                    // We are at the start of the wizard, so hide the Previous button
                    prevButton.setVisibility(View.INVISIBLE);

                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }


                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    nextButton.setText(getString(R.string.done));
                } else {

                    nextButton.setText(getString(R.string.next));
                }


                updatePageIndicator();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });


        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard keeps the pager from going below page 0.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                updatePageIndicator();
            }
        });

        // On clicking the Next or Okay button
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Before the last page Next only advances; on the last page it is the finish
                // action.
                if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {


                    try {
                        SharedPreferences preferences = getSharedPreferences("SD", Context.MODE_PRIVATE);
                        // If SD access was granted earlier the wizard just closes; otherwise the
                        // picker opens and its result comes back to onActivityResult with code 42.
                        if(preferences.getBoolean("permission",false)) {

                            finish();
                        }else {

                            Intent tree_da = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            startActivityForResult(tree_da, 42);
                        }
                    }catch (Exception e){
                        // A failure to launch the picker is only logged, and the wizard stays
                        // open.
                        Log.e("Exception here","yes"+e);

                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled pick or any other request code skips all of this, and the wizard stays open.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();
            Log.e("Tree URI:", treeUri + "");
            if (isSdCardTree(treeUri)) {
                int takeFlags = resultData.getFlags();
                // Only the read and write grant bits of the returned intent are kept, since
                // takePersistableUriPermission accepts just those.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                SharedPreferences preferences = getSharedPreferences("SD", Context.MODE_PRIVATE);

                String[] d = Constants.getExternalStorageRoots(getApplicationContext());
                SharedPreferences sh2 = getSharedPreferences("CARD", Context.MODE_PRIVATE);
                // Each storage root is written in turn to "oldsd", so the last entry of the array
                // is what remains; with no roots neither "oldsd" nor "showinfo" is written.
                for (int j = 0; j < d.length; j++) {
                    sh2.edit().putString("oldsd", d[j]).commit();
                    preferences.edit().putBoolean("showinfo", false).commit();
                }
                // With "permission" true, the next finish on the last page closes without opening
                // the picker.
                preferences.edit().putBoolean("permission", true).putString("treeuri", String.valueOf(treeUri)).commit();
                finish();
            }
            else {
                // Nothing is saved here, so the picker is offered again the next time the wizard
                // is finished.
                Toast.makeText(Wizard.this, "Please select SD-CARD", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }
    @TargetApi(21)
    private static boolean isSdCardTree(Uri raw) {
        // Example: a tree whose document id is "primary:" ends with ':' but contains "primary", so
        // it is rejected; "primary:Download" already fails the root check.
        return isExternalStorageUri(raw) && isRootTree(raw) && !isPrimaryStorageTree(raw);
    }

    private static boolean isRootTree(Uri raw) {

        // Only a tree id ending in ':', with no folder path after it, counts as a root.
        return DocumentsContract.getTreeDocumentId(raw).endsWith(":");
    }
    public static boolean isPrimaryStorageTree(Uri raw) {

        // Matches "primary" anywhere in the tree id.
        return isExternalStorageUri(raw) && DocumentsContract.getTreeDocumentId(raw).contains("primary");

    }
    public static boolean isExternalStorageUri(Uri uri) {
        // True only for the authority of Android's external storage documents provider.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            // Fixed count; index 2, the last, is what the Next button and the page listener treat
            // as the end.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            // All three branches return the same fragment type; only the position chooses the
            // slide inside WizardNewFragment.
            if (position == 0) {
                return WizardNewFragment.newInstance(position);
            } else if (position == 1) {
                return WizardNewFragment.newInstance(position);
            } else {
                return WizardNewFragment.newInstance(position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles; the text indicator stands in for them.
            return null;
        }
    }

    public void updatePageIndicator() {

        String indicator = "";
        // Builds one symbol per page, each followed by two spaces: Wizard_Index_1 for the current
        // page and Wizard_Index_2 for the rest. On page 1 of 3 this gives Index_2, Index_1,
        // Index_2.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == viewPager.getCurrentItem()) {

                indicator = indicator +  getString(R.string.Wizard_Index_1) + "  " ;

            } else {
                indicator = indicator +  getString(R.string.Wizard_Index_2) + "  ";

            }
        }
        pageIndicator.setText(indicator);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("Configuration Chnaged", true + "");
        super.onConfigurationChanged(newConfig);
    }

}

/*
 * Shows the gallery screen. onCreate applies the saved language, may enable the share-receiving
 * activity, makes sure a view-mode preference exists, and then attaches either a one-column list
 * adapter or a multi-column grid adapter to the same RecyclerView. onResume scrolls that
 * RecyclerView to a position read from a separate preferences file, so it relies on onCreate
 * having set the recyclerView field. Both adapters receive the activity's filePaths and fileNames
 * lists by reference.
 */
package my.folder.file.locker;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;

import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.AutofitRecyclerView;
import my.folder.file.locker.util.GalleryAdapter_New;
import my.folder.file.locker.util.Gallery_listadapter;
import my.folder.file.locker.util.ImageGalleryCategoryModel;
import my.folder.file.locker.util.Utility;

public class Gallery_New extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    ArrayList<ImageGalleryCategoryModel> categoryModels = new
            ArrayList<ImageGalleryCategoryModel>();

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Gallery_New instance;

    ArrayList<String> filePaths = new ArrayList<>();
    ArrayList<String> fileNames =new ArrayList<>();

    ArrayList<String> encryptedNames = new ArrayList<>();
    ArrayList<String> encryptedPaths =new ArrayList<>();
    ArrayList<String> folderNames =new ArrayList<>();

    ArrayList<String> thumbnailPaths =new ArrayList<>();
    ArrayList<String> selectedPaths =new ArrayList<>();
    ArrayList<String> selectedNames =new ArrayList<>();
    public int position =0;

    ArrayList<Object> items =new ArrayList<Object>();

    SharedPreferences panicPreferences=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences modePreferences = getSharedPreferences("MODE",
                MODE_PRIVATE);
        // The language code defaults to English when none is stored, and it is applied before
        // setContentView inflates the layout.
        String la = modePreferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(),la);


        setContentView(R.layout.gallery);
        instance=this;

        panicPreferences=getApplicationContext().getSharedPreferences("PANIC",MODE_PRIVATE);


        BaseEncryption  encryption=new BaseEncryption();
        String value=encryption.buildEncryptedKey(getApplicationContext());
        // The returned string names the preferences file read just below.
        String getPakg = encryption.decodeAndSave(getApplicationContext(), value);

        SharedPreferences preferences2 = getApplicationContext().getSharedPreferences(getPakg, Context.MODE_PRIVATE);
        // The share activity is enabled when status is empty or "yes"; any other value leaves its
        // enabled state as it is. DONT_KILL_APP keeps the process running while the component
        // state changes.
        if (preferences2.getString("status", "").equals("")) {

            getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), FromshareActivity.class),PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);

        }
        else   if (preferences2.getString("status", "").equals("yes")) {

            getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), FromshareActivity.class),PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
        }

        preferences = getSharedPreferences(getResources().getString(R.string.app_pin), MODE_PRIVATE);

        // The first run stores "grid" as the default, so one of the two branches below normally
        // applies; a value other than "list" or "grid" leaves the RecyclerView without an adapter.
        if(preferences.getString("gallery_view","").isEmpty()){
            editor = preferences.edit();

            editor.putString("gallery_view","grid");

            editor.commit();
        }


        recyclerView=findViewById(R.id.re);
        if(preferences.getString("gallery_view","").equals("list")) {

            // List mode reuses GridLayoutManager with a span count of 1, which gives a single
            // column.
            gridLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(new Gallery_listadapter(recyclerView, getApplicationContext(), filePaths, fileNames));
        }
        else if(preferences.getString("gallery_view","").equals("grid")){
            int value2=Utility.calculateColumnCount(getApplicationContext());
            // These locals shadow the fields, so in grid mode the gridLayoutManager field stays
            // null; the recyclerView field is still set, because it was already found by the same
            // id above.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(Gallery_New.this,value2);
            RecyclerView recyclerView = findViewById(R.id.re);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);

            recyclerView.setAdapter(new GalleryAdapter_New(recyclerView,getApplicationContext(), filePaths,fileNames));
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_ipin), MODE_PRIVATE);

        // This reads from the app_ipin file, not the app_pin file used in onCreate; with no saved
        // value the list scrolls to the top.
        recyclerView.scrollToPosition(preferences.getInt("position",0));

    }

    /**
     * Runs only for configuration changes the activity is declared to handle itself, and here it
     * just logs the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation", "Orientation changed to: Landscape");

        } else {
            Log.i("orientation", "Orientation changed to: Portrait");

        }
    }
}

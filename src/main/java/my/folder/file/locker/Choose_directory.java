/*
 * Shows used and total space for the internal storage and at most one external volume in two fixed
 * panels, and opens Folder_lock on the chosen one. onCreate applies the saved language and theme,
 * then walks the volume paths from PathUtil. Below API 23 a volume counts as external if its path
 * equals the first root from Constants.getExternalStorageRoots or an internal volume was already
 * found; on later versions StorageManager decides through isRemovable. The internalfiles and
 * externalfiles handlers send the chosen paths, stored in internalPath and externalPath, with a
 * storage label and the incoming type extra.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.PathUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class Choose_directory extends AppCompatActivity {
    TextView internalSpaceText, externalSpaceText;
    ProgressBar externalProgress, internalProgress;
    RelativeLayout externalLayout;
    String internalPath = "";
    String externalPath = "";
    /**
     * Set once an internal volume is found below API 23; every later volume is then treated as
     * external.
     */
    private boolean internalDone;
    /**
     * Becomes true when the first existing removable volume fills the external panel, so later
     * removable volumes leave the panel as it is.
     */
    private boolean externalMounted = false;

    /**
     * Colours the status bar the same way as Browsing.applyStatusBarTheme, then applies night
     * mode.
     */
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

        AppCompatPreferenceActivity.applyNightMode(getDelegate());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreference = getSharedPreferences("MODE", MODE_PRIVATE);
        final String s = sharedPreference.getString("La", "en");
        // The language stored under La, defaulting to en, is applied before the theme and layout
        // so the screen's strings load in it.
        Constants.applyLocale(getApplicationContext(), s);
        setTheme(R.style.AppTheme);
        System.out.println("document oncreate");
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppTheme_Transparent);
        }

        applyStatusBarTheme();

        // Browsing uses the same layout, but here the f2 panel is the one shown or hidden as
        // external.
        setContentView(R.layout.browsing);
        internalSpaceText = findViewById(R.id.internalspacetext);
        externalSpaceText = findViewById(R.id.externalspacetext);
        externalLayout = findViewById(R.id.f2);
        externalProgress = findViewById(R.id.externalProgress);
        internalProgress = findViewById(R.id.internalProgress);
        StorageManager storageManager = (StorageManager) this.getSystemService(STORAGE_SERVICE);

        String[] volumes = PathUtil.getStorageVolumePaths(getApplicationContext());

        for (int i = 0; i < volumes.length; i++) {
            File volumefiles = new File(volumes[i]);
            Log.e("SDPATH by volumes", "" + volumefiles.getPath());
        }
        Log.e("SDPATH:", "" + PathUtil.getMountedVolumePaths());
        String[] newSDPATH = Constants.getExternalStorageRoots(getApplicationContext());


        for (int i = 0; i < volumes.length; i++) {
            File volumefiles = new File(volumes[i]);


            try {

                // A path that is not a readable directory gives null here and lands in the catch,
                // skipping that volume; unlike in Browsing, an empty directory is still shown.
                int length = volumefiles.listFiles().length;
                Log.e("Volume Children length:", "" + length);
                Log.d("ContentValues", volumes[i].toString());

                if (Build.VERSION.SDK_INT < 23) {


                    // An empty root array throws here, and the catch skips the volume.
                    Log.e("NEWSDPATH:", "" + newSDPATH[0]);
                    // Example: with volumes /storage/emulated/0 then /storage/sdcard1 and root
                    // /storage/sdcard1, the first fills the internal panel and sets internalDone,
                    // and the second matches the root and fills the external panel. Any volume
                    // after an internal one goes external even without a match, and the path
                    // stored is always the root, not volumes[i].
                    if (new File(volumes[i]).getPath().equals(newSDPATH[0]) || internalDone) {
                        externalPath = (newSDPATH[0]);
                        externalSpaceText.setText(Constants.formatFileSize(new File(externalPath).getTotalSpace() - new File(externalPath).getUsableSpace()) + "/" + Constants.formatFileSize(new File(externalPath).getTotalSpace()));
                        externalProgress.setMax(100);
                        Double a = Double.valueOf(new File(externalPath).getTotalSpace() - new File(externalPath).getUsableSpace());
                        Double b = Double.valueOf(new File(externalPath).getTotalSpace());
                        Double ppp = (a / b);
                        // Same fraction as the text above: 30 used of 120 total gives 0.25, shown
                        // as 25, and the int cast drops any fraction.
                        int Progress = (int) ((ppp) * 100);
                        externalProgress.setProgress(Progress);
                        externalLayout.setVisibility(View.VISIBLE);

                    } else {

                        internalPath = (volumes[i].toString());
                        internalSpaceText.setText(Constants.formatFileSize(new File(internalPath).getTotalSpace() - new File(internalPath).getUsableSpace()) + "/" + Constants.formatFileSize(new File(internalPath).getTotalSpace()));
                        internalProgress.setMax(100);
                        Double a = Double.valueOf(new File(internalPath).getTotalSpace() - new File(internalPath).getUsableSpace());
                        Double b = Double.valueOf(new File(internalPath).getTotalSpace());
                        Double ppp = (a / b);
                        int Progress = (int) ((ppp) * 100);
                        internalProgress.setProgress(Progress);
                        internalDone = true;
                    }

                } else {
                    // getStorageVolume gives null for a path on no known volume; isRemovable then
                    // throws and the catch skips that volume.
                    final StorageVolume storageVolume = storageManager.getStorageVolume(volumefiles);
                    Log.d("IsRemovable", "" + storageVolume.isRemovable());

                    if (storageVolume.isRemovable()) {

                        // only the first existing removable volume is shown
                        if (new File(volumes[i]).exists() == true && externalMounted == false) {
                            externalPath = (volumes[i].toString());
                            externalSpaceText.setText(Constants.formatFileSize(new File(externalPath).getTotalSpace() - new File(externalPath).getUsableSpace()) + "/" + Constants.formatFileSize(new File(externalPath).getTotalSpace()));
                            externalProgress.setMax(100);
                            Double a = Double.valueOf(new File(externalPath).getTotalSpace() - new File(externalPath).getUsableSpace());
                            Double b = Double.valueOf(new File(externalPath).getTotalSpace());
                            Double ppp = (a / b);
                            int Progress = (int) ((ppp) * 100);
                            externalProgress.setProgress(Progress);
                            externalLayout.setVisibility(View.VISIBLE);
                            externalMounted = true;
                        } else {
                            // Reached for a removable path that does not exist or that comes after
                            // the panel was filled: the panel stays visible once filled and is
                            // hidden until then.
                            if (externalMounted) {
                                externalLayout.setVisibility(View.VISIBLE);
                            } else {
                                externalLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {

                        // Each non-removable volume overwrites internalPath, so internalfiles
                        // sends the last one in the list.
                        internalPath = (volumes[i].toString());
                        internalSpaceText.setText(Constants.formatFileSize(new File(internalPath).getTotalSpace() - new File(internalPath).getUsableSpace()) + "/" + Constants.formatFileSize(new File(internalPath).getTotalSpace()));
                        internalProgress.setMax(100);
                        Double a = Double.valueOf(new File(internalPath).getTotalSpace() - new File(internalPath).getUsableSpace());
                        Double b = Double.valueOf(new File(internalPath).getTotalSpace());
                        Double ppp = (a / b);
                        int Progress = (int) ((ppp) * 100);
                        internalProgress.setProgress(Progress);
                    }
                }
            } catch (Exception e) {
                Log.d("Not exists", volumes[i].toString() + e.toString());
            }


        }


    }


    public void externalfiles(View view) {
        // externalPath is empty when no volume reached an external branch.
        if (externalPath.equals("")) {
            Toast.makeText(this, "No SD-Card found", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, Folder_lock.class).putExtra("path", "" + externalPath).putExtra("Storage", "External (SD Card)").putExtra("type", getIntent().getStringExtra("type")));
        }
    }

    public void internalfiles(View view) {

        // internalPath is still empty if every volume was skipped, and that empty path is sent.
        startActivity(new Intent(this, Folder_lock.class).putExtra("path", "" + internalPath).putExtra("Storage", "Internal (Phone Storage)").putExtra("type", getIntent().getStringExtra("type")));

    }

    public void back(View view) {
        onBackPressed();
    }
}

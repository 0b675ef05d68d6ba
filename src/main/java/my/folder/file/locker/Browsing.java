/*
 * Shows a box with used and total space for each storage volume that has at least one entry, up to
 * two boxes, and opens Restore_Backup for the chosen volume. onCreate themes the window and clears
 * the list container. It then walks the volume paths from PathUtil, inflating resource_box for
 * each shown volume and wiring its click to start Restore_Backup with the path, the box title and
 * the incoming type extra. The internalfiles and externalfiles handlers send the internalPath and
 * externalPath fields filled during that walk.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Browsing extends AppCompatActivity {
    /**
     * Assigned in onCreate and not cleared in this class, so it refers to the most recently
     * created activity.
     */
    public static Browsing instance;
    LinearLayout listLayout;
    RelativeLayout backgroundLayout;
    TextView internalSpaceText, externalSpaceText;
    ProgressBar internalProgress, externalProgress;
    RelativeLayout externalLayout, internalLayout;
    /**
     * An empty string means no volume was taken; externalfiles tests externalPath for exactly
     * that.
     */
    String internalPath = "";
    String externalPath = "";
    private boolean initialized = false;

    /**
     * Lollipop and later colour the status bar directly, KitKat gets a tinted overlay from
     * SystemBarTintManager, and older versions get no tint; night mode is applied in every case.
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


    public void back(View view) {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);

        SharedPreferences sharedPreference = getSharedPreferences("MODE", MODE_PRIVATE);
        final String s = sharedPreference.getString("La", "en");

        System.out.println("document oncreate");
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added before applyStatusBarTheme runs.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppTheme_Transparent);
        }

        applyStatusBarTheme();

        setContentView(R.layout.browsing);
        instance = this;
        TextView textView = findViewById(R.id.tittleway);
        textView.setText("Select Backup File");
        internalSpaceText = findViewById(R.id.internalspacetext);

        externalSpaceText = findViewById(R.id.externalspacetext);
        internalLayout = findViewById(R.id.f2);
        backgroundLayout = findViewById(R.id.main_page);
        backgroundLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        listLayout = findViewById(R.id.resource_boxes);
        listLayout.setVisibility(View.VISIBLE);
        externalLayout = findViewById(R.id.externalSpaceLayout);
        // The fixed external panel stays hidden; the boxes inflated below take its place.
        externalLayout.setVisibility(View.GONE);

        externalProgress = findViewById(R.id.externalProgress);
        internalProgress = findViewById(R.id.internalProgress);



        StorageManager storageManager = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);

        String[] volumes = PathUtil.getStorageVolumePaths(getApplicationContext());

        for (int i = 0; i < volumes.length; i++) {
            File volumefiles = new File(volumes[i]);
            Log.e("SDPATH by volumes", "" + volumefiles.getPath());
        }
        Log.e("SDPATH:", "" + PathUtil.getMountedVolumePaths());
        String[] newSDPATH = Constants.getExternalStorageRoots(getApplicationContext());

        // Starting from an empty container keeps getChildAt(counter) pointing at the box just
        // added, since counter equals the number of boxes added so far.
        listLayout.removeAllViews();

        // at most two non-empty volumes get a box
        int counter = 0;
        for (int i = 0; i < volumes.length; i++) {
            final File volumefiles = new File(volumes[i]);
            boolean shouldDisplay = false;
            try {
                // listFiles returns null for a path that is not a readable directory, so length
                // throws and the catch hides that volume; an empty directory gives 0 and is hidden
                // too.
                int length = volumefiles.listFiles().length;

                if (length > 0) {
                    shouldDisplay = true;
                } else {
                    shouldDisplay = false;
                }
            } catch (Exception e) {
                shouldDisplay = false;
            }

            if (shouldDisplay == true) {
                if (counter <= 1) {
                    try {
                        final View inflate = getLayoutInflater().inflate(R.layout.resource_box, null);
                        listLayout.addView(inflate);

                        final TextView resourceSpace = (TextView) listLayout.getChildAt(counter).findViewById(R.id.internalspacetext);
                        final TextView tittle = (TextView) listLayout.getChildAt(counter).findViewById(R.id.title);
                        final ProgressBar progress = (ProgressBar) listLayout.getChildAt(counter).findViewById(R.id.internalProgress);

                        LinearLayout clickHalper = (LinearLayout) listLayout.getChildAt(counter).findViewById(R.id.clickHalper);

                        ImageView imageView = (ImageView) listLayout.getChildAt(counter).findViewById(R.id.image);


                        // The title follows the index in volumes, not counter. Only volumes[0] is
                        // ever titled internal; a later volume is the SD card externalfiles opens.
                        if (i == 0) {
                            tittle.setText(getString(R.string.resource_internal));

                        } else {
                            tittle.setText(getString(R.string.resource_external));
                            imageView.setImageResource(R.drawable.ss_card);
                            // After the loop, externalPath holds the path of the last shown box
                            // whose index is above 0.
                            externalPath = volumefiles.getPath();
                        }

                        final File finalVolumefiles = volumefiles;
                        clickHalper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped box's title text is sent as Storage, so the next
                                // screen gets the localised internal or external label.
                                startActivity(new Intent(getApplicationContext(), Restore_Backup.class).putExtra("path", "" + finalVolumefiles.getPath()).putExtra("Storage", tittle.getText().toString()).putExtra("type", getIntent().getStringExtra("type")));

                            }
                        });
                        // Overwritten for every box, so after the loop internalPath holds the last
                        // shown volume, which can be the SD card rather than volumes[0].
                        internalPath = finalVolumefiles.getPath();
                        // Used space is total minus usable: for a 64 GB volume with 16 GB usable,
                        // the text is formatFileSize(48 GB) + "/" + formatFileSize(64 GB).
                        resourceSpace.setText(Constants.formatFileSize(new File(internalPath).getTotalSpace() - new File(internalPath).getUsableSpace()) + "/" + Constants.formatFileSize(new File(internalPath).getTotalSpace()));
                        progress.setMax(100);

                        Double a = Double.valueOf(new File(internalPath).getTotalSpace() - new File(internalPath).getUsableSpace());
                        Double b = Double.valueOf(new File(internalPath).getTotalSpace());

                        // Fraction used: 48/64 = 0.75 becomes 75. The cast truncates, so 0.759
                        // also gives 75, and a zero total gives 0/0 = NaN, which casts to 0.
                        Double ppp = (a / b);
                        int Progress = (int) (ppp * 100);
                        progress.setProgress(Progress);
                    } catch (Exception e) {
                    }
                }
                // Counted for every shown volume, even past the second, so the counter <= 1 test
                // keeps later volumes out.
                counter = counter + 1;
            }

        }
    }

    public void externalfiles(View view) {
        // externalPath stays empty when no box past index 0 was shown.
        if (externalPath.equals("")) {
            Toast.makeText(this, "No SD-Card found", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, Restore_Backup.class).putExtra("path", "" + externalPath).putExtra("Storage", "External (SD Card)").putExtra("type", getIntent().getStringExtra("type")));
        }
    }

    public void internalfiles(View view) {
        // Sends the path internalPath last received, or an empty path if no box was shown.
        startActivity(new Intent(this, Restore_Backup.class).putExtra("path", "" + internalPath).putExtra("Storage", "Internal (Phone Storage)").putExtra("type", getIntent().getStringExtra("type")));
    }
}

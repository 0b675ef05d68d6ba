/*
 * Shows the files of one gallery folder as a grid, using parallel lists of labels, paths, MIME
 * types and extensions that are all indexed by adapter position. For each row it picks a thumbnail
 * by MIME type: a cached or background-generated video frame, an APK's app icon, an image loaded
 * through Sketch, or a fixed drawable. A tap does one of two things. While checked is null, it
 * opens a folder as a new SubGallery_new, sends media to SubGallery, or hands other files to an
 * external viewer. Once checked exists, a tap toggles that row's selection, stores the array in
 * BrowserApp and updates the action bar count. Media launches depend on adState, which the ad
 * listener set up in loadInterstitialAd moves between 0, 1 and 2.
 */
package my.folder.file.locker.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.display.FadeInImageDisplayer;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.R;
import my.folder.file.locker.SubGallery;
import my.folder.file.locker.SubGallery_new;
import my.folder.file.locker.Values.Constants;

/**
 * Adapter to provide View Holder Objects for the Sub Gallery Grid
 */

public class SubGalleryAdapter_New extends RecyclerView.Adapter<SubGalleryHolder> {

    SubGallery_new subGallery;
    public Context context;
    /**
     * Static handle set only by the seven-argument constructor, so other code can reach the most
     * recent adapter built that way.
     */
    public static SubGalleryAdapter_New instance;
    /**
     * Display names, one per position; the checked array is sized from this list, so it must be as
     * long as paths.
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Only read for logging in bindHolder, and only when the position is inside its size.
     */
    private ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Full file path per position, or a bare folder name with no slash. getItemCount uses this
     * list's size, so every other parallel list must be at least this long.
     */
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> mimeTypes = new ArrayList<>();
    ArrayList<String> extensions = new ArrayList<>();
    ArrayList<Integer> selectedIds = new ArrayList<>();
    InterstitialAd interstitialAd;
    int mode = 0;
    /**
     * 0 means no ad ready or the last ad was closed, 1 means an ad is loaded, 2 means loading
     * failed. The listener in loadInterstitialAd writes it; the media branches of the click
     * handler read it.
     */
    int adState = 0;
    /**
     * Value given to every row except the pressed one whenever checked is rebuilt.
     */
    boolean initialChecked;
    SQLiteDatabase database = Constants.openDatabase();
    String extra = "";
    /**
     * Static action bar the long-press handler copies into actionBar before setting its title, so
     * it must be non-null by the first long press.
     */
    public static ActionBar sharedActionBar;
    ActionBar actionBar;
    boolean selectionMode = false;
    /**
     * Remembered on every tap so the ad's onAdClosed can open the same item after the ad is
     * dismissed.
     */
    private int clickedPosition = 0;
    /**
     * Null means normal browsing, where taps open items; non-null means selection mode. When
     * built, its length equals labels.size().
     */
    boolean[] checked; // To maintain checked state
    public boolean ready;
    InputStream stream = null;


    BrowserApp browserApp;

    /**
     * With no lists supplied, getItemCount returns 0, and the adapter is marked ready at once.
     */
    public SubGalleryAdapter_New() {
        markReady();
    }

    /**
     * Builds the adapter directly in selection mode: every row starts as initialChecked, the title
     * shows the count, and the array is handed to BrowserApp. The labels1 list becomes
     * packageNames.
     */
    public SubGalleryAdapter_New(Context context, ArrayList<String> labels, String extra, boolean initialChecked,
                                 ActionBar actionBar, ArrayList<String> labels1, ArrayList<String> paths,
                                 ArrayList<String> extensions, ArrayList<String> mimeTypes) {
        SubGallery_new.currentText = "";
        this.context = context;
        Log.e("labels size", this.labels.size()+"");
        this.initialChecked = initialChecked;
        this.actionBar = actionBar;
        this.extra = extra;
        Log.e("Boolean Value", ""+initialChecked);
        selectionMode = true;
        ready = false;

       
        this.packageNames = labels1;
        this.labels = labels;
        this.paths = paths;
        this.mimeTypes = mimeTypes;
        this.extensions = extensions;
        // One flag per label. A tap at a position past labels.size() would throw inside
        // checked[position].
        checked = new boolean[labels.size()];
        for (int i = 0; i < checked.length; i++){
            checked[i] = initialChecked;
        }
        if(initialChecked){
            // With 5 labels and initialChecked true, the title reads "5/5 " followed by the
            // files_selected string; with false it reads "0/5 ".
            this.actionBar.setTitle(checked.length+"/"+checked.length+ " "+ context.getString(R.string.files_selected));
        }else{
            this.actionBar.setTitle(0 +"/"+checked.length+ " "+ context.getString(R.string.files_selected));
        }
        browserApp = ((BrowserApp) context.getApplicationContext());
        browserApp.storeboolean(checked);
    }

    /**
     * Browsing constructor: checked stays null, so taps open items instead of toggling them. It
     * registers itself as instance and leaves ready false until markReady is called.
     */
    public SubGalleryAdapter_New(Context context, ArrayList<String> labels, String extra, boolean initialChecked,
                                 ArrayList<String> paths, ArrayList<String> extensions, ArrayList<String> mimeTypes) {

        this.context = context;
        this.initialChecked = initialChecked;
        this.extra = extra;
        instance = this;
        ready = false;
        SubGallery_new.currentText = "";

        Log.e("START Milliseconds: ", System.currentTimeMillis()+"");
            this.labels = labels;
            this.paths = paths;
            this.mimeTypes = mimeTypes;
            this.extensions = extensions;
            this.selectedIds = selectedIds;
        Log.e("END Milliseconds: ", System.currentTimeMillis()+"");

    }

    @Override
    public SubGalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final SubGalleryHolder holder, final int position) {
        bindHolder(holder, position);
    }


    /**
     * Inflates sub_item_grid_new but builds the holder with the adapter's context, not the
     * parent's.
     */
    public SubGalleryHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_item_grid_new, parent, false);
        return new SubGalleryHolder(context, v);
    }

    public void markReady(){
        ready = true;
    }

    /**
     * Runs in three stages: choose a thumbnail for the MIME type, install long-press, touch and
     * click listeners bound to this position, then set the badge, GIF icon and check overlays. Any
     * exception is shown as a toast instead of crashing the list.
     */
    public void bindHolder(final SubGalleryHolder holder, final int position) {
        try {

            System.out.println( "Position==" + position + " -->");
            final File file = new File(paths.get(position).toString());

            // Holders are recycled, so the audio-only check mark is hidden first and set visible
            // again only by the audio branch.
            holder.checkMark.setVisibility(View.GONE);

            //if its a video do this
            if (mimeTypes.get(position).startsWith(Constants.videoType)) {


                // The thumbnail cache is keyed by file path, the same key mytask uses when it
                // stores a generated frame.
                final Bitmap[] bitmap = {(Bitmap) Cache.getInstance().getCache().get(new File(file.getPath()).getPath())};
                // On a cache miss, a mytask is executed with this position. It generates the frame
                // and puts it in the cache, so later binds of the same path take the else branch.
                if (bitmap[0] == null) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                           
                             new mytask(holder.thumbnail, file).cancel(true);
                             new mytask(holder.thumbnail, file).execute(position);
                           
                        }
                    }).start();
                } else {
                    holder.thumbnail.setImageBitmap(bitmap[0]);
                }

                
               
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.badge.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.GONE);
            } else {


                //if its a folder, do this.
                if (mimeTypes.get(position).startsWith(Constants.folderColumn)) {

                    holder.thumbnail.setImageResource(R.drawable.fold);
                    holder.titleText.setText(labels.get(position));
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.badge.setVisibility(View.GONE);
                } else {
                    //if its an apk file, do this.
                    if (mimeTypes.get(position).startsWith(Constants.apkMimeType)) {
                        holder.badge.setVisibility(View.GONE);
                        //FOR APKs

                        PackageInfo packageInfo;
                        try {

                            if (position < packageNames.size()) {
                                Log.e("Package Name:", packageNames.get(position));
                            }

                            // Reads the package name from the archive, then asks the
                            // PackageManager for that package's icon. That lookup throws if the
                            // package is not installed, and a null archive result throws too; both
                            // fall through to the generic ic_apk drawable.
                            packageInfo = this.context.getPackageManager()
                                    .getPackageArchiveInfo(file.getPath(), 0);
                            Drawable d = this.context.getPackageManager().getApplicationIcon(packageInfo.packageName);

                            holder.thumbnail.setImageDrawable(d);


                        } catch (Exception e) {

                            Log.e("Package Name :", "Error" + e);
                            holder.thumbnail.setImageResource(R.drawable.ic_apk);


                        }

                        holder.infoLayout.setVisibility(View.GONE);

                    } else if (mimeTypes.get(position).startsWith("text/") ||
                            mimeTypes.get(position).startsWith("txt") ||
                            mimeTypes.get(position).startsWith("text/html") ||
                            mimeTypes.get(position).startsWith("text/xml") ||
                            mimeTypes.get(position).startsWith("text/rtf") ||
                            mimeTypes.get(position).startsWith("text/comma-seperated-values")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_txt);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("audio") ||
                            mimeTypes.get(position).startsWith("application/ogg")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_audio);
                        holder.badge.setVisibility(View.GONE);
                        holder.checkMark.setVisibility(View.VISIBLE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/zip") ||
                            mimeTypes.get(position).startsWith("zip")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_zip);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/msword")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_doc);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_doc);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/pdf")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_pdf);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/vnd.ms-excel") ||
                            mimeTypes.get(position).startsWith("xls")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_xls);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
                            mimeTypes.get(position).startsWith("xls")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_xls);
                        holder.infoLayout.setVisibility(View.GONE);
                        holder.badge.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_ppt);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_ppt);
                        holder.badge.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    }




                    //if its an image
                    else if (mimeTypes.get(position).startsWith("ima")) {

                        holder.infoLayout.setVisibility(View.GONE);
                        holder.badge.setVisibility(View.GONE);

                        boolean fileExists = file.exists();

                        if (fileExists) {


                            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);


                            Log.e("FILE NAME:", "" + file.getName());

                            //if the name without extension ends with unencryptedMarker, load the copy from the app's files dir
                            if ((file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."))).endsWith(Constants.unencryptedMarker)) {

                                File imgFile = new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + file.getName());

                                if(imgFile.exists()) {

                                    // Sketch shows the image placeholder while loading, fades in
                                    // over zero time, keeps the decoded image in memory and
                                    // rotates by EXIF orientation.
                                    Sketch.with(context)
                                            .display(new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + file.getName()).getPath(), holder.thumbnail)
                                            .loadingImage(R.drawable.image)
                                            .displayer(new FadeInImageDisplayer(0))
                                            .cacheInMemory()
                                            .correctImageOrientation()
                                            .commit();
                                }else{
                                    Log.e("if not", ""+position );
                                }

                            } else {
                                Sketch.with(context)
                                        .display(file.getPath(), holder.thumbnail)
                                        .loadingImage(R.drawable.image)
                                        .displayer(new FadeInImageDisplayer(0))
                                        .cacheInMemory()
                                        .correctImageOrientation()
                                        .commit();

                            }
                        } else {
                            holder.thumbnail.setImageResource(R.drawable.ic_error);
                        }
                    } else {

                        //default case FOR if nothing fullfills.
                        holder.thumbnail.setImageResource(R.drawable.file_sdcard);
                        holder.infoLayout.setVisibility(View.GONE);
                        holder.badge.setVisibility(View.GONE);
                    }
                }
            }

            // Runs after the per-type choice, so a missing file always ends on the error icon.
            // Folders are exempt because their path may be only a name.
            if (!file.exists()) {
                if (!mimeTypes.get(position).startsWith(Constants.folderColumn)) {
                    holder.thumbnail.setImageResource(R.drawable.ic_error);
                }
            }
            // If selection mode is already on, it only shows a toast and sets the gallery flags.
            // Otherwise it builds a fresh checked array with the pressed row true, shows the bar
            // and count, and rebinds all rows.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if(selectionMode){
                        Toast.makeText(context, context.getString(R.string.already_in_ab_mode),
                                Toast.LENGTH_SHORT).show();

                        SubGallery_new.instance.paused = false;
                        SubGallery_new.instance.selectionMode = true;

                    }else{

                        selectionMode = true;
                        SubGallery_new.instance.paused = false;
                        SubGallery_new.instance.selectionMode = true;
                        subGallery = SubGallery_new.instance;
                        checked = new boolean[labels.size()];
                        for (int i = 0; i < checked.length; i++){
                            if(position != i){
                                checked[i] = initialChecked;
                            }else{
                                checked[i] = true;
                            }
                        }
                        // Passes the pressed position and the view's x coordinate to the gallery,
                        // which switches its action bar.
                        subGallery.setActionBarState(position,(int)v.getX());
                        actionBar = sharedActionBar;
                        actionBar.setTitle(1+"/"+checked.length+ " "+ context.getString(R.string.files_selected));

                        browserApp = ((BrowserApp) context.getApplicationContext());

                        browserApp.storeboolean(checked);
                        // Rebinds every row so that each visible cell shows or hides its check
                        // frame from the new array.
                        notifyDataSetChanged();
                    }


                    return true;
                }
            });


            // Plays the rotate animation on the cell background when pressed. Returning false
            // leaves the event unconsumed, so click and long-click still fire.
            holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Animation anim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate);
                        holder.background.startAnimation(anim);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    return false;
                }
            });


            holder.thumbnail.setOnClickListener(new View.OnClickListener() {              
                @Override
                public void onClick(View v) {
                    // Stored before any branch, so an ad shown below can later open this same
                    // position from onAdClosed.
                    clickedPosition = position;
                    if (checked == null) {

                        // A path with no slash is a folder name, not a file, and opens another
                        // SubGallery_new titled with that name.
                        if (!paths.get(position).contains("/")) {
                                  
                                    Intent intent = new Intent(context, SubGallery_new.class);
                                    intent.putExtra("title", paths.get(position).toString());
                                    context.startActivity(intent);
                                    checked = null;
                                    selectionMode = false;
                               
                        } else {
                            if (new File(paths.get(position)).exists()) {


                                // The extension, not the stored MIME type, chooses the type the
                                // external viewer is asked to handle.
                                if (extensions.get(position).equals("xls") || extensions.get(position).equals("xlsx")) {
                                    openWithViewer(position, "application/vnd.ms-excel");

                                } else if (extensions.get(position).equals("ppt") || extensions.get(position).equals("pptx")) {
                                    openWithViewer(position, "application/vnd.ms-powerpoint");

                                } else if (extensions.get(position).equals("doc") || extensions.get(position).equals("docx")) {
                                    openWithViewer(position, "application/msword");

                                } else if (extensions.get(position).equals("txt") || extensions.get(position).equals("htm") || extensions.get(position).equals("html") ||
                                        extensions.get(position).equals("xml") || extensions.get(position).equals("csv") || extensions.get(position).equals("rtf")) {
                                    openWithViewer(position, "text/plain");

                                } else if (extensions.get(position).equals("pdf")) {
                                    openWithViewer(position, "application/pdf");

                                }
                                    else if (mimeTypes.get(position).startsWith("aud") ||
                                        mimeTypes.get(position).startsWith("Aud")
                                        ) {

                                    // When an ad is loaded, devices whose preferences hold "yes"
                                    // for ismobile or isTablet open the item directly. Others see
                                    // the ad, and its onAdClosed opens the item at
                                    // clickedPosition.
                                    if (adState == 1) {

                                        SharedPreferences myprefrence = context.getSharedPreferences(context.getString(R.string.key), 0);
                                        String mobileType = myprefrence.getString("ismobile", "");
                                        String tabletType = myprefrence.getString("isTablet", "");
                                        if (mobileType.equals("yes") || tabletType.equals("yes")) {
                                            Intent intent = new Intent(context, SubGallery.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(Constants.positionColumn, position);
                                            intent.putExtra(Constants.extensionColumn, extensions.get(position));
                                            intent.putExtra(Constants.folderNameColumn, extra);
                                            intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                            SubGallery_new.instance.paused = true;
                                            intent.putExtra("incomingpath", paths.get(position).toString());
                                            context.startActivity(intent);
                                        } else {
                                            interstitialAd.show();
                                        }
                                    } else if (adState == 2 || adState == 0) {
                                        Intent intent = new Intent(context, SubGallery.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra(Constants.positionColumn, position);
                                        intent.putExtra(Constants.extensionColumn, extensions.get(position));
                                        intent.putExtra(Constants.folderNameColumn, extra);
                                        intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                        SubGallery_new.instance.paused = true;
                                        intent.putExtra("incomingpath", paths.get(position).toString());
                                        context.startActivity(intent);
                                        loadInterstitialAd();
                                    }
                                }
                                else if (extensions.get(position).equals("zip") || extensions.get(position).equals("application/zip")) {
                                    openWithViewer(position, "application/zip");

                                }
                                else if (extensions.get(position).equals("apk")) {
                                    openWithViewer(position, "application/vnd.android.package-archive");

                                }
                                else if (
                                        mimeTypes.get(position).startsWith("ima") ||
                                        mimeTypes.get(position).startsWith("vid")) {
                                    // Images and videos follow the same ad rules as audio and open
                                    // in SubGallery.
                                    if (adState == 1) {

                                        SharedPreferences myprefrence = context.getSharedPreferences(context.getString(R.string.key), 0);
                                        String mobileType = myprefrence.getString("ismobile", "");
                                        String tabletType = myprefrence.getString("isTablet", "");
                                        if (mobileType.equals("yes") || tabletType.equals("yes")) {
                                            Intent intent = new Intent(context, SubGallery.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(Constants.positionColumn, position);
                                            intent.putExtra(Constants.extensionColumn, extensions.get(position));
                                            intent.putExtra(Constants.folderNameColumn, extra);
                                            intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                            SubGallery_new.instance.paused = true;
                                            intent.putExtra("incomingpath", paths.get(position).toString());
                                            context.startActivity(intent);
                                        } else {
                                            interstitialAd.show();
                                        }
                                    } else if (adState == 2 || adState == 0) {
                                        Intent intent = new Intent(context, SubGallery.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra(Constants.positionColumn, position);
                                        intent.putExtra(Constants.extensionColumn, extensions.get(position));
                                        intent.putExtra(Constants.folderNameColumn, extra);
                                        intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                        SubGallery_new.instance.paused = true;
                                        intent.putExtra("incomingpath", paths.get(position).toString());
                                        context.startActivity(intent);
                                        loadInterstitialAd();
                                    }


                                } else {
                                    if (mimeTypes.get(position).startsWith("*")) {
                                        openWithViewer(position, "*/*");
                                    } else {
                                        openWithViewer(position, "*/*");
                                    }
                                }
                            }else{
                                
                                // If the selected file is not exist in the storage
                                Toast.makeText(context, context.getString(R.string.file_not_exist_in_storage),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    else {
                            // Selection branch: fades the cell from full to 0.1 alpha and
                            // refreshes the menu icon, then flips this row's flag and its check
                            // frame.
                            AlphaAnimation alpha = new AlphaAnimation(1, .1f);
                            holder.thumbnail.startAnimation(alpha);
                            subGallery = SubGallery_new.instance;
                            subGallery.updateMenuIcon();

                            SubGallery_new.pendingCount = 3;
                            if (checked[position]) {

                                    checked[position] = false;
                                    holder.checkFrame.setVisibility(View.GONE);

                            } else {
                                
                                checked[position] = true;
                                holder.checkFrame.setVisibility(View.VISIBLE);

                            }

                            // Recounts the selected rows on every tap. For example, checked {true,
                            // false, true} gives the title "2/3 " plus the files_selected string.
                            int count = 0;
                            for (boolean bool : checked) {

                                if (bool) {
                                    count++;
                                }

                            }
                            if (count == 0) {
                                actionBar.setTitle(0 + "/" + checked.length + " " + context.getString(R.string.files_selected));
                            }else {
                                actionBar.setTitle(count + "/" + checked.length + " " + context.getString(R.string.files_selected));
                            }
                            // Stores the array in BrowserApp after every toggle, so it always
                            // matches what the grid shows.
                            browserApp.storeboolean(checked);
                        }
                    }

            });

            // Overlays for browsing mode: the video badge and the GIF type icon. Check frames are
            // shown only when checked exists.
            if (checked == null) {
                if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }

                if (mimeTypes.get(position).startsWith(Constants.gifMimeType)) {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.typeIcon.setVisibility(View.GONE);
                }
            } else {
                // Restores this row's check frame from the array, because a recycled holder may
                // still show another row's state.
                if (checked[position]) {
                    holder.checkFrame.setVisibility(View.VISIBLE);

                } else {
                    holder.checkFrame.setVisibility(View.GONE);
                }

                //if its a video do this
                if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }

                if (mimeTypes.get(position).startsWith(Constants.gifMimeType)) {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.typeIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a MINI_KIND video thumbnail off the UI thread, puts it in the shared cache under the
     * path at the given position, then sets it on the captured ImageView in onPostExecute.
     */
    class mytask extends AsyncTask {
        int position;
        final File file;
        final ImageView imageView;

        public mytask(ImageView imageView,File file) {
            this.file=file;
            this.imageView=imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is the adapter position passed to execute in bindHolder.
            return createThumbnail((Integer) params[0]);
        }

        protected Bitmap createThumbnail(Integer... params) {
            //Generate a thumbnail and add it to cache

            position = params[0];
            Bitmap bm = null;
            try {
                // An exception here sets failed, so setThumbnail shows the video placeholder
                // instead of the bitmap.
                bm = ThumbnailUtils.createVideoThumbnail(new File(file.getPath()).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                Cache.getInstance().getCache().put(paths.get(position).toString(), bm);
            } catch (Exception e) {
                failed = 1;
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Object o) {
            setThumbnail((Bitmap) o);
        }

        /**
         * Written in the background step and read in onPostExecute; 1 means thumbnail generation
         * threw.
         */
        int failed = 0;

        /**
         * Shows the vid drawable on failure, otherwise the bitmap, falling back to video_sdcard if
         * setting it throws. A missing file overrides either result with the error icon.
         */
        protected void setThumbnail(Bitmap bm) {
            super.onPostExecute(bm);
            if (failed == 1)
                imageView.setImageResource(R.drawable.vid);
            else {
                try {
                    imageView.setImageBitmap(bm);
                } catch (Exception e) {
                    Log.e("bitmap error in Subgallery ADapter", "yes");
                    imageView.setImageResource(R.drawable.video_sdcard);
                }
            }
            if (!file.exists()) {
                imageView.setImageResource(R.drawable.ic_error);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from paths alone, so labels, mimeTypes and extensions must be at
        // least this long.
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position it was built for.
        return position;
    }


    /**
     * Each call builds a new interstitial, requests an ad and attaches a listener that drives
     * adState. Closing the ad resets the state to 0, opens SubGallery for clickedPosition and
     * immediately starts loading the next ad.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("EEE034922F2C0FF882BD6523C9299AB7").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adState = 0;
                Intent intent = new Intent(context, SubGallery.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.positionColumn, clickedPosition);
                intent.putExtra(Constants.extensionColumn, extensions.get(clickedPosition));
                intent.putExtra(Constants.folderNameColumn, extra);
                intent.putExtra("mimetype", mimeTypes.get(clickedPosition).toString());
                SubGallery_new.instance.paused = true;
                intent.putExtra("incomingpath", paths.get(clickedPosition).toString());
                context.startActivity(intent);
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adState = 1;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adState = 2;
            }
        });
    }

    /**
     * Opens the file at position in an outside app for the given MIME type, with read permission
     * granted through the intent. It marks the gallery paused before leaving it.
     */
    public void openWithViewer(int position, String type) {
        Log.e("TYPE:", "type" + type);
        try {
            Uri mediaPath;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT > 23) {
                mediaPath = FileProvider.getUriForFile(context, "my.folder.file.locker.provider", new File(paths.get(position)));
            } else {
                mediaPath = Uri.fromFile(new File(paths.get(position)));
            }
            intent.setDataAndType(mediaPath, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SubGallery_new.instance.paused = true;
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.viewer_error), Toast.LENGTH_SHORT).show();
        }
    }
}

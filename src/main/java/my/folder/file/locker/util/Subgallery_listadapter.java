/*
 * Shows a vault folder's entries in a RecyclerView list and lets the user open them or pick
 * several at once. Each row comes from the same index in parallel lists of paths, names,
 * modification times, extensions and MIME types. Rows get an icon or thumbnail by MIME prefix, and
 * video frames are built in the background and cached by path. A null checkedItems means browse
 * mode, where a tap opens the entry, sometimes after an interstitial ad. A non-null checkedItems
 * means selection mode, where taps toggle a flag, update the action bar count and copy the array
 * to the application object.
 */
package my.folder.file.locker.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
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
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.R;
import my.folder.file.locker.SubGallery;
import my.folder.file.locker.SubGallery_new;
import my.folder.file.locker.Values.Constants;

/**
 * Adapter behind a vault folder list; the parallel lists it holds must all be as long as
 * filePaths, because every list is read at the same row index.
 */
public class Subgallery_listadapter extends RecyclerView.Adapter<Subgallery_listHolder> {

    /**
     * Shared action bar that a long press in browse mode switches to when it enters selection
     * mode.
     */
    public static ActionBar defaultActionBar;
    public Context context;
    /**
     * Absolute paths by row; getItemCount is based on this list, and an entry with no "/" is
     * treated as a folder name rather than a file.
     */
    ArrayList<String> filePaths                                 = new ArrayList();
    ArrayList<String> mimeTypes                                 = new ArrayList();
    File dbFile                                                 = new File(Environment.getExternalStorageDirectory()+"/Your_db_File.db");
    /**
     * Ad lifecycle: 0 before any load or after an ad closes, 1 once an ad has loaded, 2 after a
     * load failed.
     */
    int adState                                                 = 0;
    BrowserApp browserApp;
    /**
     * Row of the last tap, read later by onAdClosed to open the item the ad was shown for.
     */
    int clickedPosition                                         = 0;
    SQLiteDatabase  database                                    = Constants.openDatabase();
    /**
     * Folder name passed on to the SubGallery viewer so it can page within the same folder.
     */
    String sourceTitle                                          = "";
    ArrayList<String> fileNames                                 = new ArrayList<>();
    ArrayList<String> modifiedTimes                             = new ArrayList<>();
    ArrayList<String> fileExtensions                            = new ArrayList<>();
    ActionBar actionBar;
    boolean inSelectionMode                                     = false;
    SubGallery_new galleryActivity;
    private ArrayList<String> itemList;
    /**
     * Per-row selection flags; null means browse mode, and the array is rebuilt with the item
     * list's size whenever selection mode starts.
     */
    boolean[] checkedItems;
    /**
     * Starting value for rows that were not pressed when selection mode begins.
     */
    boolean selectAll;
    InterstitialAd interstitialAd;
    InputStream inputStream = null;
    /**
     * Maps each thumbnail view to the path it was last bound to, so a late video thumbnail can
     * tell whether its view was recycled; weak keys let discarded views be collected.
     */
    private final Map<View, String> thumbnailPaths = new WeakHashMap<>();

    /**
     * Starts the adapter already in selection mode, with every row set to selectAll and the title
     * showing the count.
     */
    public Subgallery_listadapter(Context context, ArrayList<String> items, String sourceTitle, boolean selectAll, ActionBar bar,
                                  ArrayList<String> fileNames, ArrayList<String> modifiedTimes, ArrayList<String> fileExtensions, ArrayList<String> mimeTypes, ArrayList<String> filePaths){
        this.context        = context;
        this.itemList = items;

        this.sourceTitle    = sourceTitle;

        this.selectAll              = selectAll;
        this.actionBar              = bar;
        Log.e("Boolean Value", selectAll+"");
        inSelectionMode = true;
        this.filePaths              = filePaths;
        this.fileNames              = fileNames;
        this.modifiedTimes          = modifiedTimes;
        this.mimeTypes              = mimeTypes;
        this.fileExtensions         = fileExtensions;

        // Sized from items rather than filePaths, so the two lists need the same length or
        // onBindViewHolder will index past the array.
        checkedItems                = new boolean[items.size()];

        for(int i =0;i < checkedItems.length; i++){

            checkedItems[i] = selectAll;

        }

        // Title reads count/total plus the localized "Selected" label; for example, 5 items with
        // selectAll shows "5/5", and without it "0/5".
        if(selectAll){
            this.actionBar.setTitle(checkedItems.length + "/" + checkedItems.length + " " + context.getString(R.string.Selected));
        }else{
            this.actionBar.setTitle("0" + "/" + checkedItems.length + " " + context.getString(R.string.Selected));
        }
        // The application object keeps a reference to the flag array so other screens can see the
        // selection; it is stored again after each change.
        browserApp = (BrowserApp) context.getApplicationContext();
        browserApp.storeboolean(checkedItems);
    }

    /**
     * Browse-mode adapter: checkedItems stays null and no action bar is kept until a long press
     * starts selection.
     */
    public Subgallery_listadapter(Context context, ArrayList<String> items, String sourceTitle, boolean selectAll,ArrayList<String> fileNames,
                                  ArrayList<String> modifiedTimes, ArrayList<String> fileExtensions, ArrayList<String> mimeTypes, ArrayList<String> filePaths){
        this.context        = context;
        this.itemList = items;
        this.selectAll      = selectAll;
        this.sourceTitle    = sourceTitle;
        this.filePaths = filePaths;
        this.fileNames              = fileNames;
        this.modifiedTimes          = modifiedTimes;
        this.mimeTypes              = mimeTypes;
        this.fileExtensions         = fileExtensions;
    }
    @Override
    public Subgallery_listHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_favorites_item,parent,false);
        return new Subgallery_listHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final Subgallery_listHolder holder, final int position) {
        System.out.println("Position=="+position);
        // Everything below reads the same position from each parallel list, so a short list throws
        // IndexOutOfBoundsException here or further down.
        final  File cFile                           = new File(filePaths.get(position).toString());
        final String modified_times                 = modifiedTimes.get(position);
        // SimpleDateFormat is not thread-safe, so a fresh one per bind avoids sharing across rows.
        DateFormat formatter                        = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        // Times are epoch milliseconds stored as strings; a non-numeric value throws
        // NumberFormatException. With a UTC default zone, "86400000" shows as 02/Jan/70 00:00:00.
        long timestamp                              = Long.parseLong(modified_times);
        Date finaldate                              = new Date(timestamp);
        Calendar calendar                           = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        holder.fileName.setText(fileNames.get(position));
        holder.fileDate.setText(""+formatter.format(finaldate));
        // File.length() returns 0 for a missing file or a folder name, so such rows show a zero
        // size.
        holder.fileSize.setText(Constants.formatFileSize(cFile.length()));
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        int backgroundColor = styledAttributes.getColor(0, 0xFF00FF);
        // A TypedArray must be recycled after it is read, or the pooled array is not returned.
        styledAttributes.recycle();
        Log.e("Background Color", backgroundColor+"");

        // Recycled holders may carry the audio badge from an earlier row, so it is hidden first
        // and only the audio branch shows it.
        holder.audioIcon.setVisibility(View.GONE);
        // Records the path before any async work starts, so mytask can compare against it when it
        // finishes.
        thumbnailPaths.put(holder.thumbnail, filePaths.get(position));
        // MIME checks run top to bottom by prefix and the first match wins, so a type matching two
        // branches takes the earlier one.
        if (mimeTypes.get(position).startsWith(Constants.videoType)) {

            // Cached video frames are keyed by full path, so a renamed or moved file gets a new
            // thumbnail.
            Bitmap thumbnailCache = (Bitmap) Cache.getInstance().getCache().get(filePaths.get(position).toString());
            // On a cache miss the frame is decoded off the UI thread and fills the view only if it
            // is still bound to this path.
            if (thumbnailCache == null) {
                new mytask(holder.thumbnail).execute(new Integer[]{position});
            } else {
                holder.thumbnail.setImageBitmap(thumbnailCache);
            }

            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder.videoIcon.setVisibility(View.VISIBLE);

        } else if (mimeTypes.get(position).startsWith(Constants.folderColumn)) {
            // Folder rows have no file behind them, so they are exempt from the missing-file check
            // below.
            holder.thumbnail.setImageResource(R.drawable.new_icon_folder);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith(Constants.apkMimeType)) {

            holder.videoIcon.setVisibility(View.GONE);
            // Reads the icon of the package named in the archive, which getApplicationIcon finds
            // only if that package is installed; a null info or an unknown package lands in the
            // catch.
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageArchiveInfo(cFile.getPath(), 0);

                Drawable icon = context.getPackageManager().getApplicationIcon(info.packageName);
                holder.thumbnail.setImageDrawable(icon);

            } catch (Exception e) {
                // Generic Android icon when the archive cannot be parsed or its package is not
                // installed.
                holder.thumbnail.setImageResource(R.drawable.ic_android_black_24dp);
                Log.e("Package Name :", "Error" + e);
            }
        } else if (mimeTypes.get(position).startsWith("audio") || mimeTypes.get(position).startsWith("application/ogg")) {
            // Both audio types and Ogg containers get the note icon plus the audio badge.
            holder.thumbnail.setImageResource(R.drawable.ic_audiotrack_black_24dp);
            holder.videoIcon.setVisibility(View.GONE);
            holder.audioIcon.setVisibility(View.VISIBLE);
        } else if (mimeTypes.get(position).startsWith("text/")
                || mimeTypes.get(position).startsWith("txt")
                || mimeTypes.get(position).startsWith("text/html")
                || mimeTypes.get(position).startsWith("text/xml")
                || mimeTypes.get(position).startsWith("text/rtf")
                || mimeTypes.get(position).startsWith("text/comma-seperated-values")) {

            // Any text MIME type lands here on the first prefix; the more specific text subtypes
            // listed after it are covered by that same match.
            holder.thumbnail.setImageResource(R.drawable.ic_text_format_black_24dp);

            holder.videoIcon.setVisibility(View.GONE);

        } else if (mimeTypes.get(position).startsWith("application/msword")) {
            holder.thumbnail.setImageResource(R.drawable.iconafterdoc);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            holder.thumbnail.setImageResource(R.drawable.iconafterdoc);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/zip") || mimeTypes.get(position).startsWith("zip")) {
            holder.thumbnail.setImageResource(R.drawable.iconzip);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/vnd.ms-excel") || mimeTypes.get(position).startsWith("xls")) {
            holder.thumbnail.setImageResource(R.drawable.iconxls);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || mimeTypes.get(position).startsWith("xls")) {
            holder.thumbnail.setImageResource(R.drawable.iconxls);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/pdf")) {
            holder.thumbnail.setImageResource(R.drawable.new_pdf);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")) {
            holder.thumbnail.setImageResource(R.drawable.ppt);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            holder.thumbnail.setImageResource(R.drawable.ppt);
            holder.videoIcon.setVisibility(View.GONE);
        } else if (mimeTypes.get(position).startsWith("ima")) {

            //============================================= IMAGE FILE ===========================================
            holder.videoIcon.setVisibility(View.GONE);

            // The image branch loads only files that exist, and falls back to the error image
            // otherwise.
            if (cFile.exists()) {
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Log.e("FILE NAME:", cFile.getName() + "");
                // Drops the extension before testing for the marker; for "a.b.jpg" the base is
                // "a.b", and a name with no dot is tested whole.
                if ((cFile.getName().lastIndexOf(".") < 0 ? cFile.getName() : cFile.getName().substring(0,cFile.getName().lastIndexOf("."))).endsWith(Constants.unencryptedMarker)) {


                    // A marked name is shown from the copy with the same file name inside the
                    // app's private files directory, not from the listed path.
                    if (new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + cFile.getName()).exists()) {

                        // Sketch decodes and caches the image in memory, corrects EXIF
                        // orientation, and shows a placeholder while it loads; a zero fade
                        // duration swaps it in at once.
                        Sketch.with(context)
                                .display(new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + cFile.getName()).getPath(), holder.thumbnail)
                                .loadingImage(R.drawable.ic_photo_black_24dp)
                                .displayer(new FadeInImageDisplayer(0))
                                .cacheInMemory().correctImageOrientation()
                                .commit();

                    } else {

                        // With no private copy, nothing is loaded, and the view keeps whatever it
                        // showed before.
                        Log.e("if not", position + "");

                    }

                } else {
                    // Unmarked images load straight from their listed path.
                    Sketch.with(context)
                            .display(cFile.getPath(), holder.thumbnail)
                            .loadingImage(R.drawable.ic_photo_black_24dp)
                            .displayer(new FadeInImageDisplayer(0))
                            .cacheInMemory().correctImageOrientation()
                            .commit();
                }

            } else {

                holder.thumbnail.setImageResource(R.drawable.all_error);

            }

        } else {
            // Fallback icon for any MIME type not matched above.
            holder.thumbnail.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
            holder.videoIcon.setVisibility(View.GONE);
        }


        // Runs after the type branches, so a missing non-folder file shows the error image
        // whatever icon was set above.
        if (!cFile.exists() && !mimeTypes.get(position).startsWith(Constants.folderColumn)) {
            holder.thumbnail.setImageResource(R.drawable.all_error);
        }

        // A long press in browse mode switches the list into selection mode with the pressed row
        // checked.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Already selecting: only a toast, and the activity flags are set again;
                // checkedItems is left as it is.
                if(inSelectionMode){

                    Toast.makeText(context,context.getString(R.string.youralreadyclicked),Toast.LENGTH_SHORT).show();
                    SubGallery_new.instance.paused = false;
                    SubGallery_new.instance.selectionMode=true;

                }else{
                    inSelectionMode = true;
                    SubGallery_new.instance.paused = false;
                    SubGallery_new.instance.selectionMode=true;

                    galleryActivity = SubGallery_new.instance;

                    // Rebuilt with the item list's size; the pressed row is true and the others
                    // take selectAll.
                    checkedItems = new boolean[itemList.size()];

                    for(int i =0;i < checkedItems.length; i++){
                        if(position!=i){
                            checkedItems[i] = selectAll;
                        }else{
                            checkedItems[i] = true;
                        }
                    }

                    // Lets the activity change its bar for selection, passing the row index and
                    // the row's x offset.
                    galleryActivity.setActionBarState(position,(int)view.getX());
                    actionBar = defaultActionBar;
                    // With selectAll every row is checked, so the count is the full length;
                    // otherwise only the pressed row counts, giving "1/N".
                    actionBar.setTitle((selectAll ? checkedItems.length : 1) + "/" + checkedItems.length + " " + context.getString(R.string.Selected));
                    browserApp = (BrowserApp) context.getApplicationContext();
                    browserApp.storeboolean(checkedItems);
                    // Rebinds every visible row so each one applies the new checkedItems in the
                    // check-mark block at the end of onBindViewHolder.
                    notifyDataSetChanged();
                }

                // Returning true consumes the long press, so no normal click follows it.
                return true;

            }
        });

        // Plays a scale animation while the finger is down and clears it on release.
        holder.layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Animation animation1 = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.scale);
                    holder.layout.startAnimation(animation1);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    holder.layout.clearAnimation();
                }
                // Returning false leaves the event unconsumed, so click and long-click listeners
                // still receive it.
                return false;
            }
        });


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saved before any ad can show, so onAdClosed opens the row the user tapped.
                clickedPosition = position;

                // A null flag array means browse mode: the tap opens the entry instead of toggling
                // it.
                if(checkedItems == null){

                    // An entry with no "/" is a folder name; it opens another instance of the
                    // folder screen with that name as its title.
                    if (!filePaths.get(position).contains("/")) {

                        Intent intent = new Intent(context, SubGallery_new.class);
                        intent.putExtra("title",filePaths.get(position).toString());
                        context.startActivity(intent);

                    } else {

                        // A file that disappeared since the list was built gets a toast instead of
                        // an open attempt.
                        File myfile = new File(filePaths.get(position));

                        if (myfile.exists()) {

                            // Office formats are matched by extension before the text branch, so
                            // ppt, pptx, doc and docx are handled here.
                            if ( fileExtensions.get(position).equals("xls") || fileExtensions.get(position).equals("xlsx")
                                    || fileExtensions.get(position).equals("ppt") || fileExtensions.get(position).equals("pptx") ||
                                    fileExtensions.get(position).equals("doc") || fileExtensions.get(position).equals("docx")) {
                                // Both spreadsheet extensions open as the legacy Excel type; the
                                // others use the platform's extension table, which returns null
                                // when it has no entry.
                                openFile(position, fileExtensions.get(position).startsWith("xls") ? "application/vnd.ms-excel" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensions.get(position)));

                            } else if (fileExtensions.get(position).equals("txt")
                                    ||  fileExtensions.get(position).equals("htm")
                                    ||  fileExtensions.get(position).equals("html")
                                    ||  fileExtensions.get(position).equals("xml")
                                    ||  fileExtensions.get(position).equals("ppt")
                                    ||  fileExtensions.get(position).equals("pptx")
                                    ||  fileExtensions.get(position).equals("doc")
                                    ||  fileExtensions.get(position).equals("docx")
                                    ||  fileExtensions.get(position).equals("csv")
                                    ||  fileExtensions.get(position).equals("rtf")) {

                                // Web, markup, CSV and RTF files are offered to viewers as plain
                                // text.
                                openFile(position, "text/plain");

                            }else if(fileExtensions.get(position).equals("pdf")){

                                openFile(position,"application/pdf");

                            }else if(fileExtensions.get(position).equals("apk")){

                                // Lets the system's package installer or another handler take the
                                // archive.
                                openFile(position,"application/vnd.android.package-archive");

                            }
                            else if (mimeTypes.get(position).startsWith("aud") || mimeTypes.get(position).startsWith("Aud")) {

                                // An ad is ready; connection flags stored in preferences decide
                                // whether to skip it and open the viewer directly.
                                if (adState == 1) {
                                    SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.my_pref), 0);
                                    String typeOfConnection = prefs.getString("ismobile", "");
                                    String typeOfConnection1 = prefs.getString("isTablet", "");
                                    // Either preference set to "yes" opens the viewer with no ad,
                                    // and the loaded ad is kept for a later tap.
                                    if (typeOfConnection.equals("yes") || typeOfConnection1.equals("yes")) {
                                        Intent intent = new Intent(context, SubGallery.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra(Constants.positionColumn, position);
                                        intent.putExtra(Constants.extensionColumn, fileExtensions.get(position));
                                        intent.putExtra(Constants.folderNameColumn, sourceTitle);
                                        intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                        SubGallery_new.instance.paused = true;
                                        intent.putExtra("incomingpath", filePaths.get(position).toString());
                                        context.startActivity(intent);
                                    } else {
                                        // interstitialAd is non-null here, because adState reaches
                                        // 1 only through a listener on an ad that
                                        // loadInterstitialAd created; the viewer opens from
                                        // onAdClosed.
                                        interstitialAd.show();
                                    }
                                } else if (adState == 2 || adState == 0) {
                                    // No ad is ready (never loaded, closed, or failed), so the
                                    // viewer opens at once and a new ad load starts for the next
                                    // tap.
                                    Intent intent = new Intent(context, SubGallery.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra(Constants.positionColumn, position);
                                    intent.putExtra(Constants.extensionColumn, fileExtensions.get(position));
                                    intent.putExtra(Constants.folderNameColumn, sourceTitle);
                                    intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                    // Marks the folder screen as paused before leaving it, so that
                                    // screen knows a viewer was opened from here.
                                    SubGallery_new.instance.paused = true;
                                    intent.putExtra("incomingpath", filePaths.get(position).toString());
                                    context.startActivity(intent);
                                    //=============== INTERSTITIAL ADS ========================//
                                    loadInterstitialAd();
                                }


                            }else if (mimeTypes.get(position).startsWith("ima") || mimeTypes.get(position).startsWith("vid")) {

                                // Images and videos follow the same ad-gated path as audio,
                                // opening the SubGallery viewer with the row's position,
                                // extension, MIME type and path.
                                if (adState == 1) {
                                    SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.my_pref), 0);
                                    String typeOfConnection = prefs.getString("ismobile", "");
                                    String typeOfConnection1 = prefs.getString("isTablet", "");
                                    if (typeOfConnection.equals("yes") || typeOfConnection1.equals("yes")) {
                                        Intent intent = new Intent(context, SubGallery.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra(Constants.positionColumn, position);
                                        intent.putExtra(Constants.extensionColumn, fileExtensions.get(position));
                                        intent.putExtra(Constants.folderNameColumn, sourceTitle);
                                        intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                        SubGallery_new.instance.paused = true;
                                        intent.putExtra("incomingpath", filePaths.get(position).toString());
                                        Log.e("YES CALLED HERE:", "oh god");
                                        context.startActivity(intent);
                                    } else {
                                        // Shows the ready ad; the viewer for clickedPosition opens
                                        // only when the ad closes.
                                        interstitialAd.show();
                                    }
                                } else if (adState == 2 || adState == 0) {
                                    // Opens the viewer now and starts an ad load in the background
                                    // for the next media tap.
                                    Intent intent = new Intent(context, SubGallery.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra(Constants.positionColumn, position);
                                    intent.putExtra(Constants.extensionColumn, fileExtensions.get(position));
                                    intent.putExtra(Constants.folderNameColumn, sourceTitle);
                                    intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                    SubGallery_new.instance.paused = true;
                                    intent.putExtra("incomingpath", filePaths.get(position).toString());
                                    context.startActivity(intent);
                                    //=============== INTERSTITIAL ADS ========================//
                                    loadInterstitialAd();
                                }


                            } else if (fileExtensions.get(position).equals("zip") || fileExtensions.get(position).equals("application/zip")) {

                                // The extension is compared with a MIME string too, so either form
                                // in the extension list opens as a zip.
                                openFile(position, "application/zip");

                            } else if (mimeTypes.get(position).startsWith("*")) {

                                // Both remaining cases use the wildcard type, leaving the choice
                                // of app to the system chooser.
                                openFile(position, "*/*");

                            } else {
                                openFile(position, "*/*");
                            }

                        }else{
                            // Shown when the path contains "/" but the file no longer exists.
                            Toast.makeText(context,context.getString(R.string.wentwrong),Toast.LENGTH_SHORT).show();
                        }
                    }

                }else{
                    // A brief fade on the thumbnail confirms the toggle.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, (float) 0.1);
                    holder.thumbnail.startAnimation(alphaAnimation);
                    galleryActivity = SubGallery_new.instance;
                    galleryActivity.updateMenuIcon();
                    SubGallery_new.pendingCount = 3;
                    // Flips only this row's flag and its check mark, without rebinding the list.
                    if(checkedItems[position]){
                        checkedItems[position] = false;
                        holder.checkMark.setVisibility(View.GONE);
                    }else{
                        checkedItems[position] = true;
                        holder.checkMark.setVisibility(View.VISIBLE);
                    }

                    // Counts the set flags again after each toggle; with 3 of 10 rows set, the
                    // title reads "3/10".
                    int count = 0;

                    for(boolean flag : checkedItems){

                        if(flag){
                            count++;
                        }
                    }
                    if(count == 0 ){
                        actionBar.setTitle("0" + "/" + checkedItems.length + " " + context.getString(R.string.Selected));
                    }else{

                        actionBar.setTitle(count + "/" + checkedItems.length + " " + context.getString(R.string.Selected));
                    }
                    // Copies the updated selection to the application object so other screens see
                    // it.
                    browserApp.storeboolean(checkedItems);
                }
            }

        });


        // Browse mode shows no check marks; in both modes the video and GIF badges follow the
        // row's MIME prefix.
        if(checkedItems == null){

            if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            if (mimeTypes.get(position).startsWith(Constants.gifMimeType)) {
                holder.gifIcon.setVisibility(View.VISIBLE);
            } else {
                holder.gifIcon.setVisibility(View.GONE);
            }
        }
        else{
            // Selection mode: the check mark mirrors the row's flag, so recycled rows show the
            // right state.
            if(checkedItems[position]){
                holder.checkMark.setVisibility(View.VISIBLE);
            }else{
                holder.checkMark.setVisibility(View.GONE);
            }

            if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            if (mimeTypes.get(position).startsWith(Constants.gifMimeType)) {
                holder.gifIcon.setVisibility(View.VISIBLE);
            } else {
                holder.gifIcon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Row count comes from filePaths, so every other parallel list must be at least this long.
        return filePaths.size();
    }

    /**
     * Creates and loads a fresh interstitial, replacing any earlier one; its listener keeps
     * adState in step with the load.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(context);
        // The ad unit id comes from string resources, and the request is built with a test device
        // registered.
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.add_mob_interstitial_ID));
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice("EEE034922F2C0FF882BD6523C9299AB7").build();
        interstitialAd.loadAd(adRequest1);
        // Callbacks run after loadAd returns, so adState stays at its old value until the load
        // succeeds or fails.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // After the ad closes the state resets to 0, the viewer opens for the saved row,
                // and the next ad is preloaded.
                adState = 0;
                Intent intent = new Intent(context , SubGallery.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uses clickedPosition, not a captured position, because the click that showed the
                // ad has already returned.
                intent.putExtra(Constants.positionColumn, clickedPosition);
                intent.putExtra(Constants.extensionColumn, fileExtensions.get(clickedPosition));
                intent.putExtra(Constants.folderNameColumn, sourceTitle);
                intent.putExtra("mimetype",mimeTypes.get(clickedPosition).toString());
                SubGallery_new.instance.paused = true;
                intent.putExtra("incomingpath",filePaths.get(clickedPosition).toString());
                context.startActivity(intent);
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Marks an ad as ready so the next media tap can show it.
                adState = 1;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load sets state 2, which opens media directly as if no ad existed.
                adState = 2;
            }
        });

    }


    /**
     * Opens a file in an external app with an explicit MIME type, showing a toast if no app can
     * handle it.
     */
    public void openFile(int position,String mimeType) {

        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            Uri data;
            if (Build.VERSION.SDK_INT > 23) {
                File file = new File(filePaths.get(position));
                data = FileProvider.getUriForFile(context, "my.folder.file.locker.provider", file);

            } else
                data = Uri.fromFile(new File(filePaths.get(position)));

            intent.setDataAndType(data, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Gives the receiving app permission to read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Set before startActivity, so the folder screen knows this exit was a file open.
            SubGallery_new.instance.paused = true;

            context.startActivity(intent);


        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app handles the type, for example a zip with no
            // archive viewer.
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.no_application_supporting), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Decodes one video frame off the UI thread and puts it into the view that requested it,
     * unless that view was rebound in the meantime.
     */
    class mytask extends AsyncTask {
        /**
         * The view captured at creation; it may be recycled for another row before the task
         * finishes.
         */
        final SketchImageView imageView;
        /**
         * Row index taken from the first parameter inside doInBackground, then read on the UI
         * thread after it.
         */
        int position;
        /**
         * Set to 1 when frame extraction throws, which selects the generic video icon.
         */
        int errorFlag = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            // execute receives an Integer array through varargs, so this cast matches the array's
            // runtime type.
            return createThumbnail((Integer[]) params);
        }

        /**
         * Runs on the UI thread, so the view can be updated safely there.
         */
        @Override
        protected void onPostExecute(Object o) {
            showThumbnail((Bitmap) o);
        }

        public mytask(SketchImageView imageView){
            this.imageView=imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a MINI_KIND frame from the video path and stores it in the shared cache under
         * that path.
         */
        protected Bitmap createThumbnail(Integer... params) {

            position                                            = params[0];
            Bitmap bitmap                                       = null;

            try {

                // ThumbnailUtils returns null for a file it cannot decode; that is not an
                // exception, so errorFlag stays 0.
                bitmap                                          = ThumbnailUtils.createVideoThumbnail(filePaths.get(position), MediaStore.Images.Thumbnails.MINI_KIND);
                Cache.getInstance().getCache().put(filePaths.get(position).toString(),bitmap);

            } catch (Exception e) {
                // On failure the bitmap stays null and the flag tells showThumbnail to use the
                // icon.
                errorFlag                                       = 1;
            }

            return bitmap;

        }

        /**
         * Shows the decoded frame or a fallback icon, then the error image if the file is gone.
         */
        protected void showThumbnail(Bitmap mBitmap) {
            super.onPostExecute(mBitmap);

            // When the view has been rebound to another path, the result is dropped so it cannot
            // overwrite the newer row's thumbnail.
            if (!filePaths.get(position).equals(thumbnailPaths.get(imageView))) {
                return;
            }

            // Extraction threw, so a generic video icon stands in for the frame.
            if (errorFlag == 1){
                imageView.setImageResource(R.drawable.ic_video_black_24dp);
            }else {
                try {
                    imageView.setImageBitmap(mBitmap);
                } catch (Exception e) {
                    Log.e("bitmap error in Subgallery ADapter", "yes");
                }

            }
            // Checked after the frame is set, so a file deleted while decoding ends up showing the
            // error image.
            try {
                if (!(new File(filePaths.get(position)).exists())) {
                    imageView.setImageResource(R.drawable.all_error);
                }
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.ic_photo_black_24dp);
            }
        }

    }
}

/*
 * Shows the vault's folders as RecyclerView rows and runs the dialogs that act on one folder. Each
 * bind queries the SQLite folder and file tables to fill in the row's item count, total size,
 * date, recycled count and a thumbnail chosen by cover setting, lock state and file type. During
 * that bind it also stores the folder's lock type, hint, encrypted PIN and cover type in lists
 * indexed by position, and the click handlers later read them back. A tap opens SubGallery_new,
 * after a PIN check when the folder is locked. A long press opens an options dialog, again behind
 * a PIN for locked folders, that can recycle, move, rename, lock, re-cover or favourite the
 * folder. Most writes close the database and then call recreate on the host Activity so the list
 * reloads.
 */
package my.folder.file.locker.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.io.File;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.Adapter.setcover;
import my.folder.file.locker.BaseEncryption;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.ConnectionDetector;
import my.folder.file.locker.EmailsentClass;
import my.folder.file.locker.Gallery;
import my.folder.file.locker.MyTextView;
import my.folder.file.locker.R;
import my.folder.file.locker.SubGallery_new;
import my.folder.file.locker.ThemeActivity;
import my.folder.file.locker.Values.Constants;

import org.apache.commons.io.FileUtils;

/**
 * The adapter is declared raw, so onBindViewHolder casts each holder back to Gallery_listHolder.
 * That cast holds only because createHolder is the one place holders are built.
 */
public class Gallery_listadapter extends RecyclerView.Adapter {

    /**
     * The dialog builders, getLayoutInflater and recreate calls all cast this to Activity. A plain
     * application Context would throw ClassCastException the first time a row is tapped or
     * long-pressed.
     */
    public Context context;
    /**
     * Index i of folderNames and index i of itemCounts describe the same folder. The constructor
     * keeps the caller's own list objects and appends to them when they arrive empty.
     */
    ArrayList<String> folderNames;
    /**
     * Holds one item count per folder as a decimal string, because bindHolder reads it with
     * Integer.parseInt.
     */
    ArrayList<String> itemCounts;
    RecyclerView recyclerView;
    /**
     * Opened and closed inside the constructor. managePin closes it again after every button
     * press.
     */
    SQLiteDatabase database;
    boolean needsRefresh = false;
    private BaseEncryption encryption;
    /**
     * lockTypes, hints and encryptedPins are parallel to folderNames and hold one slot per
     * position. The constructor fills them with empty placeholders, and bindHolder overwrites each
     * slot from the folder row, so a slot has real data only after its row has been bound.
     */
    ArrayList<String> lockTypes = new ArrayList<String>();
    ArrayList<String> hints = new ArrayList<String>();
    ArrayList<String> encryptedPins = new ArrayList<String>();
    ConnectionDetector connectionDetector;
    Boolean isConnected = false;
    /**
     * A single timestamp shared by every row, so the one-second tap guard in bindHolder also
     * applies across different folders.
     */
    long lastClickTime = 0;
    View itemView;
    /**
     * Records which entry the user picked in the move-to-group dialog. It is reset to 0 each time
     * that dialog opens, matching the item that is preselected.
     */
    private int selectedIndex;

    /**
     * Expects both lists to be the same length. If no folders exist yet, it creates a default one
     * in both memory and the database before the first bind runs.
     */
    public Gallery_listadapter(RecyclerView recyclerView, Context context, ArrayList<String> folderNames, ArrayList<String> itemCounts) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.folderNames = folderNames;
        this.itemCounts = itemCounts;

        encryption = new BaseEncryption();

        database = Constants.openDatabase();

        // Each parallel list, coverTypes included, gets one entry here so every list matches
        // folderNames at size 1. The coverTypes field is declared further down the class, but
        // field initializers run before the constructor body, so it already exists at this point.
        if (folderNames.size() == 0) {

            System.out.println("Text if");
            this.folderNames.add("My Files");
            this.itemCounts.add("0");
            lockTypes.add("");
            hints.add("");
            encryptedPins.add("");
            coverTypes.add("");

            // The VALUES list is positional and has twelve entries, so it depends on the folders
            // table's column order. The third value, 'empty', sits in column 2, which bindHolder
            // tests to skip all thumbnail work for this folder.
            database.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES('My Files',"
                    + "'" + 123456111 + "', 'empty',"
                    + "'empty','empty','0','none','0',"
                    + "'empty','1','0','" + "MAIN" + "')");

        } else {
            // Adds one placeholder per existing folder so bindHolder's set(i) calls have a slot to
            // replace. Without them, set would throw IndexOutOfBoundsException.
            for (int i = 0; i < folderNames.size(); i++) {
                lockTypes.add("");
                coverTypes.add("");
                hints.add("");
                encryptedPins.add("");
            }
        }

        database.close();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Gallery_listHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    public Gallery_listHolder createHolder(ViewGroup viewHolder, int viewType) {
        // The inflate call passes attachToRoot as false because RecyclerView adds the row view to
        // the parent itself.
        itemView = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.gallery_home_listitem_new, viewHolder, false);
        return new Gallery_listHolder(itemView, this.context);
    }

    /**
     * Writes the tapped position under the key "position" in the gallery's private preferences.
     * The write uses commit, which is synchronous, so the value is on disk before SubGallery_new
     * starts.
     */
    public void saveGalleryPosition(int position) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.shared_pref_gallery), 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("position", position);
        editor.commit(); // commit changes
    }

    /**
     * Binding queries the database on the calling thread every time a row appears, and opens a
     * database handle that it closes before the listeners are attached. The listeners capture i,
     * folderName and count as they were at bind time.
     */
    public void bindHolder(final Gallery_listHolder holder, final int i) {

        System.out.println("Position==" + i);

        final String folderName = folderNames.get(i);
        // Throws NumberFormatException unless the stored count is a plain integer string such as
        // "12".
        final int count = Integer.parseInt(itemCounts.get(i));

        // Despite its name, dateText shows the folder name. Its text is then used as the
        // foldergroup and foldername key in every query below.
        holder.dateText.setText(folderName);

        // An empty folder shows no count and no menu icon. Any other folder shows its count, for
        // example "5".
        if (count == 0) {
            holder.menuIcon.setVisibility(View.GONE);
            holder.titleText.setText("");
        } else {
            holder.titleText.setText(count + "");
            holder.menuIcon.setVisibility(View.VISIBLE);

        }

        // Opens a separate handle for the row queries, closed just before the listeners are
        // attached.
        SQLiteDatabase fpDb = Constants.openDatabase();

        long tot_size = 0;

        Cursor c = fpDb.rawQuery("select SUM(size)  AS  TOTALSIZE  FROM "
                + Constants.getFilesTableName()
                + " where foldergroup=?", new String[]{holder.dateText.getText().toString()});

        // Only the first row is read. SUM over no matching rows gives NULL, which getLong returns
        // as 0.
        while (c.moveToFirst()) {
            tot_size = c.getLong(0);
            break;
        }
        c.close();

        Cursor b = fpDb.rawQuery("select * from "
                + Constants.getFoldersTableName() + " where foldername=?",
                new String[]{holder.dateText.getText().toString()});

        // Counts this folder's files that are marked recycled (recycle='1'). When there are none,
        // the count text is cleared and the select icon is hidden.
        Cursor cd = fpDb.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='1'  ", new String[]{holder.dateText.getText().toString()});

        holder.countText.setText(cd.getCount() + "");

        if (cd.getCount() == 0) {
            holder.countText.setText("");
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
        }

        cd.close();


        // The largest file of the folder supplies the shown date
        String databaseDate = "123456789";
        // Multiplying size by 1 forces a numeric sort even when size is stored as text. As text,
        // "9" would sort above "10"; as numbers, 10 comes first, so the first row really is the
        // largest file.
        Cursor ccd = fpDb.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? ORDER BY (size)*1 DESC", new String[]{holder.dateText.getText().toString()});

        if (ccd.moveToNext()) {
            // Column 9 of the files table is read as a millisecond timestamp string. If the folder
            // has no files, the fallback string stays in place.
            databaseDate = ccd.getString(9);
            Log.e("Data Readed", "success");

        }

        ccd.close();

        DateFormat dateFormat;
        // The pattern prints a two-digit day, a short month name, a two-digit year and a 24-hour
        // time, all in the device's default time zone.
        dateFormat = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        // Long.parseLong throws if column 9 holds anything other than digits, so every file row
        // must store its date in that form.
        long fileTime = Long.parseLong(databaseDate);

        Date dateText1 = new Date(fileTime);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(fileTime);

        // The display-size string is used only as a test. byteCountToDisplaySize(0) gives "0
        // bytes", while any positive total such as 2048 gives "2 KB". The size and date are
        // therefore written only when the folder's files add up to more than zero bytes, and then
        // the text comes from Constants.formatFileSize.
        String s = FileUtils.byteCountToDisplaySize(tot_size);
        if (!s.startsWith("0")) {

            holder.sizeText.setText(Constants.formatFileSize(tot_size));
            holder.folderNameText.setText(dateFormat.format(dateText1) + "");
        }


        // Normally one folder row matches the name. Its columns are copied into the per-position
        // lists before the thumbnail is chosen, because both the checks below and the later click
        // handlers read those lists.
        while (b.moveToNext()) {

            String optionsString = b.getString(3);
            lockTypes.set(i, optionsString);
            coverTypes.set(i, b.getString(9));
            hints.set(i, b.getString(8));
            encryptedPins.set(i, b.getString(4));

            holder.sketchThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // When column 2 holds "empty", all thumbnail work is skipped and the image view keeps
            // whatever it showed before.
            if (!b.getString(2).toString().equals("empty")) {

                // The checks run in a fixed order: cover type "2" first, then locked with no
                // files, then no files, then locked. Each one sets a fixed drawable and continues,
                // which also skips the missing-file check further down.
                if (coverTypes.get(i).equals("2")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.folder_boxes);
                    continue;
                } else if (lockTypes.get(i).equals(Constants.getLockedValue()) && count == 0) {
                    holder.sketchThumbnail.setImageResource(R.drawable.folder_locked);
                    continue;
                } else if (count == 0) {
                    holder.sketchThumbnail.setImageResource(R.drawable.folder_boxes);
                    continue;
                } else if (lockTypes.get(i).equals(Constants.getLockedValue())) {
                    holder.sketchThumbnail.setImageResource(R.drawable.folder_locked);
                    continue;
                }

                // Column 2 holds the path of the file whose picture stands for the folder.
                File jpgFile = new File(b.getString(2).toString());
                // A null type, or the literal text "null", means no type was recorded, and the
                // missing-document icon is shown.
                if (b.getString(6) == null || b.getString(6).equals(null) || b.getString(6).equals("null")) {

                    holder.sketchThumbnail.setImageResource(R.drawable.missdoc_icon);
                } else if (b.getString(6).toString().startsWith(Constants.videoType)) {


                    // Video thumbnails are cached under the file path. A cache hit is shown at
                    // once. A miss starts mytask, which builds the bitmap in the background and
                    // adds it to the same cache.
                    Bitmap bmThumbnail = (Bitmap) Cache.getInstance().getCache().get(jpgFile.getPath().toString());
                    if (bmThumbnail == null) {
                        mytask task = new mytask(holder.sketchThumbnail, jpgFile.getPath());
                        task.execute(new Integer[]{i});
                    } else {
                        try {
                            holder.sketchThumbnail.setImageBitmap(bmThumbnail);
                        } catch (Exception e) {
                            Log.e("bitmap error", "" + jpgFile.getPath());
                        }
                    }

                } else if (b.getString(6).toString().startsWith(Constants.imageType)) {

                    if (jpgFile.exists()) {

                        holder.sketchThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // The stem is the name before its last dot, or the whole name without one.
                        // Names whose stem ends with Constants.unencryptedMarker are loaded from
                        // the copy with the same name under filesDir plus encryptedDirPath. When
                        // that copy is absent, no image is set.
                        if ((jpgFile.getName().lastIndexOf(".") < 0 ? jpgFile.getName() : jpgFile.getName().substring(0, jpgFile.getName().lastIndexOf("."))).endsWith(Constants.unencryptedMarker)) {

                            if (new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + jpgFile.getName()).exists()) {
                                Sketch
                                        .with(context)
                                        .display(
                                                new File(context.getFilesDir()
                                                        + "/" + Constants.encryptedDirPath
                                                        + jpgFile.getName())
                                                        .getPath(),
                                                holder.sketchThumbnail).loadingImage(R.drawable.folder_boxes).commit();
                            }


                        } else {

                            Sketch.with(context).display(jpgFile.getPath(), holder.sketchThumbnail).loadingImage(R.drawable.folder_boxes).correctImageOrientation().cacheInMemory().commit();
                        }
                    } else {
                        holder.sketchThumbnail.setImageResource(R.drawable.folder_boxes);
                    }


                } else if (b.getString(6).startsWith(Constants.apkMimeType)) {
                    try {

                        Log.e("Package Name:", jpgFile.getPath());
                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(jpgFile.getPath(), 0);

                        Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                        holder.sketchThumbnail.setImageDrawable(icon);
                    } catch (Exception e) {

                        Log.e("Package Name :", "Error" + e);
                        holder.sketchThumbnail.setImageResource(R.drawable.android_icon);
                    }
                } else if (b.getString(6).toString().startsWith("text/")
                        || b.getString(6).toString()
                        .startsWith("text/html")
                        || b.getString(6).toString()
                        .startsWith("text/xml")
                        || b.getString(6).toString()
                        .startsWith("text/rtf")
                        || b.getString(6).toString()
                        .startsWith("text/comma-seperated-values")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.text_icon);
                } else if (b.getString(6).toString().startsWith("audio")
                        || b.getString(6).toString()
                        .startsWith("application/ogg")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.audio_icon);
                } else if (b.getString(6)
                        .toString()
                        .startsWith("application/msword")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.doc_icon);
                } else if (b
                        .getString(6)
                        .toString()
                        .startsWith(
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.doc_icon);
                } else if (b.getString(6)
                        .toString()
                        .startsWith("application/pdf")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.pdf_icon);
                } else if (b.getString(6)
                        .toString()
                        .startsWith("application/zip")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.zip_icon);
                } else if (b.getString(6)
                        .toString()
                        .startsWith("application/vnd.ms-excel")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.excel_icon);
                } else if (b.getString(6)
                        .toString()
                        .startsWith(
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.excel_icon);

                } else if (b.getString(6)
                        .toString()
                        .startsWith(
                                "application/vnd.ms-powerpoint")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.powerpoint_icon);
                } else if (b
                        .getString(6)
                        .toString()
                        .startsWith(
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.powerpoint_icon);
                } else if (b.getString(6).toString()
                        .startsWith("Files")
                        || b.getString(6).toString()
                        .startsWith("*")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.missdoc_icon);
                } else if (b.getString(6).toString().equals(null)
                        || b.getString(6).toString().startsWith("")) {
                    holder.sketchThumbnail.setImageResource(R.drawable.missdoc_icon);
                }


                // This runs after every type branch that did not continue. If the file at the
                // column 2 path is gone, the missing-thumbnail picture replaces whatever icon was
                // just set.
                if (!jpgFile.exists()) {

                    holder.sketchThumbnail
                            .setImageResource(R.drawable.ic_missing_thumbnail_picture);

                }

            }

        }

        b.close();

        fpDb.close();

        // Uses the lock type stored during the loop above. Only locked folders get the lock icon,
        // and the icon is never hidden here.
        if (lockTypes.get(i).equals(Constants.getLockedValue())) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

        // Plays the press animation on ACTION_DOWN. Returning false lets the same touch go on to
        // become a click or a long press.
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && event.getAction() != android.view.MotionEvent.ACTION_MOVE) {

                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.hold_click);
                    holder.rootView.startAnimation(myFadeInAnimation);
                } else {

                    event.getAction();
                }
                return false;
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignores a tap that comes less than 1000 ms after the last accepted one. For
                // example, a second tap 400 ms after the first does nothing.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                // Reads the lock type that bindHolder stored at this position, not a fresh value
                // from the database.
                if (lockTypes.get(i).equals(Constants.getLockedValue())) {

                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.pinview_for_folder, null);

                    final EditText pinEditText = dialoglayout.findViewById(R.id.pin_edittext);

                    TextView hintTextView = dialoglayout.findViewById(R.id.pinhint);
                    hintTextView.setText(context.getString(R.string.hint_) +" "+ hints.get(i));

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(dialoglayout);

                    TextView customTitleView = new TextView(context);
                    builder.setView(dialoglayout);
                    customTitleView.setTextSize(20);
                    customTitleView.setText(folderName);
                    customTitleView.setPadding(40, 20, 40, 20);
                    customTitleView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
                    customTitleView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
                    builder.setCustomTitle(customTitleView);

                    // The buttons are given null listeners here and then real View listeners after
                    // show(). This lets a wrong PIN keep the dialog open, because clicks on a
                    // button's own View listener do not dismiss the dialog automatically.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setNeutralButton(context.getString(R.string.remove_pin), null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton returns the buttons only once the dialog has been shown, so these
                    // lookups must come after dialog.show().
                    Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setTextColor(ThemeActivity.getActionBarColor(context));
                    Button c = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    c.setTextColor(ThemeActivity.getActionBarColor(context));

                    Button d = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    d.setTextColor(ThemeActivity.getActionBarColor(context));
                    // The neutral button, labelled with the remove_pin string, sends the folder's
                    // PIN by email through sendPinByEmail.
                    d.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendPinByEmail(dialog, i, folderName);
                        }
                    });
                    c.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Each OK press opens a new handle and closes it on both the success
                            // and the wrong-PIN branch.
                            SQLiteDatabase database = Constants.openDatabase();
                            String allPins = "";
                            Cursor PinCursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
                            // Column 4 holds the folder's encrypted PIN. If several rows match the
                            // name, the last one wins.
                            while (PinCursor.moveToNext()) {
                                allPins = PinCursor.getString(4);

                            }
                            PinCursor.close();

                            // The key comes from BaseEncryption, and the stored PIN is decrypted
                            // with AESCrypt. Any failure is swallowed, which leaves the stored
                            // text as it was for the comparison below.
                            try {

                                BaseEncryption encryption = new BaseEncryption();
                                String backKey = encryption.buildEncryptedKey(context);
                                allPins = AESCrypt.decrypt(encryption.decodeAndSave(context, backKey), allPins);
                            } catch (Exception e) {
                            }


                            // The trimmed input must match the decrypted PIN exactly. For example,
                            // " 1234 " matches a stored 1234.
                            if (pinEditText.getText().toString().trim().equals(allPins)) {
                                dialog.dismiss();
                                database.close();
                                System.out.println("click if---");

                                Intent intent = new Intent(context, SubGallery_new.class);
                                // The position is saved before the activity starts, so
                                // SubGallery_new can read it from preferences. The folder name
                                // travels as the "title" extra.
                                saveGalleryPosition(i);
                                intent.putExtra("title", folderName);
                                context.startActivity(intent);


                                Log.e("True", "yes");
                            } else {
                                pinEditText.setError("Wrong Pin");
                                Log.e("false", "yes");
                                database.close();

                            }


                        }
                    });

                } else {
                    System.out.println("click if---");


                    Intent intent = new Intent(context, SubGallery_new.class);
                    saveGalleryPosition(i);
                    intent.putExtra("title", folderName);
                    context.startActivity(intent);

                }

                // Set only after a tap gets past the guard, so taps that were ignored do not
                // extend the one-second window.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A locked folder first asks for its PIN in confirmPinThenRecycle, which opens
                // showFolderOptions only after a correct entry. An unlocked folder goes straight
                // to the options.
                if (lockTypes.get(i).equals(Constants.getLockedValue())) {
                    confirmPinThenRecycle(folderName, count, i);

                } else {
                    showFolderOptions(folderName, count, i);
                }
                Log.d("Event", "long");
                // Returning true consumes the long press, so no ordinary click fires when the
                // finger lifts.
                return true;
            }
        });

    }

    /**
     * Needs a network connection. It decrypts the stored mail address and this folder's PIN,
     * closes the PIN dialog, and passes both to EmailsentClass to confirm and send. With no
     * connection it only shows a toast and leaves the dialog open.
     */
    public void sendPinByEmail(AlertDialog dialog, int i, String folderName) {

        String allMails = "";
        String allPins = "";

        connectionDetector = new ConnectionDetector(context.getApplicationContext());
        isConnected = connectionDetector.isConnected();

        if (isConnected) {
            SQLiteDatabase database = Constants.openDatabase();
            // Reads every row of the table named by getTrashFolderName. Column 2 of the last row,
            // once decrypted, becomes the address.
            Cursor emailCursor = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);
            while (emailCursor.moveToNext()) {
                try {

                    BaseEncryption encryption = new BaseEncryption();
                    String backKey = encryption.buildEncryptedKey(context);
                    allMails = AESCrypt.decrypt(encryption.decodeAndSave(context, backKey), emailCursor.getString(2));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }

            emailCursor.close();

            // The folder's encrypted PIN is in column 4, decrypted with the same AESCrypt key used
            // everywhere else in this adapter.
            Cursor PinCursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? ", new String[]{folderName});
            while (PinCursor.moveToNext()) {
                try {
                    BaseEncryption encryption = new BaseEncryption();
                    String backKey = encryption.buildEncryptedKey(context);
                    allPins = AESCrypt.decrypt(encryption.decodeAndSave(context, backKey), PinCursor.getString(4));

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
            PinCursor.close();

            database.close();

            dialog.dismiss();
            EmailsentClass sendEmail = new EmailsentClass();
            sendEmail.showConfirmDialog(allMails, allPins, folderName, context);


        } else {


            Toast teToast = Toast.makeText(context, "No Internet Connection Exist", Toast.LENGTH_SHORT);
            teToast.show();
        }
    }

    /**
     * Shows the same PIN dialog as the locked-folder tap. On a correct PIN it opens
     * showFolderOptions for that folder instead of opening the folder. Its neutral button also
     * calls sendPinByEmail.
     */
    public void confirmPinThenRecycle(final String folderName, final int count, final int pos) {


        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.pinview_for_folder, null);

        final EditText pinEditText = dialoglayout.findViewById(R.id.pin_edittext);
        TextView hintTextView = dialoglayout.findViewById(R.id.pinhint);
        hintTextView.setText(context.getString(R.string.hint_)+" "+ hints.get(pos));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialoglayout);

        TextView customTitleView = new TextView(context);
        builder.setView(dialoglayout);
        customTitleView.setTextSize(20);
        customTitleView.setText(folderName);
        customTitleView.setPadding(40, 20, 40, 20);
        customTitleView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        customTitleView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(customTitleView);

        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton(context.getString(R.string.remove_pin), null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(ThemeActivity.getActionBarColor(context));
        Button c = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        c.setTextColor(ThemeActivity.getActionBarColor(context));

        Button d = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        d.setTextColor(ThemeActivity.getActionBarColor(context));
        d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendPinByEmail(dialog, pos, folderName);
            }
        });

        c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SQLiteDatabase database = Constants.openDatabase();
                String allPins = "";
                Cursor PinCursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
                while (PinCursor.moveToNext()) {
                    allPins = PinCursor.getString(4);

                }
                PinCursor.close();


                try {

                    BaseEncryption encryption = new BaseEncryption();
                    String backKey = encryption.buildEncryptedKey(context);
                    // As in the tap handler, a decryption failure is swallowed and the stored text
                    // is kept for the comparison.
                    allPins = AESCrypt.decrypt(encryption.decodeAndSave(context, backKey), allPins);
                } catch (Exception e) {
                }

                if (pinEditText.getText().toString().trim().equals(allPins)) {

                    dialog.dismiss();
                    database.close();

                    showFolderOptions(folderName, count, pos);


                } else {
                    pinEditText.setError("Wrong Pin");
                    database.close();


                }


            }
        });
    }

    /**
     * Builds the options dialog from the material_dialog layout and shows or hides each entry
     * based on the folder's name, item count and the lock type stored at position i. Every entry
     * dismisses this dialog before it starts its own action.
     */
    public void showFolderOptions(final String folderName, final int count, final int i) {
        System.out.println("alert---");

        final AlertDialog folderDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.material_dialog, null);

        folderDialog.setView(dialoglayout);
        TextView customTitleView = new TextView(context);
        customTitleView.setPadding(40, 20, 40, 20);
        customTitleView.setText(folderName);
        customTitleView.setGravity(Gravity.CENTER_VERTICAL);
        customTitleView.setTextSize(20);
        customTitleView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        customTitleView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        folderDialog.setCustomTitle(customTitleView);

        final MyTextView moveButton = dialoglayout.findViewById(R.id.folder_option_move);
        MyTextView manage_pin = dialoglayout.findViewById(R.id.manage_pin);
        MyTextView addFav = dialoglayout.findViewById(R.id.folder_option_fav);
        MyTextView sortOrderButton = dialoglayout.findViewById(R.id.folder_option_sort_order);
        MyTextView coverButton = dialoglayout.findViewById(R.id.folder_option_cover);
        MyTextView renameButton = dialoglayout.findViewById(R.id.folder_option_rename);
        MyTextView lockButton = dialoglayout.findViewById(R.id.pin);
        MyTextView removePinButton = dialoglayout.findViewById(R.id.folder_option_remove_pin);
        MyTextView removeFav = dialoglayout.findViewById(R.id.folder_option_fav_remove);
        // The grid's share, unhide and uninstall entries of this shared layout have no action here.
        dialoglayout.findViewById(R.id.folder_option_share).setVisibility(View.GONE);
        dialoglayout.findViewById(R.id.folder_option_unhide).setVisibility(View.GONE);
        dialoglayout.findViewById(R.id.folder_option_uninstall).setVisibility(View.GONE);


        // These three fixed folder names keep the rename entry disabled.
        if (folderName.equals("By Share") || folderName.equals("From Whatsapp") || folderName.equals("Missing Files")) {
            renameButton.setEnabled(false);
        }

        // The entry labelled move, which actually deletes the folder to the recycle bin, is
        // offered only when more than one folder exists.
        if (folderNames.size() > 1) {
            moveButton.setVisibility(View.VISIBLE);
        } else {
            moveButton.setVisibility(View.GONE);
        }

        // This count test is overridden by the lock test that follows. For an unlocked folder, the
        // lock entry ends up visible even when the folder has no items.
        if (count != 0) {
            lockButton.setVisibility(View.VISIBLE);
        } else {
            lockButton.setVisibility(View.GONE);
        }
        if (lockTypes.get(i).equals(Constants.getLockedValue())) {
            lockButton.setVisibility(View.GONE);
            removePinButton.setVisibility(View.VISIBLE);
        } else {
            lockButton.setVisibility(View.VISIBLE);
            removePinButton.setVisibility(View.GONE);
        }

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                folderDialog.dismiss();

                // Locked folders are refused with a toast. Only unlocked ones get the delete
                // confirmation.
                if (!lockTypes.get(i).equals(Constants.getLockedValue())) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView customTitleView = new TextView(context);

                    customTitleView.setText(context.getString(R.string.delete_folder));
                    customTitleView.setTextSize(20);
                    customTitleView.setPadding(40, 20, 40, 20);
                    customTitleView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
                    customTitleView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
                    builder.setCustomTitle(customTitleView);
                    builder.setMessage(context.getString(R.string.delete_folder_MSG));
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    builder.setPositiveButton(context.getString(R.string.delete), null);
                    final AlertDialog dialog = builder.create();

                    dialog.show();

                    dialog.getWindow().setSoftInputMode(5);

                    int color = ThemeActivity.getActionBarColor(context);
                    System.out.println("Color-----" + color);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);

                    // On confirm, every file in the group is marked recycled and stamped with the
                    // current time in milliseconds, then the folder row itself is reset and marked
                    // recycled.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            SQLiteDatabase database = Constants.openDatabase();

                            ContentValues valuesInsert = new ContentValues();
                            valuesInsert.put(Constants.recycleColumn, "1");
                            valuesInsert.put(Constants.deletedDateColumn, System.currentTimeMillis() + "");

                            // update returns the number of file rows it changed. If the folder
                            // holds 7 files, the toast reads "7 Items moved to recycle bin".
                            int numRowsAffected = database.update(Constants.getFilesTableName(),
                                    valuesInsert,
                                    Constants.folderGroupColumn + " = ?", new String[]{folderName});

                            valuesInsert.clear();

                            // Resets the folder row: count "0", no thumbnail path or type, and
                            // options "1", along with the recycle flag.
                            ContentValues values = new ContentValues();
                            values.put(Constants.recycleColumn, "1");
                            values.put(Constants.fileCountColumn, "0");
                            values.put(Constants.thumbnailPathColumn, "");
                            values.put(Constants.thumbnailTypeColumn, "");
                            values.put(Constants.optionsColumn, "1");

                            database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});
                            values.clear();

                            Toast.makeText(context,
                                    numRowsAffected + " Items moved to recycle bin", Toast.LENGTH_LONG)
                                    .show();

                            // The handle is closed before recreate, because the recreated activity
                            // reads the database again.
                            database.close();
                            ((Activity) context).recreate();


                        }
                    });

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            int color = ThemeActivity.getActionBarColor(context);
                            System.out.println("Color-----" + color);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
                        }
                    });

                } else {
                    Toast.makeText(context, context.getString(R.string.toast_cannot_move_locked_folders),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        removePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
                managePin(folderName);
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
                lockFolder(folderName);
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
                renameFolder(folderName);
            }
        });

        // This entry moves files rather than sorting them. It lists the other non-recycled
        // folders, moves this folder's non-recycled files into the one the user picks, and
        // recounts the target.
        sortOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                folderDialog.dismiss();
                ArrayList<CharSequence> items = new ArrayList<CharSequence>();
                SQLiteDatabase database = Constants.openDatabase();
                // The candidates exclude this folder and any folder marked recycled. Column 0 is
                // the folder name.
                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername!=? and recycle='0'", new String[]{folderName});
                Log.e("Length:", cursor.getCount() + "");
                while (cursor.moveToNext()) {
                    items.add(cursor.getString(0));
                }

                cursor.close();
                final CharSequence[] sequences = items.toArray(new CharSequence[items.size()]);
                selectedIndex = 0;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.choose_group));
                builder.setSingleChoiceItems(sequences, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                });
                // The handle opened above stays open while the chooser is visible. Cancel,
                // back-press cancellation, save and the no-groups branch each close it.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        database.close();
                    }
                });
                builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String folderPath = "";
                        String folderType = "";
                        // Takes the source folder's thumbnail path (column 2) and type (column 6),
                        // which the target folder inherits below.
                        Cursor folderInfoCursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
                        while (folderInfoCursor.moveToNext()) {
                            folderPath = folderInfoCursor.getString(2);
                            folderType = folderInfoCursor.getString(6);
                        }
                        folderInfoCursor.close();

                        ContentValues valuesInsert = new ContentValues();
                        valuesInsert.put(Constants.folderGroupColumn, sequences[selectedIndex].toString());

                        // Only files with recycle='0' are regrouped. Recycled files keep the old
                        // group name.
                        database.update(Constants.getFilesTableName(),
                                valuesInsert,
                                Constants.folderGroupColumn + " = ? and recycle='0' ", new String[]{folderName});

                        //Remove folders details
                        ContentValues values1 = new ContentValues();
                        values1.put(Constants.fileCountColumn, "0");
                        values1.put(Constants.thumbnailPathColumn, "");
                        values1.put(Constants.thumbnailTypeColumn, "");
                        values1.put(Constants.optionsColumn, "1");

                        database.update(Constants.getFoldersTableName(), values1, Constants.folderNameColumn + " = ?", new String[]{folderName});


                        // Recounts the target after the move. For example, 3 moved files joining 2
                        // existing ones give the target a count of "5".
                        Cursor cursorCount = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'   ", new String[]{sequences[selectedIndex].toString()});

                        ContentValues values = new ContentValues();
                        values.put(Constants.fileCountColumn, cursorCount.getCount() + "");
                        values.put(Constants.thumbnailPathColumn, folderPath);
                        values.put(Constants.thumbnailTypeColumn, folderType);

                        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{sequences[selectedIndex].toString()});

                        cursorCount.close();
                        database.close();

                        ((Activity) context).recreate();
                    }
                });

                AlertDialog dialog = builder.create();
                // Closes the handle when the chooser is dismissed by back press or by touching
                // outside it.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        database.close();
                    }
                });
                // With no other group to choose, the handle is closed at once and only a centred
                // toast appears.
                if (items.size() == 0) {
                    database.close();

                    Toast teToast = Toast.makeText(context, context.getString(R.string.no_other_groups), Toast.LENGTH_LONG);
                    teToast.setGravity(Gravity.CENTER, 0, 0);
                    teToast.show();
                } else {

                    dialog.show();
                }
            }
        });

        coverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
                showCoverDialog(context, folderName);
            }
        });

        removeFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
                // selectedFolder must be set before removeFavourite or addFavourite runs, because
                // Gallery.instance acts on whichever folder that field names.
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.removeFavourite();
            }
        });

        addFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.addFavourite();
            }
        });


        // An empty folder hides the PIN, favourite, cover and move-to-group entries.
        if (count == 0) {
            manage_pin.setVisibility(View.GONE);
            addFav.setVisibility(View.GONE);
            coverButton.setVisibility(View.GONE);
            sortOrderButton.setVisibility(View.GONE);
            removeFav.setVisibility(View.GONE);

        }

        if (!folderDialog.isShowing()) {
            folderDialog.show();

        }
    }

    //-------------------Choose cover dilaog---------------

    ArrayList<String> coverTypes = new ArrayList<String>();

    /**
     * Shows the folder's files in a grid through the setcover adapter. The three buttons then
     * write the choice held in setcover's static fields (selectedPath, selectedType, lastPath,
     * lastType) to the folder row and recreate the activity.
     */
    public void showCoverDialog(final Context ctx, final String folderName) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.popup_view, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView customTitleView = new TextView(context);
        builder.setView(dialoglayout);
        customTitleView.setTextSize(20);
        customTitleView.setText(ctx.getString(R.string.choose_cover_image) + " (" + folderName + ")");
        customTitleView.setPadding(40, 20, 40, 20);
        customTitleView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        customTitleView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(customTitleView);

        builder.setNegativeButton(ctx.getString(R.string.reset), null);
        builder.setPositiveButton(R.string.save, null);
        builder.setNeutralButton(ctx.getString(R.string.no_cover), null);
        GridView gridViewFiles = dialoglayout.findViewById(R.id.grid);
        setcover adapter = new setcover(ctx, folderName);
        gridViewFiles.setAdapter(adapter);

        final AlertDialog dialog = builder.create();
        dialog.show();

        int color = ThemeActivity.getActionBarColor(context);
        System.out.println("Color-----" + color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SQLiteDatabase db = Constants.openDatabase();
                // An empty selectedPath means no image was picked. Nothing is written, but the
                // toast and the recreate still happen.
                if (!setcover.selectedPath.equals("")) {

                    final ContentValues updateValues = new ContentValues();

                    updateValues.put(Constants.thumbnailPathColumn, setcover.selectedPath);

                    // The type is normalised by its prefix. "image/png" is stored as
                    // Constants.imageType and "video/mp4" as Constants.videoType, while
                    // "application/pdf" is stored unchanged.
                    if (setcover.selectedType.startsWith("ima")) {
                        updateValues.put(Constants.thumbnailTypeColumn, Constants.imageType);
                    } else if (setcover.selectedType.startsWith("vid")) {
                        updateValues.put(Constants.thumbnailTypeColumn, Constants.videoType);
                    } else if (setcover.selectedType.startsWith("aud")) {
                        updateValues.put(Constants.thumbnailTypeColumn, Constants.audioType);
                    } else {
                        updateValues.put(Constants.thumbnailTypeColumn, setcover.selectedType);
                    }
                    // Options "0" goes with an explicitly chosen cover. The reset button writes
                    // "2" and the no-cover button writes "1".
                    updateValues.put(Constants.optionsColumn, "0");

                    db.update(Constants.getFoldersTableName(),
                            updateValues, Constants.folderNameColumn + " = ?",
                            new String[]{folderName});

                }

                db.close();

                dialog.dismiss();
                Toast.makeText(ctx.getApplicationContext(), "Albumn cover changed", Toast.LENGTH_SHORT).show();
                ((Activity) ctx).recreate();

            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);

        // Reset writes setcover's last path and type back to the folder and sets options to "2".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                SQLiteDatabase db = Constants.openDatabase();
                final ContentValues updateValues = new ContentValues();

                updateValues.put(Constants.optionsColumn, "2");

                updateValues.put(Constants.thumbnailPathColumn, new File(setcover.lastPath).getPath());
                updateValues.put(Constants.thumbnailTypeColumn, setcover.lastType);
                db.update(Constants.getFoldersTableName(), updateValues,
                        Constants.folderNameColumn + " = ?", new String[]{folderName});


                db.close();
                ((Activity) ctx).recreate();

            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.RED);

        // No cover sets options to "1" and keeps the last path.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabase db = Constants.openDatabase();
                final ContentValues updateValues = new ContentValues();

                updateValues.put(Constants.optionsColumn, "1");
                // When lastType is null or the text "null", the literal string "null" is stored as
                // the type.
                if (setcover.lastType != null && !setcover.lastType.equals("null")) {
                    updateValues.put(Constants.thumbnailPathColumn, new File(setcover.lastPath).getPath());
                    updateValues.put(Constants.thumbnailTypeColumn, setcover.lastType);
                } else {
                    updateValues.put(Constants.thumbnailPathColumn, new File(setcover.lastPath).getPath());
                    updateValues.put(Constants.thumbnailTypeColumn, "null");
                }

                db.update(Constants.getFoldersTableName(), updateValues,
                        Constants.folderNameColumn + " = ?", new String[]{folderName});

                db.close();
                dialog.dismiss();
                ((Activity) ctx).recreate();

            }
        });

    }

    /**
     * Renames the folder by updating both the folder row and the foldergroup of every file in it,
     * so the files stay attached to the new name.
     */
    public void renameFolder(final String folderName) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.rename_folder, null);

        final EditText name = dialoglayout.findViewById(R.id.folder_name);
        name.setHint(folderName);
        name.setText(folderName);
        // Selects the whole current name so that typing replaces it.
        name.setSelection(0, name.getText().length());
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView contactDialogTitle = new TextView(context);
        contactDialogTitle.setText(folderName);
        builder.setView(dialoglayout);
        contactDialogTitle.setTextSize(20);
        contactDialogTitle.setPadding(40, 20, 40, 20);
        contactDialogTitle.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        contactDialogTitle.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(contactDialogTitle);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.save), null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        int color = ThemeActivity.getActionBarColor(context);
        System.out.println("Color-----" + color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabase database = Constants.openDatabase();

                Boolean isAvailable = false;
                // Scans every folder name, including this folder's own. Keeping the same name, or
                // changing only its case (for example "photos" against "Photos"), therefore
                // reports that the name already exists.
                Cursor nameExistsCursor = database.rawQuery("select * from " + Constants.getFoldersTableName(), null);
                while (nameExistsCursor.moveToNext()) {
                    if (name.getText().toString().trim().equalsIgnoreCase(nameExistsCursor.getString(0))) {

                        isAvailable = true;
                    }

                }
                if (!isAvailable) {

                    Pattern pattern;
                    Matcher matcher;
                    // The character class matches any of \ / : * ? ' " < > |. For example, "a/b"
                    // is rejected, while "Trip 2" passes.
                    String PASSWORD_PATTERN = "[\\\\/:*?\'\"<>|]";
                    pattern = Pattern.compile(PASSWORD_PATTERN);
                    matcher = pattern.matcher(name.getText().toString().trim());

                    // The name checks run in order: duplicate, then forbidden character, then
                    // blank. So "   " passes the first two and fails as empty after trimming.
                    if (matcher.find()) {
                        name.setError("Should not contain \"[/:*?\\'\\\"<>|]\" ");
                        nameExistsCursor.close();
                        database.close();
                    } else if (name.getText().toString().trim().equals("")) {

                        name.setError("can't rename");
                        nameExistsCursor.close();
                        database.close();
                    } else {
                        // The folder row is renamed first, then every file row whose group was the
                        // old name. Both use the trimmed text.
                        ContentValues values = new ContentValues();
                        values.put(Constants.folderNameColumn, name.getText().toString().trim());
                        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});

                        ContentValues values1 = new ContentValues();
                        values1.put(Constants.folderGroupColumn, name.getText().toString().trim());
                        database.update(Constants.getFilesTableName(), values1, Constants.folderGroupColumn + " = ?", new String[]{folderName});

                        nameExistsCursor.close();
                        database.close();
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.toast_rename_succuss), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        ((Activity) context).recreate();
                    }


                } else {

                    name.setError(context.getString(R.string.toast_folder_name_already_exists));
                    nameExistsCursor.close();
                    database.close();


                }


            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getWindow().setSoftInputMode(5);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows folderNames, which the constructor guarantees has at least one
        // entry.
        return folderNames.size();
    }

    /**
     * Sets a first PIN and hint on an unlocked folder. Before the dialog can be used, it decrypts
     * every stored PIN from four tables, so the new PIN can be checked against all of them.
     */
    public void lockFolder(final String folderName) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.folder_pin, null);

        final EditText pin = dialoglayout.findViewById(R.id.pin_input);
        final EditText reenterPin = dialoglayout.findViewById(R.id.reenter_pin);
        final EditText pinHint = dialoglayout.findViewById(R.id.folder_pin_hint);


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView contactDialogTitle = new TextView(context);
        builder.setView(dialoglayout);
        contactDialogTitle.setTextSize(20);
        contactDialogTitle.setText(folderName);
        contactDialogTitle.setPadding(40, 20, 40, 20);
        contactDialogTitle.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        contactDialogTitle.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(contactDialogTitle);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.save), null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        final BaseEncryption encryption = new BaseEncryption();
        // This handle stays open while the dialog is visible and is closed by the dismiss
        // listener.
        final SQLiteDatabase db = Constants.openDatabase();
        final ArrayList<String> allPins = new ArrayList<String>();

        // The PIN columns differ by table: column 4 in foldersinfo and foldersinfo1, column 1 in
        // trash, and column 0 in trash1.
        Cursor oldTimeLock = db.rawQuery("select * from foldersinfo", null);
        while (oldTimeLock.moveToNext()) {
            String existingPin = oldTimeLock.getString(4).toString();

            // Empty values and the "empty" placeholder are skipped, so unlocked rows add nothing
            // to the list.
            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor FAlock = db.rawQuery("select * from foldersinfo1", null);
        while (FAlock.moveToNext()) {
            String existingPin = FAlock.getString(4).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor OldImageLock = db.rawQuery("select * from trash", null);
        while (OldImageLock.moveToNext()) {
            String existingPin = OldImageLock.getString(1).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor OldImageLock1 = db.rawQuery("select * from trash1", null);
        while (OldImageLock1.moveToNext()) {
            String existingPin = OldImageLock1.getString(0).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        oldTimeLock.close();
        FAlock.close();
        OldImageLock.close();
        OldImageLock1.close();

        int color = ThemeActivity.getActionBarColor(context);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                db.close();

            }
        });
        System.out.println("Color-----" + color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh handle is opened for each save press and closed on every branch.
                SQLiteDatabase database = Constants.openDatabase();

                if (!pin.getText().toString().equals("") && !reenterPin.getText().toString().equals("") && !pinHint.getText().toString().equals("")) {
                    if (pin.getText().toString().equals(reenterPin.getText().toString())) {
                        int k = 0;
                        // k counts existing PINs that neither contain the new PIN nor are
                        // contained by it, and any overlap resets it to 0. For example, with
                        // stored 1234 and 9876 and a new 123, 1234 contains 123, so k ends at 1,
                        // not 2, and the PIN is refused. With no stored PINs, k is 0, equal to the
                        // size 0, and any PIN is accepted.
                        for (int i = 0; i < allPins.size(); i++) {

                            if (!allPins.get(i).contains(pin.getText().toString()) && !pin.getText().toString().contains(allPins.get(i).toString())) {
                                k++;
                            } else {
                                k = 0;
                            }
                        }

                        if (k == allPins.size()) {


                            try {

                                ContentValues values = new ContentValues();
                                // Stores the trimmed hint, the locked marker, and the trimmed PIN
                                // encrypted with AESCrypt, each under its own column of the folder
                                // row.
                                values.put(Constants.hintColumn, pinHint.getText().toString().trim());
                                values.put(Constants.lockedStatusColumn, Constants.getLockedValue());
                                values.put(Constants.lastPositionColumn, AESCrypt.encrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), pin.getText().toString().trim()));
                                database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                database.close();


                            } catch (Exception e) {

                            }


                            // Dismissing the dialog fires the dismiss listener, which closes the
                            // handle opened for the PIN scan. Then the activity is recreated.
                            dialog.dismiss();
                            Toast.makeText(context, "Lock Success", Toast.LENGTH_LONG).show();
                            ((Activity) context).recreate();

                        } else {
                            Toast.makeText(context, "Please enter different password", Toast.LENGTH_SHORT).show();
                            pin.setError("Please enter different password");
                            database.close();


                        }
                    } else {

                        // This branch is reached only when both PINs are filled but differ, so
                        // only the last check, the mismatch error, can apply.
                        database.close();
                        if (pin.getText().toString().equals("")) {
                            pin.setError(context.getString(R.string.please_enter_pin));
                        } else if (reenterPin.getText().toString().equals("")) {
                            reenterPin.setError("Confirm " + context.getString(R.string.please_enter_pin));
                        } else if (pinHint.getText().toString().equals("")) {
                            pinHint.setError(context.getString(R.string.hint));
                        } else if (!pin.getText().toString().equals(reenterPin.getText().toString())) {
                            reenterPin.setError("Confirm pin is mismatch");
                        }

                    }
                } else {

                    // Marks the first empty field in the order PIN, confirmation, hint.
                    database.close();
                    if (pin.getText().toString().equals("")) {
                        pin.setError(context.getString(R.string.please_enter_pin));
                    } else if (reenterPin.getText().toString().equals("")) {
                        reenterPin.setError("Confirm " + context.getString(R.string.please_enter_pin));
                    } else if (pinHint.getText().toString().equals("")) {
                        pinHint.setError(context.getString(R.string.hint));
                    } else if (!pin.getText().toString().equals(reenterPin.getText().toString())) {
                        reenterPin.setError("Confirm pin is mismatch");
                    }

                }
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }

    /**
     * Opens in update mode. The radio buttons switch between update, which needs the current PIN,
     * a new PIN twice and a hint, and remove, which needs only the current PIN. They also swap
     * which of the UPDATE and REMOVE buttons is visible.
     */
    public void managePin(final String folderName) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.manage_pin, null);

        final EditText pin = dialoglayout.findViewById(R.id.pin_input);

        final EditText newPin = dialoglayout.findViewById(R.id.new_pin);
        final EditText reenter_newPin = dialoglayout.findViewById(R.id.reenter_new_pin);
        final EditText pinHint = dialoglayout.findViewById(R.id.new_pinhint);

        final RadioButton remove = dialoglayout.findViewById(R.id.remove_pin_button);
        final RadioButton update = dialoglayout.findViewById(R.id.update_pin);
        update.setChecked(true);


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView contactDialogTitle = new TextView(context);
        builder.setView(dialoglayout);
        contactDialogTitle.setTextSize(20);
        contactDialogTitle.setText(folderName);
        contactDialogTitle.setPadding(40, 20, 40, 20);
        contactDialogTitle.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        contactDialogTitle.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(contactDialogTitle);
        builder.setNegativeButton("REMOVE", null);
        builder.setPositiveButton("UPDATE", null);
        builder.setNeutralButton(context.getString(R.string.cancel), null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Visibility can be changed only after show(), because that is when the buttons exist.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.setChecked(true);
                update.setChecked(false);
                pin.setVisibility(View.VISIBLE);
                newPin.setVisibility(View.GONE);
                reenter_newPin.setVisibility(View.GONE);
                pinHint.setVisibility(View.GONE);

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update.setChecked(true);
                remove.setChecked(false);
                pin.setVisibility(View.VISIBLE);
                newPin.setVisibility(View.VISIBLE);
                reenter_newPin.setVisibility(View.VISIBLE);
                pinHint.setVisibility(View.VISIBLE);

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
        });

        int color = ThemeActivity.getActionBarColor(context);
        System.out.println("Color-----" + color);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        // The field texts are read at the moment of the click and passed as strings together with
        // the EditTexts, which are used to show errors.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrDeletePin(dialog, pin, newPin, reenter_newPin, pinHint,
                        pin.getText().toString(), newPin.getText().toString(), reenter_newPin.getText().toString(), pinHint.getText().toString(), folderName, "update");
                database.close();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrDeletePin(dialog, pin, newPin, reenter_newPin, pinHint,
                        pin.getText().toString(), newPin.getText().toString(), reenter_newPin.getText().toString(), pinHint.getText().toString(), folderName, "delete");
                database.close();
            }
        });


    }

    /**
     * Checks the entered current PIN against the decrypted PIN stored for folderName. Then it
     * either clears the lock (methodType "delete") or stores a new encrypted PIN and hint
     * (methodType "update"). It opens its own handle and closes it before it returns.
     */
    public void updateOrDeletePin(final AlertDialog dialog,
                                  final EditText pin,
                                  final EditText new_pin,
                                  final EditText repin,
                                  final EditText pinHint,
                                  final String pinStr,
                                  final String new_pinStr,
                                  final String new_repinStr,
                                  final String hintStr,
                                  final String folderName,
                                  String methodType) {


        SQLiteDatabase db = Constants.openDatabase();

        int k;
        BaseEncryption encryption = new BaseEncryption();
        final ArrayList<String> allPins = new ArrayList<String>();

        // The list gathered here includes this folder's own current PIN. A new PIN that contains
        // the old one, or is contained by it, is therefore refused.
        Cursor oldTimeLock = db.rawQuery("select * from foldersinfo", null);
        while (oldTimeLock.moveToNext()) {
            String existingPin = oldTimeLock.getString(4).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor FAlock = db.rawQuery("select * from foldersinfo1", null);
        while (FAlock.moveToNext()) {
            String existingPin = FAlock.getString(4).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor OldImageLock = db.rawQuery("select * from trash", null);
        while (OldImageLock.moveToNext()) {
            String existingPin = OldImageLock.getString(1).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor OldImageLock1 = db.rawQuery("select * from trash1", null);
        while (OldImageLock1.moveToNext()) {
            String existingPin = OldImageLock1.getString(0).toString();

            if (existingPin != null && !existingPin.equals("") && !existingPin.equals("empty")) {
                try {

                    allPins.add(AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), existingPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        oldTimeLock.close();
        FAlock.close();
        OldImageLock.close();
        OldImageLock1.close();

        // Also counts how many folder rows have this name. Only exactly one counts as a match, so
        // the branch below requires count == 1.
        Cursor c = db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
        String key = "";
        while (c.moveToNext()) {
            key = c.getString(4);

        }

        int count = c.getCount();
        c.close();

        // If decryption fails, key keeps the stored text and is compared as it is.
        try {

            key = AESCrypt.decrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), key);
        } catch (Exception e) {
        }


        if (count == 1) {


            if (methodType.equals("delete")) {

                // On a match, the lock status, PIN and hint columns are all reset to "empty".
                if (key.equals(pin.getText().toString())) {
                    ContentValues values = new ContentValues();
                    values.put(Constants.lockedStatusColumn, "empty");
                    values.put(Constants.lastPositionColumn, "empty");
                    values.put(Constants.hintColumn, "empty");
                    db.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});
                    Toast.makeText(context, "Delete Success", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    db.close();
                    ((Activity) context).recreate();

                } else {
                    pin.setError("Wrong Pin");
                }
            }

            if (methodType.equals("update")) {


                // Marks only the first empty field. The mismatch check that follows can overwrite
                // the confirmation field's error.
                if (pinStr.equals("")) {
                    pin.requestFocus();
                    pin.setError(context.getString(R.string.please_enter_pin));
                } else if (new_pinStr.equals("")) {
                    new_pin.requestFocus();
                    new_pin.setError("New password is empty");
                } else if (new_repinStr.equals("")) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is empty");
                } else if (hintStr.equals("")) {
                    pinHint.requestFocus();
                    pinHint.setError(context.getString(R.string.hint));
                }

                if (!new_pinStr.equals(new_repinStr)) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is mismatch");
                } else if (!pinStr.equals("") && !new_pinStr.equals("") && !new_repinStr.equals("") && !hintStr.equals("")) {
                    if (new_pinStr.equals(new_repinStr)) {

                        try {


                            if (key.equals(pinStr)) {
                                k = 0;
                                // The same overlap rule as in lockFolder applies. With the old PIN
                                // 1234 stored, a new 12345 contains 1234, so k never reaches the
                                // list size and the error "Use different password" is shown.
                                for (int i = 0; i < allPins.size(); i++) {
                                    if (!allPins.get(i).contains(new_pin.getText().toString()) && !new_pin.getText().toString().contains(allPins.get(i).toString())) {
                                        k++;

                                    } else {
                                        k = 0;
                                    }
                                }

                                if (k == allPins.size()) {
                                    ContentValues values = new ContentValues();
                                    values.put(Constants.lockedStatusColumn, Constants.getLockedValue());
                                    // The new PIN is stored untrimmed, unlike lockFolder, which
                                    // trims before encrypting.
                                    values.put(Constants.lastPositionColumn, AESCrypt.encrypt(encryption.decodeAndSave(context, encryption.buildEncryptedKey(context)), new_pinStr));
                                    values.put(Constants.hintColumn, hintStr);
                                    db.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                    Toast.makeText(context, "Update Success", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    db.close();
                                    ((Activity) context).recreate();
                                } else {
                                    new_pin.setError("Use different password");

                                }
                            } else {
                                pin.setError("Wrong Pin");
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }

        } else {

            if (methodType.equals("delete")) {
                pin.requestFocus();
                if (pinStr.equals("")) {
                    pin.setError(context.getString(R.string.please_enter_pin));
                } else {
                    pin.setError("Pin not match");
                }
            } else {


                if (pinStr.equals("")) {
                    pin.requestFocus();
                    pin.setError(context.getString(R.string.please_enter_pin));
                } else if (new_pinStr.equals("")) {
                    new_pin.requestFocus();
                    new_pin.setError("New password is empty");
                } else if (new_repinStr.equals("")) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is empty");
                } else if (hintStr.equals("")) {
                    pinHint.requestFocus();
                    pinHint.setError(context.getString(R.string.hint));
                }

                if (!new_pinStr.equals(new_repinStr)) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is mismatch");
                } else {
                    pin.requestFocus();
                    pin.setError(context.getString(R.string.wrong_pin_MSG));
                }
            }

        }
        // The successful paths have already closed the handle, so it is closed here only if it is
        // still open.
        if (db.isOpen()) {
            db.close();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView reuses a holder
        // only for the same view type, so holders are not shared between different positions.
        return position;
    }

    /**
     * Builds a video thumbnail in the background for one row's image view, adds it to the shared
     * cache, and sets it on the main thread when it finishes.
     */
    class mytask extends AsyncTask {

        /**
         * Takes the index passed to execute, but nothing reads it afterwards.
         */
        int position;
        final SketchImageView imageView;
        String filePath;
        /**
         * Set to 1 when putting the bitmap into the cache throws. That makes showThumbnail show
         * the unable-to-load icon.
         */
        int loadFailed = 0;

        public mytask(SketchImageView imageView, String filePath) {
            this.imageView = imageView;
            this.filePath = filePath;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Runs on a worker thread. The single parameter is the row position that bindHolder
            // passes in as an Integer array.
            return loadThumbnail((Integer[]) params);
        }

        protected Bitmap loadThumbnail(Integer... pos) {

            position = pos[0];
            // MINI_KIND asks for a small thumbnail. createVideoThumbnail returns null when the
            // video cannot be decoded.
            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(new File(filePath).getPath(), Thumbnails.MINI_KIND);
            try {
                Cache.getInstance().getCache().put(filePath, bmThumbnail);
            } catch (Exception e) {

                Log.e("bitmap error", "" + filePath);
                loadFailed = 1;
            }

            return bmThumbnail;
        }

        /**
         * Called from onPostExecute, so it runs on the main thread, where touching the view is
         * allowed. A failure to load the cache overrides any bitmap that was just set.
         */
        protected void showThumbnail(Bitmap answer) {
            super.onPostExecute(answer);

            try {

                imageView.setImageBitmap(answer);

            } catch (Exception e) {
                imageView.setImageResource(R.drawable.ic_missing_thumbnail_picture);
            }


            if (loadFailed == 1) {

                imageView.setImageResource(R.drawable.ic_unable_to_load_thumbnail_picture);

            }


        }

        @Override
        protected void onPostExecute(Object o) {
            // AsyncTask hands the result of doInBackground to this method on the main thread.
            showThumbnail((Bitmap) o);

        }
    }

}

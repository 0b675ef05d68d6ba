/*
 * Binds the app's folder list to a RecyclerView grid and runs the per-folder dialogs for opening,
 * PIN locking, renaming, moving, recycling and choosing a cover. The constructor takes parallel
 * name and count lists and pads four more per-position lists. bindTextViewHolder re-reads each
 * folder's database row to fill those lists and pick an icon, and the click listeners read them to
 * choose between a PIN prompt and the options menu. Each dialog opens its own handle through
 * Constants.openDatabase() and closes it when done, and successful edits end with recreate() on
 * the hosting Activity, so the grid is rebuilt from the database. PINs are stored AES-encrypted
 * with a key built by BaseEncryption and are decrypted for comparison.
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
import android.provider.MediaStore;
import my.folder.file.locker.R;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.Adapter.setcover;
import my.folder.file.locker.BaseEncryption;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.ConnectionDetector;
import my.folder.file.locker.EmailsentClass;
import my.folder.file.locker.Gallery;
import my.folder.file.locker.MyTextView;
import my.folder.file.locker.SubGallery_new;
import my.folder.file.locker.ThemeActivity;
import my.folder.file.locker.Values.Constants;

/**
 * The adapter is declared without a holder type, so onBindViewHolder casts each holder to
 * TextViewHolder; every holder comes from createTextViewHolder, which keeps that cast valid.
 */
public class GalleryAdapter_New extends RecyclerView.Adapter {

    /**
     * Holds the most recently inflated row; it is overwritten on each createTextViewHolder call,
     * and each holder keeps its own reference to its view.
     */
    View itemView;
    /**
     * These per-position lists run parallel to folderNames and hold the group/lock value, folder
     * type, PIN hint label and encrypted PIN from columns 3, 9, 8 and 4 of the folder row. The
     * constructor gives them one empty entry per folder, and bindTextViewHolder overwrites entries
     * with set(), which needs them to be at least as long as folderNames.
     */
    ArrayList<String> folderGroups = new ArrayList<String>();
    ArrayList<String> folderTypes = new ArrayList<String>();
    ArrayList<String> folderLabels= new ArrayList<String>();
    ArrayList<String> folderPasswords= new ArrayList<String>();
    /**
     * Caller-owned lists kept by reference, so the default folder the constructor appends also
     * shows up in the caller's lists.
     */
    ArrayList<String> folderNames;
    ArrayList<String> folderCounts;
    /**
     * Index into the move dialog's options array; the single-choice listener writes it and the
     * save handler reads it.
     */
    private int selectedIndex;
    /**
     * Must be an Activity, because the dialogs take its layout inflater and the edits call
     * recreate() through a cast.
     */
    public Context context;
    /**
     * Opened and closed in the constructor; most of the methods below open and close their own
     * local handles.
     */
    public SQLiteDatabase database;
    RecyclerView recyclerView;
    /**
     * Result of the last connectivity check made in sendPinByEmail.
     */
    Boolean hasConnection=false;
    /**
     * elapsedRealtime() in milliseconds of the last handled container tap, used to drop repeat
     * taps.
     */
    long lastClickTime=0 ;
    ConnectionDetector connectionDetector;

    /**
     * Keeps the passed lists. When there are no folders, it seeds a default 'My Files' entry with
     * count "0" in the lists and inserts a matching row into the folders table, so the grid starts
     * with one item. Otherwise it only pads the four per-position lists.
     */
    public GalleryAdapter_New(RecyclerView rv, Context cntext, ArrayList<String> folders_names, ArrayList<String> folders_count) {

        recyclerView = rv;
        this.context=cntext;
        this.folderNames = folders_names;
        this.folderCounts = folders_count;
        database = Constants.openDatabase();
        if (folders_names.size() == 0) {
            System.out.println("Text if");
            this.folderNames.add("My Files");
            this.folderCounts.add("0");
            folderGroups.add("");
            folderLabels.add("");
            folderPasswords.add("");
            folderTypes.add("");
            // The INSERT fills columns by position, so its value count must match the table's
            // columns; column 2 gets 'empty', which bindTextViewHolder treats as having no
            // thumbnail.
            database.execSQL("INSERT INTO "+Constants.getFoldersTableName()+" VALUES('My Files'," +
                    "'123456111'" +
                    ", 'empty','empty','empty','0','none','0','empty','1','0','MAIN')");
        } else {
            // One placeholder per folder keeps each per-position list the same length as
            // folderNames.
            for (int j = 0; j < folders_names.size(); j++) {
                folderGroups.add("");
                folderTypes.add("");
                folderLabels.add("");
                folderPasswords.add("");
            }
        }
        // The field handle is closed at once; later code opens fresh handles when it needs one.
        database.close();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        bindTextViewHolder((TextViewHolder) holder, position );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    /**
     * Inflates gallery_grid_item for every view type; the type value, which is the position (see
     * getItemViewType), is not used here.
     */
    public TextViewHolder createTextViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.gallery_grid_item, parent, false);

        return new TextViewHolder(context,itemView);
    }


    /**
     * Shows the folder's name and count, then re-reads its row by name to refresh the per-position
     * lists and choose the icon, and finally wires the touch, click and long-click listeners. The
     * listeners capture position, foldername and folder_count from this bind.
     */
    public void bindTextViewHolder(final TextViewHolder holder, final int position) {
        System.out.println("Position=="+position);
        final String foldername=folderNames.get(position);
        // Counts arrive as strings; after trim(), parseInt turns " 12 " into 12, while a
        // non-numeric entry throws NumberFormatException.
        final int folder_count=Integer.parseInt(folderCounts.get(position).toString().trim());
        holder.titleText.setText(foldername);
        holder.countText.setText(""+folder_count);
        final SQLiteDatabase database=Constants.openDatabase();
        // Every row with this name is visited; if there are several, the last row decides the
        // lists and the icon.
        final Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderNames.get(position)});
        while (cursor.moveToNext()) {
            // Column use in this class: 0 folder name, 2 thumbnail path, 3 group/lock value, 4
            // encrypted PIN, 6 thumbnail MIME type, 8 hint label, 9 folder type.
            folderGroups.set(position, cursor.getString(3));
            folderTypes.set(position,cursor.getString(9));
            folderLabels.set(position,cursor.getString(8));
            folderPasswords.set(position,cursor.getString(4));
            // A thumbnail path of 'empty' skips icon selection, so the icon is left as the view
            // already shows it.
            if (!cursor.getString(2).toString().equals("empty")) {
                // The order of these tests matters: type '2' is checked first, then the lock value
                // and the count. Example: a locked folder with 0 files shows folder_locked, an
                // unlocked one with 0 files shows folder_boxes, and a locked one with 7 files
                // still shows folder_locked. Only unlocked folders that have files reach the
                // thumbnail branch.
                if(folderTypes.get(position).equals("2")){
                    holder.iconImage.setImageResource(R.drawable.folder_boxes);
                }else if(folderGroups.get(position).equals(Constants.getLockedValue())&&folder_count==0){
                    holder.iconImage.setImageResource(R.drawable.folder_locked);
                }
                else if(folder_count==0){
                    holder.iconImage.setImageResource(R.drawable.folder_boxes);
                }else if (folderGroups.get(position).equals(Constants.getLockedValue()))
                {
                    holder.iconImage.setImageResource(R.drawable.folder_locked);
                }else{
                    Log.e("Read Success",  cursor.getString(6));
                    // readFiles is the cover file named in column 2; its MIME type in column 6
                    // picks how it is shown.
                    final File readFiles=new File(cursor.getString(2).toString());
                    // Column 6 may be SQL NULL or the text 'null'; both go to the else branch and
                    // get the missdoc icon.
                    if(cursor.getString(6)!=null &&!cursor.getString(6).equals(null)&&!cursor.getString(6).equals("null")) {
                        if(cursor.getString(6).toString().startsWith(Constants.videoType)){
                            // Video covers are looked up in the shared Cache by path. On a miss,
                            // mytask builds the thumbnail off the UI thread and stores it, so
                            // later binds find it there.
                            Bitmap preview = (Bitmap) Cache.getInstance().getCache().get(new File(readFiles.getPath()).getPath());
                            if (preview == null) {
                                new Thread(() -> new mytask(holder.iconImage, readFiles).execute(position)).start();
                            } else {
                                try {
                                    holder.iconImage.setImageBitmap(preview);
                                }catch(Exception e){
                                    Log.e("bitmap errorr", readFiles.getPath() + "");
                                    holder.iconImage.setImageResource(R.drawable.folder_boxes);
                                }
                            }
                        } else if(cursor.getString(6).toString().startsWith(Constants.imageType)){
                            if(readFiles.exists()) {
                                // Strips the last extension, so 'IMG_1.jpg' gives 'IMG_1'; a name
                                // with no dot stays whole.
                                String baseName = readFiles.getName().lastIndexOf(".") >= 0 ? readFiles.getName().substring(0, readFiles.getName().lastIndexOf(".")) : readFiles.getName();
                                Log.e("FILE NAME:",baseName);
                                // CENTER_CROP is set only for image covers; the other branches
                                // keep the view's own scale type.
                                holder.iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // When the base name ends with Constants.unencryptedMarker, the
                                // image is shown from the file of the same name under the app's
                                // files directory plus Constants.encryptedDirPath, and only if
                                // that file exists; otherwise this branch displays nothing.
                                if(baseName.endsWith(Constants.unencryptedMarker)){
                                    if(new File(context.getFilesDir()+"/"+Constants.encryptedDirPath+readFiles.getName()).exists()) {
                                        Sketch.with(context).display(new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + readFiles.getName()).getPath(), holder.iconImage).loadingImage(R.drawable.folder_boxes).commit();
                                    }
                                }else {
                                    // Sketch loads the file asynchronously, shows folder_boxes
                                    // until it is ready, corrects orientation and caches the
                                    // result in memory.
                                    Sketch.with(context).display(readFiles.getPath(), holder.iconImage).loadingImage(R.drawable.folder_boxes).correctImageOrientation().cacheInMemory().commit();
                                }
                            }else{
                                holder.iconImage.setImageResource(R.drawable.folder_boxes);
                            }

                        }else if(cursor.getString(6).toString().startsWith("text/")||cursor.getString(6).toString().startsWith("text/html")
                                ||cursor.getString(6).toString().startsWith("text/xml")
                                ||cursor.getString(6).toString().startsWith("text/rtf")
                                ||cursor.getString(6).toString().startsWith("text/comma-seperated-values")){
                            holder.iconImage.setImageResource(R.drawable.text_icon);
                        }else if(cursor.getString(6).toString().startsWith("audio")||cursor.getString(6).toString().startsWith("application/ogg")){
                            holder.iconImage.setImageResource(R.drawable.audio_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/msword")){
                            holder.iconImage.setImageResource(R.drawable.doc_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                            holder.iconImage.setImageResource(R.drawable.doc_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/pdf")){
                            holder.iconImage.setImageResource(R.drawable.pdf_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/vnd.ms-excel")){
                            holder.iconImage.setImageResource(R.drawable.excel_icon);
                        }else if(cursor.getString(6).startsWith(Constants.apkMimeType)){
                            try {
                                Log.e("Package Name:", "" + readFiles.getPath());
                                PackageInfo packageinfo = context.getPackageManager().getPackageArchiveInfo(readFiles.getPath(), 0);
                                Drawable icon = context.getPackageManager().getApplicationIcon(packageinfo.packageName);
                                holder.iconImage.setImageDrawable(icon);
                            }catch(Exception e){
                                Log.e("Package Name :", "Error"+e);
                                holder. iconImage.setImageResource(R.drawable.android_icon);
                            }
                        }else if (cursor.getString(6).toString().startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){
                            holder.iconImage.setImageResource(R.drawable.excel_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/vnd.ms-powerpoint")){
                            holder.iconImage.setImageResource(R.drawable.powerpoint_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")){
                            holder.iconImage.setImageResource(R.drawable.powerpoint_icon);
                        }else if(cursor.getString(6).toString().startsWith("Files")||cursor.getString(6).toString().startsWith("*")){
                            holder.iconImage.setImageResource(R.drawable.missdoc_icon);
                        }else if(cursor.getString(6).toString().startsWith("application/zip")){
                            holder.iconImage.setImageResource(R.drawable.zip_icon);
                        }
                    }else{
                        Log.e("Worked this part:","yes why");
                        holder.iconImage.setImageResource(R.drawable.missdoc_icon);
                    }
                    // Runs after the type branches, so a missing cover file replaces whatever icon
                    // they set synchronously with ic_missing_thumbnail_picture.
                    if(!readFiles.exists()){
                        holder.iconImage.setImageResource(R.drawable.ic_missing_thumbnail_picture);
                    }
                }
            }
        }
        // The cursor and handle are closed before the listeners are attached; each listener opens
        // its own handle when it needs one.
        cursor.close();
        database.close();
       // On press, this starts the hold_click animation on the card. Returning false leaves the
       // event unconsumed, so the click and long-click listeners still fire.
       holder.iconImage.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               if(motionEvent.getAction()==motionEvent.ACTION_DOWN) {

                   Animation myAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.hold_click);
                   holder.cardView.startAnimation(myAnim);
               }else if(motionEvent.getAction()==motionEvent.ACTION_UP){

               }
               return false;

           }
       });
       // The action button and a long press follow one rule: a locked folder first asks for its
       // PIN through showPinPrompt, and an unlocked one opens showItemOptions directly. The lock
       // test reads folderGroups, which this bind has just refreshed.
       holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(folderGroups.get(position).equals(Constants.getLockedValue())){
                    showPinPrompt(foldername,folder_count,position);
                }else {
                    showItemOptions(foldername, folder_count,position );
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ignore repeated taps within one second
                if( SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;

                // For a locked folder this shows an inline PIN dialog like showPinPrompt, except
                // that a correct PIN opens the folder instead of the options menu.
                if(folderGroups.get(position).equals(Constants.getLockedValue())) {

                    LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.pinview_for_folder, null);
                    final EditText et_inputNumber=layout.findViewById(R.id.pin_edittext);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setView(layout);
                    final TextView pinHintTv=layout.findViewById(R.id.pinhint);
                    pinHintTv.setText(context.getString(R.string.hint_).toString()+" "+folderLabels.get(position));
                    TextView folderName= new TextView(context);
                    builder.setView(layout);
                    folderName.setTextSize(20);
                    folderName.setText(foldername);

                    folderName.setPadding(40, 20, 40, 20);
                    folderName.setBackgroundColor(ThemeActivity.getActionBarColor(context));
                    folderName.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
                    builder.setCustomTitle(folderName);
                    // The buttons are registered with null listeners and wired after show().
                    // getButton() returns them only once the dialog is shown, and a listener set
                    // directly on a button does not close the dialog, so a wrong PIN leaves it
                    // open.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setNeutralButton(context.getString(R.string.remove_pin), null);
                    final AlertDialog alert = builder.create();
                    alert.show();
                    // -1, -2 and -3 are AlertDialog's BUTTON_POSITIVE, BUTTON_NEGATIVE and
                    // BUTTON_NEUTRAL.
                    final Button positivebtn = alert.getButton(-1);
                    positivebtn.setTextColor(ThemeActivity.getActionBarColor(context));

                    final Button negativebtn = alert.getButton(-2);
                    negativebtn.setTextColor(ThemeActivity.getActionBarColor(context));

                    final Button neutralbtn = alert.getButton(-3);
                    neutralbtn.setTextColor(ThemeActivity.getActionBarColor(context));

                    // The neutral button, labelled with the remove_pin string, does not change the
                    // PIN; it hands the folder to sendPinByEmail.
                    neutralbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {


                            sendPinByEmail(alert,position,foldername);


                        }
                    });
                    negativebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {

                            alert.dismiss();

                        }
                    });
                    positivebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The PIN is re-read from the database on each attempt rather than
                            // taken from folderPasswords, so it matches the stored row at the
                            // moment of the tap.
                            String sendPin="";
                            SQLiteDatabase database=Constants.openDatabase();

                            final Cursor cursorTest = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{foldername});
                            while (cursorTest.moveToNext()) {
                                sendPin =cursorTest.getString(4);

                            }
                            cursorTest.close();
                            try {
                                BaseEncryption baseEncryption=new BaseEncryption();
                                // The stored value is AES-decrypted with the key that
                                // BaseEncryption builds; if decryption throws, sendPin keeps the
                                // raw column text and the entered PIN is compared with that.
                                String sPin= AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),sendPin);

                                sendPin=sPin;
                            }catch(Exception e) {

                            }
                            // The entered text is trimmed and the stored PIN is not, and the
                            // comparison is exact, so an input of ' 4321 ' matches a stored 4321.
                            if (et_inputNumber.getText().toString().trim().equals(sendPin)) {
                                alert.dismiss();
                                database.close();
                                System.out.println("click if---");
                                Intent checkIntent = new Intent(context, SubGallery_new.class);
                                checkIntent.putExtra("title", foldername);
                                // The tapped position is saved before the activity starts;
                                // SubGallery_new receives the folder name as the 'title' extra.
                                saveCurrentPosition(position);
                                context.startActivity(checkIntent);

                                Log.e("True","yes");
                            } else {
                                database.close();
                                et_inputNumber.setError("Wrong Pin");
                                Log.e("false","yes");
                            }


                        }
                    });
                }else {
                    // An unlocked folder opens at once; if starting the activity fails, a toast
                    // shows the exception text.
                    try {
                    System.out.println("click if---");
                    Intent checkIntent = new Intent(context, SubGallery_new.class);
                    checkIntent.putExtra("title", foldername);
                    saveCurrentPosition(position);
                    context.startActivity(checkIntent);

                } catch (Exception e) {
                        Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show();
                }
            }
                // Set after the dialog or activity launch, so the one-second window counts from
                // the end of a handled tap. Example: a tap handled at 10000 ms blocks taps until
                // 11000 ms, and a tap at 10600 ms returns early without moving the window.
                lastClickTime=SystemClock.elapsedRealtime();
            }
        });

        // Returning true consumes the long press, so the container's click listener does not also
        // fire.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(folderGroups.get(position).equals(Constants.getLockedValue())){
                    showPinPrompt(foldername,folder_count,position);
                }else {
                    showItemOptions(foldername, folder_count,position );
                }


                Log.d("Event","long");
                return true;
            }
        });

    }
    /**
     * commit() writes synchronously, so the position is stored under 'position' in the gallery
     * preferences before the caller goes on.
     */
    public  void  saveCurrentPosition(int position){
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.shared_pref_gallery), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("position", position);
        editor.commit();

    }
    /**
     * Same PIN dialog as the locked-folder tap, but a correct PIN leads to showItemOptions;
     * folder_count is passed through to that menu.
     */
    public void showPinPrompt(final String foldername, final int folder_count, final int position) {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.pinview_for_folder, null);
        final EditText et_inputNumber=layout.findViewById(R.id.pin_edittext);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final TextView pinHintTv=layout.findViewById(R.id.pinhint);
        pinHintTv.setText(context.getString(R.string.hint_).toString()+" "+folderLabels.get(position));
        TextView folderName= new TextView(context);
        builder.setView(layout);
        folderName.setTextSize(20);
        folderName.setText(foldername);

        folderName.setPadding(40, 20, 40, 20);
        folderName.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        folderName.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(folderName);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton(context.getString(R.string.remove_pin), null);
        final AlertDialog alert = builder.create();
        alert.show();
        final Button b1 = alert.getButton(-1);
        b1.setTextColor(ThemeActivity.getActionBarColor(context));

        final Button b2 = alert.getButton(-2);
        b2.setTextColor(ThemeActivity.getActionBarColor(context));

        final Button b3 = alert.getButton(-3);
        b3.setTextColor(ThemeActivity.getActionBarColor(context));

        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                sendPinByEmail(alert,position,foldername);


            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alert.dismiss();

            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads and decrypts the PIN the same way as the tap dialog, keeping the raw value
                // if decryption throws.
                String sendPin="";
                SQLiteDatabase database=Constants.openDatabase();
                final Cursor cursorTest = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{foldername});
                while (cursorTest.moveToNext()) {
                    sendPin =cursorTest.getString(4);

                }
                cursorTest.close();
                try {
                    BaseEncryption baseEncryption=new BaseEncryption();
                    String sPin= AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),sendPin);

                    sendPin=sPin;
                }catch(Exception e) {

                }
                if (et_inputNumber.getText().toString().trim().equals(sendPin)) {
                    alert.dismiss();
                    database.close();
                    // The handle is closed before showItemOptions, which opens its own handle when
                    // an option needs one.
                    showItemOptions(foldername, folder_count, position);
                }
                else{
                    database.close();
                    et_inputNumber.setError("Wrong Pin");
                }
            }
        });

    }
    /**
     * After a connectivity check, reads an email from column 2 and a PIN from column 1 of the
     * table named by Constants.getTrashFolderName(), decrypting both. It then replaces that PIN
     * with the folder's own decrypted PIN and passes email, PIN and folder name to
     * EmailsentClass.showConfirmDialog. Without a connection it only shows a toast and leaves the
     * PIN dialog open.
     */
    public void sendPinByEmail(AlertDialog alert, final int position, String foldername){


        connectionDetector = new ConnectionDetector(context.getApplicationContext());
        hasConnection = connectionDetector.isConnected();

        if (hasConnection) {
            String assignedEmail = "";
            String encryptedPin = "";
            SQLiteDatabase database = Constants.openDatabase();
            // With several rows the last one wins; with none, assignedEmail stays empty and is
            // still passed on.
            final Cursor cursor = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);
            while (cursor.moveToNext()) {
                try {
                    BaseEncryption baseEncryption = new BaseEncryption();
                    assignedEmail = AESCrypt.decrypt(baseEncryption.decodeAndSave(context, baseEncryption.buildEncryptedKey(context)), cursor.getString(2));//email
                    encryptedPin = AESCrypt.decrypt(baseEncryption.decodeAndSave(context, baseEncryption.buildEncryptedKey(context)), cursor.getString(1));//pin
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            // When the folder's row decrypts, its PIN overrides the one from the first query; a
            // GeneralSecurityException leaves the earlier value in place.
            final Cursor cursorTest = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? ", new String[]{foldername});
            while (cursorTest.moveToNext()) {
                try {
                    BaseEncryption baseEncryption = new BaseEncryption();
                    String sPin = AESCrypt.decrypt(baseEncryption.decodeAndSave(context, baseEncryption.buildEncryptedKey(context)), cursorTest.getString(4));
                    encryptedPin = sPin;

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
            cursorTest.close();
            database.close();
            // The PIN dialog is dismissed before the confirmation dialog appears.
            alert.dismiss();
            EmailsentClass emailsentClass = new EmailsentClass();
            emailsentClass.showConfirmDialog(assignedEmail, encryptedPin, foldername, context);



        } else {
            Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Builds the per-folder menu from material_dialog and wires its entries. Callers pass the
     * folder's file count as pinStatus, so an empty folder (0) hides the unhide, cover, move,
     * uninstall and delete entries. Entries that edit the database end with recreate(), while
     * share, unhide and uninstall are handed to Gallery.instance.
     */
    public void showItemOptions(final String foldername, final int pinStatus, final int position) {
        System.out.println("alert---");
        final AlertDialog optionsDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.material_dialog, null);

        optionsDialog.setView(layout);

        TextView title= new TextView(context);
        title.setPadding(40, 20, 40, 20);
        title.setText(foldername);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        title.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        optionsDialog.setCustomTitle(title);

        final MyTextView move = layout.findViewById(R.id.folder_option_sort_order);
        final MyTextView uninstall_btn = layout.findViewById(R.id.folder_option_uninstall);
        final MyTextView unhide = layout.findViewById(R.id.folder_option_unhide);
        final MyTextView lock = layout.findViewById(R.id.folder_option_move);
        final MyTextView cover = layout.findViewById(R.id.folder_option_cover);
        final MyTextView rename = layout.findViewById(R.id.folder_option_rename);
        final MyTextView pin=layout.findViewById(R.id.pin);
        final MyTextView changePin=layout.findViewById(R.id.folder_option_remove_pin);
        final MyTextView delete = layout.findViewById(R.id.folder_option_delete);
        final MyTextView share_btn = layout.findViewById(R.id.folder_option_share);
        // The list's favourite entries of this shared layout have no action in the grid.
        layout.findViewById(R.id.folder_option_fav).setVisibility(View.GONE);
        layout.findViewById(R.id.folder_option_fav_remove).setVisibility(View.GONE);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // Gallery gets the folder through its selectedFolder field, set just before each
                // call; unhide and uninstall use the same pattern.
                Gallery.instance.selectedFolder = foldername;
                Gallery.instance.shareFolder();
            }
        });

        // These three fixed folder names can't be renamed; the entry stays visible but disabled.
        if (foldername.equals("By Share") || foldername.equals("From Whatsapp") || foldername.equals("Missing Files")) {
            rename.setEnabled(false);
        }if(pinStatus!=0){
            pin.setVisibility(View.VISIBLE);
        }else{
            pin.setVisibility(View.GONE);
        }
        // Locked folders get the change-PIN entry and unlocked ones the set-PIN entry, so exactly
        // one of the two is visible.
        if(folderGroups.get(position).equals(Constants.getLockedValue())){
            pin.setVisibility(View.GONE);
            changePin.setVisibility(View.VISIBLE);
        }else{
            pin.setVisibility(View.VISIBLE);
            changePin.setVisibility(View.GONE);
        }
        // The entry held in lock (id folder_option_move) is offered only when there are at least
        // two folders.
        if (folderNames.size() > 1) {

            lock.setVisibility(View.VISIBLE);
        } else {
            lock.setVisibility(View.GONE);
        }
        // This entry sends the folder to the recycle bin after a confirmation; a locked folder is
        // refused with a toast instead.
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                optionsDialog.dismiss();
                if(!folderGroups.get(position).equals(Constants.getLockedValue())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView textView=new TextView(context);
                    textView.setText(context.getString(R.string.delete_folder));
                    textView.setTextSize(20);
                    textView.setPadding(40, 20, 40, 20);
                    textView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
                    textView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
                    builder.setCustomTitle(textView);
                    builder.setMessage(context.getString(R.string.delete_folder_MSG));
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    builder.setPositiveButton(context.getString(R.string.delete), null);
                    // This confirmation dialog shadows the options dialog of the same name, which
                    // has already been dismissed.
                    final AlertDialog optionsDialog = builder.create();
                    optionsDialog.show();
                    optionsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    int selectecColor =ThemeActivity.getActionBarColor(context);
                    System.out.println("Color-----"+selectecColor);
                    optionsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(selectecColor);
                    optionsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Makes two updates. Every file whose folder group equals this name is
                            // flagged recycled, with the current time in milliseconds as its
                            // deletion date. The folder row is flagged recycled with count 0, no
                            // thumbnail and options '1'. update() returns the number of file rows
                            // changed, and the toast starts with that number, for example 12 for
                            // twelve files.
                            SQLiteDatabase database=Constants.openDatabase();
                            {
                                ContentValues values=new ContentValues();
                                values.put(Constants.recycleColumn, "1");
                                values.put(Constants.deletedDateColumn,System.currentTimeMillis()+"");
                                int plus=database.update(Constants.getFilesTableName(),values,Constants.folderGroupColumn+" = ?",new String[]{foldername});
                                values.clear();
                                ContentValues values1=new ContentValues();
                                values1.put(Constants.recycleColumn, "1");
                               values1.put(Constants.fileCountColumn,"0");
                                values1.put(Constants.thumbnailPathColumn,"");
                                values1.put(Constants.thumbnailTypeColumn,"");
                                values1.put(Constants.optionsColumn, "1");
                                database.update(Constants.getFoldersTableName(),values1,Constants.folderNameColumn+" = ?",new String[]{foldername});
                                values1.clear();
                                Toast.makeText(context,plus+" "+context.getString(R.string.items_moved_to_recycle), Toast.LENGTH_LONG).show();

                            }

                            database.close();
                            optionsDialog.dismiss();

                            ((Activity)context).recreate();
                        }
                    });
                    optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            int selectedColor =ThemeActivity.getActionBarColor(context);
                            System.out.println("Color-----"+selectedColor);
                            optionsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(selectedColor);
                            optionsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(selectedColor);
                        }
                    });
                }else{
                    Toast.makeText(context,context.getString(R.string.toast_cannot_move_locked_folders),Toast.LENGTH_SHORT).show();
                }
            }
        });
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                showPasswordDialog(foldername);
            }
        });
        changePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                showPinSettingsDialog(foldername);
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 optionsDialog.dismiss();
                showRenameDialog(foldername);
            }
        });
        // Moves this folder's non-recycled files into another folder picked from a single-choice
        // list of the other non-recycled folders, taken by their column 0 names. The handle opened
        // here stays open while the choice dialog is up. It is closed by cancel, by a back or
        // outside cancel, by save, or at once when there is no other folder.
        move.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                optionsDialog.dismiss();
                ArrayList<String> foldersList = new ArrayList<String>();

                final SQLiteDatabase database = Constants.openDatabase();
                final Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername!=? and recycle='0'", new String[]{foldername});
                Log.e("Length:",cursor.getCount()+"");
                while (cursor.moveToNext()) {
                    foldersList.add(cursor.getString(0));
                }
                cursor.close();
                // The options keep the cursor's order, so selectedIndex maps straight back to a
                // folder name.
                final CharSequence[] options = foldersList.toArray(new CharSequence[foldersList.size()]);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.choose_group));
                // Entry 0 is preselected without calling the listener, so selectedIndex is reset
                // to 0 here and changes when an entry is tapped.
                selectedIndex = 0;
                builder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selectedIndex=which;
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        database.close();
                    }
                });
                builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String files_thumbnail_st = "";
                        String files_thumbnail_Type = "";

                        // The source folder's cover path and type are read before its row is
                        // reset, so the target folder can take them over.
                        final Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{foldername});
                        while (cursor.moveToNext()) {
                            files_thumbnail_st = cursor.getString(2);
                            files_thumbnail_Type = cursor.getString(6);
                        }
                        cursor.close();
                        ContentValues values = new ContentValues();
                        values.put(Constants.folderGroupColumn, options[selectedIndex].toString());
                        // Only files with recycle='0' are reassigned; recycled files keep the old
                        // group name.
                        database.update(Constants.getFilesTableName(), values, Constants.folderGroupColumn + " = ? and recycle='0' ", new String[]{foldername});
                        ContentValues values1 = new ContentValues();
                        values1.put(Constants.fileCountColumn, "0");
                        values1.put(Constants.thumbnailPathColumn, "");
                        values1.put(Constants.thumbnailTypeColumn, "");
                        values1.put(Constants.optionsColumn, "1");
                        // The source folder is reset to count 0 with no thumbnail and options '1',
                        // and its row is kept.
                        database.update(Constants.getFoldersTableName(), values1, Constants.folderNameColumn + " = ?", new String[]{foldername});

                        // The target's count is recounted from its non-recycled files after the
                        // move instead of being added up. Example: moving 3 files into a folder
                        // that holds 2 gives a cursor count of 5, written as '5'. The target also
                        // takes the source's cover path and type.
                        final Cursor foldercountcursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'   ", new String[]{options[selectedIndex].toString()});
                        final ContentValues folderupdatevalue = new ContentValues();

                        folderupdatevalue.put(Constants.fileCountColumn, foldercountcursor.getCount()+"");
                        folderupdatevalue.put(Constants.thumbnailPathColumn, files_thumbnail_st);
                        folderupdatevalue.put(Constants.thumbnailTypeColumn, files_thumbnail_Type);
                        database.update(Constants.getFoldersTableName(), folderupdatevalue, Constants.folderNameColumn + " = ?", new String[]{options[selectedIndex].toString()});
                        foldercountcursor.close();

                        database.close();
                        ((Activity)context).recreate();

                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        database.close();
                    }
                });
                final AlertDialog alertDialog = builder.create();
                // The dialog is built in every case but shown only when there is a folder to move
                // into.
                if (foldersList.size() == 0) {
                    database.close();
                    Toast.makeText(context, context.getString(R.string.no_other_groups), Toast.LENGTH_LONG).show();
                } else {
                    alertDialog.show();
                }
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                showCoverDialog(context,foldername);
            }
        });

        unhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();

                Gallery.instance.selectedFolder = foldername;
                Gallery.instance.unhideFolder();
            }
        });
        uninstall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                Gallery.instance.selectedFolder = foldername;
                Gallery.instance.uninstallFolder();
            }
        });
        if(pinStatus==0){
            unhide.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
            move.setVisibility(View.GONE);
            uninstall_btn.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        if(!optionsDialog.isShowing()){
            optionsDialog.show();
        }

    }

    /**
     * Lets the user pick a folder cover from a grid backed by setcover, whose static fields carry
     * the state: selectedPath and selectedType for the pick, lastPath and lastType for the reset
     * and no-cover buttons. Save stores the pick with options '0', reset stores lastPath and
     * lastType with options '2', and no-cover stores lastPath with options '1'; each ends with
     * recreate(). The Context parameter feeds the grid adapter and strings, while inflation,
     * colours and the builder use this.context.
     */
    public void showCoverDialog(final Context context,final String foldername){
        LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.popup_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        TextView textView=new TextView(this.context);
        builder.setView(layout);
        textView.setTextSize(20);
        textView.setText(context.getString(R.string.choose_cover_image)+" ("+foldername+")");
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(this.context));
        textView.setTextColor(this.context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(textView);
        builder.setNegativeButton(context.getString(R.string.reset), null);


        builder.setPositiveButton(R.string.save, null);

        builder.setNeutralButton(context.getString(R.string.no_cover), null);

        GridView gv = layout.findViewById(R.id.grid);
        gv.setAdapter(new setcover(context,foldername));

        final AlertDialog d = builder.create();
        d.show();
        int selectecColor =ThemeActivity.getActionBarColor(this.context);
        System.out.println("Color-----"+selectecColor);
        d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectecColor);
        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SQLiteDatabase database = Constants.openDatabase();

                // An empty selectedPath means nothing was picked, so no update runs, but the toast
                // and recreate() still happen.
                if(!setcover.selectedPath.equals("")){
                    ContentValues coverUpdateValues = new ContentValues();
                    coverUpdateValues.put(Constants.thumbnailPathColumn, setcover.selectedPath);
                    // The type is normalised by its prefix: 'image/png' stores
                    // Constants.imageType, 'video/mp4' Constants.videoType and 'audio/mpeg'
                    // Constants.audioType. Any other value, such as 'application/pdf', is stored
                    // as it is.
                    if(setcover.selectedType.startsWith("ima")){
                        coverUpdateValues.put(Constants.thumbnailTypeColumn, Constants.imageType);
                    }
                    else if(setcover.selectedType.startsWith("vid")){
                        coverUpdateValues.put(Constants.thumbnailTypeColumn, Constants.videoType);
                    }
                    else if(setcover.selectedType.startsWith("aud")){
                        coverUpdateValues.put(Constants.thumbnailTypeColumn, Constants.audioType);
                    }else {
                        coverUpdateValues.put(Constants.thumbnailTypeColumn, setcover.selectedType);
                    }
                    coverUpdateValues.put(Constants.optionsColumn, "0");
                    database.update(Constants.getFoldersTableName(), coverUpdateValues,Constants.folderNameColumn+" = ?",new String[]{foldername});
                    coverUpdateValues.clear();
                }
                database.close();
                d.dismiss();
                Toast.makeText(context.getApplicationContext(), ""+context.getString(R.string.cover_changed), Toast.LENGTH_SHORT).show();

                ((Activity)context).recreate();

            }
        });
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectecColor);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                final SQLiteDatabase database = Constants.openDatabase();
                ContentValues coverUpdateValues = new ContentValues();
                coverUpdateValues.put(Constants.optionsColumn, "2");
                // new File(...).getPath() normalises the path string, for example by collapsing
                // repeated separators.
                coverUpdateValues.put(Constants.thumbnailPathColumn, new File(setcover.lastPath).getPath());
                coverUpdateValues.put(Constants.thumbnailTypeColumn, setcover.lastType);
                database.update(Constants.getFoldersTableName(), coverUpdateValues,Constants.folderNameColumn+" = ?",new String[]{foldername});

                database.close();
                ((Activity)context).recreate();
            }
        });
        d.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.RED);
        d.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SQLiteDatabase database = Constants.openDatabase();
                ContentValues coverUpdateValues = new ContentValues();
                coverUpdateValues.put(Constants.optionsColumn, "1");
                // A missing type, either Java null or the text 'null', is stored as the text
                // 'null', which bindTextViewHolder handles like a missing type.
                if(setcover.lastType!=null&&!setcover.lastType.equals("null")) {
                    coverUpdateValues.put(Constants.thumbnailPathColumn , new File(setcover.lastPath).getPath());
                    coverUpdateValues.put(Constants.thumbnailTypeColumn, setcover.lastType);
                }else {
                    coverUpdateValues.put(Constants.thumbnailPathColumn , new File(setcover.lastPath).getPath());
                    coverUpdateValues.put(Constants.thumbnailTypeColumn, "null");
                }
                database.update(Constants.getFoldersTableName(), coverUpdateValues,Constants.folderNameColumn+" = ?",new String[]{foldername});

                database.close();
                coverUpdateValues.clear();
                d.dismiss();


                ((Activity)context).recreate();
            }
        });
    }

    /**
     * Renames the folder in both tables after three checks in order. No existing folder may have
     * the new name, ignoring case; the name may not contain a backslash, slash, colon, asterisk,
     * question mark, quote, double quote, angle bracket or bar; and it may not be blank. Example:
     * renaming 'Trips' to 'trips' is refused as already existing, because the loop also compares
     * the name with the folder's own row.
     */
    public void showRenameDialog(final String foldername){
        LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.rename_folder, null);
        final EditText et_inputNumber=layout.findViewById(R.id.folder_name);
        et_inputNumber.setHint("Folder name(1-15)");
        et_inputNumber.setText(""+foldername);
        // Selects the whole current name so that typing replaces it.
        et_inputNumber.setSelection(0,et_inputNumber.length());
        et_inputNumber.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView textView=new TextView(context);
        textView.setText(foldername);
        builder.setView(layout);
        textView.setTextSize(20);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        textView.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        builder.setCustomTitle(textView);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.save), null);
        final AlertDialog d = builder.create();

        d.show();

        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int selectecColor =ThemeActivity.getActionBarColor(context);
        System.out.println("Color-----"+selectecColor);
        d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectecColor);

        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabase database = Constants.openDatabase();
                boolean invalidFlag=false;
                final Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName(), null);
                while (cursor.moveToNext()) {

                    if (et_inputNumber.getText().toString().trim().equalsIgnoreCase(cursor.getString(0))) {
                        invalidFlag=true;
                    }
                }
                if (!invalidFlag) {

                    java.util.regex.Pattern p = java.util.regex.Pattern.compile("[\\\\/:*?\'\"<>|]");
                    java.util.regex.Matcher m = p.matcher(et_inputNumber.getText().toString().trim());
                    boolean b = m.find();

                    if (b == true) {
                        et_inputNumber.setError("Should not contain \"[/:*?\\'\\\"<>|]\" ");
                        cursor.close();
                        database.close();
                    } else if(et_inputNumber.getText().toString().trim().equals("")){
                        et_inputNumber.setError("can't rename");
                        cursor.close();
                        database.close();
                    }else{

                        ContentValues values=new ContentValues();
                        values.put(Constants.folderNameColumn,et_inputNumber.getText().toString().trim());
                        // The folder row and every file whose group equals the old name both get
                        // the new name, so the files stay attached to the renamed folder.
                        database.update(Constants.getFoldersTableName(), values,Constants.folderNameColumn+" = ?",new String[]{foldername});
                        ContentValues filesvalues=new ContentValues();
                        filesvalues.put(Constants.folderGroupColumn,et_inputNumber.getText().toString().trim());
                        database.update(Constants.getFilesTableName(), filesvalues,Constants.folderGroupColumn+" = ?",new String[]{foldername});
                        cursor.close();
                        database.close();
                        d.dismiss();
                        Toast.makeText(context, context.getString(R.string.toast_rename_succuss), Toast.LENGTH_LONG).show();
                        d.dismiss();
                        ((Activity)context).recreate();
                    }
                } else {
                    et_inputNumber.setError(context.getString(R.string.toast_folder_name_already_exists));
                    cursor.close();
                    database.close();
                }



            }
        });
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectecColor);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        // The count follows folderNames, including the default entry the constructor may add.
        return folderNames.size();
    }

    /**
     * Sets a PIN on an unlocked folder. Before the dialog is used, it decrypts every stored PIN
     * from foldersinfo and foldersinfo1 (column 4), trash (column 1) and trash1 (column 0),
     * skipping '' and 'empty', so that Save can refuse a PIN overlapping any of them. The db
     * handle stays open while the dialog is up and is closed by the dismiss listener.
     */
    public void showPasswordDialog(final String foldername) {

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.folder_pin, null);
        final EditText pass = layout.findViewById(R.id.pin_input);
        final EditText  cpass= layout.findViewById(R.id.reenter_pin);
        final EditText hint_et=layout.findViewById(R.id.folder_pin_hint);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        TextView folderName= new TextView(context);
        alertDialog.setView(layout);
        folderName.setTextSize(20);
        folderName.setText(foldername);
        folderName.setPadding(40, 20, 40, 20);
        folderName.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        folderName.setTextColor(context.getResources().getColor(R.color.Actionbar_text_color));
        alertDialog.setCustomTitle(folderName);
        alertDialog.setNegativeButton(context.getString(R.string.cancel), null);
        alertDialog.setPositiveButton(context.getString(R.string.save), null);
        final AlertDialog alertD = alertDialog.create();
        alertD.show();

        final BaseEncryption baseEncryption=new BaseEncryption();
        final SQLiteDatabase db = Constants.openDatabase();
        final ArrayList<String> passString = new ArrayList<>();
        final Cursor cursor1 = db.rawQuery("select * from foldersinfo",null);
        while (cursor1.moveToNext()){
            String storedPass = cursor1.getString(4).toString();
            if (storedPass!=null&&!storedPass.equals("")&&!storedPass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),storedPass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        final Cursor cursor2 = db.rawQuery("select * from foldersinfo1",null);
        while (cursor2.moveToNext()){
            String storedPass = cursor2.getString(4).toString();
            if (storedPass!=null&&!storedPass.equals("")&&!storedPass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),storedPass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        final Cursor cursor3 = db.rawQuery("select * from trash",null);
        while (cursor3.moveToNext()){
            // trash keeps its PIN in column 1 and trash1 in column 0, so each table has its own
            // loop.
            String storedPass = cursor3.getString(1).toString();
            if (storedPass!=null&&!storedPass.equals("")&&!storedPass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),storedPass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        final Cursor cursor4 = db.rawQuery("select * from trash1",null);
        while (cursor4.moveToNext()){
            String storedPass = cursor4.getString(0).toString();
            if (storedPass!=null&&!storedPass.equals("")&&!storedPass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),storedPass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        int selectecColor =ThemeActivity.getActionBarColor(context);
        System.out.println("Color-----"+selectecColor);
        cursor1.close();
        cursor2.close();
        cursor3.close();
        cursor4.close();
        alertD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                db.close();
            }
        });
        alertD.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectecColor);
        alertD.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save needs the PIN, confirmation and hint to be non-empty and the PIN to equal
                // the confirmation; otherwise the else branch flags the first failing field only.
                if (!(pass.getText().toString().equals("")) && !(cpass.getText().toString().equals("")) && !(hint_et.getText().toString().equals(""))&&pass.getText().toString().equals(cpass.getText().toString())){
                    int count=0;
                    ContentValues values=new ContentValues();
                    // count reaches the list size only if the new pin overlaps no stored pin
                    for(int i = 0; i< passString.size(); i++){
                        // Overlap means containment in either direction. Example: with stored
                        // '1234', a new '123' is rejected because '1234'.contains('123'). A new
                        // '5678' against only '1234' gives count 1, equal to size 1, and is
                        // accepted. With no stored PINs, count 0 equals size 0 and any PIN is
                        // accepted.
                        if(passString.get(i).contains(pass.getText().toString())||pass.getText().toString().contains(passString.get(i).toString())){
                            count=0;
                        }else{
                            count++;
                        }
                    }
                    if(count==passString.size()) {
                        BaseEncryption baseEncryption1=new BaseEncryption();
                        try {
                            values.put(Constants.hintColumn, hint_et.getText().toString().trim());
                            values.put(Constants.lockedStatusColumn, Constants.getLockedValue());
                            // The PIN is trimmed and AES-encrypted with the BaseEncryption key
                            // before it is written; the hint and lock value go into the same
                            // update of this folder's row.
                            values.put(Constants.lastPositionColumn, AESCrypt.encrypt(baseEncryption1.decodeAndSave(context,baseEncryption1.buildEncryptedKey(context)),pass.getText().toString().trim()));
                            db.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{foldername});
                            db.close();
                        }catch (GeneralSecurityException e1){
                            e1.printStackTrace();
                        }
                        alertD.dismiss();
                        Toast.makeText(context, context.getString(R.string.folder_lock_success), Toast.LENGTH_LONG).show();
                        ((Activity)context).recreate();
                    }else{
                        Toast.makeText(context,"Please enter different password",Toast.LENGTH_SHORT).show();
                        pass.setError("Please enter different password");
                    }

                }else{
                    if (pass.getText().toString().equals("")) {
                        pass.setError(context.getString(R.string.please_enter_pin));
                    } else if (cpass.getText().toString().equals("")) {
                        cpass.setError("Confirm "+context.getString(R.string.please_enter_pin));
                    } else if (hint_et.getText().toString().equals("")) {
                        hint_et.setError(context.getString(R.string.hint));
                    }else if(!(pass.getText().toString().equals(cpass.getText().toString()))){
                        cpass.setError("Confirm pin is mismatch");
                    }
                }
            }
        });
        alertD.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectecColor);
        alertD.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });


    }

    /**
     * Manages an existing PIN in one of two modes chosen by radio buttons. Update shows the old
     * PIN, new PIN, confirmation and hint and uses the positive button; remove shows only the old
     * PIN and uses the negative REMOVE button. Both buttons call handlePinAction with 'update' or
     * 'delete', and the neutral cancel closes through the builder's default dismissal.
     */
    public void showPinSettingsDialog(final String foldername) {

        LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.manage_pin, null);
        final EditText rem_pass = layout.findViewById(R.id.pin_input);
        final EditText new_pass= layout.findViewById(R.id.new_pin);
        final EditText cpass= layout.findViewById(R.id.reenter_new_pin);
        final EditText hint_et= layout.findViewById(R.id.new_pinhint);
        final RadioButton remove_rB= layout.findViewById(R.id.remove_pin_button);
        final RadioButton change_rB=layout.findViewById(R.id.update_pin);
        // Update mode is preselected; field visibility stays as the layout defines it until a
        // radio button is tapped.
        change_rB.setChecked(true);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        TextView folderName= new TextView(this.context);
        alertDialog.setView(layout);
        folderName.setTextSize(20);
        folderName.setText(foldername);
        folderName.setPadding(40, 20, 40, 20);
        folderName.setBackgroundColor(ThemeActivity.getActionBarColor(this.context));
        folderName.setTextColor(this.context.getResources().getColor(R.color.Actionbar_text_color));
        alertDialog.setCustomTitle(folderName);
        alertDialog.setNegativeButton("REMOVE", null);
        alertDialog.setPositiveButton(this.context.getString(R.string.update), null);
        alertDialog.setNeutralButton(this.context.getString(R.string.cancel), null);
        final AlertDialog alertD = alertDialog.create();
        alertD.show();
        // Visibility is set after show() because the buttons only exist then; only one of REMOVE
        // and UPDATE is visible at a time.
        alertD.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        alertD.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        // Switching modes unchecks the other radio button by hand and swaps which fields and which
        // action button are visible.
        remove_rB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove_rB.setChecked(true);
                change_rB.setChecked(false);
                rem_pass.setVisibility(View.VISIBLE);
                new_pass.setVisibility(View.GONE);
                cpass.setVisibility(View.GONE);
                hint_et.setVisibility(View.GONE);
                alertD.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                alertD.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);

            }
        });
        change_rB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_rB.setChecked(true);
                remove_rB.setChecked(false);
                rem_pass.setVisibility(View.VISIBLE);
                new_pass.setVisibility(View.VISIBLE);
                cpass.setVisibility(View.VISIBLE);
                hint_et.setVisibility(View.VISIBLE);
                alertD.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                alertD.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
        });

        int selectecColor =ThemeActivity.getActionBarColor(this.context);
        System.out.println("Color-----"+selectecColor);
        alertD.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectecColor);
        alertD.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field texts are read at tap time and passed both as views and as strings;
                // handlePinAction checks the old PIN against the view's text.
                handlePinAction(alertD,rem_pass,new_pass,cpass,hint_et,rem_pass.getText().toString(),new_pass.getText().toString(),cpass.getText().toString(),hint_et.getText().toString(),foldername,"update");
                database.close();
            }
        });
        alertD.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectecColor);
        alertD.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePinAction(alertD,rem_pass,new_pass,cpass,hint_et,rem_pass.getText().toString(),new_pass.getText().toString(),cpass.getText().toString(),hint_et.getText().toString(),foldername,"delete");
                database.close();
            }
        });

    }

    /**
     * Checks and applies a PIN update or removal for folder fName, with sStatus set to 'delete' or
     * 'update'. It gathers every stored PIN the same way showPasswordDialog does, then reads and
     * decrypts the folder's own PIN. It writes only when exactly one row has that name; with no
     * row or several rows it just marks fields with errors.
     */
    public void handlePinAction( final AlertDialog alert,final EditText rem_pass, final EditText new_pass, final EditText cpass,final EditText hint_et, final String oldPin, final String enter_pin, final String confirm_pin, final String hint, final String fName,  final String sStatus) {
        final SQLiteDatabase db = Constants.openDatabase();
        BaseEncryption baseEncryption=new BaseEncryption();
        final ArrayList<String> passString = new ArrayList<>();
        final Cursor cursor1 = db.rawQuery("select * from foldersinfo",null);
        while (cursor1.moveToNext()){
            String pass = cursor1.getString(4).toString();
            if (pass!=null&&!pass.equals("")&&!pass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),pass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        final Cursor cursor2 = db.rawQuery("select * from foldersinfo1",null);
        while (cursor2.moveToNext()){
            String pass = cursor2.getString(4).toString();
            if (pass!=null&&!pass.equals("")&&!pass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),pass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        final Cursor cursor3 = db.rawQuery("select * from trash",null);
        while (cursor3.moveToNext()){
            String pass = cursor3.getString(1).toString();
            if (pass!=null&&!pass.equals("")&&!pass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),pass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        final Cursor cursor4 = db.rawQuery("select * from trash1",null);
        while (cursor4.moveToNext()){
            String pass = cursor4.getString(0).toString();
            if (pass!=null&&!pass.equals("")&&!pass.equals("empty")) {
                try {
                    String cPass = AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),pass);
                    passString.add(cPass);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor1.close();
        cursor2.close();
        cursor3.close();
        cursor4.close();
                    // cursorCount guards the write: a name that matches no row, or several rows,
                    // leads to no update.
                    final Cursor cursorTest = db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{fName});
                    String encode_pin="";
                    while (cursorTest.moveToNext()) {
                        encode_pin=cursorTest.getString(4);

                    }
                    int cursorCount=cursorTest.getCount();
                    cursorTest.close();
        try {
            // If decryption throws, encode_pin keeps the raw stored text, and the old-PIN check
            // compares against that.
            String sPin= AESCrypt.decrypt(baseEncryption.decodeAndSave(context,baseEncryption.buildEncryptedKey(context)),encode_pin);
            encode_pin=sPin;
        }catch (Exception  e){

        }

                    if (cursorCount == 1) {
                        if (sStatus.equals("delete")) {
                            // Removal writes 'empty' to the lock value, PIN and hint columns;
                            // 'empty' is also the value the PIN collection loops skip.
                            if (encode_pin.equals(rem_pass.getText().toString())) {

                                ContentValues values = new ContentValues();
                                values.put(Constants.lockedStatusColumn, "empty");
                                values.put(Constants.lastPositionColumn, "empty");
                                values.put(Constants.hintColumn, "empty");
                                db.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{fName});
                                Toast.makeText(context, context.getString(R.string.pin_removed), Toast.LENGTH_LONG).show();
                                alert.dismiss();
                                values.clear();
                                db.close();
                                ((Activity)context).recreate();


                            } else {
                                rem_pass.setError("Wrong Pin");
                            }
                        }
                        if (sStatus.equals("update")) {

                            // The empty-field checks and the mismatch check are separate ifs, so
                            // both can set errors and focus ends on the last field flagged.
                            // Example: an empty old PIN with new '11' and confirmation '12' flags
                            // the old PIN and then the confirmation, which keeps focus.
                            if (rem_pass.getText().toString().equals("")) {
                                rem_pass.requestFocus();
                                rem_pass.setError(context.getString(R.string.please_enter_pin));
                            } else if (new_pass.getText().toString().equals("")) {
                                new_pass.requestFocus();
                                new_pass.setError("New password is empty");
                            } else if (cpass.getText().toString().equals("")) {
                                cpass.requestFocus();
                                cpass.setError("Confirm new Password is empty");
                            } else if (hint_et.getText().toString().equals("")) {
                                hint_et.requestFocus();
                                hint_et.setError(context.getString(R.string.hint));
                            }

                            if (!new_pass.getText().toString().equals(cpass.getText().toString())) {
                                cpass.requestFocus();
                                cpass.setError("Confirm new Password is mismatch");
                            } else if (!(rem_pass.getText().toString().equals("")) && !(new_pass.getText().toString().equals("")) && !(cpass.getText().toString().equals(""))&&!(hint_et.getText().toString().equals(""))&&new_pass.getText().toString().equals(cpass.getText().toString()))  {


                                try {
                                    if (encode_pin.equals( rem_pass.getText().toString())) {
                                        int count1=0;
                                        for(int i = 0; i<passString.size(); i++){
                                            // The collected PINs include this folder's current
                                            // PIN, so the new one may neither contain it nor lie
                                            // inside it. Example: with current '1234', a new
                                            // '12345' is rejected with 'Use different password'; a
                                            // new '9876' that overlaps nothing is accepted.
                                            if(passString.get(i).contains(new_pass.getText().toString())||new_pass.getText().toString().contains(passString.get(i).toString())){
                                                count1=0;
                                            }else{
                                                count1++;
                                            }
                                        }
                                        if(count1==passString.size()){
                                            ContentValues values = new ContentValues();
                                            values.put(Constants.lockedStatusColumn, Constants.getLockedValue());
                                            // enter_pin is the new PIN text captured at tap time
                                            // and is encrypted without trimming; the hint is
                                            // stored as typed.
                                            values.put(Constants.lastPositionColumn, AESCrypt.encrypt(baseEncryption.decodeAndSave(context, baseEncryption.buildEncryptedKey(context)), enter_pin));
                                            values.put(Constants.hintColumn, hint);
                                            db.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{fName});
                                            Toast.makeText(context, context.getString(R.string.pin_updated), Toast.LENGTH_LONG).show();

                                            alert.dismiss();
                                            db.close();
                                            ((Activity)context).recreate();
                                        }else{
                                            new_pass.setError("Use different password");
                                        }


                                    } else {
                                        rem_pass.setError("Wrong Pin");
                                    }
                                } catch (Exception e1) {}


                            }

                        }
                    } else {

                        // When there is no single matching row, only errors are shown. Delete asks
                        // for a PIN if the field is empty and otherwise reports a mismatch. Update
                        // runs the same field checks and, when the new PIN and confirmation match,
                        // reports a wrong PIN.
                        if (sStatus.equals("delete")) {
                            rem_pass.requestFocus();

                            if (rem_pass.getText().toString().equals("")) {
                                rem_pass.setError(context.getString(R.string.please_enter_pin));
                            } else {

                                rem_pass.setError("Pin not match");
                            }

                        } else {
                            if (rem_pass.getText().toString().equals("")) {
                                rem_pass.requestFocus();
                                rem_pass.setError(context.getString(R.string.please_enter_pin));
                            } else if (new_pass.getText().toString().equals("")) {
                                new_pass.requestFocus();
                                new_pass.setError("New password is empty");
                            } else if (cpass.getText().toString().equals("")) {
                                cpass.requestFocus();
                                cpass.setError("Confirm new Password is empty");
                            } else if (hint_et.getText().toString().equals("")) {
                                hint_et.requestFocus();
                                hint_et.setError(context.getString(R.string.hint));
                            }

                            if (!new_pass.getText().toString().equals(cpass.getText().toString())) {
                                cpass.requestFocus();
                                cpass.setError("Confirm new Password is mismatch");
                            } else {
                                rem_pass.requestFocus();

                                rem_pass.setError(context.getString(R.string.wrong_pin_MSG));
                            }


                        }
                    }


        // Branches that succeeded have already closed db; this closes it on the error paths.
        if (db.isOpen()) {
            db.close();
        }
        }
  /**
   * Builds a video cover thumbnail in the background. doInBackground creates a MINI_KIND frame
   * with ThumbnailUtils and stores it in the shared Cache under the file path, then onPostExecute
   * shows it in the captured view. If storing in the cache throws, failed is set and the view gets
   * ic_unable_to_load_thumbnail_picture instead.
   */
  class mytask extends AsyncTask<Object, Object, Object> {
        File file;
        final SketchImageView imageView;
        int position;
        int failed=0;


        public mytask(SketchImageView imageView, File file) {
            this.imageView = imageView;
            this.file = file;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadVideoThumbnail(params);
        }

        @Override
        protected void onPostExecute(Object o) {

            showThumbnail((Bitmap) o);
        }

        protected Bitmap loadVideoThumbnail(Object... params) {
            // The first execute() argument is the adapter position, which is kept in position.
            this.position = (Integer) params[0];
            // createVideoThumbnail returns null when it can't get a frame, and that null is then
            // passed on to the cache and to the view.
            Bitmap preview = ThumbnailUtils.createVideoThumbnail(new File(file.getPath()).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            try {
                // The key is the same path string that bindTextViewHolder looks up, so later binds
                // of this folder hit the cache.
                Cache.getInstance().getCache().put(new File(file.getPath()).getPath(), preview);
            }catch(Exception e){
                Log.e("bitmap error",file+"");
                failed=1;
            }
            return preview;
        }

        protected void showThumbnail(Bitmap preview) {

            super.onPostExecute(preview);
            if(failed==1){
                imageView.setImageResource(R.drawable.ic_unable_to_load_thumbnail_picture);
            }else{
                try {
                    imageView.setImageBitmap(preview);
                }catch(Exception e){
                    Log.e("bitmap error","yess");
                }
            }

        }
    }

}

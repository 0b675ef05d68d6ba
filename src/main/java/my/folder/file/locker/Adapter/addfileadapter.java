/*
 * Runs the add-files flow. showAddFiles records in preferences where new files will go, then
 * offers a dialog of pickers. Its last choice calls showApps, which queries apps answering a
 * multi-select GET_CONTENT intent and lists them with this adapter inside a dialog. Tapping a row
 * calls selectApp, which dismisses that dialog and passes the app list, intent and chosen package
 * to the openFileManager of Gallery or SubGallery_new, depending on source. startApp launches a
 * chosen picker under REQUEST_ADD_FILES, and lockPicked turns the returned URIs into files and
 * passes them to Folder_lock.locknow.
 */
package my.folder.file.locker.Adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.folder.file.locker.Audios;
import my.folder.file.locker.Choose_directory;
import my.folder.file.locker.Folder_lock;
import my.folder.file.locker.Gallery;
import my.folder.file.locker.R;
import my.folder.file.locker.SubDocument;
import my.folder.file.locker.SubGallery_new;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.image;
import my.folder.file.locker.video;

public class addfileadapter extends BaseAdapter {
    private final Context context;
    /**
     * apps, intent and dialog come from showApps: the resolved pickers, the GET_CONTENT intent
     * they answered, and the dialog that lists them.
     */
    public List<ResolveInfo> apps;
    public Intent intent;
    public AlertDialog dialog;
    /**
     * source is "gallery" when the flow started from Gallery and otherwise a vault folder name;
     * selectApp uses it to choose the screen that handles the pick.
     */
    public String source="";
    public addfileadapter(Context context, List<ResolveInfo> app, Intent photoPickerIntent, AlertDialog dialog, String source) {
        this.context = context;
        this.apps=app;
        this.intent=photoPickerIntent;
        this.dialog=dialog;
        this.source=source;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public static class ViewHolder {
        TextView label;
        ImageView icon;
        LinearLayout container;
    }

    /**
     * Each row shows the picker's label and icon loaded through the PackageManager; the label,
     * icon and container share one click handler, so a tap anywhere on the row selects that app.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View rowView=null;
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses
        // convertView and the holder from its tag.
        if(convertView==null){
            holder=new ViewHolder();
            rowView= LayoutInflater.from(context).inflate(R.layout.app_row, parent, false);
            holder.label=rowView.findViewById(R.id.label);
            holder.icon=rowView.findViewById(R.id.icon);
            holder.container=rowView.findViewById(R.id.container);
            rowView.setTag(holder);
        }
        else{
            rowView=convertView;
            holder=(ViewHolder)rowView.getTag();
        }
        ResolveInfo in = apps.get(position);
        ActivityInfo activityInfo = in.activityInfo;
        final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        holder.label.setText(in.loadLabel(context.getPackageManager()));
        holder.icon.setImageDrawable(in.loadIcon(context.getPackageManager()));

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApp(position);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApp(position);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApp(position);
            }
        });

        return rowView;
    }
    /**
     * The list dialog is dismissed before the hand-off. Only source "gallery" goes to
     * Gallery.instance, and any other value goes to SubGallery_new.instance, so the matching
     * screen's static instance must be live.
     */
    public void selectApp(int position){
        dialog.dismiss();
        if(source.equals("gallery")){
            Gallery.instance.openFileManager(apps, intent, dialog, apps.get(position).activityInfo.applicationInfo.packageName,source);
        }
        else{
            SubGallery_new.instance.openFileManager(apps, intent, dialog, apps.get(position).activityInfo.applicationInfo.packageName,source);
        }
    }

    /** Request code of the file manager started by startApp; its result goes to lockPicked. */
    public static final int REQUEST_ADD_FILES = 71;

    /**
     * The add entry of Gallery (source "gallery") and of SubGallery_new (source = the name of the
     * vault folder shown). It sets where the files will go: from Gallery the folder chooser asks
     * for every lock ("viagallery"/"choosefolder" = "yes"); from a folder they go into that
     * folder (folder_pref name and count). Then it offers the pickers: photos, videos, audio,
     * documents, a whole device folder, or another app that can pick files.
     */
    public static void showAddFiles(final Activity activity, final String source) {
        // Preferences are written with commit, so they are stored before any picker screen starts
        // and reads them.
        if (source.equals("gallery")) {
            activity.getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "yes").commit();
        } else {
            int itemCount = 0;
            SQLiteDatabase database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());
            // The folder row is matched by name through a bound argument; column index 5 of each
            // matching row is parsed as the item count, the last row read wins, and no matching
            // row leaves the count at 0.
            Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{source});
            while (cursor.moveToNext()) {
                itemCount = Integer.valueOf(cursor.getString(5));
            }
            // The cursor and database are closed before the dialog is built.
            cursor.close();
            database.close();
            activity.getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "no").commit();
            activity.getSharedPreferences(activity.getString(R.string.folder_pref), 0).edit()
                    .putString(Constants.folderNameColumn, source).putInt("itemcount", itemCount).commit();
        }
        CharSequence[] choices = {activity.getString(R.string.image), activity.getString(R.string.video),
                activity.getString(R.string.audio_name_text), activity.getString(R.string.documents),
                activity.getString(R.string.hide_folder), activity.getString(R.string.other_apps)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.add_files);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which follows the order of choices: 0 images, 1 videos, 2 audio, 3 documents,
                // and 4 the device folder chooser with type "single"; index 5, other apps, falls
                // to default and opens showApps.
                switch (which) {
                    case 0:
                        activity.startActivity(new Intent(activity, image.class));
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, video.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, Audios.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, SubDocument.class));
                        break;
                    case 4:
                        activity.startActivity(new Intent(activity, Choose_directory.class).putExtra("type", "single"));
                        break;
                    default:
                        showApps(activity, source);
                }
            }
        });
        builder.show();
    }

    /**
     * Lists the apps that can pick files (several at once where they allow it); a tap goes through
     * selectApp to the screen's openFileManager.
     */
    static void showApps(Activity activity, String source) {
        // The intent asks for any openable content and allows multiple selection, so pickers that
        // support it can return several items.
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("*/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(pickIntent, 0);
        // With no matching app, only a toast is shown and no dialog is built.
        if (apps.size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_application_supporting), Toast.LENGTH_SHORT).show();
            return;
        }
        ListView listView = new ListView(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.other_apps);
        builder.setView(listView);
        // The dialog is created before the adapter because the adapter dismisses it in selectApp.
        AlertDialog dialog = builder.create();
        listView.setAdapter(new addfileadapter(activity, apps, pickIntent, dialog, source));
        dialog.show();
    }

    /** Starts the chosen app with the pick intent; its result comes back under REQUEST_ADD_FILES. */
    public static void startApp(Activity activity, List<ResolveInfo> apps, Intent intent, String packageName) {
        // The first resolved activity whose package matches is started, and setComponent changes
        // the passed pick intent itself; if no package matches, nothing starts and no result comes
        // back.
        for (ResolveInfo app : apps) {
            if (app.activityInfo.applicationInfo.packageName.equals(packageName)) {
                intent.setComponent(new ComponentName(packageName, app.activityInfo.name));
                activity.startActivityForResult(intent, REQUEST_ADD_FILES);
                return;
            }
        }
    }

    /**
     * Locks the files an app picked (one in getData, several in getClipData) into the vault folder
     * set by showAddFiles. Items that are no device file, or already the app's own, are skipped.
     */
    public static void lockPicked(Activity activity, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Clip data wins when present, even for a single item; getData is read only without clip
        // data, and with neither the list stays empty.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        String privateDir = activity.getApplicationInfo().dataDir;
        ArrayList<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            String path = null;
            // A file URI already holds the path; other URIs are asked for the MediaStore DATA
            // column, and a null cursor, an empty result or a thrown exception leaves path null.
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                try {
                    Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A path passes only if it names an existing regular file, does not contain
            // Constants.rootDir and lies outside the app's data directory.
            if (path != null && new File(path).isFile() && !path.contains(Constants.rootDir) && !path.startsWith(privateDir)) {
                files.add(new File(path));
            }
        }
        // Any dropped item triggers a single error toast; for example, three picked URIs of which
        // two resolve give the toast and still lock those two. The remaining list, possibly empty,
        // goes to locknow.
        if (files.size() < uris.size()) {
            Toast.makeText(activity, activity.getString(R.string.error_path), Toast.LENGTH_SHORT).show();
        }
        Folder_lock.locknow(activity, files, null, null);
    }
}

package my.folder.file.locker.Adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import my.folder.file.locker.Gallery;
import my.folder.file.locker.R;
import my.folder.file.locker.SubGallery_new;

/**
 * Lists the apps in a ResolveInfo list with their label and icon; a tap on a row forwards that
 * app's package name.
 */
public class addfileadapter extends BaseAdapter {
    private final Context context;
    public List<ResolveInfo> apps;
    public Intent intent;
    public AlertDialog dialog;
    public String source="";
    /**
     * source picks the receiver: "gallery" goes to Gallery, and any other value goes to
     * SubGallery_new.
     */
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View rowView=null;
        if(convertView==null){
            holder=new ViewHolder();
            rowView= LayoutInflater.from(context).inflate(R.layout.app_row, parent, false);
            holder.label=(TextView)rowView.findViewById(R.id.label);
            holder.icon=(ImageView) rowView.findViewById(R.id.icon);
            holder.container=(LinearLayout) rowView.findViewById(R.id.container);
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

        // The same handler is attached to the label, the container and the icon, so a tap anywhere
        // on the row selects it.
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
     * The dialog is dismissed first. Then the full list, intent, dialog and chosen package name go
     * to the static instance matching source, which must be non-null.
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
}

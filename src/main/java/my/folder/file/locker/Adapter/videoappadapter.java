/*
 * Fills a dialog list with the activities in apps, each row showing the activity's label and icon
 * loaded through the PackageManager. Tapping the label, the icon or the row container calls
 * launchApp, which dismisses the dialog and starts launchIntent aimed explicitly at the tapped
 * activity. The same launchIntent object is reused for every launch and modified in place.
 */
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

import my.folder.file.locker.R;

public class videoappadapter extends BaseAdapter {


    private final Context context;
    Intent launchIntent;
    List<ResolveInfo> apps;
    AlertDialog dialog;

    /**
     * apps is read by position in both getView and launchApp, so it must not change while the
     * dialog is shown.
     */
    public videoappadapter(Context context, List<ResolveInfo> apps, Intent launchIntent, AlertDialog dialog) {

        this.context = context;
        this.apps = apps;
        this.launchIntent = launchIntent;
        this.dialog = dialog;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        videoappadapter.ViewHolder holder = null;

        if (convertView == null) {
            holder = new videoappadapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_extarnal_app, parent, false);
            holder.label = convertView.findViewById(R.id.textView1);
            holder.icon = convertView.findViewById(R.id.imageView1);
            holder.container = convertView.findViewById(R.id.list_item_container);
            convertView.setTag(holder);
        } else {
            holder = (videoappadapter.ViewHolder) convertView.getTag();
        }

        ResolveInfo rInfo = apps.get(position);

        final ActivityInfo activity = rInfo.activityInfo;
        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

        holder.label.setText(rInfo.loadLabel(context.getPackageManager()));
        holder.icon.setImageDrawable(rInfo.loadIcon(context.getPackageManager()));


        // Three listeners cover the child views as well as the container, so a tap anywhere on the
        // row launches the same position.
        holder.label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                launchApp(position);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                launchApp(position);
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                launchApp(position);
            }
        });

        return convertView;
    }

    /**
     * Looks up the ResolveInfo again from the position rather than reusing the one built in
     * getView, so it uses whatever is at that index when tapped.
     */
    public void launchApp(int position) {
        final ResolveInfo rInfo = apps.get(position);
        final ActivityInfo activity = rInfo.activityInfo;

        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

        // addFlags keeps the flags already on launchIntent, such as its read grant. NEW_TASK allows
        // starting from a context that is not an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.dismiss();
        // setClassName makes the intent explicit and overwrites any component set by an earlier
        // launch from this adapter, so the chosen activity receives it without a system chooser.
        launchIntent.setClassName(activity.applicationInfo.packageName, activity.name);
        context.startActivity(launchIntent);
    }

    public static class ViewHolder {
        TextView label;
        ImageView icon;
        LinearLayout container;

    }


}

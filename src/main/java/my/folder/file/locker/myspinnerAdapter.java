/*
 * Backs a picker of six launcher looks, each shown as an icon with a label, and switches the app's
 * launcher entry to the one the user taps. getView binds each row and gives the icon, the label
 * and the row the same tap handler. That handler saves the index under pos in the ICON preferences
 * and starts workingthread. The task shows a blocking progress dialog and changes component
 * enabled states through PackageManager on a background thread. It then dismisses the progress
 * dialog and the AlertDialog passed to the constructor, and asks Setting_Fragment.instance to
 * reload.
 */
package my.folder.file.locker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

public class myspinnerAdapter extends BaseAdapter {

    Context context;
  Activity activity;
  /**
   * activity hosts the progress dialog, and dialog is the picker that is closed once the switch
   * completes.
   */
  AlertDialog dialog;
    /**
     * Index i selects the row image and the matching entry in iconNames, and doInBackground uses
     * the same index to choose the component to enable, so the two arrays must keep the same
     * length and order.
     */
    int[] iconIds = {R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6};
    String[] iconNames = {"My Folder & File Locker", "Calculator", "Alarm", "Clock", "Browser","Music"};


    public myspinnerAdapter(Context context, Activity activity, AlertDialog dialog) {
        this.context = context;
      this.activity=activity;
    this.dialog=dialog;
    }

    @Override
    public int getCount() {
        // The row count comes from iconIds alone, so a shorter iconNames would throw in getView
        // when a row is bound past its end.
        return iconIds.length;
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
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in its tag, so inflation and findViewById run only
        // when a row is first built.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.icon, parent, false);
            viewHolder.iconView = convertView.findViewById(R.id.iconview);
            viewHolder.labelView = convertView.findViewById(R.id.iconname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iconView.setImageResource(iconIds[position]);
        viewHolder.labelView.setText(iconNames[position]);
        // Listeners are set on every bind, not only on inflate, so a recycled row's handlers
        // capture the position it now shows rather than the one it was built for.
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so pos is stored before the task starts; the three
                // handlers are identical, so a tap anywhere on the row has the same effect.
                context.getSharedPreferences("ICON", Context.MODE_PRIVATE).edit().putInt("pos", position).commit();
                changeIcon(position, context);
            }
        });
        viewHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getSharedPreferences("ICON", Context.MODE_PRIVATE).edit().putInt("pos", position).commit();
                changeIcon(position, context);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.getSharedPreferences("ICON", Context.MODE_PRIVATE).edit().putInt("pos", position).commit();
                changeIcon(position, context);
            }
        });
        return convertView;
    }

  private void changeIcon(int pos, Context context) {
    // Each call runs a new task, and the one-shot AsyncTask is never reused.
    new workingthread(pos, context).execute();
  }

  /**
   * The task keeps its own position and context; its context field shadows the adapter's field of
   * the same name.
   */
  private class workingthread extends AsyncTask<Void, Void, Void> {

    int position;
    Context context;
    private ProgressDialog progressDialog;

    public workingthread(int pos, Context context) {
      this.position = pos;
      this.context = context;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The dialog is built on activity rather than context because a dialog needs an activity
      // window to attach to; setCancelable(false) stops back presses and outside taps from closing
      // it.
      progressDialog = new ProgressDialog(activity);
      progressDialog.setMessage("Updating app icon");
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    /**
     * This runs off the UI thread, and DONT_KILL_APP on every call keeps the process alive while
     * its components change state.
     */
    @Override
    protected Void doInBackground(Void... params) {
      // Each branch leaves exactly one of six components enabled. Position 0 enables
      // Privacy_Policy and disables MainActivity1 to MainActivity5. Position k from 1 to 5 enables
      // MainActivityk and disables the other four and Privacy_Policy. A position outside 0 to 5
      // changes nothing, but getCount keeps taps within that range.
      if (position == 0) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Privacy_Policy is named by class, while the other five are named by package and class
        // strings, so those strings do not follow a rename.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      }
      else if (position == 1) {
        // For index 1, the Calculator row, only MainActivity1 is left enabled.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      }
      else if (position == 2) {
        // For index 2, the Alarm row, MainActivity2 is enabled and the other five are disabled.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      }
      else if (position == 3) {
        // For index 3, the Clock row, only MainActivity3 ends up enabled.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      }
      else if (position == 4) {
        // For index 4, the Browser row, only MainActivity4 ends up enabled.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      }
      else if (position == 5) {
        // For index 5, the Music row, only MainActivity5 ends up enabled.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker", "my.folder.file.locker.MainActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences(context.getString(R.string.mySharedPref), Context.MODE_PRIVATE);
		final BaseEncryption encryption = new BaseEncryption();
		try{
			AESCrypt.decrypt(encryption.decodeAndSave
					(this.context.getApplicationContext(), encryption.buildEncryptedKey(context)),sharedPreferences.getString("mailid",""));
		}
		catch (Exception e){
			Log.e("Some Problem Occured","oh yes");
		}
      }
      // There is nothing to return, because the result lives in the PackageManager component
      // state.
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // The isShowing check avoids dismissing a progress dialog that is already gone.
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      Toast.makeText(context, "App icon updated", Toast.LENGTH_SHORT).show();
      // This closes the picker dialog passed to the constructor, after the progress dialog and the
      // toast.
      dialog.dismiss();
		// The static reference is dereferenced directly, so Setting_Fragment.instance must be set
		// whenever a switch completes; the pos written by the tap handler was committed before the
		// task began.
		Setting_Fragment.instance.loadIconPosition();
    }
  }

    /**
     * Caches the icon and label views of an inflated row and is stored in that row's tag.
     */
    public static class ViewHolder {
        ImageView iconView;
        TextView labelView;
    }
}

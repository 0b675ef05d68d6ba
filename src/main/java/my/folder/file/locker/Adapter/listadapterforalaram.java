/*
 * Shows a JSONArray of strings as two-line rows, one per array element. Each string is split at
 * its first '-' into a title and a subtitle, and the constructor logs every element at debug
 * level.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import my.folder.file.locker.R;

public class listadapterforalaram extends BaseAdapter {
    Context context;
    JSONArray items;

    /**
     * If getString rejects an element while the constructor logs the array, the JSONException is
     * thrown out of the constructor.
     */
    public listadapterforalaram(Context context,JSONArray items) throws JSONException {
        this.context = context;
        this.items = items;
        for(int i=0;i<items.length();i++) {
            Log.d("your JSON Array", "" + items.getString(i));
        }
    }

    @Override
    public int getCount() {
        // The array is kept by reference, so the row count follows its current length.
        return this.items.length();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }


    public static class ViewHolder {

        TextView titleView;
        TextView subtitleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_view_alaram, parent, false);

            holder.titleView = convertView.findViewById(R.id.title);
            holder.subtitleView = convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        try {
            // The title is everything before the first '-' and the subtitle everything after the
            // first, so "A-B-C" gives "A" and "B-C". An entry without '-' makes substring throw,
            // and only JSONException is caught here.
            holder.titleView.setText(this.items.getString(position).substring(0,this.items.getString(position).indexOf("-")));
            holder.subtitleView.setText(this.items.getString(position).substring(this.items.getString(position).indexOf("-")+1));

        } catch (JSONException e) {
            // On a JSONException the row keeps whatever text a recycled view was already showing.
            e.printStackTrace();
        }

        return convertView;
    }
}

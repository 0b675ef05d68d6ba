/*
 * Backs a drag-to-reorder list of folder names and saves the order whenever it changes. The list
 * is the caller's own ArrayList, not a copy, so the caller sees every swap and removal. An order
 * is saved in two places: as a JSON array of names in shared preferences, and as a sortorder index
 * on the matching folder row in the database. Dragging begins when a row's icon is pressed,
 * through the OnStartDragListener the caller supplies.
 */
package my.folder.file.locker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import my.folder.file.locker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.helper.ItemTouchHelperAdapter;
import my.folder.file.locker.helper.ItemTouchHelperViewHolder;
import my.folder.file.locker.helper.OnStartDragListener;

import org.json.JSONArray;

public class Sort_RecyclerListAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter{


    private List<String> items = new ArrayList<String>();
    Context context;
    private final OnStartDragListener dragListener;


    public Sort_RecyclerListAdapter(Context context,OnStartDragListener dragListener, ArrayList<String> finalitems) {
        this.dragListener=dragListener;
        this.items = finalitems;
        this.context = context;
        for (int y=0;y<items.size();y++){

            Log.e("Items",items.get(y));
        }

        // Writes each name's current index as its sortorder, opening and closing the database once
        // per row. Example: ["A","B","C"] stores A=0, B=1, C=2. A name with no matching row
        // updates nothing.
        for (int i = 0; i < items.size(); i++) {
            SQLiteDatabase database = Constants.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sortorder", i);
            database.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn+" = ?", new String[]{items.get(i)});
            cv.clear();
            database.close();
        }

    }





    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindHolder((ItemViewHolder)holder,position);


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);

    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType){
        View viewholder = LayoutInflater.from(parent.getContext()).inflate(my.folder.file.locker.R.layout.sort_list_item, parent, false);

        ItemViewHolder itemViewHolder = new ItemViewHolder(viewholder);

        return itemViewHolder;
    }


    public void bindHolder(final ItemViewHolder holder, final int position){

        holder.title.setText(items.get(position));


        // Every bind rewrites the stored JSON array and the application's folder-name list from
        // the whole list.
        context.getSharedPreferences(context.getResources().getString(my.folder.file.locker.R.string.jsonarray), 0).edit().putString("jsonArray",
                new JSONArray(items).toString()).commit();


        ((BrowserApp)context.getApplicationContext()).storefoldernames(items);



        holder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    case MotionEvent.ACTION_DOWN:

                        // Pressing the handle hands this holder to the drag listener. Returning
                        // false lets the touch carry on to other handlers.
                        dragListener.onStartDrag(holder);

                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        public final TextView title;
        public final ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            icon  = itemView.findViewById(R.id.image);

            Utils.styleIcon(icon);
        }

        /**
         * The row turns grey while it is being dragged, and the colour value 0 in onItemClear
         * makes it transparent again on release.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }


    @Override
    public void onItemDismiss(int position) {
        // Removes the name from the shared list and the view only. The stored JSON is rewritten on
        // the next bind, and sortorder on the next move.
        items.remove(position);
        notifyItemRemoved(position);



    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {


        // Exchanges the two entries in place. Example: moving index 0 to 1 in ["A","B","C"] gives
        // ["B","A","C"], after which B is stored with sortorder 0 and A with 1.
        Collections.swap(items, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);


        for (int y=0;y<items.size();y++) {
            System.out.println("Items---"+items.get(y));

        }

        context.getSharedPreferences(context.getResources().getString(my.folder.file.locker.R.string.jsonarray), 0).edit().putString("jsonArray", new JSONArray(items).toString()).commit();

        for (int i = 0; i < items.size(); i++) {
            SQLiteDatabase database = Constants.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sortorder", i);
            database.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn+" = ?", new String[]{items.get(i)});
            cv.clear();
            database.close();
        }
        // Returning true reports the move as accepted.
        return true;
    }

}

/*
 * Shows a list of BottomSheetItem entries in a RecyclerView, with one inflated row per item
 * showing its icon and title. Taps are reported to an ItemListener. Each ViewHolder keeps the item
 * it was last bound to, so a tap passes that item. bind tints the icon by matching the title
 * against a set of string resources. onCreateViewHolder and onBindViewHolder hand off to the
 * public createHolder and bindHolder.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import my.folder.file.locker.R;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

  /**
   * The list reference is kept as passed in by the constructor.
   */
  private List<BottomSheetItem> items;
  private ItemListener listener;
  Context context;
  public BottomSheetAdapter(Context context,List<BottomSheetItem> items, ItemListener listener) {
    this.items = items;
    this.listener = listener;
    this.context=context;
  }
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView icon;

    public TextView title;

    /**
     * This is the item from the last bind, and onClick hands it to the listener.
     */
    public BottomSheetItem item;

    public ViewHolder(View view) {
      super(view);
      // The whole row is the click target, not only the icon or the title.
      view.setOnClickListener(this);
      icon = view.findViewById(R.id.item_icon);
      title = view.findViewById(R.id.item_title);
    }

    public void bind(BottomSheetItem item) {
      this.item = item;
      icon.setImageResource(item.getIconRes());
      // Titles are compared with string resources in the current locale, and the first match picks
      // the tint. A title matching none gets no setColorFilter call here. The restore and track
      // titles share one color.
      if (item.getTitle().equals(context.getResources().getString(R.string.setting))) {
        icon.setColorFilter(context.getResources().getColor(R.color.setting_p));
      }else if(item.getTitle().equals(context.getResources().getString(R.string.track))){
        icon.setColorFilter(context.getResources().getColor(R.color.contact_p));
      }else if(item.getTitle().equals(context.getResources().getString(R.string.Favorite))){
        icon.setColorFilter(context.getResources().getColor(R.color.favorite_file));}
      else if(item.getTitle().equals(context.getResources().getString(R.string.lock_it))){
        icon.setColorFilter(context.getResources().getColor(R.color.call_p));}
      else if(item.getTitle().equals(context.getResources().getString(R.string.open_other_app))){
        icon.setColorFilter(context.getResources().getColor(R.color.app_lock));}
      else if(item.getTitle().equals(context.getResources().getString(R.string.app_lock))){
        icon.setColorFilter(context.getResources().getColor(R.color.app_shortcut));}
      else if(item.getTitle().equals(context.getResources().getString(R.string.send))){
        icon.setColorFilter(context.getResources().getColor(R.color.email));}
      else if(item.getTitle().equals(context.getResources().getString(R.string.restore))){
        icon.setColorFilter(context.getResources().getColor(R.color.contact_p));}
        else if(item.getTitle().equals(context.getResources().getString(R.string.history))){
          icon.setColorFilter(context.getResources().getColor(R.color.yt));}


      title.setText(item.getTitle());
    }

    @Override
    public void onClick(View v) {
      // A null listener means taps are ignored.
      if (listener != null) {
        try {
           // Any exception from the listener is caught and logged, so a failing handler does not
           // end the tap with a crash.
           listener.onItemClick(item);
        }catch(Exception e){
          Log.e("BottomSheetAdapter", "Item click handler failed", e);
        }
      }
    }

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    bindHolder(holder, position);
  }



  public interface ItemListener {
    void onItemClick(BottomSheetItem item);
  }


  public ViewHolder createHolder(ViewGroup parent, int viewType) {
    ViewHolder viewHolder;

        viewHolder = new ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.holder_bottom_sheet_item, parent, false));

    return viewHolder;
  }

  public void bindHolder(ViewHolder holder, int position) {
    // position must be below items.size(), which is the count getItemCount reports.
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

}

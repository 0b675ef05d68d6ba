/*
 * Backs a multi-select grid of files from a path list, keeping one boolean per path in selected.
 * The selection is mirrored in the action bar title and handed to BrowserApp through storeboolean.
 * The first constructor can pre-select items up to a cap of 300; the second starts with none.
 * getView binds the name, the mode background, a type icon from the extension's MIME type and the
 * selection overlay. Tapping an icon toggles its flag, recounts all flags, retitles the bar and
 * stores the array again, and clearing a flag also resets SubDocument's select-all state through
 * its static instance.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayOptions;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.MimeTypes;
import my.folder.file.locker.R;
import my.folder.file.locker.SubDocument;
import my.folder.file.locker.Values.Constants;

@SuppressWarnings("ALL")
public class SubDocumentAdapter extends BaseAdapter {

    private final Context context;
    /**
     * selected is sized to paths once, in the constructor, and position i indexes both.
     */
    ArrayList<String> paths;
    boolean selected[];
    ActionBar actionBar;
    String title;
    BrowserApp app;
    Menu menu;
    /**
     * defaultTitle is the title restored whenever the selection count falls back to zero.
     */
    String defaultTitle;

    /**
     * With checked false every flag starts cleared and the action bar gets the plain title. With
     * checked true it gets a "selected/total" label.
     */
    public SubDocumentAdapter(Context applicationContext, ArrayList<String> paths, ActionBar actionBar, boolean checked, Menu menu, String title) {
        super();
        this.context = applicationContext;
        this.paths = paths;
        selected = new boolean[paths.size()];
        this.actionBar = actionBar;
        this.menu = menu;
        this.defaultTitle = title;
        // With checked true, indexes 0 to 299 are set and later ones cleared; for example, 500
        // paths give 300 set flags.
        for (int i = 0; i < selected.length; i++) {
            if (checked) {
                for (int j = 0; j < selected.length; j++) {
                    if (j < 300)
                        selected[j] = true;
                    else selected[j] = false;
                }
            } else
                selected[i] = checked;
        }
        // The label matches the flags set above: 250 paths show "250/250", 300 paths show
        // "300/300", and 301 paths take the second branch and show "300/301", each followed by the
        // items_selected string.
        if (checked) {
            if (selected.length < 301)
                this.actionBar.setTitle(selected.length + "/" + selected.length + " " + this.context.getString(R.string.items_selected));
            else
                this.actionBar.setTitle("300" + "/" + selected.length + " " + this.context.getString(R.string.items_selected));
        } else this.actionBar.setTitle(title);
        // The application object must be a BrowserApp or the cast throws ClassCastException; it
        // receives the flags as soon as they are built.
        app = (BrowserApp) context.getApplicationContext();
        app.storeboolean(selected);
    }


    /**
     * All flags start false by Java array defaults. title and defaultTitle are read from
     * actionBar.getTitle() after actionBar.setTitle(group_title) has run.
     */
    public SubDocumentAdapter(Context applicationContext, ArrayList<String> paths, ActionBar actionBar, Menu menu, String group_title) {
        super();
        this.context = applicationContext;
        this.paths = paths;
        selected = new boolean[paths.size()];
        this.actionBar = actionBar;
        this.actionBar.setTitle(group_title);
        title = this.actionBar.getTitle().toString();
        this.defaultTitle = title;
        this.menu = menu;
        app = (BrowserApp) context.getApplicationContext();
        app.storeboolean(selected);
    }


    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * background is the bg layout that takes the mode background; selectedOverlay is the frame
     * shown while the item is selected.
     */
    public static class ViewHolder {
        public TextView title;
        SketchImageView icon;
        FrameLayout selectedOverlay;
        RelativeLayout background;

    }

    /**
     * i is both the list position and the index into selected; the click listener captures it, so
     * each cell toggles the flag of the position it was last bound to.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        View rowView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.sub_document_item, viewGroup, false);
            holder.icon = rowView.findViewById(R.id.imageView);
            holder.title = rowView.findViewById(R.id.title);
            holder.selectedOverlay = rowView.findViewById(R.id.selected_overlay);
            holder.background = rowView.findViewById(R.id.bg);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        SharedPreferences get1 = context.getSharedPreferences("MODE", context.MODE_PRIVATE);
        SharedPreferences.Editor store = get1.edit();
        int mode = get1.getInt("mode", 0);


        // Mode 1 and 2 pick the light and dark dull backgrounds for the bg layout; other values
        // leave it as it is.
        if (mode == 1)
            holder.background.setBackgroundResource(R.drawable.white_dull_back);
        else if (mode == 2)
            holder.background.setBackgroundResource(R.drawable.black_dull_back);


        // Only the file name, not the full path, is shown as the title.
        holder.title.setText("" + new File(paths.get(i)).getName());

        // The display options are read from the icon view and adjusted in place; fixed sizes apply
        // only when the layout gives a zero width or height.
        final DisplayOptions options = holder.icon.getOptions();
        final ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        // When the icon's layout width or height is 0, the options get fixed sizes 70 x 70 and
        // 100 x 100 before the image is set.
        if (layoutParams.width == 0 || layoutParams.height == 0) {
            options.setMaxSize(70, 70);
            options.setResize(100, 100);
        }
        options.setLowQualityImage(true);

        File file = new File(paths.get(i));
        Uri imageUri = Uri.fromFile(file);
        // Here the URI string goes to MimeTypes.getFileExtension without URL encoding, and the
        // extension is lower-cased before the lookup.
        String extension = MimeTypes.getFileExtension(imageUri.toString());
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mime_type_from_extension = myMime.getMimeTypeFromExtension(extension.toLowerCase());

        // The same prefix chain as the document list, except that APK files always get the generic
        // apk drawable rather than an installed app's icon.
        if (mime_type_from_extension == null || mime_type_from_extension.equals("null")) {
            holder.icon.setImageResource(R.drawable.text_icon);
        } else if (mime_type_from_extension.startsWith("application/zip") ||
                mime_type_from_extension.startsWith("zip")) {
            holder.icon.setImageResource(R.drawable.zipp);
        } else if (mime_type_from_extension.startsWith(Constants.apkMimeType)) {
            holder.icon.setImageResource(R.drawable.apk);
        } else if (mime_type_from_extension.startsWith("text/") ||
                mime_type_from_extension.startsWith("text/html") ||
                mime_type_from_extension.startsWith("text/xml") ||
                mime_type_from_extension.startsWith("text/rtf") ||
                mime_type_from_extension.startsWith("text/comma-seperated-values")) {
            holder.icon.setImageResource(R.drawable.text_icon);
        } else if (mime_type_from_extension.startsWith("application/msword")) {
            holder.icon.setImageResource(R.drawable.doc_ic);
        } else if (mime_type_from_extension.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            holder.icon.setImageResource(R.drawable.doc_ic);
        } else if (mime_type_from_extension.startsWith("application/pdf")) {
            holder.icon.setImageResource(R.drawable.pdf);
        } else if (mime_type_from_extension.startsWith("application/vnd.ms-excel")) {
            holder.icon.setImageResource(R.drawable.excel);
        } else if (mime_type_from_extension.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            holder.icon.setImageResource(R.drawable.excel);
        } else if (mime_type_from_extension.startsWith("application/vnd.ms-powerpoint")) {
            holder.icon.setImageResource(R.drawable.ppt);
        } else if (mime_type_from_extension.startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            holder.icon.setImageResource(R.drawable.ppt);
        } else if (mime_type_from_extension.startsWith("Files") || mime_type_from_extension.startsWith("*")) {
            holder.icon.setImageResource(R.drawable.ic_other_file);
        } else {
            holder.icon.setImageResource(R.drawable.ic_other_file);
        }

        // CENTER_CROP scales the drawable to fill the icon area and crops what doesn't fit.
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final View convertView1 = rowView;
        // Touch down plays zoomin on the whole cell; returning false lets the click listener still
        // receive the tap.
        holder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
                    convertView1.startAnimation(animation);

                } else if (event.getAction() == event.ACTION_UP) {
                }
                return false;
            }
        });
        // holder is copied into a final local so the click listener reaches this cell's overlay.
        final ViewHolder finalHolder = holder;
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting also clears SubDocument.isChecked and calls resetMenuIcon on
                // SubDocument.instance, so that static instance must be set while this adapter is
                // in use; selecting touches neither.
                if (selected[i] == true) {
                    selected[i] = false;
                    finalHolder.selectedOverlay.setVisibility(View.GONE);
                    SubDocument.isChecked = false;
                    SubDocument.instance.resetMenuIcon();
                } else {
                    selected[i] = true;
                    finalHolder.selectedOverlay.setVisibility(View.VISIBLE);
                }
                // The count is recomputed over the whole array on every tap; for example, 3 set
                // flags out of 10 paths give "3/10" followed by the items_selected string, and
                // zero restores defaultTitle.
                int count = 0;
                for (boolean check : selected) {
                    if (check)
                        count++;
                }

                if (count == 0)
                    actionBar.setTitle(defaultTitle);
                else
                    actionBar.setTitle(count + "/" + selected.length + " " + context.getString(R.string.items_selected));

                // The array is passed to BrowserApp again after every toggle.
                app.storeboolean(selected);
            }
        });


        // The overlay is set from the flag on every bind, so a recycled cell shows its new
        // position's state, not the old one's.
        if (selected[i] == true) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
        }

        return rowView;
    }
}

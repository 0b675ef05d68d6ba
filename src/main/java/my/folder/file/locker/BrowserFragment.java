/*
 * Shows a URL field and a grid of root-folder bookmarks. Tapping the button or a bookmark stores
 * the URL in BrowserApp.clickurl and starts MainActivity. A long press offers to delete a bookmark
 * through the bookmarkManager field, posting BookmarkEvents.Deleted on the bus when it succeeds.
 * onStart injects the fragment through the app component and registers the host activity on the
 * bus, and onStop unregisters it, so the two calls stay paired.
 */
package my.folder.file.locker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import my.folder.file.locker.Browser.activity.MainActivity;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Browser.bus.BookmarkEvents;
import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.database.HistoryItem;
import my.folder.file.locker.Browser.dialog.LightningDialogBuilder;
import my.folder.file.locker.Browser.fragment.BookmarksFragment;
import my.folder.file.locker.Browser.preference.PreferenceManager;
import my.folder.file.locker.util.Utility;

public class BrowserFragment extends Fragment {
    /**
     * Both this key and TAG are built from BookmarksFragment's simple name, not this class's.
     */
    public static final String INCOGNITO_MODE_KEY = BookmarksFragment.class.getSimpleName() + ".INCOGNITO_MODE";
    /**
     * Used by onResume and the delete dialog; it is a separate object from the local
     * BookmarkManager created in onCreateView.
     */
    BookmarkManager bookmarkManager;
    LightningDialogBuilder dialogBuilder;
    PreferenceManager preferenceManager;
    Bus bus;
    /**
     * Shared with the adapter: each BookmarkAdapter constructor replaces this field with the list
     * it is given, and bindHolder and getItemCount read it.
     */
    private List<HistoryItem> bookmarks = new ArrayList<>();
    private static final String TAG = BookmarksFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private int pageIndex;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; getArguments() returning null would throw
        // here, and a missing ARG_PAGE key reads as 0.
        pageIndex = getArguments().getInt("ARG_PAGE");
        Log.i("frag--","oncreate");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {
        Log.i("frag--","oncreateview");
        View view = layoutInflater.inflate(R.layout.fragment_bookmark, viewgroup, false);
        final ImageView imageView = view.findViewById(R.id.button);
        final EditText urlInput = view.findViewById(R.id.et_text);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new BrowserApp();
                BrowserApp.clickurl= urlInput.getText().toString().toString();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        // Done and Go are consumed, so the keyboard's default action is skipped; they do not open
        // the URL, only the image button does.
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE||i==EditorInfo.IME_ACTION_GO) {
                    return true;
                }
                return false;
            }
        });
        int columnCount = Utility.calculateColumnCount(getActivity());
        GridLayoutManager grid_manager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView = view.findViewById(R.id.bookmark_list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(grid_manager);
        // A local manager, distinct from the field; it loads the root folder (null) bookmarks
        // twice, once for the field and once for setData.
        BookmarkManager bookmarkManager = new BookmarkManager(getActivity());
        bookmarks = bookmarkManager.getBookmarksFromFolder(null, true);
        setData(bookmarkManager.getBookmarksFromFolder(null, true), false);
        // At this point bookmarks refers to setData's list, so this adapter replaces the one
        // setData just attached with an equivalent one.
        adapter = new BookmarkAdapter(getActivity(), bookmarks);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        Log.i("frag--","onresume");
        super.onResume();
        // The adapter is non-null only after onCreateView has run, so the reload happens only once
        // the grid exists.
        if (adapter != null)
            setData(bookmarkManager.getBookmarksFromFolder(null, true), false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("frag--","onstart");
        BrowserApp.getAppComponent().inject(this);
        bus.register(getActivity());
    }

    @Override
    public void onStop() {
        Log.i("frag--","onstop");
        super.onStop();
        bus.unregister(getActivity());
    }
    /**
     * Copies the given items into the current bookmarks list, then builds a new adapter, which
     * makes the field point at the given list. Passing the field's own list would empty it, since
     * clear runs before addAll.
     */
    private void setData(List<HistoryItem> bookmarks, boolean isRootFolder) {
        Log.i("frag--","setdata");
        this.bookmarks.clear();
        this.bookmarks.addAll(bookmarks);
        adapter = new BookmarkAdapter(getActivity(), bookmarks);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Binds the fragment's bookmarks list to grid cells; it keeps no list of its own.
     */
    public class BookmarkAdapter extends RecyclerView.Adapter {
        View itemLayout;
        final Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
            bindHolder((BookmarkViewHolder) viewholder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int parent1) {
            return inflateViewHolder(parent, parent1);
        }

        public BookmarkAdapter(Context context, List<HistoryItem> bookmarks) {
            Log.i("frag--","construct");
            this.context = context;
            BrowserFragment.this.bookmarks = bookmarks;
            for (int i = 0; i < BrowserFragment.this.bookmarks.size(); i++) {
                Log.e(""+i,""+BrowserFragment.this.bookmarks.get(i));
            }
        }

        public BookmarkViewHolder inflateViewHolder(ViewGroup parent, int i) {
            Log.i("frag--","holder");
            itemLayout = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.linear_layout_grid_item_view, parent, false);
            return new BookmarkViewHolder(itemLayout);
        }

        public void bindHolder(BookmarkViewHolder viewHolder, int i) {
            // Resets drawable states left over from a recycled cell before it is filled again.
            ViewCompat.jumpDrawablesToCurrentState(viewHolder.itemView);
            Log.i("frag--","bind");
            HistoryItem item = BrowserFragment.this.bookmarks.get(i);
            System.out.println("data--"+BrowserFragment.this.bookmarks.size()+item.getTitle());
            viewHolder.titleView.setText(item.getTitle());
            // A bookmark with a non-empty folder gets the download icon and one with an empty
            // folder gets the folder icon; getFolder must not return null.
            if (!BrowserFragment.this.bookmarks.get(i).getFolder().equals("")) {
                Log.e("Folder Name", BrowserFragment.this.bookmarks.get(i).getFolder());
                viewHolder.iconView.setImageResource(R.drawable.ic_file_download_black_24dp);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.ic_folder);
            }
            // The position i is captured at bind time, so the listener uses that index into the
            // current list when tapped.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens the bookmark in the browser, as the bookmarks page does.
                    BrowserApp.clickurl = BrowserFragment.this.bookmarks.get(i).getUrl();
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
            });
            viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // Reads the item at the bound index when pressed, so it reflects the list at
                    // that moment.
                    HistoryItem item = BrowserFragment.this.bookmarks.get(i);
                    BrowserFragment.this.showDeleteDialog(item);
                    Log.d("Event", "long");
                    // Returning true consumes the long press so no click follows.
                    return true;
                }
            });

        }

        @Override
        public int getItemCount() {
            return BrowserFragment.this.bookmarks.size();
        }
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the inherited itemView field.
         */
        View itemView;
        TextView titleView;
        ImageView iconView;
        LinearLayout container;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = this.itemView.findViewById(R.id.title_text_view);
            iconView = this.itemView.findViewById(R.id.icon_image_view);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Only a positive button is set; the item is deleted on OK and the event posted only if
     * deleteBookmark reports success. The dialog itself does not update the list or adapter.
     */
    private void showDeleteDialog(final HistoryItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.delete_bookmark));
        builder.setMessage(getString(R.string.question_delete));
        builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(bookmarkManager.deleteBookmark(item)){
                    bus.post(new BookmarkEvents.Deleted(item));
                }
            }
        });
        builder.show();
    }
}

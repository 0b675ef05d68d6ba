/*
 * A fragment that lists stored bookmarks in a non-scrolling list, with a search box that opens
 * MainActivity on a Google search of the typed text. In onCreate, Dagger injects the bookmark
 * manager, event bus, dialog builder and preferences, and the preferences then pick themed icons.
 * onCreateView wires the list and loads bookmarks through a bonsai Observable on the main
 * scheduler, while onResume and refreshAdapter swap in an adapter over all bookmarks. Taps hand
 * the chosen URL to MainActivity through static BrowserApp fields, and long presses open option
 * dialogs. The bus is registered only between onStart and onStop.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.anthonycr.bonsai.Action;
import com.anthonycr.bonsai.Observable;
import com.anthonycr.bonsai.OnSubscribe;
import com.anthonycr.bonsai.Schedulers;
import com.anthonycr.bonsai.Subscriber;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.folder.file.locker.Browser.activity.MainActivity;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Browser.browser.BookmarksView;
import my.folder.file.locker.Browser.controller.UIController;
import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.database.HistoryItem;
import my.folder.file.locker.Browser.dialog.LightningDialogBuilder;
import my.folder.file.locker.Browser.preference.PreferenceManager;
import my.folder.file.locker.Browser.utils.ThemeUtils;
import my.folder.file.locker.NonScrollListView;
import my.folder.file.locker.R;
import my.folder.file.locker.Values.Constants;

@SuppressWarnings("WeakerAccess")
public class NewBookmarksFragment extends Fragment implements BookmarksView, View.OnLongClickListener {

    /**
     * Assigned in onCreateView to the most recent fragment that built its view, so other code can
     * reach it, for example to call refreshAdapter.
     */
    public static NewBookmarksFragment instance;

    private static final String TAG = "NewBookmarksFragment";
    /**
     * Argument key read in onCreate; newInstance does not set it, so the flag defaults to false.
     */
    public static final String INCOGNITO_MODE_KEY = TAG + ".INCOGNITO_MODE";
    public static int pageIndex;
    /**
     * Injected fields are package-private so NewBookmarksFragment_MembersInjector, in the same
     * package, can assign them directly.
     */
    BookmarkManager bookmarkManager;
    Bus bus;
    LightningDialogBuilder dialogBuilder;
    PreferenceManager preferenceManager;
    private boolean incognitoMode;
    private Bitmap folderIcon;
    private Bitmap bookmarkIcon;
    private int iconColor;
    private int scrollPosition;
    private UIController uiController;
    private NonScrollListView listView;
    /**
     * Shared list that loadBookmarks, updateBookmarks and the long-click listener refill or
     * replace, and it is wrapped by the current adapter when updateBookmarks builds one.
     */
    private List<HistoryItem> bookmarks = new ArrayList<HistoryItem>();

    private BookmarkViewAdapter bookmarkAdapter;

    /**
     * All three items must exist in the menu, because each findItem result is used without a null
     * check.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem addBookmarkMenuItem = menu.findItem(R.id.action_add_bookmark);
        MenuItem addToStartMenuItem = menu.findItem(R.id.action_add_to_homescreen);
        MenuItem shareUrlMenuItem = menu.findItem(R.id.action_share);
        addBookmarkMenuItem.setVisible(false);
        addToStartMenuItem.setVisible(false);
        shareUrlMenuItem.setVisible(false);

    }

    /**
     * Emits at most one adapter and then completes. On the first path an adapter wraps the
     * existing list, and updateBookmarks then refills that list from the root folder. Since the
     * list view does not yet show that adapter, updateBookmarks builds and sets a new one, and
     * that newer field value is what onNext emits.
     */
    private Observable<BookmarkViewAdapter> loadBookmarks() {
        return Observable.create(new Action<BookmarkViewAdapter>() {
            @Override
            public void onSubscribe(@NonNull Subscriber<BookmarkViewAdapter> subscriber) {
                Context context = getContext();
                new BookmarkManager(context);

                // The list is non-empty only after an earlier load on this fragment instance, such
                // as when its view is rebuilt.
                if (context != null && bookmarks.size() != 0) {
                    Log.i("frag==", "if");
                    bookmarkAdapter = new BookmarkViewAdapter(context, bookmarks);
                    updateBookmarks(bookmarkManager.getBookmarksFromFolder(null, true), false);
                    subscriber.onNext(bookmarkAdapter);
                } else {
                    Log.i("frag==", "else before sleep");

                    try {
                        BookmarkManager manager = new BookmarkManager(getActivity());
                        // The stored data is appended to the list. If loading throws, the catch
                        // below skips emitting an adapter.
                        bookmarks.addAll(manager.returndata());
                        Log.i("frag==", "else after sleep" + bookmarks.size());

                        // Replaces the list object with the root folder's bookmarks, and the
                        // adapter below is built over this new list.
                        bookmarks = bookmarkManager.getBookmarksFromFolder(null, true);

                        bookmarkAdapter = new BookmarkViewAdapter(context, bookmarks);
                        updateBookmarks(bookmarkManager.getBookmarksFromFolder(null, true), false);
                        subscriber.onNext(bookmarkAdapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Completion is signalled on every path, including when the catch skipped onNext,
                // so a subscriber may see completion with no item.
                subscriber.onComplete();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferenceInt = getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String language = sharedPreferenceInt.getString("La", "en");
        Constants.applyLocale(getActivity(), language);
        // Injection must happen before preferenceManager is read a few lines below.
        BrowserApp.getAppComponent().inject(this);
        Bundle bundle = getArguments();
        Context context = getContext();

        // getArguments must be non-null here, which newInstance ensures by always setting a
        // Bundle.
        incognitoMode = bundle.getBoolean(NewBookmarksFragment.INCOGNITO_MODE_KEY, false);
        // Icons use the dark variant when any non-zero theme is set or the fragment is in
        // incognito mode.
        boolean darkTheme = preferenceManager.getUseTheme() != 0 || incognitoMode;
        folderIcon = ThemeUtils.getThemedBitmap(context, R.drawable.ic_folder_wf, darkTheme);
        bookmarkIcon = ThemeUtils.getThemedBitmap(context, R.drawable.ic_globe_wf, darkTheme);
        iconColor = darkTheme ? ThemeUtils.getIconDarkThemeColor(context) : ThemeUtils.getIconLightThemeColor(context);

        setHasOptionsMenu(true);

    }

    /**
     * Runs after onCreateView, so listView exists. The folder refresh only happens once an adapter
     * exists, but the list always ends up showing a fresh adapter over all bookmarks.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bookmarkAdapter != null) {
            updateBookmarks(bookmarkManager.getBookmarksFromFolder(null, true), false);
        }
        bookmarkAdapter = new BookmarkViewAdapter(getContext(), bookmarkManager.getAllBookmarks(true));
        listView.setAdapter(bookmarkAdapter);

    }

    /**
     * Same swap as the end of onResume; it needs the view to have been created, since listView is
     * used directly.
     */
    public void refreshAdapter() {
        bookmarkAdapter = new BookmarkViewAdapter(getContext(), bookmarkManager.getAllBookmarks(true));
        listView.setAdapter(bookmarkAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_bookmarks_new, container, false);
        instance = this;

        final ImageView searchButton = view.findViewById(R.id.back_arrow);

        // Returning false leaves the touch unconsumed, so the click listener below still fires
        // after the rotate animation starts on press.
        searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(
                            getActivity().getApplicationContext(),
                            R.anim.rotate_clockwise);
                    searchButton.startAnimation(animation);
                } else {
                    motionEvent.getAction();
                }
                return false;
            }
        });
        final EditText text = view.findViewById(R.id.et_searchs);

        // Uri.encode escapes the query, so typing "cat videos" sets the URL to
        // ...search?q=cat%20videos. The field is then cleared for the next search.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BrowserApp();
                BrowserApp.clickurl = "https://www.google.com/search?q=" + Uri.encode(text.getText().toString());
                startActivity(new Intent(getActivity(), MainActivity.class));
                text.setText("");

            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action is handled; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    new BrowserApp();
                    BrowserApp.clickurl = "https://www.google.com/search?q=" + Uri.encode(text.getText().toString());
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    text.setText("");
                    handled = true;
                }
                return handled;
            }
        });

        listView = view.findViewById(R.id.bookmarksContainer);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // Both the load and the callback run on the main thread, which both need because they
        // touch listView.
        loadBookmarks()
                .subscribeOn(Schedulers.main())
                .observeOn(Schedulers.main())
                .subscribe(new OnSubscribe<BookmarkViewAdapter>() {
                    @Override
                    public void onNext(@NonNull BookmarkViewAdapter item) {
                        updateAdapter(item);
                    }

                    // The argument is ignored; the field is set instead, and it holds the same
                    // adapter that loadBookmarks just emitted.
                    public void updateAdapter(BookmarkViewAdapter item) {

                        Log.e("Called to set Adapter", "yes");
                        listView.setAdapter(bookmarkAdapter);
                    }
                });


        return view;
    }

    /**
     * Registration here pairs with the unregister in onStop, so bus events reach this fragment
     * only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    /**
     * Stores the tapped URL and a "yes" restore marker in static BrowserApp fields, then starts
     * MainActivity.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the list of the adapter that the list view currently shows.
            HistoryItem item = ((BookmarkViewAdapter) parent.getAdapter()).bookmarks.get(position);
            Log.e("TITLE", item.getTitle() + "-" + item.getUrl());
            new BrowserApp();
            BrowserApp.clickurl = item.getUrl();
            new BrowserApp();
            BrowserApp.getrestore = "yes";
            getContext().startActivity(new Intent(getActivity(), MainActivity.class));
        }
    };

    /**
     * Refetches all bookmarks into the shared list and indexes it by position. This matches the
     * row only while the list view shows an adapter over all bookmarks, as set in onResume and
     * refreshAdapter.
     */
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            bookmarks = (bookmarkManager.getAllBookmarks(true));
            HistoryItem item = bookmarks.get(position);
            showBookmarkOptions(item);
            return true;
        }
    };

    /**
     * Refills the shared list in place, so an adapter already wrapping it sees the change through
     * notifyDataSetChanged. A new adapter is created only when the list view shows a different
     * adapter or the adapter wraps a different list object.
     */
    private void updateBookmarks(List<HistoryItem> newBookmarks, boolean fromFolder) {
        bookmarks.clear();
        bookmarks.addAll(newBookmarks);
        if (listView.getAdapter() != bookmarkAdapter || bookmarkAdapter.bookmarks != bookmarks) {
            bookmarkAdapter = new BookmarkViewAdapter(getContext(), bookmarks);
            listView.setAdapter(bookmarkAdapter);
        }
        bookmarkAdapter.notifyDataSetChanged();
    }

    /**
     * Folders get the folder dialog. For URLs, BrowserApp.from is set to "outside" and the dialog
     * gets the list view plus a fresh adapter over all bookmarks. That adapter is stored in the
     * field but not set on the list view here.
     */
    private void showBookmarkOptions(HistoryItem item) {
        if (item.isFolder()) {
            dialogBuilder.showBookmarkFolderLongPressedDialog(getActivity(), item);
        } else {
            new BrowserApp();
            BrowserApp.from = "outside";
            bookmarkAdapter = new BookmarkViewAdapter(getContext(), bookmarkManager.getAllBookmarks(true));
            dialogBuilder.showLongPressedDialogForBookmarkUrlfromoutside(getActivity(), item, listView, bookmarkAdapter);
        }
    }

    @Override
    public void navigateBack() {
        // At the root folder the drawer closes when a controller is set. Otherwise the root
        // bookmarks are reloaded and the saved scroll position is restored.
        if (bookmarkManager.isRootFolder()) {
            if (uiController != null) {
                uiController.closeBookmarksDrawer();
            }
        } else {
            updateBookmarks(bookmarkManager.getBookmarksFromFolder(null, true), true);
            listView.setSelection(scrollPosition);
        }
    }

    /**
     * Reloads whichever folder the manager reports as current, not the root folder.
     */
    @Override
    public void handleUpdatedUrl(String url) {
        String folderTitle = bookmarkManager.getCurrentFolder();
        updateBookmarks(bookmarkManager.getBookmarksFromFolder(folderTitle, true), false);
    }

    /**
     * Stores the page index under "ARG_PAGE" in a fresh Bundle, which also guarantees that
     * onCreate finds non-null arguments.
     */
    public static Fragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageIndex);
        NewBookmarksFragment new_bookmarks_fragment = new NewBookmarksFragment();
        new_bookmarks_fragment.setArguments(args);

        return new_bookmarks_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returning false leaves a long press on a view using this listener unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {

        return false;
    }

    /**
     * Shows only bookmark titles. getItem returns null and getItemId returns 0, so callers read
     * rows straight from the bookmarks field, as the click listener does.
     */
    public class BookmarkViewAdapter extends BaseAdapter {

        final Context context;
        /**
         * Package-visible so updateBookmarks can compare list identity and the click listener can
         * index it.
         */
        List<HistoryItem> bookmarks;

        public BookmarkViewAdapter(Context context, List<HistoryItem> bookmark) {
            this.context = context;
            this.bookmarks = bookmark;

            Log.e("Called NewBookmarkFragment", "yes called" + bookmarks.size());
        }

        @Override
        public int getCount() {
            return bookmarks.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            BookmarkViewHolder holder;
            HistoryItem web;
            // A new row is inflated only when there is no view to recycle, and its holder is kept
            // in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bookmarks_home, parent, false);
                holder = new BookmarkViewHolder();
                holder.titleView = convertView.findViewById(R.id.txtTitle);
                holder.iconView = convertView.findViewById(R.id.favicon);
                convertView.setTag(holder);
            } else {
                holder = (BookmarkViewHolder) convertView.getTag();
            }
            // Clears any pressed or selected drawable animation left over from the row's previous
            // use.
            ViewCompat.jumpDrawablesToCurrentState(convertView);
            web = bookmarks.get(position);

            holder.titleView.setText(bookmarks.get(position).getTitle());

            return convertView;
        }

        private class BookmarkViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }
}

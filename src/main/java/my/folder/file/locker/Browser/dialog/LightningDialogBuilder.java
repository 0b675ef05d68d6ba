/*
 * Each action works through the shared BookmarkManager and then asks the bookmarks page, reached
 * through NewBookmarksFragment.instance, to reload its list. Opening a bookmark hands its url to
 * MainActivity through BrowserApp.clickurl rather than through the Intent.
 */
package my.folder.file.locker.Browser.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.squareup.otto.Bus;

import my.folder.file.locker.Browser.activity.MainActivity;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Browser.bus.BookmarkEvents;
import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.database.HistoryItem;
import my.folder.file.locker.NonScrollListView;
import my.folder.file.locker.R;
import my.folder.file.locker.util.NewBookmarksFragment;

/**
 * The dialogs a long press on a bookmark or a bookmark folder opens: open, edit or delete the
 * bookmark; rename or delete the folder. Changes are saved through the BookmarkManager, and a
 * deleted bookmark is posted on the Bus as BookmarkEvents.Deleted.
 */
public class LightningDialogBuilder {

    /**
     * AppComponent supplies the same BookmarkManager and Bus to every builder, so changes made
     * here are seen by every other screen using them.
     */
    private final BookmarkManager bookmarkManager;
    private final Bus bus;

    public LightningDialogBuilder(BookmarkManager bookmarkManager, Bus bus) {
        this.bookmarkManager = bookmarkManager;
        this.bus = bus;
    }

    /**
     * Open, edit or delete the bookmark item, shown from the bookmarks page (NewBookmarksFragment)
     * whose list is refreshed after a change.
     */
    public void showLongPressedDialogForBookmarkUrlfromoutside(final Activity activity, final HistoryItem item,
                                                              NonScrollListView listView,
                                                              NewBookmarksFragment.BookmarkViewAdapter adapter) {
        // The order of this array sets the index in the click listener: 0 opens, 1 edits, and 2
        // deletes.
        String[] actions = {
                activity.getString(R.string.browser_open),
                activity.getString(R.string.browser_edit),
                activity.getString(R.string.delete)};
        new AlertDialog.Builder(activity)
                .setTitle(item.getTitle())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // MainActivity opens BrowserApp.clickurl in onCreate, so the url must
                            // be set before startActivity.
                            BrowserApp.clickurl = item.getUrl();
                            activity.startActivity(new Intent(activity, MainActivity.class));
                        } else if (which == 1) {
                            showEditBookmarkDialog(activity, item);
                        } else if (bookmarkManager.deleteBookmark(item)) {
                            bus.post(new BookmarkEvents.Deleted(item));
                            refreshBookmarksPage();
                        }
                    }
                })
                .show();
    }

    /** Rename or delete the folder (an item whose isFolder() is true; its title is the name). */
    public void showBookmarkFolderLongPressedDialog(final Activity activity, final HistoryItem folder) {
        // Index 0 renames the folder; any other index deletes it.
        String[] actions = {activity.getString(R.string.rename), activity.getString(R.string.delete)};
        new AlertDialog.Builder(activity)
                .setTitle(folder.getTitle())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showRenameFolderDialog(activity, folder);
                        } else {
                            // Deleting asks for confirmation first, because deleteFolder also
                            // drops every bookmark whose folder equals this title.
                            new AlertDialog.Builder(activity)
                                    .setTitle(folder.getTitle())
                                    .setMessage(R.string.browser_question_delete_folder)
                                    .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The result of deleteFolder is not checked, so the
                                            // page reloads even if the write failed.
                                            bookmarkManager.deleteFolder(folder.getTitle());
                                            refreshBookmarksPage();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                })
                .show();
    }

    private void showEditBookmarkDialog(Activity activity, final HistoryItem item) {
        // The fields are prefilled with the current values, so a field left untouched keeps its
        // value.
        View view = activity.getLayoutInflater().inflate(R.layout.browser_dialog_edit_bookmark, null);
        final EditText title = view.findViewById(R.id.bookmark_title);
        final EditText url = view.findViewById(R.id.bookmark_url);
        final EditText folder = view.findViewById(R.id.bookmark_folder);
        title.setText(item.getTitle());
        url.setText(item.getUrl());
        folder.setText(item.getFolder());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.browser_edit)
                .setView(view)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url and folder are trimmed, but the title is kept as typed.
                        // editBookmark finds the entry by the old item's url. It returns false
                        // when the new url is empty, or when it belongs to another bookmark: with
                        // a.com and b.com both saved, changing a.com to b.com is refused. The
                        // result is not checked, so the list reloads unchanged.
                        HistoryItem edited = new HistoryItem(url.getText().toString().trim(), title.getText().toString());
                        // An empty folder text moves the bookmark to the top level, because "" is
                        // the top-level folder.
                        edited.setFolder(folder.getText().toString().trim());
                        bookmarkManager.editBookmark(item, edited);
                        refreshBookmarksPage();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showRenameFolderDialog(Activity activity, final HistoryItem folder) {
        final EditText name = new EditText(activity);
        name.setSingleLine(true);
        name.setText(folder.getTitle());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rename)
                .setView(name)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = name.getText().toString().trim();
                        // A blank name such as "   " trims to "" and is skipped. renameFolder with
                        // "" would otherwise move the folder's bookmarks to the top level.
                        if (!newName.isEmpty()) {
                            // renameFolder only rewrites each bookmark's folder field, so giving
                            // the name of an existing folder merges the two folders.
                            bookmarkManager.renameFolder(folder.getTitle(), newName);
                            refreshBookmarksPage();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The bookmarks page lists the bookmarks anew, if its view exists. */
    private static void refreshBookmarksPage() {
        NewBookmarksFragment page = NewBookmarksFragment.instance;
        // getView is null before the page's view is created and after it is destroyed, so
        // refreshAdapter runs only while the page has a view.
        if (page != null && page.getView() != null) {
            page.refreshAdapter();
        }
    }
}

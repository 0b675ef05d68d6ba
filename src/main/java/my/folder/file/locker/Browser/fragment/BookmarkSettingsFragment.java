package my.folder.file.locker.Browser.fragment;

import android.preference.PreferenceFragment;

import my.folder.file.locker.Browser.database.BookmarkManager;

/**
 * The browser's bookmark settings page, with the member BookmarkSettingsFragment_MembersInjector
 * fills.
 */
public class BookmarkSettingsFragment extends PreferenceFragment {

    BookmarkManager mBookmarkManager;
}

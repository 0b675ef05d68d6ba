package my.folder.file.locker.Browser.fragment;

import android.support.v4.app.Fragment;

/**
 * The browser's bookmark page. The app shows its bookmarks in BrowserFragment and
 * NewBookmarksFragment, which take their keys and log tag from this class's name.
 */
public class BookmarksFragment extends Fragment {
}

package my.folder.file.locker.Browser.fragment;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import my.folder.file.locker.Browser.preference.PreferenceManager;

/**
 * The browser's tab list, with the members TabsFragment_MembersInjector fills.
 */
public class TabsFragment extends Fragment {

    Bus mBus;
    PreferenceManager mPreferences;
}

package my.folder.file.locker.Browser.fragment;

import android.preference.PreferenceFragment;

import my.folder.file.locker.Browser.preference.PreferenceManager;

/**
 * The browser's debug settings page, with the member DebugSettingsFragment_MembersInjector fills.
 */
public class DebugSettingsFragment extends PreferenceFragment {

    PreferenceManager mPreferenceManager;
}

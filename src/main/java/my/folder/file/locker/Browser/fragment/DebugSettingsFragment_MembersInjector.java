/*
 * Fills a DebugSettingsFragment's injectable fields by running the PreferenceFragment injector
 * first, then setting mPreferenceManager from its provider.
 */
package my.folder.file.locker.Browser.fragment;

import android.preference.PreferenceFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import my.folder.file.locker.Browser.preference.PreferenceManager;

public final class DebugSettingsFragment_MembersInjector
    implements MembersInjector<DebugSettingsFragment> {
  private final MembersInjector<PreferenceFragment> supertypeInjector;
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public DebugSettingsFragment_MembersInjector(
      MembersInjector<PreferenceFragment> supertypeInjector,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  @Override
  public void injectMembers(DebugSettingsFragment instance) {
    // The null check runs before either injection step, so a null argument leaves nothing partly
    // injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent members are injected before this class's own field is assigned.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so whether fragments share one PreferenceManager depends
    // on the provider.
    instance.mPreferenceManager = mPreferenceManagerProvider.get();
  }

  public static MembersInjector<DebugSettingsFragment> create(
      MembersInjector<PreferenceFragment> supertypeInjector,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new DebugSettingsFragment_MembersInjector(supertypeInjector, mPreferenceManagerProvider);
  }
}

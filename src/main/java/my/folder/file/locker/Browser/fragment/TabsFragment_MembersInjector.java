/*
 * Fills a TabsFragment's injected fields. Each injection first runs the injector for the Fragment
 * base type, then sets the event bus and preference manager from their providers. Providers are
 * queried on every call, so whether fragments share instances depends on the providers.
 */
package my.folder.file.locker.Browser.fragment;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import my.folder.file.locker.Browser.preference.PreferenceManager;

public final class TabsFragment_MembersInjector implements MembersInjector<TabsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;

  private final Provider<Bus> mBusProvider;

  private final Provider<PreferenceManager> mPreferencesProvider;

  public TabsFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<PreferenceManager> mPreferencesProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mBusProvider = mBusProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  @Override
  public void injectMembers(TabsFragment instance) {
    // Rejects null before any provider is queried, so nothing is fetched for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-type fields are filled before this fragment's own fields.
    supertypeInjector.injectMembers(instance);
    instance.mBus = mBusProvider.get();
    instance.mPreferences = mPreferencesProvider.get();
  }

  /**
   * Static factory equivalent to the constructor; it stores the three arguments without checking
   * them.
   */
  public static MembersInjector<TabsFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<PreferenceManager> mPreferencesProvider) {
    return new TabsFragment_MembersInjector(
        supertypeInjector, mBusProvider, mPreferencesProvider);
  }
}

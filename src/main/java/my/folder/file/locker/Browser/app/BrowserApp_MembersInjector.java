/*
 * Fills a BrowserApp's bus and preference-manager fields from their Providers, after the
 * Application-level injector has run on the same instance; create only wraps the three
 * collaborators for later injectMembers calls.
 */
package my.folder.file.locker.Browser.app;

import android.app.Application;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import my.folder.file.locker.Browser.preference.PreferenceManager;

public final class BrowserApp_MembersInjector implements MembersInjector<BrowserApp> {
  private final MembersInjector<Application> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public BrowserApp_MembersInjector(
      MembersInjector<Application> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mBusProvider = mBusProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  @Override
  public void injectMembers(BrowserApp instance) {
    // A null instance fails fast here, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so Application-level state is in place before this
    // class's own fields are assigned.
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider anew.
    instance.mBus = mBusProvider.get();
    instance.mPreferenceManager = mPreferenceManagerProvider.get();
  }

  public static MembersInjector<BrowserApp> create(
      MembersInjector<Application> supertypeInjector,
      Provider<Bus> mBusProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new BrowserApp_MembersInjector(supertypeInjector, mBusProvider, mPreferenceManagerProvider);
  }
}

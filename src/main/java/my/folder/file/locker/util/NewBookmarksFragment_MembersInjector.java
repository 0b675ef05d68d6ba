/*
 * Dagger members injector for NewBookmarksFragment. It keeps one provider per injected field.
 * injectMembers first runs the Fragment supertype injector, then assigns bookmarkManager, bus,
 * dialogBuilder and preferenceManager directly from their providers, which is why those fields are
 * package-private. create is a static factory around the constructor. Each provider's get() is
 * called on every injection, so the provider's binding decides whether fragments share instances.
 */
package my.folder.file.locker.util;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.dialog.LightningDialogBuilder;
import my.folder.file.locker.Browser.preference.PreferenceManager;

@SuppressWarnings("unchecked")
public final class NewBookmarksFragment_MembersInjector implements MembersInjector<NewBookmarksFragment> {
  private final MembersInjector<Fragment> fragmentInjector;
  private final Provider<BookmarkManager> bookmarkManagerProvider;
  private final Provider<Bus> busProvider;
  private final Provider<LightningDialogBuilder> dialogBuilderProvider;
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public NewBookmarksFragment_MembersInjector(MembersInjector<Fragment> fragmentInjector, Provider<BookmarkManager> bookmarkManagerProvider, Provider<Bus> busProvider, Provider<LightningDialogBuilder> dialogBuilderProvider, Provider<PreferenceManager> preferenceManagerProvider) {
    // The assert statements check only when assertions are enabled; otherwise a null provider is
    // stored and fails later inside injectMembers.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert bookmarkManagerProvider != null;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert dialogBuilderProvider != null;
    this.dialogBuilderProvider = dialogBuilderProvider;
    assert preferenceManagerProvider != null;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public void injectMembers(NewBookmarksFragment instance) {
    // A null target fails at once with a clear message instead of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's members are injected before this class's fields.
    fragmentInjector.injectMembers(instance);
    instance.bookmarkManager = bookmarkManagerProvider.get();
    instance.bus = busProvider.get();
    instance.dialogBuilder = dialogBuilderProvider.get();
    instance.preferenceManager = preferenceManagerProvider.get();
  }

  public static MembersInjector<NewBookmarksFragment> create(MembersInjector<Fragment> fragmentInjector, Provider<BookmarkManager> bookmarkManagerProvider, Provider<Bus> busProvider, Provider<LightningDialogBuilder> dialogBuilderProvider, Provider<PreferenceManager> preferenceManagerProvider) {  
      return new NewBookmarksFragment_MembersInjector(fragmentInjector, bookmarkManagerProvider, busProvider, dialogBuilderProvider, preferenceManagerProvider);
  }
}

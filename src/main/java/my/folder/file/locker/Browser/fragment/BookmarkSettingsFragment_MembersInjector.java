/*
 * Fills a BookmarkSettingsFragment's injectable state by running the PreferenceFragment injector
 * first, then setting its bookmark manager field from a provider on each call.
 */
package my.folder.file.locker.Browser.fragment;

import android.preference.PreferenceFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import my.folder.file.locker.Browser.database.BookmarkManager;

public final class BookmarkSettingsFragment_MembersInjector
    implements MembersInjector<BookmarkSettingsFragment> {
  private final MembersInjector<PreferenceFragment> supertypeInjector;
  private final Provider<BookmarkManager> mBookmarkManagerProvider;

  public BookmarkSettingsFragment_MembersInjector(
      MembersInjector<PreferenceFragment> supertypeInjector,
      Provider<BookmarkManager> mBookmarkManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mBookmarkManagerProvider = mBookmarkManagerProvider;
  }

  @Override
  public void injectMembers(BookmarkSettingsFragment instance) {
    // A null instance fails fast with a NullPointerException before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass field, so supertype state is in place
    // first.
    supertypeInjector.injectMembers(instance);
    instance.mBookmarkManager = mBookmarkManagerProvider.get();
  }

  /**
   * Factory that only wraps the two arguments; nothing is injected until injectMembers is called.
   */
  public static MembersInjector<BookmarkSettingsFragment> create(
      MembersInjector<PreferenceFragment> supertypeInjector,
      Provider<BookmarkManager> mBookmarkManagerProvider) {
    return new BookmarkSettingsFragment_MembersInjector(supertypeInjector, mBookmarkManagerProvider);
  }
}

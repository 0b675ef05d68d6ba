/*
 * BrowserApp builds one of these in onCreate with itself as the context, and the BookmarkManager
 * and PreferenceManager providers keep that context. The constructor only wraps the providers and
 * hands them to three members injectors, so nothing is built until an injector first asks for it.
 * Each inject method passes its target to the matching injector.
 */
package my.folder.file.locker.Browser.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.dialog.LightningDialogBuilder;
import my.folder.file.locker.Browser.preference.PreferenceManager;
import my.folder.file.locker.BrowserFragment;
import my.folder.file.locker.BrowserFragment_MembersInjector;
import my.folder.file.locker.util.NewBookmarksFragment;
import my.folder.file.locker.util.NewBookmarksFragment_MembersInjector;

/**
 * The app's object graph, in the form Dagger 2 generates it, kept by hand (annotation processing
 * is off). One Bus, one BookmarkManager and one PreferenceManager serve the whole app; each
 * injection gets a new LightningDialogBuilder over them. The targets are filled through their
 * *_MembersInjector classes.
 */
public final class AppComponent {

    private final MembersInjector<BrowserApp> browserAppMembersInjector;
    private final MembersInjector<BrowserFragment> browserFragmentMembersInjector;
    private final MembersInjector<NewBookmarksFragment> newBookmarksFragmentMembersInjector;

    AppComponent(final Context context) {
        // DoubleCheck.provider caches whatever the first get() returns, so every injector and
        // dialog builder receives this one Bus.
        final Provider<Bus> busProvider = DoubleCheck.provider(new Provider<Bus>() {
            @Override
            public Bus get() {
                return new Bus();
            }
        });
        // This is cached the same way, so both fragments and every LightningDialogBuilder share
        // one BookmarkManager. It is final because the dialog-builder provider below captures it.
        final Provider<BookmarkManager> bookmarkManagerProvider = DoubleCheck.provider(new Provider<BookmarkManager>() {
            @Override
            public BookmarkManager get() {
                return new BookmarkManager(context);
            }
        });
        Provider<PreferenceManager> preferenceManagerProvider = DoubleCheck.provider(new Provider<PreferenceManager>() {
            @Override
            public PreferenceManager get() {
                return new PreferenceManager(context);
            }
        });
        // This provider is left unwrapped, so each get() makes a new builder. Its arguments come
        // from the cached providers, so every builder still writes through the same
        // BookmarkManager and posts on the same Bus.
        Provider<LightningDialogBuilder> dialogBuilderProvider = new Provider<LightningDialogBuilder>() {
            @Override
            public LightningDialogBuilder get() {
                return new LightningDialogBuilder(bookmarkManagerProvider.get(), busProvider.get());
            }
        };
        // The noOp injector for Application means only BrowserApp's own fields are filled, and
        // nothing in its superclass is injected.
        browserAppMembersInjector = BrowserApp_MembersInjector.create(
                MembersInjectors.<Application>noOp(), busProvider, preferenceManagerProvider);
        // The two fragment injectors get the same four providers. Their order has to match the
        // parameter order of each create method.
        browserFragmentMembersInjector = BrowserFragment_MembersInjector.create(
                MembersInjectors.<Fragment>noOp(), bookmarkManagerProvider, busProvider, dialogBuilderProvider,
                preferenceManagerProvider);
        newBookmarksFragmentMembersInjector = NewBookmarksFragment_MembersInjector.create(
                MembersInjectors.<Fragment>noOp(), bookmarkManagerProvider, busProvider, dialogBuilderProvider,
                preferenceManagerProvider);
    }

    /**
     * This is called from BrowserApp.onCreate right after the component is built.
     */
    public void inject(BrowserApp app) {
        browserAppMembersInjector.injectMembers(app);
    }

    public void inject(BrowserFragment fragment) {
        browserFragmentMembersInjector.injectMembers(fragment);
    }

    public void inject(NewBookmarksFragment fragment) {
        newBookmarksFragmentMembersInjector.injectMembers(fragment);
    }
}

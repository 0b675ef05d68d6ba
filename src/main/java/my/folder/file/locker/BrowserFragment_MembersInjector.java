/*
 * Fills the injectable fields of a BrowserFragment. A caller builds the injector through create,
 * passing a Fragment injector and four providers. injectMembers runs the Fragment injector on the
 * instance first. It then assigns bookmarkManager, bus, dialogBuilder and preferenceManager, each
 * from one get() on its own provider, so every call pulls new values from the providers.
 */
package my.folder.file.locker;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.dialog.LightningDialogBuilder;
import my.folder.file.locker.Browser.preference.PreferenceManager;

public final class BrowserFragment_MembersInjector implements MembersInjector<BrowserFragment> {
    /**
     * The static block sets this to true, so each null guard in the constructor short-circuits
     * before its check and never throws.
     */
    private static final boolean $assertionsDisabled;
    private final Provider<BookmarkManager> bookmarkManagerProvider;
    private final Provider<Bus> busProvider;
    private final MembersInjector<Fragment> fragmentInjector;
    private final Provider<LightningDialogBuilder> lightningDialogBuilderProvider;
    private final Provider<PreferenceManager> preferenceManagerProvider;

    /**
     * Keeps the Fragment injector and the four providers without calling them; no value is
     * obtained until injectMembers runs.
     */
    public BrowserFragment_MembersInjector(MembersInjector<Fragment> fragmentInjector, Provider<BookmarkManager> bookmarkManagerProvider, Provider<Bus> busProvider, Provider<LightningDialogBuilder> lightningDialogBuilderProvider, Provider<PreferenceManager> preferenceManagerProvider) {
        if (!$assertionsDisabled && fragmentInjector == null) {
            throw new AssertionError();
        }
        this.fragmentInjector = fragmentInjector;
        if (!$assertionsDisabled && bookmarkManagerProvider == null) {
            throw new AssertionError();
        }
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        if (!$assertionsDisabled && busProvider == null) {
            throw new AssertionError();
        }
        this.busProvider = busProvider;
        if (!$assertionsDisabled && lightningDialogBuilderProvider == null) {
            throw new AssertionError();
        }
        this.lightningDialogBuilderProvider = lightningDialogBuilderProvider;
        if (!$assertionsDisabled && preferenceManagerProvider == null) {
            throw new AssertionError();
        }
        this.preferenceManagerProvider = preferenceManagerProvider;
    }

    /**
     * Used in place of the constructor; it only forwards the arguments in the same order.
     */
    public static MembersInjector<BrowserFragment> create(MembersInjector<Fragment> fragmentInjector, Provider<BookmarkManager> bookmarkManagerProvider, Provider<Bus> busProvider, Provider<LightningDialogBuilder> lightningDialogBuilderProvider, Provider<PreferenceManager> preferenceManagerProvider) {
        return new BrowserFragment_MembersInjector(fragmentInjector, bookmarkManagerProvider, busProvider, lightningDialogBuilderProvider, preferenceManagerProvider);
    }

    @Override
    public void injectMembers(BrowserFragment instance) {
        // A null target is rejected before any provider is asked for a value.
        if (instance == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        // Superclass members go first, so the Fragment part of the instance is filled before the
        // four BrowserFragment fields below.
        this.fragmentInjector.injectMembers(instance);
        instance.bookmarkManager = this.bookmarkManagerProvider.get();
        instance.bus = this.busProvider.get();
        instance.dialogBuilder = this.lightningDialogBuilderProvider.get();
        instance.preferenceManager = this.preferenceManagerProvider.get();
    }

    static {
        $assertionsDisabled = true;
    }
}

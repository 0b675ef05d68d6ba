/*
 * Gives a PreferenceActivity the AppCompat toolbar, menu inflater, content view handling and night
 * mode. It does this by passing lifecycle steps and view calls to one AppCompatDelegate created on
 * first use. Before the delegate's onCreate, and again before recreate, the app's theme style
 * setting is mapped to a default night mode. That mode is then copied to the delegate as its local
 * mode. setTheme records the theme id so onCreate can apply it again after the delegate's
 * day/night step.
 */
package my.folder.file.locker.util;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import my.folder.file.locker.ThemeActivity;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
  private AppCompatDelegate delegate;
  private int themeResId = 0;

  /**
   * Order matters here. Night mode is set and the view factory installed before the delegate's and
   * the superclass's onCreate, so views inflated afterwards go through AppCompat.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    System.out.println("appcom");
    applyNightMode(getDelegate());
    getDelegate().installViewFactory();
    getDelegate().onCreate(savedInstanceState);
    // The field is read directly because getDelegate has already created it. The theme is
    // re-applied only when applyDayNight returns true and setTheme has recorded an id. On API 23
    // and up this goes through onApplyThemeResource with first set to false; below that it goes
    // through setTheme.
    if ((delegate.applyDayNight()) && (themeResId != 0)) {
      if (Build.VERSION.SDK_INT >= 23) {
        this.onApplyThemeResource(getTheme(), this.themeResId, false);
      }
      else { setTheme(this.themeResId); }
    }
    super.onCreate(savedInstanceState);

  }

  @Override public void setTheme(int resid) {
    super.setTheme(resid);
    // The id is recorded after super.setTheme so onCreate can re-apply the same theme.
    this.themeResId = resid;
  }
  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getDelegate().onPostCreate(savedInstanceState);
  }

  /**
   * Returns the {@link ActionBar} to use with this Activity.
   */
  public ActionBar getSupportActionBar() {
    return getDelegate().getSupportActionBar();
  }

  public void setSupportActionBar(Toolbar toolbar) {
    getDelegate().setSupportActionBar(toolbar);
  }

  @Override public MenuInflater getMenuInflater() {
    return getDelegate().getMenuInflater();
  }

  @Override public void setContentView(int layoutResID) {
    getDelegate().setContentView(layoutResID);
  }

  @Override public void setContentView(View view) {
    getDelegate().setContentView(view);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
  }

  @Override public void addContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().addContentView(view, params);
  }

  @Override protected void onPostResume() {
    super.onPostResume();
    getDelegate().onPostResume();
  }

  @Override protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    getDelegate().setTitle(title);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().onConfigurationChanged(newConfig);
  }

  @Override protected void onStop() {
    super.onStop();
    getDelegate().onStop();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    getDelegate().onDestroy();
  }

  @Override public void invalidateOptionsMenu() {
    getDelegate().invalidateOptionsMenu();
  }

  /**
   * @return The {@link AppCompatDelegate} being used by this Activity.
   */
  public AppCompatDelegate getDelegate() {
    // The delegate is created lazily on the first call and reused for the activity's life. Passing
    // null gives it no AppCompatCallback.
    if (delegate == null) {
      delegate = AppCompatDelegate.create(this, null);
    }
    return delegate;
  }
  @Override public void recreate() {
    // Night mode is recomputed before recreate so the new instance picks up a changed theme
    // setting.
    applyNightMode(getDelegate());
    super.recreate();
  }

  public static void applyNightMode(AppCompatDelegate delegate) {
    // The setting is parsed as a numeric string, and Integer.valueOf throws NumberFormatException
    // if it is not one. For example, setting "2" falls to the else branch and passes mode 1.
    int nightMode = Integer.valueOf(ThemeActivity.getThemeStyle());
    System.out.println("nightmode--"+nightMode);
    // Theme setting 0 follows the time of day, 1 forces night, anything else forces day
    if (nightMode == 0){
      AppCompatDelegate.setDefaultNightMode(0);
    }
    else  if (nightMode == 1){

      AppCompatDelegate.setDefaultNightMode(2);
    }
    else {
      AppCompatDelegate.setDefaultNightMode(1);
    }

    // The local mode is the mapped mode just set, so it never overrides it.
    delegate.setLocalNightMode(AppCompatDelegate.getDefaultNightMode());
  }
}

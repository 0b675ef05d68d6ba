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

/**
 * PreferenceActivity that routes content views, menus, the action bar and lifecycle events through
 * an AppCompatDelegate.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
  private AppCompatDelegate delegate;
  private int themeResId = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    System.out.println("appcom");
    // Night mode is applied before super.onCreate so it is in place before the activity is
    // created.
    applyNightMode(getDelegate());
    getDelegate().i();
    getDelegate().a(savedInstanceState);
    // Reads the field directly, which relies on getDelegate() above having created it. themeResId
    // is nonzero only after setTheme ran on this instance.
    if ((delegate.j()) && (themeResId != 0)) {
      if (Build.VERSION.SDK_INT >= 23) {
        this.onApplyThemeResource(getTheme(), this.themeResId, false);
      }
      else { setTheme(this.themeResId); }
    }
    super.onCreate(savedInstanceState);

  }

  @Override public void setTheme(int resid) {
    super.setTheme(resid);
    // Remembered so onCreate can apply the same theme again.
    this.themeResId = resid;
  }
  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getDelegate().b(savedInstanceState);
  }

  /**
   * Returns the {@link ActionBar} to use with this Activity.
   */
  public ActionBar getSupportActionBar() {
    return getDelegate().a();
  }

  public void setSupportActionBar(Toolbar toolbar) {
    getDelegate().a(toolbar);
  }

  @Override public MenuInflater getMenuInflater() {
    return getDelegate().b();
  }

  @Override public void setContentView(int layoutResID) {
    getDelegate().b(layoutResID);
  }

  @Override public void setContentView(View view) {
    getDelegate().a(view);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().a(view, params);
  }

  @Override public void addContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().b(view, params);
  }

  @Override protected void onPostResume() {
    super.onPostResume();
    getDelegate().e();
  }

  @Override protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    getDelegate().a(title);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().a(newConfig);
  }

  @Override protected void onStop() {
    super.onStop();
    getDelegate().d();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    getDelegate().g();
  }

  @Override public void invalidateOptionsMenu() {
    // Goes only to the delegate; super.invalidateOptionsMenu is not called.
    getDelegate().f();
  }

  /**
   * @return The {@link AppCompatDelegate} being used by this Activity.
   */
  public AppCompatDelegate getDelegate() {
    // Created lazily on first use and then reused for the activity's lifetime.
    if (delegate == null) {
      delegate = AppCompatDelegate.a(this, null);
    }
    return delegate;
  }
  @Override public void recreate() {
    // Applied again before recreating so a changed theme setting reaches the new instance.
    applyNightMode(getDelegate());
    super.recreate();
  }

  public static void applyNightMode(AppCompatDelegate delegate) {
    int nightMode = Integer.valueOf(ThemeActivity.getThemeStyle());
    System.out.println("nightmode--"+nightMode);
    // Theme setting 0 follows the time of day, 1 forces night, anything else forces day
    if (nightMode == 0){
      AppCompatDelegate.e(0);
    }
    else  if (nightMode == 1){

      AppCompatDelegate.e(2);
    }
    else {
      AppCompatDelegate.e(1);
    }

    // Receives the raw setting value, not the mapped mode.
    delegate.d(nightMode);
  }
}

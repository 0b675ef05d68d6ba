package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import my.folder.file.locker.MyGlideApp;

/**
 * The app's Glide module as Glide 4.8's annotation processor would generate it (processing is off
 * in this build, so it is written by hand). Glide looks this class up by name on first use; it
 * hands in MyGlideApp's settings and makes Glide build GlideRequests managers, so that
 * GlideApp.with(...) returns GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MyGlideApp appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new MyGlideApp();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}

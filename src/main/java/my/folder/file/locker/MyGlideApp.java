package my.folder.file.locker;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty AppGlideModule subclass. Glide's annotation processor uses it to generate the app's Glide
 * API.
 */
public class MyGlideApp extends AppGlideModule {
}

package my.folder.file.locker;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty AppGlideModule subclass, the app's Glide module. Annotation processing is off in this
 * build, so com.bumptech.glide.GeneratedAppGlideModuleImpl (written by hand, as the processor
 * would) registers it and the GlideRequests factory.
 */
@GlideModule
public class MyGlideApp extends AppGlideModule {
}

/*
 * Gives Glide's request manager for a context, cast to this package's GlideRequests type.
 */
package my.folder.file.locker;

import android.content.Context;

import com.bumptech.glide.Glide;

final public class GlideApp {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}

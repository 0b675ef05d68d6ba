package my.folder.file.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestManager} that uses {@link GlideRequest} as the
 * {@link com.bumptech.glide.RequestBuilder} and {@link GlideOptions} as its request options.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Options that are not GlideOptions yet are wrapped in GlideOptions.
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Wrapping means every stored option is a GlideOptions, which keeps the GlideOptions casts
        // valid. The wrapped copy is built from a fresh GlideOptions.
        if (requestOptions instanceof GlideOptions){
            super.setRequestOptions(requestOptions);
        }else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    /**
     * Provides a typed subclass of {@link com.bumptech.glide.RequestBuilder}.
     *
     * @param <ResourceType> The type of resource that will be loaded.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Passing this manager ties each request to it. Because every typed request is built here,
        // the GlideRequest constructor can stay package-private.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }


    /**
     * @see RequestManager#asBitmap()
     */
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * @see RequestManager#asDrawable()
     */
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }
}

/*
 * Narrows the builder and load methods of RequestBuilder to return GlideRequest, so chained calls
 * on requests made by GlideRequests keep this type. Each override delegates to the superclass and
 * casts the result.
 */
package my.folder.file.locker;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link com.bumptech.glide.RequestBuilder} whose builder methods return {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource this request will load async into transcodeClass.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Package-private; GlideRequests.as creates instances and passes the class of resource the
     * request decodes to.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> s, Context context) {
        super(glide, requestManager, s, context);
    }

    /**
     * @see RequestBuilder#apply(RequestOptions)
     */
    @Override
    public GlideRequest<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // super.clone copies this object, so the result keeps the GlideRequest runtime type that
        // the cast needs.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * @see RequestBuilder#transition(TransitionOptions)
     */
    @Override
    public GlideRequest<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }
    /**
     * @see RequestBuilder#load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(Object requestobj) {
        // Accepts any model type Glide has a registered loader for, such as a file, a path string
        // or a URI.
        return (GlideRequest<TranscodeType>) super.load(requestobj);
    }

    /**
     * @see RequestBuilder#load(Integer)
     */
    @Override
    public GlideRequest<TranscodeType> load(Integer requestobj) {
        return (GlideRequest<TranscodeType>) super.load(requestobj);
    }

    /**
     * @see RequestBuilder#load(byte[])
     */
    @Override
    public GlideRequest<TranscodeType> load(byte[] requestobj) {
        // Loads from encoded image bytes already held in memory.
        return (GlideRequest<TranscodeType>) super.load(requestobj);
    }
}

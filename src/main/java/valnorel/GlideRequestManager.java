/*
 * Narrows Glide's RequestManager so every request it hands out is typed as a GlideRequestBuilder,
 * and callers can chain that builder's methods without casting. The as(Class) override is where
 * builders are constructed. The superclass's asBitmap, asGif, asDrawable, load, downloadOnly,
 * download and asFile all start from it, which is why the downcasts in the other methods hold.
 * setRequestOptions wraps plain RequestOptions in GlideRequestOptions, so the stored defaults
 * share that subclass type.
 */
package valnorel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Each builder gets this manager's Glide instance and context, and this manager as its
        // owner, so requests it builds are tracked against this manager's lifecycle.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * The covariant returns keep chained calls typed as this class; the cast holds because the
     * superclass returns this from these methods.
     */
    @Override
    public synchronized GlideRequestManager applyDefaultRequestOptions(RequestOptions options) {
        return (GlideRequestManager) super.applyDefaultRequestOptions(options);
    }

    @Override
    public synchronized GlideRequestManager setDefaultRequestOptions(RequestOptions options) {
        return (GlideRequestManager) super.setDefaultRequestOptions(options);
    }

    @Override
    public GlideRequestManager addDefaultRequestListener(RequestListener<Object> listener) {
        return (GlideRequestManager) super.addDefaultRequestListener(listener);
    }

    /**
     * Same as {@link #asBitmap()}, typed as a {@link GlideRequestBuilder}.
     *
     * @see #asBitmap()
     */
    public GlideRequestBuilder<Bitmap> asBitmapBuilder() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * Same as {@link #asGif()}, typed as a {@link GlideRequestBuilder}.
     *
     * @see #asGif()
     */
    public GlideRequestBuilder<GifDrawable> asGifBuilder() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    /**
     * Same as {@link #asDrawable()}, typed as a {@link GlideRequestBuilder}.
     *
     * @see #asDrawable()
     */
    public GlideRequestBuilder<Drawable> asDrawableBuilder() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Each load overload delegates to the superclass, which starts from asDrawable() and so from
     * as(Drawable.class); the result is a GlideRequestBuilder of Drawable whatever the model type.
     */
    @Override
    public GlideRequestBuilder<Drawable> load(Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    /**
     * Marked deprecated to match the superclass method it overrides.
     */
    @Deprecated
    @Override
    public GlideRequestBuilder<Drawable> load(URL url) {
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(byte[] model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Same as {@link #downloadOnly()}, typed as a {@link GlideRequestBuilder}.
     *
     * @see #downloadOnly()
     */
    public GlideRequestBuilder<File> downloadOnlyBuilder() {
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }

    /**
     * Same as {@link #download(Object)}, typed as a {@link GlideRequestBuilder}.
     *
     * @see #download(Object)
     */
    public GlideRequestBuilder<File> downloadFile(Object model) {
        // download(model) starts from downloadOnly() and then loads the given model, so the
        // request resolves to the File Glide downloads for that model.
        return (GlideRequestBuilder<File>) super.download(model);
    }

    /**
     * Same as {@link #asFile()}, typed as a {@link GlideRequestBuilder}.
     *
     * @see #asFile()
     */
    public GlideRequestBuilder<File> asFileBuilder() {
        return (GlideRequestBuilder<File>) super.asFile();
    }

    @Override
    public void setRequestOptions(RequestOptions toSet) {
        // The superclass stores its default options through this method; an instance that is
        // already a GlideRequestOptions is passed on as it is.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Any other RequestOptions has its settings copied onto a new GlideRequestOptions, so
            // both branches hand the superclass that subclass type.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}

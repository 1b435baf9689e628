package valnorel;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads contact photos with Glide. Until initialize runs (contacts permission held), photos
 * given by id are not looked up and the default image is shown.
 */
class ImageManagerImpl extends ImageManager {

    private final Context context;
    private volatile boolean contactsReadable = false;

    ImageManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void initialize() {
        contactsReadable = true;
    }

    /**
     * A null uri or a "defaultimage" uri shows the default image; the latter takes its options
     * from the uri's query.
     */
    @Override
    public void load(final ImageView view, final Uri uri, final int requestedDimension,
                     boolean isCircular, final ImageOptions options, ImageLoader defaultImageLoader) {
        if (uri == null) {
            Glide.with(context).clear(view);
            defaultImageLoader.load(view, requestedDimension, options);
            return;
        }
        if (isDefaultScheme(uri)) {
            Glide.with(context).clear(view);
            ImageOptions uriOptions = optionsFromUri(uri);
            uriOptions.circular = isCircular;
            defaultImageLoader.load(view, requestedDimension, uriOptions);
            return;
        }
        into(Glide.with(context).load(stripFragment(uri)), view, requestedDimension, isCircular, options);
    }

    /**
     * photoId is a row id of the contacts data table; 0 means the contact has no photo.
     */
    @Override
    public void load(final ImageView view, final long photoId, boolean isCircular,
                     final ImageOptions options, ImageLoader defaultImageLoader) {
        byte[] photo = photoId == 0 || !contactsReadable ? null : readPhoto(photoId);
        if (photo == null) {
            Glide.with(context).clear(view);
            defaultImageLoader.load(view, -1, options);
            return;
        }
        into(Glide.with(context).load(photo), view, -1, isCircular, options);
    }

    private void into(RequestBuilder<Drawable> request, ImageView view, int requestedDimension,
                      boolean isCircular, ImageOptions options) {
        Drawable fallback = DefaultLoader.createDrawable(view.getContext(), options);
        RequestOptions requestOptions = new RequestOptions().placeholder(fallback).error(fallback);
        if (requestedDimension > 0) {
            requestOptions = requestOptions.override(requestedDimension);
        }
        if (isCircular) {
            requestOptions = requestOptions.circleCrop();
        }
        request.apply(requestOptions).into(view);
    }

    private byte[] readPhoto(long photoId) {
        Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(dataUri,
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void cancel(final View view) {
        if (view instanceof ImageView) {
            Glide.with(context).clear(view);
        }
    }

    @Override
    public void pause() {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resume() {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void clearCache() {
        Glide.get(context).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Glide.get(context).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        Glide.get(context).clearMemory();
    }
}

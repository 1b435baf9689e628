package valnorel;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.we.kall.R;

/**
 * A process-wide singleton obtained through getInstance. The memory and configuration callbacks do
 * nothing unless a subclass overrides them.
 */
public abstract class ImageManager implements ComponentCallbacks2 {

    private static ImageManager instance;

    /**
     * Loads the image for the given contact ID with the default loader.
     *
     * @param view destination image view
     * @param id contact ID to load the image of
     * @param isCircular whether the image is drawn as a circle
     * @param options drawing options
     */
    public final void load(final ImageView view, final long id, boolean isCircular,
                           final ImageOptions options) {
        load(view, id, isCircular, options, defaultLoader);
    }

    /**
     * Loads the image for the given URI with the default loader.
     *
     * @param view destination image view
     * @param id URI to load the image from
     * @param requestedDimension desired dimension of the image
     * @param isCircular whether the image is drawn as a circle
     * @param options drawing options
     */
    public final void load(final ImageView view, final Uri id,
                           final int requestedDimension, boolean isCircular,
                           final ImageOptions options) {
        load(view, id, requestedDimension, isCircular, options, defaultLoader);
    }

    /**
     * Loads the image for the given URI with the default loader and a dimension of -1.
     *
     * @param view destination image view
     * @param uri URI to use to load the image
     * @param isCircular whether the image is drawn as a circle
     * @param options drawing options
     */
    public final void load(final ImageView view, final Uri uri, boolean isCircular,
                           final ImageOptions options) {
        load(view, uri, -1, isCircular, options, defaultLoader);
    }

    /**
     * Loads the image for the given URI.
     *
     * @param view destination image view
     * @param uri URI to load the image from
     * @param requestedDimension desired dimension of the image, or -1
     * @param isCircular whether the image is drawn as a circle
     * @param options drawing options
     * @param defaultImageLoader loader for the default image
     */
    public abstract void load(final ImageView view, final Uri uri, final int requestedDimension,
                              boolean isCircular, final ImageOptions options, ImageLoader
                              defaultImageLoader);

    /**
     * Loads the image for the given contact ID.
     *
     * @param view destination image view
     * @param id contact ID to load the image from
     * @param isCircular whether the image is drawn as a circle
     * @param options drawing options
     * @param defaultImageLoader loader for the default image
     */
    public abstract void load(final ImageView view, final long id, boolean isCircular,
                              final ImageOptions options, ImageLoader defaultImageLoader);

    /**
     * Cancels any pending load.
     *
     * @param view the ImageView to cancel.
     */
    public abstract void cancel(final View view);

    public abstract void pause();

    public abstract void resume();

    public abstract void clearCache();

    @Override
    public void onTrimMemory(int level) {
        // No-op
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // No-op
    }

    @Override
    public void onLowMemory() {
        // No-op
    }

    /**
     * Its scheme is the one isDefaultScheme checks for.
     */
    private static final Uri defaultUri = Uri.parse("defaultimage://");

    /**
     * Not final, so reassigning it changes the loader used by every overload that takes no loader.
     */
    public static ImageLoader defaultLoader = new DefaultLoader();
    public static final ImageLoader placeholderLoader = new PlaceholderLoader();

    static class PlaceholderLoader extends ImageLoader {

        /**
         * Built on first use from that view's context, then shared by every view the placeholder
         * is applied to.
         */
        private static Drawable drawable;

        private PlaceholderLoader() {}

        @Override
        public void load(final ImageView view, final int requestedSize, final ImageOptions options) {
            if (drawable == null) {
                final Context context = view.getContext();
                drawable = new ColorDrawable(context.getResources().getColor(R.color.image_placeholder));
            }
            view.setImageDrawable(drawable);
        }
    }

    static class DefaultLoader extends ImageLoader {

        private DefaultLoader() {}

        @Override
        public void load(final ImageView view, final int requestedSize, final ImageOptions options) {
            view.setImageDrawable(createDrawable(view.getContext(), options));
        }

        public static Drawable createDrawable(final Context context, final ImageOptions options) {
            final LetterTileDrawable drawable = new LetterTileDrawable(context);
            // With null options, the tile keeps LetterTileDrawable's own defaults.
            if (options != null) {
                // With no identifier, the display name goes in the identifier position and the
                // first argument is null.
                if (TextUtils.isEmpty(options.identifier)) {
                    drawable.setLetterAndIdentifier(null, options.displayName);
                } else {
                    drawable.setLetterAndIdentifier(options.displayName, options.identifier);
                }
                drawable.setContactType(options.contactType);
                drawable.setScale(options.scale);
                drawable.setOffset(options.offset);
                drawable.setCircular(options.circular);
            }
            return drawable;
        }
    }

    protected boolean isDefaultScheme(Uri uri) {
        // A URI without a scheme gives false. A null URI throws.
        return "defaultimage".equals(uri.getScheme());
    }
    /**
     * Strips out the fragment portion of a Uri.
     */
    public static Uri stripFragment(Uri uri) {
        // A null or empty fragment returns the same Uri. Otherwise a rebuilt copy without the
        // fragment is returned.
        if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
            Uri.Builder b = uri.buildUpon();
            b.encodedFragment(null);
            uri = b.build();
        }
        return uri;
    }

    /**
     * Checks whether the encoded fragment of the uri is "2".
     *
     * @param fragment uri to inspect
     * @return true if the fragment is "2", false otherwise or if the uri is null
     */
    public static boolean hasFragmentTwo(Uri fragment) {
        if (fragment == null) {
            return false;
        }

        final String fragmentString = fragment.getEncodedFragment();
        // Only the exact text "2" matches, so "02" or " 2" give false.
        return !TextUtils.isEmpty(fragmentString) &&
                fragmentString.equals(String.valueOf(2));
    }

    /**
     * Returns the default instance of ImageManager.
     */
    public static ImageManager getInstance(final Context context) {
        // Only the first call creates the instance. Later calls return it whatever context they
        // pass.
        if (instance == null) {
            // The application context is kept so the singleton holds no Activity. Registering on
            // it routes memory callbacks here.
            final Context appContext = context.getApplicationContext();
            instance = create(appContext);
            appContext.registerComponentCallbacks(instance);
            // initialize runs only if contacts permission is held at first creation. A later grant
            // does not trigger it from here.
            if (PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
                instance.initialize();
            }
        }
        return instance;
    }

    public abstract void initialize();

    /**
     * Every call builds a new ImageManagerImpl. The lock covers only this call, not getInstance.
     */
    public static synchronized ImageManager create(Context context) {
        return new ImageManagerImpl(context);
    }

    /**
     * Builds image options from the query parameters of the uri. Values that fail to parse
     * leave the remaining options at their defaults.
     */
    protected static ImageOptions optionsFromUri(Uri uri) {
        final ImageOptions options = new ImageOptions(uri.getQueryParameter("display_name"),
                uri.getQueryParameter("identifier"), false);
        // Fields are parsed in order. The first NumberFormatException skips the rest, so a bad
        // "scale" leaves offset and is_circular at defaults even when present. Boolean.valueOf
        // never throws; only "true" in any case gives true.
        try {
            final String contactType = uri.getQueryParameter("contact_type");
            if (!TextUtils.isEmpty(contactType)) {
                options.contactType = Integer.valueOf(contactType);
            }
            final String scale = uri.getQueryParameter("scale");
            if (!TextUtils.isEmpty(scale)) {
                options.scale = Float.valueOf(scale);
            }
            final String offset = uri.getQueryParameter("offset");
            if (!TextUtils.isEmpty(offset)) {
                options.offset = Float.valueOf(offset);
            }
            final String circular = uri.getQueryParameter("is_circular");
            if (!TextUtils.isEmpty(circular)) {
                options.circular = Boolean.valueOf(circular);
            }
        } catch (NumberFormatException e) {
            // Keep the values parsed so far.
        }
        return options;
    }

    public static class ImageOptions {

        public String displayName;
        public String identifier;
        /**
         * Defaults: contact type 1, no offset, scale 1, square.
         */
        public int contactType = 1;
        public boolean circular = false;

        /** {@link LetterTileDrawable#setOffset(float)} **/
        public float offset = 0;
        public float scale = 1;

        /**
         * These shared instances have public mutable fields, so changing one affects every caller
         * using it. CONTACT_CIRCLE and SQUARE use contact type 2; CIRCLE and DEFAULT use 1.
         */
        public static ImageOptions CONTACT_CIRCLE = new ImageOptions(null, null,
                2, true);

        public static ImageOptions CIRCLE = new ImageOptions(null, null, true);

        public static ImageOptions SQUARE =  new ImageOptions(null, null,
                2, false);

        public static ImageOptions DEFAULT = new ImageOptions();

        /**
         * Uses the default values for all fields.
         */
        public ImageOptions() {
        }

        /**
         * Use for square or circular images.
         */
        public ImageOptions(String displayName, String identifier, int contactType, float scale,
                            float offset, boolean circular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.contactType = contactType;
            this.scale = scale;
            this.offset = offset;
            this.circular = circular;
        }

        /**
         * Use for circular images.
         */
        public ImageOptions(String displayName, String identifier, boolean circular) {
            // Fixes contact type 1, scale 1 and offset 0.
            this(displayName, identifier, 1, 1.0f, 0.0f, circular);
        }

        /**
         * Use for circular or square images. No scaling or offset.
         */
        public ImageOptions(String displayName, String identifier, int contactType,
                            boolean circular) {
            this(displayName, identifier, contactType, 1.0f, 0.0f, circular);
        }
    }

    public abstract static class ImageLoader {
        public abstract void load(ImageView view, int requestedSize, ImageOptions options);
    }
}

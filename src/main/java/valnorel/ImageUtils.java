/*
 * Bitmap helpers for measuring encoded images, decoding at reduced size, rotating drawable
 * resources and cutting centred circular thumbnails. calculateSampleSize yields a power-of-two
 * factor that decodeSampled can take, for example with getImageMinDimension's result as the bitmap
 * size.
 */
package valnorel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static int getImageMinDimension(byte[] image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        return Math.min(options.outWidth, options.outHeight);
    }

    public static Bitmap decodeSampled(byte[] image, int sampleSize) {
        BitmapFactory.Options options = null;
        // A sample size of 1 or less passes null options, which decodes at full size.
        if (sampleSize > 1) {
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }

        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /**
     * Loads the image represented by <b>drawableId</b> and rotates it.
     *
     * @param res to load the resources from
     * @param drawableId the drawable to rotate
     * @param rotation rotation angle in degrees
     * @return the rotated drawable
     */
    public static Drawable loadRotatedDrawable(Resources res, int drawableId,
                                               float rotation) {
        Bitmap drawable = BitmapFactory.decodeResource(res, drawableId);
        // The output keeps the source size, so parts rotated outside the original bounds are
        // clipped.
        Bitmap rotated = Bitmap.createBitmap(drawable.getWidth(), drawable.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(rotated);
        canvas.rotate(rotation, drawable.getWidth() / 2, drawable.getHeight() / 2);
        canvas.drawBitmap(drawable, 0, 0, null);
        return new BitmapDrawable(res, rotated);
    }

    public static Bitmap createCircularThumbnail(Bitmap in, int width, int height) {
        if (in == null) {
            return null;
        }

        Bitmap.Config config = in.getConfig();
        // A bitmap with no reported config falls back to ARGB_8888.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap out = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(out);
        final Paint paint = new Paint();
        // Clears to fully transparent so everything outside the oval stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setAntiAlias(true);

        if (SdkVersion.isApi21OrLater()) {
            canvas.drawOval(0, 0, width, height, paint);
        } else {
            canvas.drawOval(new RectF(0, 0, width, height), paint);
        }

        // SRC_IN keeps the source only where the oval was drawn, which produces the circular mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int inWidth = in.getWidth();
        int inHeight = in.getHeight();

        // The smaller ratio gives the largest centred crop with the target's aspect; 400x200 into
        // 100x100 gives min(4, 2) = 2, half sizes of 100 and 100, centre (200, 100), so the crop
        // is (100, 0, 300, 200).
        float scaledRatio = Math.min(inWidth / ((float) width), inHeight
                / ((float) height));

        int scaledHalfsizeFromCenterX = (int) (scaledRatio * width / 2f);
        int scaledHalfsizeFromCenterY = (int) (scaledRatio * height / 2f);
        int centerX = inWidth / 2;
        int centerY = inHeight / 2;

        Rect centerRect = new Rect(
                centerX - scaledHalfsizeFromCenterX,
                centerY - scaledHalfsizeFromCenterY,
                centerX + scaledHalfsizeFromCenterX,
                centerY + scaledHalfsizeFromCenterY);

        canvas.drawBitmap(in, centerRect, new RectF(0, 0, width, height), paint);
        return out;
    }

    /**
     * Computes a power-of-two sample size, halving the bitmap size while it
     * stays at or above 80% of the target size.
     *
	 * @param bitmapSize     size of bitmap in pixels
	 * @param targetSize      maximum allowed size of bitmap in pixels
	 * @return recommended sample size
     */
    public static int calculateSampleSize(int bitmapSize, int targetSize) {

		// Non-positive sizes yield 1, meaning no downsampling.
		if (targetSize < 1) {

			return 1;
		}

		if (bitmapSize < 1) {

			return 1;
		}

		int sampleSize = 1;
        // Halves before comparing: bitmapSize 1000 and targetSize 200 give a threshold of 160; 500
        // makes 2, 250 makes 4, 125 stops the loop, so the result is 4.
        while ((bitmapSize >>= 1) >= targetSize * .8f) {
            sampleSize <<= 1;
        }
		return sampleSize;
	}
}

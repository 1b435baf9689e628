/*
 * Draws a contact avatar tile: a rectangle or circle filled with a color hashed from an
 * identifier, topped by the upper-cased first letter or by a person or business icon. The first
 * instance loads the colors, font color, letter ratio, icons and letter paint settings from
 * resources into static fields shared by all tiles. Callers set the letter, identifier, contact
 * type, shape, scale and offset, and draw applies them on every pass.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

/**
 * Draws a rectangle or circle with a single letter in the center. Falls back to a person or
 * business icon when there is no letter to draw.
 */
public class LetterTileDrawable extends Drawable {
    private static Bitmap businessBitmap;
    private static Bitmap personBitmap;
    /**
     * Null until the first constructor runs; its null check guards the loading of every static
     * resource below.
     */
    private static TypedArray tileColors;
    private static int defaultColor;
    private static float letterRatio;
    private static int fontColor;

    /**
     * Scratch objects shared by all instances; drawTile overwrites the character, the text bounds
     * and the paint's color, size and alpha before each use.
     */
    private static final char[] letterChars = new char[1];
    private static final Rect rect = new Rect();
    private static final Paint letterPaint = new Paint();

    /**
     * Per-instance paint used for bitmap drawing; it carries the alpha and color filter set on
     * this drawable.
     */
    private final Paint mPaint;

    private String letter;
    private String identifier;
    private int contactType;
    private boolean circular = false;

    /**
     * The offset of drawing position from the center position, defined as the percentage of the
     * height of the drawable. The value should be in the range of [-0.5f, 0.5f], where positive
     * values move the drawing position downwards, while negative values for upwards.
     */
    private float offset = 0f;

    /** The scale of the drawable, used to shrink the drawable around the center. */
    private float scale = 1f;

    /**
     * Constructor for {@link LetterTileDrawable}.
     *
     * @param context {@link Context} used to get configuration parameters for the drawable.
     */
    public LetterTileDrawable(Context context) {
        Resources res = context.getResources();
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        // Resources loaded from the first context are kept from then on; later contexts don't
        // reload them.
        if (tileColors == null) {
            tileColors = res.obtainTypedArray(R.array.letter_tile_colors);
            defaultColor = ContextCompat.getColor(context, R.color.letter_tile_default_color);
            fontColor = ContextCompat.getColor(context, R.color.letter_tile_font_color);
            letterRatio = res.getFraction(R.dimen.letter_to_tile_ratio, 1, 1);
            personBitmap =
                    BitmapFactory.decodeResource(res, R.drawable.ic_person_white_120dp);
            businessBitmap =
                    BitmapFactory.decodeResource(res, R.drawable.ic_business_white_120dp);

            letterPaint.setTypeface(
                    Typeface.create(res.getString(R.string.letter_tile_letter_font_family),
                            Typeface.NORMAL));
            letterPaint.setTextAlign(Paint.Align.CENTER);
            letterPaint.setAntiAlias(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Bounds that are hidden or empty return here, so drawTile only ever sees a positive width
        // and height.
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }
        drawTile(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * The letter decides what is drawn and the identifier only the background color; either one
     * may be null.
     */
    public void setLetterAndIdentifier(String letter, String identifier) {
        this.letter = letter;
        this.identifier = identifier;
    }

    /**
     * Read only when no letter is drawn, to choose the icon.
     */
    public void setContactType(int type) {
        contactType = type;
    }

    /**
     * @param circle whether the tile is drawn as a circle instead of a rectangle.
     */
    public void setCircular(boolean circle) {
        circular = circle;
    }

    /** Scale the drawable's center, does not affect the drawable's bouding box. */
    public void setScale(float scale) {
        // Multiplies both the text size and the icon size; the background still fills the full
        // bounds.
        this.scale = scale;
    }

    /**
     * Sets the position of the letter in the drawable. The position is determined by shifting the
     * drawing position up or down, while keeping it centered in the drawable.
     *
     * @param offset the offset of the letter in the range of [-0.5f, .5f], with 0 being the default
     *     position, positive values moving downwards and negative values moving upwards.
     * @throws IllegalArgumentException if {@code offset} is not in the range of [-0.5f, 0.5f]
     */
    public void setOffset(float offset) {
        // Exactly -0.5 and 0.5 are accepted; anything beyond throws before the field changes.
        if (offset < -0.5f || offset > 0.5f) {
            throw new IllegalArgumentException("Offset value should be in range of (-0,5;0,5)");
        }
        this.offset = offset;
    }

    /**
     * Draw the tile background with a centered contact initial, or fallback image if no initial is
     * available.
     */
    private void drawTile(Canvas canvas) {
        // Draw background color.
        letterPaint.setColor(pickColor(identifier));
        // The background takes the alpha set through setAlpha, which is stored on mPaint.
        letterPaint.setAlpha(mPaint.getAlpha());
        Rect bounds = getBounds();
        // Sizes come from the shorter side; for example, 120x80 bounds give 80.
        final int minDimension = Math.min(bounds.width(), bounds.height());

        if (circular) {
            // The radius uses integer division, so a shorter side of 81 gives 40.
            canvas.drawCircle(
                    bounds.centerX(),
                    bounds.centerY(),
                    minDimension / 2,
                    letterPaint);
        } else {
            canvas.drawRect(bounds, letterPaint);
        }

        // Draw letter/digit only if the first character is an English letter
        if (!TextUtils.isEmpty(letter) && isAsciiLetter(letter.charAt(0))) {
            // Draw letter or digit.
            letterChars[0] = Character.toUpperCase(letter.charAt(0));
            // Scale text by canvas bounds
            letterPaint.setTextSize(scale * letterRatio * minDimension);
            // Text size is scale times letterRatio times the shorter side; for example, scale 1, a
            // 0.5 ratio and 80 px give 40 px. The measured glyph bounds then center the letter
            // vertically.
            letterPaint.getTextBounds(letterChars, 0, 1, rect);
            letterPaint.setColor(fontColor);
            // The baseline sits half the glyph height below the center, shifted by offset times
            // the height. For example, height 100, centerY 50, offset 0.1 and a 40 px glyph give
            // 50 + 10 + 20 = 80.
            canvas.drawText(
                    letterChars,
                    0,
                    1,
                    bounds.centerX(),
                    bounds.centerY() + offset * bounds.height() + (rect.height() / 2),
                    letterPaint);
        } else {
            // Draw the default image if there is no letter/digit to draw
            final Bitmap bitmap = selectIcon(contactType);
            // Reached for a null or empty letter, or for a first character outside A-Z and a-z,
            // which includes digits.
            drawBitmapTile(bitmap, bitmap.getWidth(), bitmap.getHeight(), canvas);
        }
    }

    private void drawBitmapTile(Bitmap bitmap, int bitmapWidth, int bitmapHeight, Canvas canvas) {
        final Rect destRect = copyBounds();
        // The icon fills a centered square whose side is scale times the shorter side. For
        // example, 100x80 bounds at scale 0.5 give halfLength 20, so a 40x40 square, moved down by
        // offset times the height.
        final int halfLength = (int) (scale * Math.min(destRect.width(), destRect.height()) / 2);
        destRect.set(
                destRect.centerX() - halfLength,
                (int) (destRect.centerY() - halfLength + (offset * destRect.height())),
                destRect.centerX() + halfLength,
                (int) (destRect.centerY() + halfLength + (offset * destRect.height())));
        // The source is the whole bitmap, so the icon is scaled to fit destRect.
        rect.set(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawBitmap(bitmap, rect, destRect, mPaint);
    }

    /**
     * Returns a deterministic color based on the provided contact identifier string.
     */
    private int pickColor(String identifier) {
        // String.hashCode() implementation is not supposed to change across java versions, so
        // this should guarantee the stability of these assignments
        if (TextUtils.isEmpty(identifier)) {
            return defaultColor;
        }
        // Math.abs makes a negative hash positive before the modulo; for example, hash -13 with 8
        // colors picks index 13 % 8 = 5. getColor returns defaultColor if that entry is undefined.
        int color = Math.abs(identifier.hashCode()) % tileColors.length();
        return tileColors.getColor(color, defaultColor);
    }

    /**
     * Returns the icon bitmap to use for the letter tile: the business icon for type 2, otherwise
     * the person icon.
     */
    private static Bitmap selectIcon(int type) {
        switch (type) {
            case 1:
            case 0:
                return personBitmap;
            case 2:
                return businessBitmap;
            default:
                return personBitmap;
        }
    }

    /** Check whether the character provided is an English letter. */
    private static boolean isAsciiLetter(char c) {
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
    }
}

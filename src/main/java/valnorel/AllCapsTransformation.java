/*
 * Uppercases displayed text in the locale captured when the object is built, but only after
 * setLengthChangesAllowed(true) has been called. Until then getTransformation logs a message and
 * returns the source unchanged.
 */
package valnorel;

import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation implements TextTransformationMethod
{
    /**
     * The default locale is read once per instance, so a later change of the device locale does
     * not affect an existing transformation.
     */
    private Locale mLocale = Locale.getDefault();
    private boolean mEnabled;

    @Override
    public CharSequence getTransformation(CharSequence source, View view)
    {
        if (mEnabled)
        {
            // A null source is returned as null instead of throwing.
            return source != null ? source.toString().toUpperCase(mLocale) : null;
        }

        DebugLog.log("AllCapsTransformationMethod", "Caller did not enable length changes; not transforming text");
        return source;
    }

    /**
     * Turns the uppercasing on; callers allow it once their view can take a changed text length.
     */
    public void setLengthChangesAllowed(boolean allowed)
    {
        mEnabled = allowed;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect)
    {
    }

}

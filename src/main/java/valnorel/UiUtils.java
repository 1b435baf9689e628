/*
 * Small view helpers for hiding the soft keyboard, joining text with a resource-defined delimiter
 * and detecting a right-to-left default locale.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.we.kall.R;

import java.util.Locale;

public class UiUtils {

    public static void hideKeyboard(View rootView) {

		Context context = rootView.getContext();
        InputMethodManager manager =
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Returns quietly when the input method service is unavailable.
		if (manager == null) {

			return;
		}

		// Uses the root view's window token, so the view must be attached to a window for this to
		// take effect.
		manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    public static CharSequence joinWithDelimiter(Resources res, Iterable<CharSequence> iterable) {

        return TextUtils.join(res.getString(R.string.list_delimiter), iterable);
    }

    public static boolean isRtl() {

		// Based only on the default locale, not on any view's layout direction.
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
				== View.LAYOUT_DIRECTION_RTL;
    }
}

package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Shows toasts from any thread. A thread with its own Looper shows the toast itself; any other
 * thread hands it to the main thread. Methods without a Context use the application context.
 * Error toasts stay long, all others are short unless a duration is given.
 */
public final class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        showText(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        showText(context, context.getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showText(context, text, duration);
    }

    public static void show(CharSequence text) {
        showText(ValnorelApp.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        showText(ValnorelApp.getContext(), text, duration);
    }

    public static void showToast(int resId) {
        show(ValnorelApp.getContext(), resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showToastRes(int resId) {
        show(ValnorelApp.getContext(), resId);
    }

    public static void showToastMessage(int resId) {
        show(ValnorelApp.getContext(), resId);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showError(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    private static void showText(final Context context, final CharSequence text,
                                 final int duration) {
        if (Looper.myLooper() != null) {
            Toast.makeText(context, text, duration).show();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}

package valnorel;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.ui.MainActivity;

/**
 * Reports a failed engine setup step to the user: the step is kept and the main screen is opened
 * with "failed_info", which then shows the matching dialog.
 */
public final class ErrorReporter {
    private static volatile String failedStep;

    private ErrorReporter() {
    }

    public static void report(Context context, String step) {
        DebugLog.log("ErrorReporter", "failed - " + step);
        failedStep = step;
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("failed_info", step);
        context.startActivity(intent);
    }

    /**
     * Shows the dialog for the last reported step once; steps without a dialog are only logged.
     */
    public static void report(AppCompatActivity activity) {
        String step = failedStep;
        failedStep = null;
        if ("sipInitTls".equals(step)) {
            new SipTlsFailedDialog(activity).show2(activity.getSupportFragmentManager());
        } else if (step != null) {
            DebugLog.log("ErrorReporter", "no dialog for " + step);
        }
    }
}

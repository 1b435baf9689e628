/*
 * Collects a free-text feedback message and posts it as form data to a web endpoint, while
 * recording rating-prompt state in the preferences editor passed in. The constructor picks the
 * title by toggling a second_prompt flag, then has Dagger fill restApi through the app component.
 * bindContentView keeps the send button disabled until the body holds non-blank text. A send
 * enqueues the call and shows a toast for the result. Cancel and dismissal both set dontshowagain
 * and clear showifdissatisfied.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class SendRatingEmailDialog extends BaseDialogController {

    private SharedPreferences.Editor prefsEditor;
    /**
     * Static, so it is shared by all instances; it is set to the moment the leave-feedback title
     * was chosen.
     */
    private static long lastEmailSentTime;

    @Inject
    WebApi restApi;

    public SendRatingEmailDialog(Context context, SharedPreferences.Editor prefsEditor) {
        this.prefsEditor = prefsEditor;

        DialogParams params = getDialogParams();
        params.setTitle(getTitle(context))
                .setPositiveButton(context.getString(R.string.send))
                .setNegativeButton(context.getString(R.string.button_cancel));
        FRAGMENT_TAG = "SendMailReviewDialogFragment";

        ValnorelApp app = ValnorelApp.getInstance();
        AppComponent appSettings = app.getAppSettings();
        // Must run before any send, because sendFeedback calls restApi directly.
        appSettings.inject(this);
    }

    @Override
    public void bindContentView(View contentView) {
        EditText rating_email_from = (EditText) contentView.findViewById(R.id.rating_email_from);
        final EditText rating_mail_body = (EditText) contentView.findViewById(R.id.rating_mail_body);
        final Button positiveButton = (Button) contentView.findViewById(R.id.posButton);
        // Starts disabled so an empty message cannot be sent; the watcher below enables it again.
        positiveButton.setEnabled(false);
        TextView title = (TextView) contentView.findViewById(R.id.alertTitle);
        title.setSingleLine(false);
        // The from field is prefilled with the app's hardwareId value.
        rating_email_from.setText(ValnorelApp.getInstance().hardwareId);
        rating_mail_body.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: for example "  " trims to length 0 and
                // keeps the button disabled.
                if (rating_mail_body.getText().toString().trim().length() > 0) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        // Dismissal turns the rating prompts off by clearing showifdissatisfied and setting
        // dontshowagain, then commits synchronously.
        prefsEditor.putBoolean("showifdissatisfied", false);
        prefsEditor.putBoolean("dontshowagain", true);
        prefsEditor.commit();
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        Context context = dialog.getContext();
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        EditText rating_email_from = (EditText) contentView.findViewById(R.id.rating_email_from);
        EditText rating_mail_body = (EditText) contentView.findViewById(R.id.rating_mail_body);
        // The request is sent before the flags are touched; the flag edits below are only put into
        // the editor and are not committed here.
        sendFeedback(context, rating_email_from, rating_mail_body);
        // Future prompts are suppressed here only when the user has not rated yet; each put is
        // skipped when the stored value already matches.
        if (!prefs.getBoolean("alreadyrated", false)) {
            if (!prefs.getBoolean("dontshowagain", false))
                prefsEditor.putBoolean("dontshowagain", true);

            if (prefs.getBoolean("showifdissatisfied", false))
                prefsEditor.putBoolean("showifdissatisfied", false);
        }
    }

    @Override
    public void onNegativeClick(View contentView, Dialog dialog) {
        super.onNegativeClick(contentView, dialog);
        prefsEditor.putBoolean("showifdissatisfied", false);
        prefsEditor.putBoolean("dontshowagain", true);
        prefsEditor.commit();
    }

    private String getTitle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        String str;
        // second_prompt alternates on each construction. When it is false, the leave-feedback
        // title is used and the flag is set true; when true, the are-you-happy title is used and
        // the flag is set false. Only the first branch commits, so the reset in the second branch
        // stays pending until a later commit.
        if (prefs.getBoolean("second_prompt", false)) {
            str = context.getString(R.string.are_you_happy_with, context.getString(R.string.app_name));
            prefsEditor.putBoolean("second_prompt", false);
        } else {
            str = context.getString(R.string.leave_feedback);
            prefsEditor.putBoolean("second_prompt", true);
            lastEmailSentTime = System.currentTimeMillis();
            prefsEditor.putLong("dateemailsent", lastEmailSentTime);
            prefsEditor.commit();
        }
        return str;
    }

    private void sendFeedback(final Context context, final EditText rating_email_from, final EditText rating_mail_body) {

        String email = rating_email_from.getText().toString();
        String body = rating_mail_body.getText().toString();
        Map<String, String> formData = buildFeedbackParams(email, body);

        Call<String> call = restApi.postContact(formData);
        // onResponse covers any HTTP reply, so a non-2xx status also shows the error toast;
        // failures reported to onAttemptFailed show the same toast.
        call.enqueue(new RetryCallback<String>(1) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    showSendSuccess(context);
                } else {
                    showSendError(context);
                }
            }

            @Override
            public void onAttemptFailed(Call<String> call, Throwable throwable) {
                showSendError(context);
            }
        });

    }

    private void showSendError(Context context){
        String msg = String.valueOf(context.getText(R.string.msg_error_while_sending_email));
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private void showSendSuccess(Context context){
        String msg = String.valueOf(context.getText(R.string.msg_email_successful_sent));
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private Map<String, String> buildFeedbackParams(String email, String body) {
        // Every key is sent with the call; only email and question carry user data, and the rest
        // are fixed values.
        Map<String, String> feedbackParams = new HashMap<>();
        feedbackParams.put("typeofinq", "support");
        feedbackParams.put("salution", "0");
        feedbackParams.put("first_name", "Android");
        feedbackParams.put("last_name", "Android");
        feedbackParams.put("email", email);
        feedbackParams.put("company_website", "Android");
        feedbackParams.put("title", "Android");
        // The body is prefixed with a bracketed block holding the manufacturer, model, OS release
        // and app versionName, followed by three spaces and the user's text.
        String bodyText = "[ " + Build.MANUFACTURER + " " + Build.MODEL + "   Andorid " + Build.VERSION.RELEASE + "   Softphone " + ValnorelApp.getInstance().versionName + " ]   " + body;
        feedbackParams.put("question", bodyText);
        feedbackParams.put("state", "");
        feedbackParams.put("telephone", "");
        feedbackParams.put("mobile", "");
        feedbackParams.put("fax", "");
        feedbackParams.put("timing", "Within 1-3 weeks");
        feedbackParams.put("keep_informed", "on");
        feedbackParams.put("submit", "Submit");
        feedbackParams.put("androidfeedback", "1");
        feedbackParams.put("user_of", "biz");
        feedbackParams.put("country", "0");
        feedbackParams.put("subscribe", "Softphone for Android");
        feedbackParams.put("visitor_type", "private_person");
        return feedbackParams;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rating_email;
    }

}

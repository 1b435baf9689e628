/*
 * Shows a list of help topics in place of the usual dialog buttons, and routes each tap either to
 * a support web page or to the email feedback prompt. The constructor sets only the title.
 * bindContentView hides the button panel, labels five text views from string resources and
 * registers this object as their click listener. onClick maps the tapped view's id to a URL, opens
 * it in a browser when an app can handle it, then dismisses the dialog through the host activity's
 * fragment manager.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;

public class SelectRateOptionDialog extends BaseDialogController implements View.OnClickListener {

    /**
     * Passed on unchanged to AppRater.showEmailPrompt when the Other option is chosen; this class
     * never writes to it.
     */
    private SharedPreferences.Editor editor;

    public SelectRateOptionDialog(Context context, SharedPreferences.Editor editor) {
        this.editor = editor;
        FRAGMENT_TAG = "SelectOptionForRateDialogFragment";

        DialogParams params = getDialogParams();
        params.setTitle(String.valueOf(context.getText(R.string.msg_options_rate_dialog)));
    }

    @Override
    public void bindContentView(View contentView) {
        Context context = contentView.getContext();

        View buttonPanel = contentView.findViewById(R.id.buttonPanel);
        // The layout's own button panel is hidden because the option rows act as the buttons, and
        // a tap on any of them ends the dialog.
        buttonPanel.setVisibility(View.GONE);

        TextView syncPurshasesTv = (TextView) contentView.findViewById(R.id.sync_purchases);
        TextView audioIssuesTv = (TextView) contentView.findViewById(R.id.audio_issues);
        TextView oneWayAudioTv = (TextView) contentView.findViewById(R.id.one_way_audio);
        TextView urlTv = (TextView) contentView.findViewById(R.id.visit_help_section);
        TextView others = (TextView) contentView.findViewById(R.id.other);

        syncPurshasesTv.setText(String.valueOf(context.getText(R.string.button_sync_purchases)));
        audioIssuesTv.setText(String.valueOf(context.getText(R.string.button_audio_issues)));
        oneWayAudioTv.setText(String.valueOf(context.getText(R.string.button_one_way_audio)));
        urlTv.setText(String.valueOf(context.getText(R.string.button_visit_help_section)));
        others.setText(String.valueOf(context.getText(R.string.button_other)));

        syncPurshasesTv.setOnClickListener(this);
        audioIssuesTv.setOnClickListener(this);
        oneWayAudioTv.setOnClickListener(this);
        urlTv.setOnClickListener(this);
        others.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String url = null;
        switch (view.getId()) {
            case R.id.sync_purchases: {
                url = "https://www.softphone.example/en/support/home/article/11#android";
                break;
            }
            case R.id.audio_issues: {
                url = "https://www.softphone.example/en/support/home/article/35#android";
                break;
            }
            case R.id.one_way_audio: {

                url = "https://www.softphone.example/en/support/home/article/14#android";
                break;
            }
            case R.id.visit_help_section: {
                url = "https://www.softphone.example/en/support/home";
                break;
            }
            // This case leaves url null, so no browser is opened; it only shows the email prompt
            // before the shared dismissal below.
            case R.id.other:
                AppRater.showEmailPrompt(view.getContext(), editor);
        }

        if(url != null) {
            // Get a reference to the context.
            final Context context = view.getContext();

            // Create the new intent.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // Start the activity if it can be handled, otherwise show a toast.
            if(intent.resolveActivity(context.getPackageManager()) != null) {
                // Without the resolveActivity check, startActivity would throw
                // ActivityNotFoundException on a device with no app for the URL.
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.no_app_to_handle_the_url), Toast.LENGTH_SHORT).show();
            }
        }

        // Dismissal follows whichever option was tapped, including Other; if the context does not
        // lead to an AppCompatActivity, the dialog stays open.
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(view.getContext());
        if (activity != null) {
            dismissFragment(activity.getSupportFragmentManager());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rating_options_buttons;
    }
}

/*
 * Reports a TLS setup failure with Restart and Proceed choices. Only Restart acts here, by
 * starting a RestartPollEventsTask on the activity found from the content view's context.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class SipTlsFailedDialog extends BaseDialogController {

    public SipTlsFailedDialog(Context context) {
        FRAGMENT_TAG = "SipInitTlsFailedDialogFragment";

        DialogParams params = getDialogParams();
        params.setTitle(context.getString(R.string.init_lib_failed_dialog_title))
                .setMessage(context.getString(R.string.sip_tls_failed_message))
                .setPositiveButton(context.getString(R.string.restart))
                .setNegativeButton(context.getString(R.string.proceed));
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);

        Activity activity = DeviceUtils.getActivity(contentView.getContext());
        // The task needs an Activity; if the context does not resolve to one, the click does
        // nothing beyond the base handler.
        if (activity == null) { return; }

        new RestartPollEventsTask(activity).execute();
    }
}

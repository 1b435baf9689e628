/*
 * Maps notification action intents to presenter calls: getAction turns the action string into one
 * of five codes, and onReceive sends each code to an InCallPresenter2 method. An answer is
 * attempted only when microphone permission is granted; otherwise a toast is shown. Action strings
 * not listed yield -1 and do nothing.
 */
package com.valnorel.android.incallui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.we.kall.R;

import valnorel.InCallPresenter2;
import valnorel.PermissionHelperFactory;
import valnorel.ToastUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returned for unlisted action strings; onReceive has no case for this value, so such intents
     * are ignored.
     */
    private static final int UNKNOWN_ACTION = -1;
    private static final int ANSWER_INCOMING = 0;
    private static final int DECLINE_INCOMING = 1;
    private static final int HANG_UP_ONGOING = 2;
    private static final int ACCEPT_VIDEO = 3;
    private static final int DECLINE_VIDEO = 4;


    @Override
    public void onReceive(final Context context, final Intent intent) {
        int action = this.getAction(intent.getAction());
        switch (action) {
            case ANSWER_INCOMING: {
                // Without microphone permission the call is not answered, and only a toast
                // explains why.
                if (PermissionHelperFactory.microphoneHelper().arePermissionsGranted(context)) {
                    InCallPresenter2.getPresenter().onAnswerCall(context);
                } else {
                    ToastUtils.show(context, context.getResources().getString(R.string.missing_microphone_permission_error_toast));
                }
                break;
            }
            case DECLINE_INCOMING: {
                InCallPresenter2.getPresenter().onRejectCall(context);
                break;
            }
            case HANG_UP_ONGOING: {
                InCallPresenter2.getPresenter().onDropCall(context);
                break;
            }
            case ACCEPT_VIDEO: {
                InCallPresenter2.getPresenter().onCallActionFinish(context);
                break;
            }
            case DECLINE_VIDEO: {
                InCallPresenter2.getPresenter().onToggleHold(context);
                break;
            }
        }
    }

    /**
     * Translates an action string into its code. For example, the hang-up action string yields 2,
     * and an unrecognised string yields -1.
     */
    private int getAction(String intentActionString) {
        int action = UNKNOWN_ACTION;
        switch (intentActionString) {
            case "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL": {
                action = ANSWER_INCOMING;
                break;
            }
            case "com.valnorel.android.incallui.ACTION_DECLINE_INCOMING_CALL": {
                action = DECLINE_INCOMING;
                break;
            }
            case "com.valnorel.android.incallui.ACTION_HANG_UP_ONGOING_CALL": {
                action = HANG_UP_ONGOING;
                break;
            }
            case "com.valnorel.android.incallui.ACTION_ACCEPT_VIDEO_UPGRADE_REQUEST": {
                action = ACCEPT_VIDEO;
                break;
            }
            case "com.valnorel.android.incallui.ACTION_DECLINE_VIDEO_UPGRADE_REQUEST": {
                action = DECLINE_VIDEO;
                break;
            }
        }
        return action;
    }

}

package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.we.kall.R;
import com.valnorel.android.incallui.GlowPadWrapper;

/**
 * The incoming-call answer widget. Gestures go to AnswerPresenter, after microphone permission,
 * plus camera permission for video.
 */
public class AnswerFragment extends PresenterFragment implements GlowPadWrapper.AnswerListener
        , AnswerPresenter.AnswerView {
    private GlowPadWrapper glowPad;
    private Dialog incomingDialog = null;
    private AlertDialog alertDialog = null;

    private PermissionHelper primaryPermissions;
    private PermissionHelper secondaryPermissions;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    public CallView getViewState() {
        return getAnswerListener();
    }

    public AnswerPresenter getPresenter() {
        return InCallPresenter2.getPresenter().getCallTracker();
    }
    public AnswerPresenter.AnswerView getAnswerListener() {
        return this;
    }

    @Override
    public void onAnswer(Context context) {
        // Without microphone permission nothing is answered; request code 10 is sent instead. The
        // result callback does nothing, so the user must answer again after granting.
        if (primaryPermissions.arePermissionsGranted(context)) {
            ((AnswerPresenter) getPresenter()).requestAnswer(context);
        } else {
            requestPermission(primaryPermissions, 10);
        }
    }
    @Override
    public void onAnswerWithVideo(Context context) {
        // Video needs both permissions. If either is missing, both are requested (codes 10 and
        // 11), even one already granted.
        if (secondaryPermissions.arePermissionsGranted(context) && primaryPermissions
                .arePermissionsGranted(context)) {
            ((AnswerPresenter) getPresenter()).requestAnswerWithVideo(context);
        } else {
            requestPermission(primaryPermissions, 10);
            requestPermission(secondaryPermissions, 11);
        }
    }

    /**
     * The helper is marked as requested only after the request is issued.
     */
    private void requestPermission(PermissionHelper permission, int code) {
        requestPermissions(permission.getPermissions(), code);
        permission.markRequested();
    }

    @Override
    public void setWidgetEnabled(boolean enabled) {
        if (enabled) {
            glowPad.resumeAutoReset();
        } else {
            glowPad.pauseAutoReset();
        }
    }
    /**
     * Routed to requestAnswerIfActive, which either toggles hold or rejects, depending on the
     * call's internal state.
     */
    @Override
    public void onDecline(Context context) {
        ((AnswerPresenter) getPresenter()).requestAnswerIfActive(context);
    }
    /**
     * Only toggles hold on the presenter.
     */
    @Override
    public void onDeclineWithVideo(Context context) {
        InCallPresenter2.getPresenter().onToggleHold(context);
    }
    /**
     * Only calls notifyViewReady.
     */
    @Override
    public void onRespondViaText() {
        ((AnswerPresenter) getPresenter()).notifyViewReady();
    }

    public void dismissDialogs() {
        if (isDialogShowing()) {
            dismissDialog();
        }
        if (isAlertShowing()) {
            dismissAlert();
        }
    }

    /**
     * True whenever a dialog reference is held, even one no longer on screen. The private checks
     * also test isShowing.
     */
    public boolean hasDialogShowing() {
        return incomingDialog != null || alertDialog != null;
    }

    private boolean isDialogShowing() {
        return incomingDialog != null && incomingDialog.isShowing();
    }
    /**
     * Clears the reference so hasDialogShowing turns false.
     */
    private void dismissDialog() {
        if (incomingDialog != null) {
            incomingDialog.dismiss();
            incomingDialog = null;
        }
    }

    private boolean isAlertShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }
    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Mode 1 is audio with video targets, and mode 4 is a video request with the video handle. Any
     * other mode is audio only.
     */
    @Override
    public void setTargetMode(int targetMode) {
        int targetResourceId;
        int directionDescriptionId;
        int targetDescriptionId;
        int handle = R.drawable.ic_incall_audio_handle;
        switch (targetMode) {
            case 1 :
                targetResourceId = R.array.incoming_call_widget_audio_with_video_targets;
                directionDescriptionId = R.array.incoming_call_widget_audio_with_video_direction_descriptions;
                targetDescriptionId = R.array.incoming_call_widget_audio_with_video_target_descriptions;
                break;
            case 4 :
                targetResourceId = R.array.incoming_call_widget_video_request_targets;
                directionDescriptionId = R.array.incoming_call_widget_video_request_target_direction_descriptions;
                targetDescriptionId = R.array.incoming_call_widget_video_request_target_descriptions;
                handle = R.drawable.ic_incall_video_handle;
                break;
            default:
                targetResourceId = R.array.incoming_call_widget_audio_without_sms_targets;
                directionDescriptionId = R.array.incoming_call_widget_audio_without_sms_direction_descriptions;
                targetDescriptionId = R.array.incoming_call_widget_audio_without_sms_target_descriptions;
                break;
        }
        // The widget is rebuilt only when the target set changes, so repeating a mode leaves it
        // untouched.
        if (targetResourceId != this.glowPad.getTargetResourceId()) {
            this.glowPad.setTargetResources(targetResourceId);
            this.glowPad.setTargetDescriptionsResourceId(targetDescriptionId);
            this.glowPad.setDirectionDescriptionsResourceId(directionDescriptionId);
            this.glowPad.setHandleDrawable(handle);
            // Descriptions and the handle are set before this reset so that it picks them up.
            this.glowPad.resetTargets(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the GlowPadWrapper itself.
        glowPad = (GlowPadWrapper) inflater.inflate(R.layout.answer_fragment,
                container, false);
        glowPad.setAnswerListener(this);

        primaryPermissions = PermissionHelperFactory.microphoneHelper();
        secondaryPermissions = PermissionHelperFactory.cameraHelper();

        // Asks for the microphone up front. It requests directly when no rationale is due, and
        // otherwise goes through the helper's own request.
        if (!this.primaryPermissions.arePermissionsGranted(container.getContext())) {
            if (!this.primaryPermissions.shouldShowRationale(this.getActivity())) {
                requestPermission(this.primaryPermissions, 10);
            } else {
                this.primaryPermissions.requestPermission(this.getActivity());
            }
        }
        return glowPad;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

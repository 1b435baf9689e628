/*
 * Places or resumes a call through CallRegistry and the main-thread command executor. A local
 * profile gets a FallbackCreateCallTask. Otherwise an already active call only brings
 * InCallActivity forward. Failing that, a video call task is queued when the profile supports
 * video or autoAnswer is set, else a plain call task. execute returns true in every branch.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.ValnorelApp;

public class InCallDialAction implements DialAction {

    private final CallRegistry callManager = CallRegistry.getInstance();
    private CallCommandHandler actionQueue = new MainThreadExecutor();
    private Context context = ValnorelApp.getContext();

    private String number;
    private boolean autoAnswer;
    private boolean isLocal;
    private int profileId;

    public InCallDialAction(String numberToCall, boolean isVideoCall, boolean isProfileLocal, int profileId) {
        this.number = numberToCall;
        this.autoAnswer = isVideoCall;
        this.isLocal = isProfileLocal;
        this.profileId = profileId;
    }

    @Override
    public boolean execute() {
        CallCommand callCommand;

        if (isLocal)
            callCommand = new FallbackCreateCallTask(profileId, number);
        else if (callManager.getActiveCall() != null) {
            Intent intent = new Intent(context, InCallActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            // The activity is started from the application context rather than an Activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else if (VideoCapabilities.canUseVideo(profileId) || autoAnswer)
            callCommand = new CreateVideoCallTask(profileId, number);
        else
            callCommand = new CreateCallTask(profileId, number);

        actionQueue.handle(callCommand);

        return true;
    }
}

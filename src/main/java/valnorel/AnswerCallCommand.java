/*
 * Runs the shared answer sequence for answer commands: it switches to in-call audio, accepts the
 * call, re-applies the audio state and moves the call to an active or rejected state.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public abstract class AnswerCallCommand extends CallCommandWithCall {

    public AnswerCallCommand(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        if (SipStatus.isSipAvailable())
            DebugLog.log("Answer", "execute - start");

        VoipContext voip = VoipContext.getInstance();
        CallState2 newState = null;
        try {

            if (SipStatus.isSipAvailable())
                DebugLog.log("Answer", "execute - callAccept");

            AudioModeProvider.getInstance().setInCallAudioMode(ValnorelApp.getContext());

            // call.getId() must be a numeric string, or NumberFormatException escapes uncaught and
            // no state is entered.
            voip.acceptCall(Integer.valueOf(call.getId()));

            if (SipStatus.isSipAvailable())
                DebugLog.log("Answer", "execute - assign ActiveState");

            newState = new ActiveCallState2();

            if (SipStatus.isSipAvailable())
                DebugLog.log("Answer", "execute - onAudioModeChange");

            int currentRoute = AudioModeProvider.getInstance().getAudioMode();

            Context aContext = ValnorelApp.getContext();
            // Re-applies the current audio route and mute setting once the call is accepted.
            AudioModeProvider.getInstance().updateAudioState(
                    aContext,
                    currentRoute,
                    AudioModeProvider.getInstance().isMuted(),
                    true,
                    false);
        }  catch (AccountException3 e) {
            if (SipStatus.isSipAvailable())
                DebugLog.log("Answer", "execute - callAccept " + e.getMessage());

            // Any AccountException3 raised in the try leaves the call in RejectedState, even one
            // raised after ActiveCallState2 was built.
            newState = new RejectedState();

        } finally {
            // Entering the state in finally covers both success and account failure; it stays null
            // only when an unchecked exception escapes before a state is built.
            if (newState != null)
                newState.enter(CallRegistry.getInstance(), call);
        }
    }
}

/*
 * Releases the call in VoipContext with code 21, then rejects and resets its transfer in that
 * order; if the release throws, the transfer is left untouched.
 */
package valnorel;

public class CallReleaseTask extends CallCommandWithCall {

    public CallReleaseTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().releaseCall(Integer.valueOf(call.getId()), 21);
            CallTransfer transfer = call.getConferenceCall();
            transfer.reject();
            transfer.reset();
        } catch (SettingsException e) {
        }
    }
}

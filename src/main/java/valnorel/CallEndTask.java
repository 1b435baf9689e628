/*
 * Ends the call through VoipContext by its numeric id; a SettingsException is swallowed, so a
 * failure leaves no trace.
 */
package valnorel;

public class CallEndTask extends CallCommandWithCall {

    public CallEndTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().endCall(Integer.valueOf(call.getId()));
        } catch (SettingsException e) {
        }
    }
}

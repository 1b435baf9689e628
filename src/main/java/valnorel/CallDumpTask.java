/*
 * Dumps the call through VoipContext into a buffer and hands the text to the conference's
 * completeTransfer; a SettingsException skips the hand-off silently.
 */
package valnorel;

public class CallDumpTask extends CallCommandWithCall {

    public CallDumpTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        StringBuffer result = new StringBuffer();
        try {
            VoipContext.getInstance().dumpCall(Integer.valueOf(call.getId()), result);
            call.getConferenceCall().completeTransfer(String.valueOf(result));
        } catch (SettingsException e) {
        }
    }
}

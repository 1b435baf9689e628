/*
 * Transfers the call to the target through VoipContext, then starts a consultation with that
 * target on its conference; a SettingsException marks the transfer failed instead.
 */
package valnorel;

public class CallTransferTask extends CallCommandWithCall {

    private final String transferTarget;

    public CallTransferTask(Call2 call, String transferTarget) {
        super(call);
        this.transferTarget = transferTarget;
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().transferCall(Integer.valueOf(call.getId()).intValue(), transferTarget);
            call.getConferenceCall().startConsultation(transferTarget);
        } catch (SettingsException e) {
            call.getConferenceCall().failTransfer("Call transfer failed");
        }
    }
}

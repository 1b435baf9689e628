/*
 * Transfers a call to a target call through VoipContext, then starts a consultation with the
 * target's number on the call's conference.
 */
package valnorel;

public class TransferCallCommand extends CallCommandWithCall {

    private final Call2 targetCall;

    public TransferCallCommand(Call2 call, Call2 targetCall) {
        super(call);
        this.targetCall = targetCall;
    }

    @Override
    protected void execute() {
        try {
            // If the transfer throws AccountException3, the consultation is skipped and nothing is
            // reported.
            VoipContext.getInstance().transferCall(Integer.valueOf(call.getId()), Integer.valueOf(targetCall.getId()));
            call.getConferenceCall().startConsultation(targetCall.getNumber());
        } catch (AccountException3 ignore) {
        }
    }
}

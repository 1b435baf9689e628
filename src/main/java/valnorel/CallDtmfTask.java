package valnorel;

/**
 * Does nothing when the call has no account. Otherwise it drops the tones still queued in the
 * account's DTMF sender, once the key is released.
 */
public class CallDtmfTask extends CallCommandWithCall {

    public CallDtmfTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        final AccountUser account = call.getAccount();
        if (account == null) {
            return;
        }
        account.getDtmfSender().clearPending();
    }
}

/*
 * Command that queues one DTMF tone on the call account's DTMFSender. Nothing is sent when the
 * call has no account, and an interruption or an AccountException3 while queueing is caught with
 * no further action.
 */
package valnorel;

public class SendDtmfTask extends CallCommandWithCall {

	private final char tone;

	public SendDtmfTask(Call2 call, char tone) {
		super(call);
		this.tone = tone;
	}

	@Override
	protected void execute() {
		AccountUser accountInfo = call.getAccount();
		if (accountInfo == null) {
			return;
		}

		DTMFSender dtmfSender = accountInfo.getDtmfSender();
		try {
			dtmfSender.enqueue(tone);
		} catch (InterruptedException e) {

		} catch (AccountException3 e) {

		}
	}
}

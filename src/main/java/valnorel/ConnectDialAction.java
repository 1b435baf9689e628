/*
 * Transfers the call that CallRegistry holds for transfer to the given number. execute sets
 * dialMode to 1 before looking for that call, queues a CallTransferTask on the main-thread
 * executor, marks the call transferred and opens the in-call UI. It returns false only when there
 * is no call to transfer.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class ConnectDialAction implements DialAction {

    final CallRegistry callManager = CallRegistry.getInstance();
    private CallCommandHandler actionQueue = new MainThreadExecutor();
    private String number;

    public ConnectDialAction(String numberToCall) {
        this.number = numberToCall;
    }

    @Override
    public boolean execute() {
        ValnorelApp.getInstance().getEventDispatcher().dialMode = 1;
        Call2 call = callManager.getCallToTransfer();

        if (call == null)
            return false;

        CallTransferTask transferTask = new CallTransferTask(call, number);
        actionQueue.handle(transferTask);

        callManager.markTransferred(call);

        InCallPresenter2.getPresenter().launchInCallUi(false, false);
        return true;
    }
}

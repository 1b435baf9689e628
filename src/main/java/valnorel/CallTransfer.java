/*
 * Tracks one call's transfer state as an int set by its methods: startTransfer sets 1,
 * startConsultation 2, failTransfer 3, finish 4, reject 5 and reset 0. Starting a transfer stores
 * the target and marks the call as transferring in CallRegistry; reset clears that mark and the
 * targets.
 */
package valnorel;

public class CallTransfer {
    private String cause;
    private String consultationTarget;
    private final Call2 call;
    private String targetDisplayName;
    private String targetNumber;
    private int state;

    public interface CallTransferCallback {
    }

    public interface CallTransferListener {
        void onTransferCall(Call2 call);
    }

    protected CallTransfer(Call2 call2) {
        this.state = 0;
        this.call = call2;
    }

    /**
     * A null cause throws IllegalArgumentException and leaves the state unchanged.
     */
    public void failTransfer(String str) {
        if (str != null) {
            this.state = 3;
            this.cause = str;
            return;
        }
        throw new IllegalArgumentException("Missing cause for call transfer failed");
    }

    /**
     * The failure cause is kept after a reset.
     */
    public void reset() {
        this.state = 0;
        CallRegistry.getInstance().clearTransferringCall();
        this.consultationTarget = null;
        this.targetNumber = null;
        this.targetDisplayName = null;
    }

    public void startTransfer(String str, String str2) {
        this.targetNumber = str;
        this.targetDisplayName = str2;
        this.state = 1;
        CallRegistry.getInstance().setTransferringCall(this.call);
    }

    /**
     * Acts only in state 1: it copies the call under the new id str with the stored target number
     * and name, then enters the connected state for the copy.
     */
    public void completeTransfer(String str) {
        if (this.state == 1) {
            Call2 transferCall = this.call.copyCall(str, this.targetNumber, this.targetDisplayName);
            new ConnectedState().enter(CallRegistry.getInstance(), transferCall);
        }
    }

    public void reject() {
        this.state = 5;
    }

    public void startConsultation(String str) {
        this.consultationTarget = str;
        this.state = 2;
    }

    /**
     * Moves to 4 only from 1 or 4; other states stay as they are.
     */
    public void finish() {
        int i = this.state;
        if (i == 1 || i == 4) {
            this.state = 4;
        }
    }

    public String getCause() {
        return this.cause;
    }

    public int getState() {
        return this.state;
    }

    public String getDisplayName() {
        return this.targetDisplayName;
    }

    public String getConsultationTarget() {
        return this.consultationTarget;
    }
}

package valnorel;

/**
 * The stored local and remote statistics of one logged call, as the call detail screen shows them.
 */
public class CallStatistics {
    public final CallSource callSource;
    public final CallStatus callStatus;

    public CallStatistics(CallSource callSource, CallStatus callStatus) {
        this.callSource = callSource;
        this.callStatus = callStatus;
    }
}

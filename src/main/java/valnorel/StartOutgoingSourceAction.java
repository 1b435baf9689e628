package valnorel;

/**
 * Action that asks the VideoManager to start the outgoing video source
 * for the respective call.
 */
class StartOutgoingSourceAction implements Action {

    /**
     * The VideoCall whose outgoing video source is started.
     */
    private VideoCall call;

    /**
     * Instantiates a new StartOutgoingSourceAction.
     *
     * @param call The VideoCall whose outgoing video source will be started.
     */
    public StartOutgoingSourceAction(VideoCall call) {
        this.call = call;
    }

    /**
     * The log line depends on SIP being available, but the outgoing source is started either way.
     * The call is passed on exactly as given to the constructor.
     */
    @Override
    public void execute() {

        // Log the execution of the action when enabled.
        if(SipStatus.isSipAvailable())
        {
            DebugLog.log("StartOutgoingSourceAction", "Executed");
        }

        // Start the VideoCall's outgoing video source.
        VideoManager.getInstance().startOutgoingSource(call);
    }
}

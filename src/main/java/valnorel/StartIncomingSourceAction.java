package valnorel;

/**
 * Action that asks the VideoManager to start the incoming video source
 * for the respective call.
 */
class StartIncomingSourceAction implements Action {

    /**
     * The VideoCall whose incoming video source is started.
     */
    private VideoCall call;

    /**
     * Instantiates a new StartIncomingSourceAction.
     *
     * @param call The VideoCall whose incoming video source will be started.
     */
    public StartIncomingSourceAction(VideoCall call) {
        this.call = call;
    }

    /**
     * The log line depends on SIP being available, but the incoming source is started either way.
     * The call is passed on exactly as given to the constructor.
     */
    @Override
    public void execute() 
    {

        // Log the execution of the action when enabled.
        if(SipStatus.isSipAvailable())
        {
            DebugLog.log("StartIncomingSourceAction", "Executed");
        }

        // Start the VideoCall's incoming video source.
        VideoManager.getInstance().startIncomingSource(call);
    }
}

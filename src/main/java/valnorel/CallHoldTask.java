/*
 * Holds a conference through VoipContext using its conference id; any SettingsException is
 * swallowed without logging.
 */
package valnorel;

public class CallHoldTask extends CallCommand {

    private final ConferenceCall call;

    public CallHoldTask(ConferenceCall call) {
        this.call = call;
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().holdConference(call.getConferenceId());
        } catch (SettingsException e) {
        }
    }
}

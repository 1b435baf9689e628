/*
 * Mutes a conference through VoipContext using its conference id; any SettingsException is
 * swallowed without logging.
 */
package valnorel;

public class CallMuteTask extends CallCommand {

    private final ConferenceCall call;

    public CallMuteTask(ConferenceCall call) {
        this.call = call;
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().muteConference(call.getConferenceId());
        } catch (SettingsException e) {
        }
    }
}

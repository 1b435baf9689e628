/*
 * Asks VoipContext to toggle the speaker of a conference, identified by its conference id; a
 * SettingsException is swallowed without logging.
 */
package valnorel;

public class CallSpeakerTask extends CallCommand {

    private final ConferenceCall call;

    public CallSpeakerTask(ConferenceCall call) {
        this.call = call;
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().toggleConferenceSpeaker(call.getConferenceId());
        } catch (SettingsException e) {
        }
    }
}

package valnorel;

/**
 * Mutes by conference id. A SettingsException is caught and ignored.
 */
public class CallMuteTask extends CallCommand {

    private final CallInfo call;

    public CallMuteTask(CallInfo call) {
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

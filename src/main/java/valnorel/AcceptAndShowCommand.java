/*
 * Answers a call with video: enables video for the call, runs the shared answer sequence, then
 * starts the video call actions.
 */
package valnorel;

public class AcceptAndShowCommand extends AnswerCallCommand {

    public AcceptAndShowCommand(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        try {
            // A failure to enable video is printed and answering still goes ahead.
            VoipVideoProxy.getInstance().callEnableVideo2(Integer.valueOf(call.getId()));
        } catch (AccountException3 ignore) {
            ignore.printStackTrace();
        }
        super.execute();
        VideoCallActions actions = new VideoCallActions(call);
        actions.onCallStarted();
    }
}

/*
 * Answers a call as audio only by disabling video for it before running the shared answer
 * sequence.
 */
package valnorel;

public class AnswerAudioCommand extends AnswerCallCommand {

    public AnswerAudioCommand(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        if (SipStatus.isSipAvailable())
            DebugLog.log("AnswerAudio", "execute - start");

        try {
            // A failure to disable video is ignored and answering continues.
            VoipVideoProxy.getInstance().callDisableVideo2(Integer.parseInt(call.getId()));
        } catch (AccountException3 e) {

        }

        super.execute();
    }
}

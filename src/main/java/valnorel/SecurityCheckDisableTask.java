/*
 * Turns the security check off for the call through VoipContext; a SettingsException is logged
 * under the SecurityCheckDialogCreator tag.
 */
package valnorel;

public class SecurityCheckDisableTask extends CallCommandWithCall {

    public SecurityCheckDisableTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().setSecurityCheck(Integer.parseInt(call.getId()), false);
        } catch (SettingsException e) {
            PhoneUtils.logException("SecurityCheckDialogCreator", e);
        }
    }

}

/*
 * Turns the security check on for the call through VoipContext; a SettingsException is logged
 * under the SecurityCheckDialogCreator tag.
 */
package valnorel;

public class SecurityCheckEnableTask extends CallCommandWithCall {

    public SecurityCheckEnableTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        try {
            VoipContext.getInstance().setSecurityCheck(Integer.parseInt(call.getId()), true);
        } catch (SettingsException e) {
            PhoneUtils.logException("SecurityCheckDialogCreator", e);
        }
    }
}

/*
 * Deprecated enum of three provisioning milestones, from app start through user registration to
 * provisioning.
 */
package valnorel;

@Deprecated
public enum ProvisioningStage
{
	APP_START,
    SUCCESSFUL_USER_REGISTRATION,
    SUCCESSFUL_PROVISIONING
}

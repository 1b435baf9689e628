/*
 * Base for controllers whose dialogs close when the user touches outside them.
 */
package valnorel;

public abstract class OutsideCancelDialogController extends BaseDialogController
{
	public OutsideCancelDialogController()
	{
		setCanceledOnTouchOutside(true);
	}
}

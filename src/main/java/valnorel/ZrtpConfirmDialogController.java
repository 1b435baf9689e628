/*
 * Non-cancelable confirmation dialog built from DialogParams alone, with a title, a message and
 * accept and reject buttons. Accepting runs SecurityCheckEnableTask and rejecting runs
 * SecurityCheckDisableTask, each with the callback given at construction and each through a new
 * DirectTaskExecutor.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class ZrtpConfirmDialogController extends BaseDialogController
{
	private Call2 callback;

	public ZrtpConfirmDialogController(Call2 callback, Context context, String message)
	{
		this.callback = callback;
		FRAGMENT_TAG = "ZrtpConfirmDialogFragment";
		getDialogParams()
				.setMessage(context.getString(R.string.zrtp_dialog_msg, message))
				.setNegativeText(context.getString(R.string.zrtp_reject_button))
				.setPositiveText(context.getString(R.string.zrtp_accept_button))
				.setTitle(context.getString(R.string.zrtp_dialog_title));
		setCancelable(false);
	}

	@Override
	public void onPositiveClick(View rootView, Dialog dialog)
	{
		// super dismisses the dialog before the task runs; on reject, GenericDialog dismisses only
		// after the listeners return.
		super.onPositiveClick(rootView, dialog);
		new DirectTaskExecutor().handle(new SecurityCheckEnableTask(callback));
	}

	@Override
	public void onNegativeClick(View rootView, Dialog dialog)
	{
		super.onNegativeClick(rootView, dialog);
		new DirectTaskExecutor().handle(new SecurityCheckDisableTask(callback));
	}
}

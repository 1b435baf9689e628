/*
 * DialogFragment hosting a GenericDialog whose controller survives recreation through a retained
 * SaveStateFragment stored under a fixed tag. On first creation, the controller passed to
 * setController is stored in that helper. After a restart, the fragment's own field is empty, so
 * onCreateDialog reads the controller back from the helper and shows a plain error dialog if none
 * is there. onSaveInstanceState stores the current controller again, so the helper holds the
 * latest instance.
 */
package valnorel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.we.kall.R;

public class GenericDialogFragment extends DialogFragment
{
	private SaveStateFragment stateFragment;
	private DialogController controller;
	/**
	 * Not kept across recreation, so a restored fragment uses the default false.
	 */
	private boolean canceledOnTouchOutside = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "onCreateDialog, savedInstanceState != null " + (savedInstanceState != null));
		}

		// A non-null bundle means the fragment is being recreated, so the stored controller must
		// not be overwritten with this instance's empty field.
		createStateFragment(savedInstanceState != null);

		return initializeDialog2();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "onSaveInstanceState");
		}

		if (controller != null && SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "onSaveInstanceState, controller class= " + controller.getClass().getCanonicalName());
		}

		stateFragment.setData2(controller);
	}

	public void setController(DialogController controller)
	{
		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "setController= " + (controller != null));
		}

		if (controller != null && SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "setController, class= " + controller.getClass().getCanonicalName());
		}

		this.controller = controller;
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
	{
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	private void createStateFragment(boolean restartOfFragment)
	{
		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "createHelperFragment(boolean restartOfFragment)= " + restartOfFragment);
		}

		FragmentManager fragmentManager = getFragmentManager();

		// Every GenericDialogFragment in the same FragmentManager shares one helper under this
		// tag, so it holds only the most recently stored controller.
		stateFragment = (SaveStateFragment) fragmentManager.findFragmentByTag("saveInstanceFragmentTag");
		if (stateFragment == null)
		{
			if (SipStatus.isSipAvailable())
			{
				DebugLog.log("GenericDialogFragment", "createHelperFragment(), saveStateFragment == null ");
			}

			stateFragment = new SaveStateFragment();
			// commit runs asynchronously, but the data is set directly on the object, so it can be
			// read before the transaction completes.
			fragmentManager.beginTransaction().add(stateFragment, "saveInstanceFragmentTag").commit();
			stateFragment.setData2(controller);
		}

		// On first creation, the current controller replaces whatever an earlier dialog left in
		// the shared helper.
		if (restartOfFragment == false)
		{
			if (SipStatus.isSipAvailable())
			{
				DebugLog.log("GenericDialogFragment", "createHelperFragment(), (!restartOfFragment), controller= " + controller);
			}

			stateFragment.setData2(controller);
		}
	}

	private Dialog initializeDialog2()
	{
		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "initializeDialog()");
		}

		// Reading from the helper rather than the field is what lets a recreated fragment recover
		// its controller.
		controller = (DialogController) stateFragment.getData();

		if (controller == null)
		{
			return createErrorDialog();
		}

		GenericDialog genericDialog = controller.createDialog(getActivity());

		genericDialog.setController(controller);
		genericDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The cast requires every controller used here to also implement GenericDialog.Listener,
		// as BaseDialogController does.
		genericDialog.addListener((GenericDialog.Listener) controller);

		if (controller.getDialogParams().isCancelable() && getActivity() instanceof GenericDialog.Listener)
		{
			// Registered after the controller, so the activity hears each click second.
			genericDialog.addListener((GenericDialog.Listener) getActivity());
		}

		return genericDialog;
	}

	private Dialog createErrorDialog()
	{
		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("GenericDialogFragment", "getErrorDialog()");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The OK handler is empty because AlertDialog closes itself when a button is clicked.
		builder.setMessage(R.string.dialog_error_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});

		return builder.create();
	}
}

/*
 * Default DialogController that also listens for GenericDialog button clicks. Subclasses configure
 * it through the layout id, the cancelable flag, DialogParams and FRAGMENT_TAG, then call show.
 * show wraps this controller in a new GenericDialogFragment added under FRAGMENT_TAG. That
 * fragment later asks the controller to create the GenericDialog, and the dialog reads the layout
 * and params and has the controller bind the inflated content. dismissFragment looks the fragment
 * up by the same tag, so the tag must not change between showing and dismissing.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public class BaseDialogController
		implements DialogController, GenericDialog.Listener
{
	/**
	 * Created lazily by getDialogParams, so subclass constructors can chain setters on it;
	 * setDialogParams replaces it.
	 */
	private DialogParams dialogParams;
	/**
	 * Used both to add the fragment in show2 and to find it in dismissFragment; the no-argument
	 * constructor leaves it empty.
	 */
	public String FRAGMENT_TAG = "";
	private boolean cancelable = true;
	/**
	 * Zero means no custom body, because GenericDialog.inflateContent skips inflation when it gets
	 * 0.
	 */
	private int layoutResId = 0;
	/**
	 * Copied onto each new fragment in show2, so changing it later does not affect a dialog that
	 * is already shown.
	 */
	private boolean canceledOnTouchOutside = false;

	@Override
	public void attachDialog(GenericDialog dialog)
	{
	}

	public BaseDialogController()
	{
	}

	public BaseDialogController(String fragment_tag)
	{
		FRAGMENT_TAG = fragment_tag;
	}

	@Override
	public void bindContentView(View contentView)
	{
	}

	@Override
	public int getLayoutResId()
	{
		return layoutResId;
	}

	public void setLayoutResId(int layoutResId)
	{
		this.layoutResId = layoutResId;
	}

	@Override
	public GenericDialog createDialog(Context cntx)
	{
		return new GenericDialog(cntx);
	}

	@Override
	public boolean isCancelable()
	{
		return cancelable;
	}

	@Override
	public DialogParams getDialogParams()
	{
		if (dialogParams == null)
		{
			dialogParams = new DialogParams();
		}

		return dialogParams;
	}

	@Override
	public void show2(FragmentManager fragmentManager)
	{
		if (SipStatus.isSipAvailable())
		{
			DebugLog.log("DefaultDialogController", "showFragment - " + FRAGMENT_TAG);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
			// A destroyed FragmentManager can no longer run transactions, so showing is skipped;
			// this check runs only on API 17 and later.
			if(fragmentManager.isDestroyed())
			{
				return;
			}
		}

		GenericDialogFragment fragment = new GenericDialogFragment();
		fragment.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The fragment stores this controller in a retained SaveStateFragment, so the same
		// instance is reused if the dialog is recreated.
		fragment.setController(this);
		fragment.show(fragmentManager, FRAGMENT_TAG);
	}

	@Override
	public void show(FragmentManager fragmentManager)
	{
		show2(fragmentManager);
	}

	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	public void setDialogParams(DialogParams dialogParams)
	{
		this.dialogParams = dialogParams;
	}

	@Override
	public void onPositiveClick(View rootView, Dialog dialog)
	{
		// The default positive action closes the dialog. GenericDialog itself dismisses only on
		// the negative button, so an override that skips super leaves the dialog open.
		dialog.dismiss();
	}

	@Override
	public void onNegativeClick(View rootView, Dialog dialog)
	{
	}

	@Override
	public void onDismiss()
	{
	}

	public void dismissFragment(FragmentManager fragmentManager)
	{
		// The cast assumes that any fragment under this tag was added by show2; if no fragment is
		// found, nothing happens.
		GenericDialogFragment fragmentByTag = (GenericDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

		if (fragmentByTag != null)
		{
			fragmentByTag.dismiss();
		}
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
	{
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}
}

package valnorel;

import android.os.Bundle;

/**
 * The Class Presenter.
 * @param <U> the generic type
 */
public abstract class Presenter<U extends CallView>
{
	
	/** The attached view. */
	private U attachedView;

	/**
	 * On view detached.
	 *
	 * @param view the view
	 */
	public void onViewDetached(U view)
	{
		//do nothing by default
	}
	
	/**
	 * Attaches the view.
	 * @param view the view
	 */
	public void attach(U view)
	{
		// Any earlier view is replaced without onViewDetached being called for it.
		this.attachedView = view;
	}
	
	/**
	 * Detaches the view.
	 * @param view the view
	 */
	public final void detach(U view)
	{
		// onViewDetached runs while getAttachedView still returns the old view. The argument is
		// not compared with the attached view, and detach is final so clearing always happens.
		onViewDetached(view);
		this.attachedView = null;
	}
	
	/**
	 * Gets the attached view.
	 *
	 * @return the attached view
	 */
	public U getAttachedView()
	{
		return attachedView;
	}

	/**
	 * On save instance state.
	 *
	 * @param outState the out state
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		//do nothing by default
	}

	/**
	 * On restore instance state.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		//do nothing by default
	}

	/**
	 * On resume.
	 */
	public void onResume()
	{
		//do nothing by default
	}
}

/*
 * Contract the dialog classes call into. GenericDialog reads the layout id, params and cancelable
 * flag in onCreate, then calls bindContentView and attachDialog, and it calls onDismiss on the
 * first dismissal.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public interface DialogController
{
	public void bindContentView(View contentView);

	public int getLayoutResId();

	public GenericDialog createDialog(Context cntx);

	public boolean isCancelable();

	public DialogParams getDialogParams();

	public void show2(FragmentManager fragmentManager);

	public void show(FragmentManager fragmentManager);

	public void attachDialog(GenericDialog dialog);

	public void onDismiss();
}

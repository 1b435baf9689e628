/*
 * Framework DialogFragment that shows a spinner ProgressDialog whose content is replaced by a
 * loading layout with custom text. The text is read only in onCreateDialog, so setText must be
 * called before the dialog is created; otherwise the default loading string is used.
 */
package valnorel;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.we.kall.R;

public class ProgressDialogFragment extends DialogFragment
{
	private String text;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		View loadingView = View.inflate(getActivity(), R.layout.progress_loading, null);
		TextView textView = (TextView) loadingView.findViewById(R.id.screen_wait_text);
		
		if(text == null)
		{
			text = getString(R.string.dialog_loading);
		}
		
		textView.setText(text);
		progressDialog.setContentView(loadingView);

		return progressDialog;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}

}

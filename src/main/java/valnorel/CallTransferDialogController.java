/*
 * GenericDialog subclass for call transfer; after the base onCreate has inflated and bound the
 * content, it passes itself to the list's TransferCallAdapter so the adapter can reach the dialog.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.we.kall.R;

public class CallTransferDialogController extends GenericDialog
{
	public CallTransferDialogController(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ListView listView = (ListView) getRootView().findViewById(R.id.call_transfer_list_view);
		TransferCallAdapter adapter = (TransferCallAdapter) listView.getAdapter();
		adapter.setTransferDialog(this);
	}
}

package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lets the user pick the call the given call is transferred to: every other call of the
 * registry is listed, and tapping one transfers (see TransferCallAdapter).
 */
public class CallTransferDialog extends BaseDialogController {

	private final Call2 call;

	public CallTransferDialog(Call2 call) {
		super("CallTransferDialogFragment");
		this.call = call;
	}

	/**
	 * The list goes into the dialog's empty panel under the id CallTransferDialogController
	 * looks for.
	 */
	@Override
	public void bindContentView(View contentView) {
		Context context = contentView.getContext();
		ListView listView = new ListView(context);
		listView.setId(R.id.call_transfer_list_view);
		ViewGroup panel = (ViewGroup) contentView.findViewById(R.id.emptyPanel);
		panel.addView(listView);

		TransferCallAdapter adapter = new TransferCallAdapter(call, listView, context,
				LayoutInflater.from(context), ImageManager.getInstance(context.getApplicationContext()));
		Collection<Call2> calls = new ArrayList<>(CallRegistry.getInstance().getCalls());
		calls.remove(call);
		adapter.setCalls(calls);
		listView.setAdapter(adapter);
	}

	@Override
	public GenericDialog createDialog(Context context) {
		return new CallTransferDialogController(context);
	}
}

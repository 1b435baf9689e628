/*
 * GenericDialog that lists provisioning errors grouped by account key, filling the error_list view
 * after the base onCreate has run. Each account contributes a header line followed by its numbered
 * entries, each showing the key and the unexpected value.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProvisioningErrorDialogController extends GenericDialog
{
	private SparseArray<Map<String, String>> errors;
	private Context context;

	public ProvisioningErrorDialogController(Context context, SparseArray<Map<String, String>>  errors)
	{
		super(context);
		this.context = context;
		this.errors = errors;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		ListView errorList = (ListView) findViewById(R.id.error_list);
		String[] list = buildErrorItems(errors);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.provisioning_error_dialog_item, list);
		errorList.setAdapter(adapter);
    }

	private String[] buildErrorItems(SparseArray<Map<String, String>> errors)
	{
		List<String> errorItems = new ArrayList<>();

		// Example: errors {2 -> {a: x, b: y}} yield a header ending in " 2", then "1. a -> …(x)"
		// and "2. b -> …(y)", in the map's iteration order; numbering restarts at 1 for each
		// account.
		for(int i = 0; i < errors.size(); i++)
		{
			// The header text comes from the application instance, while item text uses the
			// dialog's context.
			errorItems.add(ValnorelApp.getInstance().getString(R.string.provisioning_error_dialog_account) + " " + errors.keyAt(i));
			int j = 1;
			for (Map.Entry<String, String> item : errors.valueAt(i).entrySet())
			{
				errorItems.add(j + ". " + item.getKey() + " -> " + context.getString(R.string.unexpected_value) + "(" + item.getValue() + ")");
				j++;
			}
		}

		return errorItems.toArray(new String[]{});
	}
}

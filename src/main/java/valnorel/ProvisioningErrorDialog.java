package valnorel;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.we.kall.R;

import java.util.Map;

/**
 * Lists the values that provisioning could not use, per account. The list is built in code under
 * the id that ProvisioningErrorDialogController fills. The caller sets the title.
 */
public class ProvisioningErrorDialog extends BaseDialogController {

    private SparseArray<Map<String, String>> errors;

    public ProvisioningErrorDialog(SparseArray<Map<String, String>> errors) {
        this.errors = errors;
        FRAGMENT_TAG = "ProvisioningErrorDialogFragment";
    }

    @Override
    public GenericDialog createDialog(Context cntx) {
        return new ProvisioningErrorDialogController(cntx, errors);
    }

    @Override
    public void bindContentView(View contentView) {
        ListView errorList = new ListView(contentView.getContext());
        errorList.setId(R.id.error_list);

        ViewGroup body = (ViewGroup) contentView.findViewById(R.id.emptyPanel);
        body.setVisibility(View.VISIBLE);
        body.addView(errorList);
    }
}

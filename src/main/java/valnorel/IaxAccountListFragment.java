/*
 * Specializes AccountListFragment2 for IAX accounts. It filters rows with a selection matching
 * type against Protocol.PROTO_IAX and reports protocol type 1 and list mode 112 to the base class.
 * onCreateView only delegates to the superclass.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class IaxAccountListFragment extends AccountListFragment2
        implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getSelection() {
        return "type = '" + Protocol.PROTO_IAX.toString() + "'";
    }

    @Override
    public int getProtocolType() {
        return 1;
    }

    @Override
    protected int getListMode() {
        return 112;
    }

}

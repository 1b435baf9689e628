/*
 * Account list fragment whose selection keeps only rows whose type is the SIP protocol's string.
 * It also reports protocol type 0 and list mode 111 to its base class.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class AccountListFragment extends AccountListFragment2 implements AdapterView.OnItemClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getSelection() {
        // Wraps the protocol's string in quotes, giving a clause of the form type = '…'.
        return "type = '" + Protocol.PROTO_SIP.toString() + "'";
    }

    @Override
    public int getProtocolType() {
        return 0;
    }

    @Override
    protected int getListMode() {
        return 111;
    }
}

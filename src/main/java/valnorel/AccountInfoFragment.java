/*
 * Shows an account-info screen with one tappable text that forwards each tap to the listener the
 * host sets through setListener, and gives the screen its background color once the view exists.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.we.kall.R;

public class AccountInfoFragment extends Fragment {

    /**
     * Receives onNext on each tap of the text, so the host must set it through setListener before
     * a tap can arrive.
     */
    private AccountInfoListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.account_info_fragment, container, false);

        TextView textView = view.findViewById(R.id.account_info_text_next_id);
        textView.setOnClickListener(v -> onNextClicked(v));
        return view;
    }

    private void onNextClicked(View v) {
        listener.onNext();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The color goes on a child found by id inside the inflated layout, so
        // account_info_fragment must contain a view with that id.
        View childView = view.findViewById(R.id.account_info_fragment);
        childView.setBackgroundColor(ContextCompat
                .getColor(getContext(), R.color.login_activity_background));
    }

    public void setListener(AccountInfoListener listener) {
        this.listener = listener;
    }

    public interface AccountInfoListener {
        void onNext();
    }
}

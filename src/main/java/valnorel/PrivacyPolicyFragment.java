/*
 * Fragment showing the privacy policy terms with an agree button. Its host Context must implement
 * PolicyAcceptListener; tapping agree notifies the host and then removes this fragment. The body
 * is a string resource formatted with the primary color twice and rendered as HTML with clickable
 * links.
 */
package valnorel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.we.kall.R;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {
    private PolicyAcceptListener listener;

    public interface PolicyAcceptListener {
        void onPolicyAccepted();
    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.agree_button) {
            this.listener.onPolicyAccepted();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException when the host does not implement the listener.
        this.listener = (PolicyAcceptListener) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_policy_terms_fragment, container, false);
        ((Button) view.findViewById(R.id.agree_button)).setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(R.id.html_text);
        // The & 16777215 keeps only the low 24 bits, the RGB part, so the color prints as "#" plus
        // hex digits without its alpha byte. The same value fills both format arguments.
        String format = String.format(getString(R.string.text_links), new Object[]{"#" + Integer.toHexString(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.primary_color) & 16777215), "#" + Integer.toHexString(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.primary_color) & 16777215)});
        // The flags overload of fromHtml exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(format, 0));
        } else {
            textView.setText(Html.fromHtml(format));
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}

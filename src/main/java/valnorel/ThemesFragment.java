/*
 * A fragment for the themes settings page that only inflates its layout. It has no state or logic
 * of its own.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.we.kall.R;

public class ThemesFragment extends Fragment {

    public ThemesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater
                .inflate(R.layout.themes_fragment, container, false);
        return content;
    }

}

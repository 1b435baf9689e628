/*
 * Shows a warning screen about a missing incoming-call notification, sets its action bar title,
 * and opens a support article in a viewing activity when the tutorial button is tapped.
 */
package valnorel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.we.kall.R;

public class IncomingScreenMissingFragment extends BaseWarningFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incoming_screen_missing_layout, container, false);
        final Button incomingScreenTutorialButton = view.findViewById(R.id.incoming_screen_missing_tutorial_button);
        incomingScreenTutorialButton.setOnClickListener(this::onTutorialClicked);

        setActionBarTitle(R.string.warnings_incoming_screen_title);
        return view;
    }

    private void onTutorialClicked(View v) {
        openTutorial();
    }

    private void openTutorial() {
        String url = "https://www.softphone.example/en/support/home/article/220/Missing_incoming_call_notification";
        // ACTION_VIEW with a web Uri lets the system choose an app that can display it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onRestartFinished() {

    }
}

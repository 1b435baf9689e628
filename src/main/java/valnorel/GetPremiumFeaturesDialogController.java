/*
 * Shows an upsell dialog with its own "get now" and cancel buttons in place of the standard panel.
 * "Get now" opens PremiumFeaturesActivity, flagging the launch when it comes from InCallActivity,
 * and either button dismisses the dialog fragment.
 */
package valnorel;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.we.kall.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.incallui.InCallActivity;

public class GetPremiumFeaturesDialogController extends BaseDialogController implements View.OnClickListener{

    public GetPremiumFeaturesDialogController() {
                FRAGMENT_TAG = "GetPremiumFeaturesDialogFragment";
    }

    @Override
    public int getLayoutResId(){
        return R.layout.get_premium_features_dialog;
    }

    @Override
    public void bindContentView(View contentView) {
        View buttonPanel = contentView.findViewById(R.id.buttonPanel);
        // Hidden so only the layout's own two buttons are shown.
        buttonPanel.setVisibility(View.GONE);
        
        Button button_get_now = contentView.findViewById(R.id.button_get_now);
        button_get_now.setOnClickListener(this);
        Button button_cancel = contentView.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(this);

        super.bindContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(view.getContext());
        // With no AppCompatActivity behind the view's context, the click is ignored and the dialog
        // stays open.
        if (activity != null) {
            if (view.getId() == R.id.button_get_now) {
                Intent intent = new Intent(view.getContext(), PremiumFeaturesActivity.class);
                if (activity instanceof InCallActivity) {
                    // Lets PremiumFeaturesActivity know it was opened from an active call screen.
                    intent.putExtra("extra_navigation_from_incall", true);
                }
                view.getContext().startActivity(intent);
            }
            // Reached for both buttons, so cancel and "get now" both dismiss.
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            dismissFragment(fragmentManager);
        }
    }

    /**
     * Writes into the shared dialog params; both values replace those already set.
     */
    public void setTitleAndMessage(String title, String message) {
        getDialogParams().setTitle(title).setMessage(message);
    }

}

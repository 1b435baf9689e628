/*
 * Dialog without a title bar that shows the whats_new_dialog layout with two buttons: one opens
 * PremiumFeaturesActivity, the other dismisses. The constructor does all the setup, so the views
 * exist as soon as the dialog is built.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;

public class WhatsNewDialog extends Dialog {

    public WhatsNewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.whats_new_dialog);

        ValnorelApp app = ValnorelApp.getInstance();
        TextView valnorelGold = (TextView) findViewById(R.id.get_valnorel_gold_button);
        valnorelGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Intent intent = new Intent(context, PremiumFeaturesActivity.class);
                // The dialog stays open after launching the premium screen; only the cancel button
                // dismisses it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        TextView cancelButton = (TextView) findViewById(R.id.whats_new_button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The premium button is hidden when the app reports a valid license, which leaves only
        // cancel.
        if (app.isLicenseValid()) {
            valnorelGold.setVisibility(View.GONE);
        }
    }

}

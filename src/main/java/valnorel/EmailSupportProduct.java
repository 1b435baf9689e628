/*
 * Premium list entry with no store purchase behind it: its status, storage key, purchase and
 * verify all do nothing or return null. Its button builds a plain-text send intent to a fixed
 * support address with a fixed restore subject.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.we.kall.R;

/**
 * Premium entry whose button opens an e-mail to support.
 */
public class EmailSupportProduct extends AbstractPremiumProduct {

    /**
     * No status object exists for this entry; ProductItemAdapter reads hasValidStatus instead,
     * which is always false.
     */
    @Override
    public ProductStatus getStatus() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return null;
    }

    @Override
    public String getPurchaseLabel(Context context) {
        return context.getString(R.string.send_email_label);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.contact_us_label);
    }

    @Override
    public View.OnClickListener createClickListener() {
        return new EmailClickListener();
    }

    @Override
    public void purchase(PurchaseInfo purchaseInfo, PurchaseCallback callback) {
        // Needs to perform nothing
    }

    @Override
    public void verify(PurchaseInfo purchaseInfo) {
        // Needs to perform nothing
    }

    class EmailClickListener implements View.OnClickListener {

        private EmailClickListener() {
        }

        @Override
        public void onClick(View view) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            String to[] = {"support@vendor.example"};
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Need to restore my Premium Features");
            // Needed because the activity starts from the view's context, which need not be an
            // activity.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Context context = view.getContext();
            DeviceUtils.startActivityOrToast(context, emailIntent, R.string.no_activity_to_handle_msg);
        }
    }
}

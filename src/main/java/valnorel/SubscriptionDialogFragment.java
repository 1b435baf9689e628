/*
 * Shows a dialog offering monthly and yearly subscriptions, plus a cancel button. onCreateView
 * binds the buttons and loads the subscription products from ProductFactory. A tap on a plan
 * button launches the billing flow for each product of the matching class, with this fragment as
 * finish listener, and onFinish closes the dialog. After the first layout pass, the buttons are
 * widened to match the wider plan button. show3 opens the dialog from any Context that resolves to
 * an AppCompatActivity.
 */
package valnorel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.we.kall.R;

import java.util.List;

public class SubscriptionDialogFragment extends DialogFragment implements View.OnClickListener,
        Product.FinishListener {
    private Button monthlyButton;
    private Button yearlyButton;
    private Button cancelButton;
    private List<Product> subscriptionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_subscription, container, false);
        bindViews(view);

        // Loaded before the listeners are attached, so the click handler always finds a list.
        subscriptionList = ProductFactory.getSubscriptionProducts();

        yearlyButton.setOnClickListener(this);
        monthlyButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Equalize button widths once the layout has been measured.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Removing the listener makes the width change run once. Below
                            // JELLY_BEAN it stays registered and runs again on every layout pass.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        equalizeButtonWidths();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthly_subscription:
                // Launches every product of the monthly class, not just the first, so the list
                // should hold one product per plan.
                for (Product subscription : subscriptionList) {
                    if (subscription instanceof MonthlySubscriptionProduct) {
                        purchaseSubscription(subscription);
                    }
                }
                break;
            case R.id.yearly_subscription:
                for (Product subscription : subscriptionList) {
                    if (subscription instanceof YearlySubscriptionProduct) {
                        purchaseSubscription(subscription);
                    }
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onFinish() {
        // Null once the fragment is detached. dismissAllowingStateLoss lets the dialog close even
        // after the activity has saved its state.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    private void purchaseSubscription(Product subscription) {
        subscription.setFinishListener(this);
        subscription.launch(getActivity(), BillingClient.SkuType.SUBS);
    }

    private void bindViews(View view) {
        monthlyButton = (Button) view.findViewById(R.id.monthly_subscription);
        yearlyButton = (Button) view.findViewById(R.id.yearly_subscription);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        TextView textView = (TextView) view.findViewById(R.id.main_text);
        // LinkMovementMethod makes links in the main text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Example: yearly at 300 px and monthly at 240 px set monthly and cancel to 300. On a tie, or
     * when monthly is wider, cancel and yearly take the monthly width. Cancel's own width is never
     * compared.
     */
    private void equalizeButtonWidths() {
        int widthYearly = yearlyButton.getWidth();
        int widthMonthly = monthlyButton.getWidth();
        if (widthYearly > widthMonthly) {
            monthlyButton.setWidth(widthYearly);
            cancelButton.setWidth(widthYearly);
        } else {
            cancelButton.setWidth(widthMonthly);
            yearlyButton.setWidth(widthMonthly);
        }
    }

    public static void show3(Context context) {
        // Nothing is shown when no AppCompatActivity can be found for the context.
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            SubscriptionDialogFragment dialogFragment = new SubscriptionDialogFragment();
            dialogFragment.show(fragmentManager, "PushSubscriptionFragment");
        }
    }
}

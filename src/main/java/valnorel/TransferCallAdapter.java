/*
 * List adapter for the transfer dialog. Each row shows a call, and tapping it transfers the tapped
 * call to the call given at construction, then closes the dialog. Rows hide their disconnect area
 * and get a ripple background: platform-drawn on API 21 and later, drawn by MaterialRippleLayout
 * before that. setTransferDialog must be called before any row is tapped, since the click handler
 * dismisses that dialog.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.we.kall.R;

public class TransferCallAdapter extends CallListAdapter {

    private Call2 currentCall;

    private Dialog transferDialog;

    private View.OnClickListener transferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's call is read from a view tag: from the parent on API 21 and later, from
            // the grandparent below that; a missing tag gives a null call.
            View parent = (View) v.getParent();
            Call2 selectedCall;
            // The item holding the call tag sits one level higher on older platforms
            if (Build.VERSION.SDK_INT >= 21) {
                selectedCall = (Call2) parent.getTag();
            } else
                selectedCall = (Call2) ((View) parent.getParent()).getTag();

            MainThreadExecutor executor = new MainThreadExecutor();
            // The tapped call is passed as the call to transfer, and currentCall as the target.
            executor.handle(new TransferCallCommand(selectedCall, currentCall));
            transferDialog.dismiss();
        }
    };

    public void setTransferDialog(Dialog transferDialog) {
        this.transferDialog = transferDialog;
    }

    public TransferCallAdapter(Call2 call,
                               ListView listView,
                               Context context,
                               LayoutInflater inflater,
                               ImageManager imageManager) {
        super(listView, context, inflater, imageManager);

        currentCall = call;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View result = inflater.inflate(R.layout.transfer_call_list_item, viewGroup, false);

        View mainLayout = result.findViewById(R.id.held_call_layout_id);
        View disconnectLayout = result.findViewById(R.id.held_call_disconnect_id);
        // The disconnect part of the shared row layout is hidden, so transfer rows offer no
        // disconnect action.
        disconnectLayout.setVisibility(View.GONE);

        int color = ThemeColorPalette.getInstance().getColor(R.color.ripple_light);

        if (SdkVersion.isApi21OrLater()){
            RippleHelper.setRippleBackground(context, disconnectLayout, R.drawable.transfer_call_list_ripple);
        } else {
            // Below API 21 the view is wrapped with a light ripple at 20% alpha drawn over its
            // content.
            MaterialRippleLayout.on(disconnectLayout)
                    .rippleColor(color)
                    .rippleAlpha(0.2f)
                    .rippleOverlay(true)
                    .create();
        }
        // Only the main layout gets the click listener, so taps on the rest of the row trigger
        // nothing here.
        mainLayout.setOnClickListener(transferClickListener);
        if (SdkVersion.isApi21OrLater()){
            RippleHelper.setRippleBackground(context, mainLayout, R.drawable.transfer_call_list_ripple);
        } else {
            MaterialRippleLayout.on(mainLayout)
                    .rippleColor(color)
                    .rippleAlpha(0.2f)
                    .rippleOverlay(true)
                    .create();
        }

        return result;
    }
}

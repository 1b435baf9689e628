/*
 * Builds rows for the held-call list and wires two actions onto each: tapping the card makes that
 * call active, and the disconnect button ends it. Both listeners look up the call from the clicked
 * view's parent, so moving a button deeper in the layout changes which view is read.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.we.kall.R;

class HeldCallListAdapter extends CallListAdapter {
    private View.OnClickListener holdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before unholding, a running conference is held and any other active call is held, so
            // the tapped call does not end up active beside another; if it is already the active
            // call it is simply unheld.
            Call2 heldCall = CallListAdapter.getCallFromView((View) v.getParent());
            CallList callList = CallList.getInstance();
            if (!callList.isEmpty()) {
                ConferenceCall conferenceCall = callList.getConference();
                if (!conferenceCall.isOnHold()) {
                    conferenceCall.hold();
                }
            }
            Call2 active = CallRegistry.getInstance().getActiveCall();
            if (!(active == null || active.equals(heldCall))) {
                Call2.resolveHoldable(active).hold();
            }
            Call2.resolveHoldable(heldCall).unhold();
        }
    };
    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Call2 heldCall = CallListAdapter.getCallFromView((View) v.getParent());
            Call2.resolveHoldable(heldCall).disconnect();
        }
    };

    HeldCallListAdapter(ListView listView, Context context, LayoutInflater inflater, ImageManager imageManager) {
        super(listView, context, inflater, imageManager);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.held_call_list, parent, false);
        View disconnectButton = view.findViewById(R.id.held_call_disconnect_id);
        View cardView = view.findViewById(R.id.held_call_layout_id);
        int color = ThemeColorPalette.getInstance().getColor(R.color.ripple_light);
        disconnectButton.setOnClickListener(disconnectClickListener);
        // API 21 and later use a ripple drawable; older versions wrap the view in
        // MaterialRippleLayout with the theme ripple color at 0.2 alpha drawn over the content.
        if (SdkVersion.isApi21OrLater()) {
            RippleHelper.applyRipple(context, disconnectButton, R.drawable.call_list_ripple);
        } else {
            MaterialRippleLayout.on(disconnectButton).rippleColor(color).rippleAlpha(0.2f).rippleOverlay(true).create();
        }
        cardView.setOnClickListener(holdClickListener);
        if (SdkVersion.isApi21OrLater()) {
            RippleHelper.applyRipple(context, cardView, R.drawable.call_list_ripple);
        } else {
            MaterialRippleLayout.on(cardView).rippleColor(color).rippleAlpha(0.2f).rippleOverlay(true).create();
        }
        return view;
    }
}

package valnorel;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.incallui.CallButtonFragment;
import com.valnorel.android.incallui.VideoCallFragment;

/**
 * The call card of the in-call screen: who is called and how the call stands, the other call of
 * the registry, and the end button. It also hosts the call buttons and the video view, and the
 * container InCallActivity puts the dialpad and answer fragments into. CallCardPresenter drives
 * it.
 */
public class CallCardFragment extends PresenterFragment<CallCardPresenter, CallCardPresenter.CallCardView>
        implements CallCardPresenter.CallCardView {

    private static final String TAG_CALL_BUTTONS = "tag_call_button_fragment";
    private static final String TAG_VIDEO = "tag_video_call_fragment";
    /** Length of the dialpad mode fade, in milliseconds. */
    private static final long ANIMATION_DURATION = 250L;

    private View cardPanel;
    private ImageView photoView;
    private TextView nameView;
    private TextView numberView;
    private TextView stateView;
    private TextView durationView;
    private ImageView audioRouteIconView;
    private ImageView securityIconView;
    private ImageView recordingView;
    private ImageView conferenceView;
    private TextView heldListView;
    private TextView secondaryView;
    private ImageButton endCallButton;
    private int buttonContainerId;
    private int videoContainerId;
    private boolean secureCall;
    private boolean animating;

    @Override
    public CallCardPresenter createPresenter() {
        return new CallCardPresenter();
    }

    @Override
    public CallCardPresenter.CallCardView getViewState() {
        return this;
    }

    /**
     * The layout is built here: the video view at the back, then the card, the call buttons and
     * the answer and dialpad container on top.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        FrameLayout videoContainer = new FrameLayout(context);
        videoContainerId = View.generateViewId();
        videoContainer.setId(videoContainerId);
        root.addView(videoContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(context, 16);
        card.setPadding(padding, padding, padding, padding);
        cardPanel = card;

        photoView = new ImageView(context);
        photoView.setImageResource(R.drawable.ic_person_white_120dp);
        card.addView(photoView, new LinearLayout.LayoutParams(dp(context, 96), dp(context, 96)));
        nameView = addText(card, 24);
        numberView = addText(card, 16);
        stateView = addText(card, 14);
        durationView = addText(card, 14);

        LinearLayout icons = new LinearLayout(context);
        icons.setGravity(Gravity.CENTER);
        audioRouteIconView = addIcon(icons);
        securityIconView = addIcon(icons);
        recordingView = addIcon(icons);
        recordingView.setImageResource(R.drawable.ic_config_call_recordings);
        recordingView.setVisibility(View.GONE);
        conferenceView = addIcon(icons);
        conferenceView.setImageResource(R.drawable.img_conference);
        conferenceView.setVisibility(View.GONE);
        conferenceView.setOnClickListener(v -> InCallPresenter2.getPresenter().setConferenceVisible(true));
        card.addView(icons);

        heldListView = addText(card, 14);
        heldListView.setText(R.string.held_call_list_label);
        heldListView.setVisibility(View.GONE);
        heldListView.setOnClickListener(v -> InCallPresenter2.getPresenter().setHeldCallListVisible(true));

        secondaryView = addText(card, 16);
        secondaryView.setVisibility(View.GONE);
        secondaryView.setOnClickListener(v -> getPresenter().swapCalls());

        endCallButton = new ImageButton(context);
        endCallButton.setImageResource(R.drawable.ic_call_end_white_24dp);
        endCallButton.setOnClickListener(v -> getPresenter().endPrimaryCall());
        card.addView(endCallButton);
        column.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout buttonContainer = new FrameLayout(context);
        buttonContainerId = View.generateViewId();
        buttonContainer.setId(buttonContainerId);
        column.addView(buttonContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout answerAndDialpad = new FrameLayout(context);
        answerAndDialpad.setId(R.id.answer_and_dialpad_container_id);
        root.addView(answerAndDialpad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * The presenter is attached by the superclass; it then starts with the registry's current
     * call. The call buttons and the video view are added once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPresenter().initialize(getActivity(), CallRegistry.getInstance().getCurrentCall());

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG_CALL_BUTTONS) == null) {
            fragmentManager.beginTransaction()
                    .add(videoContainerId, new VideoCallFragment(), TAG_VIDEO)
                    .add(buttonContainerId, new CallButtonFragment(), TAG_CALL_BUTTONS)
                    .commit();
        }
    }

    /**
     * Shows the card again after the new outgoing call animation, and lets the presenter catch up
     * with list changes it deferred meanwhile.
     */
    public void refresh() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            animating = true;
            view.animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(this::onAnimationEnd);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * With the dialpad shown the photo fades out to make room for it, and back in when the
     * dialpad goes.
     */
    public void setDialpadMode(boolean dialpadShown) {
        if (photoView == null) {
            return;
        }
        animating = true;
        if (dialpadShown) {
            photoView.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(() -> {
                photoView.setVisibility(View.GONE);
                onAnimationEnd();
            });
        } else {
            photoView.setVisibility(View.VISIBLE);
            photoView.animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(this::onAnimationEnd);
        }
    }

    private void onAnimationEnd() {
        animating = false;
        InCallPresenter2.getPresenter().refreshCallList();
    }

    @Override
    public void setPrimaryCallInfo(String number, String name, boolean nameIsNumber,
                                   String label, Drawable photo, boolean isRecording, String displayName) {
        setPrimaryName(TextUtils.isEmpty(name) ? displayName : name, nameIsNumber);
        String numberText = nameIsNumber ? null : number;
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(numberText)) {
            numberText = label + " " + numberText;
        }
        setText(numberView, numberText);
        if (photo != null) {
            photoView.setImageDrawable(photo);
        } else {
            photoView.setImageResource(R.drawable.ic_person_white_120dp);
        }
        recordingView.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSecondaryCallInfo(boolean show, String name, boolean nameIsNumber, String label,
                                     boolean isConference, boolean isDisconnected, String displayName) {
        if (!show) {
            secondaryView.setVisibility(View.GONE);
            return;
        }
        String text = TextUtils.isEmpty(name) ? displayName : name;
        if (!nameIsNumber && !TextUtils.isEmpty(label)) {
            text = text + " (" + label + ")";
        }
        secondaryView.setText(text);
        secondaryView.setEnabled(!isDisconnected);
        secondaryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setConferenceVisible(boolean visible) {
        conferenceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The state line shows the state name, the end cause of a disconnected call when there is
     * one, and the account.
     */
    @Override
    public void setCallState(int callState, boolean mute, boolean hold, int internalState,
                             ErrorInfo cause, String accountLabel,
                             boolean error, boolean isConference, boolean isConferenceRunning, CallTransfer conferenceCall) {
        String state = CallStateNames2.stateToString(callState);
        if (callState == 8 && cause != null && !TextUtils.isEmpty(cause.getDescription())) {
            state = cause.getDescription().toString();
        }
        if (!TextUtils.isEmpty(accountLabel)) {
            state = state + " - " + accountLabel;
        }
        stateView.setText(state);
    }

    @Override
    public void setCardVisible(boolean visible) {
        cardPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSwapVisible(boolean visible) {
        secondaryView.setClickable(visible);
    }

    @Override
    public void setCallDuration(boolean visible, long duration) {
        if (visible) {
            durationView.setText(DateUtils.formatElapsedTime(duration / 1000));
            durationView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrimaryName(String name, boolean nameIsNumber) {
        setText(nameView, name);
    }

    @Override
    public void setConferenceIcon(Drawable icon) {
        if (icon != null) {
            conferenceView.setImageDrawable(icon);
        }
    }

    @Override
    public void setHeldListVisible(boolean visible) {
        heldListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHeldListEnabled(boolean enabled) {
        heldListView.setEnabled(enabled);
    }

    @Override
    public void setRecordingVisible(boolean recording) {
        recordingView.setVisibility(recording ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPrimaryButtons(boolean isVisible, boolean isEnabled) {
        endCallButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        endCallButton.setEnabled(isEnabled);
    }

    @Override
    public void setSecureCall(boolean enabled) {
        secureCall = enabled;
        securityIconView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * While a video upgrade request waits, the card steps back.
     */
    @Override
    public void setVideoUpgradeState(boolean show) {
        cardPanel.setAlpha(show ? 0.5f : 1f);
    }

    @Override
    public void announceCallChange() {
        if (getView() != null) {
            getView().announceForAccessibility(nameView.getText() + " " + stateView.getText());
        }
    }

    @Override
    public void setAudioRouteIcon(Drawable drawable) {
        audioRouteIconView.setImageDrawable(drawable);
    }

    @Override
    public void setSecurityIcon(Drawable drawable) {
        securityIconView.setImageDrawable(drawable);
        securityIconView.setVisibility(secureCall || drawable != null ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static TextView addText(LinearLayout parent, int textSizeSp) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(textSizeSp);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static ImageView addIcon(LinearLayout parent) {
        ImageView view = new ImageView(parent.getContext());
        int size = dp(parent.getContext(), 24);
        parent.addView(view, new LinearLayout.LayoutParams(size, size));
        return view;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}

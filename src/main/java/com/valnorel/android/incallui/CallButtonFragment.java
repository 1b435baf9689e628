/*
 * Drives the in-call button row: it inflates and tints the buttons, forwards taps to an
 * InCallPresenter, and applies the state the presenter pushes back through the InCallView
 * callbacks. Button visibility works in two phases: setButtonEnabled only records a state per
 * index in itemStates, and refreshButtons later applies those states, keeping at most five visible
 * and moving the rest into an overflow popup whose rows come from hiddenViews. The audio button is
 * redrawn by updateFromState from the presenter's current route and supported-route mask, and it
 * opens a route menu when Bluetooth is available. A statistics dialog is filled on the UI thread
 * by CallInfoUpdater and released in onStop.
 */
package com.valnorel.android.incallui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.appcompat.widget.ListPopupWindow;

import com.we.kall.R;
import com.valnorel.android.util.MaterialColorMapUtils;

import java.util.ArrayList;
import java.util.List;

import valnorel.AudioModeProvider;
import valnorel.BluetoothManagerDefault;
import valnorel.BroadcastHelper;
import valnorel.Call2;
import valnorel.CallButtonDrawables;
import valnorel.CallInfo;
import valnorel.CallSecurity;
import valnorel.CallView;
import valnorel.ChannelType;
import valnorel.InCallPresenter;
import valnorel.InCallPresenter2;
import valnorel.MenuItemAdapter;
import valnorel.PermissionHelper;
import valnorel.PermissionHelperFactory;
import valnorel.Presenter;
import valnorel.PresenterFragment;
import valnorel.SdkVersion;
import valnorel.SecurityIconCache;
import valnorel.StatisticsDialog;
import valnorel.UiHelper;

/**
 * Acts as its own InCallView, so the presenter calls back into the methods below. Views are looked
 * up in onCreateView, and the callbacks that touch them need that to have run.
 */
public class CallButtonFragment
    extends PresenterFragment
    implements CompoundButton.OnClickListener,
        PopupMenu.OnDismissListener,
        PopupMenu.OnMenuItemClickListener,
        InCallPresenter.InCallView {

    public interface ButtonCallbacks {
    }

    /**
     * Created lazily by showCallInfo and reused for every later refresh of the statistics dialog.
     */
    private CallInfoUpdater callInfoUpdater;
    private CompoundButton audioButton;
    private CompoundButton callRecordButton;
    /**
     * Rebuilt on every showAudioModeMenu call; audioMenuShowing tracks whether the current
     * instance is on screen.
     */
    private PopupMenu audioModeMenu;
    private ImageButton callStatisticsButton;
    private ImageButton overflowButton;
    private ImageButton changeToVideoButton;
    private CompoundButton muteButton;
    private CompoundButton dialpadButton;
    private CompoundButton holdButton;
    private ImageButton swapButton;
    private ImageButton downgradeButton;
    private ImageButton addButton;
    private ImageButton transferButton;
    private ImageButton mergeButton;
    private CompoundButton pauseVideoButton;
    private ImageButton manageConferenceButton;
    private CompoundButton showCallListButton;
    private MenuItemAdapter menuAdapter;
    /**
     * The palette the backgrounds were last built for. It stays null until the first
     * updateBackgrounds, which forces a first build.
     */
    private MaterialColorMapUtils.MaterialPalette palette;
    // button index -> state: 1 = shown, 2 = hidden, 3 = moved to the overflow menu
    private SparseIntArray itemStates = new SparseIntArray( 15 );
    private boolean audioMenuShowing;
    /**
     * Created on the first showCallInfo and released in onStop.
     */
    private StatisticsDialog callInfoPopup;
    /**
     * The popup from the last refreshButtons pass that moved buttons. A later pass that fits every
     * button leaves it in place but hides the overflow button.
     */
    private ListPopupWindow overflowPopup;
    /**
     * Buttons moved to overflow, in index order. refreshButtons clears and refills it, and popup
     * row positions index into it.
     */
    private List< View > hiddenViews = new ArrayList<>();
    /**
     * The last route flag whose description was applied. It starts at 0, so the first nonzero
     * route from setRouteFlags updates the description.
     */
    private int audioMode = 0;
    /**
     * Rows map to hiddenViews by position. A view tagged true opens an informational dialog
     * instead of acting; a view tagged false gets performClick, which reaches onClick as if the
     * button had been tapped in the row.
     */
    private final AdapterView.OnItemClickListener overflowItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
            overflowPopup.dismiss();
            View clickedView = hiddenViews.get( position );
            if ( clickedView != null ) {
                if ( (boolean) clickedView.getTag() ) { //showing gold dialog
                    String title = getActivity().getString( R.string.get_valnorel_gold_dialog_title ).toUpperCase();
                    String message = getActivity().getString( R.string.get_valnorel_gold_dialog_message );
                    UiHelper.showInfoDialog( getActivity(), title, message );
                } else {
                    clickedView.performClick();
                }
            }
        }
    };

    /**
     * Storage permission is checked before recording is toggled; request code 11 pairs it with
     * onRequestPermissionsResult.
     */
    private PermissionHelper recordPermission = PermissionHelperFactory.storageHelper();

    @Override
    public CallView getViewState() {
        return getCallbacks();
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public InCallPresenter newPresenter() {
        return new InCallPresenter();
    }

    @Override
    public InCallPresenter getPresenter() {
        return (InCallPresenter) super.getPresenter();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // Syncs the audio button once the presenter exists, before the first resume.
        updateFromState( getPresenter().getAudioRouteState() );
    }

    @Override
    public void onResume() {

        // Rebuilds backgrounds if the palette changed and redraws the audio button from the
        // presenter's current route.
        super.onResume();
        updateBackgrounds();
        updateFromState( getPresenter().getAudioRouteState() );
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Reverses the tinting done in onCreateView, but only on versions before API 21.
        if ( SdkVersion.isBeforeApi21() ) {
            CallButtonDrawables.untintLayer( audioButton, R.id.more_indicator_item_id );
            CallButtonDrawables.untintLayer( audioButton, R.id.bluetooth_item_id );
            CallButtonDrawables.untintLayer( audioButton, R.id.handset_item_id );
            CallButtonDrawables.untintLayer( audioButton, R.id.speakerphone_item_id );
            CallButtonDrawables.untintLayer( muteButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( dialpadButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( holdButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( swapButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( changeToVideoButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( downgradeButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( showCallListButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( addButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( transferButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( mergeButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( pauseVideoButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( overflowButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( callStatisticsButton, R.id.item_icon_id );
            CallButtonDrawables.untintLayer( callRecordButton, R.id.item_icon_id );
        }
    }
    /**
     * Runs only when the palette differs from the last one applied, so repeated resumes with the
     * same palette do no work. Compound buttons get a new drawable in their compound background
     * layer, and image buttons get one in their background layer. Both casts require layer-list
     * backgrounds that carry those layer ids.
     */
    public void updateBackgrounds() {
        MaterialColorMapUtils.MaterialPalette newPalette = InCallPresenter2.getPresenter().getPalette();
        if ( palette == null || !palette.equals( newPalette ) ) {
            for ( View view : new View[]{
                    audioButton, muteButton, dialpadButton, holdButton, showCallListButton, pauseVideoButton, callRecordButton
            } ) {
                LayerDrawable background = (LayerDrawable) view.getBackground();
                background.setDrawableByLayerId( R.id.compound_background_item_id, CallButtonDrawables.createButtonDrawable( getContext() ) );
            }

            for ( ImageButton imageButton : new ImageButton[]{
                    swapButton, changeToVideoButton, downgradeButton, addButton, transferButton, mergeButton, overflowButton, callStatisticsButton
            } ) {
                LayerDrawable background = (LayerDrawable) imageButton.getBackground();
                background.setDrawableByLayerId( R.id.background_item_id, CallButtonDrawables.createSecondaryButtonDrawable( getContext() ) );
            }

            palette = newPalette;
        }
    }

    @Override
    public void setButtonEnabled( int buttonId, boolean enabled ) {
        // Only records the state; nothing changes on screen until refreshButtons runs. This also
        // replaces a 3 left by an earlier overflow pass.
        itemStates.put( buttonId, enabled ? 1 : 2 );
    }

    @Override
    public void setMutedState( boolean muted, boolean showDailpad ) {
        // Checks the dialpad button and, when hosted by InCallActivity, tells it to show or hide
        // the dialpad; under other hosts only the checked state changes.
        dialpadButton.setChecked( muted );
        if ( getActivity() != null && getActivity() instanceof InCallActivity ) {
            ( (InCallActivity) getActivity() ).setDialpadVisible( muted, showDailpad );
        }
    }

    public boolean isInCallUi() {
        // True only when hosted by InCallActivity with its dialpad currently shown.
        return ( getActivity() != null && getActivity() instanceof InCallActivity && ( (InCallActivity) getActivity() ).isDialpadVisible() );
    }

    @Override
    public void setAudioRouteState( int audioRouteState ) {
        // Redraws the audio button for the new route, then refreshes any open route menu.
        updateFromState( audioRouteState );
        dismissAudioMenu();
    }

    @Override
    public void setHoldState( boolean held ) {

        // Acts only on a change, so repeated pushes of the same state leave the description alone.
        // A detached fragment with a null context gets the checked state but no description
        // update.
        if ( holdButton.isChecked() != held ) {
            holdButton.setChecked( held );
            Context context = getContext();
            if ( context != null ) {
                holdButton.setContentDescription( context.getString(
                        held ? R.string.onscreen_hold_text_checked : R.string.onscreen_hold_text_unchecked ) );
            }
        }

    }

    @Override
    public void refreshButtons() {
        // Walks indices 0 to 14 in order, and that order is the priority: the first five buttons
        // in state 1 stay visible. When a sixth enabled button turns up, the fifth is moved to
        // overflow along with it, leaving four buttons plus the overflow button. Example: state 1
        // at indices 0 to 6 leaves 0 to 3 visible and puts 4, 5 and 6 into the popup in that
        // order.
        int shownItems = 0;
        hiddenViews.clear();
        View theLastItem = null;
        int lastItemId = -1;
        ListPopupWindow lastPopup = null;
        // Keys with no entry read as 0 and, like state 3, match no case, so those buttons keep
        // whatever visibility they already had.
        for ( int key = 0; key < 15; key++ ) {
            int state = itemStates.get( key );
            View view = getButtonForIndex( key );

            switch ( state ) {
                case 1:

                    shownItems++;
                    if ( shownItems <= 5 ) {
                        //if it is visible, show it
                        if ( view != null ) {
                            view.setVisibility( View.VISIBLE );
                        }
                        theLastItem = view;
                        lastItemId = key;
                    } else { //hide it and add to overflow
                        // The popup is sized from the activity's display, so without an activity
                        // the extra buttons are left untouched.
                        if ( getActivity() != null ) {
                            if ( lastPopup == null ) {
                                lastPopup = createOverflowPopup( overflowButton );
                            }

                            //hide the last item we saw (it didn't fit) and add to overflow
                            if ( theLastItem != null ) {
                                // Happens once per pass: theLastItem is cleared, so later extra
                                // buttons move only themselves.
                                hideOverflowItem( lastItemId, theLastItem, lastPopup );
                                theLastItem = null;
                                lastItemId = -1;
                            }

                            //hide the current item and add to overflow
                            hideOverflowItem( key, view, lastPopup );
                        }
                    }
                    break;
                case 2:
                    //if it is invisible, hide it
                    if ( view != null ) {
                        view.setVisibility( View.GONE );
                        // Hiding the dialpad button while the dialpad is open also closes the
                        // dialpad.
                        if ( view.getId() == R.id.dialpad_button_id && isInCallUi() ) {
                            setMutedState( false, false );
                        }
                    }
                    break;
            }
        }
        // Any open popup is dismissed because hiddenViews has just been rebuilt under it.
        if ( overflowPopup != null && overflowPopup.isShowing() ) {
            overflowPopup.dismiss();
        }
        // The overflow button is shown only when this pass moved something.
        overflowButton.setVisibility( ( lastPopup == null ) ? View.GONE : View.VISIBLE );

        if ( lastPopup != null ) {
            overflowPopup = lastPopup;
            // A popup built in this pass replaces the old one; when nothing overflowed, the
            // previous popup stays in the field.
            overflowPopup.setOnItemClickListener( overflowItemClickListener );
        }

    }

    /**
     * Fragment-wide flag set by setEnabled. updateFromState ANDs it into the audio button's own
     * state, so the audio button stays disabled until setEnabled(true) is called.
     */
    private boolean enabled;



    @Override
    public void setEnabled( boolean enabled ) {

        // Stored before it is applied, so a later updateFromState keeps the audio button
        // consistent with it.
        this.enabled = enabled;
        audioButton.setEnabled( this.enabled );
        muteButton.setEnabled( this.enabled );
        dialpadButton.setEnabled( this.enabled );
        holdButton.setEnabled( this.enabled );
        swapButton.setEnabled( this.enabled );
        changeToVideoButton.setEnabled( this.enabled );
        downgradeButton.setEnabled( this.enabled );
        showCallListButton.setEnabled( this.enabled );
        addButton.setEnabled( this.enabled );
        transferButton.setEnabled( this.enabled );
        mergeButton.setEnabled( this.enabled );
        pauseVideoButton.setEnabled( this.enabled );
        overflowButton.setEnabled( this.enabled );
        callStatisticsButton.setEnabled( this.enabled );
        callRecordButton.setEnabled( this.enabled );
        manageConferenceButton.setEnabled( this.enabled );
    }

    @Override
    public void setRouteFlags( int routes ) {

        // Redraws from the presenter's current route rather than from the passed flags, which only
        // drive the spoken description. Example: routes 8 after 0 sets the speaker label and
        // stores 8; a repeated 8 skips the update.
        updateFromState( getPresenter().getAudioRouteState() );
        dismissAudioMenu();
        if ( audioMode != routes ) {
            updateAudioDescription( routes );
            audioMode = routes;
        }
    }

    @Override
    public void setSpeakerState( boolean value ) {

        // Mirrors the value onto muteButton, whose click sends setCallRouteFlag; only a change is
        // applied.
        if ( muteButton.isChecked() != value ) {
            muteButton.setChecked( value );
        }
    }

    @Override
    public void onCallsChanged() {

        // The dialog is hidden rather than dismissed, so the same instance can be shown again.
        if ( callInfoPopup != null && callInfoPopup.isShowing() ) {
            callInfoPopup.hide();
        }
    }

    @Override
    public void onEstablished() {

        // Refreshes the statistics only while the dialog is visible.
        if ( callInfoPopup != null && callInfoPopup.isShowing() ) {
            postCallInfoUpdate();
        }
    }

    @Override
    public void setCallActive( boolean active ) {
        // Ties the overflow popup's visibility to the flag. Before any overflow popup exists,
        // nothing happens.
        if ( overflowPopup != null ) {
            if ( active ) {
                overflowPopup.show();
            } else {
                overflowPopup.dismiss();
            }
        }

    }

    @Override
    public void setContactSaved( boolean saved ) {

        // Only the record button's spoken label changes; its checked state is not touched here.
        if ( saved ) {
            callRecordButton.setContentDescription( getString( R.string.onscreen_stop_recording_text ) );
        } else {
            callRecordButton.setContentDescription( getString( R.string.onscreen_call_record_text ) );
        }
    }

    /**
     * Does more than close: an open route menu is dismissed, then a new one is built and shown, so
     * its items reflect the latest capabilities. showAudioModeMenu sets audioMenuShowing again.
     */
    public void dismissAudioMenu() {
        if ( audioModeMenu != null && audioMenuShowing ) {
            audioModeMenu.dismiss();
            showAudioModeMenu();
        }
    }

    @Override
    public void onClick( View inView ) {

        // Checkable buttons have already toggled when this runs, so isChecked gives the new value
        // that is sent to the presenter.
        switch ( inView.getId() ) {
            case R.id.audio_button_id:
                toggleAudioMode();
                break;
            case R.id.mute_button_id:
                getPresenter().setCallRouteFlag( getContext(), muteButton.isChecked() );
                break;
            case R.id.dialpad_button_id:
                getPresenter().setMuted( dialpadButton.isChecked() );
                break;
            case R.id.hold_button_id:
                getPresenter().setHold( holdButton.isChecked() );
                break;
            case R.id.swap_button_id:
                getPresenter().onIdle();
                break;
            case R.id.change_to_video_button_id:
                // Camera permission gates this action. If it is missing, request code 10 is used,
                // and onRequestPermissionsResult does not act on that code.
                PermissionHelper helper = PermissionHelperFactory.cameraHelper();
                if ( helper.arePermissionsGranted( getContext() ) ) {
                    getPresenter().onRecordClicked();
                } else {
                    requestPermission( helper, 10 );
                }
                break;
            case R.id.downgrade_to_audio_button_id:
                getPresenter().onStopRecordClicked();
                break;
            case R.id.add_button_id:
                getPresenter().openMainActivity( getContext() );
                break;
            case R.id.transfer_button_id:
                getPresenter().onTransferClicked( getContext() );
                break;
            case R.id.merge_button_id:
                getPresenter().onMergeClicked();
                // Disabled right after the request; only setEnabled turns it back on.
                mergeButton.setEnabled( false );
                break;
            case R.id.manage_video_call_conference_button_id:
                openConferenceManager();
                break;
            case R.id.pause_video_button_id:
                getPresenter().onSwitchChanged( pauseVideoButton.isChecked(), pauseVideoButton, getContext() );
                break;
            case R.id.overflow_button_id:
                if ( overflowPopup != null ) {
                    overflowPopup.show();
                }
                break;
            case R.id.call_statistics_id:
                showCallInfo();
                break;
            case R.id.call_record_id:
                // Recording needs storage permission; after a grant, onRequestPermissionsResult
                // performs the toggle.
                if ( recordPermission.arePermissionsGranted( getContext() ) ) {
                    getPresenter().toggleSaveContact();
                } else {
                    requestPermission( recordPermission, 11 );
                }
                break;
        }
    }

    public void showCallInfo() {

        // The dialog and updater are reused across calls until onStop drops the dialog.
        if ( callInfoPopup == null ) {
            callInfoPopup = new StatisticsDialog( getContext() );
        }
        if ( callInfoUpdater == null ) {
            callInfoUpdater = new CallInfoUpdater();
        }
        // Shown first: the updater fills only a popup that is showing.
        callInfoPopup.show();
        postCallInfoUpdate();
    }



    @Override
    public void onDismiss( PopupMenu inMenu ) {

        // Any dismissal, including one after a selection, clears the flag and redraws the audio
        // button.
        audioMenuShowing = false;
        updateFromState( getPresenter().getAudioRouteState() );
    }

    @Override
    public Context getContext() {

        // From API 23 this is the fragment's own context; before that it is the activity, which is
        // null while detached.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            return super.getContext();
        }
        return getActivity();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {

        // Only request code 11 is acted on, and only when its first permission was granted. The
        // permission name is broadcast before recording is toggled.
        if ( permissions.length > 0 && requestCode == 11 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            BroadcastHelper.broadcast( getActivity(), permissions[0] );
            getPresenter().toggleSaveContact();
        }
    }

    @Override
    public void onConnected() {

    }

    public InCallPresenter.InCallView getCallbacks() {

        // getViewState hands this same instance to the presenter layer.
        return this;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Every button sends its taps to onClick, which dispatches on the view id.
        final View parent = inflater.inflate( R.layout.call_button_fragment, container, false );
        audioButton = (CompoundButton) parent.findViewById( R.id.audio_button_id );
        audioButton.setOnClickListener( this );
        muteButton = (CompoundButton) parent.findViewById( R.id.mute_button_id );
        muteButton.setOnClickListener( this );
        dialpadButton = (CompoundButton) parent.findViewById( R.id.dialpad_button_id );
        dialpadButton.setOnClickListener( this );
        holdButton = (CompoundButton) parent.findViewById( R.id.hold_button_id );
        holdButton.setOnClickListener( this );
        swapButton = (ImageButton) parent.findViewById( R.id.swap_button_id );
        swapButton.setOnClickListener( this );
        changeToVideoButton = (ImageButton) parent.findViewById( R.id.change_to_video_button_id );
        changeToVideoButton.setOnClickListener( this );
        downgradeButton = (ImageButton) parent.findViewById( R.id.downgrade_to_audio_button_id );
        downgradeButton.setOnClickListener( this );
        showCallListButton = (CompoundButton) parent.findViewById( R.id.show_calllist_button_id );
        showCallListButton.setOnClickListener( this );
        addButton = (ImageButton) parent.findViewById( R.id.add_button_id );
        addButton.setOnClickListener( this );
        transferButton = (ImageButton) parent.findViewById( R.id.transfer_button_id );
        transferButton.setOnClickListener( this );
        mergeButton = (ImageButton) parent.findViewById( R.id.merge_button_id );
        mergeButton.setOnClickListener( this );
        pauseVideoButton = (CompoundButton) parent.findViewById( R.id.pause_video_button_id );
        pauseVideoButton.setOnClickListener( this );
        overflowButton = (ImageButton) parent.findViewById( R.id.overflow_button_id );
        overflowButton.setOnClickListener( this );
        callStatisticsButton = (ImageButton) parent.findViewById( R.id.call_statistics_id );
        callStatisticsButton.setOnClickListener( this );
        callRecordButton = (CompoundButton) parent.findViewById( R.id.call_record_id );
        callRecordButton.setOnClickListener( this );
        manageConferenceButton = (ImageButton) parent.findViewById( R.id.manage_video_call_conference_button_id );
        manageConferenceButton.setOnClickListener( this );

        // Tints the icon layers, which onDestroyView undoes on versions before API 21. The audio
        // button has four tinted layers: one per route icon plus the more indicator.
        CallButtonDrawables.tintLayer( getContext(), audioButton, R.id.more_indicator_item_id );
        CallButtonDrawables.tintLayer( getContext(), audioButton, R.id.bluetooth_item_id );
        CallButtonDrawables.tintLayer( getContext(), audioButton, R.id.handset_item_id );
        CallButtonDrawables.tintLayer( getContext(), audioButton, R.id.speakerphone_item_id );
        CallButtonDrawables.tintLayer( getContext(), muteButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), dialpadButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), holdButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), swapButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), changeToVideoButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), downgradeButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), showCallListButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), addButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), transferButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), mergeButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), pauseVideoButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), overflowButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), callStatisticsButton, R.id.item_icon_id );
        CallButtonDrawables.tintLayer( getContext(), callRecordButton, R.id.item_icon_id );

        return parent;
    }

    @Override
    public void onStop() {

        // Dismissed and dropped, so the next showCallInfo builds a new dialog.
        if ( callInfoPopup != null ) {
            callInfoPopup.dismiss();
            callInfoPopup = null;
        }
        super.onStop();
    }



    @Override
    public boolean onMenuItemClick( MenuItem inItem ) {

        int mode;
        // Maps the chosen item to a route. Earpiece and wired headset both become the combined
        // route, and so does any unknown item.
        switch ( inItem.getItemId() ) {
            case R.id.audio_mode_speaker_id:
                mode = CallAudioState.ROUTE_SPEAKER;
                break;
            case R.id.audio_mode_bluetooth_id:
                mode = CallAudioState.ROUTE_BLUETOOTH;
                break;
            case R.id.audio_mode_earpiece_id:
            case R.id.audio_mode_wired_headset_id:
            default:
                mode = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
                break;
        }

        audioMenuShowing = false;
        // Leaving Bluetooth resets the Bluetooth handler before the new route is applied.
        if ( AudioModeProvider.getInstance().getAudioMode() == CallAudioState.ROUTE_BLUETOOTH &&
                mode != CallAudioState.ROUTE_BLUETOOTH ) {
            BluetoothManagerDefault.getInstance().resetDefaultHandler();
        }
        AudioModeProvider.getInstance().onAudioStateChanged( getContext(), mode );

        return true;
    }



    /**
     * Chooses which layers of the audio button show, using alpha 255 for shown and 0 for hidden.
     * With Bluetooth the button triggers a menu: it shows the current route's icon plus the more
     * indicator, with no compound background. With only speaker support it is a speaker toggle,
     * checked when the route is speaker. With neither it shows the speaker icon and is disabled.
     * Example: Bluetooth supported with the route on speaker gives speaker 255, more 255 and 0 for
     * the rest.
     */
    private void updateFromState( int audioRoute ) {

        int backgroundAlpha = 0;
        int moreIndicatorAlpha = 0;
        int bluetoothAlpha = 0;
        int handsetAlpha = 0;
        int speakerphoneAlpha = 0;
        boolean audioButtonEnabled = false;
        boolean audioButtonChecked = false;

        final boolean bluetoothSupported = hasCapability( CallAudioState.ROUTE_BLUETOOTH );
        final boolean speakerSupported = hasCapability( CallAudioState.ROUTE_SPEAKER );

        if ( bluetoothSupported ) {

            if ( isAudioRoute( CallAudioState.ROUTE_BLUETOOTH ) ) {
                bluetoothAlpha = 255;
            } else if ( isAudioRoute( CallAudioState.ROUTE_SPEAKER ) ) {
                speakerphoneAlpha = 255;
            } else {
                handsetAlpha = 255;
            }
            moreIndicatorAlpha = 255;

            audioButtonEnabled = true;
            audioButtonChecked = true;
            // Overwritten by the final setChecked below, which leaves it checked here whenever the
            // button is enabled.
            audioButton.setChecked( false );
        } else if ( speakerSupported ) {
            audioButtonChecked = isAudioRoute( CallAudioState.ROUTE_SPEAKER );
            speakerphoneAlpha = 255;
            backgroundAlpha = 255;

            audioButtonEnabled = true;
            audioButton.setChecked( audioButtonChecked );
        } else {
            audioButtonEnabled = false;
            audioButtonChecked = false;
            speakerphoneAlpha = 255;
            backgroundAlpha = 255;
            audioButton.setChecked( audioButtonChecked );
        }

        // The final state combines this method's choice with the fragment-wide flag.
        audioButton.setEnabled( audioButtonEnabled && enabled );
        audioButton.setChecked( audioButtonEnabled && audioButtonChecked );

        // findDrawableByLayerId returns null for an absent id, so the background must carry all
        // five layer ids.
        LayerDrawable layerDrawable = (LayerDrawable) audioButton.getBackground();
        layerDrawable.findDrawableByLayerId( R.id.compound_background_item_id )
                .setAlpha( backgroundAlpha );
        layerDrawable.findDrawableByLayerId( R.id.more_indicator_item_id )
                .setAlpha( moreIndicatorAlpha );
        layerDrawable.findDrawableByLayerId( R.id.bluetooth_item_id )
                .setAlpha( bluetoothAlpha );
        layerDrawable.findDrawableByLayerId( R.id.handset_item_id )
                .setAlpha( handsetAlpha );
        layerDrawable.findDrawableByLayerId( R.id.speakerphone_item_id )
                .setAlpha( speakerphoneAlpha );
    }

    private boolean hasCapability( int flag ) {
        // True when every bit of flag is in the presenter's supported-route mask. Example: mask 13
        // (earpiece, wired headset, speaker) and flag 2 (Bluetooth) give 13 & 2 = 0, so the result
        // is false.
        return flag == ( getPresenter().getAudioRoute() & flag );
    }

    private boolean isAudioRoute( int audioMode ) {
        // Compares against the single current route, not the supported mask.
        return audioMode == getPresenter().getAudioRouteState();
    }

    private void postCallInfoUpdate() {
        // Needs both the dialog and the updater from showCallInfo, plus an attached activity.
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        if ( callInfoPopup != null && callInfoUpdater != null ) {
            Activity activity = getActivity();
            if ( activity != null ) {
                activity.runOnUiThread( callInfoUpdater );
            }
        }
    }

    /**
     * Fills the dialog from the current call's audio channel, and returns early when the dialog is
     * hidden or there is no current call. It reads callInfoPopup directly, so it runs only through
     * postCallInfoUpdate, which checks the dialog first.
     */
    class CallInfoUpdater implements Runnable {
        @Override
        public void run() {


            if ( !callInfoPopup.isShowing() ) {
                return;
            }

            Call2 call = getPresenter().getCurrentCall();
            if ( call == null ) {
                return;
            }
            CallInfo callInfo = call.getCallTimes().getChannelInfo( ChannelType.E_CHANNEL_AUDIO );


            CallSecurity security = callInfo.getSecurityLevel();
            callInfoPopup.updateStatistics( getContext(),
                    callInfo.getSource(),
                    callInfo.getStatus(),
                    SecurityIconCache.getInstance().getIcon( getContext(), security ),
                    security,
                    call.getCallGroup() );
        }
    }

    /**
     * Without Bluetooth support the speaker label is used whatever the flag is. With it, each
     * known route gets its own label, and any other value, such as the combined wired-or-earpiece
     * 5, gives 0 and leaves the description unchanged.
     */
    private void updateAudioDescription( int mRouteFlag ) {
        boolean bluetoothSupported = hasCapability( CallAudioState.ROUTE_BLUETOOTH );
        int description = R.string.audio_mode_speaker;
        if ( bluetoothSupported ) {
            switch ( mRouteFlag ) {
                case CallAudioState.ROUTE_BLUETOOTH:
                    description = R.string.audio_mode_bluetooth;
                    break;
                case CallAudioState.ROUTE_SPEAKER:
                    description = R.string.audio_mode_speaker;
                    break;
                case CallAudioState.ROUTE_WIRED_HEADSET:
                    description = R.string.audio_mode_wired_headset;
                    break;
                case CallAudioState.ROUTE_EARPIECE:
                    description = R.string.audio_mode_earpiece;
                    break;
                default:
                    description = 0;
                    break;
            }
        }

        Context context = getContext();
        if ( description != 0 && context != null ) {
            audioButton.setContentDescription( context.getResources().getString( description ) );
        }

    }

    /**
     * Fixed order for indices 0 to 14, matching the loop in refreshButtons; it decides which
     * buttons win the five visible slots. The overflow button has no index.
     */
    private View getButtonForIndex( int index ) {
        switch ( index ) {
            case 0:
                return audioButton;
            case 1:
                return muteButton;
            case 2:
                return dialpadButton;
            case 3:
                return holdButton;
            case 4:
                return swapButton;
            case 5:
                return changeToVideoButton;
            case 6:
                return showCallListButton;
            case 7:
                return downgradeButton;
            case 8:
                return addButton;
            case 9:
                return mergeButton;
            case 10:
                return pauseVideoButton;
            case 11:
                return manageConferenceButton;
            case 12:
                return callStatisticsButton;
            case 13:
                return callRecordButton;
            case 14:
                return transferButton;
            default:
                return null;
        }
    }

    /**
     * Marks the index as 3, so later passes skip it until setButtonEnabled resets it. The view
     * stays in hiddenViews until the next refresh clears the list.
     */
    private void hideOverflowItem( int key, View theLastItem, ListPopupWindow lastPopup ) {
        theLastItem.setVisibility( View.GONE );
        hiddenViews.add( theLastItem );
        itemStates.put( key, 3 );
    }

    /**
     * Anchored to the given view, modal, and 55 percent of the screen width wide, for example 594
     * pixels on a 1080-pixel-wide display. The adapter gets hiddenViews as its rows.
     */
    private ListPopupWindow createOverflowPopup( View anchor ) {
        ListPopupWindow popup = new ListPopupWindow( getContext() );
        menuAdapter = new MenuItemAdapter( getContext(), R.layout.menu_item_layout, hiddenViews );
        popup.setAnchorView( anchor );
        popup.setAdapter( menuAdapter );
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
        int width = displaymetrics.widthPixels;
        popup.setWidth( (int) ( width * 0.55 ) );
        popup.setModal( true );
        return popup;
    }

    private void showAudioModeMenu() {
        // Builds a new themed menu anchored to the audio button on every call, with this fragment
        // handling clicks and dismissal.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper( getActivity(), R.style.InCallPopupMenuStyle );
        audioModeMenu = new PopupMenu( contextWrapper, audioButton );
        audioModeMenu.getMenuInflater().inflate(
                R.menu.incall_audio_mode_menu, audioModeMenu.getMenu() );
        audioModeMenu.setOnMenuItemClickListener( this );
        audioModeMenu.setOnDismissListener( this );

        final Menu menu = audioModeMenu.getMenu();

        // Update the speaker menu item enabled state.
        MenuItem speakerItem = menu.findItem( R.id.audio_mode_speaker_id );
        final boolean speakerSupported = hasCapability( CallAudioState.ROUTE_SPEAKER );
        speakerItem.setEnabled( speakerSupported );

        // Show either the earpiece or the wired headset menu item.
        MenuItem earpieceItem = menu.findItem( R.id.audio_mode_earpiece_id );
        MenuItem headsetItem = menu.findItem( R.id.audio_mode_wired_headset_id );
        // Only one of earpiece or wired headset is offered, chosen by whether a wired headset is
        // plugged in.
        boolean wiredHeadset = ( (AudioManager) getContext().getSystemService( Context.AUDIO_SERVICE ) ).isWiredHeadsetOn();
        earpieceItem.setVisible( !wiredHeadset );
        earpieceItem.setEnabled( !wiredHeadset );
        headsetItem.setVisible( wiredHeadset );
        headsetItem.setEnabled( wiredHeadset );

        // Update the bluetooth menu item enabled state.
        MenuItem bluetoothItem = menu.findItem( R.id.audio_mode_bluetooth_id );
        final boolean bluetoothSupported = hasCapability( CallAudioState.ROUTE_BLUETOOTH );
        bluetoothItem.setEnabled( bluetoothSupported );

        audioModeMenu.show();
        audioMenuShowing = true;
    }

    private void toggleAudioMode() {
        // With Bluetooth support the user picks a route from a menu; otherwise the presenter
        // switches the route directly.
        if ( hasCapability( CallAudioState.ROUTE_BLUETOOTH ) ) {
            showAudioModeMenu();
        } else {
            getPresenter().toggleAudioRoute( getContext() );
        }
    }




    private void openConferenceManager() {
        // Sets a flag on the shared presenter; nothing is opened from here.
        InCallPresenter2.getPresenter().setConferenceVisible( true );
    }

    private void requestRuntimePermissions( final String[] permissions, int request ) {
        requestPermissions( permissions, request );
    }

    private void requestPermission( PermissionHelper helper, int request ) {
        // When the helper says a rationale is due, the helper makes the request itself and no
        // request code is used. Otherwise the fragment asks directly with the given code, so the
        // answer reaches onRequestPermissionsResult, and the helper is marked as asked.
        if ( helper.shouldShowRationale( getActivity() ) ) {
            helper.requestPermission( getActivity() );
        } else {
            requestRuntimePermissions( helper.getPermissions(), request );
            helper.markRequested();
        }
    }



}

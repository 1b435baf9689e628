/*
 * Probes which transports a set of login details works with, shows each transport's result in a
 * single-choice list and reports the chosen one to a DetectionListener. When the page becomes
 * visible, setUserVisibleHint gathers the details and starts a DetectionTask. The task probes SIP
 * first and then IAX on a background thread, blocking on a lock until probe or call callbacks wake
 * it. Results live on the shared TransportProfile enum constants, and ProtocolAdapter redraws its
 * rows from them on the UI thread. The detecting and userSelected flags are shared by the task and
 * the UI, and decide when finish and skip act and whether a found transport gets auto-checked.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.we.kall.R;
import com.valnorel.android.ui.login.DetectionProgressBar;
import com.valnorel.android.ui.login.LoginActivity;

public class DetectionFragment extends Fragment implements HostnameNotResolvedDialog.Listener {

    private static final String TAG = "DetectionFragment";

    /**
     * List rows map one-to-one to this array, so a row position indexes it directly. Checked state
     * and test results are stored on the enum constants, so every instance of this fragment sees
     * the same values.
     */
    private final TransportProfile[] protocols = TransportProfile.values();

    /**
     * Replaced by a new task each time the page becomes visible, and only the latest task is
     * reachable for cancelRequest.
     */
    private DetectionTask detectionTask;

    private ProtocolAdapter protocolAdapter;

    private DetectionListener listener;

    private TextView finishView;

    private TextView messageView;

    private TextView skipView;

    /**
     * True from onPreExecute until finishDetection. While true, skip works and finish does
     * nothing; once false, probe callbacks are dropped.
     */
    private boolean detecting;

    /**
     * Set when the user taps a row and cleared when the page is hidden. While set, found
     * transports are not auto-checked, and PROCESSING rows do not restart their progress bars.
     */
    private boolean userSelected;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        }
        // Each time the page becomes visible, a fresh detection starts; hiding it cancels the
        // running one.
        if (isVisibleToUser) {
            String username = null;
            String password = null;
            String hostname = null;
            String outboundProxy = null;
            String authenticationUsername = null;

            resetProtocols();

            Activity activity = getActivity();
            // Each value comes from the activity's intent extras first, then from the saved login.
            // Outbound proxy and authentication username are read only when the saved
            // optional-parameters flag is set. Example: with the flag off, both stay null here and
            // become "" below.
            boolean useOptionalParams = OptionalParametersFragment.isSavedOptionalChecked();
            if (activity != null) {
                Intent intent = activity.getIntent();
                username = intent.getStringExtra("DetectionFragment.username");
                password = intent.getStringExtra("DetectionFragment.password");
                hostname = intent.getStringExtra("DetectionFragment.hostname");
                if (useOptionalParams) {
                    outboundProxy = intent.getStringExtra("DetectionFragment.outbound_proxy");
                    authenticationUsername = intent.getStringExtra("DetectionFragment.authentication_username");
                }
            }

            if (username == null) {
                username = LoginActivity.getSavedUsername();
            }

            if (password == null) {
                password = LoginActivity.getSavedPassword();
            }

            if (hostname == null) {
                hostname = LoginActivity.getSavedHostname();
            }

            if (outboundProxy == null && useOptionalParams) {
                outboundProxy = OptionalParametersFragment.getSavedOutboundProxy();
            }

            if (authenticationUsername == null && useOptionalParams) {
                authenticationUsername = OptionalParametersFragment.getSavedAuthenticationUsername();
            }

            // Optional fields are passed as empty strings, never null. Username, password and
            // hostname stay null if neither source has them.
            if (outboundProxy == null) {
                outboundProxy = "";
            }

            if (authenticationUsername == null) {
                authenticationUsername = "";
            }

            if (listener != null) {
                listener.onDetectionReset();
            }

            // Results are cleared before the run, so rows from a previous detection show UNTESTED
            // instead of stale results.
            for (TransportProfile profile : protocols) {
                profile.setTestResult(ProbeResult.UNTESTED);
            }

            ConnectionParams connectionParams = new ConnectionParams(username, password, hostname, outboundProxy, authenticationUsername);
            // execute runs onPreExecute on the calling thread, which sets detecting before any
            // background work starts.
            detectionTask = new DetectionTask();
            detectionTask.execute(connectionParams);
            // During detection the finish button is hidden and skip is offered. finishDetection
            // reverses this.
            if (finishView != null) {
                finishView.setVisibility(View.GONE);
            }
            if (skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }

        } else {
            // userSelected is reset so the next visit auto-checks whatever transport is found.
            if (detectionTask != null) {
                detectionTask.cancelRequest();
            }
            userSelected = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreateView");
        }
        // Clears the checks when the view is rebuilt; test results are kept.
        resetProtocols();

        View rootView = inflater.inflate(R.layout.detection_fragment, container, false);

        messageView = (TextView) ViewUtils.findView(rootView, R.id.textview_message_id);

        finishView = (TextView) ViewUtils.findView(rootView, R.id.textview_finish_id);
        finishView.setOnClickListener(this::onFinishClick);
        skipView = (TextView) ViewUtils.findView(rootView, R.id.textview_skip_id);
        skipView.setOnClickListener(this::onSkipClick);

        ListView protocolsListView = (ListView) ViewUtils.findView(rootView, R.id.listview_protocol_transport_id);
        protocolAdapter = new ProtocolAdapter();
        protocolsListView.setAdapter(protocolAdapter);
        protocolsListView.setOnItemClickListener(this::onItemClick);
        // Checked rows are actually drawn from TransportProfile.isChecked in bindView, which
        // onItemClick keeps to one.
        protocolsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return rootView;
    }

    private void onFinishClick(View view) {
        // Acts only once detection has ended and the task is finished or absent. The listener is
        // called for each checked profile; onItemClick keeps at most one checked.
        if (!detecting && (detectionTask == null || detectionTask.getStatus() == AsyncTask.Status.FINISHED)) {
            for (TransportProfile profile : protocols) {
                if (profile.isChecked() && listener != null) {
                    logEvent("detection_click_finish");
                    listener.onProtocolChosen(profile);
                }
            }
        }
    }

    private void onSkipClick(View view) {
        // Skipping only makes sense mid-detection. The dialog reports back through onSkip or
        // onStay, because this fragment is its listener.
        if (!detecting) {
            return;
        }
        if (getContext() != null) {
            HostnameNotResolvedDialog dialog = new HostnameNotResolvedDialog(getContext(), this);
            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager());
            }
        }

        logEvent("detection_click_skip");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((View)view.findViewById(R.id.detection_fragment)).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving state cancels any running probe; the task then ends through onCancelled and
        // finishDetection.
        super.onSaveInstanceState(outState);
        if (detectionTask != null) {
            detectionTask.cancelRequest();
        }
    }

    /**
     * Sends each profile's current result name under fixed keys, plus the checked profile as
     * final_choice. When nothing is checked, final_choice is absent.
     */
    private void logEvent(String what) {
        Bundle params = new Bundle();
        params.putString("sip_tls", TransportProfile.SIP_TLS.getTestResult().toString());
        params.putString("sip_tcp", TransportProfile.SIP_TCP.getTestResult().toString());
        params.putString("sip_udp", TransportProfile.SIP_UDP.getTestResult().toString());
        params.putString("iax_upd", TransportProfile.IAX_UPD.getTestResult().toString());

        for (TransportProfile profile : protocols) {
            if (profile.isChecked()) {
                params.putString("final_choice", profile.toString());
            }
        }

        Analytics.logEvent(getContext(), what, params);
    }

    public void setListener(DetectionListener listener) {
        this.listener = listener;
    }

    /**
     * Position indexes protocols directly because adapter rows follow that array. If detection is
     * still running, the finish button waits for finishDetection, which shows it because a profile
     * is now checked.
     */
    public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
        for (TransportProfile profile : protocols) {
            profile.setChecked(false);
        }

        protocols[position].setChecked(true);
        protocolAdapter.notifyDataSetChanged();

        userSelected = true;
        if (!detecting) {
            showFinishButton();
            skipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSkip() {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "Skip dialog yes");
        }
        if (detectionTask != null) {
            detectionTask.cancelRequest();
        }
        protocolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStay() {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "Skip dialog no");
        }
    }

    private void resetProtocols() {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "init");
        }

        for (TransportProfile profile : protocols) {
            profile.setChecked(false);
        }
    }

    /**
     * Holds the login details handed to DetectionTask.execute. The three required values are
     * final.
     */
    class ConnectionParams {
        private final String username;
        private final String password;
        private final String hostname;
        private String outboundProxy;
        private String authenticationUsername;

        private ConnectionParams(String username, String password, String hostname, String outboundProxy, String authenticationUsername) {
            this.username = username;
            this.password = password;
            this.hostname = hostname;
            this.outboundProxy = outboundProxy;
            this.authenticationUsername = authenticationUsername;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getHostname() {
            return hostname;
        }

        String getOutboundProxy() {
            return outboundProxy;
        }

        String getAuthenticationUsername() {
            return authenticationUsername;
        }
    }

    /**
     * Background worker that reports transport results. doInBackground starts a step, then waits
     * on lock. Probe callbacks from ProbeSipTransport, call callbacks from VoipContext, the
     * RetryTimer thread and cancelRequest wake it with notify. It implements both listener
     * interfaces so it can receive those events itself.
     */
    class DetectionTask extends AsyncTask<ConnectionParams, TransportProfile, Void> implements ProbeSipTransport.ProbeListener, VoipContext.CallListener {

        private final Object lock = new Object();

        private ConnectionParams params;

        /**
         * Set only by onProbeSuccess. It stays E_TRANSPORT_UNKNOWN when SIP found nothing, which
         * is what allows IAX to be auto-checked.
         */
        private TransportType transportType = TransportType.E_TRANSPORT_UNKNOWN;

        /**
         * Id returned by makeCall. Call callbacks with any other id are ignored, and unregister
         * uses it.
         */
        private int userId;

        /**
         * Written by callback threads and the RetryTimer thread, and read by doInBackground after
         * it wakes, so it is volatile.
         */
        private volatile boolean isRegistered = false;

        /**
         * Last probe state seen. It lets onProbeState mark the previous transport NOT_FOUND when
         * the probe moves on.
         */
        private ProbeType probeState = ProbeType.E_PROBE_UNKNOWN;

        private DetectionTask() {}

        @Override
        protected Void doInBackground(ConnectionParams... connectionParams) {
            // Only the first parameter is used.
            params = connectionParams[0];

            try {
                if (isCancelled()) {
                    return null;
                }
                boolean trySipResponse = trySip();

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, "tryTransport - " + trySipResponse);
                }

                // true means the probe has started. The worker sleeps until onProbeSuccess,
                // onProbeFailed or cancelRequest notifies.
                if (trySipResponse) {
                    synchronized (lock) {
                        lock.wait();
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    // If onProbeFailed was the wake-up, transportType is still unknown, and
                    // markFoundTransport publishes nothing.
                    markFoundTransport();
                } else {
                    markSipNotFound();
                }

                // IAX is tried whatever the SIP outcome.
                boolean tryIaxResponse = tryIax();
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, "tryIax - " + tryIaxResponse);
                }
                // Woken by a registration callback for userId, by RetryTimer after five seconds,
                // or by cancelRequest.
                if (tryIaxResponse) {
                    synchronized (lock) {
                        lock.wait();
                    }
                    if (isCancelled()) {
                        return null;
                    }
                }

                // IAX is auto-checked only when SIP found no transport and the user has not chosen
                // a row. Example: SIP found TLS, so IAX shows FOUND while TLS stays checked.
                if (isRegistered) {
                    TransportProfile.IAX_UPD.setTestResult(ProbeResult.FOUND);
                    if (transportType.equals(TransportType.E_TRANSPORT_UNKNOWN) && !userSelected) {
                        TransportProfile.IAX_UPD.updateCheckedFromResult();
                    }
                } else {
                    TransportProfile.IAX_UPD.setTestResult(ProbeResult.NOT_FOUND);
                }

                publishProgress(TransportProfile.IAX_UPD);
            } catch (InterruptedException e) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, DebugLog.format("InterruptedException - %s", e.getMessage()));
                }
                markFailedProtocols();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::finishDetection);
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            detecting = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after a normal finish.
            finishDetection();
            protocolAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(TransportProfile... progress) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "onProgressUpdate");
            }

            protocolAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled(Void result) {
            finishDetection();
        }

        /**
         * Clears the context's accepted certificate hashes, then cancels with interrupt. It also
         * notifies the lock, so a waiting doInBackground wakes and sees isCancelled.
         */
        void cancelRequest() {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "requestCancel");
            }

            VoipContext.getInstance().getAcceptedCertHashes().clear();

            cancel(true);
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onCallConnected(int id) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onUserRegistered userId=%d", id));
            }

            // Only the account this task registered counts.
            if (userId == id) {
                isRegistered = true;
                unregisterAndNotify();
            }
        }

        @Override
        public void onCallDisconnected(int id) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onUserUnregistered userId=%d", id));
            }

            VoipContext instance = VoipContext.getInstance();
            // Any disconnected account is removed from the context; failures are ignored.
            try {
                instance.removeUser(id);
            } catch (AccountException e) {
                // Do nothing
            }
        }

        @Override
        public void onCallError(int id, ResultInfo message) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onUserRegistrationFailure userId=%d q931Message=%s", id, message));
            }

            // A registration error for this account counts as not registered and wakes the worker.
            if (userId == id) {
                resetRegistration();
            }
        }

        @Override
        public void onCallStatusChanged(int id, int seconds) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onUserRegistrationRetrying userId=%d retrySeconds=%d", id, seconds));
            }
        }

        @Override
        public void onProbeError(ProbeType state, ResultInfo q931Message) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onProbeError currentState=%s q931Message=%s", state, q931Message));
            }
            // Results arriving after detection has ended are ignored.
            if (!detecting) {
                return;
            }
            setProbeResult(state, ProbeResult.NOT_FOUND);
            notifyUi();
        }

        @Override
        public void onProbeState(ProbeType state) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onProbeState newState=%s", state));
            }
            if (!detecting) {
                return;
            }
            // A change of state means the probe gave up on the previous transport, so if that one
            // is still PROCESSING it becomes NOT_FOUND. Example: a move from the state mapped to
            // SIP_TLS to the one mapped to SIP_TCP leaves SIP_TLS NOT_FOUND and SIP_TCP
            // PROCESSING. States with no mapped profile are skipped.
            if (!probeState.equals(state)) {
                try {
                    if (TransportProfile.fromProbeType(probeState).getTestResult().equals(ProbeResult.PROCESSING)) {
                        setProbeResult(probeState, ProbeResult.NOT_FOUND);
                    }
                } catch (TransportProfile.UnmappedProbeException e) {
                    //Do nothing
                }

                probeState = state;
            }

            setProbeResult(state, ProbeResult.PROCESSING);
            // Callbacks may arrive off the UI thread, so the refresh is posted to it.
            notifyUi();
        }

        @Override
        public void onProbeSuccess(TransportType transportType) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onProbeSuccess transportType=%s", transportType));
            }
            if (!detecting) {
                return;
            }
            // Stored for markFoundTransport before the worker is woken.
            this.transportType = transportType;
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onProbeFailed(ResultInfo q931Message) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, DebugLog.format("onProbeFailed q931Message=%s", q931Message));
            }

            // Unlike the other probe callbacks, this is not gated on detecting. All three SIP rows
            // become NOT_FOUND and the worker is released.
            markSipNotFound();

            synchronized (lock) {
                lock.notify();
            }
        }

        private void resetRegistration() {
            isRegistered = false;
            unregisterAndNotify();
        }

        /**
         * Any row still PROCESSING becomes NOT_FOUND, and a list refresh is posted for each
         * changed row.
         */
        private void markFailedProtocols() {
            for (TransportProfile profile : protocols) {
                if (profile.getTestResult().equals(ProbeResult.PROCESSING)) {
                    profile.setTestResult(ProbeResult.NOT_FOUND);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(protocolAdapter::notifyDataSetChanged);
                    }
                }
            }
        }

        private boolean anyProtocolChecked() {
            boolean isAnyChecked = false;
            for (TransportProfile profile : protocols) {
                if (profile.isChecked()) {
                    isAnyChecked = true;
                    break;
                }
            }
            return isAnyChecked;
        }

        /**
         * Runs on the UI thread. It shows the choose prompt, announces it for accessibility, shows
         * finish only if a row is checked, and hides skip.
         */
        private void finishDetection() {
            detecting = false;
            messageView.setText(R.string.detection_fragment_message_please_choose);
            messageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
            if (anyProtocolChecked()) {
                showFinishButton();
            }

            skipView.setVisibility(View.GONE);
        }

        private void markSipNotFound() {
            TransportProfile.SIP_TLS.setTestResult(ProbeResult.NOT_FOUND);
            TransportProfile.SIP_TCP.setTestResult(ProbeResult.NOT_FOUND);
            TransportProfile.SIP_UDP.setTestResult(ProbeResult.NOT_FOUND);
            publishProgress(TransportProfile.SIP_TLS, TransportProfile.SIP_TCP, TransportProfile.SIP_UDP);
        }

        private void markFoundTransport() {
            TransportProfile foundProfile = null;
            ProbeResult testResult = null;
            // TLS yields FOUND_RECOMMENDED, while TCP and UDP yield FOUND. Any other type leaves
            // foundProfile null, and nothing is set or published.
            switch (transportType) {
                case E_TRANSPORT_TLS:
                    foundProfile = TransportProfile.SIP_TLS;
                    testResult = ProbeResult.FOUND_RECOMMENDED;
                    break;
                case E_TRANSPORT_TCP:
                    foundProfile = TransportProfile.SIP_TCP;
                    testResult = ProbeResult.FOUND;
                    break;
                case E_TRANSPORT_UDP:
                    foundProfile = TransportProfile.SIP_UDP;
                    testResult = ProbeResult.FOUND;
                    break;
            }

            if (foundProfile != null) {
                foundProfile.setTestResult(testResult);
                // The profile sets its own check from the new result, unless the user already
                // picked a row.
                if (!userSelected) {
                    foundProfile.updateCheckedFromResult();
                }
                publishProgress(foundProfile);
            }
        }

        private boolean tryIax() {
            VoipContext voipContext = VoipContext.getInstance();
            try {
                // The IAX row shows PROCESSING before the call is placed.
                TransportProfile.IAX_UPD.setTestResult(ProbeResult.PROCESSING);
                publishProgress(TransportProfile.IAX_UPD);
                // Places an IAX call with the login details and empty values for the remaining
                // arguments. The returned id filters later callbacks.
                userId = voipContext.makeCall(Protocol.PROTO_IAX, params.getUsername(), params.getPassword(), params.getHostname(), "", "", "");
                voipContext.registerCallListener(userId, this);
                // Starts the timeout, which wakes the worker after five seconds if no callback
                // has.
                new RetryTimer();
                return true;
            } catch (ProtocolException | AccountException e) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, e.toString());
                }
                // Returning false skips the wait, so IAX ends NOT_FOUND because isRegistered is
                // still false.
                return false;
            }
        }

        private boolean trySip() {
            // Only TLS is marked PROCESSING up front; later transports get PROCESSING through
            // onProbeState.
            TransportProfile.SIP_TLS.setTestResult(ProbeResult.PROCESSING);
            publishProgress(TransportProfile.SIP_TLS);
            try {
                new ProbeSipTransport.Builder()
                        .setDomain(params.getHostname())
                        .setOutboundProxy(params.getOutboundProxy())
                        .setUsername(params.getUsername())
                        .setAuthenticationUsername(params.getAuthenticationUsername())
                        .setPassword(params.getPassword())
                        .setListener(this)
                        .build()
                        .start();
                return true;
            } catch (ProbeSipTransport.ProbeException e) {
                // Ignore exception
            }

            // A builder or start failure returns false, and doInBackground marks all SIP rows
            // NOT_FOUND.
            return false;
        }

        /**
         * Called after a connect, a failure or the timeout, so it can run more than once per call.
         * A notify with no thread waiting has no effect.
         */
        private void unregisterAndNotify() {
            unregister();
            synchronized (lock) {
                lock.notify();
            }
        }

        private void unregister() {
            VoipContext instance = VoipContext.getInstance();
            try {
                instance.unregisterUser(userId);
            } catch (AccountException e) {
                // Do nothing
            }
        }

        /**
         * Unmapped probe states have no row to update and are ignored.
         */
        private void setProbeResult(ProbeType state, ProbeResult result) {
            try {
                TransportProfile.fromProbeType(state).setTestResult(result);
            } catch (TransportProfile.UnmappedProbeException e) {
                //Do nothing
            }
        }

        private void notifyUi() {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::notifyAdapterChanged);
            }
        }

        private void notifyAdapterChanged() {
            // The adapter exists only after onCreateView.
            if (protocolAdapter != null) {
                protocolAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Starts its own thread from the constructor, so creating one is enough to arm the
         * timeout.
         */
        class RetryTimer implements Runnable {
            RetryTimer() {
                new Thread(this).start();
            }

            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    //Do nothing
                }

                resetRegistration();
            }
        }
    }

    /**
     * Draws one row per TransportProfile, reading checked state and results straight from the enum
     * constants.
     */
    class ProtocolAdapter extends BaseAdapter {

        private final LayoutInflater layoutInflater;

        public ProtocolAdapter() {
            // Created in onCreateView, so the inflater comes from the activity attached at that
            // time.
            layoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return protocols.length;
        }

        @Override
        public Object getItem(int position) {
            return protocols[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which is why onItemClick can index protocols with its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views and their holder are built only for new rows; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_protocol_transport_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.radioButton = (RadioButton) ViewUtils.findView(convertView, R.id.radiobutton_protocol_transport_union_id);
                viewHolder.statusView = (TextView) ViewUtils.findView(convertView, R.id.textview_detection_status_id);
                viewHolder.progressBar = (DetectionProgressBar) ViewUtils.findView(convertView, R.id.progress_detection_status_id);

                styleRadioButton(viewHolder.radioButton);
                convertView.setTag(viewHolder);
            }

            bindView(convertView, position);

            return convertView;
        }

        private void styleRadioButton(RadioButton radioButton) {
            // A negative state attribute matches views without that state. Unchecked radios get
            // the secondary color and checked ones get the found color.
            CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                        ContextCompat.getColor(getContext(), R.color.secondary_light),
                        ContextCompat.getColor(getContext(), R.color.detection_fragment_found_color)
                    }
            ));
        }

        private void bindView(View view, int position) {
            ViewHolder holder = (ViewHolder) view.getTag();
            TransportProfile profile = protocols[position];
            Context context = getContext();
            holder.radioButton.setText(profile.toString());
            holder.radioButton.setChecked(profile.isChecked());

            String statusText = context != null ? context.getString(profile.getTestResult().getTextRes()) : "";
            holder.statusView.setText(statusText);
            // PROCESSING rows show a progress bar started from the profile's default port and hide
            // the status text. Other rows show the result text on the result color.
            if (profile.getTestResult().equals(ProbeResult.PROCESSING)) {
                // After the user picks a row, PROCESSING rows keep whatever views they last had.
                if (!userSelected) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    holder.progressBar.start(profile.getDefaultPort());
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setBackgroundColor(ContextCompat.getColor(context, profile.getTestResult().getColorRes()));
                view.requestLayout();
            }
        }
    }

    /**
     * Caches the row's child views so bindView avoids repeated lookups.
     */
    class ViewHolder {
        DetectionProgressBar progressBar;
        TextView statusView;
        RadioButton radioButton;

        private ViewHolder() {}
    }

    private void showFinishButton() {
        finishView.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host. onDetectionReset is called as each detection starts, and
     * onProtocolChosen is called from the finish button.
     */
    public interface DetectionListener {

        void onProtocolChosen(TransportProfile protocol);

        void onDetectionReset();
    }
}

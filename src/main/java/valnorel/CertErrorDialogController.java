/*
 * Shows a certificate error for a TLS connection and lets the user go back or accept the
 * certificate anyway. Back drops the name from the accepted certificate hashes, unregisters
 * matching TLS accounts and resumes the probe. Proceed stores the certificate, re-registers
 * matching accounts and restarts the probe. Both buttons change account and probe state only while
 * PollEventsService is running, and both finish the hosting activity. Account changes run on
 * background threads that send explicit broadcasts to AccountManagementReceiver. A static flag
 * records a recent back press for two seconds, and other code can read it through
 * isBackPressedRecently.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;
import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class CertErrorDialogController extends BaseDialogController implements View.OnClickListener {

    /**
     * Static, so every instance and any caller of isBackPressedRecently see the same value; set by
     * the back button and cleared two seconds later.
     */
    private static boolean backPressedRecently = false;
    private TLSCertInfoModelParcel certInfo;
    private String name;
    private ValnorelDatabase accountManager = ValnorelDatabase.getInstance();
    private LocalBroadcastManager broadcastManager;

    public CertErrorDialogController(TLSCertInfoModelParcel certInfoModelParcel, Activity activity) {
        this.certInfo = certInfoModelParcel;
        // The display name is the key removed from the accepted certificate hashes, and it is
        // matched against account hosts.
        this.name = certInfoModelParcel.getDisplayName();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CertErrorDialogController", DebugLog.format("construct name=%s", name));
        }
        setLayoutResId(R.layout.cert_error_dialog);
        getDialogParams().setMessage(activity.getString(R.string.tls_error_cert_text));
        // Not cancelable, so the dialog closes only through the back or proceed buttons, which
        // finish the activity.
        setCancelable(false);
        broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        Activity activity = DeviceUtils.getActivity(view.getContext());
        VoipContext vc = VoipContext.getInstance();
        switch (view.getId()) {
            case R.id.backButton:
                // When the poll service is not running, back only sets the flag and finishes the
                // activity, leaving hashes, accounts and probe untouched.
                if (PollEventsService.isRunning()) {
                    vc.getAcceptedCertHashes().remove(name);
                    unregisterTlsAccounts(certInfo);
                    vc.resumeProbe();
                }
                // Set before finish so code that runs as the activity closes can see, through
                // isBackPressedRecently, that the user declined.
                backPressedRecently = true;
                runOnUI();
                activity.finish();
                break;
            // Toggles the details text between visible and gone; it is looked up from the root
            // view because the listener only receives the clicked button.
            case R.id.moreButton:
                View rootView = view.getRootView();
                TextView moreText = (TextView) rootView.findViewById(R.id.moreText);
                if (moreText.getVisibility() == View.VISIBLE) {
                    moreText.setVisibility(View.GONE);
                } else {
                    moreText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.proceedButton:
                try {
                    if (PollEventsService.isRunning()) {
                        // The same certificate bytes go to VoipContext and, decoded as UTF-8, into
                        // the stored certificate record.
                        vc.setCertificate(certInfo.getCertData());
                        String encodedCert = new String(certInfo.getCertData(),
                                "UTF-8");
                        CertRecord certRecord = new CertRecord();
                        certRecord.setId(-1);
                        certRecord.setCert(encodedCert);
                        accountManager.insertCertificate(certRecord);
                        reregisterTlsAccounts(certInfo);
                        vc.restartProbe();
                    }
                } catch (AccountException3 |
                        UnsupportedEncodingException e) {
                    PhoneUtils.logException("CertErrorDialogController", e);
                }
                activity.finish();
                break;
        }
    }

    @Override
    public void bindContentView(View contentView) {
        contentView.findViewById(R.id.moreButton).setOnClickListener(this);
        contentView.findViewById(R.id.backButton).setOnClickListener(this);
        contentView.findViewById(R.id.proceedButton).setOnClickListener(this);
        TextView moreText = (TextView) contentView.findViewById(R.id.moreText);
        moreText.setText(buildErrorMessage(certInfo,
                DeviceUtils.getActivity(contentView.getContext())));
        // Details start hidden and the more button reveals them; the standard button panel is
        // hidden because the layout's own back, more and proceed buttons replace it.
        moreText.setVisibility(View.GONE);
        View buttonPanel = contentView.findViewById(R.id.buttonPanel);
        buttonPanel.setVisibility(View.GONE);
    }

    // Clears the back-press flag again after two seconds.
    private void runOnUI() {
        // The no-argument Handler posts to the looper of the calling thread, here the UI thread
        // that runs onClick, so the reset runs on that thread 2000 ms later.
        new Handler().postDelayed(() -> resetBackPressed(), 2000);
    }

    private static void resetBackPressed() {
        backPressedRecently = false;
    }

    public static boolean isBackPressedRecently() {
        return backPressedRecently;
    }

    private String buildErrorMessage(TLSCertInfoModelParcel certModel,
                                     Context context) {
        // Only the first decoded error code picks the text; a code not listed in getErrorText
        // yields null, which the concatenation below shows as the word "null".
        String error = getErrorText(CertError.fromCodes(certModel.getErrorCodes()).get(0), context);
        String subject = certModel.getSubject();
        String issuer = certModel.getIssuer();
        String notBefore = certModel.getNotBefore();
        String notAfter = certModel.getNotAfter();
        String expectedName = certModel.getDisplayName();

        // Each field sits on its own tab-indented line, with Not Before and Not After nested one
        // level deeper under Validity.
        return "\t\tError: " + error + "\n\t\tSubject: " + subject +
                "\n\t\tIssuer: " + issuer + "\n\t\tValidity\n\t\t\tNot Before: " +
                notBefore + "\n\t\t\tNot After: " + notAfter
                + "\n\t\tExpected Name: " + expectedName;
    }

    private String getErrorText(CertError appErrorCode, Context context) {
        String error;
        switch (appErrorCode) {
            case E_SCERR_ISSUER:
                error = context.getString(R.string.cert_error_issuer);
                break;
            case E_SCERR_CERT:
                error = context.getString(R.string.cert_error_cert);
                break;
            case E_SCERR_DATE:
                error = context.getString(R.string.cert_error_date);
                break;
            case E_SCERR_REVOKED:
                error = context.getString(R.string.cert_error_revoked);
                break;
            case E_SCERR_INTERNAL:
                error = context.getString(R.string.cert_error_internal);
                break;
            case E_SCERR_NAME:
                error = context.getString(R.string.cert_error_name);
                break;
            default:
                error = null;
                break;
        }

        return error;
    }

    /**
     * Runs off the UI thread because reading the account list hits the database. A match is any
     * account whose host contains the display name, so a name "sip.example.org" matches host
     * "sip.example.org:5061". Each match, whatever its transport, gets an unregister and then a
     * register broadcast, and the name is removed from the accepted hashes.
     */
    private void reregisterTlsAccounts(final TLSCertInfoModelParcel certInfoModel) {
        Thread tls = new Thread() {
            @Override
            public void run() {
                List<Account2> accounts = accountManager.getAccountList();
                for (int i = 0; i < accounts.size(); i++) {
                    if (accounts.get(i).getHost().contains(certInfoModel.getDisplayName())) {
                        sendUnregisterAccount(accounts.get(i).getAccountId());
                        sendRegisterAccount(accounts.get(i).getAccountId());
                        VoipContext.getInstance().getAcceptedCertHashes().remove(name);
                    }
                }
            }
        };

        tls.start();
    }

    /**
     * An explicit broadcast to AccountManagementReceiver, carrying the id in the "account_id"
     * extra; the receiver does the actual registration.
     */
    private void sendRegisterAccount(int accountId) {
        Intent intent = new Intent(ValnorelApp.getContext(),
                AccountManagementReceiver.class);
        intent.putExtra("account_id", accountId);
        intent.setAction("com.valnorel.android.phone.REGISTER_ACCOUNT");
        ValnorelApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Uses the same host match as reregisterTlsAccounts but unregisters only accounts whose
     * transport string equals the TLS transport value.
     */
    private void unregisterTlsAccounts(final TLSCertInfoModelParcel certInfoModel) {
        Thread tls = new Thread() {
            @Override
            public void run() {
                List<Account2> accounts = accountManager.getAccountList();
                for (int i = 0; i < accounts.size(); i++) {
                    if (accounts.get(i).getHost().contains(certInfoModel.getDisplayName())) {
                        Account2 account = accounts.get(i);
                        if (account.getTransportType().equals(
                                TransportType.E_TRANSPORT_TLS.toString())) {
                            sendUnregisterAccount(account.getAccountId());
                        }
                    }
                }
            }
        };

        tls.start();
    }

    private void sendUnregisterAccount(int accountId) {
        Intent intent = new Intent(ValnorelApp.getContext(),
                AccountManagementReceiver.class);
        intent.putExtra("account_id", accountId);
        intent.setAction("com.valnorel.android.phone.UNREGISTER_ACCOUNT");
        ValnorelApp.getInstance().sendBroadcast(intent);
    }
}

/*
 * Handles an HTTPS certificate error for a pending request. It shows the trimmed error text on
 * demand and records the user's choice for the request's host. Proceed marks the host as accepted,
 * flags an SSLProtocolException, runs the request again, saves the record and dismisses the
 * dialog. Back marks the record as not accepted and dismisses it, without saving or running the
 * request.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;

import java.net.URISyntaxException;

public class HttpsCertAcceptDialogController extends BaseDialogController implements View.OnClickListener {

    /**
     * Holds the host and the choice; it reaches the database only through save on proceed.
     */
    private SslCertData certRecord  = new SslCertData();
    private ValnorelDatabase accountManager = ValnorelDatabase.getInstance();
    private String url;
    private final ResponseListener certRequest;
    private String error;

    public HttpsCertAcceptDialogController(Context context, ResponseListener certRequest, String error) {
        this.certRequest = certRequest;
        this.url = certRequest.getUrl();
        this.error = error;
        setCancelable(false);
        setLayoutResId(R.layout.https_cert_accept_dialog);
        getDialogParams().setMessage(context.getString(R.string.https_error_message));
        try {
            // A URL that cannot be parsed leaves the record with an empty domain name.
            certRecord.setDomainName(UriHosts.hostOf(url));
        } catch (URISyntaxException e) {
            certRecord.setDomainName("");
        }
    }

    @Override
    public void bindContentView(View contentView) {
        contentView.findViewById(R.id.moreButton).setOnClickListener(this);
        contentView.findViewById(R.id.backButton).setOnClickListener(this);
        contentView.findViewById(R.id.proceedButton).setOnClickListener(this);
        TextView moreText = (TextView) contentView.findViewById(R.id.moreText);
        String error = this.error;
        // Removes the text up to and including the first ':' from the whole message, along with
        // any later copy of that text. For "javax.net.ssl.SSLHandshakeException:
        // java.security.cert.CertPathValidatorException: Trust anchor not found", this leaves
        // "java.security.cert.CertPathValidatorException: Trust anchor not found", and the next
        // line reduces it to " Trust anchor not found". With no ':' in the message, nothing is
        // removed.
        error = error.replace(error.substring(0, error.indexOf(':') + 1), "").trim();
        error = error.replace("java.security.cert.CertPathValidatorException:", "");
        moreText.setText(error);
        moreText.setVisibility(View.GONE);
        View buttonPanel = contentView.findViewById(R.id.buttonPanel);
        buttonPanel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

       AppCompatActivity activity = DeviceUtils.getAppCompatActivity(view.getContext());
        switch (view.getId()) {
            case R.id.backButton:
                // Not saved, so declining stores nothing and the request is not retried.
                certRecord.setAccepted(false);
                dismissFragment(activity.getSupportFragmentManager());
                break;
            case R.id.moreButton:
                View rootView = view.getRootView();
                TextView moreText = (TextView) rootView.findViewById(R.id.moreText);
                if(moreText.getVisibility() == View.VISIBLE){
                    moreText.setVisibility(View.GONE);
                } else {
                    moreText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.proceedButton:
                certRecord.setAccepted(true);
                // Matched on the raw error text; such records are also flagged as errors before
                // the request runs again.
                if(error.contains("SSLProtocolException")) {
                    certRecord.setError(true);
                    retryWithSslProtocol();
                } else {
                    request();
                }
                // Saved after the request is started, with accepted set and the error flag if any.
                save();
                dismissFragment(activity.getSupportFragmentManager());
                break;
        }
    }

    /**
     * Runs the same request again as request() does; only the record's error flag differs from the
     * other branch.
     */
    private void retryWithSslProtocol() {
        request();
    }

    private void request(){
        certRequest.execute();
    }

    private void save() {
        accountManager.insertSslCertData(certRecord);
    }

}

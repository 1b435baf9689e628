/*
 * Crash report of the LOG type. send passes its content to the injected ReportService's reportLog.
 * A null content returns false before any call is made; otherwise the result comes from sendCall.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

import org.json.JSONObject;

public class LogReport extends CrashReport {
    @Inject
    ReportService restApi;

    public LogReport(Context context, JSONObject json) throws ReportException {
        super(context, json);
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public boolean send() throws ReportTooLargeException {
        String content = getContent();
        return null != content && sendCall(restApi.reportLog(content));
    }

    @Override
    protected String getType() {
        return ReportType.LOG.toString();
    }
}

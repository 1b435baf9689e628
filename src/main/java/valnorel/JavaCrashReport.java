/*
 * Crash report of the JAVA_CRASH type. send passes its content to the injected ReportService's
 * reportJson. A null content returns false before any call is made; otherwise the result comes
 * from sendCall.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

import org.json.JSONObject;

public final class JavaCrashReport extends CrashReport {
    @Inject
    ReportService restApi;

    JavaCrashReport(Context context, JSONObject json) throws ReportException {
        super(context, json);
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public boolean send() throws ReportTooLargeException {
        String content = getContent();
        return null != content && sendCall(restApi.reportJson(content));
    }

    @Override
    protected String getType() {
        return ReportType.JAVA_CRASH.toString();
    }
}

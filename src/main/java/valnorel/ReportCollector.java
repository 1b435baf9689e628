/*
 * Template for building a JSON report. buildReport refills the value queue with the common device
 * values, lets the subclass append its own values through addCollectors, then has each value write
 * into one JSONObject in queue order.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportCollector {
    private Queue<ReportValue> values;

    public JSONObject buildReport(Context context) {
        JSONObject report = null;
        // The queue is recreated on every build, so values from an earlier report do not carry
        // over.
        initValues(context);
        addCollectors(context, values);

        // A JSONException ends the loop, so later values are skipped, but the partly filled report
        // is still returned. It is never null, because it is created before any collect call.
        try {
            report = new JSONObject();
            for (ReportValue value : values)
                value.collect(report);
        } catch (JSONException e) {
            Log.e("ReportCollector", "Exception while adding values to report json.", e);
        }
        return report;
    }

    private void initValues(Context context) {
        values = new LinkedList<ReportValue>();
        values.add(new ModelValue());
        values.add(new AndroidVersionProvider());
        values.add(new SdkVersionValue());
        values.add(new PackageNameValue(context));
        values.add(new PackageInfoProvider(context));
        values.add(new ProductValue());
        values.add(new DeviceBrandProvider());
        values.add(new DevicePhoneProvider());
        values.add(new AbiInfoProvider());
        values.add(new LanguagesValue());
        values.add(new SimulatedCrashValue());
    }

    public abstract void addCollectors(Context context, Queue<ReportValue> values);
}

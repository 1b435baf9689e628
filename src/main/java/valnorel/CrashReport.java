/*
 * Base wrapper for one crash report that is either held as JSON in memory or read back from
 * private storage under a derived file name. Subclasses supply the type extension and the send
 * logic. sendCall runs an HTTP request only while the network service is absent or connected. The
 * static load reads a stored file, picks the subclass from its extension and rebuilds the report.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Wrapping class for crash report
 */
public abstract class CrashReport {
  private final ReportStorage storage;
  private final String filename;

  private final JSONObject json;

  /**
   * The file name is the JSON value under key "7" followed by the type extension, e.g.
   * "1700.nativecrash"; a missing key becomes a ReportException. getType runs on the subclass
   * before the subclass constructor body.
   */
  CrashReport(final Context context, final JSONObject json) throws ReportException {
    this.json = json;
    this.storage = new ReportStorage(context);

    try {
      this.filename = buildFilename(this.json.getString(String.valueOf(7)));
    } catch (JSONException e) {
      throw new ReportException("Cannot create CrashReport object");
    }
  }

  public void delete() {
    storage.delete(filename);
  }

  /**
   * Returns the in-memory JSON when it is non-empty, otherwise the stored file's text; a read
   * failure gives null.
   */
  public String getContent() throws ReportTooLargeException {
    if (hasJson()) {
      return json.toString();
    } else {
      try {
        final String json = storage.read(filename);

        // The size limit is enforced only while config flag 1303 is false.
        if (!ConfigProvider.getConfigStore().getBoolean(1303)) {
          // getBytes uses the platform default charset, so the limit applies to encoded bytes
          // rather than characters.
          final int sizeInBytes = json.getBytes().length;
          // Reports larger than 10 MiB are rejected
          if (json.getBytes().length > 10485760) {
            throw new ReportTooLargeException("Report with size is trying to be read " + sizeInBytes);
          }
        }

        return json;
      } catch (IOException e) {
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("Report", "IOException on trying to load the report: " + e.getMessage());
        }
      }
    }

    return null;
  }

  public String getFilename() {
    return filename;
  }

  private boolean hasJson() {
    return json != null && json.length() > 0;
  }

  public void store() {
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("Report", "store - filename=" + filename);
    }
    storage.store(json, filename);
  }

  /**
   * Proceeds when the network service is null or connected; any exception from execute counts as
   * failure, otherwise the HTTP success status is returned.
   */
  boolean sendCall(final Call<String> sendReportRequest) {
    final NetworkConnectionManager phoneService = ValnorelApp.getInstance().phoneService;
    if (phoneService == null || phoneService.isConnected()) {
      Response<String> response;
      try {
        response = sendReportRequest.execute();
      } catch (Exception e) {
        if (SipStatus.isSipAvailable()) {
          final String message = "Exception when sending report: " + e.getMessage();
          DebugLog.log("Report", message);
        }
        return false;
      }

      return response.isSuccessful();
    }

    return false;
  }

  private String buildFilename(final String timestamp) {
    return timestamp + getType();
  }

  public abstract boolean send() throws ReportTooLargeException;

  protected abstract String getType();

  public static CrashReport load(final Context context, final String filename) throws ReportException {
      final ReportStorage storage = new ReportStorage(context);

      try {
        final String jsonStr = storage.read(filename);
        // An empty file is rejected before the JSON parse.
        if (jsonStr == null || TextUtils.isEmpty(jsonStr))
          throw new ReportException("Json string is empty");

        final JSONObject json = new JSONObject(jsonStr);
        final ReportType type = typeOf(filename);
        switch (type) {
          case JAVA_CRASH:
            return new JavaCrashReport(context, json);
          case NATIVE_CRASH:
            return new NativeCrashReport(context, json);
          case LOG:
            return new LogReport(context, json);
          // Exception reports have no subclass here, so both this case and any other type return
          // null.
          case EXCEPTION:
          default:
            return null;
        }
      } catch (JSONException | IOException e) {
        throw new ReportException(e.getMessage());
      }
  }

  private static ReportType typeOf(final String filename) {
    // Uses the text after the last dot, so "a.b.log" gives ".log"; a name without a dot makes
    // substring(-1) throw, and unknown extensions throw IllegalArgumentException, neither of which
    // the catch below handles.
    final String extension = filename.substring(filename.lastIndexOf("."));
    return ReportType.fromExtension(extension);
  }
}

/*
 * Native crash report that uploads the dump file together with the report JSON as a multipart
 * request. The upload runs only on Wi-Fi; the dump path is stored in the JSON under key "16", and
 * that key is removed from the JSON part before sending. If the dump file is gone, the stored
 * report is dropped. delete removes the dump file before the stored report itself.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Wrapping class for native crash report
 */
public final class NativeCrashReport extends CrashReport {
  private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

  /**
   * Filled by the injection call in the constructor; send dereferences it, so the report must be
   * built through that constructor.
   */
  @Inject ReportService restApi;

  NativeCrashReport(final Context context, final JSONObject json) throws ReportException {
    super(context, json);

    ValnorelApp.getInstance().getAppSettings().inject(this);
  }

  @Override
  public boolean send() throws ReportTooLargeException {
    Log.i("NativeCrashReport", "send");

    final NetworkConnectionManager phoneService = ValnorelApp.getInstance().phoneService;
    // Stricter than sendCall's own check: a connection that is not Wi-Fi also stops the send.
    if (phoneService == null || !phoneService.isConnectedOnWifi()) {
      Log.i("NativeCrashReport", "send - There is no network connection or the network is not wifi");
      DebugLog.log("NativeCrashReport", "send - There is no network connection or the network is not wifi");
      return false;
    }

    try {
      final String content = getContent();
      // getContent yields null when reading the stored file fails.
      if (content == null) {
        Log.i("NativeCrashReport", "send - Content is null String object");
        DebugLog.log("NativeCrashReport", "send - Content is null String object");
        return false;
      }

      final JSONObject json = new JSONObject(content);
      final String nativeDumpPath = json.getString(String.valueOf(16));
      final File nativeDumpFile = new File(nativeDumpPath);

      // Without a dump there is nothing to upload, so the stored report is deleted; delete will
      // then find the dump absent as well.
      if (!nativeDumpFile.exists()) {
        Log.i("NativeCrashReport", "send - Native crash dump file does not exist");
        DebugLog.log("NativeCrashReport", "send - Native crash dump file does not exist");
        delete();
        return false;
      }

      final RequestBody fileBody = RequestBody.create(OCTET_STREAM, nativeDumpFile);

      // Only the JSON part loses the path; the dump still travels as the "dump_file" part under
      // its own file name.
      json.remove(String.valueOf(16));

      MultipartBody.Part multiPartData =
          MultipartBody.Part.createFormData("dump_file", nativeDumpFile.getName(), fileBody);
      RequestBody reportPart = RequestBody.create(MediaType.parse("multipart/form-data"), json.toString());

      final Call<String> response = restApi.uploadReport(multiPartData, reportPart);
      Log.i("NativeCrashReport", "send - Try to send native crash report");
      DebugLog.log("NativeCrashReport", "send - Try to send native crash report");
      return sendCall(response);
    } catch (JSONException ex) {
      Log.e("NativeCrashReport", "Cannot parse the json file", ex);
      DebugLog.log("NativeCrashReport", "send - Parsing Json object failed");
      return false;
    }
  }

  /**
   * Parses the stored content to locate the dump before removing the report file. If the content
   * is too large, unreadable or unparsable, the dump stays on disk, but the stored report is still
   * deleted.
   */
  @Override
  public void delete() {
    Log.i("NativeCrashReport", "delete - native crash");
    DebugLog.log("NativeCrashReport", "delete - native crash");

    String content = null;
    try {
      content = getContent();
    } catch (ReportTooLargeException ex) {
      final String message = "delete - try to delete native crash report with too large contents";
      Log.i("NativeCrashReport", message);
      Log.w("NativeCrashReport", "ReportContentTooLargeException exception", ex);
      DebugLog.log("NativeCrashReport", message);
    }

    if (content != null) {
      try {
        final JSONObject json = new JSONObject(content);
        final String nativeDumpPath = json.getString(String.valueOf(16));
        final File nativeDumpFile = new File(nativeDumpPath);
        if (nativeDumpFile.exists()) {
          final boolean fileDeleted = nativeDumpFile.delete();
          final String message = "delete - Delete native dump file result=" + fileDeleted;
          Log.i("NativeCrashReport", message);
          DebugLog.log("NativeCrashReport", message);
        } else {
          final String message = "delete - Native dump file does not exist";
          Log.i("NativeCrashReport", message);
          DebugLog.log("NativeCrashReport", message);
        }
      } catch (JSONException ex) {
        Log.w("NativeCrashReport", "JSONException while delete a file", ex);
        DebugLog.log("NativeCrashReport", "delete - Failed to parse Json object");
      }
    }
    super.delete();
  }

  @Override protected String getType() {
    return ReportType.NATIVE_CRASH.toString();
  }
}

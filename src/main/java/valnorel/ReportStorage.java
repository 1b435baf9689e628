/*
 * Writes, reads and deletes report files by name in the app's private files directory through the
 * Context file APIs. store writes JSON text as UTF-8 and only logs its failures. read returns the
 * UTF-8 text line by line and lets IOException reach the caller. delete reports whether the file
 * was removed.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

/**
 * The class is responsible for store the crashes in the device
 */
class ReportStorage {
  private final Context context;

  ReportStorage(final Context context) {
    this.context = context;
  }

  /**
   * MODE_PRIVATE replaces an existing file of the same name; a failure to open or write leaves no
   * exception for the caller.
   */
  public void store(final JSONObject data, final String filename) {
    Log.i("ReportStorage", "store - fileName=" + filename);

    OutputStream out;
    try {
      out = context.openFileOutput(filename, Context.MODE_PRIVATE);
    } catch (IOException ex) {
      Log.e("ReportStorage", "store - IOException on storing file ", ex);
      return;
    }
    // Closing the writer also closes out; the finally block closes out once more.
    try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UTF-8")) {
      outputStreamWriter.write(data.toString());
    } catch (IOException ex) {
      Log.e("ReportStorage", "store - IOException on storing file ", ex);
    } finally {
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException ex) {
        Log.e("ReportStorage", "store - IOException on storing file ", ex);
      }
    }
  }

  /**
   * openFileInput throws FileNotFoundException for a missing file. Each line gains "\n", so
   * "a\r\nb" reads back as "a\nb\n".
   */
  public String read(final String filename) throws IOException {
    String json;
    FileInputStream in = null;
    BufferedInputStream buffer = null;
    InputStreamReader reader = null;
    BufferedReader bufferedReader = null;

    try {
      in = context.openFileInput(filename);
      if (in == null) {
        throw new IllegalArgumentException("Invalid crash report filename : " + filename);
      }

      buffer = new BufferedInputStream(in, 8192);
      reader = new InputStreamReader(buffer, "UTF-8");
      bufferedReader = new BufferedReader(reader);
      StringBuilder sb = new StringBuilder();
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        sb.append(line).append("\n");
      }

      json = sb.toString();
      return json;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }

      if (buffer != null) {
        try {
          buffer.close();
        } catch (IOException ignored) {
        }
      }

      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {
        }
      }

      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  public boolean delete(final String filename) {
    // Returns false when the file does not exist or cannot be removed.
    final boolean deleted = context.deleteFile(filename);
    DebugLog.log("ReportStorage", DebugLog.format("delete private file : %s result = %s", filename, deleted));

    return deleted;
  }
}

/*
 * Writes tagged log lines to a private app file named logName, doing the writes on a background
 * HandlerThread. start must come first: it deletes stale numeric-named logs, opens the stream and
 * creates the handler that log posts to. exportLog holds the same lock as the writer. It closes
 * the stream, returns the whole file as a string, then deletes the file and reopens an empty one,
 * so each export returns only entries logged since the previous export.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Pattern;

public final class LogToFile implements LogSink {

    private final Context context;
    private final Object lock = new Object();

    /**
     * Matches names made only of eight or more digits, such as the 13-digit millisecond names from
     * defaultLogName.
     */
    private static Pattern numericLogNamePattern = Pattern.compile("[0-9]{8,}");
    private String logName;
    private boolean autoFlush;
    private OutputStream outputStream;
    private Handler handler;

    public LogToFile(Context context, String logName, boolean autoFlush) {
        this.context = context;
        this.autoFlush = autoFlush;

        setLogName(logName);
    }

    public LogToFile(Context context, boolean autoFlush) {
        this(context, defaultLogName(), autoFlush);
    }

    public LogToFile(Context context, String logName) {
        this(context, logName, false);
    }

    private void setLogName(String logName) {
        this.logName = logName;
        Log.i("LogToFile", "init - logName=" + logName);
    }

    /**
     * log posts to the handler created here, so it must not be called before start.
     */
    public void start() throws LogExportException {
        Log.i("LogToFile", "start");
        clearOldLogs();
        try {
            outputStream = openStream();
        } catch (FileNotFoundException e) {
            Log.e("LogToFile", "Cannot open file for logging messages", e);
            throw new LogExportException("Cannot open file for logging messages");
        }

        HandlerThread loggerThread = new HandlerThread("LoggerThread");
        loggerThread.start();
        handler = new Handler(loggerThread.getLooper());
        Log.i("LogToFile", "start - HandlerThread initialized and started");
    }

    @Override
    public void log(final String tag, final String message) {
        // Time and thread id are captured on the calling thread before posting, so each entry
        // records who logged it and when, not when the logger thread ran.
        final long currentTime = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        handler.post(() -> writeEntry(currentTime, threadId, tag, message));
    }

    /**
     * Writes log entries to file, this method is invoked on the logger HandlerThread
     *
     * @param currentTime the time of when the logged event happened
     * @param threadId    the id of the thread that logged the entry
     * @param tag         the tag that identifies the entry
     * @param message     the logged text
     */
    private void writeEntry(long currentTime, long threadId, String tag, String message) {
        // Shares lock with exportLog, so no write lands while the file is being closed, read or
        // reopened. If a reopen failed, outputStream stays null and entries are dropped.
        synchronized (lock) {
            if (outputStream == null)
                return;

            StringBuilder str = new StringBuilder();
            // Each entry is one pipe-separated line, for example "1234567890123|2|Net|up".
            str.append(currentTime).append("|").append(threadId).append("|").append(tag).append("|").append(message)
                    .append("\n");
            try {
                byte data[] = str.toString().getBytes();
                outputStream.write(data, 0, data.length);
            } catch (IOException e) {
                Log.e("LogToFile", "log", e);
            }
        }
    }

    @Override
    public synchronized String exportLog() throws LogExportException {
        Log.i("LogToFile", "export");
        synchronized (lock) {
            InputStream fis = null;
            try {
                // Flushing and closing first puts buffered entries into the file before it is
                // read.
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }
                fis = context.openFileInput(logName);

                byte[] data = new byte[fis.available()];

                // Returning here still runs the finally block, so a successful export also deletes
                // the file and opens a fresh one.
                if (fis.read(data) > 0) {
                    return new String(data);
                } else {
                    Log.w("LogToFile", "export - File is empty " + logName);
                }
            } catch (IOException e) {
                Log.e("LogToFile", "Error while trying to export app log", e);
                throw new LogExportException("Failed to export logger. Cannot open and read the log file.");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                // The file is deleted whether the read succeeded, found nothing or failed.
                clear();
                // A non-null handler means start has run, so a new empty stream keeps logging
                // going; before start no stream is opened.
                if (handler != null) {
                    try {
                        outputStream = openStream();
                    } catch (FileNotFoundException e) {
                        Log.e("LogToFile", "Cannot open file for logging messages", e);
                    }
                }
            }
            // Reached only when the read returned no bytes.
            throw new LogExportException("There is nothing to export");
        }
    }

    public void clear() {
        Log.i("LogToFile", "clear - logName=" + logName);
        boolean res = context.deleteFile(logName);
        Log.i("LogToFile", "clear - delete result " + res);
    }

    public String getLogName() {
        return this.logName;
    }

    private void clearOldLogs() {
        Log.i("LogToFile", "clearOldLogs");
        String[] existingLogs = context.fileList();
        List appLogNames = NativeCrashDescriptor.LogDescriptor.getAppLogNames();
        Log.i("LogToFile", "clearOldLogs - appLogNames=" + appLogNames);

        for (String fileName : existingLogs) {
            // A file is deleted only when its name is all digits, eight or more long, differs from
            // the current log and is not an app log name.
            if (isOldLogFile(fileName) && !appLogNames.contains(fileName)) {
                Log.i("LogToFile", "clearOldLogs - try to delete file\nfilename=" + fileName);
                boolean result = context.deleteFile(fileName);
                Log.i("LogToFile", "clearOldLogs - delete file " + fileName + "\n result=" + result);
            }
        }
    }

    private boolean isOldLogFile(String filename) {
        return !filename.equals(logName) && numericLogNamePattern.matcher(filename).matches();
    }

    private OutputStream openStream() throws FileNotFoundException {
        FileOutputStream fileOutputStream = context.openFileOutput(logName, Context.MODE_PRIVATE);

        // A PrintStream with autoFlush flushes after each byte-array write, so each entry reaches
        // the file at once. Otherwise up to 2048 bytes wait in memory until the buffer fills or
        // exportLog flushes.
        if (autoFlush) {
            return new PrintStream(fileOutputStream, true);
        }
        return new BufferedOutputStream(fileOutputStream, 2048);
    }

    private static String defaultLogName() {
        long name = System.currentTimeMillis();
        return String.valueOf(name);
    }
}

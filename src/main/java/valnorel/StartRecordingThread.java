/*
 * Starts recording one call on its own thread. It makes sure the recordings directory exists and
 * appends the file name to it. A path that does not resolve inside that directory is refused.
 * Otherwise it makes three VoipContext calls for the call id, in order, with the format, the full
 * path and the mode.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.io.IOException;

/**
 * Thread responsible to start a call recording.
 */
public class StartRecordingThread extends Thread {

    private int callId;
    private String fileName;
    private RecordingMode mode;
    private RecordingFormat format;

    public StartRecordingThread(int callId,
                                String fileName,
                                RecordingMode mode,
                                RecordingFormat format) {
        this.callId = callId;
        this.fileName = fileName;
        this.mode = mode;
        this.format = format;
    }

    @Override
    public void run(){
        File dir = new File(ValnorelApp.getCallRecordingsDir());

        // create the dir if it doesn't exist
        if (!dir.exists() && !dir.isDirectory()){
            dir.mkdirs();
        }

        // The name is appended as given, so a name with ".." segments could point elsewhere; the
        // check below rejects that.
        String fullPath = ValnorelApp.getCallRecordingsDir() + fileName;

        if (!isInsideDir(dir, new File(fullPath))) {
            DebugLog.log("StartCallRecorderThread", "Recording path outside recordings dir");
            return;
        }

        try{
            VoipContext ctx = VoipContext.getInstance();

            // The first call that throws AccountException3 skips the remaining calls; the error is
            // only logged.
            ctx.setAccountCredentials(callId, format, 2);
            ctx.setAccountListener(callId, fullPath, mode);
            ctx.setPresenceMode(callId);

        } catch (AccountException3 e) {
            DebugLog.log("StartCallRecorderThread", e.getMessage());
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator keeps base "/rec"
     * from accepting "/rec2/a", and also means the directory itself is never accepted. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}

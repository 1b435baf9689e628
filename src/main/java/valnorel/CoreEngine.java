package valnorel;

/**
 * The engine as the poll service sees it: started once with the listener for its events, pumped
 * by an EventLoop, and shut down in three steps when the service is destroyed. Engine failures
 * reach the service as CoreException.
 */
public class CoreEngine {

    private static final CoreEngine INSTANCE = new CoreEngine();

    private final VoipContext engine;

    private CoreEngine() {
        engine = VoipContext.getInstance();
    }

    public static CoreEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The engine object whose processEvents the event loop calls.
     */
    public VoipContext getEngine() {
        return engine;
    }

    /**
     * Starts the engine and applies the configuration. Account and flag events (101, 104) go to
     * the listener.
     */
    public void register(EventListener listener) throws CoreException {
        try {
            engine.start3(listener);
        } catch (AccountException3 | ProtocolException e) {
            throw new CoreException(e);
        }
    }

    /**
     * First shutdown step, after the event loop has stopped.
     */
    public void deviceVerify() throws CoreException {
        try {
            engine.deviceVerify();
        } catch (SettingsException e) {
            throw new CoreException(e);
        }
    }

    public void duplicateSession() throws CoreException {
        try {
            engine.duplicateSession();
        } catch (SettingsException e) {
            throw new CoreException(e);
        }
    }

    /**
     * Last step: the engine state is dropped, and so is the Java call-id map.
     */
    public void clearState() throws CoreException {
        try {
            engine.clearState();
        } catch (SettingsException e) {
            throw new CoreException(e);
        } finally {
            engine.clearMappings();
        }
    }
}

package valnorel;

/**
 * Authentication listener handed to the engine with an account id (native z6). The engine calls
 * back through JNI, so no Java method is declared here.
 */
public interface AuthListener {
}

package valnorel;

/**
 * Status listener handed to the engine with a user id (native H0). The engine calls back through
 * JNI, so no Java method is declared here.
 */
public interface StatusListener {
}

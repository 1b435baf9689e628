package valnorel;

/**
 * History listener handed to the engine with an account id and an entry limit (native r4). The
 * engine calls back through JNI, so no Java method is declared here.
 */
public interface HistoryListener {
}

/*
 * Lists four file interface kinds: API, poll-event callback, volatile callback and direct.
 */
package valnorel;

public enum FileInterface {
    
    FILEINT_API,
    
    FILEINT_CBK_POLLEVENT,
    
    FILEINT_CBK_VOLATILE,
    
    FILEINT_DIRECT
}

/*
 * Marks whether a file transfer sends or receives.
 */
package valnorel;

public enum FileDirection {
    
    FILEDIR_SEND,
    
    FILEDIR_RECEIVE
}

/*
 * Enumerates three chat session behaviors: legacy, mixed and full.
 */
package valnorel;

public enum ChatSessionBehavior {

    E_CHATSESSIONBEHAVIOR_LEGACY,

    E_CHATSESSIONBEHAVIOR_MIXED,

    E_CHATSESSIONBEHAVIOR_FULL
}

package valnorel;

/**
 * Handler the engine hands out per account (CallManagerNative.aa). SipStackContext registers it
 * under a sub id with CacheRegistry. Java reads no members of it.
 */
public class EventHandler2 {
}

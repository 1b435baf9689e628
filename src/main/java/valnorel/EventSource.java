package valnorel;

/**
 * Returned by the engine for a codec (native u4). The native side creates it; Java only passes it
 * on.
 */
public class EventSource {
}

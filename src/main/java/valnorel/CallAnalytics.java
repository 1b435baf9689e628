/*
 * Sends at most one "intent" and one "active" analytics event per call as the call reports state
 * changes. Each event name is the call's direction followed by a suffix. The direction starts as
 * outgoing and switches to incoming once the call says it is incoming.
 */
package valnorel;

import android.content.Context;

public final class CallAnalytics {

  private final Context context;
  private final OnceEventTracker activeEventTracker = new OnceEventTracker("_active");
  private final OnceEventTracker intentEventTracker = new OnceEventTracker("_intent");
  private Call2 call;
  /**
   * Starts as outgoing; onCallStateChanged can switch it to incoming but never switches it back.
   */
  private CallDirection currentDirection = CallDirection.OUTGOING;

  enum CallDirection {
    INCOMING() {
      @Override public String toString() {
        return "incoming_call";
      }
    },
    OUTGOING() {
      @Override public String toString() {
        return "outgoing_call";
      }
    };
  }

  CallAnalytics(Context context, Call2 call) {
    this.context = context;
    this.call = call;
  }

  public void onCallStateChanged(CallState2 newState) {
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("CallAnalytics", "changeState: newState = " + CallStateNames.toStateName(newState));
    }
    if (call.isIncoming()) {
      currentDirection = CallDirection.INCOMING;
      // An incoming call sends its intent event on its first state change, whatever the new state
      // is.
      intentEventTracker.reportEvent(currentDirection);
    }
    // State id 5 sends the intent event for an outgoing call; for an incoming call the tracker has
    // already fired, so nothing more is sent.
    if (newState.getId() == 5) {
      intentEventTracker.reportEvent(currentDirection);
    }
    if (newState.getId() == 2) {
      activeEventTracker.reportEvent(currentDirection);
    }
  }

  /**
   * Uses CallDirection and ensures that an event is only tracked once
   */
  class OnceEventTracker {
    private boolean reported = false;
    private final String eventSuffix;

    public OnceEventTracker(String eventSuffix) {
      this.eventSuffix = eventSuffix;
    }

    void reportEvent(CallDirection direction) {
      if (!reported) {
        // For example, "outgoing_call" plus "_active" gives "outgoing_call_active".
        String eventName = direction + eventSuffix;
        if (SipStatus.isSipActive()) {
          DebugLog.log("CallAnalytics", "firebase: event = " + eventName);
        }
        Analytics.logEvent(context, eventName);
        // Set after the first send, so any later call, even with another direction, is dropped.
        reported = true;
      }
    }
  }
}

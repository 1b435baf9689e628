/*
 * Plays local key tones and sends DTMF for the current call while a dialpad view is attached.
 * Attaching registers for call-list changes, records the current call and creates a ToneGenerator;
 * detaching unregisters and releases it. A press plays the mapped tone and dispatches a
 * SendDtmfTask. A release stops the tone and dispatches a CallDtmfTask. Both happen only when the
 * call's account allows DTMF.
 */
package valnorel;

import android.media.ToneGenerator;
import android.telephony.PhoneNumberUtils;

import java.util.HashMap;

public class DialpadPresenter extends Presenter implements InCallPresenter2.CallListChangeListener {
  /**
   * Maps each DTMF key, including * and # and A to D, to the tone index passed to startTone.
   */
  private static final HashMap<Character, Integer> keyToneMap;
  private final CallCommandHandler dispatcher = new MainThreadExecutor();
  private Call2 currentCall;
  private ToneGenerator toneGenerator;
  /**
   * Guards toneGenerator so a press or release cannot use a generator that detach is releasing.
   */
  private final Object lock = new Object();

  public interface DialpadListener extends CallView {
  }

  static {
    HashMap<Character, Integer> tempMap = new HashMap<>();
    tempMap.put(Character.valueOf('1'), Integer.valueOf(1));
    tempMap.put(Character.valueOf('2'), Integer.valueOf(2));
    tempMap.put(Character.valueOf('3'), Integer.valueOf(3));
    tempMap.put(Character.valueOf('4'), Integer.valueOf(4));
    tempMap.put(Character.valueOf('5'), Integer.valueOf(5));
    tempMap.put(Character.valueOf('6'), Integer.valueOf(6));
    tempMap.put(Character.valueOf('7'), Integer.valueOf(7));
    tempMap.put(Character.valueOf('8'), Integer.valueOf(8));
    tempMap.put(Character.valueOf('9'), Integer.valueOf(9));
    tempMap.put(Character.valueOf('0'), Integer.valueOf(0));
    tempMap.put(Character.valueOf('#'), Integer.valueOf(11));
    tempMap.put(Character.valueOf('*'), Integer.valueOf(10));
    tempMap.put(Character.valueOf('A'), Integer.valueOf(12));
    tempMap.put(Character.valueOf('B'), Integer.valueOf(13));
    tempMap.put(Character.valueOf('C'), Integer.valueOf(14));
    tempMap.put(Character.valueOf('D'), Integer.valueOf(15));
    keyToneMap = tempMap;
  }

  @Override
  public void attach(CallView view) {
    attachView((DialpadListener) view);
  }

  @Override
  public void onViewDetached(CallView view) {
    detachView((DialpadListener) view);
  }

  public void attachView(DialpadListener view) {
    super.attach(view);
    InCallPresenter2.getPresenter().addCallListListener(this);
    this.currentCall = CallRegistry.getInstance().getCurrentCall();
    synchronized (lock) {
      if (toneGenerator == null) {
        // Construction can throw a RuntimeException; it is logged and the generator stays null, so
        // presses still send DTMF but play no local tone.
        try {
          toneGenerator = new ToneGenerator(8, 80);
        } catch (RuntimeException e) {
          DebugLog.log("DialpadPresenter", e.getMessage());
        }
      }
    }
  }

  public void detachView(DialpadListener view) {
    super.onViewDetached(view);
    InCallPresenter2.getPresenter().removeCallListListener(this);
    synchronized (lock) {
      if (toneGenerator != null) {
        toneGenerator.release();
        toneGenerator = null;
      }
    }
  }

  public final void onDigitPressed(char digit) {
    Call2 presentCall = this.currentCall;
    // Requires a current call with an account whose cached settings do not disable DTMF; otherwise
    // the key is ignored entirely.
    if (presentCall != null &&
        presentCall.getAccount() != null &&
        !AccountCache.getInstance().getAccount(this.currentCall.getAccount().getAccountId()).isDtmfDisabled()) {
      // is12Key accepts 0 to 9, * and #; A to D are added here.
      if (isDtmfKey(digit) && this.currentCall != null) {
        synchronized (lock) {
          if (toneGenerator != null) {
            Integer tone = keyToneMap.get(Character.valueOf(digit));
            if (tone != null) {
              toneGenerator.startTone(tone.intValue());
            }
          }
        }
        dispatcher.handle(new SendDtmfTask(this.currentCall, digit));
      }
    }
  }

  public void onDigitReleased() {
      // Checks the same account setting but has no key, so it stops the tone and dispatches
      // whatever key was pressed.
      if (currentCall != null && currentCall.getAccount() != null && !AccountCache.getInstance().getAccount(currentCall.getAccount().getAccountId()).isDtmfDisabled()) {
          synchronized (lock) {
              if (toneGenerator != null) {
                  toneGenerator.stopTone();
              }
          }
          dispatcher.handle(new CallDtmfTask(currentCall));
      }
  }

  @Override
  public void onCallListChanged(int oldState, int newState, CallRegistry callList) {
      // Keeps currentCall in step with the registry so digits go to whichever call is current now.
      currentCall = callList.getCurrentCall();
  }

  private boolean isDtmfKey(char key) {
      return PhoneNumberUtils.is12Key(key) || key == 'A' || key == 'B' || key == 'C' || key == 'D';
  }
}

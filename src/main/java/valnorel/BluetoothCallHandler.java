/*
 * Starts or stops Bluetooth audio handling when call state changes or a call comes in, through the
 * BluetoothManagerDefault instance taken at construction. Both listener callbacks funnel into one
 * state check. That check acts only when a Bluetooth adapter exists and the audio manager reports
 * SCO available off call. State 1 terminates Bluetooth handling, and any other qualifying state
 * initializes it with that state.
 */
package valnorel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;

public class BluetoothCallHandler implements InCallPresenter2.CallListChangeListener, InCallPresenter2.IncomingCallListener {
  private final Context context;
  private BluetoothManagerDefault bluetoothManager;

  BluetoothCallHandler(Context context) {
    this.context = context;
    this.bluetoothManager = BluetoothManagerDefault.getInstance();
  }

  @Override
  public void onCallListChanged(int oldState, int newState, CallRegistry callList) {
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("InCallBluetooth", "onStateChange: oldState: " + oldState + "  newState: " + newState);
    }
    handleBluetoothState(oldState, newState);
  }

  private void handleBluetoothState(int oldState, int newState) {
    // An unchanged state is ignored unless it is 2 or 5, which are passed on again; e.g. old 3,
    // new 3 does nothing, while old 2, new 2 still calls initialize2 with 2.
    if (newState != oldState || newState == 2 || newState == 5) {
      if (isBluetoothAvailable()) {
        if (newState == 1) {
          if (this.bluetoothManager != null) {
            this.bluetoothManager.terminate2(this.context);
          }
        } else if (this.bluetoothManager != null) {
          this.bluetoothManager.initialize2(this.context, newState);
        }
      }
    }
  }

  private boolean isBluetoothAvailable() {
    if (BluetoothAdapter.getDefaultAdapter() == null) {
      return false;
    }
    AudioManager audioManager = (AudioManager) this.context.getApplicationContext().getSystemService("audio");
    if (audioManager == null || !audioManager.isBluetoothScoAvailableOffCall()) {
      return false;
    }
    return true;
  }

  @Override
  public void onIncomingCall(int state, int id, Call2 call) {
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("InCallBluetooth", "onIncomingCall: oldState: " + state + "  newState: " + id);
    }
    handleBluetoothState(state, id);
  }
}

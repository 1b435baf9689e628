// Stand-in for the BlueParrott headset SDK types (com.rennotia.blueparrottsdk); the device code is the project's BPHeadsetImpl.
package com.rennotia.blueparrottsdk;

/**
 * Told about connection progress and failures, button mode updates, button presses and the
 * proximity sensor of a headset.
 */
public interface BPHeadsetListener {
    void onConnectProgress(int progressCode);

    void onConnect();

    void onConnectFailure(int reasonCode);

    void onDisconnect();

    void onModeUpdate();

    void onModeUpdateFailure(int reasonCode);

    void onButtonDown(int buttonId);

    void onButtonUp(int buttonId);

    void onTap(int buttonId);

    void onDoubleTap(int buttonId);

    void onLongPress(int buttonId);

    void onProximityChange(int status);
}

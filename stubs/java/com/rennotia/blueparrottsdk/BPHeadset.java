// Stand-in for the BlueParrott headset SDK types (com.rennotia.blueparrottsdk); the device code is the project's BPHeadsetImpl.
package com.rennotia.blueparrottsdk;

import java.util.Map;

/**
 * A BlueParrott headset with a programmable button: connection, button mode and the enterprise
 * values stored on the headset.
 */
public interface BPHeadset {
    String getMacAddress();

    void addListener(BPHeadsetListener listener);

    void removeListener(BPHeadsetListener listener);

    boolean sdkModeEnabled();

    int getConnectedState();

    boolean connected();

    String getSpeedDialNumber();

    String getPartnerAppKey();

    String getPartnerAppName();

    String getHeadsetModel();

    String getHeadsetPBVersion();

    String getFirmwareVersion();

    String getModeCaption();

    String getSelectedDescription();

    void connect();

    void connect(int method);

    void disconnect();

    void enableSDKMode();

    void disableSDKMode();

    void setConfigValue(Integer key, String value);

    Map<Integer, String> getConfigValues();

    String getConfigValue(Integer key);

    void setMuteMode();

    void setSpeedDialMode(String destination);

    void setPartnerAppMode(String appKey, String name, String packageName);

    void setLaunchAppMode();

    void setOtherMode(int mode);

    int getProximityState();

    int getMode();
}

// Stand-in for the BlueParrott headset SDK types (com.rennotia.blueparrottsdk); the device code is the project's BPHeadsetImpl.
package com.rennotia.blueparrottsdk;

/**
 * Internal side of a headset: progress reports and trace messages of the connection.
 */
public interface BPHeadsetInt {
    void statusUpdate(int progressCode);

    void whatsHappening(String str);
}

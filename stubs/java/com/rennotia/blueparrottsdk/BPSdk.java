// Stand-in for the BlueParrott headset SDK types (com.rennotia.blueparrottsdk); the device code is the project's BPHeadsetImpl.
package com.rennotia.blueparrottsdk;

import android.content.Context;

/**
 * Entry point of the SDK: the one headset object of the process.
 */
public class BPSdk {

    public static BPHeadset getBPHeadset(Context context) {
        return (BPHeadset) BPHeadsetImpl.getInstance(context);
    }
}

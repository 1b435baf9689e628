// Stand-in for the ZXing Barcode Scanner app's CaptureActivity (com.google.zxing.client.android); it has no camera scanner.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Scanner screen without a scanner: it ends at once with no scan, as a cancelled scan would.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

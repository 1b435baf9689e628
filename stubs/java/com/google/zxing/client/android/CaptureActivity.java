// Stand-in for the ZXing Barcode Scanner app's CaptureActivity (com.google.zxing.client.android), as
// the app's build patches it to hand its scans to QrProvisioner. There is no camera here: the frame
// it scans is a QR image file.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import valnorel.QrProvisioner;

/**
 * Scanner screen whose camera frame is the image qr_frame.png in the app's files directory. It
 * decodes the QR code with ZXing's core library and hands it to QrProvisioner, which provisions the
 * account and ends this screen with 2009 (or with its error). No image, or no QR code in it, ends
 * the scan with no result, as a cancelled scan would.
 */
public class CaptureActivity extends AppCompatActivity {

    private QrProvisioner provisioner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Result scan = decode(readFrame());
        if (scan == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        provisioner = new QrProvisioner(this);
        provisioner.setScanResult(scan);
        provisioner.start2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (provisioner != null) {
            provisioner.onActivated();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (provisioner != null) {
            provisioner.onDeactivated();
        }
    }

    private Bitmap readFrame() {
        try (InputStream in = openFileInput("qr_frame.png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Result decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }
}

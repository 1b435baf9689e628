/*
 * Hides the image view at construction when config flag 2506 is off; every constructor runs init,
 * so inflated and code-built views behave alike.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import valnorel.ConfigProvider;

public class QrIcon extends AppCompatImageView {

    public QrIcon(Context context) {
        super(context);
        init(context);
    }

    public QrIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QrIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        boolean isQrCodeEnabled = ConfigProvider.getConfigStore().getBoolean(2506);

        if (!isQrCodeEnabled) {
            this.setVisibility(GONE);
        }
    }
}

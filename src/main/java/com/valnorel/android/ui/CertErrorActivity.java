/*
 * Title-less activity that shows a certificate error dialog for the TLS certificate details passed
 * in the info_parcel extra. It closes at once when the parcel, its password or its data is
 * missing.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.Window;

import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;

import valnorel.BaseActivity;
import valnorel.CertErrorDialogController;

public class CertErrorActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        TLSCertInfoModelParcel infoParcel = getIntent().getParcelableExtra("info_parcel");
        if (infoParcel == null) {
            finish();
            return;
        }

        if (infoParcel.getPassword() == null
                || infoParcel.getData() == null) {
            finish();
            return;
        }

        new CertErrorDialogController(infoParcel, this)
                .show2(getSupportFragmentManager());
    }

}

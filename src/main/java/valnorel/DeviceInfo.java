/*
 * Supplies the device, account, app version and nonce strings that the purchase requests put into
 * their parameter maps. Each value is read again on every call from Build, the application
 * singleton or a helper class.
 */
package valnorel;

import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Device information class for purchase-related requests.
 */
public final class DeviceInfo {

    static String getGoogleAccount() {
        // Joins the Google account names with commas, in the order AccountManager lists them.
        return StringUtils.join(DeviceUtils.getGoogleAccountNames(ValnorelApp.getInstance()), ",");
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getDeviceId() {
        ValnorelApp valnorelApp = ValnorelApp.getInstance();
      return new DeviceIdentifier(valnorelApp).getSecondaryHash();
    }

    static String getVersionName() {
        return ValnorelApp.getInstance().versionName;
    }

    static String getVersionCode() {
        return String.valueOf(ValnorelApp.getInstance().versionCode);
    }

    static String getPackageName() {
        return ValnorelApp.getInstance().getApplicationContext().getPackageName();
    }

    static String getNonce() {
        // Each call asks NonceManager for a new nonce and turns it into a string. The response
        // handlers later check that nonce with NonceManager.isNonceKnown.
        return String.valueOf(NonceManager.generateNonce());
    }

}

/*
 * Sends a device registration report to the certificate server held by VoipContext. The report
 * combines a device hash, the hardware id, the build maker and model, and stored config strings.
 * The constructor turns reporting off when config flag 2820 is false and the activation state says
 * it was shown once; in that case sendCertificateReport returns without sending anything.
 */
package valnorel;

import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

public class CertServerReporter
{
    private boolean serverEnabled = true;
    private String deviceId;
    private VoipContext certServer;

    public CertServerReporter()
    {
        // The device id is computed once, when the reporter is built, and reused for every report.
        deviceId = new DeviceIdentifier(ValnorelApp.getContext()).getSecondaryHash();
        certServer = VoipContext.getInstance();
        
        ActivationState state = new ActivationState();
        if(!ConfigProvider.getConfigStore().getBoolean(2820)
            && state.isOnceShown())
            serverEnabled = false;
    }

    public void sendCertificateReport()
    {
        if(!serverEnabled)
            return;

        try
        {
            String model = Build.MANUFACTURER + " " + Build.MODEL;
            String hardwareId = ValnorelApp.getInstance().hardwareId;
            String secureUserId = ConfigProvider.getConfigStore().getString(803);
            String userId = ConfigProvider.getConfigStore().getString(804);
            
            String userNote = ConfigProvider.getConfigStore().getString(805);
            String secureAuth = ConfigProvider.getConfigStore().getString(802);
            
            int authType = 2;
            
            certServer.registerAccount(null, null, authType, null,
                    secureUserId, userId, deviceId, null, userNote, hardwareId, model, secureAuth, 120);
        }
        catch(AccountException3 e)
        {
            // A failed registerAccount call is not retried; only its message is logged.
            DebugLog.log("CertServer", "Cert server wrapper exception " + e.getMessage());
        }
    }
}

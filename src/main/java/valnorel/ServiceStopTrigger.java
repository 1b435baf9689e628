package valnorel;

import android.app.Activity;

/**
 * Stops the phone service only while QuitValnorelStopService is started, then always starts the poll
 * events service.
 */
public class ServiceStopTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity context) throws TriggerException {
        if (QuitValnorelStopService.getInstance().isStarted()) {
            PhoneUtils.stopPhoneService();
        }

        PhoneUtils.startPollEventsService();

        // Unless config flag 2101 is set, the stop service is stopped afterwards.
        if (!ConfigProvider.getConfigStore().getBoolean(2101)) {
            if (QuitValnorelStopService.getInstance().isStarted()) {
                QuitValnorelStopService.getInstance().stop();
            }
        }
    }
}

/*
 * Chooses a dial action from the dispatcher's current dialMode: 2 yields a ConnectDialAction for
 * the number, while 1 and every other value yield an InCallDialAction built from all four
 * arguments.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class DialActionFactory {

    public static DialAction create(String numberToCall, boolean autoAnswer, boolean isProfileLocal, int profileId) {
        int action = ValnorelApp.getInstance().getEventDispatcher().dialMode;

        switch (action) {
            case 2:
                return new ConnectDialAction(numberToCall);
            case 1:
            default:
                return new InCallDialAction(numberToCall, autoAnswer, isProfileLocal, profileId);
        }
    }

}

/*
 * Switches DeviceUtils priority on call-state changes: normal when the state becomes 1, background
 * for any other state, with a flag so each switch happens once.
 */
package valnorel;

class ProximityListener implements InCallPresenter2.CallListChangeListener {

    private boolean proximityActive = false;

    @Override
    public void onCallListChanged(int oldState, int newState, CallRegistry callList) {
        if (newState == 1) {
            if (proximityActive) {
                DeviceUtils.setNormalPriority();
                proximityActive = false;
            }
        } else if (!proximityActive) {
            DeviceUtils.setBackgroundPriority();
            proximityActive = true;
        }
    }

}

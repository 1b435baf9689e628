/*
 * Shows the registry's held calls in the attached view and forwards the list's visibility to
 * InCallPresenter2.
 */
package valnorel;

public class HeldCallListPresenter extends CallListPresenter {
  @Override
  public void loadCalls(CallRegistry callList) {
    ((CallListPresenter.CallListView) getAttachedView()).showCalls(context, callList.getHeldCalls());
  }

  @Override
  public void setCallListVisible(boolean visible) {
    InCallPresenter2.getPresenter().setHeldCallListVisible(visible);
  }
}

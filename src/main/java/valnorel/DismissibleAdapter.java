/*
 * Lets a TooltipText.Callback2 act as a Dismissible; dismissing simply invokes the callback's
 * onAction.
 */
package valnorel;

public class DismissibleAdapter implements Dismissible {
    private TooltipText.Callback2 callback;

    public DismissibleAdapter(TooltipText.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        callback.onAction();
    }
}

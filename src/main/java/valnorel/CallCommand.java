/*
 * Base for call actions, whose work goes in the protected execute method.
 */
package valnorel;

public abstract class CallCommand {

    public CallCommand() {
    }

    protected abstract void execute();

}

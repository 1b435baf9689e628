/*
 * Base for commands that act on a single call, kept in a final field.
 */
package valnorel;

public abstract class CallCommandWithCall extends CallCommand {

    protected final Call2 call;

    public CallCommandWithCall(Call2 call) {
        super();
        this.call = call;
    }

}

package valnorel;

/**
 * An Action is a short description of something which has to be done.
 */
public interface Action {
    
    /**
     * Executes this Action.
     */
    public void execute();

}

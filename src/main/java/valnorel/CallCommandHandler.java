/*
 * Contract for objects that accept a CallCommand to process.
 */
package valnorel;

public interface CallCommandHandler {

    void handle(CallCommand command);

}

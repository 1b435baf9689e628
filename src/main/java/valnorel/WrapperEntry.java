/*
 * Adds no behaviour; both constructors pass straight to AiDefault.
 */
package valnorel;

public class WrapperEntry extends AiDefault {

    public WrapperEntry(final HttpResponse3 response) {
        super(response);
    }

    public WrapperEntry() {
        super();
    }

}

package valnorel;

/**
 * View that can be attached to a {@link Presenter}.
 */
public interface CallView {
}

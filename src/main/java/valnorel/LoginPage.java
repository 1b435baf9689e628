package valnorel;

/**
 * Marker interface shared by the parts of the login screens. It does not define any methods.
 */
public interface LoginPage {

}

package valnorel;

import android.text.method.TransformationMethod;

/**
 * A TransformationMethod for the app's text views; it adds nothing to the platform type.
 */
public interface TextTransformationMethod extends TransformationMethod {
}

/*
 * Memberless annotation kept only in source, so it has no effect on the compiled code.
 */
package valnorel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActionTypeDef {
}

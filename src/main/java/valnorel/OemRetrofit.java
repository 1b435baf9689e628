/*
 * Runtime-retained injection qualifier that distinguishes bindings of one type.
 */
package valnorel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface OemRetrofit {
}

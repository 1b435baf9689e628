/*
 * Scope annotation from javax.inject; it declares no members of its own.
 */
package valnorel;

import javax.inject.Scope;

@Scope
public @interface PrivacyScope {
}

/*
 * Empty interface that declares no methods, so any class can implement it.
 */
package valnorel;

public interface ConfigListener {
}

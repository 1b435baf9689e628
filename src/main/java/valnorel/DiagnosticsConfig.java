/*
 * Maps a diagnostics element and, declaring no members, ignores its content.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "diagnostics", strict = false)
public class DiagnosticsConfig {
}

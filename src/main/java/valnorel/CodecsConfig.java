/*
 * Maps a codecs element and, declaring no members, ignores its content.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "codecs", strict = false)
public class CodecsConfig {
}

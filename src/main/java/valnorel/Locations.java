/*
 * Binds a locations root element but maps no content, so any child is ignored.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "locations", strict = false)
public class Locations {
}

/*
 * Empty Simple XML mapping for an element named root; non-strict mode skips any content it does
 * not declare.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class XmlRootElement {
}

/*
 * Maps an apk element and skips all of its children.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "apk", strict = false)
public class ApkConfig {

    public ApkConfig() {
    }
}

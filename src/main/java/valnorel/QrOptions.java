/*
 * Binding for provisioning options. The qr-code child is optional, so getQrCode may return null.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "options", strict = false)
public class QrOptions {

    @Element(name = "qr-code", required = false)
    private QrCode qrCode;

    public QrCode getQrCode() {
        return qrCode;
    }

}

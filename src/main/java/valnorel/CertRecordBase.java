/*
 * Holds a certificate record's numeric id and its certificate text; the id has a setter but no
 * getter.
 */
package valnorel;

public class CertRecordBase {
    protected int id;
    protected String cert;

    public void setId(int id) {
        this.id = id;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}

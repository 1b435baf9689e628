/*
 * Checked exception carrying an optional HttpResponse3 failure, which is null when built with no
 * arguments or from a cause; a package-private setter stores a time value.
 */
package valnorel;

public class ApiException extends Exception {

    public final HttpResponse3 failure;
    private long time;

    public ApiException(HttpResponse3 failure) {
        this.failure = failure;
    }

    public ApiException() {
        this.failure = null;
    }

    public ApiException(Throwable e) {
        super(e);
        this.failure = null;
    }

    void setTime(long time) {
        this.time = time;
    }

}

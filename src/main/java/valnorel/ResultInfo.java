/*
 * Holds a status code, a message and an extra code behind plain getters and setters; toString
 * joins only the message and the extra code.
 */
package valnorel;

public final class ResultInfo {

    private int statusCode;
    private String message;
    private int extraCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    @Override
    public String toString() {
        // Example: message "timeout" with extraCode 7 gives "timeout 7", while an unset message
        // prints as "null 7".
        return this.message + " " + this.extraCode;
    }
}

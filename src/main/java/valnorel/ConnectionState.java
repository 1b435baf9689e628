/*
 * Tracks a small int state: 0 means reset, 2 means fully active, and any value of 1 or more counts
 * as started.
 */
package valnorel;

final class ConnectionState {
    private int state;

    ConnectionState(int state) {
        this.state = state;
    }

    void setActive() {
        this.state = 2;
    }

    void reset() {
        this.state = 0;
    }

    boolean isStarted() {
        return (this.state >= 1);
    }

    boolean isFullyActive() {
        return (this.state == 2);
    }
}

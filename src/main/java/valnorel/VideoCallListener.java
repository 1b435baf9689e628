/*
 * Callback for requests to show or hide the video view.
 */
package valnorel;

public interface VideoCallListener {
    void onVideoShow();
    void onVideoHide();
}

/*
 * Lists the possible outcomes of probing a transport. Each outcome pairs a color resource and a
 * string resource, which the detection list uses for a row's status background and label.
 */
package valnorel;

import com.we.kall.R;

public enum ProbeResult {
    FOUND_RECOMMENDED(R.color.detection_fragment_found_recommended_color, R.string.detection_fragment_found_recommended_text),
    FOUND(R.color.detection_fragment_found_color, R.string.detection_fragment_found_text),
    PROCESSING(R.color.detection_fragment_processing_color, R.string.detection_fragment_processing_text),
    NOT_FOUND(R.color.detection_fragment_not_found_color, R.string.detection_fragment_not_found_text),
    UNTESTED(R.color.detection_fragment_untested_color, R.string.detection_fragment_untested_text),;

    /**
     * Read by bindView for the status background; textRes gives the status text.
     */
    private final int colorRes;

    private final int textRes;

    ProbeResult(int colorRes, int textRes) {
        this.colorRes = colorRes;
        this.textRes = textRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getTextRes() {
        return textRes;
    }
}

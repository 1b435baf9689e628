/*
 * Extends ButtonDialog with a seek bar and a value label as its custom view, forwarding progress
 * changes to an optional ProgressListener. The label is never updated by this class; callers set
 * it through setValueText.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.we.kall.R;

public class SeekBarDialog extends ButtonDialog {

    public interface ProgressListener {
        void onProgress(int current);
    }

    private SeekBar seekBar;
    private TextView valueText;
    private ProgressListener progressListener;

    public SeekBarDialog(Context context, CharSequence title, int initial, int max) {
        super(context, title);

        View chooser = View.inflate(context, R.layout.preference_dialog_seekbar, null);

        seekBar = (SeekBar) chooser.findViewById(R.id.seekbar);
        valueText = (TextView) chooser.findViewById(R.id.seekbar_value);
        // The listener is attached before the initial progress is set, but progressListener is
        // still null then, so the initial value is not reported.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        // The maximum goes first so that an initial value above the default maximum is not clamped.
        seekBar.setMax(max);
        seekBar.setProgress(initial);

        setCustomView(chooser);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        // A change made here also reaches the ProgressListener, because onProgressChanged fires
        // for programmatic changes too.
        seekBar.setProgress(progress);
    }

    public void setValueText(CharSequence text) {
        valueText.setText(text);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private SeekBarChangeListener() { }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser flag is ignored, so user drags and code-driven changes are reported
            // alike; with no listener set, changes are dropped.
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    }
}

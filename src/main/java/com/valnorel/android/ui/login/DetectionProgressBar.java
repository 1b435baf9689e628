package com.valnorel.android.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * {@link ProgressBar} that advances by one every second until the timeout.
 */
public class DetectionProgressBar extends ProgressBar {

    /**
     * Guards progress, which the timer thread increments and the UI thread reads.
     */
    private final Object lock = new Object();
    private ProgressTimer timer;
    private int progress;
    private int timeout;

    /**
     * Constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public DetectionProgressBar(Context context) {
        super(context);

        init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public DetectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *            will be applied (beyond what is included in the theme). This
     *            may either be an attribute resource, whose value will be
     *            retrieved from the current theme, or an explicit style
     *            resource.
     */
    public DetectionProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The timeout is in seconds and also becomes the bar maximum, so the bar fills one step per
     * second; a timeout of 30 fills it after about 30 seconds.
     */
    public void start(int timeout) {
        this.timeout = timeout;
        setMax(timeout);

        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    private void init() {
        timer = new ProgressTimer();
        setProgress(0);
        setMax(52);
    }

    /**
     * The timer used by the progress bar. All it does is updating the progress
     * and posting the update of the bar.
     */
    class ProgressTimer implements Runnable {

        /**
         * A single shared instance, so removeCallbacks in stop() can match and drop every update
         * already posted.
         */
        private final Runnable action = new ProgressUpdater();
        private volatile Thread thread;
        private volatile boolean isRunning;

        @Override
        public void run() {
            isRunning = true;

            // Each tick waits a full second first, so the first step appears after one second, not
            // immediately.
            for (int i = 0; i < timeout; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }

                // Checked after the sleep so a stop during the wait ends the loop without one more
                // increment.
                if (!isRunning || thread != Thread.currentThread()) {
                    break;
                }

                synchronized (lock) {
                    progress++;
                }

                // The view may only be updated on the UI thread, so the new value is posted there.
                post(action);
            }

            synchronized (lock) {
                if (thread == Thread.currentThread()) {
                    thread = null;
                    isRunning = false;
                }
            }
        }

        void start() {
            // Prevents a second worker thread while one is still referenced.
            synchronized (lock) {
                if (thread == null && !isRunning) {
                    progress = 0;
                    post(action);
                    thread = new Thread(this);
                    thread.start();
                }
            }
        }

        void stop() {
            if (isRunning && thread != null) {
                // The thread is not interrupted, so the worker can sleep for up to a second more
                // before it sees the flag and exits.
                isRunning = false;

                thread = null;
                removeCallbacks(action);

                synchronized (lock) {
                    progress = 0;
                }
            }
        }
    }

    /**
     * The object which updates the progress bar from the UI thread.
     */
    class ProgressUpdater implements Runnable {

        private ProgressUpdater() {
        }

        @Override
        public void run() {
            // Reads under the lock so the value matches the last completed increment.
            synchronized (lock) {
                setProgress(progress);
            }
        }
    }
}

package valnorel;

/**
 * The poll loop of the engine a CoreEngine stands for: PollEventsRunnable pumps its events on
 * "PollEventsThread" between start() and stop().
 */
public class EventLoop extends PollEventsRunnable {

    public EventLoop(CoreEngine coreEngine) {
        super(coreEngine.getEngine());
    }
}

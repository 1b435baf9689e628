package valnorel;

public class LifecycleEvent extends StatisticsEvent {
	public final long timestamp;
	public final int state;

	/**
	 * Type 6, a lifecycle state reached at timestamp. State 4 marks the end of a pause.
	 */
	public LifecycleEvent(long timestamp, int state) {
		super(6);
		this.timestamp = timestamp;
		this.state = state;
	}

	@Override
	public String getBody() {
		return String.valueOf(timestamp) + "," + String.valueOf(state);
	}
}

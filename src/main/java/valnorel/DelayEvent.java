package valnorel;

public class DelayEvent extends StatisticsEvent {
	public final long sentTime;
	public final long delay;

	/**
	 * Type 2, the delivery delay of a push sent at sentTime, in ms over the fastest push seen.
	 */
	public DelayEvent(long sentTime, long delay) {
		super(2);
		this.sentTime = sentTime;
		this.delay = delay;
	}

	@Override
	public String getBody() {
		return String.valueOf(sentTime) + "," + String.valueOf(delay);
	}
}

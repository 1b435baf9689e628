package valnorel;

public class SleepEvent extends StatisticsEvent {
	public final long startTime;
	public final long endTime;
	public final long duration;

	/**
	 * Type 3, an interval from startTime to endTime; duration is their difference.
	 */
	public SleepEvent(long startTime, long endTime) {
		super(3);
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = endTime - startTime;
	}

	@Override
	public String getBody() {
		return String.valueOf(startTime) + "," + String.valueOf(endTime);
	}
}

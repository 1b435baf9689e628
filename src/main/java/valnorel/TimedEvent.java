/*
 * Type-1 statistics event whose body orders timestamp, tag, count, unlike the constructor, e.g.
 * (5, 3, 9) gives "5,9,3".
 */
package valnorel;

public class TimedEvent extends StatisticsEvent {
	public final long timestamp;
	public final long count;
	public final long tag;

	public TimedEvent(long timestamp, long count, long tag) {
		super(1);
		this.timestamp = timestamp;
		this.count = count;
		this.tag = tag;
	}

	@Override
	public String getBody() {
		return String.valueOf(timestamp) + "," + String.valueOf(tag) + "," + String.valueOf(count);
	}
}

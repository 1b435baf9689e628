/*
 * Statistics event with type code 7 whose body is the timestamp and action joined by a comma, e.g.
 * "1000,2".
 */
package valnorel;

public class ActionEvent extends StatisticsEvent {
	private final long timestamp;
	private final int action;

	public ActionEvent(long timestamp, int action) {
		super(7);
		this.timestamp = timestamp;
		this.action = action;
	}

	@Override
	public String getBody() {
		return String.valueOf(timestamp) + "," + String.valueOf(action);
	}
}

/*
 * Base event carrying a numeric type; serialize gives "type|body", e.g. "7|1000,2" for an
 * ActionEvent.
 */
package valnorel;

public abstract class StatisticsEvent {
	public final int type;

	public StatisticsEvent(int type) {
		this.type = type;
	}

	public String serialize() {
		return String.valueOf(type) + "|" + getBody();
	}

	public abstract String getBody();
}

package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Background statistics for the warnings screens: the events kept in the statistics file,
 * summed up as ActivityStats, and the store itself so the screens can clear it.
 */
public class StatisticsRepository {

	private static StatisticsRepository instance;

	private final PushStatisticsLogger statisticsStore;

	private StatisticsRepository() {
		statisticsStore = new PushStatisticsLogger(ValnorelApp.getContext());
	}

	public static synchronized StatisticsRepository getInstance() {
		if (instance == null) {
			instance = new StatisticsRepository();
		}
		return instance;
	}

	public PushStatisticsLogger getStatisticsStore() {
		return statisticsStore;
	}

	/**
	 * Reads and sums the file on the IO scheduler and emits the result once.
	 */
	public Observable<ActivityStats> getActivityStats() {
		return statisticsStore.readStatistics()
				.map(StatisticsRepository::parseEvents)
				.map(ActivityStats::fromEvents)
				.toObservable()
				.subscribeOn(Schedulers.io());
	}

	/**
	 * One event per line, as StatisticsEvent.serialize writes it: "type|body". Lines of unknown
	 * type or that do not parse are skipped.
	 */
	private static List<StatisticsEvent> parseEvents(String text) {
		List<StatisticsEvent> events = new ArrayList<>();
		for (String line : text.split("\n")) {
			int separator = line.indexOf('|');
			if (separator <= 0) {
				continue;
			}
			try {
				int type = Integer.parseInt(line.substring(0, separator).trim());
				String[] body = line.substring(separator + 1).trim().split(",");
				StatisticsEvent event = createEvent(type, body);
				if (event != null) {
					events.add(event);
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// A damaged line is left out.
			}
		}
		return events;
	}

	private static StatisticsEvent createEvent(int type, String[] body) {
		switch (type) {
			case 1:
				// The body order is timestamp, tag, count.
				return new TimedEvent(Long.parseLong(body[0]), Long.parseLong(body[2]), Long.parseLong(body[1]));
			case 2:
				return new DelayEvent(Long.parseLong(body[0]), Long.parseLong(body[1]));
			case 3:
				return new SleepEvent(Long.parseLong(body[0]), Long.parseLong(body[1]));
			case 6:
				return new LifecycleEvent(Long.parseLong(body[0]), Integer.parseInt(body[1]));
			case 7:
				return new ActionEvent(Long.parseLong(body[0]), Integer.parseInt(body[1]));
			default:
				return null;
		}
	}
}

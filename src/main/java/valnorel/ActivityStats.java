/*
 * Reduces a list of statistics events to timing totals. fromEvents feeds every event through a
 * fresh Builder, which folds sleep intervals (type 3) and lifecycle records (type 6) into shared
 * min, max, last-seen and duration fields, then derives active and idle time after the loop. Other
 * types only count toward eventCount.
 */
package valnorel;

import android.os.SystemClock;

import java.util.List;

public class ActivityStats {
	public final long activeTime;
	public final long foregroundTime;
	public final long adjustedTime;
	public final long idleTime;
	public final long elapsedTime;
	public final int eventCount;
	public final long pausedTime;

	private ActivityStats(long activeTime, long foregroundTime, long adjustedTime, long idleTime,
						  long elapsedTime, int eventCount, long pausedTime) {
		this.activeTime = activeTime;
		this.foregroundTime = foregroundTime;
		this.adjustedTime = adjustedTime;
		this.idleTime = idleTime;
		this.elapsedTime = elapsedTime;
		this.eventCount = eventCount;
		this.pausedTime = pausedTime;
	}

	public static ActivityStats fromEvents(List<StatisticsEvent> events) {
		// The two clock reads bracket only addEvents, so elapsedTime is how long this call took to
		// process the events, not a span taken from them.
		final long startTime = SystemClock.elapsedRealtime();

		Builder builder = new Builder().addEvents(events);

		final long endTime = SystemClock.elapsedRealtime();

		long elapsedTime = endTime - startTime;
		ActivityStats activityStats = builder.setElapsedTime(elapsedTime).build();

		return activityStats;

	}

	static class Builder {
		private long activeTime;
		private long adjustedTime;
		private long idleTime;
		private long elapsedTime;
		private long minTime = Long.MAX_VALUE;
		private long maxTime = Long.MIN_VALUE;
		private long lastTime;
		private long pausedTime;
		private int eventCount;
		private long foregroundTime = 0;

		private Builder() {
			lastTime = -1;
		}

		private Builder addEvents(List<StatisticsEvent> events) {
			for (StatisticsEvent event : events) {
				// The casts rely on each type code matching its class; an event with code 3 that
				// is not a SleepEvent throws ClassCastException.
				switch (event.type) {
					case 3:
						SleepEvent min = (SleepEvent) event;
						addIntervalEvent(min);
						break;
					case 6:
						LifecycleEvent record = (LifecycleEvent) event;
						addRecord(record);
						break;
				}
			}
			// Computed after the loop because min, max and paused time are final only once every
			// event is seen, e.g. a span from 10000 to 70000 with 5000 paused gives activeTime
			// 55000.
			activeTime = maxTime - minTime - pausedTime;
			idleTime = activeTime - foregroundTime;
			eventCount = events.size();
			return this;
		}

		/**
		 * @param r - Record to add
		 */
		private void addRecord(LifecycleEvent r) {
			if (r.timestamp < minTime) {
				minTime = r.timestamp;
			}

			if (r.timestamp > maxTime) {
				maxTime = r.timestamp;
			}

			// lastTime starts at -1, so a state-4 record before any other event adds nothing;
			// otherwise the gap since the previous event of either kind counts as paused, e.g. an
			// interval ending at 1000 then a state-4 record at 1500 adds 500.
			if (r.state == 4 && lastTime != -1) {
				pausedTime += r.timestamp - lastTime;
			}

			lastTime = r.timestamp;
		}

		private void addIntervalEvent(SleepEvent e) {
			if (e.startTime < minTime) {
				minTime = e.startTime;
			}

			if (e.endTime > maxTime) {
				maxTime = e.endTime;
			}

			foregroundTime += e.duration;

			final long riskyInterval = 30000L;
			// Each interval shifts adjustedTime by its duration minus 30000, so a duration of
			// 45000 adds 15000 and one of 10000 subtracts 20000.
			adjustedTime += e.duration - riskyInterval;

			lastTime = e.endTime;
		}

		public ActivityStats build() {
			return new ActivityStats(activeTime, foregroundTime, adjustedTime, idleTime,
					elapsedTime, eventCount, pausedTime);
		}

		public Builder setElapsedTime(long elapsedTime) {
			this.elapsedTime = elapsedTime;
			return this;
		}
	}
}

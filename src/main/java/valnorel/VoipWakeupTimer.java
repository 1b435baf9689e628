/*
 * Runs repeating tasks off one exact wakeup alarm on the elapsed-realtime clock. Entries sit in a
 * set ordered by requested interval, and the shortest entry's trigger time drives the alarm. Every
 * other entry's interval and trigger time are rounded to multiples of that interval, so they fall
 * on the same ticks. Each instance registers itself as a receiver for an action equal to its own
 * toString value. onReceive passes the fired trigger time to onAlarm, which runs the matching
 * tasks on the executor, reports them to observe() subscribers and re-arms. schedule, cancel and
 * onReceive are synchronized on the instance.
 */
package valnorel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.Executor;

public class VoipWakeupTimer extends BroadcastReceiver {
    private Executor executor;
    private Observable<TimedEvent> observable;
    private PendingIntent pendingIntent;
    private ObservableEmitter<WakeupEntry> emitter;
    private Context context;
    /**
     * Ordered by originalInterval, so changing trigger times or rounded intervals never disturbs
     * the order.
     */
    private TreeSet<WakeupEntry> entries = new TreeSet<>(new IntervalComparator());
    private AlarmManager alarmManager;
    private Intent triggerIntent;

    public VoipWakeupTimer(Context context, Executor executor) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, new IntentFilter(getAction()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, new IntentFilter(getAction()));
        }
        this.executor = executor;
        triggerIntent = new Intent(getAction());
    }

    public synchronized void schedule(int interval, Runnable runnable) {
        if (isStopped()) {
            return;
        }

        long nominalTime = SystemClock.elapsedRealtime();
        WakeupEntry entry = new WakeupEntry(interval, runnable, nominalTime);
        insertEntry(entry);

        // The alarm follows only the first entry, so it changes only when the new entry became the
        // first; any older alarm is cancelled first because armAlarm throws while one is pending.
        if (entries.first() == entry) {
            if (entries.size() > 1) {
                cancelAlarm();
            }
            armAlarm();
        }
    }

    public synchronized void cancel(Runnable runnable) {
        if (isStopped() || entries.isEmpty()) {
            return;
        }

        WakeupEntry firstEntry = entries.first();

        Iterator<WakeupEntry> it = entries.iterator();
        while (it.hasNext()) {
            WakeupEntry entry = it.next();
            // Matches by reference and removes every entry holding this exact Runnable.
            if (entry.task == runnable) {
                it.remove();
            }
        }

        if (entries.isEmpty()) {
            cancelAlarm();
            return;
        }

        // When the shortest entry was removed, the new first restarts from its nominal time at its
        // requested interval and the rest are re-aligned to it; otherwise the remaining trigger
        // times stay as they were.
        if (firstEntry != entries.first()) {
            cancelAlarm();
            WakeupEntry entry = entries.first();
            entry.interval = entry.originalInterval;
            entry.triggerTime = entry.nominalTime + entry.interval;
            normalizeIntervals();
            armAlarm();
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The broadcast carries the trigger time it was armed for; clearing pendingIntent lets
        // onAlarm arm the next alarm.
        if (getAction().equals(action) && intent.getExtras().containsKey("TriggerTime")) {
            pendingIntent = null;
            onAlarm(intent.getLongExtra("TriggerTime", -1));
        } else {
            DebugLog.log("VoipWakeupTimer", "unrecognized intent: " + intent);
        }
    }

    private String getAction() {
        return toString();
    }

    private boolean isStopped() {
        if (entries == null) {
            DebugLog.log("VoipWakeupTimer", "Timer stopped");
            return true;
        }

        return false;
    }

    private void cancelAlarm() {
        try {
            alarmManager.cancel(pendingIntent);
        } catch (SecurityException e) {
            DebugLog.log("VoipWakeupTimer", "SecurityException during cancel alarm e=" + e);
        }
        pendingIntent = null;
    }

    private void insertEntry(WakeupEntry entry) {
        long now = SystemClock.elapsedRealtime();
        if (entries.isEmpty()) {
            entry.triggerTime = now + entry.interval;
            entries.add(entry);
            return;
        }

        WakeupEntry firstEntry = entries.first();
        int firstInterval = firstEntry.interval;
        if (firstInterval <= entry.originalInterval) {
            // Example: the first entry runs every 30000 ms and fires 10000 ms from now, and the
            // new request is 70000 ms. The interval becomes 60000 and the offset (70000 - 10000) /
            // 30000 * 30000 = 60000, so the entry fires at now + 70000, on one of the first
            // entry's ticks. A 50000 ms request gets offset 30000 instead and fires early, at now
            // + 40000.
            entry.interval = (entry.originalInterval / firstInterval) * firstInterval;

            int nominalOffset = (int) (firstEntry.triggerTime - now);
            int offset = ((entry.originalInterval - nominalOffset) / firstInterval) * firstInterval;

            entry.triggerTime = firstEntry.triggerTime + offset;
            entries.add(entry);
        } else {
            // The new entry is shorter than the current first and becomes the new first. If the
            // old first fires before this entry's own deadline, the new entry joins that earlier
            // tick and its nominal time moves back one interval. normalizeIntervals then re-aligns
            // all entries to the new shortest interval.
            long nominalTriggerTime = now + entry.interval;
            if (firstEntry.triggerTime < nominalTriggerTime) {
                entry.triggerTime = firstEntry.triggerTime;
                entry.nominalTime -= entry.interval;
            } else {
                entry.triggerTime = nominalTriggerTime;
            }

            entries.add(entry);
            normalizeIntervals();
        }
    }

    // Aligns every entry's interval and trigger time to multiples of the first entry's interval.
    private void normalizeIntervals() {
        if (entries.isEmpty()) {
            return;
        }

        WakeupEntry firstEntry = entries.first();

        int firstInterval = firstEntry.originalInterval;
        long firstTriggerTime = firstEntry.triggerTime;

        for (WakeupEntry entry : entries) {
            entry.interval = (entry.originalInterval / firstInterval) * firstInterval;
            // Example: the first entry is 20000 ms and fires at T; an entry of 50000 ms whose
            // nominal deadline lies 45000 ms past T gets interval 40000 and trigger T + 40000. For
            // the first entry itself, whose trigger is nominal + interval, the offset is 0.
            int offset = (int) (entry.nominalTime + entry.originalInterval - firstTriggerTime);
            entry.triggerTime = firstTriggerTime + (offset / firstInterval) * firstInterval;
        }

        TreeSet<WakeupEntry> newEntries = new TreeSet<>(entries.comparator());
        newEntries.addAll(entries);

        entries.clear();
        entries = newEntries;
    }

    private void armAlarm() {
        if (isStopped() || entries.isEmpty())
            return;

        if (pendingIntent != null) {
            throw new RuntimeException("pendingIntent is not null!");
        }

        WakeupEntry entry = entries.first();

        triggerIntent.removeExtra("TriggerTime");
        // onAlarm matches entries by exact equality with this value, so the extra must equal the
        // first entry's trigger time.
        triggerIntent.putExtra("TriggerTime", entry.triggerTime);

        pendingIntent = PendingIntent.getBroadcast(context, 0, triggerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 23 the alarm is exact and allowed while idle, from API 19 exact, and below that
        // plain; the wakeup elapsed-realtime clock matches the SystemClock.elapsedRealtime values
        // used for every trigger time.
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    entry.triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, entry.triggerTime,
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, entry.triggerTime, pendingIntent);
        }
    }

    private void onAlarm(long alarmTime) {
        if (isStopped() || entries.isEmpty()) {
            return;
        }


        // Every entry aligned to this tick fires. Each one reschedules from this tick by its
        // rounded interval, and its task is handed to the executor.
        for (WakeupEntry entry : entries) {
            if (entry.triggerTime == alarmTime) {
                // Updating trigger times while iterating is possible because the set's order
                // depends only on originalInterval.
                entry.nominalTime = alarmTime;
                entry.triggerTime = alarmTime + entry.interval;

                emitEntry(entry);
                executor.execute(entry.task);
            }
        }

        armAlarm();
    }

    public Observable<TimedEvent> observe() {
        if (observable == null) {
            // Built once and shared, so all subscribers use one upstream; the emitter is captured
            // when that upstream is first subscribed, and entries that fire before then are not
            // reported.
            observable = Observable.<WakeupEntry>create(emitter -> this.emitter = emitter)
                    .map(wakeupEntry -> new TimedEvent(System.currentTimeMillis(), SystemClock.elapsedRealtime(), wakeupEntry.nominalTime))
                    .share();
        }
        return observable;
    }

    private void emitEntry(WakeupEntry entry) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(entry);
        }
    }

    /**
     * One scheduled task: originalInterval is the requested period in milliseconds, interval its
     * rounded working period, triggerTime the next elapsed-realtime fire time, and nominalTime the
     * scheduling time or the last tick it fired on.
     */
    static class WakeupEntry {
        WakeupEntry(int interval, Runnable task, long nominalTime) {
            originalInterval = interval;
            this.interval = interval;
            this.task = task;
            this.nominalTime = nominalTime;
        }

        private int interval;
        private int originalInterval;
        Runnable task;
        private long triggerTime;
        long nominalTime;

        private String toString(Object task) {
            String taskString = task.toString();
            // Drops everything up to the first $ unless it is the leading character, so a task
            // string like Outer$Inner@1a2b prints as Inner@1a2b.
            int idx = taskString.indexOf("$");
            if (idx > 0) {
                taskString = taskString.substring(idx + 1);
            }
            return taskString;
        }

        @Override
        public String toString() {
            String objectId = super.toString();
            objectId = objectId.substring(objectId.indexOf("@"));

            return objectId + ":" + interval / 1000 + ":" +
                    originalInterval / 1000 + ":" +
                    toString(task);
        }
    }

    // Orders by interval; entries with equal intervals never compare equal, so all are kept.
    static class IntervalComparator implements Comparator {
        private IntervalComparator() {
        }

        public int compare(Object obj1, Object obj2) {
            return compareEntries((WakeupEntry) obj1, (WakeupEntry) obj2);
        }

        public int compareEntries(WakeupEntry entry1, WakeupEntry entry2) {
            if (entry1 == entry2)
                return 0;

            int rc = entry1.originalInterval - entry2.originalInterval;
            if (rc == 0) {
                rc = -1;
            }

            return rc;
        }

        @Override
        public boolean equals(Object obj) {
            return (this == obj);
        }
    }
}

/*
 * Builds CallLogFragment instances whose settings travel in an arguments bundle, which the
 * fragment reads in onCreate; each shorter method delegates to the next one and adds a default.
 */
package valnorel;

import android.os.Bundle;

public final class CallLogFragmentFactory {
    public static CallLogFragment createDefault() {
        return createWithFilter(-1);
    }

    public static CallLogFragment createWithFilter(int filterType) {
        return createWithLimit(filterType, -1);
    }

    public static CallLogFragment createWithLimit(int filterType, int logLimit) {
        return createWithParams(filterType, logLimit, 0);
    }

    /**
     * Through the chain the defaults are filter -1, log limit -1 and date limit 0. The key names
     * must match the fragment's readArguments.
     */
    public static CallLogFragment createWithParams(int filterType, int logLimit, long dateLimit) {
        CallLogFragment fragment = new CallLogFragment();
        Bundle args = new Bundle();
        args.putInt("filter_type", filterType);
        args.putInt("log_limit", logLimit);
        args.putLong("date_limit", dateLimit);
        fragment.setArguments(args);
        return fragment;
    }

}

/*
 * Loads local and remote network statistics for one call from content providers on an IO thread,
 * and hands the combined result to a listener on the main thread. The call id is the URI's last
 * path segment, and the URI's authority decides which id column the queries filter on. Each query
 * adds at most its first row to a fresh statistics object. A failed load is logged only when SIP
 * is available, and the listener is then not called.
 */
package valnorel

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CallStatisticsLoaderImpl : StatisticsLoader {

    override fun loadCallStatistics(
        callStatsUri: Uri,
        resolver: ContentResolver,
        loadListener: StatisticsLoadListener
    ) {
        // The work runs on the IO scheduler and is observed on the main thread, so onLoaded runs
        // on the main thread.
        fetchStatistics(callStatsUri, resolver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoaderObserver(loadListener))
    }

    private fun fetchStatistics(
        callStatsUri: Uri,
        resolver: ContentResolver
    ): Single<CallStatistics> = Single.fromCallable {

        // A missing segment or authority becomes an empty string, and an empty authority matches
        // no branch, so the query filters on the native dialer id column.
        val id = callStatsUri.lastPathSegment ?: ""
        val authority = callStatsUri.authority ?: ""

        val localCursor = queryNetworkStatistics(id, authority, resolver)
        val remoteCursor = queryRemoteNetworkStatistics(id, authority, resolver)

        val localStats = NetworkStatistics()
        val remoteStats = RemoteNetworkStatistics()

        // A null or empty cursor leaves its statistics object as constructed, so a CallStatistics
        // is still built and delivered.
        readFirstRow(localCursor, localStats)
        readFirstRow(remoteCursor, remoteStats)

        CallStatistics(localStats, remoteStats)
    }

    private fun readFirstRow(cursor: Cursor?, readable: CursorReadable) {
        // use closes the cursor after the read, even if readFrom throws.
        cursor?.use { cursor ->
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    readable.readFrom(cursor)
                }
            }
        }
    }

    private fun queryNetworkStatistics(
        id: String,
        authority: String,
        resolver: ContentResolver
    ): Cursor? {

        return queryContentProvider(
            id,
            NetworkStatistics.CONTENT_URI,
            authority,
            NetworkStatistics.PROJECTION,
            resolver
        )
    }

    private fun queryRemoteNetworkStatistics(
        id: String,
        authority: String,
        resolver: ContentResolver
    ): Cursor? {

        return queryContentProvider(
            id,
            RemoteNetworkStatistics.CONTENT_URI,
            authority,
            RemoteNetworkStatistics.PROJECTION,
            resolver
        )
    }

    // Calls from the app's own call log are keyed by local id, others by the native dialer id.
    private fun queryContentProvider(
        id: String,
        uri: Uri,
        authority: String,
        projection: Array<String>,
        resolver: ContentResolver
    ): Cursor? {

        // The id is passed as a selection argument bound to the single placeholder rather than
        // joined into the selection text.
        return resolver.query(
            uri,
            projection,
            when (authority) {
                "com.we.kall.provider" ->
                    "local_call_log_id=?"

                else ->
                    "native_dialer_id=?"
            },
            arrayOf(id),
            null
        )
    }

    private class LoaderObserver(
        private val loadListener: StatisticsLoadListener
    ) : SingleObserver<CallStatistics> {

        /**
         * The Disposable is dropped, so this load cannot be cancelled from here.
         */
        override fun onSubscribe(d: Disposable) = Unit

        override fun onSuccess(t: CallStatistics) {
            deliver(t)
        }

        private fun deliver(t: CallStatistics) {
            loadListener.onLoaded(t)
        }

        /**
         * Errors never reach loadListener, so a caller waiting on onLoaded gets no callback when
         * the load fails.
         */
        override fun onError(e: Throwable) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "onError ${e.localizedMessage}")
            }
        }

        companion object {
            private const val TAG = "CallStatisticsLoaderImp"
        }
    }
}

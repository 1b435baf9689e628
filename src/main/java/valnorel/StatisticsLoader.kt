/*
 * Declares one operation: load call statistics from a URI and report them to a listener.
 */
package valnorel

import android.content.ContentResolver
import android.net.Uri

interface StatisticsLoader {

    fun loadCallStatistics(uri: Uri, contentResolver: ContentResolver, listener: StatisticsLoadListener)
}

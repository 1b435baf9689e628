/*
 * Callback that receives the loaded call statistics, typed to accept null.
 */
package valnorel

fun interface StatisticsLoadListener {
    fun onLoaded(callStatistics: CallStatistics?)
}

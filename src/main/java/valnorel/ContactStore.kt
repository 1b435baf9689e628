/*
 * Wraps the context in a DeviceIdentifier and returns getStunUniqueDeviceId for the context's
 * content resolver.
 */
package valnorel

import android.content.Context

fun stunDeviceId(context: Context): String {
    val deviceIdentifier = DeviceIdentifier(context)
    return deviceIdentifier.getStunUniqueDeviceId(context.contentResolver)
}

/*
 * Returns ANDROID_ID unless it is null or the text "null"; otherwise returns getSecondaryHash,
 * whose !! throws on null.
 */
package valnorel

import android.content.ContentResolver
import android.provider.Settings

fun DeviceIdentifier.getStunUniqueDeviceId(contentResolver: ContentResolver): String {
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    return if (androidId != null && androidId != "null") {
        androidId
    } else {
        this.getSecondaryHash()!!
    }
}

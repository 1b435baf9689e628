/*
 * Lists the states an audio device can report, including an unknown fallback.
 */
package valnorel;

public enum AudioDeviceState {
    E_AUDIO_DEVICE_STATE_ACTIVE,
    E_AUDIO_DEVICE_STATE_DISABLED,
    E_AUDIO_DEVICE_STATE_NOTPRESENT,
    E_AUDIO_DEVICE_STATE_UNPLUGGED,
    E_AUDIO_DEVICE_STATE_UNKNOWN
}

/*
 * Declares eighteen int constants whose values run consecutively in declaration order. Because
 * static final primitives are compile-time constants, callers inline them, so changing a value
 * takes effect in a caller only when that caller is recompiled.
 */
package valnorel;

public final class PreferenceResourceIds {
   public static final int account_number_rewriting_preferences = 0x7f140000;
   public static final int advanced_preferences = 0x7f140001;
   public static final int analytics = 0x7f140002;
   public static final int audio_preferences = 0x7f140003;
   public static final int bluetooth_preferences = 0x7f140004;
   public static final int calls_preferences = 0x7f140005;
   public static final int color_picker_preference = 0x7f140006;
   public static final int connectivity_preference = 0x7f140007;
   public static final int contacts_preferences = 0x7f140008;
   public static final int customize_preference = 0x7f140009;
   public static final int diagnostic_preference = 0x7f14000a;
   public static final int file_paths = 0x7f14000b;
   public static final int iax_preferences = 0x7f14000c;
   public static final int incoming_calls = 0x7f14000d;
   public static final int provider_info = 0x7f14000e;
   public static final int sip_preferences = 0x7f14000f;
   public static final int video_preferences = 0x7f140010;
   public static final int valnorel_widget_info = 0x7f140011;
}

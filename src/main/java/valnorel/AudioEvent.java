/*
 * Decodes an audio headset event whose first argument packs several decimal fields into one
 * integer: microphone gain, speaker gain, a direction digit and a codec number. The constructor
 * reads that argument once and derives the fields in a fixed order. Speaker gain subtracts the
 * microphone gain, and direction subtracts both gains. The results feed the text that the base
 * class toString appends.
 */
package valnorel;

import java.util.List;

public class AudioEvent extends HeadsetEvent {
    private final CodecType codec;
    private int speakerGain;
    private int micGain;
    private boolean micMuted;

    private final Direction direction;

    AudioEvent(String eventName, int cmdType, List arguments) {
        super(eventName, cmdType, arguments);

        // A missing or non-Integer argument yields 0, which gives both gains 0, a muted
        // microphone, direction NONE and codec NONE.
        int firstArg = readFirstArgument();
        micGain = computeMicGain(firstArg);
        speakerGain = computeSpeakerGain(firstArg, micGain);
        direction = directionFrom(firstArg, speakerGain, micGain);
        codec = codecFrom(firstArg);
    }

    @Override
    protected String extraDescription() {
        return "\nMicrophone gain: " + micGain +
                "\n Speaker gain: " + speakerGain +
                "\nDirection: " + direction +
                "\nCodec: " + codec;
    }

    private CodecType codecFrom(int firstArg) {
        // The quotient is not limited to one digit, so 1000000 and above give 10 or more and map
        // to OTHER. Values from 10000 to 99999 give 0, which is also OTHER rather than NONE.
        if (firstArg >= 10000) {
            int codecTypeValue = firstArg / 100000;
            return CodecType.fromValue(codecTypeValue);
        }
        return CodecType.NONE;
    }

    private Direction directionFrom(int firstArg, int speakerGain, int micGain) {
        if (firstArg >= 10000) {
            // This takes the ten-thousands digit. For 310705: micGain 5, speakerGain 7, (310705 -
            // 705) / 10000 = 31, 31 % 10 = 1, giving OTHER; the codec is 310705 / 100000 = 3,
            // G.722.
            int directionBits = (firstArg - (speakerGain * 100 + micGain)) / 10000 % 10;
            if (directionBits == 0) {
                return Direction.HOST;
            }
            return Direction.OTHER;
        }
        return Direction.NONE;
    }

    private int computeSpeakerGain(int firstArg, int micGain) {
        int tempGain = 0;
        // Values of 100 or less keep speaker gain at 0; for 310705, (310705 - 5) / 100 % 100 = 7.
        if (firstArg > 100) {
            tempGain = (firstArg - micGain) / 100 % 100;
        }
        return tempGain;
    }

    private int computeMicGain(int firstArg) {
        // Java's remainder keeps the sign, so a negative argument gives a gain of 0 or less and
        // marks the microphone muted.
        int tempGain = firstArg % 100;
        if (tempGain <= 0) {
            micMuted = true;
        } else {
            micMuted = false;
        }
        return tempGain;
    }

    private int readFirstArgument() {
        if (arguments.isEmpty()) {
            return 0;
        }
        Object micGainArg = arguments.get(0);
        if (micGainArg instanceof Integer) {
            return (int) micGainArg;
        }
        return 0;
    }

    enum Direction {HOST, OTHER, NONE}

    enum CodecType {
        CVSD("CVSD"),
        G_726("G.726"),
        G_722("G.722"),
        mSBC("mSBC"),
        A2DP("A2DP"),
        OTHER("OTHER"),
        NONE("NONE"),
        ;

        private final String label;

        CodecType(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }

        /**
         * Values outside 1 to 5, including 0 and negatives, return OTHER.
         */
        public static CodecType fromValue(int codecTypeValue) {
            switch (codecTypeValue) {
                case 1:
                    return CVSD;
                case 2:
                    return G_726;
                case 3:
                    return G_722;
                case 4:
                    return mSBC;
                case 5:
                    return A2DP;
            }
            return OTHER;
        }
    }
}

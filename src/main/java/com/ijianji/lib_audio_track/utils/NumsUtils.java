package com.ijianji.lib_audio_track.utils;

import java.util.Locale;

public class NumsUtils {

    /** The value rounded to two decimals, with a point whatever the locale: 2.456f gives "2.46". */
    public static String formatTwoDecimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}

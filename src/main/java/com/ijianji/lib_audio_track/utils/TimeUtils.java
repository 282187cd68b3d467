package com.ijianji.lib_audio_track.utils;

import java.util.Locale;

public class TimeUtils {

    /** Milliseconds as "HH:mm:ss.SSS", the time form that ffmpeg's -ss and -t take. */
    public static String msecToTime(long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}

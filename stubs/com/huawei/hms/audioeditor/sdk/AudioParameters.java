// Stand-in for Huawei's audio editor SDK (not served by any public registry): equalizer presets,
// ten gains in dB each, for the bands of HAEEqualizerFile (31 Hz to 16 kHz).
package com.huawei.hms.audioeditor.sdk;

public class AudioParameters {
    public static final int[] EQUALIZER_POP_VALUE = {-1, 1, 3, 4, 3, 0, -1, -1, 1, 2};
    public static final int[] EQUALIZER_CLASSICAL_VALUE = {4, 3, 2, 1, -1, -1, 0, 2, 3, 4};
    public static final int[] EQUALIZER_JAZZ_VALUE = {3, 2, 1, 2, -1, -1, 0, 1, 2, 3};
    public static final int[] EQUALIZER_ROCK_VALUE = {5, 4, 2, -1, -2, -1, 2, 3, 4, 5};
    public static final int[] EQUALIZER_RB_VALUE = {3, 6, 5, 1, -2, -1, 2, 2, 3, 4};
    public static final int[] EQUALIZER_BALLADS_VALUE = {-1, 0, 1, 2, 3, 3, 2, 1, 0, -1};
    public static final int[] EQUALIZER_DANCE_MUSIC_VALUE = {6, 5, 2, 0, 0, -2, -1, 0, 4, 5};
    public static final int[] EQUALIZER_CHINESE_STYLE_VALUE = {0, 0, 2, 3, 3, 2, 3, 4, 2, 0};
}

// Stand-in for Huawei's audio editor SDK (not served by any public registry): a ten-band equalizer
// of a file, one gain in dB for each octave band from 31 Hz to 16 kHz.
package com.huawei.hms.audioeditor.sdk;

public class HAEEqualizerFile extends AudioFileEffect {
    private static final int[] BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private int[] gains = new int[BANDS.length];

    public void setEqValueOfFile(int[] gains) {
        this.gains = gains.clone();
    }

    @Override
    String filter() {
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < BANDS.length; i++) {
            if (i > 0) filter.append(',');
            filter.append("equalizer=f=").append(BANDS[i]).append(":t=o:w=1:g=").append(gains[i]);
        }
        return filter.toString();
    }
}

// Stand-in for Huawei's audio editor SDK (not served by any public registry): noise reduction of a
// file with ffmpeg's FFT denoiser.
package com.huawei.hms.audioeditor.sdk;

public class HAENoiseReductionFile extends AudioFileEffect {
    @Override
    String filter() {
        return "afftdn=nf=-25";
    }
}

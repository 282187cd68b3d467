// Part of the stand-in for Huawei's audio editor SDK (not served by any public registry): what the
// file effects share. applyAudioFile writes outAudioDir/outAudioName, with the input's extension,
// through an ffmpeg audio filter; cancel stops it.
package com.huawei.hms.audioeditor.sdk;

import java.io.File;

abstract class AudioFileEffect {
    private FFmpegTask task;

    abstract String filter();

    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        int dot = inAudioPath.lastIndexOf('.');
        String extension = dot > inAudioPath.lastIndexOf('/') ? inAudioPath.substring(dot) : ".mp3";
        String outPath = new File(outAudioDir, outAudioName + extension).getPath();
        task = FFmpegTask.start(inAudioPath, outPath, callback, "-vn", "-af", filter());
    }

    public void cancel() {
        if (task != null) task.cancel();
    }
}

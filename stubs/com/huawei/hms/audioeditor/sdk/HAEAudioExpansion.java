// Stand-in for Huawei's audio editor SDK (not served by any public registry): extraction of a
// video's audio track to MP3, and format conversion, both with this machine's ffmpeg.
package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.util.FileUtil;

import java.io.File;

public class HAEAudioExpansion {
    private static final HAEAudioExpansion INSTANCE = new HAEAudioExpansion();
    private FFmpegTask transformTask;

    public static HAEAudioExpansion getInstance() {
        return INSTANCE;
    }

    /** Writes outAudioDir/outAudioName.mp3 from the video's audio track. */
    public void extractAudio(Context context, String videoPath, String outAudioDir, String outAudioName,
                             AudioExtractCallBack callback) {
        FFmpegTask.start(videoPath, new File(outAudioDir, outAudioName + ".mp3").getPath(), callback, "-vn");
    }

    /** Converts to format (an extension such as "mp3", "wav", "flac" or "m4a") in the extract directory. */
    public void transformAudioUseDefaultPath(Context context, String inAudioPath, String format,
                                             OnTransformCallBack callback) {
        String name = new File(inAudioPath).getName().replaceFirst("\\.[^.]*$", "");
        String outPath = new File(FileUtil.getAudioExtractStorageDirectory(context), name + "." + format).getPath();
        transformTask = FFmpegTask.start(inAudioPath, outPath, new ChangeSoundCallback() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(String outAudioPath) {
                callback.onSuccess(outAudioPath);
            }

            @Override
            public void onFail(int errorCode) {
                callback.onFail(errorCode, "ffmpeg exited with " + errorCode);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        }, "-vn");
    }

    public void cancelTransformAudio() {
        if (transformTask != null) transformTask.cancel();
    }
}

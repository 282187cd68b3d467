// Part of the stand-in for Huawei's audio editor SDK (com.huawei.hms:audio-editor-sdk, served by no
// public registry): runs this machine's ffmpeg (Debian's package) for one operation on its own
// thread, and reports the progress, the output path, a failure with ffmpeg's exit code, or a cancel.
package com.huawei.hms.audioeditor.sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class FFmpegTask extends Thread {
    private final List<String> command = new ArrayList<>(
            List.of("ffmpeg", "-hide_banner", "-nostdin", "-nostats", "-progress", "pipe:1", "-y", "-i"));
    private final String outPath;
    private final ChangeSoundCallback callback;
    private volatile Process process;
    private volatile boolean cancelled;

    /** Runs ffmpeg -i inPath options... outPath. */
    static FFmpegTask start(String inPath, String outPath, ChangeSoundCallback callback, String... options) {
        FFmpegTask task = new FFmpegTask(inPath, outPath, callback, options);
        task.start();
        return task;
    }

    private FFmpegTask(String inPath, String outPath, ChangeSoundCallback callback, String... options) {
        command.add(inPath);
        command.addAll(List.of(options));
        command.add(outPath);
        this.outPath = outPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        int code;
        try {
            new File(outPath).getAbsoluteFile().getParentFile().mkdirs();
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            if (cancelled) process.destroy();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            double total = 0;
            int percent = -1;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (total == 0 && line.matches("Duration: \\d+:\\d\\d:\\d\\d\\.\\d+,.*")) {
                    String[] hms = line.substring(10, line.indexOf(',')).split(":");
                    total = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Double.parseDouble(hms[2]);
                } else if (total > 0 && line.matches("out_time_us=\\d+")) {
                    int now = (int) Math.min(99, Long.parseLong(line.substring(12)) / 1e4 / total);
                    if (now > percent) callback.onProgress(percent = now);
                }
            }
            code = process.waitFor();
        } catch (Exception e) {
            code = -1;
        }
        if (cancelled) {
            callback.onCancel();
        } else if (code == 0) {
            callback.onSuccess(outPath);
        } else {
            callback.onFail(code);
        }
    }

    /** Stops the running ffmpeg; the task then reports onCancel. */
    void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }
}

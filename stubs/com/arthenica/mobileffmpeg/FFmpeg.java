// Stand-in for mobile-ffmpeg's FFmpeg (not served by any registry): runs this machine's ffmpeg
// (Debian's package) with the same arguments and returns its exit code.
package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong();

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-hide_banner", "-nostdin", "-v", "error"));
        command.addAll(List.of(arguments));
        try {
            return new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT).start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    // Runs on a background thread and reports the exit code to the callback there.
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        new Thread(() -> callback.apply(executionId, execute(arguments))).start();
        return executionId;
    }
}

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
    public static long executeAsync(String command, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        new Thread(() -> callback.apply(executionId, execute(parseArguments(command)))).start();
        return executionId;
    }

    // Splits a command line on spaces; quoted parts stay whole.
    static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == ' ') {
                if (current.length() > 0) arguments.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) arguments.add(current.toString());
        return arguments.toArray(new String[0]);
    }
}

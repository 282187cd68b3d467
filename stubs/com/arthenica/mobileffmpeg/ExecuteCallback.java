// Stand-in for mobile-ffmpeg's ExecuteCallback (not served by any registry).
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}

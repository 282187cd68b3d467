// Stand-in for Huawei's audio editor SDK (not served by any public registry): where its output goes.
package com.huawei.hms.audioeditor.sdk.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** The app's external files folder "AudioExtract", made if missing. */
    public static String getAudioExtractStorageDirectory(Context context) {
        File directory = context.getExternalFilesDir("AudioExtract");
        directory.mkdirs();
        return directory.getPath();
    }
}

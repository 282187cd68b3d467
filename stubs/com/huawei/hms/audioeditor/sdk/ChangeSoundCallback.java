// Stand-in for Huawei's audio editor SDK (not served by any public registry): the reports of a file
// operation, made on the operation's own thread.
package com.huawei.hms.audioeditor.sdk;

public interface ChangeSoundCallback {
    void onProgress(int progress);

    void onSuccess(String outAudioPath);

    void onFail(int errorCode);

    void onCancel();
}

// Stand-in for Huawei's audio editor SDK (not served by any public registry): the reports of
// HAEAudioExpansion.transformAudioUseDefaultPath, made on the conversion's own thread.
package com.huawei.hms.audioeditor.sdk;

public interface OnTransformCallBack {
    void onProgress(int progress);

    void onSuccess(String outPutPath);

    void onFail(int errorCode, String errorMessage);

    void onCancel();
}

// Stand-in for Huawei's audio editor SDK (not served by any public registry): the reports of
// HAEAudioExpansion.extractAudio, the same four as a file operation's.
package com.huawei.hms.audioeditor.sdk;

public interface AudioExtractCallBack extends ChangeSoundCallback {
}

// Stand-in for Huawei's audio editor SDK (not served by any public registry): the voice that
// HAEChangeVoiceFile gives a file, each type a pitch factor.
package com.huawei.hms.audioeditor.sdk;

public class ChangeVoiceOption {
    private VoiceType voiceType = VoiceType.CUTE;

    public void setVoiceType(VoiceType voiceType) {
        this.voiceType = voiceType;
    }

    VoiceType getVoiceType() {
        return voiceType;
    }

    public enum VoiceType {
        SEASONED(0.85f), CUTE(1.6f), MALE(0.75f), FEMALE(1.35f), MONSTER(0.55f);

        final float pitch;

        VoiceType(float pitch) {
            this.pitch = pitch;
        }
    }
}

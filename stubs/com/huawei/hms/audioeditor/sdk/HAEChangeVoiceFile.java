// Stand-in for Huawei's audio editor SDK (not served by any public registry): voice change of a
// file, a pitch shift that keeps the tempo (ffmpeg's rubberband filter).
package com.huawei.hms.audioeditor.sdk;

public class HAEChangeVoiceFile extends AudioFileEffect {
    private ChangeVoiceOption option = new ChangeVoiceOption();

    public void changeVoiceOption(ChangeVoiceOption option) {
        this.option = option;
    }

    @Override
    String filter() {
        return "rubberband=pitch=" + option.getVoiceType().pitch;
    }
}

package com.ll.hwaudio.ui.vocal

import com.ll.hwaudio.ui.audioseparation.AudioSeparationActivity

/**
 * 人声提取: keeps the voice of the file in the "VocalSeparation" extra: the middle of the mix, in
 * the voice's band.
 */
class VocalSeparationActivity : AudioSeparationActivity() {
    override val key = "VocalSeparation"
    override val name = "人声提取"
    override val filter = "aformat=channel_layouts=stereo,pan=mono|c0=0.5*c0+0.5*c1,highpass=f=200,lowpass=f=3000"
}

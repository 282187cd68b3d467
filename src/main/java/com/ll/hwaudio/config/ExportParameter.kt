package com.ll.hwaudio.config

/**
 * The speed and tone chosen on the speed screen, kept for the export screen.
 */
object ExportParameter {
    var speed = 1f
        private set
    var tone = 1f
        private set

    fun addFunSpeedParameter(speed: Float, tone: Float) {
        this.speed = speed
        this.tone = tone
    }
}

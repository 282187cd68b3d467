package com.ll.hwaudio.adapter

/**
 * The song rows of the files page: the picker's rows under the name that page uses.
 */
class AudioMyFileAdapter : AudioFilePickerAdapter()

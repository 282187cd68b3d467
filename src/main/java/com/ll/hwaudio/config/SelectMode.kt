package com.ll.hwaudio.config

/**
 * How the audio picker selects (mode: "singleMode" or "multipleMode") and where it hands the
 * paths (type). The default picker returns its list of paths to the caller, so it selects several.
 */
class SelectMode(val mode: String = "multipleMode", val type: String = "defaultType")

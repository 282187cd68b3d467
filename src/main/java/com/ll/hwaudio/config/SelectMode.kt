package com.ll.hwaudio.config

/**
 * How the audio picker selects (model: "singleMode" or "multipleMode") and where it hands the
 * paths (type). The default picker returns its list of paths to the caller, so it selects several.
 */
class SelectMode(val model: String = "multipleMode", val type: String = "defaultType")

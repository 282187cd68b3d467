package com.ixlevel.lib_audioselect.utils

// A picture's address, as Glide loads it
class GlideWrapper(val url: String)

package com.calnobex.tinyview.tools

// 文件后缀: "/music/a.mp3" gives "mp3", a name without a dot gives ""
fun String.suffix(): String = substringAfterLast('/').substringAfterLast('.', "")

package com.lansadex.lib_data.old.entity.db

// 提取的音频: a row of the extract store; id is set when it is inserted
class ExtractDbEntity(var title: String, var path: String, var duration: Long, var id: Long = 0)

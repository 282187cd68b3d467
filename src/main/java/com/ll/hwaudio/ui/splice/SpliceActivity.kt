/*
 * Keeps up to five audio rows, each with its file and its chosen range. Rows come from the intent
 * or from the picker's result and are removed by the row's own click. Export clips each row's
 * range on the IO dispatcher, joins the clips in row order into one cache file, and opens
 * DecomentActivity with it. If any clip fails, the whole export fails.
 */
package com.ll.hwaudio.ui.splice

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.calnobex.tinyview.Processor
import com.calnobex.tinyview.audio.AudioProcessor
import com.calnobex.tinyview.tools.suffix
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.ll.hwaudio.databinding.ActivitySpliceBinding
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.ui.chooseaudio.AudioFilesPickerActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音频拼接: a row per file ("Splice"), each with its range, at most 5; export joins the ranges in
 * order and hands the result to DecomentActivity.
 */
class SpliceActivity : OldBaseActivity1<OldBaseViewModel, ActivitySpliceBinding>() {

    // Each row with its file, in the order shown
    private val rows = linkedMapOf<SplicView, String>()

    override fun createViewModel() = OldBaseViewModel()

    override fun createViewBinding() = ActivitySpliceBinding.inflate(layoutInflater)

    override fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        // addRow enforces the limit, so paths past the fifth are dropped here as well.
        intent.getStringArrayListExtra("Splice")?.forEach { addRow(it) }
        binding.tvAdd.setOnClickListener {
            // The number of rows already shown is passed to the picker.
            if (rows.size >= 5) ToastUtils.showShort("最多选择5个")
            else AudioFilesPickerActivity.startResult(this, rows.size)
        }
        binding.tvDao.setOnClickListener { export() }
    }

    private fun addRow(path: String) {
        // The limit is checked here too, because picker results and intent paths both arrive
        // through this method.
        if (rows.size >= 5) return
        val row = SplicView(this)
        row.addAudio(path)
        row.onItemClickListener = object : SplicView.OnItemClickListener {
            override fun itemClick(view: View, positions: Int) {
                // The row leaves both the map and the layout, so the export order always matches
                // what is shown.
                rows.remove(row)
                binding.llRows.removeView(row)
            }
        }
        // Views keep identity equality, so two rows of the same file are still separate entries.
        rows[row] = path
        binding.llRows.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun export() {
        if (rows.isEmpty()) {
            ToastUtils.showShort("您还未选择音频")
            return
        }
        // Paths and ranges are read on the main thread, before the background work starts.
        val parts = rows.map { (row, path) -> Triple(path, row.getStart(), row.getEnd()) }
        // The joined file takes the first file's suffix, so a first file "a.wav" gives
        // "<millis>.wav".
        val out = File(cacheDir, "${System.currentTimeMillis()}.${parts[0].first.suffix()}").path
        showLoadingDialog()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                val clips = parts.mapIndexed { i, (path, start, end) ->
                    (AudioProcessor.clip(path, start, end, File(cacheDir, "splice$i.${path.suffix()}").path) as? Processor.Success)?.path
                }
                if (null in clips) Processor.failure("clip error") else AudioProcessor.splice(clips.filterNotNull(), out)
            }
            hideLoadingDialog()
            if (result is Processor.Success) {
                startActivity(Intent(this@SpliceActivity, DecomentActivity::class.java)
                    .putExtra("name", "音频拼接").putExtra("file", out))
            } else {
                showToast("音频拼接失败！")
            }
        }
    }

    /**
     * Adding goes through addRow, so picker results also stop at five rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's "Result" mode answers request 1 with result 1 and the paths under "Splice"
        if (requestCode == 1 && resultCode == 1) data?.getStringArrayListExtra("Splice")?.forEach { addRow(it) }
    }
}

/*
 * Lists audio songs from a view model and lets the user pick one, or up to five at once, then
 * passes the chosen paths to an editing screen or back to the caller. The start functions in the
 * companion launch the screen and set a shared selectMode, which the list click handlers,
 * onActivityResult and toAudioEdit all read. initData collects the view model's flows: songs fill
 * the main list and shownSongs, selectedSongs rebinds the Next button, and the search flows drive
 * a dropdown popup whose confirm button imports files through toScanAudio. Files can also come
 * from the system document picker or the search screen, and both arrive through onActivityResult
 * under REQUEST_CODE. For the noise type, noise reduction runs in a progress popup before
 * NoiseActivity opens.
 */
package com.ll.hwaudio.ui.chooseaudio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback
import com.huawei.hms.audioeditor.sdk.HAEAudioExpansion
import com.huawei.hms.audioeditor.sdk.HAENoiseReductionFile
import com.huawei.hms.audioeditor.sdk.OnTransformCallBack
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.kongzue.dialogx.dialogs.TipDialog
import com.ll.hwaudio.MoveFileToAudio
import com.ll.hwaudio.R
import com.ll.hwaudio.adapter.AudioFilePickerAdapter
import com.ll.hwaudio.config.SelectMode
import com.ll.hwaudio.databinding.ActivityAudioFilesPickerBinding
import com.ll.hwaudio.databinding.HwSearchPopwindowBinding
import com.ll.hwaudio.dialog.LoadState
import com.ll.hwaudio.dialog.ProgressDialog
import com.ll.hwaudio.entity.Song
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.ui.audioseparation.AudioSeparationActivity
import com.ll.hwaudio.ui.changevoice.ChangeVoiceActivity
import com.ll.hwaudio.ui.equalizer.EqualizersActivity
import com.ll.hwaudio.ui.film.FilmActivity
import com.ll.hwaudio.ui.noisereduction.NoiseActivity
import com.ll.hwaudio.ui.speed.SpeedActivity
import com.ll.hwaudio.ui.splice.SpliceActivity
import com.ll.hwaudio.ui.vocal.VocalSeparationActivity
import com.ll.hwaudio.util.FileUtils
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * 选择音频文件页面，支持单选和多选模式
 */
class AudioFilesPickerActivity : OldBaseActivity1<OldBaseViewModel, ActivityAudioFilesPickerBinding>() {

    //下级页面跳转过来才需要 startActivityForResult
    companion object {
        /**
         * Shared by every instance. The start functions set it, and onDestroy puts back the
         * default unless the screen is only being recreated. It decides single or multiple
         * selection and which screen toAudioEdit opens.
         */
        private var selectedCount = 0
        /**
         * mode is compared with "singleMode" and "multipleMode", and type with the branch strings
         * in toAudioEdit; a value that matches none of them makes list taps or Next do nothing.
         */
        private var selectMode = SelectMode()
        /**
         * Each start function starts the screen and then assigns selectMode; only startSplice and
         * startResult pick multipleMode. The assignment after startActivity still counts, because
         * selectMode is read only in handlers that run after user input.
         */
        fun startTransform(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "transformType")
        }

        fun startNoise(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "noiseType")
        }

        fun startChangeVoice(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "ChangeVoiceType")
        }

        fun startEqualizer(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "EqualizerType")
        }

        fun startSeparation(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "AudioSeparation")
        }

        fun startFilm(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "Film")
        }

        fun startSpeed(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "Speed")
        }

        fun startVocalSeparation(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            selectMode = SelectMode("singleMode", "VocalSeparation")
        }

        fun startSplice(context: Context) {
            context.startActivity(Intent(context, AudioFilesPickerActivity::class.java))
            // selectedCount is not set here, so it starts from what onDestroy last reset it to,
            // normally 0, which allows five picks.
            selectMode = SelectMode("multipleMode", "Splice")
        }

        /**
         * chosenCount is the number of songs already chosen elsewhere, and it seeds the 5-song
         * limit. With chosenCount = 3, only 2 more songs can be picked here. The result comes back
         * through toAudioEdit's "Result" branch.
         */
        fun startResult(context: Activity, chosenCount: Int) {
            // Request code 1 pairs with the "Result" branch of toAudioEdit, which answers with
            // result code 1 and the path list in the "Splice" extra.
            context.startActivityForResult(Intent(context, AudioFilesPickerActivity::class.java), 1)
            selectedCount = chosenCount
            selectMode = SelectMode("multipleMode", "Result")
        }
    }



    /**
     * Created on first use in popNoiseReduction; the single instance lets the popup's cancel
     * button stop the same run that applyAudioFile started.
     */
    private val haeNoiseReductionFile by lazy {
        HAENoiseReductionFile()
    }

    /**
     * The cancel action goes to the HAEAudioExpansion singleton, the same object transformAudio
     * starts the conversion on.
     */
    private val progressDialog by lazy {
        ProgressDialog(supportFragmentManager, localClassName).apply {
            setOnClickCancel {
                HAEAudioExpansion.getInstance().cancelTransformAudio()
            }
        }
    }

    /**
     * The view model survives configuration changes, so the loaded songs and the current selection
     * are not lost on rotation.
     */
    internal val models: AudioFilePickerViewModel by viewModels()
    /**
     * Inflated once; mPop wraps its root, and the search collectors in initData write to its
     * views.
     */
    internal val popBinding by lazy {
        HwSearchPopwindowBinding.inflate(layoutInflater)
    }

    internal val popAdapter by lazy {
        AudioFilePickerAdapter().apply {
            // Search results toggle freely. No 5-song limit is applied, and selectedCount is not
            // changed.
            setOnItemClickListener { _, _, position ->
                data[position].isSelected = !data[position].isSelected
                notifyItemChanged(position)
                models.setSearchSongs(data)
            }
        }
    }

    /**
     * The adapter for the main list. What a tap does depends on selectMode.mode, and selectedCount
     * counts picks only in multipleMode.
     */
    internal val adapter by lazy {
        AudioFilePickerAdapter().apply {
            setOnItemClickListener { _, _, position ->
                when (selectMode.mode) {
                    "singleMode" -> {
                        data.forEach {
                            it.isSelected = false
                        }

                        // Every flag was just cleared, so this always sets the tapped row to
                        // selected; tapping the selected row again keeps it selected instead of
                        // clearing it.
                        data[position].isSelected = !data[position].isSelected
                        // A full refresh is needed because the row that lost its selection also
                        // has to be redrawn, not only the tapped one.
                        notifyDataSetChanged()
                        models.setSelectedSongs(data)
                    }
                    "multipleMode" -> {
                        //多选状态下，选择超过5个，进行提示
                        if (selectedCount < 5) {
                            if (data[position].isSelected) {
                                selectedCount--
                                data[position].isSelected = !data[position].isSelected
                                notifyItemChanged(position)
                                models.setSelectedSongs(data)
                            } else {
                                selectedCount++
                                data[position].isSelected = !data[position].isSelected
                                notifyItemChanged(position)
                                models.setSelectedSongs(data)
                            }
                        } else {
                            if (data[position].isSelected) {
                                selectedCount--
                                data[position].isSelected = !data[position].isSelected
                                notifyItemChanged(position)
                                models.setSelectedSongs(data)
                            } else {
                                ToastUtils.showShort("最多选择5个")
                            }

                        }
                    }
                }

            }
        }
    }
    /**
     * Full width and wrap-content height. While it shows, dispatchTouchEvent stops the activity
     * window from handling touches, and the popup takes touches in its own window.
     */
    internal val mPop by lazy {
        PopupWindow(popBinding.root).apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popBinding.rvSearch.adapter = popAdapter
            this.isOutsideTouchable = false
        }

    }
    /**
     * Shared by the document picker and SerachActivity. onActivityResult reads RESULT_OK results
     * as URIs and result code 3 as a path in the "serach" extra.
     */
    private val REQUEST_CODE = 1001

    private var bottomDialog: BottomSheetDialog? = null
    /**
     * The songs of the latest emission of models.songs, the ones the list shows.
     * onActivityResult looks up the search result's path in this list.
     */
    internal var shownSongs: MutableList<Song> = arrayListOf()

    /**
     * The ad is loaded again on every resume and released in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(this, binding.ad)
    }
    override fun createViewModel(): OldBaseViewModel {
        return OldBaseViewModel()
    }

    override fun createViewBinding(): ActivityAudioFilesPickerBinding {
        return ActivityAudioFilesPickerBinding.inflate(layoutInflater)
    }

    /**
     * Sets dark status bar icons, then starts the data collectors before wiring the views.
     */
    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        initData()
        initViews()
    }

    private fun initData() {

        models.getList()
        // Each collector gets its own child coroutine: collect suspends until its flow ends, so
        // collectors run one after another would never reach the later ones. All of them are
        // cancelled with the lifecycle scope.
        lifecycleScope.launchWhenCreated {
            launch {
                models.songs.collect {
                    adapter.setList(it)
                    // The same list object is cleared and refilled rather than replaced, so
                    // shownSongs keeps the Song objects the adapter shows.
                    shownSongs.clear()
                    shownSongs.addAll(it)
                }
            }
            launch {
                models.selectedSongs.collect {
                    binding.tvSongs.text = it.size.toString()
                    // The listener is replaced on every emission, so a tap on Next uses the latest
                    // emitted list captured in it. An empty list shows a tip instead of moving on.
                    binding.tvNext.setOnClickListener { _ ->
                        if (it.isEmpty()) TipDialog.show("您还未选择音频")
                        else {
                            val paths = arrayListOf<String>()
                                .apply {
                                    addAll(it.map { song -> song.path })
                                }
                            toAudioEdit(paths)
                        }
                    }
                }
            }

            launch {
                // collectLatest drops unfinished work for an older result when a newer one
                // arrives. An empty result shows the empty view above the popup's list.
                models.searchFileInFlow().collectLatest {
                    if (it.isEmpty()) {
                        popBinding.relaEmpty.visibility = View.VISIBLE
                    } else {
                        popBinding.relaEmpty.visibility = View.GONE
                    }
                    popAdapter.setList(it)

                }
            }

            launch {
                // While loading, the progress bar replaces the result list and the confirm button;
                // when it ends, they swap back.
                models.searchState.collectLatest { loading ->
                    if (loading) {
                        popBinding.pbSearch.visibility = View.VISIBLE
                        popBinding.rvSearch.visibility = View.GONE
                        popBinding.tvNext.visibility = View.GONE
                    } else {
                        popBinding.pbSearch.visibility = View.GONE
                        popBinding.rvSearch.visibility = View.VISIBLE
                        popBinding.tvNext.visibility = View.VISIBLE
                    }
                }
            }

            launch {
                models.searchSongs.collect {
                    // The popup's confirm sends the search results to toScanAudio and not to
                    // toAudioEdit, so they are imported into the list instead of opened for
                    // editing.
                    popBinding.tvNext.setOnClickListener { _ ->
                        if (it.isEmpty()) TipDialog.show("您还未选择音频")
                        else {
                            val paths = arrayListOf<String>()
                                .apply {
                                    addAll(it.map { song -> song.path })
                                }
                            toScanAudio(paths)
                        }
                    }
                }
            }
        }
    }

    private fun initViews() {
        with(binding) {
            rvMusic.adapter = adapter
            ivBack.setOnClickListener {
                finish()
            }
            // Opens the system document picker; its result comes back in onActivityResult with
            // RESULT_OK.
            tvCantfind.setOnClickListener {
                performFileSearch()
            }
            // Uses the same request code as the document picker; the two are told apart by result
            // code.
            ivFind.setOnClickListener {
                startActivityForResult(Intent(this@AudioFilesPickerActivity, SerachActivity::class.java), REQUEST_CODE)
            }

            // Non-blank text hides the main list, sets searchTitle, and opens the popup below
            // serss. Clearing the text closes the popup and brings the main list back.
            editSearch.addTextChangedListener { s: Editable? ->
                if (s != null && !s.isBlank()) {
                    relaone.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    models.searchTitle.value = s.toString()
                    mPop.showAsDropDown(serss)

                    // Alpha 1.0 leaves the window fully opaque, so opening the popup does not dim
                    // the screen.
                    setBackgroundAlpha(1.0f)
                } else {
                    relaone.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    // Hides the popup's list before dismissing, so the next search starts hidden
                    // until searchState shows it again.
                    popBinding.rvSearch.visibility = View.GONE
                    popDismiss()
                }

            }
            // Empty text runs the listener's else branch, which brings the main list back and
            // closes the popup.
            delete.setOnClickListener {
                editSearch.setText("")
            }

            // Besides clearing the text, switches the header from the search bar back to
            // linearLis.
            tvCancel.setOnClickListener {
                editSearch.setText("")
                linearLis.visibility = View.VISIBLE
                linearSearch.visibility = View.GONE
            }

            popBinding.tvCancel.setOnClickListener {
                popDismiss()
            }
        }

    }


    /**
     * Dispatches on selectMode.type. Single-file types read only audioList[0], so a list of three
     * picker files in singleMode opens just the first. Both callers shown check for an empty list
     * first, which audioList[0] needs. A type with no branch leaves the screen open with nothing
     * done.
     */
    internal fun toAudioEdit(audioList: ArrayList<String>) {

        when (selectMode.type) {
            "transformType" -> {
                val intent = Intent(this, DecomentActivity::class.java)
                intent.putExtra("file", audioList[0]).putExtra("name", "格式转换")
                startActivity(intent)
                finish()
            }
            "defaultType" -> {
                // Returns the whole list to the caller as result code 200 under "audio_path_list".
                val intent = Intent()
                intent.putExtra("audio_path_list", audioList)
                setResult(200, intent)
                finish()
            }
            "noiseType" -> {
                // Does not finish here; popNoiseReduction finishes the screen only after the
                // reduction succeeds, so on failure the user can pick again.
                popNoiseReduction(audioList[0])
            }
            "ChangeVoiceType" -> {
                val intent = Intent(this, ChangeVoiceActivity::class.java)
                intent.putExtra("ChangeVoiceType", audioList[0])
                startActivity(intent)
                finish()
            }
            "EqualizerType" -> {
                val intent = Intent(this, EqualizersActivity::class.java)
                intent.putExtra("EqualizerType", audioList[0])
                startActivity(intent)
                finish()
            }
            "AudioSeparation" -> {
                val intent = Intent(this, AudioSeparationActivity::class.java)
                intent.putExtra("AudioSeparation", audioList[0])
                startActivity(intent)
                finish()
            }
            "VocalSeparation" -> {
                val intent = Intent(this, VocalSeparationActivity::class.java)
                intent.putExtra("VocalSeparation", audioList[0])
                startActivity(intent)
                finish()
            }
            "Splice" -> {
                val intent = Intent(this, SpliceActivity::class.java)
                intent.putExtra("Splice", audioList)
                startActivity(intent)
                finish()
            }
            "Speed" -> {
                val intent = Intent(this, SpeedActivity::class.java)
                intent.putExtra("Speed", audioList[0])
                startActivity(intent)
                finish()
            }
            "Film" -> {
                val intent = Intent(this, FilmActivity::class.java)
                intent.putExtra("Film", audioList[0])
                startActivity(intent)
                finish()
            }
            "Result" -> { //多选返回到 SpliceActivity
                // This intent is returned with setResult(1), not started; the caller reads the
                // list from its "Splice" extra.
                val intent = Intent()
                intent.setClass(this, SpliceActivity::class.java)
                intent.putExtra("Splice", audioList)
                setResult(1, intent)
                finish()

            }
        }
    }

    /**
     * Shows a full-screen popup with a progress bar and percent text while the SDK writes a
     * noise-reduced copy into its audio extract directory, with the current time in milliseconds
     * passed as a string. Each callback posts its UI work with runOnUiThread, so views are touched
     * only on the main thread.
     */
    private fun popNoiseReduction(path: String) {
        val contentView = View.inflate(this, R.layout.pop_jz, null)
        val popWindow = PopupWindow(contentView)
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        val bar = contentView.findViewById<ProgressBar>(R.id.progress)
        val percentText = contentView.findViewById<TextView>(R.id.text_bfb)
        val cancel = contentView.findViewById<Button>(R.id.cancel)
        haeNoiseReductionFile.applyAudioFile(path, FileUtil.getAudioExtractStorageDirectory(this), System.currentTimeMillis().toString(), object : ChangeSoundCallback {
            override fun onSuccess(outputPath: String?) {
                runOnUiThread {

                    val intent = Intent(this@AudioFilesPickerActivity, NoiseActivity::class.java)
                    // The next screen gets the original path under "noiseType" and the processed
                    // output under "noiseTypes".
                    intent.putExtra("noiseType", path)
                    intent.putExtra("noiseTypes", outputPath)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onProgress(progress: Int) {
                runOnUiThread {
                    percentText.text = "$progress%"
                    bar.progress = progress
                }
            }

            // Left empty because the cancel button already dismisses the popup itself.
            override fun onCancel() {}
            override fun onFail(errorCode: Int) {
                runOnUiThread {
                    popWindow.dismiss()
                    ToastUtils.showShort("降噪失败")
                }
            }
        })
        // Stops the running reduction and closes the popup; the screen stays open for another
        // pick.
        cancel.setOnClickListener {
            if (haeNoiseReductionFile != null) {
                haeNoiseReductionFile.cancel()
            }
            popWindow.dismiss()
        }
        popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Passes each path to MoveFileToAudio, then reloads the song list so the main list updates,
     * and closes the search popup.
     */
    internal fun toScanAudio(audioList: ArrayList<String>) {
        audioList.forEach {
            MoveFileToAudio(this@AudioFilesPickerActivity, it)
        }
        ToastUtils.showLong("添加成功")
        models.getList()
        popDismiss()
    }

    /**
     * Restores the window alpha before closing the popup, and the two always go together.
     */
    private fun popDismiss() {
        setBackgroundAlpha(1.0f)
        mPop.dismiss()
    }

    private fun transformAudio(
        inpath: String,
        transformType: String,
    ) {

        progressDialog.updateState(LoadState.Start("正在转换，请稍等…"))
        HAEAudioExpansion.getInstance().transformAudioUseDefaultPath(this, inpath, transformType, object : OnTransformCallBack {
            override fun onProgress(progress: Int) {
                runOnUiThread {
                    progressDialog.updateState(LoadState.Loading("正在转换，请稍等…", progress))
                }
            }

            override fun onSuccess(outputPath: String) {
                MediaScannerConnection.scanFile(this@AudioFilesPickerActivity, arrayOf(outputPath), arrayOf("audio/*"), null)
                models.getList()
                models.selectedSongs.value = arrayListOf()

                runOnUiThread {
                    progressDialog.updateState(LoadState.Success("成功保存至 $outputPath"))
                }

            }

            override fun onCancel() {
                runOnUiThread {
                    progressDialog.updateState(LoadState.Cancel("已取消"))
                }
            }

            override fun onFail(code: Int, msg: String?) {
                runOnUiThread {
                    progressDialog.updateState(LoadState.Fail("保存失败"))
                }
            }

        })
    }

    /**
     * Returning false drops every touch meant for the activity window while the search popup is
     * showing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (mPop.isShowing) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here keeps the next launch from inheriting this screen's mode or count; a
        // screen recreated for a configuration change keeps them.
        if (!isChangingConfigurations) {
            selectMode = SelectMode()
            selectedCount = 0
        }
        destroyInformationFlowAd(this)
    }

    /**
     * Changes the alpha of the whole activity window; every call shown passes 1.0f.
     */
    internal fun setBackgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    /**
     * Opens the system document picker for openable audio with multiple selection allowed, even in
     * singleMode.
     */
    private fun performFileSearch() {

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            type = "audio/*"
        }

        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Turns each content URI into a file path with FileUtils.getRealPath. The early return on an
     * empty list keeps audioList[0] in toAudioEdit from being read on an empty list. These paths
     * go straight to toAudioEdit without the 5-song count.
     */
    private fun handleSelectedAudios(uris: List<Uri>) {

        if (uris.isEmpty()) return
        val paths = arrayListOf<String>()
        uris.forEach {
            paths.add(FileUtils.getRealPath(this, it))
        }
        toAudioEdit(paths)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {

                // A single pick comes back in data.data and a multiple pick in clipData; when
                // data.data is set, clipData is not read.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uris = mutableListOf<Uri>()
                    if (data.data != null) {
                        uris.add(data.data!!)
                    }
                    else {
                        val clipData = data.clipData
                        clipData?.let {
                            for (i in 0 until it.itemCount) {
                                uris.add(it.getItemAt(i).uri)
                            }
                        }
                    }
                    handleSelectedAudios(uris)
                }else if(resultCode ==3 && data !=null){
                    for (i in 0 until shownSongs.size) {
                        if(shownSongs[i]. path==data.getStringExtra("serach")){
                            when (selectMode.mode) {
                                "singleMode" -> {
                                    shownSongs.forEach {
                                        it.isSelected = false
                                    }
                                    shownSongs[i].isSelected = !shownSongs[i].isSelected
                                    // shownSongs holds the same Song objects the adapter shows, so
                                    // the flags changed here appear in the redraw.
                                    adapter.notifyDataSetChanged()
                                    models.setSelectedSongs(shownSongs)
                                }
                                "multipleMode" -> {
                                    //多选状态下，选择超过5个，进行提示
                                    if (selectedCount < 5) {
                                        if (shownSongs[i].isSelected) {
                                            selectedCount--
                                            shownSongs[i].isSelected = !shownSongs[i].isSelected
                                            adapter.notifyDataSetChanged()
                                            models.setSelectedSongs(shownSongs)
                                        } else {
                                            selectedCount++
                                            shownSongs[i].isSelected = !shownSongs[i].isSelected
                                            adapter.notifyDataSetChanged()
                                            models.setSelectedSongs(shownSongs)
                                        }
                                    } else {
                                        if (shownSongs[i].isSelected) {
                                            selectedCount--
                                            shownSongs[i].isSelected = !shownSongs[i].isSelected
                                            adapter.notifyDataSetChanged()
                                            models.setSelectedSongs(shownSongs)
                                        } else {
                                            ToastUtils.showShort("最多选择5个")
                                        }

                                    }
                                }
                            }
                        }
                    }
                    }
        }
    }






}

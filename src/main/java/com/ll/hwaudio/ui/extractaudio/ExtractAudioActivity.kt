/*
 * Lists audio tracks extracted from videos, stored as ExtractDbEntity records, and lets the user
 * pick a video to extract a new track from. The new-track path runs through a permission request,
 * a single-video picker and the HMS audio expansion's extractAudio. On success, that call opens
 * DecomentActivity with the output path and closes this screen. Tapping a row plays its file in a
 * full-screen popup through one shared lazily built player, while the other row callback opens a
 * menu leading to share, rename, path and delete popups. Rename and delete change both the file
 * and its database record, then requery every record to refresh the list.
 */
package com.ll.hwaudio.ui.extractaudio

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.lansadex.lib_base.utils.PicSelector
import com.lansadex.lib_base.utils.PictureSelectorUtils
import com.lansadex.lib_data.old.database.DaoUtils
import com.lansadex.lib_data.old.entity.db.ExtractDbEntity
import com.lansadex.lib_permission.PermissionBuilder
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.audioeditor.sdk.AudioExtractCallBack
import com.huawei.hms.audioeditor.sdk.HAEAudioExpansion
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.ll.hwaudio.R
import com.ll.hwaudio.adapter.AudiosAdapter
import com.ll.hwaudio.databinding.ActivityExtractAudioBinding
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.util.FileUtils
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

import java.io.File

class ExtractAudioActivity :
    OldBaseActivity1<OldBaseViewModel, ActivityExtractAudioBinding>() {
    companion object {
        private const val PERMISSION_REQUESTS = 1
    }

    private val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Built on first access and shared by every playback popup. Each popup swaps its media item,
     * and the player is released once in onDestroy.
     */
    val player: SimpleExoPlayer by lazy { SimpleExoPlayer.Builder(this).build() }

    override fun onResume() {
        super.onResume()
        // The information-flow ad is reloaded on every resume into binding.ad, and torn down only
        // in onDestroy.
        loadInformationFlowAd(binding.ad)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        destroyInformationFlowAd()
    }

    override fun createViewModel(): OldBaseViewModel {
        return OldBaseViewModel()
    }

    override fun createViewBinding(): ActivityExtractAudioBinding {
        return ActivityExtractAudioBinding.inflate(layoutInflater)
    }

    /**
     * Wires the adapter's two callbacks: itemClick plays the row's file and itemClicks opens the
     * action menu. A null entity is ignored by both.
     */
    private val adapter: AudiosAdapter by lazy {
        val adapter = AudiosAdapter(this)
        adapter.setOnItemClickListener(object:AudiosAdapter.OnItemClickListener{
            override fun itemClick(view: View?, song: ExtractDbEntity?) {
                song?.let { popPlayer(it) }
            }

            override fun itemClicks(view: View?, song: ExtractDbEntity?) {
                song?.let { pop(song) }
            }

        })
        return@lazy adapter
    }



    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvDao.setOnClickListener {
            // On API 33 and later the picker needs READ_MEDIA_VIDEO, and on earlier versions
            // READ_EXTERNAL_STORAGE. The picker opens only after the permission is granted.
            PermissionBuilder(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO
                else Manifest.permission.READ_EXTERNAL_STORAGE).onGranted {
                PicSelector.Build(this).selectType(PictureSelectorUtils.SelectType.Video)
                    .isSingleMode(true)
                    .setResultListener {
                        // Extraction takes a file path, so the picked content URI is first
                        // resolved to a real path. The loading dialog shown here is hidden again
                        // by the success, failure or cancel callback.
                        beginExtractAudio(FileUtils.getRealPath(this, Uri.parse(it.uriPath))!!)
                        showLoadingDialog()
                    }.build()
            }.build(this)
        }
        binding.recycView.layoutManager = LinearLayoutManager(this)
        binding.recycView.adapter = adapter
        // Every stored record is loaded. With zero records linear1 is shown and linear2 hidden;
        // otherwise the reverse applies and the adapter gets the list. popDelete repeats this same
        // check after each deletion.
        val queryAll = DaoUtils.getExtractManager().queryAll(ExtractDbEntity::class.java)
        if (queryAll.size == 0) {
            binding.linear1.visibility=View.VISIBLE
            binding.linear2.visibility=View.GONE
        } else {
            binding.linear1.visibility= View.GONE
            binding.linear2.visibility=View.VISIBLE
            adapter.setLists(queryAll)
        }
    }
     fun popPlayer(song: ExtractDbEntity){
         val contentView: View = View.inflate(this, R.layout.dialog_audio_player, null)
         val pop = PopupWindow(contentView)
         // The popup covers the whole screen, and taps on ll_container dismiss it.
         pop.width = ViewGroup.LayoutParams.MATCH_PARENT
         pop.height = ViewGroup.LayoutParams.MATCH_PARENT
         pop.isFocusable = true
         val pcv = contentView.findViewById<PlayerControlView>(R.id.pcv_player)
         val llContainer =
             contentView.findViewById<LinearLayout>(R.id.ll_container)
         val name =     contentView.findViewById<TextView>(R.id.name)
         val time =     contentView.findViewById<TextView>(R.id.time)
         val stop =     contentView.findViewById<Button>(R.id.stop)
         name.text="${song.title}"
         // The raw duration value is shown through toString with no time formatting.
         time.text=song.duration.toString()
         pcv.player = player
         // Toggles the shared player between paused and playing. The button label is switched to
         // name the action the next tap will perform.
         stop.setOnClickListener {
             if (player.isPlaying){
                 player.pause()
                 stop.text="播放"
             }else{
                 player.play()
                 stop.text="暂停"
             }
         }
         // The stored path is wrapped in a content URI under the authority packageName +
         // ".fileProvider". FileProvider throws if the file lies outside the provider's configured
         // roots.
         val videoUri = FileProvider.getUriForFile(this,
          packageName + ".fileProvider",
          File(song.path))
         // Replacing the media item discards whatever an earlier popup loaded, so playback always
         // starts on this song's file.
         player.setMediaItem(MediaItem.fromUri(videoUri))
         player.prepare()
         player.play()
         llContainer.setOnClickListener {
             // The shared player is reused by later popups, so it is only stopped here
             player.stop()
             pop.dismiss()
         }
         pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
     }
    /**
     * Each menu action opens its follow-up popup first and then dismisses the menu. The content
     * URI built below is used only by the share action.
     */
    fun pop(song: ExtractDbEntity) {
        val contentView: View = View.inflate(this, R.layout.pop_aduio, null)
        val pop = PopupWindow(contentView)
        pop.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop.height = ViewGroup.LayoutParams.MATCH_PARENT
        pop.isFocusable = true
        val llContainer =
            contentView.findViewById<LinearLayout>(R.id.ll_container)
        val share =
            contentView.findViewById<LinearLayout>(R.id.llshare)
        val rename =
            contentView.findViewById<LinearLayout>(R.id.llrename)
        val path =
            contentView.findViewById<LinearLayout>(R.id.llpath)
        val delete =
            contentView.findViewById<LinearLayout>(R.id.lldelete)
        val uri = FileProvider.getUriForFile(this,
            packageName + ".fileProvider",
            File(song.path))
        share.setOnClickListener {
            // Sends the file as an audio stream through a chooser titled with the song's title.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "audio/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(intent, song.title))
            pop.dismiss()
        }
        rename.setOnClickListener {
            poprename(song)
            pop.dismiss()
        }
        path.setOnClickListener {
            poppath(song)
            pop.dismiss()
        }
        delete.setOnClickListener {
            popDelete(song)
            pop.dismiss()
        }
        llContainer.setOnClickListener { pop.dismiss() }
        pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * A confirmation popup. Only the confirm button deletes anything, and cancel just dismisses
     * it.
     */
    private fun popDelete(song:ExtractDbEntity) {
        val contentView: View = View.inflate(this, R.layout.pop_qlhc, null)
        val dialog = PopupWindow(contentView)
        dialog.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.height = ViewGroup.LayoutParams.MATCH_PARENT
        val btnCancel = contentView.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        val text = contentView.findViewById<TextView>(R.id.text)
        text.text="你确定要删除该作品吗？"
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            val uri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            // The MediaStore row is matched by its DATA column equal to the stored path. Matching
            // no row is not an error, and the file and the database record are deleted either way.
            this.contentResolver.delete(uri, MediaStore.Audio.Media.DATA + " = ?", arrayOf(song.path))
            File(song.path).delete()
            DaoUtils.getExtractManager().delete(song)
            // The list is requeried rather than edited in place. Removing the last record
            // therefore switches the screen back to the linear1 state.
            var queryAll = DaoUtils.getExtractManager().queryAll(ExtractDbEntity::class.java)
            if (queryAll.size == 0) {
                binding.linear2.visibility = View.GONE
                binding.linear1.visibility = View.VISIBLE
            } else {
                binding.linear1.visibility = View.GONE
                binding.linear2.visibility = View.VISIBLE
                adapter.setLists(queryAll)
            }
            ToastUtils.showShort("删除成功")
            dialog.dismiss()
        }
        dialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }


    private fun poprename(song:ExtractDbEntity) {
        val contentView: View = View.inflate(this, R.layout.pop_rename, null)
        val dialog = PopupWindow(contentView)
        dialog.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.isFocusable = true
        // ADJUST_RESIZE lets the keyboard shrink the popup so the edit field stays visible.
        dialog.softInputMode =WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        val btnCancel = contentView.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        val text = contentView.findViewById<EditText>(R.id.text)
        val cancle = contentView.findViewById<ImageView>(R.id.cancle)
        // For a title such as "song.aac" this yields ["song", ".aac"]; with more dots, as in
        // "a.b.aac", "a.b" is offered for editing and ".aac" is kept. A title with no dot is
        // edited whole and keeps no extension.
        val name = song.title.substringBeforeLast(".")
        val split = listOf(name, song.title.removePrefix(name))
        text.setText(split[0])
        cancle.setOnClickListener { text.setText("") }
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            // The unchanged check runs before the empty check. For a title ".aac", split[0] is "",
            // so confirming an empty field shows the unchanged toast rather than the empty-name
            // one.
            if (text.text.toString() == split[0]) {
                ToastUtils.showShort("您还未修改")
            } else if (text.text.toString().isEmpty()) {
                ToastUtils.showShort("名称不可为空！")
            } else {
                val file =    File(song.path)
                // The file is renamed on disk before the record is touched. If the rename fails,
                // the method returns early, leaving the record unchanged and the popup open.
                if (!chageFileName(file.absolutePath, text.text.toString(), split[1])) {
                    ToastUtils.showShort("重命名失败")
                    return@setOnClickListener
                }
                val imm = it.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Keep the extension in the title so a later rename can still split it off
                song.title=text.text.toString()+split[1]
                // Rebuilds the path the same way chageFileName does: the directory part up to the
                // last "/", then the new base, then the kept extension. For example, "/x/song.aac"
                // renamed to "tune" becomes "/x/tune.aac".
                song.path= file.absolutePath.substring(0,file.absolutePath.lastIndexOf("/")+1)+text.text+split[1]
                DaoUtils.getExtractManager().updateData(song)
                var queryAll = DaoUtils.getExtractManager().queryAll(ExtractDbEntity::class.java)
                adapter.setLists(queryAll)
                dialog.dismiss()
            }
        }
        dialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }
    /**
     * Moves the file to a new name in the same directory and returns File.renameTo's result. When
     * the source is missing, it only creates the parent directories and logs, and the rename is
     * still attempted.
     */
    fun chageFileName(filePath:String,reName:String,extension:String): Boolean {
        // 先建立该文件的File对象变量
        val file =  File(filePath)
        if (!file.exists() && !file.isDirectory) {
            Log.d("sss", "文件夹路径不存在，创建路径:$filePath")
            file.parentFile?.mkdirs()
        } else {
            Log.d("sss", "文件夹路径存在:$filePath")
        }
        // Everything after the last "/" is replaced. For example, "/a/b/old.aac" with reName "new"
        // and extension ".aac" gives "/a/b/new.aac".
        val newFilePath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + reName+extension
        val destFile = File(newFilePath)
        return file.renameTo(destFile)
    }
    private fun poppath(song: ExtractDbEntity) {
        val contentView: View = View.inflate(this, R.layout.pop_path, null)
        val dialog = PopupWindow(contentView)
        dialog.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.height = ViewGroup.LayoutParams.MATCH_PARENT
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        val text = contentView.findViewById<TextView>(R.id.text)
        // Shows the full stored path so the user can find the file themselves. The popup's only
        // button closes it.
        text.text="请前往 "+song.path
        btnConfirm.setOnClickListener { dialog.dismiss() }
        dialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }
    /**
     * The output name is the current time in milliseconds, placed in the SDK's audio-extract
     * storage directory.
     */
    private fun beginExtractAudio(path: String) {
        val outPutDir = FileUtil.getAudioExtractStorageDirectory(this)
        val name = System.currentTimeMillis().toString()
        realExtractAudio(path, outPutDir!!, name)
    }

    private fun realExtractAudio(path: String, outPutDir: String, name: String) {
        HAEAudioExpansion.getInstance()!!
            .extractAudio(this, path, outPutDir, name, object :AudioExtractCallBack {
                // Hands the produced path to DecomentActivity under "file", with a fixed label
                // under "name". This activity then finishes, so going back does not return to it.
                override fun onSuccess(audioPath: String) {
                    startActivity(
                        Intent(
                            this@ExtractAudioActivity,
                            DecomentActivity::class.java
                        ).putExtra("name", "音频提取").putExtra(
                            "file",
                            audioPath
                        )
                    )
                    finish()
                    hideLoadingDialog()
                }

                // Progress is not reported; the loading dialog stays up without a percentage.
                override fun onProgress(progress: Int) {
                }

                // Switches to the UI thread before touching views and hides the dialog. Any error
                // code shows a toast, except code 1006, which shows none.
                override fun onFail(errCode: Int) {
                    runOnUiThread {
                        hideLoadingDialog()
                        if (errCode != 1006) {
                            Toast.makeText(
                                this@ExtractAudioActivity, " , errCode : " + errCode,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                // Hides the dialog directly, and posts only the cancellation toast to the UI
                // thread.
                override fun onCancel() {
                    hideLoadingDialog()
                    runOnUiThread { Toast.makeText(this@ExtractAudioActivity, "取消", Toast.LENGTH_LONG).show() }
                }
            })
    }


}

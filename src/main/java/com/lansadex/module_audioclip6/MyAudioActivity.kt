/*
 * Shows the device's audio files in a list and opens full-screen popup windows to play, share,
 * rename, locate or delete one of them. Songs come from a flow on HwFileViewModel and replace the
 * adapter's contents on each emission. The list is first loaded only after storage permission is
 * settled, and every rename or delete reloads it. One lazily built player is shared by the
 * playback popup and released when that popup is closed, on back press and on destroy.
 */
package com.lansadex.module_audioclip6

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.lib_permission.PermissionBuilder
import com.lansadex.module_audioclip6.databinding.ActivityMyAudioBinding
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.ll.hwaudio.adapter.AudioAdapter
import com.ll.hwaudio.entity.Song
import com.ll.hwaudio.playsSong
import com.ll.hwaudio.ui.fileaudio.HwFileViewModel
import com.ll.hwaudio.util.lacksPermissions
import com.ll.hwaudio.util.toPermissionSetting
import java.io.File
import kotlinx.coroutines.launch

class MyAudioActivity : OldBaseActivity1<OldBaseViewModel, ActivityMyAudioBinding>() {

    /**
     * Holds the song list; the base class's own view model, from createViewModel, carries no audio
     * data.
     */
    private val viewModel: HwFileViewModel by viewModels()
    private val player: SimpleExoPlayer by lazy { SimpleExoPlayer.Builder(this).build() }
    /**
     * A tap on an item's view plays the song inline through playsSong, which needs that view to be
     * an ImageView. The other listener opens the action menu. Both ignore a null song.
     */
    private val adapter by lazy {
        AudioAdapter(this).apply {
            setOnItemClickListener(object : AudioAdapter.OnItemClickListener {
                override fun itemClick(view: View?, song: Song?) {
                    if (song != null) {
                        playsSong(view as ImageView, song)
                    }
                }
                override fun itemClicks(view: View?, song: Song?) {
                    if (song != null) {
                        pop(song)
                    }
                }
            })
        }
    }

    override fun createViewModel() = OldBaseViewModel()
    override fun createViewBinding() = ActivityMyAudioBinding.inflate(layoutInflater)
    override fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.rvFilelist.layoutManager = LinearLayoutManager(this)
        binding.rvFilelist.adapter = adapter
        // Each emitted list replaces the adapter's contents, so a reload after a rename or delete
        // shows up here without other wiring.
        lifecycleScope.launchWhenCreated {
            launch {
                viewModel.songs.collect {
                    adapter.setLists(it)
                }
            }
        }
        // getList runs at once if storage access is already held, or only after the user grants
        // it.
        allowPermission {
            viewModel.getList()
        }
    }

    /**
     * Points the shared player at the song's file through the app's FileProvider and starts it.
     * The stop button flips between pause and play: while playing, a tap pauses and sets the label
     * to "播放". Tapping the outer container releases the player and closes the window.
     */
    private fun popPlayer(song: Song) {
        val contentView = View.inflate(this, R.layout.dialog_audio_player, null)
        //2.构建PopupWindow弹出窗体
        val popWindow = PopupWindow(contentView)
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置是否可以获取焦点，若为true，PopupWindow会拦截所有的触屏事件和按键事件，并且PopupWindow外面的控件不响应事件。
        popWindow.isFocusable = true
        val pcv = contentView.findViewById<PlayerControlView>(R.id.pcv_player)
        val ll = contentView.findViewById<LinearLayout>(R.id.ll_container)
        val name = contentView.findViewById<TextView>(R.id.name)
        val time = contentView.findViewById<TextView>(R.id.time)
        val stop = contentView.findViewById<Button>(R.id.stop)
        name.text = song.title.toString()
        // The raw duration value is shown unformatted.
        time.text = song.duration.toString()
        pcv.player = player
        stop.setOnClickListener {
            if (player.isPlaying) {
                player.pause()
                stop.text = "播放"
            }else{
                player.play()
                stop.text = "暂停"
            }

        }
        val file = File(song.path)
        val contentUri: Uri = FileProvider.getUriForFile(this, "${packageName}.fileProvider", file)
        val item = MediaItem.fromUri(contentUri)
        player.setMediaItem(item)
        player.prepare()
        player.play()
        ll.setOnClickListener {
            player.release()
            popWindow.dismiss()
        }
        //3.显示PopupWindow
        popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Deletes the MediaStore audio row whose DATA column equals the song's path. delete returns
     * the number of rows removed, so 0 means nothing matched and the failure toast is shown.
     */
    private fun popDelete(song: Song) {
        val contentView = View.inflate(this, R.layout.pop_qlhc, null)
        //2.构建PopupWindow弹出窗体
        val popWindow = PopupWindow(contentView)
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        val btnCancel = contentView.findViewById<TextView>(R.id.btnCancel)
        val text = contentView.findViewById<TextView>(R.id.text)
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        text.text="你确定要删除该作品吗？"

        btnCancel.setOnClickListener {
                popWindow.dismiss()
        }
        btnConfirm.setOnClickListener {
            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val deleted = contentResolver.delete(uri, MediaStore.Audio.Media.DATA + " = ?", arrayOf(song.path))
            // The list reloads whether or not a row was removed.
            viewModel.getList()
            ToastUtils.showShort(if (deleted > 0) "删除成功" else "删除失败")
            popWindow.dismiss()
        }
        popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }
    /**
     * Focusable with SOFT_INPUT_ADJUST_RESIZE, so the edit field can take the keyboard and the
     * popup resizes around it.
     */
    private fun poprename(song: Song) {
        val contentView = View.inflate(this, R.layout.pop_rename, null)
        //2.构建PopupWindow弹出窗体
        val popWindow = PopupWindow(contentView)
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.isFocusable = true;
        popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val btnCancel = contentView.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        val text = contentView.findViewById<EditText>(R.id.text)
        val cancle = contentView.findViewById<ImageView>(R.id.cancle)
        // The text before the last dot is offered for editing, and strings[1] becomes the kept
        // extension; "take.mp3" gives "take" and ".mp3", "a.b.mp3" gives "a.b" and ".mp3", and a
        // title with no dot is edited whole and keeps no extension.
        val name = song.title.substringBeforeLast(".")
        val strings = arrayOf(name, song.title.removePrefix(name))
        text.setText(strings[0])
        cancle.setOnClickListener {
            text.setText("")
        }
        btnCancel.setOnClickListener {
            popWindow.dismiss()
        }
        // Checks run in order: unchanged text first, then empty text. For "take.mp3", leaving
        // "take" gives "您还未修改", clearing the field gives "名称不可为空！", and "take2" renames the file
        // to take2.mp3 in the same folder.
        btnConfirm.setOnClickListener {
            if (text.text.toString()==strings[0]){
               ToastUtils.showShort("您还未修改")
            }else if (text.text.toString().length==0){
                ToastUtils.showShort("名称不可为空！")
            }
            else {
                val file = File(song.path)
                val path: String = file.absolutePath
                chageFileName(path, text.text.toString(), strings[1])

                //隐藏软键盘
                val imm = it.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    it.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                popWindow.dismiss()

            }

        }
        popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }
    /**
     * Only shows the song's path after a prompt; confirming just closes the window.
     */
    private fun poppath(song: Song) {
        val contentView = View.inflate(this, R.layout.pop_path, null)
        //2.构建PopupWindow弹出窗体
        val popWindow = PopupWindow(contentView)
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        val text = contentView.findViewById<TextView>(R.id.text)
        text.setText("请前往 "+song.path)

        btnConfirm.setOnClickListener{popWindow.dismiss()}
        //3.显示PopupWindow
        popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Action menu for one song. Each option closes the menu after it starts its action. Rename,
     * path and delete each open their own popup first.
     */
    fun pop(song: Song) {
        val contentView = View.inflate(this,R.layout.pop_aduio, null)
        //2.构建PopupWindow弹出窗体
        val popWindow = PopupWindow(contentView)
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.isFocusable = true
        val ll = contentView.findViewById<LinearLayout>(R.id.ll_container)
        val llshare = contentView.findViewById<LinearLayout>(R.id.llshare)
        val llrename = contentView.findViewById<LinearLayout>(R.id.llrename)
        val llpath = contentView.findViewById<LinearLayout>(R.id.llpath)
        val lldelete = contentView.findViewById<LinearLayout>(R.id.lldelete)
        val file = File(song.path)
        // The content URI is built when the menu opens, not when share is tapped. getUriForFile
        // throws if the file is outside the paths configured for that authority.
        val contentUri: Uri = FileProvider.getUriForFile(this, "${packageName}.fileProvider", file)
        llshare.setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "audio/*"
            // Shares the file as a stream under a generic audio MIME type, and the song title
            // becomes the chooser's heading.
            share.putExtra(Intent.EXTRA_STREAM, contentUri)
            startActivity(Intent.createChooser(share, song.title))
            popWindow.dismiss()
        }
        llrename.setOnClickListener {
            poprename(song)
            popWindow.dismiss()
        }
        llpath.setOnClickListener {
            poppath(song)
            popWindow.dismiss()
        }
        lldelete.setOnClickListener {
            popDelete(song)
            popWindow.dismiss()
        }
        ll.setOnClickListener {
            popWindow.dismiss()
        }
        //3.显示PopupWindow
        popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Releases the player after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (player!=null)player.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (player!=null)player.release()
    }
    /**
     * extension includes its dot; the file keeps its directory and only the name changes, then
     * the list is reloaded so the new name appears.
     */
    fun chageFileName(filePath: String, reName: String, extension: String) {
        val file = File(filePath)
        // A missing file only triggers creating its parent folders; the rename below is attempted
        // either way.
        if (file.exists() || file.isDirectory) {
            Log.d("sss", "文件夹路径存在:$filePath")
        } else {
            Log.d("sss", "文件夹路径不存在，创建路径:$filePath")
            file.parentFile?.mkdirs()
        }
        // Keeps everything up to and including the last slash. "/sdcard/Music/take.mp3" renamed to
        // "new" with ".mp3" becomes "/sdcard/Music/new.mp3". A path without a slash gives an empty
        // folder part, because lastIndexOf returns -1 and adding 1 makes the substring end 0.
        val dirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1)
        val realPath = dirPath + reName + extension
        // renameTo reports failure by returning false, which only shows a toast. The list is
        // reloaded in both cases.
        if (!file.renameTo(File(realPath))) ToastUtils.showShort("重命名失败")
        viewModel.getList()
    }

    /**
     * Asks for MANAGE_EXTERNAL_STORAGE only while the stored flag, which defaults to true, is
     * still set. A denial saves false, so later visits send the user to the settings page instead
     * of asking again. A grant runs block and saves true. If the permission is already held, block
     * runs directly.
     */
    private fun allowPermission(block: () -> Unit) {
        val permissions = listOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        if (lacksPermissions(permissions)) {
            if (MMKVUtils.get("HWFILEFRAGMENTPERMISSION", true)) {
                PermissionBuilder(permissions).onGranted {
                    block.invoke()
                    MMKVUtils.save("HWFILEFRAGMENTPERMISSION", true)
                }.onDenied { MMKVUtils.save("HWFILEFRAGMENTPERMISSION", false) }.build(this)
            } else {
                toPermissionSetting("存储权限")
            }
        } else {
            block.invoke()
        }
    }

}

/*
 * Shows the device's audio files in a list, lets the user toggle selections and batch-delete the
 * selected files from MediaStore. The view model supplies the song list and the current selection
 * as flows, and this fragment renders the list and pushes each tap back as the new selection.
 * Every resume checks storage permissions before asking the view model to reload.
 */
package com.ll.hwaudio.ui.fileaudio

import android.Manifest
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.lib_permission.PermissionBuilder
import com.kongzue.dialogx.dialogs.MessageDialog
import com.ll.hwaudio.adapter.AudioMyFileAdapter
import com.ll.hwaudio.databinding.HwFileFragmentBinding
import com.ll.hwaudio.util.lacksPermissions
import com.ll.hwaudio.util.toPermissionSetting
import kotlinx.coroutines.launch

class HwFileFragment : Fragment() {

    private lateinit var binding: HwFileFragmentBinding
    private val model: HwFileViewModel by viewModels()
    /**
     * Built lazily so the click listener can reach both the adapter's own data and the view model;
     * onCreateView attaches it to the RecyclerView.
     */
    private val adapter: AudioMyFileAdapter by lazy {
        val adapter = AudioMyFileAdapter()

        // Each tap flips one item's flag, then the adapter's whole data list is sent as the
        // selection, so the model can pick out the selected items itself.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isSelected = !adapter.data[position].isSelected
            adapter.notifyItemChanged(position)
            model.setSelectedSongs(adapter.data)
        }
        adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HwFileFragmentBinding.inflate(layoutInflater, container, false)
        binding.rvFilelist.adapter = adapter

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two separate child coroutines are needed because each collect suspends for as long as
        // its flow is collected.
        lifecycleScope.launchWhenCreated {
            launch {
                model.songs.collect {
                    adapter.setList(it)
                }
            }

            launch {
                // The delete button's listener is replaced on each emission, so a click always
                // acts on the most recently emitted selection.
                model.selectedSongs.collect { list ->

                    binding.ibDelete.setOnClickListener {
                        MessageDialog.show("提示", "是否批量删除音频", "是", "否")
                            .setOkButtonClickListener { baseDialog, v ->
                                var deleted = 0
                                for (song in list) {
                                    val externalContentUri =
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                    val contentResolver = requireActivity().contentResolver
                                    val selectionArgs = arrayOf(
                                        song.path
                                    )
                                    // delete returns the number of rows matching the file path, so
                                    // a song with no MediaStore row adds 0.
                                    deleted += contentResolver.delete(
                                        externalContentUri,
                                        "_data = ?",
                                        selectionArgs
                                    )
                                }

                                model.getList()

                                // The count shown is the number of rows reported deleted.
                                ToastUtils.showLong("共删除" + deleted + "条数据")
                                // Assigning an empty list clears the selection after a batch
                                // delete.
                                model.selectedSongs.value = arrayListOf()
                                false
                            }
                    }

                }
            }
        }

    }

    override fun onResume() {
        super.onResume()

        allowPermission {
            model.getList()
        }
    }

    private fun allowPermission(block: () -> Unit) {
        val permissions = listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )

        if (requireContext().lacksPermissions(permissions)) {
            // Defaults to true, so the first missing-permission case shows the request prompt;
            // after a denial it is false and the user is sent to the settings page instead.
            val allowPermission = MMKVUtils.get("HWFILEFRAGMENTPERMISSION", true)

            if (allowPermission) {
                PermissionBuilder(permissions)
                    .onGranted {
                        block()

                        MMKVUtils.save("HWFILEFRAGMENTPERMISSION", true)
                    }
                    .onDenied {
                        ToastUtils.showShort("请先申请权限!")
                        MMKVUtils.save("HWFILEFRAGMENTPERMISSION", false)
                    }
                    .build(
                        this
                    )
            } else {
                toPermissionSetting(requireContext(), "存储权限")
            }

        } else {
            // With both permissions already held, the action runs at once without touching the
            // stored flag.
            block()
        }

    }

}

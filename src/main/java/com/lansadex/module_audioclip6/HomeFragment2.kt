/*
 * Builds the home screen, whose eight tiles each map to an AudioFeature constant. A click first
 * asks for MANAGE_EXTERNAL_STORAGE and, once it is granted, opens the matching
 * AudioFilesPickerActivity mode or the extraction screen. An information-flow ad is reloaded into
 * binding.ad on every resume and torn down when the fragment is destroyed.
 */
package com.lansadex.module_audioclip6

import android.Manifest
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_permission.PermissionBuilder
import com.lansadex.module_audioclip6.databinding.FragmentHome2Binding
import com.ll.hwaudio.ui.chooseaudio.AudioFilesPickerActivity
import com.ll.hwaudio.ui.extractaudio.ExtractAudioActivity
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

class HomeFragment2 : BaseFragment<BaseViewModel,FragmentHome2Binding>(FragmentHome2Binding::inflate) {


    override fun initView() {
        setTopView(binding.ivTitle)
        binding.iv1Crop.setOnClickListener { AudioFeature.剪辑.route() }
        binding.iv2Change.setOnClickListener { AudioFeature.变声.route() }
        binding.iv3Extract.setOnClickListener { AudioFeature.提取.route() }
        binding.iv4Equalizer.setOnClickListener { AudioFeature.均衡器.route() }
        binding.card1Merge.setOnClickListener { AudioFeature.合并.route() }
        binding.card2Reduction.setOnClickListener { AudioFeature.降噪.route() }
        binding.card3Speed.setOnClickListener { AudioFeature.变速.route() }
        binding.card4Conversion.setOnClickListener { AudioFeature.转换.route() }
    }


    /**
     * Nothing is launched unless the permission is granted, since the when dispatch sits inside
     * onGranted. 提取 is the only feature that skips the file picker and opens ExtractAudioActivity
     * directly. build receives this fragment as the host for the request.
     */
    private fun AudioFeature.route() {
        PermissionBuilder(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .onGranted {
                when(this) {
                    AudioFeature.剪辑-> AudioFilesPickerActivity.startFilm(requireContext())
                    AudioFeature.变声->AudioFilesPickerActivity.startChangeVoice(requireContext())
                    AudioFeature.提取 -> goActivity(ExtractAudioActivity::class.java)
                    AudioFeature.均衡器 -> AudioFilesPickerActivity.startEqualizer(requireContext())
                    AudioFeature.合并 -> AudioFilesPickerActivity.startSplice(requireContext())
                    AudioFeature.降噪 -> AudioFilesPickerActivity.startNoise(requireContext())
                    AudioFeature.变速 -> AudioFilesPickerActivity.startSpeed(requireContext())
                    AudioFeature.转换 -> AudioFilesPickerActivity.startTransform(requireContext())
                }
            }.build(this@HomeFragment2)
    }

    /**
     * Each constant is one home tile, and route's when covers every constant, so adding one
     * without a branch there will not compile.
     */
    enum class AudioFeature {
        剪辑,
        变声,
        提取,
        均衡器,
        合并,
        降噪,
        变速,
        转换
    }

    /**
     * The ad load runs on every resume, not once, so returning from a feature screen refreshes the
     * ad.
     */
    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(binding.ad)
    }

    /**
     * The ad is released only in onDestroy, so it stays alive across pause and resume cycles.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd()
    }

}

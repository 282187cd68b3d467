package com.ixlevel.lib_audioselect.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixlevel.lib_audioselect.base.data.LoadingData
import com.ixlevel.lib_audioselect.base.data.ToastData

// The view model of a BaseViewModelFragment, which shows the toasts and the loading it posts
open class BaseViewModel : ViewModel() {
    val toastData = MutableLiveData<ToastData>()
    val loadingData = MutableLiveData<LoadingData>()
}

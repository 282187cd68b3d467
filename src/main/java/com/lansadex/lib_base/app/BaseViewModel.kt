package com.lansadex.lib_base.app

import androidx.lifecycle.ViewModel

// The view model type of the BaseActivity and BaseFragment screens
open class BaseViewModel : ViewModel()

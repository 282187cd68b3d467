package com.lansadex.lib_base.app.old

import androidx.lifecycle.ViewModel

// The view model type of the OldBaseActivity1 screens
open class OldBaseViewModel : ViewModel()

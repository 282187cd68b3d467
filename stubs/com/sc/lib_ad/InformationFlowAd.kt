// Stand-in for the maker's ad library (com.sc.lib_ad): ad services are not rebuilt here, so these
// calls, in both of their shapes, load and show no ad and leave the container empty.
package com.sc.lib_ad

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

fun LifecycleOwner.loadInformationFlowAd(container: ViewGroup) {}

fun loadInformationFlowAd(activity: Activity, container: ViewGroup) {}

fun LifecycleOwner.destroyInformationFlowAd() {}

fun destroyInformationFlowAd(activity: Activity) {}

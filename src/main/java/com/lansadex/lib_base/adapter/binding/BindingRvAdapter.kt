/*
 * A RecyclerView adapter base that keeps its own copy of the rows. It makes each row's view by
 * reflection, through the binding class given as its second type argument.
 */
package com.lansadex.lib_base.adapter.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A list of T, each row inflated from the binding class VB that the subclass names; a row's click
 * goes to [setExtraOnClickEvent].
 */
abstract class BindingRvAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<BindingRvAdapter.Holder<VB>>() {

    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    private val data = mutableListOf<T>()

    abstract fun onBind(binding: VB, item: T, position: Int)

    open fun setExtraOnClickEvent(item: T, position: Int) {}

    /**
     * Copies the list, so later changes to the caller's list do not show until the next call;
     * every row is then redrawn.
     */
    fun setNewData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<VB> {
        // Reads VB from the direct superclass, so the concrete adapter must extend
        // BindingRvAdapter itself with real type arguments, or this cast fails.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VB>
        val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        return Holder(inflate.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB)
    }

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) {
        val item = data[position]
        onBind(holder.binding, item, position)
        // position is captured at bind time; setNewData redraws every row, which refreshes it.
        holder.itemView.setOnClickListener { setExtraOnClickEvent(item, position) }
    }
}

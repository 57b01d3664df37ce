/*
 * Binds a mutable list to a RecyclerView and leaves the binding of each row to a subclass. One
 * constructor fixes a single layout; the other takes a MultipleType, whose layout ID for each item
 * serves as that item's view type and is inflated directly in onCreateViewHolder. Click and
 * long-click listeners are attached while rows are bound, and update and addData change the list
 * and then redraw every row.
 */
package com.daltedex.matrixbase.view.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class CommonAdapter<T>(
    val mContext: Context,
    private val mList: MutableList<T>,
    private var mLayoutId: Int) : RecyclerView.Adapter<CommonViewHolder>() {

    private var mItemClickListener: OnItemClickListener<T>? = null
    private var mItemLongClickListener: OnItemLongClickListener<T>? = null
    private val mInflater = LayoutInflater.from(mContext)
    private var mTypeSupport: MultipleType<T>? = null

    constructor(context: Context, list: MutableList<T>, typeSupport: MultipleType<T>)
            : this(context, list, -1) {
        this.mTypeSupport = typeSupport
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        // With a MultipleType, viewType is the layout ID returned by getItemViewType, so an item
        // mapped to a given row layout inflates that layout. Without one, the fixed layout ID
        // passed to the constructor is used.
        mLayoutId = if (mTypeSupport != null) viewType else mLayoutId
        val view = mInflater.inflate(mLayoutId, parent, false)
        return CommonViewHolder(view)
    }

    fun getItem(position: Int) = mList[position]

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        bindData(holder, mList[position], position)
        // Listeners attach only to rows bound after they are set. A click reads the item at the
        // position captured during this bind.
        mItemClickListener?.run {
            holder.itemView.setOnClickListener { onItemClick(mList[position], position) }
        }
        mItemLongClickListener?.run {
            holder.itemView.setOnLongClickListener { return@setOnLongClickListener mItemLongClickListener!!.onItemLongClick(mList[position], position) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mTypeSupport?.run {
            // These returns leave getItemViewType itself. Without a MultipleType, the superclass's
            // default view type is returned.
            return getLayoutId(mList[position], position)
        } ?: run {
            return super.getItemViewType(position)
        }
    }

    /**
     * Clears the list and then appends, so only one notifyDataSetChanged call fires.
     */
    fun update(list: List<T>) {
        mList.clear()
        addData(list)
    }

    fun addData(list: List<T>) {
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = mList.size

    protected abstract fun bindData(holder: CommonViewHolder, data: T, position: Int)


    fun setOnItemClickListener(itemClickListener: OnItemClickListener<T>) {
        mItemClickListener = itemClickListener
    }

    fun setOnItemLongClickListener(itemLongClickListener: OnItemLongClickListener<T>){
        mItemLongClickListener = itemLongClickListener
    }

    interface OnItemClickListener<in T> {
        fun onItemClick(data: T, position: Int)
    }

    interface OnItemLongClickListener<in T>{
        fun onItemLongClick(data: T, position: Int): Boolean
    }

    interface MultipleType<in T> {
        fun getLayoutId(data: T, position: Int): Int
    }
}

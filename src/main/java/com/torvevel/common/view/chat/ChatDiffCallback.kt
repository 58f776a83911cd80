package com.torvevel.common.view.chat

import androidx.recyclerview.widget.DiffUtil
import com.torvevel.common.framework.firebasechat.Chat

class ChatDiffCallback(val oldList: List<Chat>, val newList: List<Chat>) :
    DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Messages are matched by their room key.
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.message == newItem.message &&
                oldItem.timestamp == newItem.timestamp &&
                oldItem.isSender == newItem.isSender
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size
}

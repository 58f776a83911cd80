/*
 * Shows chat messages in a RecyclerView, using the sender or receiver row layout according to each
 * message's isSender. Assigning data diffs the old list against the new one with ChatDiffCallback
 * and dispatches the changes before storing the new list. Only changed rows are then notified.
 */
package com.torvevel.common.view.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.torvevel.common.R
import com.torvevel.common.framework.firebasechat.Chat
import com.torvevel.common.view.util.toChatFormatString

import java.util.Date

import kotlinx.android.extensions.LayoutContainer

class ChatAdapter: RecyclerView.Adapter<ChatAdapter.ChatViewholder>() {
    var SENDER_TYPE = 0
        private set
    val RECIEVER_TYPE = 1
    var data: List<Chat> = listOf()
        set(newList) {
            DiffUtil.calculateDiff(ChatDiffCallback(field, newList)).apply {
                dispatchUpdatesTo(this@ChatAdapter)
            }
            field = newList
        }

    override fun getItemCount(): Int = data.size

    /**
     * SENDER_TYPE is 0 and RECIEVER_TYPE is 1. onCreateViewHolder treats any type other than
     * RECIEVER_TYPE as a sender row.
     */
    override fun getItemViewType(position: Int): Int = if (data[position].isSender) SENDER_TYPE else RECIEVER_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewholder {
        val view = if (viewType == RECIEVER_TYPE) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_row_reciever_layout, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_row_sender_layout, parent, false)
        }
        return ChatViewholder(view)
    }

    override fun onBindViewHolder(holder: ChatViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class ChatViewholder(override val containerView: View):
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: Chat) {
            itemView.findViewById<TextView>(R.id.message).text = item.message
            // If building or formatting the date throws, the exception is swallowed and the
            // timestamp view keeps whatever text it already had.
            try {
                itemView.findViewById<TextView>(R.id.timestampView).text = Date(item.timestamp).toChatFormatString()
            }
            catch (ex: Exception) { }
        }

    }
}

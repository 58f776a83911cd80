/*
 * The states the chat screen renders: loading, one message, a title, or an error.
 */
package com.torvevel.common.view.chat

import com.torvevel.common.framework.firebasechat.Chat

sealed class UIChat {
    object Loading : UIChat()
    class Result(val result: Chat) : UIChat()
    class Metadata(val title: String) : UIChat()
    class Error(val error: String) : UIChat()
}

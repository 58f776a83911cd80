/*
 * Loads one cart's conversation and relays it to the chat screen as UIChat states. getConversation
 * runs on the IO dispatcher: it checks the session, fetches the cart, stores the cart's literalCid
 * and literalCenter and which side the user is on, clears that room's notifications, starts
 * observing messages, and then posts an empty Result and the title. getSender relies on fields
 * that only a successful load sets, so sending and exiting depend on getConversation having
 * finished. Each room is keyed by the cart number as a string.
 */
package com.torvevel.common.view.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.service.NotificationService
import com.torvevel.common.framework.firebasechat.Chat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatViewModel(
    val accountService: AccountService,
    val cartService: CartService,
    val notificationService: NotificationService,
    val chatService: ChatService
) : ViewModel() {

    var state = MutableLiveData<UIChat>()
    var cartId: Long? = null
    var isCenter: Boolean = false
    lateinit var literalCenter: String
    lateinit var literalCid: String

    fun getConversation(cartNumber: Long, historical: Boolean? = false) {
        this.viewModelScope.launch(Dispatchers.IO) {
            try {
                if (accountService.getSession() == null) {
                    // The coroutine posts the error and stops, so no cart is fetched.
                    return@launch state.postValue(UIChat.Error("Session not found"))
                }
                accountService.setDisabledLogoutForPushNotifications(true)
                state.postValue(UIChat.Loading)
                val cart = cartService.getCart(cartNumber, historical)
                if (cart != null) {
                    literalCid = cart.literalCid
                    literalCenter = cart.literalCenter
                    // isCenter is true unless the session reports a client login, and also true if
                    // the session has vanished by this point.
                    isCenter = accountService.getSession()?.isUserLoggedAsClient() != true
                } else {
                    // Nothing else is loaded after this error.
                    return@launch state.postValue(UIChat.Error("Cart not found"))
                }
                notificationService.removeNotificationsByRoom(cartNumber.toString())
                observerConversation(cartNumber)
                // The message text is empty, so the fragment filters it out; it only clears
                // loading and triggers a scroll.
                state.postValue(UIChat.Result(Chat("", "", false, 0)))
                // The center side sees the cart number as the title, while a client sees
                // literalCenter.
                state.postValue(UIChat.Metadata(if (isCenter) cart?.cartNumber.toString() else literalCenter))
            } catch (e: Exception) {
                state.postValue(UIChat.Error(e.message ?: ""))
            }
        }
    }

    private fun observerConversation(cartNumber: Long) {
        if (accountService.getSession() != null) {
            this.cartId = cartNumber
            chatService.observeMessages(cartNumber.toString()) { message ->
                message?.let {
                    this.cartId = cartNumber
                    // A message counts as the user's own when its user equals this side's sender
                    // id; a null user becomes "".
                    val isMe = (message.user ?: "") == getSender()
                    val result =
                        Chat(message.id ?: "", message.text ?: "", isMe, message.timestamp ?: 0)
                    // This is set directly rather than posted, unlike the coroutine above.
                    state.value = UIChat.Result(result)
                }
            }
        }
    }

    private fun getSender(): String {
        return if (isCenter) {
            literalCenter
        } else {
            literalCid
        }
    }

    fun onExitChat(cartNumber: Long) {
        // literalCid is set only after a cart was found, so this check keeps getSender from
        // reading an uninitialized property.
        if (accountService.getSession() != null && ::literalCid.isInitialized) {
            this.viewModelScope.launch(Dispatchers.IO) {
                chatService.setLastVisit(getSender(), cartNumber.toString())
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This stops observing the last cart id that observerConversation stored.
        if (accountService.getSession() != null) chatService.stopObserveMessages(cartId.toString())
    }

    fun onMessageSend(cartNumber: Long, message: String) {
        // Without a session, the message is dropped silently.
        if (accountService.getSession() != null) chatService.sendMessage(
            cartNumber.toString(),
            getSender(),
            message
        )
    }
}

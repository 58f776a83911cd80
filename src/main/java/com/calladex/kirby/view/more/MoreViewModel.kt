/*
 * Decides whether the "more" screen shows its messages badge. onMoreLoaded reads the stored
 * session on the IO dispatcher and posts a Status to state, which MoreFragment observes. Only
 * Status is ever posted here; Loading is declared but never emitted.
 */
package com.calladex.kirby.view.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.cart.HasNewMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoreViewModel(
    private val accountService: AccountService,
    private val hasNewMessages: HasNewMessages,
) : ViewModel() {

    sealed class UIMore {
        class Status(val hasMessagesOrCarts: Boolean) : UIMore()
        object Loading : UIMore()
    }

    /**
     * Values are set with postValue because onMoreLoaded writes from an IO thread.
     */
    val _state = MutableLiveData<UIMore>()
    val state : LiveData<UIMore>
        get() = _state

    fun tutorialDissmissed() {
    }

    /**
     * Messages are only queried for a session with a non-empty literalCID and password; any other
     * session posts Status(false). An exception is printed and posts nothing, so the badge stays
     * as the fragment last set it.
     */
    fun onMoreLoaded() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val session = accountService.getSession()
                if (session!=null && !session.literalCID.isNullOrEmpty() && !session.password.isNullOrEmpty()) {
                    // The result of execute(null) is used directly as hasMessagesOrCarts.
                    val messages = hasNewMessages.execute(null)
                    _state.postValue(UIMore.Status(messages))
                } else {
                    _state.postValue(UIMore.Status(false))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}

/*
 * Shows the chat for one cart. The cart number and the active flag come from arguments set by
 * newInstance and are read in onCreateView, before onViewCreated binds the list, subscribes to the
 * view model's UIChat state and asks it to load the conversation. Each Result adds one message and
 * scrolls to the end, Metadata sets the title, and Error shows a dialog that leaves the screen. An
 * inactive chat is loaded as history with its input disabled.
 */
package com.torvevel.common.view.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChatFragment : Fragment() {

    private val viewModel: ChatViewModel by lazy {
        getViewModel(ChatViewModel::class)
    }
    private lateinit var chatAdapter: ChatAdapter
    private var active = true
    /**
     * This stays -1 only when the fragment has no arguments at all.
     */
    private var cartNumber: Long = -1

    companion object {
        fun newInstance(
            cartId: Long,
            active: Boolean
        ): ChatFragment {
            val fragment = ChatFragment()
            val args = Bundle()
            args.putLong(ARG_CARTID, cartId)
            args.putBoolean(ARG_ACTIVE, active)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These fields are read here so they are set before onViewCreated uses them.
        arguments?.let {
            cartNumber = it.getLong(ARG_CARTID)
            active = it.getBoolean(ARG_ACTIVE)
        }
        return inflater.inflate(R.layout.chat_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUi()
        // bindUi must run first because Result handling reads chatAdapter.data.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UIChat.Loading -> showLoading(true)
                is UIChat.Error -> {
                    showLoading(false)
                    displayError(state.error)
                }
                is UIChat.Result -> {
                    showLoading(false)
                    // For example, two shown messages plus the empty placeholder that the view
                    // model posts after loading still leave two, but the list is reassigned and
                    // scrolled to its last item anyway.
                    val messages = chatAdapter.data.toMutableList()
                    messages.add(state.result)
                    val visibleMessages = messages.filter { it.message.isNotEmpty() }
                    chatAdapter.data = visibleMessages
                    requireView().findViewById<RecyclerView>(R.id.chatRecyclerView)
                        .scrollToPosition(visibleMessages.size - 1)
                }

                is UIChat.Metadata -> {
                    showLoading(false)
                    setTitle("${getString(R.string.chat)} ${state.title}")
                }
            }
        }
        // A chat that is no longer active is requested as history, with historical = true.
        viewModel.getConversation(cartNumber, !active)
    }

    private fun displayError(error: String) {
        showLoading(false)
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(R.string.chat_session_error))
            .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                dialog.dismiss()
            }
            .setOnDismissListener {
                // The dialog cannot be cancelled, so only its button closes it, and that always
                // leaves the screen.
                activity?.onBackPressed()
            }.show()
    }

    private fun bindUi() {
        chatAdapter = ChatAdapter()
        requireView().findViewById<RecyclerView>(R.id.chatRecyclerView).adapter = chatAdapter
        requireView().findViewById<RecyclerView>(R.id.chatRecyclerView).layoutManager =
            LinearLayoutManager(context)
        // Closed chats get no send listener, so this screen cannot send into them.
        if (!active) {
            requireView().findViewById<MaterialButton>(R.id.sendButton).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.sendButton).isClickable = false
            requireView().findViewById<TextInputLayout>(R.id.inputMessage).isEnabled = false
        } else {
            requireView().findViewById<MaterialButton>(R.id.sendButton).setOnClickListener {
                val message = requireView().findViewById<TextInputLayout>(R.id.inputMessage).editText
                // A missing EditText or empty text sends nothing.
                if (message?.text.isNullOrEmpty()) return@setOnClickListener
                this.viewModel.onMessageSend(cartNumber, message?.text.toString())
                message?.text?.clear()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showUp()
    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, so the last visit is recorded each time the screen goes to the
        // background.
        viewModel.onExitChat(cartNumber)
    }

}

/*
 * Hosts the chat screen. It sets up the toolbar, reads cartId and active from the launch extras,
 * and shows a ChatFragment built from them.
 */
package com.torvevel.common.view.chat

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.torvevel.common.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class ChatActivity: ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_activity)
        initialize(this, findViewById<Toolbar>(R.id.actionToolbar))
        // With no extras, no fragment is added.
        intent.extras?.apply {
            val cartId = ChatActivityArgs.fromBundle(this).cartId
            val active = ChatActivityArgs.fromBundle(this).active
            // Only on first creation. After recreation the fragment manager restores the existing
            // fragment, so replacing it again would discard that restored state.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment, ChatFragment.newInstance(cartId, active))
                    .commitNow()
            }
        }
        // The toolbar's navigation icon acts like the back button.
        findViewById<Toolbar>(R.id.actionToolbar).setNavigationOnClickListener { onBackPressed() }
    }
}

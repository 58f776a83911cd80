/*
 * Shows the splash layout and, when opened from a notification carrying an "action" extra, reads a
 * cart number from that JSON and opens either the cart list or the chat screen for that cart, with
 * MainActivity's parent chain placed beneath it. Without an "action" extra, nothing beyond showing
 * the layout happens here.
 */
package com.calladex.kirby.view.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import com.calladex.kirby.R
import com.calladex.kirby.view.main.MainActivity
import com.torvevel.common.view.cart.list.CartListActivity
import com.torvevel.common.view.chat.ChatActivity
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    val TAG = SplashActivity::class.java.canonicalName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        //Fetching possible info related to the notification if the user will be redirected.
        val action =  this.intent?.extras?.getString("action")
        val chatMessage =  this.intent?.extras?.getString("chat")
        // Only the exact string "true" selects the chat screen; a missing or different value
        // selects the cart list.
        val isChat = chatMessage == "true"
        action?.let { actionExtra ->
            try {
                lateinit var intent: Intent
                if (!isChat) {
                    intent = Intent(this,
                        CartListActivity::class.java)
                } else {
                    intent = Intent(this,
                        ChatActivity::class.java)
                }
                val jsonObject = JSONObject(actionExtra)
                // getString throws if "cartNumber" is absent, and toLong throws on a non-numeric
                // value such as "A12"; either case lands in the catch below, so no activity is
                // started and the splash stays open.
                val cartId = jsonObject.getString("cartNumber").toLong()
                intent.putExtra("cartId", cartId)
                intent.putExtra("active", true)
                // The back stack is built from MainActivity's declared parents, then the target
                // screen, so Back from the opened screen leads into that stack instead of leaving
                // the app.
                TaskStackBuilder.create(this)
                    .addParentStack(MainActivity::class.java)
                    .addNextIntentWithParentStack(
                        intent
                    ).startActivities()
                finish()
            } catch (e: Exception) {
                Log.e(TAG, "Notification not redirected to the activity. Exception message: ${e.message}" )
            }
        }
    }
}

/*
 * Implements the chat service on Firebase: Auth for the session, the Realtime Database for
 * messages, room metadata and user tokens, Cloud Functions for room creation and Instance ID for
 * the device token. Almost every method first starts a sign-in when no user is signed in and then
 * reads or writes "rooms/<cartId>", "rooms_metadata/<room>" or "users/<userId>". One-shot database
 * and token callbacks are turned into suspend results with suspendCoroutine, each resuming exactly
 * once. observeMessages stores its child listener in the observer field, and stopObserveMessages
 * detaches whatever that field currently holds.
 */
package com.torvevel.common.framework.firebasechat

import android.util.Log
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.service.ChatUpdate
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.torvevel.common.view.util.encryptDecrypt
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FirebaseChat() : ChatService {
    val TAG = FirebaseChat::class.java.canonicalName

    /**
     * Only starts the email/password sign-in with credentials passed through encryptDecrypt; it
     * returns before the request finishes, and the outcome is only logged.
     */
    override fun signIn() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(
            "".encryptDecrypt(),
            "".encryptDecrypt()
        ).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "signInWithEmail:success")
            } else {
                Log.w(TAG, "signInWithEmail:failure", task.exception)
            }
        }
    }

    /**
     * Signed in means FirebaseAuth currently holds a user object.
     */
    override fun isSignedId(): Boolean {
        return (null != FirebaseAuth.getInstance().currentUser)
    }

    override suspend fun signout() {
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Push token to firebase server
     */
    override fun registerUser(user: String) {
        if (!isSignedId()) {
            signIn()
        }

        // Only the user id is passed; whenever pushToken ends up with a null token, it fetches one
        // from Instance ID before writing.
        pushToken(user)
    }

    /**
     * Returns as soon as the one-shot read is registered; the last-visit write happens later
     * inside the callback.
     */
    override suspend fun setLastVisit(user: String, room: String) {
        if (!isSignedId()) {
            signIn()
        }

        val database = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = database.getReference("rooms_metadata/${room}")

        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                val roomMetadata = HashMap<String, Any>()
                val fbRoomMetadata = data.getValue(RoomMetadata::class.java)
                // Picks the metadata slot whose stored user equals the caller, checking user1
                // first; with no metadata, or a user matching neither slot, nothing is written.
                when (user) {
                    fbRoomMetadata?.user1 -> {
                        // time.time is the current epoch time in milliseconds, the same unit
                        // hasNonReadMessages compares against lastMessage.
                        roomMetadata["lastVisitUser1"] = Calendar.getInstance().time.time
                    }
                    fbRoomMetadata?.user2 -> {
                        roomMetadata["lastVisitUser2"] = Calendar.getInstance().time.time
                    }
                    else -> return
                }

                // updateChildren touches only the one lastVisit field, so the other user's
                // timestamp and lastMessage stay as they are.
                ref.updateChildren(roomMetadata.toMap())
            }

            override fun onCancelled(error: DatabaseError) {
            }

        })
    }

    override suspend fun hasNonReadMessages(user: String, room: String): Boolean = suspendCoroutine { continuation ->
        if (!isSignedId()) {
            signIn()
        }

        val database = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = database.getReference("rooms_metadata/${room}")

        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                val roomMetadata = data.getValue(RoomMetadata::class.java)
                // A user in neither slot, including when the metadata node is absent, gets
                // Long.MAX_VALUE, which no lastMessage can exceed, so the result is false.
                val lastVisitUser: Long? = when (user) {
                    roomMetadata?.user1 -> {
                        roomMetadata.lastVisitUser1
                    }
                    roomMetadata?.user2 -> {
                        roomMetadata.lastVisitUser2
                    }
                    else -> Long.MAX_VALUE
                }

                // Null values become -1. For example, lastMessage 1000 with lastVisit 900 gives
                // true; a null lastVisit with lastMessage 1000 gives true; a null lastMessage
                // always gives false.
                val contains = (roomMetadata?.lastMessage ?: -1L) > (lastVisitUser ?: -1L)
                Log.d(TAG, "Room ${room} contains news: ${contains}, lastMessage: ${roomMetadata?.lastMessage}, lastVisit: ${lastVisitUser}")
                continuation.resume(contains)
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled read reports no unread messages instead of failing the coroutine.
                continuation.resume(false)
            }
        })
    }

    override suspend fun getToken(): String? = suspendCoroutine { continuation ->
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object: OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        Log.w("App", "getInstanceId failed", task.exception)
                        // Resumes with null on failure so the caller gets no token rather than an
                        // exception; return keeps the continuation from being resumed twice.
                        continuation.resume(null)
                        return
                    }
                    val token = task.result?.token
                    continuation.resume(token)
                }
            })
    }

    override fun pushToken(userId: String, token: String?) {
        // With no token given, the Instance ID token is fetched first; if that fails or yields no
        // token, nothing is written.
        if (token == null) {
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("App", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    val realToken = task.result?.token
                    if (realToken == null) {
                        Log.e(TAG, "Token is missing for user")
                        return@OnCompleteListener
                    }

                    pushtokenInternal(userId, realToken)
                })
        } else {
            pushtokenInternal(userId, token)
        }
    }

    private fun pushtokenInternal(userId: String, token: String) {
        if (!isSignedId()) {
            signIn()
        }

        Log.i(TAG, "Push token $token")
        val database = FirebaseDatabase.getInstance()
        // Writes under "users/<userId>", and updateChildren merges these two fields into whatever
        // else the node holds.
        val ref: DatabaseReference = database.getReference("users/${userId}")
        val user = HashMap<String, Any>()
        // Stored as the millisecond value converted to a string, unlike the numeric timestamps
        // written for messages and visits.
        user["modificationDate"] = Calendar.getInstance().time.time.toString()
        user["token"] = token

        ref.updateChildren(user.toMap())
    }

    override suspend fun createRoomIfNotExists(literalCenterUser: String, literalCid: String, cartNumber: Long) {
        // The cart number's decimal text is the room key checked under "rooms/". The Task from the
        // cloud call is not awaited, so this returns once the call has been started.
        if (!existsChat(cartNumber.toString())) {
            createConversationCloud(literalCenterUser, literalCid, cartNumber)
        }
    }

    /**
     * Calls the createConversation cloud function to create a new conversation
     */
    private fun createConversationCloud(centro: String, literalCid: String, cartNumber: Long): Task<String> {
        val localCenter = centro
        val data = hashMapOf(
            "center" to localCenter,
            "user" to literalCid,
            "cartId" to cartNumber
        )

        // Sends center, user and cartId to the createConversation callable; continueWith maps the
        // response data to a String, and a cast or task failure surfaces in the returned Task.
        return FirebaseFunctions.getInstance()
            .getHttpsCallable("createConversation")
            .call(data)
            .continueWith { task ->
                // This continuation runs on either success or failure, but if the task
                // has failed then result will throw an Exception which will be
                // propagated down.
                task.result?.data as String
            }
    }

    /**
     *  send a new message to the cartId chat room
     */
    override fun sendMessage(cartId: String, userId: String, message: String) {
        if (!isSignedId()) {
            signIn()
        }

        val database = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = database.getReference("rooms/${cartId}")
        // push() creates a child under the room with a generated key that sorts in creation order,
        // so messages list chronologically.
        val newMessage = ref.push()

        val messageStructure = HashMap<String, Any?>()
        messageStructure["text"] = message
        messageStructure["user"] = userId
        // Epoch milliseconds taken on the device at send time.
        messageStructure["timestamp"] = Calendar.getInstance().time.time

        newMessage.updateChildren(messageStructure.toMap())
    }

    /**
     * Holds only the latest listener from observeMessages; a second call replaces it, so the
     * earlier listener can no longer be removed through this field.
     */
    lateinit var observer: ChildEventListener
    /**
     * Only onChildAdded forwards data. The database fires it once for each existing child and then
     * for each new one, so the listener first receives the whole history, then live messages.
     */
    fun createObserver(listener: (ChatUpdate?) -> Unit): ChildEventListener {
        return object: ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildKey: String?) {
                Log.i("FirebaseChat", "onChildAdded $dataSnapshot")
                try {
                    val chatUpdate = dataSnapshot.getValue(ChatUpdate::class.java)
                    // The snapshot key, i.e. the push id, becomes the update's id because it is
                    // not part of the stored fields.
                    chatUpdate?.id = dataSnapshot.key
                    listener(chatUpdate)
                } catch (e: Exception) {
                    Log.e(TAG, e.message ?: "")
                    e.printStackTrace()
                }
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                // No-op
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                // No-op
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
                // No-op
            }

            override fun onCancelled(firebaseError: DatabaseError) {
                // No-op
            }
        }
    }

    override fun observeMessages(cartId: String, listener: (ChatUpdate?) -> Unit) {
        if (!isSignedId()) {
            signIn()
        }

        val database = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = database.getReference("rooms/${cartId}")

        val singlelistener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("FirebaseChat", "observeMessages $dataSnapshot")
                val chatUpdate = dataSnapshot.getValue(ChatUpdate::class.java)
                listener(chatUpdate)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("FirebaseChat", "observeMessages onCancelled")
            }
        }

        observer = createObserver(listener)
        // Attaching a child listener gives per-message callbacks, where a value listener would
        // deliver the whole room each time.
        ref.addChildEventListener(observer)
    }

    override fun stopObserveMessages(cartId: String) {
        if (!isSignedId()) {
            signIn()
        }

        val database = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = database.getReference("rooms/${cartId}")

        // Guards against reading an uninitialized lateinit property, which would throw.
        if (!::observer.isInitialized) {
            Log.e("FirebaseChat", "Try to remove an observer that was not created")
        } else {
            // Removal uses the reference for the cartId passed here, so it should be the same room
            // that was observed.
            ref.removeEventListener(observer)
        }
    }

    suspend fun existsChat(cartId: String): Boolean = suspendCoroutine { continuation ->
        if (!isSignedId()) {
            signIn()
        }

        val database = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = database.getReference("rooms/${cartId}")

        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.e("FirebaseChat", "existsChat onCancelled")
                continuation.resume(false)
            }

            override fun onDataChange(data: DataSnapshot) {
                Log.e("FirebaseChat", "existsChat onDataChange ${data.exists()}")
                // A room counts as existing when its "rooms/<cartId>" node has any data; a
                // cancelled read resumes with false.
                continuation.resume(data.exists())
            }
        })
    }
}

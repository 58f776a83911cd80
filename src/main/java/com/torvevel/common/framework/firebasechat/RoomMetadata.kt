/*
 * Mutable room record for two users, their last visits and the last message time. Every field has
 * a default, and unknown database fields are ignored.
 */
package com.torvevel.common.framework.firebasechat

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class RoomMetadata(
    var user1: String? = null,
    var user2: String? = null,
    var lastVisitUser1: Long? = null,
    var lastVisitUser2: Long? = null,
    var lastMessage: Long? = null
)

/*
 * A plain HashMap subclass from String keys to String values, adding no behaviour.
 */
package com.calladex.shopperassistant.data.repository.remote.request

class CommentsMap : HashMap<String, String>()

/*
 * Bundle keys for chat screen arguments.
 */
package com.torvevel.common.view.chat

const val ARG_CARTID = "cartId"
const val ARG_ACTIVE = "active"
const val ARG_ISCENTER = "isCenter"
const val ARG_LITERALCENTER = "literalCenter"
const val ARG_LITERALCID = "literalCid"

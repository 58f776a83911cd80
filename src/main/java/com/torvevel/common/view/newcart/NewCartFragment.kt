package com.torvevel.common.view.newcart

/**
 * The request codes must stay distinct so returned results can be told apart.
 */
const val REQUEST_CODE_PURCHASE =1006

const val ACTIVITY_NEWORDER_MODIFYPROFILE = 1527

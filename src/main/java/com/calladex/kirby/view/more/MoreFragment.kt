package com.calladex.kirby.view.more

/**
 * Request code that identifies results coming back from the carts request.
 */
const val REQUEST_CODE_CARTS = 3859

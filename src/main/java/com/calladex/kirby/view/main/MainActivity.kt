package com.calladex.kirby.view.main

  /**
   * Request codes must stay distinct so each result reaches the right handler.
   */
  const val REQUEST_CODE_NEWORDER = 9048
  const val REQUEST_POST_NOTIFICATIONS_PERMISSION = 15325

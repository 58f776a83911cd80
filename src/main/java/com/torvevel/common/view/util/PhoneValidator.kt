/*
 * Regex matching any single listed punctuation character, including '+' and '-'.
 */
package com.torvevel.common.view.util

import java.util.regex.Pattern

val specialCharPattern: Pattern =
    Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]")

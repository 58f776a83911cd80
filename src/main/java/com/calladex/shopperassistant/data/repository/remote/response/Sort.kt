/*
 * Declares an empty class that has no fields or behavior.
 */
package com.calladex.shopperassistant.data.repository.remote.response

class Sort

/*
 * Sort declares no members, so it holds no sort details.
 */
package com.calladex.shopperassistant.data.repository.remote.response.documents

class Sort

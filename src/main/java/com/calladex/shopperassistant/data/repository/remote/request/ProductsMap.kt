/*
 * A named String-to-String HashMap that PatchCartRequest uses for its product and real-weight
 * maps.
 */
package com.calladex.shopperassistant.data.repository.remote.request

class ProductsMap: HashMap<String, String>()

/*
 * Holds six brand fields typed Any, so using one as a specific type needs a cast.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class BrandResponse(
    val dateCreation: Any,
    val dateModification: Any,
    val descBrand: Any,
    val literalBrand: Any,
    val serviceUserCreation: Any,
    val serviceUserModification: Any
)

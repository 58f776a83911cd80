/*
 * Converts a remote document Content into a domain Folleto. It copies the text fields, builds an
 * absolute thumbnail URL from the service root, and turns the optional start and end dates into
 * Date objects.
 */
@file:JvmName("FolletoRepositoryKt")

package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.response.documents.Content
import com.calladex.shopperassistant.domain.model.Folleto
import java.util.Date

internal fun Content.toDomainFolleto(): Folleto {
    // The thumbnail is plain concatenation, so an image publicUrl of "/a.png" becomes rootUrl +
    // "/public/document/images/a.png".
    return Folleto(
        id = literalDocument,
        name = title,
        description = description,
        thumbnail = "${ShopperAssistantService.rootUrl}/public/document/images${imageResponse.publicUrl}",
        path = fileResponse.publicUrl,
        dateModification = dateModification,
        startDate = startDate?.let {
            // A date that cannot be constructed becomes null instead of failing the whole mapping,
            // and a null source date stays null.
            try {
                Date(it)
            } catch (e: Exception) {
                null
            }
        },
        endDate = endDate?.let {
            // Handled the same way as startDate.
            try {
                Date(it)
            } catch (e: Exception) {
                null
            }
        },
    )
}

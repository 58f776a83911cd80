/*
 * Keeps shopping lists in step between the remote service and a local cache. Each create, fetch,
 * update or delete goes to the remote source first, and the cache is then written with what the
 * server returned, not with what was sent. A single list is read only from the cache, so it is
 * visible only after a fetch, create or update has stored it. List entries travel as a JSON array
 * string and are converted with Gson in both directions, while session identifiers are read from
 * the account service on each remote call.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.request.CreateShoppingListRequest
import com.calladex.shopperassistant.data.repository.remote.request.UpdateShoppingListRequest
import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.model.utils.ShoppingListEntry
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.service.sources.ShoppingListLocalSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class ShoppingListRepository(
    private val accountRepository: AccountService,
    private val localSource: ShoppingListLocalSource,
    private val remoteSource: ShopperAssistantService
): ShoppingListService {

    /**
     * Needs a session with a non-null literalCID, or the !! throws before any request is sent; a
     * new list always starts with an empty JSON array as its content.
     */
    override suspend fun createShoppingList(title: String, color: String): ShoppingList {
        val session = accountRepository.getSession()
        val request = CreateShoppingListRequest(
            literalCID = session?.literalCID!!,
            literalCompany = session?.literalCompany,
            title = title,
            content = "[]",
            color = color
        )

        // The server's copy is cached and returned, so fields the request lacks, such as
        // literalNotebook and dateCreation, come from the response.
        val result = remoteSource.createShoppingList(request).toShoppingListModel()
        localSource.setShoppingList(result)
        return result
    }

    /**
     * Both literalCID and literalCompany must be non-null here, otherwise the !! throws before the
     * request.
     */
    override suspend fun getShoppingLists(): List<ShoppingList>? {
        val session = accountRepository.getSession()
        val shoppingLists = remoteSource.getShoppingLists(
            literalCID = session?.literalCID!!,
            literalCompany = session?.literalCompany!!
        )?.content?.mapNotNull { it.toShoppingListModel() }

        // The cache gets the same value that is returned, or an empty list when the response or
        // its content is null.
        localSource.setAllShoppingLists(shoppingLists ?: emptyList())
        return shoppingLists
    }

    /**
     * Reads only the cache, with no session lookup or network call, which is why this method is
     * not suspending.
     */
    override fun getShoppingList(literalNotebook: String): ShoppingList? {
        return localSource.getShoppingList(literalNotebook)
    }

    /**
     * The request carries no literalCID; the list is addressed by literalNotebook, and null
     * entries are sent as an empty JSON array.
     */
    override suspend fun updateShoppingList(shoppingList: ShoppingList): ShoppingList {
        val session = accountRepository.getSession()
        val request = UpdateShoppingListRequest(
            literalCompany = session?.literalCompany,
            title = shoppingList.title,
            color = shoppingList.color,
            content = fromShoppingListEntries(shoppingList.entries)
        )

        val result = remoteSource.updateShoppingList(
            literalNotebook = shoppingList.literalNotebook,
            body = request
        ).toShoppingListModel()

        localSource.setShoppingList(result)
        return result
    }

    override suspend fun deleteShoppingList(literalNotebook: String): Boolean {
        val result = remoteSource.deleteShoppingList(literalNotebook)
        // The cached list is removed only when the server answers true; on false or null the cache
        // is left unchanged.
        if(result.response == true) {
            localSource.deleteShoppingList(literalNotebook)
        }

        return result.response
    }

    /**
     * dateCreation is read as a number of milliseconds since the epoch, and a null dateCreation
     * throws; content is decoded into entries.
     */
    private fun com.calladex.shopperassistant.data.repository.remote.response.shoppingLists.ShoppingList.toShoppingListModel(): ShoppingList {
        return ShoppingList(
            literalNotebook = literalNotebook,
            literalCid = literalCID,
            literalCompany = literalCompany,
            title = title,
            dateCreation = Date(dateCreation!!.toLong()),
            color = color,
            entries = toShoppingListEntries(content)
        )
    }

    /**
     * Null becomes "[]", the same content createShoppingList sends, so the server always receives
     * a JSON array.
     */
    private fun fromShoppingListEntries(entries: List<ShoppingListEntry>?): String {
        if(entries == null) return "[]"

        val listType = object : TypeToken<List<ShoppingListEntry>>() {}.type

        var json = Gson().toJson(entries, listType)

        return json
    }

    /**
     * A null content gives an empty list rather than null; otherwise the string must be a JSON
     * array of entries for Gson to parse.
     */
    private fun toShoppingListEntries(entries: String?): List<ShoppingListEntry> {
        if(entries == null)
            return emptyList()

        val listType = object : TypeToken<List<ShoppingListEntry>>() {}.type

        return Gson().fromJson<List<ShoppingListEntry>>(entries, listType)
    }
}

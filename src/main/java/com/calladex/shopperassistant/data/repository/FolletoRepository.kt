/*
 * Lists brochures for a center and cid, serving them from a local cache before the remote document
 * list. It also returns a brochure file from device storage, downloading it when it is absent or
 * older than the modification date in that cached list. Downloads are streamed from the public
 * service into the File that FileStorage provides for the document path. Staleness is only
 * detected when getFolletos has already cached a list for the same center and cid.
 */
package com.calladex.shopperassistant.data.repository

import android.content.ContentValues.TAG
import android.util.Log

import com.calladex.shopperassistant.data.repository.remote.PublicShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.model.Folleto
import com.calladex.shopperassistant.domain.service.FileStorage
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.sources.FolletoLocalSource

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

class FolletoRepository(
    private val shopperService: ShopperAssistantService,
    private val publicShopperService: PublicShopperAssistantService,
    private val folletoLocalSource: FolletoLocalSource,
    private val fileStorage: FileStorage
) : FolletoService {

    override suspend fun getFolletos(literalCenter: String?, literalCid: String?): List<Folleto> {
        // TODO: es más seguro crear un folleto intermedio desde la llamada
        //  a la API y meter los datos en la base de datos, o al revez?

        val cachedValue = folletoLocalSource.getFolletosByLiteralCenter(literalCenter + literalCid)
        // The key is plain string concatenation, so a null argument adds the text "null": center
        // "C1" with cid null gives "C1null". An empty cached list is treated as a miss.
        if (!cachedValue.isNullOrEmpty())
            return cachedValue
        else {
            // The remote call takes cid first and center second, the reverse of this method's
            // parameters.
            val documentList = shopperService.getDocuments(literalCid, literalCenter)
            // transformamos a folletos domain
            return documentList.content.mapNotNull {
                it.toDomainFolleto()
            }.also {
                // Even an empty result is stored, but the isNullOrEmpty check means it will not be
                // served from cache.
                folletoLocalSource.setFolletosByLiteralCenter(literalCenter + literalCid, it)
            }
        }

    }

    /**
     * replaceFirst removes the first "/" wherever it is, so "/folletos/a.pdf" becomes
     * "folletos/a.pdf". That form is matched against Folleto.path and sent to the public service,
     * while the original doc locates the local file.
     */
    override suspend fun getFolleto(literalCenter: String, literalCid: String?, doc: String): File? {
        // Indicamos que no queremos la primera "/"
        val docWithoutSlash = doc.replaceFirst("/", "")

        val folletos = folletoLocalSource.getFolletosByLiteralCenter(literalCenter + literalCid)
        // 1 comprobar en el almacenamiento si existe
        if (fileStorage.getExistsFile(getPartialPath(doc), getFileName(doc))) {
            // The !! relies on getExistsFile having just reported the file as present.
            val file = fileStorage.getFile(getPartialPath(doc), getFileName(doc))!!

            // comprobar en la base de datos si hay nuevo
            val modificationDateRemote = folletos?.find {
                it.path == docWithoutSlash
            }?.dateModification ?: Long.MIN_VALUE

            Log.i("FILE", "Checking if files have new versions, local file: ${file.lastModified()}, remote file ${modificationDateRemote}")
            // When no cached brochure matches, the remote date is Long.MIN_VALUE, so the local
            // file is never replaced. Both values are compared as raw Long numbers, so
            // dateModification must use the same epoch-millisecond scale as lastModified().
            if (file.lastModified() < modificationDateRemote) {
                // 3 se elimina el archivo local y e descarga el nuevo
                file.delete()

                // The old file is deleted before the download. If the download then fails,
                // writeResponseBodyToDisk returns null and no local copy remains.
                val apiResponse = publicShopperService.getFolleto(docWithoutSlash)
                return writeResponseBodyToDisk(apiResponse.body(), doc)
            }
            else {
                // devolvemos archivo locla
                return fileStorage.getFile(getPartialPath(doc), getFileName(doc))
            }
        }
        else {
            // 2 si no existe en almacenamiento lo descargamos
            val apiResponse =  publicShopperService.getFolleto(docWithoutSlash)
            return writeResponseBodyToDisk(apiResponse.body(), doc)
        }
    }

    override suspend fun reset() {
        folletoLocalSource.reset()
    }

    /**
     * Escribe el archivo recibido y devuelve su [File].
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, doc: String): File? {
        // A null body, such as on an unsuccessful response, yields null without touching storage.
        if (body == null) return null

        return try {
            // FileStorage decides the target File. If it gives none, nothing is written.
            val futureStudioIconFile: File =
                fileStorage.getFile(getPartialPath(doc), getFileName(doc)) ?: return null
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // The body is copied in chunks of up to 8096 bytes, so the whole document is never
                // held in memory.
                val fileReader = ByteArray(8096)
                // Used only for logging. The body may report -1 when its length is unknown.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(futureStudioIconFile)
                while (true) {
                    val read: Int = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d(
                        TAG,
                        "file download: $fileSizeDownloaded of $fileSize"
                    )
                }
                outputStream.flush()
                futureStudioIconFile
            } catch (e: IOException) {
                e.printStackTrace()
                // A partial file is removed so that a later existence check does not treat a
                // truncated download as valid.
                futureStudioIconFile.delete()
                null
            } finally {
                // Both streams are closed on every path, including after a failed write.
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            // Catches IOExceptions raised outside the inner try, for example by close() in the
            // finally block.
            e.printStackTrace()
            null
        }
    }

    /**
     * With no "/" in doc, both this and getPartialPath return the whole string. "/folletos/a.pdf"
     * splits into "/folletos" and "a.pdf".
     */
    private fun getFileName(doc: String): String {
        return doc.substringAfterLast('/')
    }

    private fun getPartialPath(doc: String): String {
        return doc.substringBeforeLast('/')
    }


}

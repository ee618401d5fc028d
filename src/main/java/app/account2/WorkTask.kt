/*
 * Runs one of two background jobs, picked by taskType, with its inputs passed untyped as arg0 to
 * arg3. Kind 0 packs every non-zip file of a folder into a password-protected zip stored in that
 * same folder, then hands the archive's Uri to an ExportViewModel and clears its busy flag. Kind 3
 * shows an optional view and loads a URL into a WebView, but only while the activity is not
 * finishing.
 */
package app.account2

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import fileutil.FileUris
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod

class WorkTask(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                // Kind 0 expects arg0 to be an ExportViewModel, arg1 a Context, arg2 the folder
                // and arg3 the archive name.
                val context = arg1 as Context
                val folder = arg2 as File
                val fileName = arg3 as String
                val password = "<ZIP_PASSWORD>"
                var zipUri: Uri? = null
                // If the folder is not a directory, no archive is made and exportUri ends up null.
                if (folder.isDirectory) {
                    var openedZipStream: ZipOutputStream? = null
                    try {
                        val id = File(folder, fileName)

                        // 如果文件不存在, 则创建新的.
                        if (!id.exists()) {
                            id.createNewFile()
                        }
                        // The Uri is taken before writing, so any failure has to clear it again in
                        // the catch below.
                        zipUri = FileUris.getUri(context, id)
                        // Opening the stream truncates an archive left over from an earlier
                        // export.
                        val fileOutputStream = FileOutputStream(id)

                        val password2 = password.toCharArray()
                        val zipOutputStream = ZipOutputStream(fileOutputStream, password2)
                        openedZipStream = zipOutputStream
                        val files = folder.listFiles()
                        if (folder.exists() && files != null) {
                            // One parameter object is shared by all entries; only fileNameInZip
                            // changes from file to file.
                            val compressParam = ZipParameters()
                            compressParam.isEncryptFiles = false
                            compressParam.encryptionMethod = EncryptionMethod.NONE
                            compressParam.lastModifiedFileTime = System.currentTimeMillis()
                            // An entry size of -1 means the size is not known ahead of time, so
                            // sizes are written in an extended header after the data.
                            compressParam.entrySize = -1L
                            compressParam.isWriteExtendedLocalFileHeader = true
                            // Encrypt every entry.
                            compressParam.isEncryptFiles = true
                            compressParam.encryptionMethod = EncryptionMethod.AES
                            for (dailyFile in files) {
                                // The archive itself ends in .zip, so it is never packed into
                                // itself.
                                if (!dailyFile.name.endsWith(".zip")) {
                                    compressParam.fileNameInZip = dailyFile.name
                                    zipOutputStream.putNextEntry(compressParam)
                                    dailyFile.inputStream().use { f ->
                                        val ins = ByteArray(4096)
                                        while (true) {
                                            // A 10,000-byte file is read as 4096, 4096 and 1808
                                            // bytes; the next read returns -1 and ends the loop.
                                            val length = f.read(ins)
                                            if (length == -1) break
                                            zipOutputStream.write(ins, 0, length)
                                        }
                                    }
                                    zipOutputStream.closeEntry()
                                } else if (dailyFile.name != fileName) {
                                    // Older zip files in the folder are deleted, while the archive
                                    // currently being written is kept.
                                    dailyFile.delete()
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // On failure zipUri is cleared, so a partly written archive is not
                        // published.
                        zipUri = null
                        Log.e("LogUtil", "zipFilesInDirWithPassword:" + e.message, e)
                    } finally {
                        try {
                            // Closing the stream writes the zip's closing records, so the archive
                            // is complete only after this step succeeds.
                            openedZipStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                val i = arg0 as ExportViewModel
                // exportUri is set before the flag is posted, so an observer that sees isExporting
                // turn false can read the Uri.
                i.exportUri = zipUri
                // postValue is used because this runs on a worker thread, not the main thread.
                i.isExporting.postValue(false)
            }

            3 -> {
                // Kind 3 expects the activity in arg0, an optional view in arg1, the WebView in
                // arg2 and the URL in arg3.
                val activity = arg0 as Activity
                val errImage = arg1 as View?
                if (!activity.isFinishing) {
                    if (errImage != null)
                        errImage.visibility = View.VISIBLE
                    val webView = arg2 as WebView?
                    webView!!.loadUrl(arg3 as String?)
                    webView.visibility = View.VISIBLE
                }
            }
        }
    }
}

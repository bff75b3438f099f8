package files

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Content URIs for files shared under a file-provider authority; the work is handed on to the
 * library's FileProvider.
 */
class FileUriProvider private constructor(private val context: Context, private val authority: String) {

    fun uriFor(file: File): Uri = FileProvider.getUriForFile(context, authority, file)

    fun uriForFile(file: File): Uri = uriFor(file)

    companion object {
        @JvmStatic
        fun forAuthority(context: Context, authority: String): FileUriProvider = FileUriProvider(context, authority)
    }
}

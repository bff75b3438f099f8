package dalmefen

import app.library.LibraryItem
import app.pdf.PdfBitmapConverter

internal suspend fun loadReplicaFile(
    pdfBitmapConverter: PdfBitmapConverter,
    libraryItem: LibraryItem,
    password: String
) {
    // The item's pdfDir is handed to the converter together with the password.
    val file = libraryItem.pdfDir
    // The converter does its work on the IO dispatcher
    pdfBitmapConverter.convert(file, password)
}

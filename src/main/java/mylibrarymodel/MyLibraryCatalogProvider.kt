package mylibrarymodel

import app.di5.AppContainer
import app.library.MyLibraryCatalog
import javax.inject.Provider

/** Gives the library screen the app's library catalog (the one AppContainer holds). */
class MyLibraryCatalogProvider : Provider<MyLibraryCatalog> {
    override fun get(): MyLibraryCatalog = AppContainer.getInstance().getMyLibrary()
}

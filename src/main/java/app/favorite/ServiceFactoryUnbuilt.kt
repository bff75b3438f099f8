package app.favorite

import app.api2.PostApi
import app.database.ArticleStore
import services.ServiceLocator

// Branches of ServiceFactory's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, else

            1 -> {
                val api = (locator.get() as ServiceLocator).getService(PostApi::class.java) as PostApi
                dagger.internal.Preconditions.checkNotNullFromProvides(api)
                api
            }
            else -> DatabaseHelper(locator.get() as ArticleStore)

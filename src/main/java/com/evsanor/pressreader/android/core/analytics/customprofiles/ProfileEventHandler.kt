package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.article.Issue
import app.books2.BookAccessInfo
import bookdata.BookEntity
import bookrepository.RepositoryFunction
import callbacks.ConsumerAdapter
import app.callbacks4.TaskCallback
import app.ui.compose.CatalogLambda
import catalogtasks.RepositoryCallback
import combiners.ListCombiner
import app.library.TaskCallable
import mappers.ResultMapper
import zipping.ZipFunction
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * The kind picks the branch, and p1 and target must match the types that branch casts to.
 * Kinds that nothing constructs are in ProfileEventHandlerUnbuilt.kt.
 */
class ProfileEventHandler(val kind: Int, val target: Any) : Function1<Any?, Any?> {
	override fun invoke(p1: Any?): Any = when (kind) {
		0 ->  {
			val profileTracker = p1 as CustomProfileTracker
			val issue = target as Issue
			profileTracker.trackEvent("issue.download", issue, null)
		}
		9 -> {
			p1 as Unit
			val viewModel = target as BookAccessInfo
			val repository = viewModel.repository
			val localBooks = io.reactivex.internal.operators.single.SingleFromCallable(TaskCallable(2, repository))
			val remoteBooks: io.reactivex.Single<List<BookEntity>> = repository.dao.getBooks()
			val combiner = ListCombiner(1)
			val zipped = io.reactivex.Single.zip(localBooks, remoteBooks, ZipFunction(24, combiner))
			val saved = io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(zipped, TaskCallback(27, RepositoryCallback(8, repository)))
			val mapped = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(saved, RepositoryFunction(0, ResultMapper(11)))
			io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(mapped, ConsumerAdapter(24, CatalogLambda(7, viewModel)))
		}
		else -> throw IllegalArgumentException("kind $kind")
	}
}

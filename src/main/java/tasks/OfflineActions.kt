package tasks

/*
 * The offline action kinds by their type codes (OfflineActionDbAdapter.actionFromCursor):
 * 1 issue, 2 article, 3 bookmark, 5 add to collection, 6 favorite, 7 unfavorite.
 */
typealias IssueAction = app.tasks.TaskType1
typealias ArticleAction = app.tasks.TaskType2
typealias BookmarkAction = app.tasks.TaskType3
typealias AddToCollectionAction = app.tasks.TaskType5
typealias FavoriteAction = app.tasks.TaskType6
typealias UnfavoriteAction = app.tasks.TaskType7

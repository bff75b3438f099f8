package app.callbacks4

import android.database.DatabaseUtils
import app.ui2.SubscriptionInfo
import catalog3.CatalogLoader
import app.di5.AppContainer
import app.library.RecentOrder

// Branches of TaskCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 16 (recent orders saved for a catalog loader's service; nothing in this part fetches recent orders) and 18 (subscription product lookup); the others stay
            16 -> {
                val list = param as List<RecentOrder>
                val openEdition = (target as CatalogLoader).service.serviceId
                val cacheHelper = AppContainer.getInstance().dbHelper.getDatabase()
                try {
                    cacheHelper.beginTransaction()
                    try {
                        cacheHelper.delete(
                            "my_library_recent_orders",
                            "service_id=?",
                            arrayOf(openEdition.toString()),
                        )
                    } catch (e: Exception) {
                        // A failed delete is only logged; the inserts still run in the same
                        // transaction.
                        Logger.error(e)
                    }
                    val insertHelper =
                        DatabaseUtils.InsertHelper(
                            cacheHelper,
                            "my_library_recent_orders",
                        )
                    try {
                        val serviceIdIndex = insertHelper.getColumnIndex("service_id")
                        val cidIndex = insertHelper.getColumnIndex("CID")
                        val issueDateIndex = insertHelper.getColumnIndex("issue_date")
                        val widthIndex = insertHelper.getColumnIndex("width")
                        val heightIndex = insertHelper.getColumnIndex("height")
                        for (order in list) {
                            insertHelper.prepareForInsert()
                            insertHelper.bind(serviceIdIndex, openEdition)
                            insertHelper.bind(cidIndex, order.cid)
                            insertHelper.bind(issueDateIndex, order.issueDate.time)
                            insertHelper.bind(widthIndex, order.width.toInt())
                            insertHelper.bind(heightIndex, order.height.toInt())
                            insertHelper.execute()
                        }
                    } finally {
                        // Closed in finally, so the helper is released even when an insert throws.
                        insertHelper.close()
                    }
                    cacheHelper.setTransactionSuccessful()
                } catch (e: Exception) {
                    Logger.error(e)
                } finally {
                    cacheHelper.endTransaction()
                }
                // TRUE is returned even when the transaction was rolled back.
                java.lang.Boolean.TRUE
            }
            18 -> {
                (param as SubscriptionInfo).getProduct(target as String)
            }

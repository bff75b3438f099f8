/*
 * Reads and writes publications and their category links. Writes run as suspending transactional
 * jobs built from SwitchingInvoker or CategoryLambda. Reads return Flows built by FlowUtil that
 * re-query when any listed table changes. Placeholder counts are sized from the caller's lists
 * before the Flow is created.
 */
package app.catalog.dao;

import androidx.room.coroutines.FlowUtil;

import androidx.room.util.StringUtil;

import app.auth2.CaseDispatchFunction;

import handler.QueryLambda;

import app.subscription.DataTaskFunction;

import app.ui.callbacks.SwitchingInvoker;

import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import entity.Publication2;

import java.util.ArrayList;
import java.util.List;

public final class PublicationDao implements ReadingListSource {
    public final CatalogDatabase_Impl __db;
    public final PublicationInsertAdapter __insertAdapterOfPublication = new PublicationInsertAdapter();
    public final PublicationCategoryCrossRefInsertAdapter __insertAdapterOfPublicationCategoryRef = new PublicationCategoryCrossRefInsertAdapter();

    public PublicationDao(CatalogDatabase_Impl database) {
        this.__db = database;
    }

    @Override
    public final Object insertAll(Publication2[] publications, Continuation continuation) {
        // The write job is a SwitchingInvoker holding this DAO and the array; the flags request a
        // writable connection inside a transaction.
        return DBUtil.performSuspending(__db, false, true, new SwitchingInvoker(5, this, publications), continuation);
    }

    @Override
    public final Object saveItems(ArrayList arrayList, Continuation continuation) {
        return DBUtil.performSuspending(__db, false, true, new SwitchingInvoker(1, this, arrayList), continuation);
    }

    @Override
    public final Flow observeItemsAt(List categoryIds, int limit) {
        // Builds a query for rows joined to any listed category, grouped per publication, and kept
        // only when the number of distinct matching categories equals the last placeholder, which
        // PublicationQuery binds from limit. With ids [3, 7] and limit 2, only publications linked
        // to both 3 and 7 come back, highest rank first.
        StringBuilder builder = new StringBuilder("\n         SELECT * FROM publications \n        INNER JOIN publication_category_cross_ref ON publications.id = publication_category_cross_ref.publicationId\n        WHERE publication_category_cross_ref.categoryId IN (");
        int cCount = categoryIds.size();
        // Adds one placeholder per id, so a list of three ids yields IN (?,?,?) and the limit
        // value goes at index 4.
        StringUtil.appendPlaceholders(builder, cCount);
        builder.append(")");
        builder.append("\n");
        builder.append("        GROUP BY publications.id");
        builder.append("\n").append("        HAVING COUNT(DISTINCT publication_category_cross_ref.categoryId) = ").append("?").append("\n");
        String sql = builder.append("        ORDER BY rank DESC").append("\n").append("    ").toString();
        return FlowUtil.createFlow(this.__db, true, new String[]{"publications", "publication_category_cross_ref"}, new PublicationQuery(sql, categoryIds, cCount, limit));
    }

    @Override
    public final Flow observeAllItems() {
        return FlowUtil.createFlow(this.__db, true, new String[]{"publications"}, new QueryLambda(2));
    }

    @Override
    public final Object mergeItems(ArrayList publications, List categoryIds, Continuation continuation) {
        // Both lists go to CategoryLambda inside one transaction, so its writes commit together.
        return DBUtil.performInTransactionSuspending(__db, new CategoryLambda(this, publications, categoryIds, 0), continuation);
    }

    @Override
    public final Flow observeItems(List cids) {
        StringBuilder builder = new StringBuilder("SELECT * FROM publications WHERE cid in (");
        // A null list still gets one placeholder, keeping the SQL well formed as in (?).
        StringUtil.appendPlaceholders(builder, cids == null ? 1 : cids.size());
        String sql = builder.append(") ").toString();
        return FlowUtil.createFlow(this.__db, true, new String[]{"publications"}, new DataTaskFunction(1, sql, cids));
    }
}

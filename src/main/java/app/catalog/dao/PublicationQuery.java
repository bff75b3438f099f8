/*
 * Runs one category-filtered publications query and turns the rows into Publication2 objects.
 * invoke binds each category id in list order, binds limit right after them at index categoryCount
 * + 1, and hands the stepped statement to readAll. readAll looks up every column by name once,
 * then builds one object per row, including optional masthead, latest issue and publisher parts.
 * The statement is closed after reading whether or not anything throws.
 */
package app.catalog.dao;

import java.util.List;

import androidx.room.util.SQLiteStatementUtil;

import entity.LatestIssue;

import entity.Publication2;

import entity.Publisher;

import kotlin.jvm.functions.Function1;

import masthead.local.MastheadLocalDto;

import androidx.sqlite.SQLiteStatement;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Runs the category-filtered publication query on the SQLiteConnection passed to invoke and maps
 * each row into a Publication2. The SQL must hold categoryCount placeholders for the category ids,
 * then one more for the value bound from limit.
 */
public final class PublicationQuery implements Function1 {
    /**
     * Bound one per placeholder in list order; every element must be a Long or null.
     */
    public final List categoryIds;
    /**
     * Must equal categoryIds.size(), or the value from limit lands on the wrong placeholder; for
     * example, two ids put it at index 3.
     */
    public final int categoryCount;
    /**
     * Bound after the ids; in the PublicationDao query it is the exact number of distinct
     * categories a publication must match.
     */
    public final int limit;
    /**
     * Built by the caller with placeholders already expanded for categoryCount ids.
     */
    public final String sql;

    public PublicationQuery(String sql, List categoryIds, int categoryCount, int limit) {
        this.sql = sql;
        this.categoryIds = categoryIds;
        this.categoryCount = categoryCount;
        this.limit = limit;
    }

    // Responsible for executing the custom SQL query, binding the category parameters, and mapping every row returned by the database into a list of Publication objects.
    @Override
    public final Object invoke(Object _connection) {

        // Prepared before the try, so if preparing throws there is no statement to close.
        SQLiteStatement statement = ((SQLiteConnection) _connection).prepare(sql);
        // SQLite placeholders are numbered from 1.
        int index = 1;

        try {
            // Binds the category IDs
            ListIterator iterator = categoryIds.listIterator(0);
            while (iterator.hasNext()) {
                // The cast throws ClassCastException if the list holds anything other than Long or
                // null.
                Long val = (Long) iterator.next();
                // A null id binds NULL, and an IN test never matches NULL, so that slot matches no
                // row.
                if (val == null) statement.bindNull(index);
                else statement.bindLong(index, val);
                index++;
            }

            // Binds the parameter that follows the category IDs
            statement.bindLong(categoryCount + 1, limit);

            // readAll steps through every row before returning, so the statement is fully consumed
            // before the finally closes it.
            return readAll(statement);

        } finally {
            // Closing in finally releases the statement even when binding, stepping or mapping
            // throws.
            statement.close();
        }
    }

    /**
     * Maps every row of an executed publications query into a Publication2.
     */
    public static ArrayList<Publication2> readAll(SQLiteStatement statement) {
        // Indexes of the cursor
        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        // Each lookup throws if the column is missing from the result, so the query must select
        // every publications column. Extra columns, such as those from the cross-reference join,
        // are ignored.
        int columnCid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cid");
        int columnType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
        int columnName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
        int columnDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "displayName");
        int columnIssn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "issn");
        int columnAltNames = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "alternateNames");
        int columnSlug = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "slug");
        int columnLang = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "language");
        int columnIsSpl = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isSupplement");
        int columnIsFree = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isFree");
        int columnIsSmart = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isSmart");
        int columnIsVirt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isVirtual");
        int columnCats = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "categories");
        int columnCnts = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "countries");
        int columnRank = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rank");
        int columnDispLa = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "displayNameLang");
        int columnCntySlg = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "countrySlug");
        int columnShrtDsc = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "shortDescription");
        int columnShrtDscLa = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "shortDescriptionLang");
        int columnFullDsc = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fullDescription");
        int columnFullDscLa = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fullDescriptionLang");
        int columnPrn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "prn");
        int columnMaxBack = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "maxBackIssues");
        int columnMedia = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "media");
        int columnThumb = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnailUrl");
        // Embedded objects use their prefix joined directly to the field name, matching the names
        // the insert adapter writes.
        int columnColorImg = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mastheadcolorImage");
        int columnWhiteImg = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mastheadwhiteImage");
        int columnLtIssu = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssueid");
        int columnLtCid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssuecid");
        int columnLtKey = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssuekey");
        int columnLtDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssueissueDate");
        int columnLtVer = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssueversion");
        int columnHeight = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssuepageHeight");
        int columnWidth = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIssuepageWidth");
        int columnPubId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "publisherid");
        int columnPubName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "publishername");

        ArrayList<Publication2> result = new ArrayList<Publication2>();

        // step() returns false after the last row, so no rows yields an empty list, never null.
        while (statement.step()) {
            // id is read without a null check, as it maps to a primitive long.
            long valId = statement.getLong(columnId);
            String valCid = statement.isNull(columnCid) ? null : statement.getText(columnCid);
            String statementType = statement.isNull(columnType) ? null : statement.getText(columnType);
            String valName = statement.isNull(columnName) ? null : statement.getText(columnName);
            String valDisplay = statement.isNull(columnDisplayName) ? null : statement.getText(columnDisplayName);
            String valIssn = statement.isNull(columnIssn) ? null : statement.getText(columnIssn);
            String valAlt = statement.isNull(columnAltNames) ? null : statement.getText(columnAltNames);
            String valSlug = statement.isNull(columnSlug) ? null : statement.getText(columnSlug);
            String valLang = statement.isNull(columnLang) ? null : statement.getText(columnLang);
            // Flags are read as integers; any nonzero value becomes true.
            boolean valIsSupp = ((int) statement.getLong(columnIsSpl)) != 0;
            boolean valIsFree = ((int) statement.getLong(columnIsFree)) != 0;
            boolean valIsSmart = ((int) statement.getLong(columnIsSmart)) != 0;
            boolean isVirtual = ((int) statement.getLong(columnIsVirt)) != 0;
            String categories = statement.isNull(columnCats) ? null : statement.getText(columnCats);
            String countries = statement.isNull(columnCnts) ? null : statement.getText(columnCnts);
            // rank stays boxed so NULL survives as null rather than 0.
            Long rank = statement.isNull(columnRank) ? null : statement.getLong(columnRank);
            String displayLang = statement.isNull(columnDispLa) ? null : statement.getText(columnDispLa);
            String countrySlug = statement.isNull(columnCntySlg) ? null : statement.getText(columnCntySlg);
            String shortDesc = statement.isNull(columnShrtDsc) ? null : statement.getText(columnShrtDsc);
            String shortDescLang = statement.isNull(columnShrtDscLa) ? null : statement.getText(columnShrtDscLa);
            String fullDesc = statement.isNull(columnFullDsc) ? null : statement.getText(columnFullDsc);
            String fullDescLang = statement.isNull(columnFullDscLa) ? null : statement.getText(columnFullDscLa);
            String prn = statement.isNull(columnPrn) ? null : statement.getText(columnPrn);
            // The stored value is narrowed back to int; values written from an Integer fit, so
            // nothing is lost for them.
            Integer maxBk = statement.isNull(columnMaxBack) ? null : (int) statement.getLong(columnMaxBack);
            String media = statement.isNull(columnMedia) ? null : statement.getText(columnMedia);
            String thumb = statement.isNull(columnThumb) ? null : statement.getText(columnThumb);
            // A masthead is built when at least one of its two image columns is set. With both
            // NULL it is null, so a stored masthead holding two null images reads back as no
            // masthead.
            MastheadLocalDto masthead = statement.isNull(columnColorImg) && statement.isNull(columnWhiteImg) ? null : new MastheadLocalDto(statement.isNull(columnColorImg) ? null : statement.getText(columnColorImg), statement.isNull(columnWhiteImg) ? null : statement.getText(columnWhiteImg));

            LatestIssue latestIssue;
            // The latest issue is null only when all seven of its columns are NULL; one non-null
            // column is enough to build it.
            if (statement.isNull(columnLtIssu) && statement.isNull(columnLtCid) && statement.isNull(columnLtKey) && statement.isNull(columnLtDate) && statement.isNull(columnLtVer) && statement.isNull(columnHeight) && statement.isNull(columnWidth)) {
                latestIssue = null;
            } else {
                // id is read without a null check; the insert adapter always binds it when an
                // issue exists, so a row with an issue keeps a real id here.
                long id = statement.getLong(columnLtIssu);
                String cid = statement.isNull(columnLtCid) ? null : statement.getText(columnLtCid);
                String key = statement.isNull(columnLtKey) ? null : statement.getText(columnLtKey);
                Long issueDate = statement.isNull(columnLtDate) ? null : statement.getLong(columnLtDate);
                Integer version = statement.isNull(columnLtVer) ? null : (int)statement.getLong(columnLtVer);
                Integer pageHeight = statement.isNull(columnHeight) ? null : (int)statement.getLong(columnHeight);
                Integer pageWidth = statement.isNull(columnWidth) ? null : (int)statement.getLong(columnWidth);

                latestIssue = new LatestIssue(id, cid, key, issueDate, version, pageHeight, pageWidth);
            }

            // The same rule applies to the publisher: null only when both columns are NULL. Its id
            // is read unchecked, which holds for rows the insert adapter wrote with a publisher.
            Publisher publisher = statement.isNull(columnPubId) && statement.isNull(columnPubName) ? null : new Publisher(statement.getLong(columnPubId), statement.isNull(columnPubName) ? null : statement.getText(columnPubName));

            // The constructor order differs from the column order: masthead follows the four
            // flags, latestIssue follows rank, and publisher follows prn, so check each position
            // against the constructor when adding fields.
            result.add(
                    new Publication2(
                            valId, valCid, statementType, valName, valDisplay, valIssn, valAlt, valSlug, valLang,
                            valIsSupp, valIsFree, valIsSmart, isVirtual, masthead, categories, countries, rank,
                            latestIssue, displayLang, countrySlug, shortDesc, shortDescLang, fullDesc, fullDescLang,
                            prn, publisher, maxBk, media, thumb
                    )
            );
        }
        return result;
    }
}

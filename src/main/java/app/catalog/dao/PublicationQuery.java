package app.catalog.dao;

import collection.ListBuilder;

import app.dispatch.CursorUtils;

import entity.LatestIssue;

import entity.Publication2;

import entity.Publisher;

import kotlin.jvm.functions.Function1;

import masthead.local.MastheadLocalDto;

import sql.DatabaseCursor;

import sql.DatabaseSource;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Runs the category-filtered publication query on the DatabaseSource passed to invoke and maps
 * each row into a Publication2. The SQL must hold categoryCount placeholders for the category ids,
 * then one more for the value bound from limit.
 */
public final class PublicationQuery implements Function1 {
    public final ListBuilder categoryIds;
    public final int categoryCount;
    public final int limit;
    public final String sql;

    /**
     * categoryCount must equal the number of entries in categoryIds, because the extra parameter
     * is bound at categoryCount + 1 and not at the running index.
     */
    public PublicationQuery(String sql, ListBuilder categoryIds, int categoryCount, int limit) {
        this.sql = sql;
        this.categoryIds = categoryIds;
        this.categoryCount = categoryCount;
        this.limit = limit;
    }

    // Responsible for executing the custom SQL query, binding the category parameters, and mapping every row returned by the database into a list of Publication objects.
    @Override
    public final Object invoke(Object _connection) {

        DatabaseCursor statement = ((DatabaseSource) _connection).query(sql);
        // SQL parameter positions are 1-based, so the first category id goes to position 1.
        int index = 1;

        try {
            // Binds the category IDs
            ListIterator iterator = categoryIds.listIterator(0);
            // The index advances for null entries too, so every later id keeps its own placeholder
            // position.
            while (iterator.hasNext()) {
                Long val = (Long) iterator.next();
                // A null id is bound as NULL and not skipped, which would shift the positions
                // after it.
                if (val == null) statement.bindNull(index);
                else statement.bindLong(index, val);
                index++;
            }

            // Binds the parameter that follows the category IDs
            statement.bindLong(categoryCount + 1, limit);

            // Indexes of the cursor
            int columnId = CursorUtils.columnIndex(statement, "id");
            int columnCid = CursorUtils.columnIndex(statement, "cid");
            int columnType = CursorUtils.columnIndex(statement, "type");
            int columnName = CursorUtils.columnIndex(statement, "name");
            int columnDisplayName = CursorUtils.columnIndex(statement, "displayName");
            int columnIssn = CursorUtils.columnIndex(statement, "issn");
            int columnAltNames = CursorUtils.columnIndex(statement, "alternateNames");
            int columnSlug = CursorUtils.columnIndex(statement, "slug");
            int columnLang = CursorUtils.columnIndex(statement, "language");
            int columnIsSpl = CursorUtils.columnIndex(statement, "isSupplement");
            int columnIsFree = CursorUtils.columnIndex(statement, "isFree");
            int columnIsSmart = CursorUtils.columnIndex(statement, "isSmart");
            int columnIsVirt = CursorUtils.columnIndex(statement, "isVirtual");
            int columnCats = CursorUtils.columnIndex(statement, "categories");
            int columnCnts = CursorUtils.columnIndex(statement, "countries");
            int columnRank = CursorUtils.columnIndex(statement, "rank");
            int columnDispLa = CursorUtils.columnIndex(statement, "displayNameLang");
            int columnCntySlg = CursorUtils.columnIndex(statement, "countrySlug");
            int columnShrtDsc = CursorUtils.columnIndex(statement, "shortDescription");
            int columnShrtDscLa = CursorUtils.columnIndex(statement, "shortDescriptionLang");
            int columnFullDsc = CursorUtils.columnIndex(statement, "fullDescription");
            int columnFullDscLa = CursorUtils.columnIndex(statement, "fullDescriptionLang");
            int columnPrn = CursorUtils.columnIndex(statement, "prn");
            int columnMaxBack = CursorUtils.columnIndex(statement, "maxBackIssues");
            int columnMedia = CursorUtils.columnIndex(statement, "media");
            int columnThumb = CursorUtils.columnIndex(statement, "thumbnailUrl");
            int columnColorImg = CursorUtils.columnIndex(statement, "mastheadcolorImage");
            int columnWhiteImg = CursorUtils.columnIndex(statement, "mastheadwhiteImage");
            int columnLtIssu = CursorUtils.columnIndex(statement, "latestIssueid");
            int columnLtCid = CursorUtils.columnIndex(statement, "latestIssuecid");
            int columnLtKey = CursorUtils.columnIndex(statement, "latestIssuekey");
            int columnLtDate = CursorUtils.columnIndex(statement, "latestIssueissueDate");
            int columnLtVer = CursorUtils.columnIndex(statement, "latestIssueversion");
            int columnHeight = CursorUtils.columnIndex(statement, "latestIssuepageHeight");
            int columnWidth = CursorUtils.columnIndex(statement, "latestIssuepageWidth");
            int columnPubId = CursorUtils.columnIndex(statement, "publisherid");
            int columnPubName = CursorUtils.columnIndex(statement, "publishername");

            // A cursor with no rows gives an empty list, never null.
            ArrayList<Publication2> result = new ArrayList<Publication2>();

            while (statement.moveToNext()) {
                long valId = statement.getLong(columnId);
                String valCid = statement.isNull(columnCid) ? null : statement.getString(columnCid);
                String statementType = statement.isNull(columnType) ? null : statement.getString(columnType);
                String valName = statement.isNull(columnName) ? null : statement.getString(columnName);
                String valDisplay = statement.isNull(columnDisplayName) ? null : statement.getString(columnDisplayName);
                String valIssn = statement.isNull(columnIssn) ? null : statement.getString(columnIssn);
                String valAlt = statement.isNull(columnAltNames) ? null : statement.getString(columnAltNames);
                String valSlug = statement.isNull(columnSlug) ? null : statement.getString(columnSlug);
                String valLang = statement.isNull(columnLang) ? null : statement.getString(columnLang);
                // Flags are stored as integers; any nonzero value reads as true, matching the 1/0
                // written by PublicationInsertAdapter.
                boolean valIsSupp = ((int) statement.getLong(columnIsSpl)) != 0;
                boolean valIsFree = ((int) statement.getLong(columnIsFree)) != 0;
                boolean valIsSmart = ((int) statement.getLong(columnIsSmart)) != 0;
                boolean isVirtual = ((int) statement.getLong(columnIsVirt)) != 0;
                String categories = statement.isNull(columnCats) ? null : statement.getString(columnCats);
                String countries = statement.isNull(columnCnts) ? null : statement.getString(columnCnts);
                // Rank stays a nullable Long, so a NULL rank is kept distinct from 0.
                Long rank = statement.isNull(columnRank) ? null : statement.getLong(columnRank);
                String displayLang = statement.isNull(columnDispLa) ? null : statement.getString(columnDispLa);
                String countrySlug = statement.isNull(columnCntySlg) ? null : statement.getString(columnCntySlg);
                String shortDesc = statement.isNull(columnShrtDsc) ? null : statement.getString(columnShrtDsc);
                String shortDescLang = statement.isNull(columnShrtDscLa) ? null : statement.getString(columnShrtDscLa);
                String fullDesc = statement.isNull(columnFullDsc) ? null : statement.getString(columnFullDsc);
                String fullDescLang = statement.isNull(columnFullDscLa) ? null : statement.getString(columnFullDscLa);
                String prn = statement.isNull(columnPrn) ? null : statement.getString(columnPrn);
                Integer maxBk = statement.isNull(columnMaxBack) ? null : (int) statement.getLong(columnMaxBack);
                String media = statement.isNull(columnMedia) ? null : statement.getString(columnMedia);
                String thumb = statement.isNull(columnThumb) ? null : statement.getString(columnThumb);
                // The masthead is null only when both image columns are NULL. If just one image is
                // present, a MastheadLocalDto is built with the other image set to null.
                MastheadLocalDto masthead = statement.isNull(columnColorImg) && statement.isNull(columnWhiteImg) ? null : new MastheadLocalDto(statement.isNull(columnColorImg) ? null : statement.getString(columnColorImg), statement.isNull(columnWhiteImg) ? null : statement.getString(columnWhiteImg));

                LatestIssue latestIssue;
                // The latest issue is null only when all seven of its columns are NULL. The
                // adapter writes that state for a missing issue, so the value round-trips.
                if (statement.isNull(columnLtIssu) && statement.isNull(columnLtCid) && statement.isNull(columnLtKey) && statement.isNull(columnLtDate) && statement.isNull(columnLtVer) && statement.isNull(columnHeight) && statement.isNull(columnWidth)) {
                    latestIssue = null;
                } else {
                    long id = statement.getLong(columnLtIssu);
                    String cid = statement.isNull(columnLtCid) ? null : statement.getString(columnLtCid);
                    String key = statement.isNull(columnLtKey) ? null : statement.getString(columnLtKey);
                    Long issueDate = statement.isNull(columnLtDate) ? null : statement.getLong(columnLtDate);
                    Integer version = statement.isNull(columnLtVer) ? null : (int)statement.getLong(columnLtVer);
                    Integer pageHeight = statement.isNull(columnHeight) ? null : (int)statement.getLong(columnHeight);
                    Integer pageWidth = statement.isNull(columnWidth) ? null : (int)statement.getLong(columnWidth);

                    latestIssue = new LatestIssue(id, cid, key, issueDate, version, pageHeight, pageWidth);
                }

                // The publisher is null only when both publisher columns are NULL; otherwise its
                // id is read as a primitive long.
                Publisher publisher = statement.isNull(columnPubId) && statement.isNull(columnPubName) ? null : new Publisher(statement.getLong(columnPubId), statement.isNull(columnPubName) ? null : statement.getString(columnPubName));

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

        } finally {
            // The cursor is closed even if binding or row mapping throws.
            statement.close();
        }
    }
}

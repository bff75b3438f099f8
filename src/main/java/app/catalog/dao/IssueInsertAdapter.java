/*
 * Flattens one Issue and its nested category, identity, newspaper info, images, subscription info
 * and slug info into a single row of the issues table. Column names carry the nested object's
 * prefix, such as categoryname or newspapercolorImage, and IssueQuery reads the row back by those
 * same names. Absent strings and an absent issue date are bound as SQL NULL and booleans as 1 or
 * 0. A row that conflicts on a unique constraint is replaced.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;
import app.issues.Issue;

import androidx.sqlite.SQLiteStatement;

public final class IssueInsertAdapter extends EntityInsertAdapter {
    @Override
    public final String createQuery() {
        // Placeholder n fills the nth column listed here, and bind uses the same numbering, so
        // adding or moving a column means renumbering every later bind call.
        return "INSERT OR REPLACE INTO `issues` (`key`,`isMyNewspaper`,`maxBackIssues`,`pagesCount`,`thumbnailUrl`,`categorycategoryId`,`categoryname`,`categorytype`,`issueid`,`issueversion`,`issuecid`,`issuekey`,`issuedateDisplayName`,`issuedate`,`issueprofileId`,`newspaperculture`,`newspaperenableSmart`,`newspaperimageBackgroundColor`,`newspaperisoLanguage`,`newspapername`,`newspapercolorImage`,`newspaperwhiteImage`,`subscriptionsInfobasicPrice`,`subscriptionsInfoisFreeContent`,`subscriptionsInforequiredAuthenticatedUser`,`subscriptionsInfosingleIssuePrice`,`slugscountry`,`slugsnewspaper`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object obj) {
        // The cast throws for anything that is not an Issue, and each nested object read below
        // must be non-null or a NullPointerException follows.
        Issue entity = (Issue) obj;
        String key = entity.key;
        if (key == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, key);
        }
        // Booleans become integers, true as 1 and false as 0, which IssueQuery turns back into
        // booleans by testing for non-zero.
        statement.bindLong(2, (long) (entity.isMyNewspaper ? 1 : 0));
        // Ints are widened to long for binding, so no value is lost.
        statement.bindLong(3, (long) entity.maxBackIssues);
        statement.bindLong(4, (long) entity.pagesCount);
        String thumbnailUrl = entity.thumbnailUrl;
        if (thumbnailUrl == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, thumbnailUrl);
        }
        // Positions 6 to 8 come from the category object and are stored under the category prefix.
        String categoryId = entity.category.categoryId;
        if (categoryId == null) {
            statement.bindNull(6);
        } else {
            statement.bindText(6, categoryId);
        }
        String categoryName = entity.category.name;
        if (categoryName == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, categoryName);
        }
        String categoryType = entity.category.type;
        if (categoryType == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, categoryType);
        }
        // Issue id, version and profile id are bound directly with no null branch; only the string
        // and Long fields of the identity need one.
        statement.bindLong(9, entity.identity.issueId);
        statement.bindLong(10, (long) entity.identity.issueVersion);
        String issueCid = entity.identity.cid;
        if (issueCid == null) {
            statement.bindNull(11);
        } else {
            statement.bindText(11, issueCid);
        }
        String issueKey = entity.identity.key;
        if (issueKey == null) {
            statement.bindNull(12);
        } else {
            statement.bindText(12, issueKey);
        }
        String dateDisplayName = entity.identity.dateDisplayName;
        if (dateDisplayName == null) {
            statement.bindNull(13);
        } else {
            statement.bindText(13, dateDisplayName);
        }
        // The issue date is a boxed Long, so a missing date is stored as NULL rather than 0 and
        // reads back as null.
        Long issueDate = entity.identity.issueDate;
        if (issueDate == null) {
            statement.bindNull(14);
        } else {
            statement.bindLong(14, issueDate.longValue());
        }
        statement.bindLong(15, entity.identity.profileId);
        // Positions 16 to 22 come from newspaper info, with the two image links taken one level
        // deeper from its images object.
        String culture = entity.newspaperInfo.culture;
        if (culture == null) {
            statement.bindNull(16);
        } else {
            statement.bindText(16, culture);
        }
        statement.bindLong(17, (long) (entity.newspaperInfo.enableSmart ? 1 : 0));
        String imageBackgroundColor = entity.newspaperInfo.imageBackgroundColor;
        if (imageBackgroundColor == null) {
            statement.bindNull(18);
        } else {
            statement.bindText(18, imageBackgroundColor);
        }
        String isoLanguage = entity.newspaperInfo.isoLanguage;
        if (isoLanguage == null) {
            statement.bindNull(19);
        } else {
            statement.bindText(19, isoLanguage);
        }
        String newspaperName = entity.newspaperInfo.name;
        if (newspaperName == null) {
            statement.bindNull(20);
        } else {
            statement.bindText(20, newspaperName);
        }
        String colorImage = entity.newspaperInfo.images.colorImage;
        if (colorImage == null) {
            statement.bindNull(21);
        } else {
            statement.bindText(21, colorImage);
        }
        String whiteImage = entity.newspaperInfo.images.whiteImage;
        if (whiteImage == null) {
            statement.bindNull(22);
        } else {
            statement.bindText(22, whiteImage);
        }
        // Subscription fields use the subscriptionsInfo prefix in the schema, although the object
        // is reached as subscriptionInfo.
        String basicPrice = entity.subscriptionInfo.basicPrice;
        if (basicPrice == null) {
            statement.bindNull(23);
        } else {
            statement.bindText(23, basicPrice);
        }
        statement.bindLong(24, (long) (entity.subscriptionInfo.isFreeContent ? 1 : 0));
        statement.bindLong(25, (long) (entity.subscriptionInfo.requiredAuthenticatedUser ? 1 : 0));
        String singleIssuePrice = entity.subscriptionInfo.singleIssuePrice;
        if (singleIssuePrice == null) {
            statement.bindNull(26);
        } else {
            statement.bindText(26, singleIssuePrice);
        }
        // The last two positions come from slug info and are stored under the slugs prefix.
        String country = entity.slugInfo.country;
        if (country == null) {
            statement.bindNull(27);
        } else {
            statement.bindText(27, country);
        }
        String newspaper = entity.slugInfo.newspaper;
        if (newspaper == null) {
            statement.bindNull(28);
        } else {
            statement.bindText(28, newspaper);
        }
    }

}

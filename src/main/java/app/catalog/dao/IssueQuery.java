/*
 * Reads at most one row of the issues table that matches a cid and an issue date, and rebuilds the
 * nested Issue that IssueInsertAdapter flattened into it. invoke receives the connection from
 * Room's blocking helper, then prepares and binds the statement and looks up each column's
 * position by name. It steps once and builds the category, identity, newspaper info with images,
 * subscription info and slug info before the outer Issue. The statement is closed whether a row is
 * found or not, and the method returns null when nothing matches.
 */
package app.catalog.dao;

import androidx.room.util.SQLiteStatementUtil;

import kotlin.jvm.functions.Function1;

import app.issues.Issue;
import app.issues.IssueCategory;
import app.issues.IssueIdentity;
import app.issues.IssueNewspaperInfo;
import app.issues.SlugInfo;
import app.issues.SubscriptionInfo;

import masthead.local.MastheadLocalDto;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;

/**
 * Query body that reads one issue by cid and date; a blocking caller runs it against a
 * SQLiteConnection.
 */
public final class IssueQuery implements Function1 {
    /**
     * Both values are fixed at construction and bound on every invoke, so one instance always
     * repeats the same lookup.
     */
    public final String cid;
    public final long issueDate;

    public IssueQuery(String cid, long issueDate) {
        this.cid = cid;
        this.issueDate = issueDate;
    }

    @Override
    public final Object invoke(Object _connection) {
        // The argument is the open connection supplied by the helper that runs this body; anything
        // else fails the cast.
        SQLiteConnection source = (SQLiteConnection)_connection;
        // The filter uses the prefixed identity columns issuecid and issuedate, not the top-level
        // key column.
        final String _sql = "SELECT * FROM issues WHERE issuecid = ? AND issuedate = ?";
        // Preparing happens before the try, so if it throws there is no statement to close.
        final SQLiteStatement _stmt = source.prepare(_sql);
        try {
            // Placeholders are numbered from 1 in the order they appear: 1 for issuecid and 2 for
            // issuedate.
            int arg = 1;
            final String cid = this.cid;
            _stmt.bindText(arg, cid);
            arg = 2;
            final long issueDate = this.issueDate;
            _stmt.bindLong(arg, issueDate);
            // Positions are resolved by name rather than assumed from the table order that SELECT
            // * returns. A name missing from the result throws here, before any row is read, so a
            // renamed column fails at once instead of yielding shifted data.
            final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
            final int _columnIndexOfIsMyNewspaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMyNewspaper");
            final int _columnIndexOfMaxBackIssues = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxBackIssues");
            final int _columnIndexOfPagesCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pagesCount");
            final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
            final int _columnIndexOfCategoryCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categorycategoryId");
            final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryname");
            final int _columnIndexOfCategoryType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categorytype");
            final int _columnIndexOfIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueid");
            final int _columnIndexOfIssueVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueversion");
            final int _columnIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issuecid");
            // issuekey is the identity's own key, separate from the top-level key column resolved
            // first.
            final int _columnIndexOfKey_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issuekey");
            final int _columnIndexOfDateDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issuedateDisplayName");
            final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issuedate");
            final int _columnIndexOfProfileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueprofileId");
            final int _columnIndexOfCulture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspaperculture");
            final int _columnIndexOfEnableSmart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspaperenableSmart");
            final int _columnIndexOfImageBackgroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspaperimageBackgroundColor");
            final int _columnIndexOfIsoLanguage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspaperisoLanguage");
            final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspapername");
            final int _columnIndexOfColorImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspapercolorImage");
            final int _columnIndexOfWhiteImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newspaperwhiteImage");
            final int _columnIndexOfBasicPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionsInfobasicPrice");
            final int _columnIndexOfIsFreeContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionsInfoisFreeContent");
            final int _columnIndexOfRequiredAuthenticatedUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionsInforequiredAuthenticatedUser");
            final int _columnIndexOfSingleIssuePrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionsInfosingleIssuePrice");
            final int _columnIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slugscountry");
            final int _columnIndexOfNewspaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slugsnewspaper");
            final Issue _result;
            // step() is called only once. With no match the result stays null, and when several
            // rows share this cid and date only the first one returned is mapped.
            if (_stmt.step()) {
                final String _tmpKey;
                // Text columns are checked for NULL before getText so that a stored NULL comes
                // back as a Java null; the same pattern repeats for every string below.
                if (_stmt.isNull(_columnIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _stmt.getText(_columnIndexOfKey);
                }
                final boolean _tmpIsMyNewspaper;
                // The long is narrowed to int before the non-zero test: 1 gives true, 0 gives
                // false, and 2 also gives true.
                _tmpIsMyNewspaper = ((int) _stmt.getLong(_columnIndexOfIsMyNewspaper)) != 0;
                final int _tmpMaxBackIssues;
                // Narrowing keeps the low 32 bits, matching the int the insert adapter widened
                // when it wrote this value.
                _tmpMaxBackIssues = (int) _stmt.getLong(_columnIndexOfMaxBackIssues);
                final int _tmpPagesCount;
                _tmpPagesCount = (int) _stmt.getLong(_columnIndexOfPagesCount);
                final String _tmpThumbnailUrl;
                if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
                }
                final String _tmpCategoryId;
                if (_stmt.isNull(_columnIndexOfCategoryCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryCategoryId);
                }
                final String _tmpName;
                if (_stmt.isNull(_columnIndexOfCategoryName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_columnIndexOfCategoryName);
                }
                final String _tmpType;
                if (_stmt.isNull(_columnIndexOfCategoryType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _stmt.getText(_columnIndexOfCategoryType);
                }
                final IssueCategory _tmpCategory;
                // The three category columns are read first because IssueCategory is built in a
                // single constructor call.
                _tmpCategory = new IssueCategory(_tmpCategoryId, _tmpName, _tmpType);
                final IssueIdentity _tmpIdentity;
                final long _tmpIssueId;
                // The issue id is read as a full long with no null check, as is the profile id
                // further down.
                _tmpIssueId = _stmt.getLong(_columnIndexOfIssueId);
                final int _tmpIssueVersion;
                // The version is narrowed to int like the other int columns.
                _tmpIssueVersion = (int) _stmt.getLong(_columnIndexOfIssueVersion);
                final String _tmpCid;
                if (_stmt.isNull(_columnIndexOfCid)) {
                    _tmpCid = null;
                } else {
                    _tmpCid = _stmt.getText(_columnIndexOfCid);
                }
                final String _tmpKey_1;
                if (_stmt.isNull(_columnIndexOfKey_1)) {
                    _tmpKey_1 = null;
                } else {
                    _tmpKey_1 = _stmt.getText(_columnIndexOfKey_1);
                }
                final String _tmpDateDisplayName;
                if (_stmt.isNull(_columnIndexOfDateDisplayName)) {
                    _tmpDateDisplayName = null;
                } else {
                    _tmpDateDisplayName = _stmt.getText(_columnIndexOfDateDisplayName);
                }
                final Long _tmpIssueDate;
                // The issue date is the only numeric column checked for NULL, because
                // IssueIdentity holds it as a boxed Long; a stored NULL stays null instead of
                // becoming a number.
                if (_stmt.isNull(_columnIndexOfIssueDate)) {
                    _tmpIssueDate = null;
                } else {
                    _tmpIssueDate = _stmt.getLong(_columnIndexOfIssueDate);
                }
                final long _tmpProfileId;
                _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId);
                // IssueIdentity takes its arguments in column order: id, version, cid, key,
                // display name, date, profile id.
                _tmpIdentity = new IssueIdentity(_tmpIssueId, _tmpIssueVersion, _tmpCid, _tmpKey_1, _tmpDateDisplayName, _tmpIssueDate, _tmpProfileId);
                final IssueNewspaperInfo _tmpNewspaperInfo;
                final String _tmpCulture;
                if (_stmt.isNull(_columnIndexOfCulture)) {
                    _tmpCulture = null;
                } else {
                    _tmpCulture = _stmt.getText(_columnIndexOfCulture);
                }
                // enableSmart, isFreeContent and requiredAuthenticatedUser all use the same
                // narrowing and non-zero test as isMyNewspaper.
                final boolean _tmpEnableSmart;
                _tmpEnableSmart = ((int) _stmt.getLong(_columnIndexOfEnableSmart)) != 0;
                final String _tmpImageBackgroundColor;
                if (_stmt.isNull(_columnIndexOfImageBackgroundColor)) {
                    _tmpImageBackgroundColor = null;
                } else {
                    _tmpImageBackgroundColor = _stmt.getText(_columnIndexOfImageBackgroundColor);
                }
                final String _tmpIsoLanguage;
                if (_stmt.isNull(_columnIndexOfIsoLanguage)) {
                    _tmpIsoLanguage = null;
                } else {
                    _tmpIsoLanguage = _stmt.getText(_columnIndexOfIsoLanguage);
                }
                final String _tmpName_1;
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmpName_1 = null;
                } else {
                    _tmpName_1 = _stmt.getText(_columnIndexOfName);
                }
                // The two image columns are grouped into a MastheadLocalDto, which then becomes
                // the last argument of IssueNewspaperInfo.
                final MastheadLocalDto _tmpImages;
                final String _tmpColorImage;
                if (_stmt.isNull(_columnIndexOfColorImage)) {
                    _tmpColorImage = null;
                } else {
                    _tmpColorImage = _stmt.getText(_columnIndexOfColorImage);
                }
                final String _tmpWhiteImage;
                if (_stmt.isNull(_columnIndexOfWhiteImage)) {
                    _tmpWhiteImage = null;
                } else {
                    _tmpWhiteImage = _stmt.getText(_columnIndexOfWhiteImage);
                }
                _tmpImages = new MastheadLocalDto(_tmpColorImage, _tmpWhiteImage);
                // IssueNewspaperInfo receives culture, smart flag, background colour, language,
                // name and the images object, in that order.
                _tmpNewspaperInfo = new IssueNewspaperInfo(_tmpCulture, _tmpEnableSmart, _tmpImageBackgroundColor, _tmpIsoLanguage, _tmpName_1, _tmpImages);
                final SubscriptionInfo _tmpSubscriptionInfo;
                final String _tmpBasicPrice;
                if (_stmt.isNull(_columnIndexOfBasicPrice)) {
                    _tmpBasicPrice = null;
                } else {
                    _tmpBasicPrice = _stmt.getText(_columnIndexOfBasicPrice);
                }
                final boolean _tmpIsFreeContent;
                _tmpIsFreeContent = ((int) _stmt.getLong(_columnIndexOfIsFreeContent)) != 0;
                final boolean _tmpRequiredAuthenticatedUser;
                _tmpRequiredAuthenticatedUser = ((int) _stmt.getLong(_columnIndexOfRequiredAuthenticatedUser)) != 0;
                final String _tmpSingleIssuePrice;
                if (_stmt.isNull(_columnIndexOfSingleIssuePrice)) {
                    _tmpSingleIssuePrice = null;
                } else {
                    _tmpSingleIssuePrice = _stmt.getText(_columnIndexOfSingleIssuePrice);
                }
                // SubscriptionInfo takes both prices before both flags, so its argument order
                // differs from the column order of basic price, free flag, authentication flag and
                // single-issue price.
                _tmpSubscriptionInfo = new SubscriptionInfo(_tmpBasicPrice, _tmpSingleIssuePrice, _tmpIsFreeContent, _tmpRequiredAuthenticatedUser);
                final SlugInfo _tmpSlugInfo;
                final String _tmpCountry;
                if (_stmt.isNull(_columnIndexOfCountry)) {
                    _tmpCountry = null;
                } else {
                    _tmpCountry = _stmt.getText(_columnIndexOfCountry);
                }
                final String _tmpNewspaper;
                if (_stmt.isNull(_columnIndexOfNewspaper)) {
                    _tmpNewspaper = null;
                } else {
                    _tmpNewspaper = _stmt.getText(_columnIndexOfNewspaper);
                }
                // The slug columns form the last nested object; after this, all five nested
                // objects exist for the outer Issue.
                _tmpSlugInfo = new SlugInfo(_tmpCountry, _tmpNewspaper);
                // The outer Issue takes the thumbnail URL last, although it was read fifth. The
                // other arguments follow key, category, newspaper flag, identity, back-issue
                // limit, page count, newspaper info, subscription info and slug info.
                _result = new Issue(_tmpKey, _tmpCategory, _tmpIsMyNewspaper, _tmpIdentity, _tmpMaxBackIssues, _tmpPagesCount, _tmpNewspaperInfo, _tmpSubscriptionInfo, _tmpSlugInfo, _tmpThumbnailUrl);
            } else {
                // When no row matches, the result is null, and getIssue returns it as is.
                _result = null;
            }
            return _result;
        } finally {
            // Closing in finally releases the statement whether mapping succeeds, returns null or
            // throws, for example on a missing column name.
            _stmt.close();
        }
    }
}

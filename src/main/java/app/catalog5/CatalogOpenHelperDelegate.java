package app.catalog5;

import events.ArticleScrollEvent;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import util.PublicationUtils;

import dbopen.OpenDelegate;

import dbschema.TableSchema;

import dbconn.DatabaseSource;

/**
 * Creates, drops and checks the version 5 catalog schema. The CREATE statements and the expected
 * schemas in onValidateSchema describe the same tables and must be changed together.
 */
public final class CatalogOpenHelperDelegate extends OpenDelegate {
    public final CatalogDatabase_Impl database;

    public CatalogOpenHelperDelegate(CatalogDatabase_Impl database) {
        // The first hash is the same string that createAllTables writes into room_master_table.
        // Keep the two equal.
        super(5,"f5cd8bcab1cc364a76a6062e4b6c0768", "5f009d9072d7f0735e8d7df795b0093e");
        this.database = database;
    }

    @Override
    public final void createAllTables(DatabaseSource db) {
        // Every CREATE uses IF NOT EXISTS, so tables that already exist are left as they are and
        // only missing ones are added.
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `publications` (`id` INTEGER NOT NULL, `cid` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `displayName` TEXT, `issn` TEXT, `alternateNames` TEXT, `slug` TEXT, `language` TEXT, `isSupplement` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSmart` INTEGER NOT NULL, `isVirtual` INTEGER NOT NULL, `categories` TEXT, `countries` TEXT, `rank` INTEGER, `displayNameLang` TEXT, `countrySlug` TEXT, `shortDescription` TEXT, `shortDescriptionLang` TEXT, `fullDescription` TEXT, `fullDescriptionLang` TEXT, `prn` TEXT, `maxBackIssues` INTEGER, `media` TEXT, `thumbnailUrl` TEXT, `mastheadcolorImage` TEXT, `mastheadwhiteImage` TEXT, `latestIssueid` INTEGER, `latestIssuecid` TEXT, `latestIssuekey` TEXT, `latestIssueissueDate` INTEGER, `latestIssueversion` INTEGER, `latestIssuepageHeight` INTEGER, `latestIssuepageWidth` INTEGER, `publisherid` INTEGER, `publishername` TEXT, PRIMARY KEY(`id`))");
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `publication_category` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `slug` TEXT NOT NULL, `iso` TEXT, `publicationsCount` INTEGER NOT NULL, `titlePublicationCid` TEXT, `isCountry` INTEGER NOT NULL, `displayNameLang` TEXT NOT NULL, `imageUrl` TEXT, `categoryType` TEXT, PRIMARY KEY(`id`))");
        // Keyed by cid alone, so each cid has at most one recently_read row.
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `recently_read` (`cid` TEXT NOT NULL, `date` INTEGER, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`cid`))");
        // The composite key order is (publicationId, categoryId), and onValidateSchema expects
        // that order. With NO ACTION and foreign keys on, deleting a publication or category that
        // cross-reference rows still point at is refused.
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `publication_category_cross_ref` (`publicationId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`publicationId`, `categoryId`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`categoryId`) REFERENCES `publication_category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `issues` (`key` TEXT NOT NULL, `isMyNewspaper` INTEGER NOT NULL, `maxBackIssues` INTEGER NOT NULL, `pagesCount` INTEGER NOT NULL, `thumbnailUrl` TEXT, `categorycategoryId` TEXT NOT NULL, `categoryname` TEXT NOT NULL, `categorytype` TEXT NOT NULL, `issueid` INTEGER NOT NULL, `issueversion` INTEGER NOT NULL, `issuecid` TEXT NOT NULL, `issuekey` TEXT NOT NULL, `issuedateDisplayName` TEXT NOT NULL, `issuedate` INTEGER, `issueprofileId` INTEGER NOT NULL, `newspaperculture` TEXT NOT NULL, `newspaperenableSmart` INTEGER NOT NULL, `newspaperimageBackgroundColor` TEXT, `newspaperisoLanguage` TEXT, `newspapername` TEXT, `newspapercolorImage` TEXT, `newspaperwhiteImage` TEXT, `subscriptionsInfobasicPrice` TEXT, `subscriptionsInfoisFreeContent` INTEGER NOT NULL, `subscriptionsInforequiredAuthenticatedUser` INTEGER NOT NULL, `subscriptionsInfosingleIssuePrice` TEXT, `slugscountry` TEXT NOT NULL, `slugsnewspaper` TEXT NOT NULL, PRIMARY KEY(`key`))");
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `publications_favorite` (`cid` TEXT NOT NULL, PRIMARY KEY(`cid`))");
        // The backticks around order are required because ORDER is an SQL keyword.
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS `publications_recommended` (`cid` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`cid`))");
        ArticleScrollEvent.execSql(db,"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 keeps a single identity row however often tables are created.
        // The hash must match the one passed to super.
        ArticleScrollEvent.execSql(db,"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5cd8bcab1cc364a76a6062e4b6c0768')");
    }

    @Override
    public final void dropAllTables(DatabaseSource db) {
        // room_master_table is not dropped here. A later createAllTables overwrites its row
        // instead of adding a second one.
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `publications`");
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `publication_category`");
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `recently_read`");
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `publication_category_cross_ref`");
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `issues`");
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `publications_favorite`");
        ArticleScrollEvent.execSql(db,"DROP TABLE IF EXISTS `publications_recommended`");
    }

    @Override
    public final void onCreate(DatabaseSource db) { }

    @Override
    public final void onOpen(DatabaseSource db) {
        // SQLite leaves foreign key enforcement off on each new connection. It is switched on at
        // every open, or the cross-reference keys go unchecked.
        ArticleScrollEvent.execSql(db, "PRAGMA foreign_keys = ON");
        this.database.handleOpen(db);
    }

    @Override
    public final void onPostMigrate(DatabaseSource db) { }

    @Override
    public final void onPreMigrate(DatabaseSource db) {
        PublicationUtils.beforeMigration(db);
    }

    // Compares each expected table with the one found in the database
    @Override
    public final OpenDelegate.ValidationResult onValidateSchema(DatabaseSource db) {
        // The capacity equals the column count, 37 here. Each Column gives the name, the declared
        // type, whether it is NOT NULL, and the position in the primary key (0 when not part of
        // it). These must mirror the CREATE statement.
        HashMap _columnsPublications = new HashMap<>(37);
        _columnsPublications.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPublications.put("cid", new TableSchema.Column("cid", "TEXT", true, 0, null, 1));
        _columnsPublications.put("type", new TableSchema.Column("type", "TEXT", true, 0, null, 1));
        _columnsPublications.put("name", new TableSchema.Column("name", "TEXT", false, 0, null, 1));
        _columnsPublications.put("displayName", new TableSchema.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsPublications.put("issn", new TableSchema.Column("issn", "TEXT", false, 0, null, 1));
        _columnsPublications.put("alternateNames", new TableSchema.Column("alternateNames", "TEXT", false, 0, null, 1));
        _columnsPublications.put("slug", new TableSchema.Column("slug", "TEXT", false, 0, null, 1));
        _columnsPublications.put("language", new TableSchema.Column("language", "TEXT", false, 0, null, 1));
        // Flags such as isSupplement are INTEGER NOT NULL in SQL, so they are expected as INTEGER
        // with NOT NULL true.
        _columnsPublications.put("isSupplement", new TableSchema.Column("isSupplement", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("isFree", new TableSchema.Column("isFree", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("isSmart", new TableSchema.Column("isSmart", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("isVirtual", new TableSchema.Column("isVirtual", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("categories", new TableSchema.Column("categories", "TEXT", false, 0, null, 1));
        _columnsPublications.put("countries", new TableSchema.Column("countries", "TEXT", false, 0, null, 1));
        _columnsPublications.put("rank", new TableSchema.Column("rank", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("displayNameLang", new TableSchema.Column("displayNameLang", "TEXT", false, 0, null, 1));
        _columnsPublications.put("countrySlug", new TableSchema.Column("countrySlug", "TEXT", false, 0, null, 1));
        _columnsPublications.put("shortDescription", new TableSchema.Column("shortDescription", "TEXT", false, 0, null, 1));
        _columnsPublications.put("shortDescriptionLang", new TableSchema.Column("shortDescriptionLang", "TEXT", false, 0, null, 1));
        _columnsPublications.put("fullDescription", new TableSchema.Column("fullDescription", "TEXT", false, 0, null, 1));
        _columnsPublications.put("fullDescriptionLang", new TableSchema.Column("fullDescriptionLang", "TEXT", false, 0, null, 1));
        _columnsPublications.put("prn", new TableSchema.Column("prn", "TEXT", false, 0, null, 1));
        // maxBackIssues is nullable in publications but NOT NULL in issues. Each table is checked
        // against its own CREATE statement.
        _columnsPublications.put("maxBackIssues", new TableSchema.Column("maxBackIssues", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("media", new TableSchema.Column("media", "TEXT", false, 0, null, 1));
        _columnsPublications.put("thumbnailUrl", new TableSchema.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsPublications.put("mastheadcolorImage", new TableSchema.Column("mastheadcolorImage", "TEXT", false, 0, null, 1));
        _columnsPublications.put("mastheadwhiteImage", new TableSchema.Column("mastheadwhiteImage", "TEXT", false, 0, null, 1));
        _columnsPublications.put("latestIssueid", new TableSchema.Column("latestIssueid", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssuecid", new TableSchema.Column("latestIssuecid", "TEXT", false, 0, null, 1));
        _columnsPublications.put("latestIssuekey", new TableSchema.Column("latestIssuekey", "TEXT", false, 0, null, 1));
        _columnsPublications.put("latestIssueissueDate", new TableSchema.Column("latestIssueissueDate", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssueversion", new TableSchema.Column("latestIssueversion", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssuepageHeight", new TableSchema.Column("latestIssuepageHeight", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssuepageWidth", new TableSchema.Column("latestIssuepageWidth", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("publisherid", new TableSchema.Column("publisherid", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("publishername", new TableSchema.Column("publishername", "TEXT", false, 0, null, 1));
        // publications is created with no foreign keys or indices, so both expected sets are
        // empty.
        HashSet _foreignKeysPublications = new HashSet(0);
        HashSet _indicesPublications = new HashSet(0);
        TableSchema _infoPublications = new TableSchema("publications", _columnsPublications, _foreignKeysPublications, _indicesPublications);
        // Reads the schema actually present in the database under this table name.
        TableSchema _existingPublications = TableSchema.Reader.read(db, "publications");
        // Checks stop at the first table that differs, so later tables are not examined. The
        // failure message names the table and its entity class and shows both the expected and the
        // found schema.
        if (!_infoPublications.equals(_existingPublications)) {
            return new OpenDelegate.ValidationResult(false, "publications(com.lanvinix.pressreader.android.data.database.model.publication.PublicationItemLocalDto).\n Expected:\n" + _infoPublications + "\n Found:\n" + _existingPublications);
        } else {
            // The capacity matches the 11 columns of publication_category.
            HashMap _columnsCatalogRootItemCategoryLocalDto = new HashMap<>(11);
            _columnsCatalogRootItemCategoryLocalDto.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("name", new TableSchema.Column("name", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("displayName", new TableSchema.Column("displayName", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("slug", new TableSchema.Column("slug", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("iso", new TableSchema.Column("iso", "TEXT", false, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("publicationsCount", new TableSchema.Column("publicationsCount", "INTEGER", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("titlePublicationCid", new TableSchema.Column("titlePublicationCid", "TEXT", false, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("isCountry", new TableSchema.Column("isCountry", "INTEGER", true, 0, null, 1));
            // displayNameLang is NOT NULL here, while the column of the same name in publications
            // is nullable.
            _columnsCatalogRootItemCategoryLocalDto.put("displayNameLang", new TableSchema.Column("displayNameLang", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("imageUrl", new TableSchema.Column("imageUrl", "TEXT", false, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("categoryType", new TableSchema.Column("categoryType", "TEXT", false, 0, null, 1));
            HashSet _foreignKeysCatalogRootItemCategoryLocalDto = new HashSet(0);
            HashSet _indicesCatalogRootItemCategoryLocalDto = new HashSet(0);
            TableSchema _infoCatalogRootItemCategoryLocalDto = new TableSchema("publication_category", _columnsCatalogRootItemCategoryLocalDto, _foreignKeysCatalogRootItemCategoryLocalDto, _indicesCatalogRootItemCategoryLocalDto);
            TableSchema _existingCatalogRootItemCategoryLocalDto = TableSchema.Reader.read(db, "publication_category");
            if (!_infoCatalogRootItemCategoryLocalDto.equals(_existingCatalogRootItemCategoryLocalDto)) {
                return new OpenDelegate.ValidationResult(false, "publication_category(com.lanvinix.pressreader.android.data.database.model.CatalogRootItemCategoryLocalDto).\n Expected:\n" + _infoCatalogRootItemCategoryLocalDto + "\n Found:\n" + _existingCatalogRootItemCategoryLocalDto);
            } else {
                HashMap _columnsNorviRenLocalDto = new HashMap<>(4);
                // cid is the single-column primary key (position 1). date, width and height may be
                // null.
                _columnsNorviRenLocalDto.put("cid", new TableSchema.Column("cid", "TEXT", true, 1, null, 1));
                _columnsNorviRenLocalDto.put("date", new TableSchema.Column("date", "INTEGER", false, 0, null, 1));
                _columnsNorviRenLocalDto.put("width", new TableSchema.Column("width", "INTEGER", false, 0, null, 1));
                _columnsNorviRenLocalDto.put("height", new TableSchema.Column("height", "INTEGER", false, 0, null, 1));
                HashSet _foreignKeysNorviRenLocalDto = new HashSet(0);
                HashSet _indicesNorviRenLocalDto = new HashSet(0);
                TableSchema _infoNorviRenLocalDto = new TableSchema("recently_read", _columnsNorviRenLocalDto, _foreignKeysNorviRenLocalDto, _indicesNorviRenLocalDto);
                TableSchema _existingNorviRenLocalDto = TableSchema.Reader.read(db, "recently_read");
                if (!_infoNorviRenLocalDto.equals(_existingNorviRenLocalDto)) {
                    return new OpenDelegate.ValidationResult(false, "recently_read(com.lanvinix.pressreader.android.data.database.model.publication.NorviRenLocalDto).\n Expected:\n" + _infoNorviRenLocalDto + "\n Found:\n" + _existingNorviRenLocalDto);
                } else {
                    HashMap _columnsPublicationCategoryCrossRefLocalDto = new HashMap<>(2);
                    // Positions 1 and 2 follow PRIMARY KEY(publicationId, categoryId) in the
                    // CREATE statement. Both columns are NOT NULL INTEGER.
                    _columnsPublicationCategoryCrossRefLocalDto.put("publicationId", new TableSchema.Column("publicationId", "INTEGER", true, 1, null, 1));
                    _columnsPublicationCategoryCrossRefLocalDto.put("categoryId", new TableSchema.Column("categoryId", "INTEGER", true, 2, null, 1));
                    HashSet _foreignKeysPublicationCategoryCrossRefLocalDto = new HashSet(2);
                    // Each foreign key gives the referenced table, the two NO ACTION actions, then
                    // the local and referenced columns. They must match the REFERENCES clauses in
                    // createAllTables.
                    _foreignKeysPublicationCategoryCrossRefLocalDto.add(new TableSchema.ForeignKey("publications", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"publicationId"}), Arrays.asList("id")));
                    _foreignKeysPublicationCategoryCrossRefLocalDto.add(new TableSchema.ForeignKey("publication_category", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"categoryId"}), Arrays.asList("id")));
                    HashSet _indicesPublicationCategoryCrossRefLocalDto = new HashSet(0);
                    TableSchema _infoPublicationCategoryCrossRefLocalDto = new TableSchema("publication_category_cross_ref", _columnsPublicationCategoryCrossRefLocalDto, _foreignKeysPublicationCategoryCrossRefLocalDto, _indicesPublicationCategoryCrossRefLocalDto);
                    TableSchema _existingPublicationCategoryCrossRefLocalDto = TableSchema.Reader.read(db, "publication_category_cross_ref");
                    if (!_infoPublicationCategoryCrossRefLocalDto.equals(_existingPublicationCategoryCrossRefLocalDto)) {
                        return new OpenDelegate.ValidationResult(false, "publication_category_cross_ref(com.lanvinix.pressreader.android.data.database.model.publication.PublicationCategoryCrossRefLocalDto).\n Expected:\n" + _infoPublicationCategoryCrossRefLocalDto + "\n Found:\n" + _existingPublicationCategoryCrossRefLocalDto);
                    } else {
                        // 28 columns, keyed by the text column key. Names are matched exactly as
                        // written in SQL, prefixes included, such as categorycategoryId and
                        // slugsnewspaper.
                        HashMap _columnsIssueInfoLocalDto = new HashMap<>(28);
                        _columnsIssueInfoLocalDto.put("key", new TableSchema.Column("key", "TEXT", true, 1, null, 1));
                        _columnsIssueInfoLocalDto.put("isMyNewspaper", new TableSchema.Column("isMyNewspaper", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("maxBackIssues", new TableSchema.Column("maxBackIssues", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("pagesCount", new TableSchema.Column("pagesCount", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("thumbnailUrl", new TableSchema.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("categorycategoryId", new TableSchema.Column("categorycategoryId", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("categoryname", new TableSchema.Column("categoryname", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("categorytype", new TableSchema.Column("categorytype", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issueid", new TableSchema.Column("issueid", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issueversion", new TableSchema.Column("issueversion", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuecid", new TableSchema.Column("issuecid", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuekey", new TableSchema.Column("issuekey", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuedateDisplayName", new TableSchema.Column("issuedateDisplayName", "TEXT", true, 0, null, 1));
                        // issuedate is nullable, unlike most identifying issue columns around it.
                        _columnsIssueInfoLocalDto.put("issuedate", new TableSchema.Column("issuedate", "INTEGER", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issueprofileId", new TableSchema.Column("issueprofileId", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperculture", new TableSchema.Column("newspaperculture", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperenableSmart", new TableSchema.Column("newspaperenableSmart", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperimageBackgroundColor", new TableSchema.Column("newspaperimageBackgroundColor", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperisoLanguage", new TableSchema.Column("newspaperisoLanguage", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspapername", new TableSchema.Column("newspapername", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspapercolorImage", new TableSchema.Column("newspapercolorImage", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperwhiteImage", new TableSchema.Column("newspaperwhiteImage", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInfobasicPrice", new TableSchema.Column("subscriptionsInfobasicPrice", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInfoisFreeContent", new TableSchema.Column("subscriptionsInfoisFreeContent", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInforequiredAuthenticatedUser", new TableSchema.Column("subscriptionsInforequiredAuthenticatedUser", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInfosingleIssuePrice", new TableSchema.Column("subscriptionsInfosingleIssuePrice", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("slugscountry", new TableSchema.Column("slugscountry", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("slugsnewspaper", new TableSchema.Column("slugsnewspaper", "TEXT", true, 0, null, 1));
                        HashSet _foreignKeysIssueInfoLocalDto = new HashSet(0);
                        HashSet _indicesIssueInfoLocalDto = new HashSet(0);
                        TableSchema _infoIssueInfoLocalDto = new TableSchema("issues", _columnsIssueInfoLocalDto, _foreignKeysIssueInfoLocalDto, _indicesIssueInfoLocalDto);
                        TableSchema _existingIssueInfoLocalDto = TableSchema.Reader.read(db, "issues");
                        if (!_infoIssueInfoLocalDto.equals(_existingIssueInfoLocalDto)) {
                            return new OpenDelegate.ValidationResult(false, "issues(com.lanvinix.pressreader.android.data.database.model.issue.IssueInfoLocalDto).\n Expected:\n" + _infoIssueInfoLocalDto + "\n Found:\n" + _existingIssueInfoLocalDto);
                        } else {
                            // A one-column table whose primary key is cid, so a cid appears at
                            // most once.
                            HashMap _columnsFavoriteLocalDto = new HashMap<>(1);
                            _columnsFavoriteLocalDto.put("cid", new TableSchema.Column("cid", "TEXT", true, 1, null, 1));
                            HashSet _foreignKeysFavoriteLocalDto = new HashSet(0);
                            HashSet _indicesFavoriteLocalDto = new HashSet(0);
                            TableSchema _infoFavoriteLocalDto = new TableSchema("publications_favorite", _columnsFavoriteLocalDto, _foreignKeysFavoriteLocalDto, _indicesFavoriteLocalDto);
                            TableSchema _existingFavoriteLocalDto = TableSchema.Reader.read(db, "publications_favorite");
                            if (!_infoFavoriteLocalDto.equals(_existingFavoriteLocalDto)) {
                                return new OpenDelegate.ValidationResult(false, "publications_favorite(com.lanvinix.pressreader.android.data.database.model.publication.FavoriteLocalDto).\n Expected:\n" + _infoFavoriteLocalDto + "\n Found:\n" + _existingFavoriteLocalDto);
                            } else {
                                HashMap _columnsRecommendedLocalDto = new HashMap<>(2);
                                _columnsRecommendedLocalDto.put("cid", new TableSchema.Column("cid", "TEXT", true, 1, null, 1));
                                // order is matched by its bare name. The backticks only matter in
                                // SQL.
                                _columnsRecommendedLocalDto.put("order", new TableSchema.Column("order", "INTEGER", true, 0, null, 1));
                                HashSet _foreignKeysRecommendedLocalDto = new HashSet(0);
                                HashSet _indicesRecommendedLocalDto = new HashSet(0);
                                TableSchema _infoRecommendedLocalDto = new TableSchema("publications_recommended", _columnsRecommendedLocalDto, _foreignKeysRecommendedLocalDto, _indicesRecommendedLocalDto);
                                TableSchema _existingRecommendedLocalDto = TableSchema.Reader.read(db, "publications_recommended");
                                // Success, true with no message, is returned only when every table
                                // above matched. Otherwise the publications_recommended mismatch
                                // is reported.
                                return !_infoRecommendedLocalDto.equals(_existingRecommendedLocalDto) ? new OpenDelegate.ValidationResult(false, "publications_recommended(com.lanvinix.pressreader.android.data.database.model.publication.RecommendedLocalDto).\n Expected:\n" + _infoRecommendedLocalDto + "\n Found:\n" + _existingRecommendedLocalDto) : new OpenDelegate.ValidationResult(true, null);
                            }
                        }
                    }
                }
            }
        }
    }
}

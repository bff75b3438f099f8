/*
 * Creates, drops and checks the SQLite schema of a Room database at version 5 with seven entity
 * tables, acting as the open delegate that Room calls while opening a connection. For a file with
 * no schema, Room calls createAllTables, which also stores the identity hash in room_master_table.
 * On later opens Room compares that stored hash with the one given to the constructor. Before a
 * migration onPreMigrate clears FTS sync triggers. Afterwards onValidateSchema builds each table's
 * expected shape, compares it with what SQLite reports and stops at the first difference. Every
 * open then turns on foreign-key checks and passes the connection to the owning database object.
 */
package app.catalog5;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.room.RoomOpenDelegate;

import androidx.room.util.DBUtil;

import androidx.room.util.TableInfo;

import androidx.sqlite.SQLite;

import androidx.sqlite.SQLiteConnection;

/**
 * Each override works on a connection that Room supplies. The class keeps no state beyond the
 * database reference, so every method depends only on its argument and that object.
 */
public final class CatalogOpenHelperDelegate extends RoomOpenDelegate {
    /**
     * Owning database. Its handleOpen is called at the end of onOpen, once foreign keys are
     * already on.
     */
    public final CatalogDatabase_Impl database;

    public CatalogOpenHelperDelegate(CatalogDatabase_Impl database) {
        // The arguments are the schema version, the identity hash and a legacy hash. The identity
        // hash must equal the literal that createAllTables writes into room_master_table, or Room
        // rejects an existing file as holding a different schema. Version 5 is the number that
        // migrations are counted against.
        super(5,"f5cd8bcab1cc364a76a6062e4b6c0768", "5f0596ef7ace3df5bc9590a715e07e3c");
        this.database = database;
    }

    /**
     * Room calls this when the file has no schema yet, and again after dropAllTables during a
     * destructive rebuild. IF NOT EXISTS makes each statement do nothing when the table is already
     * there.
     */
    @Override
    public final void createAllTables(SQLiteConnection db) {
        // The is-prefixed columns are INTEGER NOT NULL, while most descriptive columns are
        // nullable TEXT. Any change to a type or to NOT NULL here must be copied into the matching
        // TableInfo.Column in onValidateSchema, or validation fails after the next migration.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `publications` (`id` INTEGER NOT NULL, `cid` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `displayName` TEXT, `issn` TEXT, `alternateNames` TEXT, `slug` TEXT, `language` TEXT, `isSupplement` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSmart` INTEGER NOT NULL, `isVirtual` INTEGER NOT NULL, `categories` TEXT, `countries` TEXT, `rank` INTEGER, `displayNameLang` TEXT, `countrySlug` TEXT, `shortDescription` TEXT, `shortDescriptionLang` TEXT, `fullDescription` TEXT, `fullDescriptionLang` TEXT, `prn` TEXT, `maxBackIssues` INTEGER, `media` TEXT, `thumbnailUrl` TEXT, `mastheadcolorImage` TEXT, `mastheadwhiteImage` TEXT, `latestIssueid` INTEGER, `latestIssuecid` TEXT, `latestIssuekey` TEXT, `latestIssueissueDate` INTEGER, `latestIssueversion` INTEGER, `latestIssuepageHeight` INTEGER, `latestIssuepageWidth` INTEGER, `publisherid` INTEGER, `publishername` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `publication_category` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `slug` TEXT NOT NULL, `iso` TEXT, `publicationsCount` INTEGER NOT NULL, `titlePublicationCid` TEXT, `isCountry` INTEGER NOT NULL, `displayNameLang` TEXT NOT NULL, `imageUrl` TEXT, `categoryType` TEXT, PRIMARY KEY(`id`))");
        // Keyed by cid alone, so each cid has at most one row. The date, width and height columns
        // may hold null.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `recently_read` (`cid` TEXT NOT NULL, `date` INTEGER, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`cid`))");
        // The composite primary key lets each (publicationId, categoryId) pair appear only once.
        // NO ACTION on both keys means nothing cascades: SQLite only checks that the references
        // exist at the end of each statement, and it checks them only because onOpen turns
        // foreign_keys on.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `publication_category_cross_ref` (`publicationId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`publicationId`, `categoryId`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`categoryId`) REFERENCES `publication_category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // This table is keyed by the TEXT column key, not by an integer id. Its maxBackIssues is
        // NOT NULL, unlike the nullable column of the same name in publications.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `issues` (`key` TEXT NOT NULL, `isMyNewspaper` INTEGER NOT NULL, `maxBackIssues` INTEGER NOT NULL, `pagesCount` INTEGER NOT NULL, `thumbnailUrl` TEXT, `categorycategoryId` TEXT NOT NULL, `categoryname` TEXT NOT NULL, `categorytype` TEXT NOT NULL, `issueid` INTEGER NOT NULL, `issueversion` INTEGER NOT NULL, `issuecid` TEXT NOT NULL, `issuekey` TEXT NOT NULL, `issuedateDisplayName` TEXT NOT NULL, `issuedate` INTEGER, `issueprofileId` INTEGER NOT NULL, `newspaperculture` TEXT NOT NULL, `newspaperenableSmart` INTEGER NOT NULL, `newspaperimageBackgroundColor` TEXT, `newspaperisoLanguage` TEXT, `newspapername` TEXT, `newspapercolorImage` TEXT, `newspaperwhiteImage` TEXT, `subscriptionsInfobasicPrice` TEXT, `subscriptionsInfoisFreeContent` INTEGER NOT NULL, `subscriptionsInforequiredAuthenticatedUser` INTEGER NOT NULL, `subscriptionsInfosingleIssuePrice` TEXT, `slugscountry` TEXT NOT NULL, `slugsnewspaper` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // A single cid column is both the only data and the primary key, so the table is a set of
        // distinct cids.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `publications_favorite` (`cid` TEXT NOT NULL, PRIMARY KEY(`cid`))");
        // ORDER is a reserved SQL word, so the backtick quoting used throughout is required for
        // this column, and any other query on this table must quote it too.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS `publications_recommended` (`cid` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`cid`))");
        // Room's own bookkeeping table. It is created here but dropAllTables does not drop it, so
        // it survives a destructive rebuild and the next line rewrites its row.
        SQLite.execSQL(db,"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE with the fixed id 42 keeps a single row, so running creation again overwrites
        // the stored hash instead of failing on the primary key. The literal must match the
        // identity hash passed to the constructor.
        SQLite.execSQL(db,"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5cd8bcab1cc364a76a6062e4b6c0768')");
    }

    /**
     * Drops the seven entity tables in the order they were created. IF EXISTS lets this run on a
     * file that was only partly built. Room follows it with createAllTables when rebuilding, so
     * every table added there needs a matching drop here.
     */
    @Override
    public final void dropAllTables(SQLiteConnection db) {
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `publications`");
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `publication_category`");
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `recently_read`");
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `publication_category_cross_ref`");
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `issues`");
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `publications_favorite`");
        SQLite.execSQL(db,"DROP TABLE IF EXISTS `publications_recommended`");
    }

    /**
     * Empty: once createAllTables has run, nothing more is set up for a new file.
     */
    @Override
    public final void onCreate(SQLiteConnection db) { }

    @Override
    public final void onOpen(SQLiteConnection db) {
        // SQLite starts each connection with foreign-key checks off, so they are switched on at
        // every open. Without this the cross-reference table could point at publications or
        // categories that do not exist. It runs before handleOpen, so the database object only
        // ever gets a connection with checks already on.
        SQLite.execSQL(db, "PRAGMA foreign_keys = ON");
        this.database.handleOpen(db);
    }

    /**
     * Empty: nothing is put back after a migration, including FTS sync triggers. createAllTables
     * defines no FTS table, so there are none to recreate.
     */
    @Override
    public final void onPostMigrate(SQLiteConnection db) { }

    @Override
    public final void onPreMigrate(SQLiteConnection db) {
        // Runs before any migration step and removes Room's FTS synchronisation triggers, so
        // migrations start without them. No FTS table exists in this schema.
        DBUtil.dropFtsSyncTriggers(db);
    }

    // Compares each expected table with the one found in the database
    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        // Each Column takes the name, SQL type, NOT NULL flag, position in the primary key (0 when
        // outside it), default value and a final 1 used for every column here. For example, id is
        // the single key column and gets position 1, while cid gets 0. Every default is null,
        // matching the absence of DEFAULT clauses in createAllTables. The capacity 37 equals the
        // column count.
        HashMap _columnsPublications = new HashMap<>(37);
        _columnsPublications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPublications.put("cid", new TableInfo.Column("cid", "TEXT", true, 0, null, 1));
        _columnsPublications.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsPublications.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPublications.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsPublications.put("issn", new TableInfo.Column("issn", "TEXT", false, 0, null, 1));
        _columnsPublications.put("alternateNames", new TableInfo.Column("alternateNames", "TEXT", false, 0, null, 1));
        _columnsPublications.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsPublications.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsPublications.put("isSupplement", new TableInfo.Column("isSupplement", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("isSmart", new TableInfo.Column("isSmart", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("isVirtual", new TableInfo.Column("isVirtual", "INTEGER", true, 0, null, 1));
        _columnsPublications.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsPublications.put("countries", new TableInfo.Column("countries", "TEXT", false, 0, null, 1));
        _columnsPublications.put("rank", new TableInfo.Column("rank", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("displayNameLang", new TableInfo.Column("displayNameLang", "TEXT", false, 0, null, 1));
        _columnsPublications.put("countrySlug", new TableInfo.Column("countrySlug", "TEXT", false, 0, null, 1));
        _columnsPublications.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, 1));
        _columnsPublications.put("shortDescriptionLang", new TableInfo.Column("shortDescriptionLang", "TEXT", false, 0, null, 1));
        _columnsPublications.put("fullDescription", new TableInfo.Column("fullDescription", "TEXT", false, 0, null, 1));
        _columnsPublications.put("fullDescriptionLang", new TableInfo.Column("fullDescriptionLang", "TEXT", false, 0, null, 1));
        _columnsPublications.put("prn", new TableInfo.Column("prn", "TEXT", false, 0, null, 1));
        _columnsPublications.put("maxBackIssues", new TableInfo.Column("maxBackIssues", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, 1));
        _columnsPublications.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsPublications.put("mastheadcolorImage", new TableInfo.Column("mastheadcolorImage", "TEXT", false, 0, null, 1));
        _columnsPublications.put("mastheadwhiteImage", new TableInfo.Column("mastheadwhiteImage", "TEXT", false, 0, null, 1));
        _columnsPublications.put("latestIssueid", new TableInfo.Column("latestIssueid", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssuecid", new TableInfo.Column("latestIssuecid", "TEXT", false, 0, null, 1));
        _columnsPublications.put("latestIssuekey", new TableInfo.Column("latestIssuekey", "TEXT", false, 0, null, 1));
        _columnsPublications.put("latestIssueissueDate", new TableInfo.Column("latestIssueissueDate", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssueversion", new TableInfo.Column("latestIssueversion", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssuepageHeight", new TableInfo.Column("latestIssuepageHeight", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("latestIssuepageWidth", new TableInfo.Column("latestIssuepageWidth", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("publisherid", new TableInfo.Column("publisherid", "INTEGER", false, 0, null, 1));
        _columnsPublications.put("publishername", new TableInfo.Column("publishername", "TEXT", false, 0, null, 1));
        // Empty sets mean no foreign keys and no indices are expected for publications.
        HashSet _foreignKeysPublications = new HashSet(0);
        HashSet _indicesPublications = new HashSet(0);
        TableInfo _infoPublications = new TableInfo("publications", _columnsPublications, _foreignKeysPublications, _indicesPublications);
        // Reads the live definition from SQLite. The equals check compares the table name, the
        // columns and the foreign keys, so a different type, nullability or key position in any
        // single column fails it.
        TableInfo _existingPublications = TableInfo.read(db, "publications");
        if (!_infoPublications.equals(_existingPublications)) {
            // The first mismatch returns at once with the entity class name and both definitions,
            // and no later table is checked. Room reports this text when a migration leaves the
            // schema wrong.
            return new RoomOpenDelegate.ValidationResult(false, "publications(com.lanvinix.pressreader.android.data.database.model.publication.PublicationItemLocalDto).\n Expected:\n" + _infoPublications + "\n Found:\n" + _existingPublications);
        } else {
            // Reached only when publications matched. Each later table nests one level deeper in
            // the same steps: build the expected definition, read the actual one, and return on a
            // mismatch.
            HashMap _columnsCatalogRootItemCategoryLocalDto = new HashMap<>(11);
            _columnsCatalogRootItemCategoryLocalDto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("iso", new TableInfo.Column("iso", "TEXT", false, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("publicationsCount", new TableInfo.Column("publicationsCount", "INTEGER", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("titlePublicationCid", new TableInfo.Column("titlePublicationCid", "TEXT", false, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("isCountry", new TableInfo.Column("isCountry", "INTEGER", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("displayNameLang", new TableInfo.Column("displayNameLang", "TEXT", true, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
            _columnsCatalogRootItemCategoryLocalDto.put("categoryType", new TableInfo.Column("categoryType", "TEXT", false, 0, null, 1));
            HashSet _foreignKeysCatalogRootItemCategoryLocalDto = new HashSet(0);
            HashSet _indicesCatalogRootItemCategoryLocalDto = new HashSet(0);
            TableInfo _infoCatalogRootItemCategoryLocalDto = new TableInfo("publication_category", _columnsCatalogRootItemCategoryLocalDto, _foreignKeysCatalogRootItemCategoryLocalDto, _indicesCatalogRootItemCategoryLocalDto);
            TableInfo _existingCatalogRootItemCategoryLocalDto = TableInfo.read(db, "publication_category");
            // A mismatch in any of the NOT NULL flags on name, displayName, slug,
            // publicationsCount, isCountry or displayNameLang, as created in createAllTables, also
            // ends validation here.
            if (!_infoCatalogRootItemCategoryLocalDto.equals(_existingCatalogRootItemCategoryLocalDto)) {
                return new RoomOpenDelegate.ValidationResult(false, "publication_category(com.lanvinix.pressreader.android.data.database.model.CatalogRootItemCategoryLocalDto).\n Expected:\n" + _infoCatalogRootItemCategoryLocalDto + "\n Found:\n" + _existingCatalogRootItemCategoryLocalDto);
            } else {
                // Expected to match the recently_read definition in createAllTables: cid is key
                // position 1 and is NOT NULL, and the other three columns allow null.
                HashMap _columnsNorviRenLocalDto = new HashMap<>(4);
                _columnsNorviRenLocalDto.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, 1));
                _columnsNorviRenLocalDto.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
                _columnsNorviRenLocalDto.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsNorviRenLocalDto.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                HashSet _foreignKeysNorviRenLocalDto = new HashSet(0);
                HashSet _indicesNorviRenLocalDto = new HashSet(0);
                TableInfo _infoNorviRenLocalDto = new TableInfo("recently_read", _columnsNorviRenLocalDto, _foreignKeysNorviRenLocalDto, _indicesNorviRenLocalDto);
                TableInfo _existingNorviRenLocalDto = TableInfo.read(db, "recently_read");
                if (!_infoNorviRenLocalDto.equals(_existingNorviRenLocalDto)) {
                    return new RoomOpenDelegate.ValidationResult(false, "recently_read(com.lanvinix.pressreader.android.data.database.model.publication.NorviRenLocalDto).\n Expected:\n" + _infoNorviRenLocalDto + "\n Found:\n" + _existingNorviRenLocalDto);
                } else {
                    // Key positions 1 and 2 follow the column order in PRIMARY KEY(publicationId,
                    // categoryId). Swapping them, in either place, makes the comparison fail.
                    HashMap _columnsPublicationCategoryCrossRefLocalDto = new HashMap<>(2);
                    _columnsPublicationCategoryCrossRefLocalDto.put("publicationId", new TableInfo.Column("publicationId", "INTEGER", true, 1, null, 1));
                    _columnsPublicationCategoryCrossRefLocalDto.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 2, null, 1));
                    // Capacity 2 for the two foreign keys. Both must match the FOREIGN KEY clauses
                    // in createAllTables, including the NO ACTION rules for update and delete, and
                    // a different rule in the file counts as a mismatch.
                    HashSet _foreignKeysPublicationCategoryCrossRefLocalDto = new HashSet(2);
                    // The arguments are the referenced table, the on-delete rule, the on-update
                    // rule, the local columns and the referenced columns. Here publicationId
                    // points at publications.id, and on the next line categoryId points at
                    // publication_category.id.
                    _foreignKeysPublicationCategoryCrossRefLocalDto.add(new TableInfo.ForeignKey("publications", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"publicationId"}), Arrays.asList("id")));
                    _foreignKeysPublicationCategoryCrossRefLocalDto.add(new TableInfo.ForeignKey("publication_category", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"categoryId"}), Arrays.asList("id")));
                    HashSet _indicesPublicationCategoryCrossRefLocalDto = new HashSet(0);
                    TableInfo _infoPublicationCategoryCrossRefLocalDto = new TableInfo("publication_category_cross_ref", _columnsPublicationCategoryCrossRefLocalDto, _foreignKeysPublicationCategoryCrossRefLocalDto, _indicesPublicationCategoryCrossRefLocalDto);
                    TableInfo _existingPublicationCategoryCrossRefLocalDto = TableInfo.read(db, "publication_category_cross_ref");
                    if (!_infoPublicationCategoryCrossRefLocalDto.equals(_existingPublicationCategoryCrossRefLocalDto)) {
                        return new RoomOpenDelegate.ValidationResult(false, "publication_category_cross_ref(com.lanvinix.pressreader.android.data.database.model.publication.PublicationCategoryCrossRefLocalDto).\n Expected:\n" + _infoPublicationCategoryCrossRefLocalDto + "\n Found:\n" + _existingPublicationCategoryCrossRefLocalDto);
                    } else {
                        // Capacity 28 for the 28 columns. key is the only primary-key column, at
                        // position 1. Here maxBackIssues is marked NOT NULL (true), while in
                        // publications it is false, so each table keeps its own definition.
                        HashMap _columnsIssueInfoLocalDto = new HashMap<>(28);
                        _columnsIssueInfoLocalDto.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                        _columnsIssueInfoLocalDto.put("isMyNewspaper", new TableInfo.Column("isMyNewspaper", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("maxBackIssues", new TableInfo.Column("maxBackIssues", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("pagesCount", new TableInfo.Column("pagesCount", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("categorycategoryId", new TableInfo.Column("categorycategoryId", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("categoryname", new TableInfo.Column("categoryname", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("categorytype", new TableInfo.Column("categorytype", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issueid", new TableInfo.Column("issueid", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issueversion", new TableInfo.Column("issueversion", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuecid", new TableInfo.Column("issuecid", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuekey", new TableInfo.Column("issuekey", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuedateDisplayName", new TableInfo.Column("issuedateDisplayName", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issuedate", new TableInfo.Column("issuedate", "INTEGER", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("issueprofileId", new TableInfo.Column("issueprofileId", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperculture", new TableInfo.Column("newspaperculture", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperenableSmart", new TableInfo.Column("newspaperenableSmart", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperimageBackgroundColor", new TableInfo.Column("newspaperimageBackgroundColor", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperisoLanguage", new TableInfo.Column("newspaperisoLanguage", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspapername", new TableInfo.Column("newspapername", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspapercolorImage", new TableInfo.Column("newspapercolorImage", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("newspaperwhiteImage", new TableInfo.Column("newspaperwhiteImage", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInfobasicPrice", new TableInfo.Column("subscriptionsInfobasicPrice", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInfoisFreeContent", new TableInfo.Column("subscriptionsInfoisFreeContent", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInforequiredAuthenticatedUser", new TableInfo.Column("subscriptionsInforequiredAuthenticatedUser", "INTEGER", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("subscriptionsInfosingleIssuePrice", new TableInfo.Column("subscriptionsInfosingleIssuePrice", "TEXT", false, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("slugscountry", new TableInfo.Column("slugscountry", "TEXT", true, 0, null, 1));
                        _columnsIssueInfoLocalDto.put("slugsnewspaper", new TableInfo.Column("slugsnewspaper", "TEXT", true, 0, null, 1));
                        HashSet _foreignKeysIssueInfoLocalDto = new HashSet(0);
                        HashSet _indicesIssueInfoLocalDto = new HashSet(0);
                        TableInfo _infoIssueInfoLocalDto = new TableInfo("issues", _columnsIssueInfoLocalDto, _foreignKeysIssueInfoLocalDto, _indicesIssueInfoLocalDto);
                        TableInfo _existingIssueInfoLocalDto = TableInfo.read(db, "issues");
                        if (!_infoIssueInfoLocalDto.equals(_existingIssueInfoLocalDto)) {
                            return new RoomOpenDelegate.ValidationResult(false, "issues(com.lanvinix.pressreader.android.data.database.model.issue.IssueInfoLocalDto).\n Expected:\n" + _infoIssueInfoLocalDto + "\n Found:\n" + _existingIssueInfoLocalDto);
                        } else {
                            // One column, cid, at primary-key position 1, with no foreign keys. So
                            // a favorite cid does not have to exist in publications.
                            HashMap _columnsFavoriteLocalDto = new HashMap<>(1);
                            _columnsFavoriteLocalDto.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, 1));
                            HashSet _foreignKeysFavoriteLocalDto = new HashSet(0);
                            HashSet _indicesFavoriteLocalDto = new HashSet(0);
                            TableInfo _infoFavoriteLocalDto = new TableInfo("publications_favorite", _columnsFavoriteLocalDto, _foreignKeysFavoriteLocalDto, _indicesFavoriteLocalDto);
                            TableInfo _existingFavoriteLocalDto = TableInfo.read(db, "publications_favorite");
                            if (!_infoFavoriteLocalDto.equals(_existingFavoriteLocalDto)) {
                                return new RoomOpenDelegate.ValidationResult(false, "publications_favorite(com.lanvinix.pressreader.android.data.database.model.publication.FavoriteLocalDto).\n Expected:\n" + _infoFavoriteLocalDto + "\n Found:\n" + _existingFavoriteLocalDto);
                            } else {
                                // The order column is expected as INTEGER NOT NULL with no
                                // default, matching createAllTables.
                                HashMap _columnsRecommendedLocalDto = new HashMap<>(2);
                                _columnsRecommendedLocalDto.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, 1));
                                _columnsRecommendedLocalDto.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                                HashSet _foreignKeysRecommendedLocalDto = new HashSet(0);
                                HashSet _indicesRecommendedLocalDto = new HashSet(0);
                                TableInfo _infoRecommendedLocalDto = new TableInfo("publications_recommended", _columnsRecommendedLocalDto, _foreignKeysRecommendedLocalDto, _indicesRecommendedLocalDto);
                                TableInfo _existingRecommendedLocalDto = TableInfo.read(db, "publications_recommended");
                                // Last table: returns a failure on a mismatch, or success with a
                                // null message only after all seven tables have matched.
                                return !_infoRecommendedLocalDto.equals(_existingRecommendedLocalDto) ? new RoomOpenDelegate.ValidationResult(false, "publications_recommended(com.lanvinix.pressreader.android.data.database.model.publication.RecommendedLocalDto).\n Expected:\n" + _infoRecommendedLocalDto + "\n Found:\n" + _existingRecommendedLocalDto) : new RoomOpenDelegate.ValidationResult(true, null);
                            }
                        }
                    }
                }
            }
        }
    }
}

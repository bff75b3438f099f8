/*
 * Flattens a Publication2, including its optional masthead, latest issue and publisher, into the
 * 37 positional parameters of one insert-or-replace into publications. Bind indexes must match the
 * column order in createQuery, and PublicationQuery.readAll reads the same column names back, so
 * adding a field means changing all three places in step. Each nullable field becomes SQL NULL
 * when absent, and each absent nested object fills all of its columns with NULL.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;

import androidx.sqlite.SQLiteStatement;

import entity.LatestIssue;

import entity.Publication2;

import entity.Publisher;

import masthead.local.MastheadLocalDto;

public final class PublicationInsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object o) {
        Publication2 entity = (Publication2) o;
        // id is a primitive long and is always bound, never NULL.
        statement.bindLong(1, entity.id);
        if (entity.cid == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, entity.cid);
        }
        // Each nullable text column follows the same pattern: null becomes SQL NULL, otherwise the
        // string is bound as text.
        if (entity.type == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, entity.type);
        }
        if (entity.name == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, entity.name);
        }
        if (entity.displayName == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, entity.displayName);
        }
        if (entity.issn == null) {
            statement.bindNull(6);
        } else {
            statement.bindText(6, entity.issn);
        }
        if (entity.alternateNames == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, entity.alternateNames);
        }
        if (entity.slug == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, entity.slug);
        }
        if (entity.language == null) {
            statement.bindNull(9);
        } else {
            statement.bindText(9, entity.language);
        }
        // The four flags are stored as 1 or 0; readAll turns any nonzero value back into true.
        statement.bindLong(10, entity.isSupplement ? 1 : 0);
        statement.bindLong(11, entity.isFree ? 1 : 0);
        statement.bindLong(12, entity.isSmart ? 1 : 0);
        statement.bindLong(13, entity.isVirtual ? 1 : 0);
        if (entity.categories == null) {
            statement.bindNull(14);
        } else {
            statement.bindText(14, entity.categories);
        }
        if (entity.countries == null) {
            statement.bindNull(15);
        } else {
            statement.bindText(15, entity.countries);
        }
        if (entity.rank == null) {
            statement.bindNull(16);
        } else {
            // rank is a boxed Long, so it can be NULL; the category query in PublicationDao sorts
            // on this column, descending.
            statement.bindLong(16, entity.rank.longValue());
        }
        if (entity.displayNameLang == null) {
            statement.bindNull(17);
        } else {
            statement.bindText(17, entity.displayNameLang);
        }
        if (entity.countrySlug == null) {
            statement.bindNull(18);
        } else {
            statement.bindText(18, entity.countrySlug);
        }
        if (entity.shortDescription == null) {
            statement.bindNull(19);
        } else {
            statement.bindText(19, entity.shortDescription);
        }
        if (entity.shortDescriptionLang == null) {
            statement.bindNull(20);
        } else {
            statement.bindText(20, entity.shortDescriptionLang);
        }
        if (entity.fullDescription == null) {
            statement.bindNull(21);
        } else {
            statement.bindText(21, entity.fullDescription);
        }
        if (entity.fullDescriptionLang == null) {
            statement.bindNull(22);
        } else {
            statement.bindText(22, entity.fullDescriptionLang);
        }
        if (entity.prn == null) {
            statement.bindNull(23);
        } else {
            statement.bindText(23, entity.prn);
        }
        if (entity.maxBackIssues == null) {
            statement.bindNull(24);
        } else {
            // Integer values are widened to long, since SQLite binds integers as 64-bit.
            statement.bindLong(24, (long) entity.maxBackIssues.intValue());
        }
        if (entity.media == null) {
            statement.bindNull(25);
        } else {
            statement.bindText(25, entity.media);
        }
        if (entity.thumbnailUrl == null) {
            statement.bindNull(26);
        } else {
            statement.bindText(26, entity.thumbnailUrl);
        }
        // The masthead is embedded as two prefixed columns. A masthead whose two images are both
        // null is stored exactly like a missing masthead, and readAll returns null for it.
        MastheadLocalDto masthead = entity.masthead;
        if (masthead != null) {
            if (masthead.colorImage == null) {
                statement.bindNull(27);
            } else {
                statement.bindText(27, masthead.colorImage);
            }
            if (masthead.whiteImage == null) {
                statement.bindNull(28);
            } else {
                statement.bindText(28, masthead.whiteImage);
            }
        } else {
            statement.bindNull(27);
            statement.bindNull(28);
        }

        // The latest issue spans columns 29 to 35. When present, its primitive id is always bound,
        // so readAll, which treats the issue as absent only when all seven columns are NULL,
        // rebuilds a non-null LatestIssue.
        LatestIssue latestIssue = entity.latestIssue;
        if (latestIssue != null) {
            statement.bindLong(29, latestIssue.id);
            if (latestIssue.cid == null) {
                statement.bindNull(30);
            } else {
                statement.bindText(30, latestIssue.cid);
            }
            if (latestIssue.key == null) {
                statement.bindNull(31);
            } else {
                statement.bindText(31, latestIssue.key);
            }
            if (latestIssue.issueDate == null) {
                statement.bindNull(32);
            } else {
                statement.bindLong(32, latestIssue.issueDate.longValue());
            }
            if (latestIssue.version == null) {
                statement.bindNull(33);
            } else {
                statement.bindLong(33, (long) latestIssue.version.intValue());
            }
            if (latestIssue.pageHeight == null) {
                statement.bindNull(34);
            } else {
                statement.bindLong(34, (long) latestIssue.pageHeight.intValue());
            }
            if (latestIssue.pageWidth == null) {
                statement.bindNull(35);
            } else {
                statement.bindLong(35, (long) latestIssue.pageWidth.intValue());
            }
        } else {
            // With no latest issue, all seven columns are NULL, which readAll maps back to a null
            // LatestIssue.
            statement.bindNull(29);
            statement.bindNull(30);
            statement.bindNull(31);
            statement.bindNull(32);
            statement.bindNull(33);
            statement.bindNull(34);
            statement.bindNull(35);
        }

        // The publisher fills columns 36 and 37; its id is a primitive, so a present publisher
        // always reads back as non-null.
        Publisher publisher = entity.publisher;
        if (publisher != null) {
            statement.bindLong(36, publisher.id);
            if (publisher.name == null) {
                statement.bindNull(37);
            } else {
                statement.bindText(37, publisher.name);
            }
        } else {
            statement.bindNull(36);
            statement.bindNull(37);
        }
    }

    @Override
    public final String createQuery() {
        // 37 columns and 37 placeholders, listed in the same order as the bind indexes above. OR
        // REPLACE overwrites a stored row that clashes on a uniqueness constraint instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `publications` (`id`,`cid`,`type`,`name`,`displayName`,`issn`,`alternateNames`,`slug`,`language`,`isSupplement`,`isFree`,`isSmart`,`isVirtual`,`categories`,`countries`,`rank`,`displayNameLang`,`countrySlug`,`shortDescription`,`shortDescriptionLang`,`fullDescription`,`fullDescriptionLang`,`prn`,`maxBackIssues`,`media`,`thumbnailUrl`,`mastheadcolorImage`,`mastheadwhiteImage`,`latestIssueid`,`latestIssuecid`,`latestIssuekey`,`latestIssueissueDate`,`latestIssueversion`,`latestIssuepageHeight`,`latestIssuepageWidth`,`publisherid`,`publishername`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

}

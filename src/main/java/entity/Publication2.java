package entity;

import masthead.local.MastheadLocalDto;

/**
 * One row of the catalog database's publications table: a publication as the catalog server lists it.
 */
public final class Publication2 {
    public final long id;
    public final String cid;
    public final String type;
    public final String name;
    public final String displayName;
    public final String issn;
    public final String alternateNames;
    public final String slug;
    public final String language;
    public final boolean isSupplement;
    public final boolean isFree;
    public final boolean isSmart;
    public final boolean isVirtual;
    public final MastheadLocalDto masthead;
    public final String categories;
    public final String countries;
    public final Long rank;
    public final LatestIssue latestIssue;
    public final String displayNameLang;
    public final String countrySlug;
    public final String shortDescription;
    public final String shortDescriptionLang;
    public final String fullDescription;
    public final String fullDescriptionLang;
    public final String prn;
    public final Publisher publisher;
    public final Integer maxBackIssues;
    public final String media;
    public final String thumbnailUrl;

    public Publication2(long id, String cid, String type, String name, String displayName, String issn,
                        String alternateNames, String slug, String language, boolean isSupplement, boolean isFree,
                        boolean isSmart, boolean isVirtual, MastheadLocalDto masthead, String categories,
                        String countries, Long rank, LatestIssue latestIssue, String displayNameLang,
                        String countrySlug, String shortDescription, String shortDescriptionLang,
                        String fullDescription, String fullDescriptionLang, String prn, Publisher publisher,
                        Integer maxBackIssues, String media, String thumbnailUrl) {
        this.id = id;
        this.cid = cid;
        this.type = type;
        this.name = name;
        this.displayName = displayName;
        this.issn = issn;
        this.alternateNames = alternateNames;
        this.slug = slug;
        this.language = language;
        this.isSupplement = isSupplement;
        this.isFree = isFree;
        this.isSmart = isSmart;
        this.isVirtual = isVirtual;
        this.masthead = masthead;
        this.categories = categories;
        this.countries = countries;
        this.rank = rank;
        this.latestIssue = latestIssue;
        this.displayNameLang = displayNameLang;
        this.countrySlug = countrySlug;
        this.shortDescription = shortDescription;
        this.shortDescriptionLang = shortDescriptionLang;
        this.fullDescription = fullDescription;
        this.fullDescriptionLang = fullDescriptionLang;
        this.prn = prn;
        this.publisher = publisher;
        this.maxBackIssues = maxBackIssues;
        this.media = media;
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }
}

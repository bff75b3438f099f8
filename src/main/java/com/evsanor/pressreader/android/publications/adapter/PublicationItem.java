/*
 * Cover cell for a book item. It reuses the adapter's license controller and catalog repository
 * instead of its own, shows the author, and builds the cover URL from the app config. A tap goes
 * to the adapter's listener rather than opening an issue.
 */
package com.evsanor.pressreader.android.publications.adapter;

import android.content.Context;
import android.view.View;

import app.articles.AppConfig;

import app.publications.CoverCell;

import app.books2.BookItem;

import app.reader2.BookLicenseController;

import app.catalog4.CatalogRepository;

public final class PublicationItem extends CoverCell {
    public final HubItemAdapter adapter;
    public final BookItem publication;
    public final BookLicenseController cover;
    public final CatalogRepository badge;

    public PublicationItem(HubItemAdapter adapter, BookItem publication, io.reactivex.disposables.CompositeDisposable signalCollector, int itemWidth, int itemHeight) {
        // The menu category is empty; the cell is not movable, shows no menu, is not promoted, and
        // uses the All filter mode.
        super(publication, signalCollector, "", itemWidth, itemHeight, false, false, false, com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode.All);
        this.adapter = adapter;
        this.publication = publication;
        // Both services are read from the adapter once, here, and the two overrides below return
        // these stored values.
        cover = adapter.getLicenseController();
        badge = adapter.getCatalogRepository();
    }

    @Override
    public BookLicenseController getLicenseController() {
        return cover;
    }

    @Override
    public CatalogRepository getCatalogRepository() {
        return badge;
    }

    /** The book's author, under its title. */
    @Override
    public String authorText() {
        return publication.getAuthorName();
    }

    /** The book's cover on the image server, as the newer catalog's book cells build it. */
    @Override
    public String thumbnailUrl() {
        AppConfig config = AppConfig.getInstances().getValue();
        // Returns null when there is no config or no cover. Otherwise it joins the config name
        // with the image id, so a name of "X/" and an id of "42" give "X/42".
        return config == null || publication.getCover() == null ? null : config.name + publication.getCover().getImageId();
    }

    @Override
    public void openIssue(Context context, View view, boolean isRtl) {
        // The base class's issue opening is skipped; only the adapter's listener is told, and it
        // gets the book.
        adapter.listener.onItemClicked(publication);
    }
}

package app.featured2;

import app.download2.MappedFlow;

import app.ui2.Resource;

import catalog4.DocumentState;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import publications.hub.HubAction;

import java.util.List;

/**
 * Source of featured and hot-spot publications.
 */
public interface FeaturedContentRepository {
    Resource<List<DocumentState>> getFeaturedPublicationsFlow();

    /**
     * Suspend entry point: it may return the suspension marker instead of a value and resume
     * through the continuation.
     */
    Object getHotSpotFeaturedPublications(HubAction.FeaturedRefreshAction action,
                                          ContinuationImpl continuation);

    kotlinx.coroutines.flow.StateFlow getStateFlow();

    MappedFlow getPublicationEntry(int index);

    DocumentState.Document2 getPublication(int index);

    List<DocumentState.Document2> getHotSpotPublications();

    List<DocumentState.Document2> getFilteredPublications(NewspaperFilter newspaperFilter);

    void clear();

}

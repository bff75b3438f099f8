/*
 * Merges a newly loaded page into a PublicationFeed. New items are added to additions without
 * duplicates, and those not yet in publicationsView are appended to it. All of removals is
 * appended to selectedView, and publicationsView is returned.
 */
package app.onboarding2

import app.issue2.Publication2

class PublicationListUpdater(
    private val owner: PublicationFeed,
    private val additions: ArrayList<Publication2>,
    private val removals: ArrayList<Publication2>
) : Function1<List<Publication2>, ArrayList<Publication2>> {

    override fun invoke(newPublications: List<Publication2>): ArrayList<Publication2> {
        PublicationFeed.addNewPublications(additions, newPublications)
        owner.publicationsView.addAll(additions.filter { it !in owner.publicationsView })
        owner.selectedView.addAll(removals)
        return owner.publicationsView
    }
}

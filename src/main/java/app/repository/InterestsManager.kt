/*
 * Holds the interest lists for one service and drives loading, search and selection over them.
 * reload clears the lists, fetches the user's tags, collects them through InterestsCollector and
 * merges recommendations through ActionFunction. Selection goes to pendingInterests when
 * canConfirm is set and straight to selectedInterests otherwise, and isSelected reads both lists
 * the same way.
 */
package app.repository

import app.client.TagRepository
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import catalog6.PageIndex
import io.reactivex.Single
import onboarding.SwitchFunction as SearchFunction
import com.evsanor.pressreader.android.core.Service

class InterestsManager(val service : Service)
{
    val loader = TagRepository(PageIndex(PageCapacity))

    val interests = arrayListOf<Interest>()
    val pendingInterests = arrayListOf<Interest>()
    val selectedInterests = arrayListOf<Interest>()

    val pageSize = PageCapacity
    val loadedInterests = ArrayList<Interest>()
    /**
     * selectedView and interestsView are the same list objects as selectedInterests and interests,
     * not copies, so a change made through either name shows in both.
     */
    val selectedView = selectedInterests
    val interestsView = interests

    var query = ""
    var page = 0
    /** The running count of loaded search results that are already selected. */
    var foundCount = 0

    companion object
    {
        private const val PageCapacity = 150

        /** How many of the loaded items are among the selected interests. */
        fun countMatches (selected : List<Interest>, loadedItems : List<*>) : Int =
            loadedItems.count { selected.contains(it) }

        /** Adds the interests not yet present and returns how many were added. */
        fun addInterests (interests : ArrayList<Interest>, newInterests : List<Interest>) : Int
        {
            var added = 0
            // contains uses equals, so an interest equal to one already present is skipped.
            // Duplicates inside newInterests are added once, because earlier additions are checked
            // too. Example: existing [A] and new [A, B, B] adds B once and returns 1.
            newInterests.map { if (!interests.contains(it)) { interests.add(it); added++ } }
            return added
        }
    }

    fun reload() : Single<Any>
    {
        // The lists are cleared before the fetch starts, so they stay empty until ActionFunction
        // refills them; pendingInterests is left as it is.
        interests.clear()
        selectedInterests.clear()
        val fromList = arrayListOf<Interest>()
        val selectedList = arrayListOf<Interest>()

        return loader
            .fetchUserTags(service, null)
            .flatMap(InterestsCollector(fromList, selectedList, this))
            .map(ActionFunction(this, fromList, selectedList, 0))
    }

    @Synchronized fun search() : Single<List<Interest>>
    {
        if (query.isEmpty())
        {
            return Single.just(emptyList())
        }

        return loader
            .searchTags(service, query, page)
            .map { @Suppress("UNCHECKED_CAST") (SearchFunction(5, this).invoke(it) as List<Interest>) }
    }

    /** The next page of interests for the query (the search hub's loader). */
    fun load(): Single<List<Interest>> = search()

    /** The loaded interests of the current query; cleared when a new query starts. */
    val items: ArrayList<Interest> get() = loadedInterests

    /**
     * With canConfirm, a pending interest counts as selected even before it is in
     * selectedInterests.
     */
    fun isSelected(canConfirm : Boolean, interest : Interest) =
        if (canConfirm && pendingInterests.contains(interest)) true
        else selectedInterests.contains(interest)

    fun setSelected(canConfirm : Boolean, interest : Interest, selected : Boolean)
    {
        when
        {
            canConfirm ->
            {
                if (selected)
                {
                    pendingInterests.add(interest)
                }

                else
                {
                    // Deselecting under canConfirm clears the interest from both lists, while
                    // selecting only touches pendingInterests.
                    pendingInterests.remove(interest)
                    if (selectedInterests.contains(interest))
                    {
                        selectedInterests.remove(interest)
                    }
                }
            }

            selected ->
            {
                selectedInterests.add(interest)
            }

            else ->
            {
                selectedInterests.remove(interest)
            }
        }
    }
}

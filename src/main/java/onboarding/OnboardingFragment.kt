package onboarding

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks6.DiffListAdapter
import app.callbacks6.SwitchClickListener
import app.fragments.ControllerFragment
import app.issue2.Publication2
import app.navigation.OnboardingViewModel
import app.onboarding.PublicationSelectionBinder
import app.text.util.DeviceInfo
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager
import com.evsanor.pressreader.android.search.SearchView
import com.google.android.material.button.MaterialButton
import io.reactivex.disposables.CompositeDisposable
import `is`.ContentType

/**
 * Onboarding: the reader chooses interests, then publications, each list with a search mode.
 * Arguments: MODE_KEY (MODE_EDIT_INTERESTS, MODE_EDIT_PUBLICATIONS, or none for the first run)
 * and DESTINATION_SCREEN_KEY, the screen opened when the flow ends.
 */
class OnboardingFragment : ControllerFragment() {

    /** An interest list's host: [type] is true for the search list. */
    class Host(@JvmField val host: OnboardingFragment, @JvmField val type: Boolean)

    /** A publication list's host: [flag] is true for the search list. */
    class Binding(@JvmField val fragment: OnboardingFragment, @JvmField val flag: Boolean)

    lateinit var viewModel: OnboardingViewModel

    var toolbar: View? = null
    private val lists = HashMap<ContentType, RecyclerView>()
    private val imageLoads = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[OnboardingViewModel::class.java]
        viewModel.start(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context, null, 0, R.style.ScreenRoot)
        root.orientation = LinearLayout.VERTICAL

        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        val searchView = SearchView(context, null)
        searchView.id = R.id.toolbar_search_view
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        searchView.setListener(SearchClosedListener(this))
        searchView.setOnClickListener(SwitchClickListener(1, this))
        bar.addView(searchView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val action = MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle)
        action.setText(R.string.onboarding_authorization_skip)
        action.setOnClickListener(app.article2.ButtonClickHandler(1, this))
        bar.addView(action)
        toolbar = bar
        root.addView(bar)

        val frame = FrameLayout(context)
        for (type in ContentType.entries) {
            val list = RecyclerView(context)
            list.adapter = createAdapter(type, list)
            list.layoutManager = createLayoutManager(type, list.adapter as HeaderFooterState)
            list.visibility = View.GONE
            lists[type] = list
            frame.addView(list, FrameLayout.LayoutParams(-1, -1))
        }
        root.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))

        val continueButton = MaterialButton(context)
        continueButton.id = R.id.continue_button
        continueButton.setOnClickListener(app.puzzles.DispatchClickListener2(2, this))
        root.addView(continueButton, LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val owner = viewLifecycleOwner
        viewModel.step.observe(owner) { SwitchFunction(0, this).invoke(it) }
        viewModel.interestsResult.observe(owner) { ResultMapper(0, this, ContentType.Interests).invoke(it) }
        viewModel.interestSearchResult.observe(owner) { ResultMapper(0, this, ContentType.InterestsSearch).invoke(it) }
        viewModel.publicationsResult.observe(owner) { ResultMapper(0, this, ContentType.Publications).invoke(it) }
        viewModel.publicationSearchResult.observe(owner) { ResultMapper(0, this, ContentType.PublicationsSearch).invoke(it) }
        viewModel.canContinue.observe(owner) { app.catalog.BranchFunction(1, this).invoke(it) }
        viewModel.continueButtonText.observe(owner) { app.catalog.DispatchLambda(2, this).invoke(it) }
        viewModel.navigationEvent.observe(owner) { DispatchingCallback(0, this).invoke(it) }
        viewModel.addedPublication.observe(owner) { app.callbacks3.DispatchingCallback(2, this).invoke(it) }
        viewModel.addedInterest.observe(owner) { app.article2.MediaUrls(2, this).invoke(it) }
        viewModel.errorEvent.observe(owner) { app.callbacks.DispatchLambda(3, this).invoke(it) }
    }

    override fun onDestroyView() {
        imageLoads.clear()
        lists.clear()
        toolbar = null
        super.onDestroyView()
    }

    override fun handleBackPressed(): Boolean = viewModel.onBackPressed()

    private fun createAdapter(type: ContentType, list: RecyclerView): RecyclerView.Adapter<*> {
        val inSearch = type == ContentType.InterestsSearch || type == ContentType.PublicationsSearch
        return if (type == ContentType.Interests || type == ContentType.InterestsSearch) {
            val binder = InterestBinder()
            binder.host = Host(this, inSearch)
            binder.disposables = imageLoads
            InterestListAdapter(binder, if (inSearch) null else InterestListAdapter.HeaderType.ChooseHeader).also {
                it.onDataChanged = LazyProvider(0, this)
                it.registerAdapterDataObserver(ItemInsertAnimator(it, list, this))
            }
        } else {
            val binder = PublicationSelectionBinder()
            binder.binding = Binding(this, inSearch)
            PublicationAdapter(binder, if (inSearch) null else PublicationAdapter.HeaderType.ChooseHeader).also {
                it.listener = app.article.DelegatingAction(2, this)
            }
        }
    }

    private fun createLayoutManager(type: ContentType, state: HeaderFooterState): RecyclerView.LayoutManager {
        if ((type == ContentType.Interests || type == ContentType.InterestsSearch) && !DeviceInfo.isTablet()) {
            return AlignedFlowLayoutManager()
        }
        val columns = resources.getInteger(R.integer.publications_column_count)
        return GridLayoutManager(requireContext(), columns).also {
            it.spanSizeLookup = HeaderSpanSizeLookup(state, columns)
        }
    }

    fun getRecyclerView(type: ContentType?): RecyclerView? = lists[type]

    /** Shows the list of [type]; the search box shows only in the search steps. */
    fun switchMode(type: ContentType) {
        for ((listType, list) in lists) {
            list.visibility = if (listType == type) View.VISIBLE else View.GONE
        }
        val inSearch = type == ContentType.InterestsSearch || type == ContentType.PublicationsSearch
        val searchView = toolbar?.findViewById<SearchView>(R.id.toolbar_search_view)
        searchView?.setIconified(!inSearch)
        view?.findViewById<View>(R.id.continue_button)?.visibility = if (inSearch) View.GONE else View.VISIBLE
        if (inSearch) {
            lists[type]?.scrollToPosition(0)
        } else {
            lists[type]?.scrollToPosition(viewModel.insertPosition)
        }
    }

    fun updateContinueButton(enabled: Boolean, animate: Boolean) {
        val button = view?.findViewById<View>(R.id.continue_button) ?: return
        button.isEnabled = enabled
        val alpha = if (enabled) 1f else 0.5f
        if (animate) button.animate().alpha(alpha).start() else button.alpha = alpha
    }

    /** Rebinds the row showing [item] in the list of [type]. */
    fun updateItem(item: Any, type: ContentType) {
        val adapter = lists[type]?.adapter ?: return
        for (position in 0 until adapter.itemCount) {
            val row = (adapter as DiffListAdapter<*, *>).currentList[position]
            val matches = when (row) {
                is InterestListAdapter.Row.InterestRow -> row.interest == item
                is PublicationAdapter.RowItem.PublicationItem -> row.publication == item
                else -> false
            }
            if (matches) adapter.notifyItemChanged(position)
        }
    }

    /** Puts [result] into [adapter]: a header, the items, then a loading or error row. */
    @Suppress("UNCHECKED_CAST")
    fun bindAdapter(adapter: DiffListAdapter<*, *>, result: Resource<*>, type: ContentType) {
        val items = (result.data as List<*>?) ?: emptyList<Any?>()
        if (adapter is InterestListAdapter) {
            val rows = ArrayList<InterestListAdapter.Row>()
            adapter.headerType?.let { rows.add(InterestListAdapter.Row.HeaderRow(it)) }
            items.forEach { rows.add(InterestListAdapter.Row.InterestRow(it as Interest)) }
            when (result) {
                is Resource.Loading -> rows.add(InterestListAdapter.Row.LoadingRow(InterestListAdapter.VIEW_TYPE_LOADING))
                is Resource.Error -> rows.add(InterestListAdapter.Row.ErrorRow(InterestListAdapter.VIEW_TYPE_ERROR))
                else -> {}
            }
            adapter.submitList(rows)
        } else if (adapter is PublicationAdapter) {
            val rows = ArrayList<PublicationAdapter.RowItem>()
            if (adapter.hasHeader()) rows.add(PublicationAdapter.RowItem.HeaderItem(PublicationAdapter.HeaderType.ChooseHeader))
            items.forEach { rows.add(PublicationAdapter.RowItem.PublicationItem(it as Publication2)) }
            when (result) {
                is Resource.Loading -> rows.add(PublicationAdapter.RowItem.LoadingItem(PublicationAdapter.RowItem.TYPE_LOADING))
                is Resource.Error -> rows.add(PublicationAdapter.RowItem.ErrorItem(PublicationAdapter.RowItem.TYPE_ERROR))
                else -> {}
            }
            adapter.submitList(rows)
        }
    }

    /** Fades the continue button in after the inserted rows, while it is hidden. */
    fun createAnimator(delay: Long): Animator? {
        val button = view?.findViewById<View>(R.id.continue_button) ?: return null
        if (button.visibility != View.VISIBLE || button.alpha > 0f) return null
        return ObjectAnimator.ofFloat(button, View.ALPHA, 0f, 1f).also { it.startDelay = delay }
    }
}

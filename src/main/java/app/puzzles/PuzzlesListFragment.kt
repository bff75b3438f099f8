/*
 * Shows a grid of puzzle titles with a branded header, an optional description and a language
 * picker, all driven by PuzzleListViewModel's state flow. onCreateView builds the views,
 * onViewCreated fetches the view model from ViewModelProvider and collects its state while the
 * view is resumed, and onResume starts a new fetch each time. A loading state hides the list and
 * shows progress. A loaded state fills the adapter, description and language filter, and saves the
 * catalog path when it changes. A language picked in the popup goes to onLanguageSelected, and the
 * resulting state comes back through the same collector.
 */
package app.puzzles

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.R.id as ViewIds
import com.evsanor.pressreader.android.core.puzzles.model.GameLanguageDto
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import com.evsanor.pressreader.android.publications.model.HubItem
import app.arguments.hide
import app.arguments.show
import app.decor.GridSpacingItemDecoration
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.fragments.ControllerFragment
import app.localstore.PuzzleListAdapter
import app.navigation2.NavigationBar
import app.path.PathUtils as PathBuilder
import app.ui.decor.BottomMarginDecoration
import app.ui2.Resource
import colors.ColorUtils.Compat as ColorUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import puzzles2.GameIssueDto

class PuzzlesListFragment : ControllerFragment() {

    /**
     * Set in onCreateView from appConfigProvider and read in onViewCreated, so it must be assigned
     * before the ViewModelProvider is built there.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * First assigned directly in onCreateView, then replaced in onViewCreated by the instance kept
     * in viewModelStore, which is the one onResume and the collector use.
     */
    lateinit var viewModel: PuzzleListViewModel

    private var appBarLayout: AppBarLayout? = null
    @JvmField var toolbar: Toolbar? = null
    var puzzleList: RecyclerView? = null
    var progressContainer: View? = null
    private var headerContainer: View? = null
    private var description: TextView? = null
    private var languageFilter: LinearLayout? = null
    private var languageFilterText: TextView? = null

    /**
     * Written only by updateLanguageFilter and read by the filter's click handler, so the popup
     * sees the languages from the last loaded state.
     */
    var languages: List<GameLanguageDto> = emptyList()
    var selectedLanguage: String? = null

    /**
     * Last catalog path saved through PathBuilder, compared with each new path so a repeated state
     * doesn't save it again; it is kept across recreation through the saved state bundle.
     */
    private var trackedCatalogPath: String? = null


    /**
     * The issue passed to the listener is not used; only the title goes to openGameTitle with the
     * parent router.
     */
    private val puzzleAdapter = PuzzleListAdapter(object : PuzzleListAdapter.OnPuzzleClickListener {
        override fun onPuzzleClicked(puzzle: GameTitleDto, issue: GameIssueDto) {
            navigationController.openGameTitle(findParentRouter(), puzzle)
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppComponentHolder.component.apply {
            viewModelProvider = appConfigProvider.get()
            viewModel = PuzzleListViewModel(syncProvider.get())
        }

        val view = inflater.inflate(R.layout.puzzles_list, container, false)

        appBarLayout = view.findViewById(ViewIds.appbar)
        appBarLayout?.addOnOffsetChangedListener(ToolbarTintListener(this))

        toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)?.apply {
            // Mutating the icon lets the tint set in onResume change only this toolbar's drawable,
            // not a copy shared with other users of the same resource.
            navigationIcon = navigationIcon?.mutate()
            setNavigationOnClickListener { findParentRouter()?.popBackStack() }
        }

        view.findViewById<ImageView>(ViewIds.searchIcon)?.setOnClickListener {
            navigationController.goToTabFromNavigation(NavigationBar.ButtonName.SEARCH, activity)
        }

        headerContainer = view.findViewById(ViewIds.headerContainer)
        view.findViewById<TextView>(ViewIds.headerTitle)?.apply {
            val newText: CharSequence
            getString(R.string.puzzles_header_title, getString(R.string.app_label)).apply {
                // Highlights the brand name in the header title
                val pressIndex = indexOf("PressReader")
                if (pressIndex != -1) {
                    val spannable =
                        SpannableString(this).apply {
                            val color = ColorUtils.getColor(requireContext(), R.color.color_brand)
                            val length = "PressReader".length

                            setSpan(
                                ForegroundColorSpan(color),
                                pressIndex,
                                pressIndex + length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                        }
                    newText = spannable
                } else {
                    newText = this
                }
            }

            text = newText
        }

        description = view.findViewById(ViewIds.description)
        languageFilter =
            view.findViewById<LinearLayout>(ViewIds.languageFilter)?.apply {
                setOnClickListener {
                    // With zero or one language there is nothing to choose, so the popup never
                    // opens; updateLanguageFilter also hides the control in that case.
                    if (languages.size < 2) {
                        return@setOnClickListener
                    }

                    val popup =
                        ListPopupWindow(requireContext()).apply {
                            anchorView = languageFilter
                            isModal = true
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            // Places the popup by the filter's height, or 0 if the filter
                            // reference has already been cleared.
                            verticalOffset = languageFilter?.height ?: 0
                        }

                    popup.setAdapter(LanguageMenuAdapter(requireContext(), languages, selectedLanguage))

                    popup.setOnItemClickListener { _, _, position, _ ->
                        if (position !in languages.indices) {
                            return@setOnItemClickListener
                        }

                        // An item with a null code is ignored, and the popup stays open.
                        val selectedLanguage =
                            languages[position]
                                .code
                                ?.trim() ?: return@setOnItemClickListener

                        // Only a code that differs from the current one, ignoring case, reaches
                        // the view model; picking the current language just closes the popup.
                        if (!selectedLanguage.equals(this@PuzzlesListFragment.selectedLanguage,
                                ignoreCase = true)
                        ) {
                            popup.dismiss()
                            viewModel.onLanguageSelected(selectedLanguage)
                        } else {
                            popup.dismiss()
                        }
                    }

                    popup.show()
                }
            }
        languageFilterText = view.findViewById(ViewIds.languageFilterText)

        puzzleList =
            view.findViewById<RecyclerView>(ViewIds.puzzleList)?.apply {
                layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.game_grid_columns))

                // With no item animator, the list changes that submitList applies appear at once,
                // without the default animations.
                itemAnimator = null
                addItemDecoration(
                    BottomMarginDecoration(
                        resources.getDimensionPixelOffset(
                            R.dimen.game_grid_vertical_spacing,
                        ),
                    ),
                )
                addItemDecoration(
                    GridSpacingItemDecoration(
                        resources.getDimensionPixelOffset(R.dimen.game_grid_horizontal_spacing),
                    ),
                )
                adapter = puzzleAdapter
            }

        progressContainer = view.findViewById(ViewIds.progressContainer)

        return view
    }

    override fun onDestroyView() {
        // Reset together with the view, so a recreated view saves the catalog path again on its
        // first loaded state unless onViewCreated restores it from a bundle.
        trackedCatalogPath = null
        // Detaching the adapter before dropping the list lets the RecyclerView let go of the
        // adapter, which is a field and outlives the view.
        puzzleList?.adapter = null
        appBarLayout = null
        toolbar = null
        puzzleList = null
        progressContainer = null
        headerContainer = null
        description = null
        languageFilter = null
        languageFilterText = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The tint is reapplied on every resume. The argument is evaluated only after the safe
        // calls found the toolbar and its icon, so the non-null assertion holds.
        toolbar?.navigationIcon?.setTint(ColorUtils.getColor(toolbar!!.context, R.color.colorOnSecondary))

        val model = viewModel
        // Launched in viewModelScope, so the fetch outlives a pause or view teardown and runs
        // again on every resume; a fetch still running (this or a language pick's) is cancelled
        // first, so its late result can't overwrite the newer one.
        model.fetchJob?.cancel()
        model.fetchJob = model.viewModelScope.launch { model.fetchPuzzles() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onViewCreated, so the same path isn't saved again after recreation.
        outState.putString(KEY_TRACKED_CATALOG_PATH, trackedCatalogPath)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackedCatalogPath = savedInstanceState?.getString(KEY_TRACKED_CATALOG_PATH)

        appBarLayout?.let {
            // The header is given a height of three times the status bar inset, using the largest
            // side so a bar on any edge counts; for example, a 24px top inset gives 72px. With no
            // root insets the header is left unchanged, and the insets pass through unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                windowInsets.apply {
                    runCatching {
                        val statusBarSize =
                            ViewCompat
                                .getRootWindowInsets(v)
                                ?.getInsets(WindowInsetsCompat.Type.statusBars())
                                ?.let { insets ->
                                    maxOf(insets.left, insets.top, insets.right, insets.bottom)
                                } ?: return@apply
                        headerContainer?.layoutParams?.apply { height = statusBarSize * 3 }
                    }
                }
            }
        }

        // The instance held in viewModelStore persists across configuration changes, so it keeps
        // its state and fetch job.
        viewModel =
            ViewModelProvider(
                viewModelStore,
                viewModelProvider,
                CreationExtras.Empty,
            ).get(PuzzleListViewModel::class)

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection runs only while the view is resumed and restarts on each resume;
            // collectLatest drops the handling of an older state when a newer one arrives.
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.state.collectLatest {
                    if (it is Resource.Loading) {
                        puzzleList?.hide()
                        progressContainer?.show()
                    } else {
                        progressContainer?.hide()
                        // A non-loading state with no data hides the progress indicator but leaves
                        // the list hidden.
                        val carousel = it.data ?: return@collectLatest
                        val hubItems =
                            carousel.gameTitles.map { title ->
                                val issue = carousel.titleIssues[title.id]
                                HubItem.Puzzle(title, issue, null)
                            }

                        description?.let {
                            val descriptionText = carousel.description
                            it.text = descriptionText
                            if (descriptionText.isNullOrBlank()) {
                                it.hide()
                            } else {
                                it.show()
                            }
                        }

                        this@PuzzlesListFragment.updateLanguageFilter(
                            carousel.selectedLanguage,
                            carousel.languages,
                        )

                        // The label is the matching language's name, or the selected code when no
                        // language matches or the match has no name; for example, selected "EN"
                        // with an entry coded "en" and named "English" gives English.
                        val catalogPath =
                            PathBuilder.buildPuzzlesCatalogPath(
                                categorySlug = carousel.categorySlug,
                                languageLabel =
                                    carousel.languages.firstOrNull {
                                        it.code.equals(carousel.selectedLanguage,
                                            ignoreCase = true)
                                    }?.name ?: carousel.selectedLanguage,
                            )

                        // The catalog page is tracked only when its path changes
                        if (catalogPath != this@PuzzlesListFragment.trackedCatalogPath) {
                            this@PuzzlesListFragment.trackedCatalogPath = catalogPath
                            PathBuilder.saveLowercasedPath(requireActivity(), catalogPath)
                        }
                        // The list becomes visible only after the adapter has applied the new
                        // items, so stale items are not shown first.
                        puzzleAdapter.submitList(hubItems) { puzzleList?.show() }
                    }
                }
            }
        }
    }

    /**
     * Stores the lists for the click handler, then hides the filter when there are fewer than two
     * languages. Otherwise it labels the filter with the matching language's name or code, and
     * falls back to the first language when none matches; the size check keeps first() from
     * running on an empty list.
     */
    fun updateLanguageFilter(
        selectedLanguage: String?,
        languages: List<GameLanguageDto>,
    ) {
        this.languages = languages
        this.selectedLanguage = selectedLanguage

        if (languages.size < 2) {
            languageFilter?.hide()
            return
        }

        val language =
            languages.firstOrNull { it.code.equals(selectedLanguage, ignoreCase = true) }
                ?: languages.first()

        languageFilterText?.text = language.name ?: language.code
        languageFilter?.show()
    }

    /**
     * Each row shows a language's name, or its code when the name is null. Only the selected
     * language's check is visible; other rows keep their check invisible, so it still takes up
     * space and the rows stay aligned.
     */
    class LanguageMenuAdapter(
        context: Context,
        languages: List<GameLanguageDto>,
        private val selectedLanguage: String?,
    ) : ArrayAdapter<GameLanguageDto>(context, R.layout.puzzles_language_menu_item, languages) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.puzzles_language_menu_item, parent, false)
            // A null item returns the row unfilled, whether it was reused or newly inflated.
            val language = getItem(position) ?: return view
            view.findViewById<TextView>(ViewIds.languageName).text = language.name ?: language.code
            view.findViewById<View>(ViewIds.languageCheck).visibility =
                if (language.code.equals(selectedLanguage, ignoreCase = true)) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            return view
        }
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores trackedCatalogPath and onViewCreated
         * reads it back.
         */
        private const val KEY_TRACKED_CATALOG_PATH = "tracked_catalog_path"
    }
}

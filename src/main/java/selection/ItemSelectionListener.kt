package selection

/**
 * Listens to the rows of the library's filter list (app.reader2.FilterListAdapter): a tapped row
 * hands its item to the model of the listener's [owner], the filter panel that shows the list.
 */
interface ItemSelectionListener {
    val owner: Any?
}

/*
 * Enumerates SDK failures, each with a numeric code, and builds a readable message from the
 * constant's name and code. ErrorLogger puts this message at the start of its log text and sends
 * errorCode with each logged error.
 */
package app.errors

import java.util.Locale

enum class SdkError private constructor(val errorCode: Int) {

    /**
     * Codes come in blocks that share their first three digits, and no two constants share a code.
     */
    metadata(50001),
    contributor(50002),
    publication(50003),
    localizedString(50004),
    subject(50005),
    belongsTo(50006),
    presentation(50007),
    highlight(50008),
    stringConversionError(50009),

    setContentModuleBase(80001),
    setCssBase(80002),
    setCustomStyleSheetPaths(80003),
    enablePageLabelRendering(80004),
    setPageLabelVisibility(80005),
    setViewSettings(80006),
    setPrefetchPercent(80007),
    clearSelection(80008),
    tapInfo(80009),
    selectionInfo(80010),
    selectedHighlightInfo(80011),
    viewSettings(80012),
    locator(80013),
    pageLabelInfo(80014),
    compareCFIs(80015),
    pageLinkToLocation(80016),

    enableScreenTransitionAnimation(81001),
    setScreenTransitionAnimation(81002),

    deleteHighlight(82001),
    deleteHighlightList(82002),
    updateHighlight(82003),
    removeReflowHighlightAndRefreshID(82004),
    addHighlight(82005),
    setHighlightingOnReflow(82006),
    addHighlightList(82007),

    nextScreen(83001),
    previousScreen(83002),

    getCurrentLocation(84001),
    goToLocationWithLocatorJSON(84002),
    goToLocationWithLink(84003),
    goToEdge(84004),
    goToLocationWithAbsolutePosition(84005),

    updateInitialSetting(85001),
    getViewSettings(85002),
    backgroundColor(85003),

    openPublication(86001),
    loadPublication(86002),
    createNavigatorForNative(86003),
    navigatorIsNil(86004),
    highlightInfo(86005),
    initialized(86006),

    blobPathForSpineHref(87001),
    blobPathForSpineIndex(87002),
    blobsArray(87003),
    blobDataObject(87004);

    var message: String
    /**
     * Runs for each constant at class initialization, after errorCode is assigned, so both name
     * and errorCode are available here.
     */
    init {
        // Locale.ROOT keeps the uppercasing independent of the device locale. For example,
        // setCssBase gives "\ SETCSSBASE Error \ 80002", then a newline, then text pointing to the
        // page anchor for 80002.
        message =
            "\\ " + name.uppercase(Locale.ROOT) + " Error \\ " + errorCode +
                    " \n" +
                    " Please see " +
                    "https://docs.example/wiki/sdk-errors#" +
                    errorCode +
                    " for more information.";

    }
}

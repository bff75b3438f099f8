package app.comments

/** The external-link confirmation's Yes: opens the link after closing the dialog. */
typealias ExternalLinkListener = OpenLinkListener

/** The external-link confirmation's No: closes the dialog. */
typealias NegativeButtonListener = DialogDismissListener

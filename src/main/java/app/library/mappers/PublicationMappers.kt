package app.library.mappers

/** The catalog's category-button mapper (root category item -> category button). */
typealias PublicationButtonMapper = converters.RecordConverter

/** The catalog's publication mapper (publication entity -> publication list item). */
typealias PublicationItemMapper = converters.DatedRecordConverter

package app.hotspot3

/**
 * A source of hotspot data; Listener is the type its observers take (the catalog's selection and
 * status consumers are such listeners).
 */
interface DataSource {
    interface Listener
}

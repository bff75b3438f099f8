package app.reader.shared.lib.render

import app.article.Page

/** One page as the render view's display box shows it. */
class PageDisplay(@JvmField var mPage: Page?)

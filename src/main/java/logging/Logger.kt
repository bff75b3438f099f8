package logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

/**
 * The app's logging facade, one class for the names the files import it under. Messages go to the
 * trees planted with [plant] (the app plants its file log tree at start); a tree set by [tag] or
 * [setTag] applies to the next message logged on the same thread.
 *
 * Level names: d/debug/log are DEBUG (log of a Throwable is ERROR), e/error/logError/report and the
 * other error names are ERROR, w/warn/warning are WARN, i/info are INFO, v is VERBOSE, wtf is ASSERT.
 * Two strings are (tag, message); a string with further arguments is a format and its arguments.
 */
class Logger {

    /** One destination of log messages; subclasses write them in [log]. */
    open class Tree {
        internal val explicitTag = ThreadLocal<String>()

        /** Sets the tag of the next message logged on this thread; returns this tree. */
        open fun tag(tag: String?): Tree {
            explicitTag.set(tag)
            return this
        }

        fun setTag(tag: String?): Tree = tag(tag)

        /** The tag of the next message logged on this thread. */
        var tag: String?
            get() = explicitTag.get()
            @JvmName("assignTag") set(value) {
                tag(value)
            }

        /** Writes one message; the base tree drops it. */
        open fun log(priority: Int, tag: String?, message: String) {}

        fun log(priority: Int, message: String?, vararg args: Any?) = prepareLog(priority, null, message, *args)

        fun log(priority: Int, t: Throwable?, message: String?, vararg args: Any?) = prepareLog(priority, t, message, *args)

        fun log(priority: Int, t: Throwable?) = prepareLog(priority, t, null)

        fun d(t: Throwable?) = prepareLog(Log.DEBUG, t, null)
        fun d(message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, null, message, *args)
        fun d(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, t, message, *args)
        fun d(tag: String?, message: String?) = prepareTaggedLog(Log.DEBUG, tag, null, message)
        fun d(message: String?, t: Throwable?) = prepareLog(Log.DEBUG, t, message)
        fun d(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.DEBUG, tag, t, message)
        fun logDebug(t: Throwable?) = prepareLog(Log.DEBUG, t, null)
        fun logDebug(message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, null, message, *args)
        fun logDebug(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, t, message, *args)
        fun logDebug(tag: String?, message: String?) = prepareTaggedLog(Log.DEBUG, tag, null, message)
        fun logDebug(message: String?, t: Throwable?) = prepareLog(Log.DEBUG, t, message)
        fun logDebug(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.DEBUG, tag, t, message)
        fun debug(t: Throwable?) = prepareLog(Log.DEBUG, t, null)
        fun debug(message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, null, message, *args)
        fun debug(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, t, message, *args)
        fun debug(tag: String?, message: String?) = prepareTaggedLog(Log.DEBUG, tag, null, message)
        fun debug(message: String?, t: Throwable?) = prepareLog(Log.DEBUG, t, message)
        fun debug(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.DEBUG, tag, t, message)
        fun log(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun log(message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, null, message, *args)
        fun log(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun log(tag: String?, message: String?) = prepareTaggedLog(Log.DEBUG, tag, null, message)
        fun log(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun log(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun logMessage(t: Throwable?) = prepareLog(Log.DEBUG, t, null)
        fun logMessage(message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, null, message, *args)
        fun logMessage(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, t, message, *args)
        fun logMessage(tag: String?, message: String?) = prepareTaggedLog(Log.DEBUG, tag, null, message)
        fun logMessage(message: String?, t: Throwable?) = prepareLog(Log.DEBUG, t, message)
        fun logMessage(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.DEBUG, tag, t, message)
        fun e(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun e(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun e(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun e(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun e(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun e(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun error(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun error(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun error(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun error(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun error(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun error(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun err(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun err(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun err(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun err(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun err(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun err(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun logError(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun logError(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun logError(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun logError(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun logError(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun logError(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun logException(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun logException(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun logException(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun logException(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun logException(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun logException(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun exception(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun exception(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun exception(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun exception(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun exception(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun exception(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun logFailure(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun logFailure(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun logFailure(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun logFailure(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun logFailure(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun logFailure(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun report(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun report(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun report(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun report(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun report(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun report(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun logErrorReport(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun logErrorReport(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun logErrorReport(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun logErrorReport(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun logErrorReport(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun logErrorReport(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun critical(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun critical(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun critical(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun critical(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun critical(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun critical(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun logFormatted(t: Throwable?) = prepareLog(Log.ERROR, t, null)
        fun logFormatted(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        fun logFormatted(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        fun logFormatted(tag: String?, message: String?) = prepareTaggedLog(Log.ERROR, tag, null, message)
        fun logFormatted(message: String?, t: Throwable?) = prepareLog(Log.ERROR, t, message)
        fun logFormatted(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ERROR, tag, t, message)
        fun w(t: Throwable?) = prepareLog(Log.WARN, t, null)
        fun w(message: String?, vararg args: Any?) = prepareLog(Log.WARN, null, message, *args)
        fun w(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.WARN, t, message, *args)
        fun w(tag: String?, message: String?) = prepareTaggedLog(Log.WARN, tag, null, message)
        fun w(message: String?, t: Throwable?) = prepareLog(Log.WARN, t, message)
        fun w(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.WARN, tag, t, message)
        fun warn(t: Throwable?) = prepareLog(Log.WARN, t, null)
        fun warn(message: String?, vararg args: Any?) = prepareLog(Log.WARN, null, message, *args)
        fun warn(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.WARN, t, message, *args)
        fun warn(tag: String?, message: String?) = prepareTaggedLog(Log.WARN, tag, null, message)
        fun warn(message: String?, t: Throwable?) = prepareLog(Log.WARN, t, message)
        fun warn(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.WARN, tag, t, message)
        fun warning(t: Throwable?) = prepareLog(Log.WARN, t, null)
        fun warning(message: String?, vararg args: Any?) = prepareLog(Log.WARN, null, message, *args)
        fun warning(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.WARN, t, message, *args)
        fun warning(tag: String?, message: String?) = prepareTaggedLog(Log.WARN, tag, null, message)
        fun warning(message: String?, t: Throwable?) = prepareLog(Log.WARN, t, message)
        fun warning(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.WARN, tag, t, message)
        fun logWarning(t: Throwable?) = prepareLog(Log.WARN, t, null)
        fun logWarning(message: String?, vararg args: Any?) = prepareLog(Log.WARN, null, message, *args)
        fun logWarning(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.WARN, t, message, *args)
        fun logWarning(tag: String?, message: String?) = prepareTaggedLog(Log.WARN, tag, null, message)
        fun logWarning(message: String?, t: Throwable?) = prepareLog(Log.WARN, t, message)
        fun logWarning(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.WARN, tag, t, message)
        fun i(t: Throwable?) = prepareLog(Log.INFO, t, null)
        fun i(message: String?, vararg args: Any?) = prepareLog(Log.INFO, null, message, *args)
        fun i(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.INFO, t, message, *args)
        fun i(tag: String?, message: String?) = prepareTaggedLog(Log.INFO, tag, null, message)
        fun i(message: String?, t: Throwable?) = prepareLog(Log.INFO, t, message)
        fun i(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.INFO, tag, t, message)
        fun info(t: Throwable?) = prepareLog(Log.INFO, t, null)
        fun info(message: String?, vararg args: Any?) = prepareLog(Log.INFO, null, message, *args)
        fun info(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.INFO, t, message, *args)
        fun info(tag: String?, message: String?) = prepareTaggedLog(Log.INFO, tag, null, message)
        fun info(message: String?, t: Throwable?) = prepareLog(Log.INFO, t, message)
        fun info(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.INFO, tag, t, message)
        fun v(t: Throwable?) = prepareLog(Log.VERBOSE, t, null)
        fun v(message: String?, vararg args: Any?) = prepareLog(Log.VERBOSE, null, message, *args)
        fun v(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.VERBOSE, t, message, *args)
        fun v(tag: String?, message: String?) = prepareTaggedLog(Log.VERBOSE, tag, null, message)
        fun v(message: String?, t: Throwable?) = prepareLog(Log.VERBOSE, t, message)
        fun v(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.VERBOSE, tag, t, message)
        fun wtf(t: Throwable?) = prepareLog(Log.ASSERT, t, null)
        fun wtf(message: String?, vararg args: Any?) = prepareLog(Log.ASSERT, null, message, *args)
        fun wtf(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ASSERT, t, message, *args)
        fun wtf(tag: String?, message: String?) = prepareTaggedLog(Log.ASSERT, tag, null, message)
        fun wtf(message: String?, t: Throwable?) = prepareLog(Log.ASSERT, t, message)
        fun wtf(tag: String?, message: String?, t: Throwable?) = prepareTaggedLog(Log.ASSERT, tag, t, message)

        /** The tag set by [tag] on this thread, once. */
        protected open fun takeTag(): String? {
            val tag = explicitTag.get()
            if (tag != null) explicitTag.remove()
            return tag
        }

        internal fun prepareLog(priority: Int, t: Throwable?, message: String?, vararg args: Any?) =
            prepareTaggedLog(priority, takeTag(), t, message, *args)

        internal open fun prepareTaggedLog(priority: Int, tag: String?, t: Throwable?, message: String?, vararg args: Any?) {
            var text = message
            if (!text.isNullOrEmpty() && args.isNotEmpty()) text = String.format(text, *args)
            if (t != null) {
                val trace = stackTraceOf(t)
                text = if (text.isNullOrEmpty()) trace else text + "\n" + trace
            }
            if (text.isNullOrEmpty()) return
            log(priority, tag, text)
        }

        private fun stackTraceOf(t: Throwable): String {
            val writer = StringWriter(256)
            val printer = PrintWriter(writer, false)
            t.printStackTrace(printer)
            printer.flush()
            return writer.toString()
        }
    }

    // The names the files give the dispatching tree's type; each is a Tree.
    open class Channel : Tree()
    open class Dispatcher : Channel()
    open class Delegate : Dispatcher()
    open class Sink : Delegate()
    open class Writer : Sink()
    open class Root : Writer()

    /** Hands each message on to every planted tree. */
    open class Instance : Root() {
        override fun tag(tag: String?): Tree {
            for (tree in trees) tree.explicitTag.set(tag)
            explicitTag.set(tag)
            return this
        }

        override fun log(priority: Int, tag: String?, message: String) {
            for (tree in trees) tree.log(priority, tag, message)
        }

        override fun prepareTaggedLog(priority: Int, tag: String?, t: Throwable?, message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.explicitTag.remove()
                tree.prepareTaggedLog(priority, tag, t, message, *args)
            }
        }

        fun plant(tree: Tree) {
            require(tree !is Instance) { "Cannot plant Logger into itself." }
            trees.add(tree)
            // Messages logged through Timber reach the planted trees too.
            Timber.plant(TimberTree(tree))
        }

        fun uproot(tree: Tree) {
            trees.remove(tree)
            Timber.forest().filter { it is TimberTree && it.tree === tree }.forEach { Timber.uproot(it) }
        }

        fun uprootAll() {
            for (tree in trees.toList()) uproot(tree)
        }
    }

    private class TimberTree(val tree: Tree) : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = tree.log(priority, tag, message)
    }

    object Forest : Instance()

    object ErrorLogger : Instance()

    companion object {
        internal val trees = CopyOnWriteArrayList<Tree>()

        @JvmField val forest: Instance = Forest
        @JvmField val tree: Instance = Forest
        @JvmField val TREE: Instance = Forest
        @JvmField val instance: Instance = Forest
        @JvmField val INSTANCE: Instance = Forest
        @JvmField val logger: Instance = Forest
        @JvmField val log: Instance = Forest
        @JvmField val root: Instance = Forest
        @JvmField val shared: Instance = Forest
        @JvmField val channel: Instance = Forest
        @JvmField val delegate: Instance = Forest
        @JvmField val dispatcher: Instance = Forest
        @JvmField val DEFAULT: Instance = Forest
        @JvmField val errorLogger: Instance = ErrorLogger

        @JvmStatic fun getInstance(): Instance = Forest
        @JvmStatic fun getLogger(): Instance = Forest

        @JvmStatic fun plant(tree: Tree) = Forest.plant(tree)
        @JvmStatic fun uproot(tree: Tree) = Forest.uproot(tree)
        @JvmStatic fun tag(tag: String?): Tree = Forest.tag(tag)
        @JvmStatic fun setTag(tag: String?): Tree = Forest.tag(tag)

        var tag: String?
            get() = Forest.tag
            @JvmName("assignTag") set(value) {
                Forest.tag = value
            }
        @JvmStatic fun log(priority: Int, tag: String?, message: String) = Forest.log(priority, tag, message)
        @JvmStatic fun log(priority: Int, message: String?, vararg args: Any?) = Forest.log(priority, message, *args)
        @JvmStatic fun log(priority: Int, t: Throwable?, message: String?, vararg args: Any?) = Forest.log(priority, t, message, *args)
        @JvmStatic fun log(priority: Int, t: Throwable?) = Forest.log(priority, t)

        @JvmStatic fun d(t: Throwable?) = Forest.d(t)
        @JvmStatic fun d(message: String?, vararg args: Any?) = Forest.d(message, *args)
        @JvmStatic fun d(t: Throwable?, message: String?, vararg args: Any?) = Forest.d(t, message, *args)
        @JvmStatic fun d(tag: String?, message: String?) = Forest.d(tag, message)
        @JvmStatic fun d(message: String?, t: Throwable?) = Forest.d(message, t)
        @JvmStatic fun d(tag: String?, message: String?, t: Throwable?) = Forest.d(tag, message, t)
        @JvmStatic fun logDebug(t: Throwable?) = Forest.logDebug(t)
        @JvmStatic fun logDebug(message: String?, vararg args: Any?) = Forest.logDebug(message, *args)
        @JvmStatic fun logDebug(t: Throwable?, message: String?, vararg args: Any?) = Forest.logDebug(t, message, *args)
        @JvmStatic fun logDebug(tag: String?, message: String?) = Forest.logDebug(tag, message)
        @JvmStatic fun logDebug(message: String?, t: Throwable?) = Forest.logDebug(message, t)
        @JvmStatic fun logDebug(tag: String?, message: String?, t: Throwable?) = Forest.logDebug(tag, message, t)
        @JvmStatic fun debug(t: Throwable?) = Forest.debug(t)
        @JvmStatic fun debug(message: String?, vararg args: Any?) = Forest.debug(message, *args)
        @JvmStatic fun debug(t: Throwable?, message: String?, vararg args: Any?) = Forest.debug(t, message, *args)
        @JvmStatic fun debug(tag: String?, message: String?) = Forest.debug(tag, message)
        @JvmStatic fun debug(message: String?, t: Throwable?) = Forest.debug(message, t)
        @JvmStatic fun debug(tag: String?, message: String?, t: Throwable?) = Forest.debug(tag, message, t)
        @JvmStatic fun log(t: Throwable?) = Forest.log(t)
        @JvmStatic fun log(message: String?, vararg args: Any?) = Forest.log(message, *args)
        @JvmStatic fun log(t: Throwable?, message: String?, vararg args: Any?) = Forest.log(t, message, *args)
        @JvmStatic fun log(tag: String?, message: String?) = Forest.log(tag, message)
        @JvmStatic fun log(message: String?, t: Throwable?) = Forest.log(message, t)
        @JvmStatic fun log(tag: String?, message: String?, t: Throwable?) = Forest.log(tag, message, t)
        @JvmStatic fun logMessage(t: Throwable?) = Forest.logMessage(t)
        @JvmStatic fun logMessage(message: String?, vararg args: Any?) = Forest.logMessage(message, *args)
        @JvmStatic fun logMessage(t: Throwable?, message: String?, vararg args: Any?) = Forest.logMessage(t, message, *args)
        @JvmStatic fun logMessage(tag: String?, message: String?) = Forest.logMessage(tag, message)
        @JvmStatic fun logMessage(message: String?, t: Throwable?) = Forest.logMessage(message, t)
        @JvmStatic fun logMessage(tag: String?, message: String?, t: Throwable?) = Forest.logMessage(tag, message, t)
        @JvmStatic fun e(t: Throwable?) = Forest.e(t)
        @JvmStatic fun e(message: String?, vararg args: Any?) = Forest.e(message, *args)
        @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) = Forest.e(t, message, *args)
        @JvmStatic fun e(tag: String?, message: String?) = Forest.e(tag, message)
        @JvmStatic fun e(message: String?, t: Throwable?) = Forest.e(message, t)
        @JvmStatic fun e(tag: String?, message: String?, t: Throwable?) = Forest.e(tag, message, t)
        @JvmStatic fun error(t: Throwable?) = Forest.error(t)
        @JvmStatic fun error(message: String?, vararg args: Any?) = Forest.error(message, *args)
        @JvmStatic fun error(t: Throwable?, message: String?, vararg args: Any?) = Forest.error(t, message, *args)
        @JvmStatic fun error(tag: String?, message: String?) = Forest.error(tag, message)
        @JvmStatic fun error(message: String?, t: Throwable?) = Forest.error(message, t)
        @JvmStatic fun error(tag: String?, message: String?, t: Throwable?) = Forest.error(tag, message, t)
        @JvmStatic fun err(t: Throwable?) = Forest.err(t)
        @JvmStatic fun err(message: String?, vararg args: Any?) = Forest.err(message, *args)
        @JvmStatic fun err(t: Throwable?, message: String?, vararg args: Any?) = Forest.err(t, message, *args)
        @JvmStatic fun err(tag: String?, message: String?) = Forest.err(tag, message)
        @JvmStatic fun err(message: String?, t: Throwable?) = Forest.err(message, t)
        @JvmStatic fun err(tag: String?, message: String?, t: Throwable?) = Forest.err(tag, message, t)
        @JvmStatic fun logError(t: Throwable?) = Forest.logError(t)
        @JvmStatic fun logError(message: String?, vararg args: Any?) = Forest.logError(message, *args)
        @JvmStatic fun logError(t: Throwable?, message: String?, vararg args: Any?) = Forest.logError(t, message, *args)
        @JvmStatic fun logError(tag: String?, message: String?) = Forest.logError(tag, message)
        @JvmStatic fun logError(message: String?, t: Throwable?) = Forest.logError(message, t)
        @JvmStatic fun logError(tag: String?, message: String?, t: Throwable?) = Forest.logError(tag, message, t)
        @JvmStatic fun logException(t: Throwable?) = Forest.logException(t)
        @JvmStatic fun logException(message: String?, vararg args: Any?) = Forest.logException(message, *args)
        @JvmStatic fun logException(t: Throwable?, message: String?, vararg args: Any?) = Forest.logException(t, message, *args)
        @JvmStatic fun logException(tag: String?, message: String?) = Forest.logException(tag, message)
        @JvmStatic fun logException(message: String?, t: Throwable?) = Forest.logException(message, t)
        @JvmStatic fun logException(tag: String?, message: String?, t: Throwable?) = Forest.logException(tag, message, t)
        @JvmStatic fun exception(t: Throwable?) = Forest.exception(t)
        @JvmStatic fun exception(message: String?, vararg args: Any?) = Forest.exception(message, *args)
        @JvmStatic fun exception(t: Throwable?, message: String?, vararg args: Any?) = Forest.exception(t, message, *args)
        @JvmStatic fun exception(tag: String?, message: String?) = Forest.exception(tag, message)
        @JvmStatic fun exception(message: String?, t: Throwable?) = Forest.exception(message, t)
        @JvmStatic fun exception(tag: String?, message: String?, t: Throwable?) = Forest.exception(tag, message, t)
        @JvmStatic fun logFailure(t: Throwable?) = Forest.logFailure(t)
        @JvmStatic fun logFailure(message: String?, vararg args: Any?) = Forest.logFailure(message, *args)
        @JvmStatic fun logFailure(t: Throwable?, message: String?, vararg args: Any?) = Forest.logFailure(t, message, *args)
        @JvmStatic fun logFailure(tag: String?, message: String?) = Forest.logFailure(tag, message)
        @JvmStatic fun logFailure(message: String?, t: Throwable?) = Forest.logFailure(message, t)
        @JvmStatic fun logFailure(tag: String?, message: String?, t: Throwable?) = Forest.logFailure(tag, message, t)
        @JvmStatic fun report(t: Throwable?) = Forest.report(t)
        @JvmStatic fun report(message: String?, vararg args: Any?) = Forest.report(message, *args)
        @JvmStatic fun report(t: Throwable?, message: String?, vararg args: Any?) = Forest.report(t, message, *args)
        @JvmStatic fun report(tag: String?, message: String?) = Forest.report(tag, message)
        @JvmStatic fun report(message: String?, t: Throwable?) = Forest.report(message, t)
        @JvmStatic fun report(tag: String?, message: String?, t: Throwable?) = Forest.report(tag, message, t)
        @JvmStatic fun logErrorReport(t: Throwable?) = Forest.logErrorReport(t)
        @JvmStatic fun logErrorReport(message: String?, vararg args: Any?) = Forest.logErrorReport(message, *args)
        @JvmStatic fun logErrorReport(t: Throwable?, message: String?, vararg args: Any?) = Forest.logErrorReport(t, message, *args)
        @JvmStatic fun logErrorReport(tag: String?, message: String?) = Forest.logErrorReport(tag, message)
        @JvmStatic fun logErrorReport(message: String?, t: Throwable?) = Forest.logErrorReport(message, t)
        @JvmStatic fun logErrorReport(tag: String?, message: String?, t: Throwable?) = Forest.logErrorReport(tag, message, t)
        @JvmStatic fun critical(t: Throwable?) = Forest.critical(t)
        @JvmStatic fun critical(message: String?, vararg args: Any?) = Forest.critical(message, *args)
        @JvmStatic fun critical(t: Throwable?, message: String?, vararg args: Any?) = Forest.critical(t, message, *args)
        @JvmStatic fun critical(tag: String?, message: String?) = Forest.critical(tag, message)
        @JvmStatic fun critical(message: String?, t: Throwable?) = Forest.critical(message, t)
        @JvmStatic fun critical(tag: String?, message: String?, t: Throwable?) = Forest.critical(tag, message, t)
        @JvmStatic fun logFormatted(t: Throwable?) = Forest.logFormatted(t)
        @JvmStatic fun logFormatted(message: String?, vararg args: Any?) = Forest.logFormatted(message, *args)
        @JvmStatic fun logFormatted(t: Throwable?, message: String?, vararg args: Any?) = Forest.logFormatted(t, message, *args)
        @JvmStatic fun logFormatted(tag: String?, message: String?) = Forest.logFormatted(tag, message)
        @JvmStatic fun logFormatted(message: String?, t: Throwable?) = Forest.logFormatted(message, t)
        @JvmStatic fun logFormatted(tag: String?, message: String?, t: Throwable?) = Forest.logFormatted(tag, message, t)
        @JvmStatic fun w(t: Throwable?) = Forest.w(t)
        @JvmStatic fun w(message: String?, vararg args: Any?) = Forest.w(message, *args)
        @JvmStatic fun w(t: Throwable?, message: String?, vararg args: Any?) = Forest.w(t, message, *args)
        @JvmStatic fun w(tag: String?, message: String?) = Forest.w(tag, message)
        @JvmStatic fun w(message: String?, t: Throwable?) = Forest.w(message, t)
        @JvmStatic fun w(tag: String?, message: String?, t: Throwable?) = Forest.w(tag, message, t)
        @JvmStatic fun warn(t: Throwable?) = Forest.warn(t)
        @JvmStatic fun warn(message: String?, vararg args: Any?) = Forest.warn(message, *args)
        @JvmStatic fun warn(t: Throwable?, message: String?, vararg args: Any?) = Forest.warn(t, message, *args)
        @JvmStatic fun warn(tag: String?, message: String?) = Forest.warn(tag, message)
        @JvmStatic fun warn(message: String?, t: Throwable?) = Forest.warn(message, t)
        @JvmStatic fun warn(tag: String?, message: String?, t: Throwable?) = Forest.warn(tag, message, t)
        @JvmStatic fun warning(t: Throwable?) = Forest.warning(t)
        @JvmStatic fun warning(message: String?, vararg args: Any?) = Forest.warning(message, *args)
        @JvmStatic fun warning(t: Throwable?, message: String?, vararg args: Any?) = Forest.warning(t, message, *args)
        @JvmStatic fun warning(tag: String?, message: String?) = Forest.warning(tag, message)
        @JvmStatic fun warning(message: String?, t: Throwable?) = Forest.warning(message, t)
        @JvmStatic fun warning(tag: String?, message: String?, t: Throwable?) = Forest.warning(tag, message, t)
        @JvmStatic fun logWarning(t: Throwable?) = Forest.logWarning(t)
        @JvmStatic fun logWarning(message: String?, vararg args: Any?) = Forest.logWarning(message, *args)
        @JvmStatic fun logWarning(t: Throwable?, message: String?, vararg args: Any?) = Forest.logWarning(t, message, *args)
        @JvmStatic fun logWarning(tag: String?, message: String?) = Forest.logWarning(tag, message)
        @JvmStatic fun logWarning(message: String?, t: Throwable?) = Forest.logWarning(message, t)
        @JvmStatic fun logWarning(tag: String?, message: String?, t: Throwable?) = Forest.logWarning(tag, message, t)
        @JvmStatic fun i(t: Throwable?) = Forest.i(t)
        @JvmStatic fun i(message: String?, vararg args: Any?) = Forest.i(message, *args)
        @JvmStatic fun i(t: Throwable?, message: String?, vararg args: Any?) = Forest.i(t, message, *args)
        @JvmStatic fun i(tag: String?, message: String?) = Forest.i(tag, message)
        @JvmStatic fun i(message: String?, t: Throwable?) = Forest.i(message, t)
        @JvmStatic fun i(tag: String?, message: String?, t: Throwable?) = Forest.i(tag, message, t)
        @JvmStatic fun info(t: Throwable?) = Forest.info(t)
        @JvmStatic fun info(message: String?, vararg args: Any?) = Forest.info(message, *args)
        @JvmStatic fun info(t: Throwable?, message: String?, vararg args: Any?) = Forest.info(t, message, *args)
        @JvmStatic fun info(tag: String?, message: String?) = Forest.info(tag, message)
        @JvmStatic fun info(message: String?, t: Throwable?) = Forest.info(message, t)
        @JvmStatic fun info(tag: String?, message: String?, t: Throwable?) = Forest.info(tag, message, t)
        @JvmStatic fun v(t: Throwable?) = Forest.v(t)
        @JvmStatic fun v(message: String?, vararg args: Any?) = Forest.v(message, *args)
        @JvmStatic fun v(t: Throwable?, message: String?, vararg args: Any?) = Forest.v(t, message, *args)
        @JvmStatic fun v(tag: String?, message: String?) = Forest.v(tag, message)
        @JvmStatic fun v(message: String?, t: Throwable?) = Forest.v(message, t)
        @JvmStatic fun v(tag: String?, message: String?, t: Throwable?) = Forest.v(tag, message, t)
        @JvmStatic fun wtf(t: Throwable?) = Forest.wtf(t)
        @JvmStatic fun wtf(message: String?, vararg args: Any?) = Forest.wtf(message, *args)
        @JvmStatic fun wtf(t: Throwable?, message: String?, vararg args: Any?) = Forest.wtf(t, message, *args)
        @JvmStatic fun wtf(tag: String?, message: String?) = Forest.wtf(tag, message)
        @JvmStatic fun wtf(message: String?, t: Throwable?) = Forest.wtf(message, t)
        @JvmStatic fun wtf(tag: String?, message: String?, t: Throwable?) = Forest.wtf(tag, message, t)
    }
}

package app.factory3

import androidx.compose.runtime.SlotReader
import androidx.glance.session.TimeoutCancellationException
import annotated.LazyAnnotations
import annotations.AnnotationsOwner
import autofill.AndroidContentType
import autofill.AutofillType
import client.ClientUtils
import coroutines.CoroutineHelpers
import app.text.util.DeviceInfo
import descriptors.TypeDescriptor
import frames.ContextContinuation
import items.ItemsSource
import nodes.NodeEmitter
import paths.Path
import paths.PathSegment
import requirements.RequirementSet
import core.ResolverContext
import app.async.SdkBridge
import timeouts.TimeoutBlock
import timeouts.TimeoutWrapper
import typing.ArticleHolder
import typing.DelegatingType
import typing.FlexibleType
import typing.FlexibleWrapper
import typing.KotlinType
import typing.SimpleType
import typing.UnwrappedType
import java.io.Closeable
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import kotlinx.coroutines.internal.platformExceptionHandlers
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Library code that R8 merged into the companion of [InternalModule] (Compose autofill/slot-table helpers, kotlin-reflect
 * type and annotation helpers, kotlin closeFinally, kotlinx.coroutines exception handling and undispatched context,
 * a requirement set, a path segment append, a glance timeout): nothing in the program calls it. Kept verbatim as a
 * library copy, outside the build.
 */
object InternalHelpersLibCopy {
        @JvmStatic
        fun a(paramString: String): AndroidContentType {
            val content = ClientUtils.singleton(paramString)
            return AndroidContentType(content)
        }

        @JvmStatic
        fun c(paramString: String, paramPath: Path): Path =
                paramPath.append(PathSegment.of(paramString))

        @JvmStatic
        fun d(paramMethod: Method): String {
            val name = paramMethod.name
            val parameterTypes = paramMethod.parameterTypes
            // Parameter descriptors are concatenated with no separator inside the parentheses, and
            // the return descriptor follows the closing parenthesis.
            val str1 = parameterTypes.joinToString("", "(", ")") { TypeDescriptor.of(it) }
            val returnType = paramMethod.returnType
            return name + str1 + TypeDescriptor.of(returnType)
        }

        @JvmStatic
        fun e(paramCloseable: Closeable?, paramThrowable: Throwable?) {
            if (paramCloseable != null) {
                // With no pending throwable, a failure in close propagates. With one, the close
                // failure is attached to it as suppressed so it does not replace the pending
                // throwable.
                if (paramThrowable == null) {
                    paramCloseable.close()
                } else {
                    try {
                        paramCloseable.close()
                    } catch (localThrowable: Throwable) {
                        DeviceInfo.addSuppressed(paramThrowable, localThrowable)
                    }
                }
            }
        }

        @JvmStatic
        fun f(vararg paramVarArgs: Function1<*, *>): RequirementSet {
            // At least one function is required; an empty call throws IllegalArgumentException.
            if (paramVarArgs.size > 0) {
            } else {
                throw IllegalArgumentException("Failed requirement.".toString())
            }
            return RequirementSet(paramVarArgs)
        }

        @JvmStatic
        fun ItemsSource.j(): Int = items().size

        @JvmStatic
        fun AutofillType?.k(): Array<String> {
            val localObject = this
            if (localObject != null) {
                return (localObject as AndroidContentType).hints.toTypedArray()
            }
            // A null receiver throws NullPointerException. A non-null receiver that is not an
            // AndroidContentType fails the cast instead.
            throw NullPointerException("null cannot be cast to non-null type androidx.compose.ui.autofill.AndroidContentType")
        }

        @JvmStatic
        fun KotlinType.l(): KotlinType? =
                if (this is DelegatingType
        ) this.abbreviation() else null

        @JvmStatic
        fun m(paramCoroutineContext: CoroutineContext, paramThrowable: Throwable) {
            val iterator = platformExceptionHandlers.iterator()
            while (iterator.hasNext()) {
                val handler = iterator.next()
                try {
                    handler.handleException(paramCoroutineContext, paramThrowable)
                } catch (localExceptionSuccessfullyProcessed: ExceptionSuccessfullyProcessed) {
                    // ExceptionSuccessfullyProcessed stops all further handling. No later handler
                    // runs and the thread's uncaught-exception handler is not called.
                    return
                } catch (localThrowable: Throwable) {
                    // When the handler rethrew the very exception it was given, that exception
                    // goes to the thread handler unwrapped. Otherwise the handler's failure is
                    // wrapped, with the original exception attached to it as suppressed. Either
                    // way the loop then moves on to the next handler.
                    val localArrayListIterator = if (paramThrowable === localThrowable) paramThrowable else java.lang.RuntimeException("Exception while trying to handle coroutine exception", localThrowable).also {
                        DeviceInfo.addSuppressed(it, paramThrowable)
                    }
                    val localThread2 = Thread.currentThread()
                    val localThread1 = localThread2 as Thread
                    localThread1.uncaughtExceptionHandler.uncaughtException(localThread1, localArrayListIterator)
                }
            }
            try {
                // The coroutine context is attached to the exception only for diagnostics, so any
                // failure while attaching it is ignored and reporting still happens.
                val diagnosticCoroutineContextException = DiagnosticCoroutineContextException(paramCoroutineContext)
                DeviceInfo.addSuppressed(paramThrowable, diagnosticCoroutineContextException)
            } catch (ignored: Throwable) {
            }
            val thread2 = Thread.currentThread()
            val thread1 = thread2 as Thread
            thread1.uncaughtExceptionHandler.uncaughtException(thread1, paramThrowable)
        }

        @JvmStatic
        fun UnwrappedType.o(origin: KotlinType): UnwrappedType =
                this.w(origin.l())

        // Closes groups until paramInt lies inside the current parent, moving the emitter up past each node.
        @JvmStatic
        fun p(paramSlotReader: SlotReader, paramNodeEmitter: NodeEmitter, paramInt: Int) {
            do {
                val i = paramSlotReader.v
                // Both bounds are exclusive. Index 0 is accepted only while v is also 0, which
                // ends the loop there instead of closing further.
                if (paramInt > i && paramInt < paramSlotReader.u || i == 0 && paramInt == 0)
                    return
                paramSlotReader.L()
                if (paramSlotReader.w(paramSlotReader.v))
                    paramNodeEmitter.emit()
                paramSlotReader.i()
            } while (true)
        }

        @JvmStatic
        fun ResolverContext.r(annotationsOwner: AnnotationsOwner): LazyAnnotations =
                LazyAnnotations(this, annotationsOwner, false)

        // Runs the block undispatched with the thread context of paramCoroutineContext installed.
        @JvmStatic
        suspend fun u(paramCoroutineContext: CoroutineContext, paramObject1: Any?, paramObject2: Any?, paramFunction2: suspend (Any?) -> Any?): Any? =
                suspendCoroutineUninterceptedOrReturn { continuation ->
                    val localObject = updateThreadContext(paramCoroutineContext, paramObject2)
                    try {
                        // startCoroutineUninterceptedOrReturn returns at the block's first
                        // suspension. So the finally below restores the thread context whether the
                        // block completes, throws or suspends, and the context is never left
                        // installed while suspended.
                        paramFunction2.startCoroutineUninterceptedOrReturn(paramObject1, ContextContinuation(continuation, paramCoroutineContext))
                    } finally {
                        restoreThreadContext(paramCoroutineContext, localObject)
                    }
                }

        // Returns null when the timeout raised belongs to this block, otherwise rethrows it.
        @JvmStatic
        suspend fun v(paramSdkBridge: SdkBridge, paramTimeoutBlock: TimeoutBlock): Any? {
            try {
                return CoroutineHelpers.runInScope(TimeoutWrapper(paramTimeoutBlock, paramSdkBridge, null))
            } catch (localTimeoutCancellationException: TimeoutCancellationException) {
                // Only a timeout whose c equals this block's hashCode is swallowed and turned into
                // null. A timeout raised for any other block is rethrown unchanged.
                if (localTimeoutCancellationException.c == paramTimeoutBlock.hashCode()) {
                    return null
                }
                throw localTimeoutCancellationException
            }
        }

        @JvmStatic
        fun UnwrappedType.w(origin: KotlinType?): UnwrappedType {
            val unwrapped = this
            // Delegating layers are unwrapped recursively before origin is checked, so the result
            // never keeps them.
            return if (unwrapped is DelegatingType) {
                val abbreviatedType: UnwrappedType = unwrapped.delegate()
                abbreviatedType.w(origin)
            } else if (origin == null || origin == unwrapped) {
                unwrapped
            } else if (unwrapped is SimpleType) {
                ArticleHolder(unwrapped, origin)
            } else if (unwrapped is FlexibleType) {
                FlexibleWrapper(unwrapped, origin)
            } else {
                // Only SimpleType and FlexibleType can be wrapped; any other unwrapped type
                // throws.
                throw NoWhenBranchMatchedException()
            }
        }
}

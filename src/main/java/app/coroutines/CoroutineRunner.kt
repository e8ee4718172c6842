/*
 * Starts suspend blocks directly in the calling thread, without dispatching, through internal
 * coroutine library hooks that the file-level suppression makes reachable. startCoroutineCatching
 * reports the outcome through its completion continuation. runSuspendSafely returns a ready value,
 * throws the failure, or returns COROUTINE_SUSPENDED when the result will arrive later.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object CoroutineRunner {

    /**
     * Runs [block] in the calling thread until its first suspension.
     * A failure while starting is passed to [completion] instead of being thrown.
     */
    @JvmStatic
    fun <R, T> startCoroutineCatching(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        val actualCompletion = probeCoroutineCreated(completion)
        val value = try {
            val context = completion.context
            // Installs the context's thread-local elements for the synchronous part of the start;
            // the finally block restores them even when the start throws.
            val oldState = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldState)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A block that suspended resumes the completion itself later, so only an immediate result
        // is delivered here.
        if (value !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            actualCompletion.resumeWith(Result.success(value as T))
        }
    }

    /**
     * Runs [block] on [scope] without dispatching and returns its result,
     * or [COROUTINE_SUSPENDED] if it suspended or still waits for children.
     */
    @JvmStatic
    internal fun <T, R> runSuspendSafely(
        scope: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val result = try {
            block.startCoroutineUninterceptedOrReturn(receiver, scope)
        } catch (e: Throwable) {
            // Wraps a thrown failure so it completes the scope the same way as any other result.
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = scope.makeCompletingOnce(result)
        // Children are still running, so the scope delivers the final state later and the caller
        // sees a suspension.
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) throw state.cause
        return state.unboxState()
    }
}

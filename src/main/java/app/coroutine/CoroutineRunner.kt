/*
 * Starts suspend blocks directly on the calling thread without dispatching, for use by scoped
 * builders. startUndispatched installs the completion's thread context around the first
 * synchronous run and resumes the completion itself when the block returns without suspending or
 * throws. The two runSuspendBlock functions instead pass a finished result to a ScopeCoroutine
 * through makeCompletingOnce and return the unboxed value, return COROUTINE_SUSPENDED, or throw
 * the failure with a recovered stack trace.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    // The probed completion is the one handed to the block and resumed afterwards, so debug probes
    // can track this coroutine.
    val actualCompletion = probeCoroutineCreated(completion)
    runCatching {
        val context = completion.context
        // Thread context elements are installed only for the synchronous first run, and the
        // finally block restores them even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }.onSuccess { result ->
        if (result !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(result as T))
    }.onFailure {
        // An exception from the first run goes to the completion rather than propagating to the
        // caller.
        actualCompletion.resumeWith(Result.failure(it))
    }
}

internal fun <T, R> runSuspendBlock(coroutine: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T) = runCatching {
    block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
}.fold(
    onSuccess = { it },
    onFailure = { CompletedExceptionally(it) }
).let {
    // makeCompletingOnce returns COMPLETING_WAITING_CHILDREN while children are still running, so
    // the caller suspends and the coroutine resumes it once they finish.
    if (it === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else when (val state = coroutine.makeCompletingOnce(it)) {
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> throw recoverStackTrace(state.cause, coroutine.uCont)
        else -> state.unboxState()
    }
}

// A timeout raised for this coroutine itself is not rethrown; the block's own result is returned instead
internal fun <T, R> runSuspendBlockCatching(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
) = runCatching {
    block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
}.fold(
    onSuccess = { it },
    onFailure = { CompletedExceptionally(it) }
).let {
    if (it === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else when (val state = coroutine.makeCompletingOnce(it)) {
        // When the final cause is a TimeoutCancellationException from this same coroutine, a block
        // that returned normally yields its value, and a block that itself failed throws its own
        // cause instead of the timeout; timeouts from other coroutines are rethrown.
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> when (val cause = state.cause) {
            is TimeoutCancellationException -> if (cause.coroutine === coroutine) when (it) {
                is CompletedExceptionally -> throw recoverStackTrace(it.cause, coroutine.uCont)
                else -> it
            } else throw recoverStackTrace(cause, coroutine.uCont)
            else -> throw recoverStackTrace(cause, coroutine.uCont)
        }
        else -> state.unboxState()
    }
}

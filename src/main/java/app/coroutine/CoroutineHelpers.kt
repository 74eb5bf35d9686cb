/*
 * Starts suspend blocks in cancellable mode through their interceptor, so the first resume goes
 * through the context's dispatcher and checks for cancellation. If starting throws, the failure is
 * passed to a completion continuation by the private helper and then rethrown to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Resumes the completion with the failure, then rethrows it to the caller
private fun Continuation<*>.resumeWithException(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    runCatching {
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    }.onFailure {
        completion.resumeWithException(it)
    }
}

/**
 * Resumes an already created continuation; a failure while starting it is reported to
 * fatalCompletion rather than to this continuation, then rethrown.
 */
internal fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) {
    runCatching {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }.onFailure {
        fatalCompletion.resumeWithException(it)
    }
}

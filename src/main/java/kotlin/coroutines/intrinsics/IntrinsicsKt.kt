package kotlin.coroutines.intrinsics

import kotlin.SinceKotlin
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.throwOnFailure

/**
 * Creates a coroutine without immediately resuming it.
 *
 * @param completion [Continuation] for the resulting coroutine.
 */
@SinceKotlin("1.3")
public fun <T> (suspend () -> T).createCoroutineUnintercepted(
    completion: Continuation<T>
): Continuation<Unit> {
    // Every path must wrap probeCompletion, not completion, so the continuation the probe returns
    // is the one resumed at the end.
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas already are state machines and build a fresh instance through
    // create. Other suspend functions need the wrapper below.
    return if (this is BaseContinuationImpl)
        create(probeCompletion)
    else {
        val context = probeCompletion.context
        // Without a context a restricted continuation is enough, otherwise the context is kept
        if (context === EmptyCoroutineContext)
            // A restricted continuation is only allowed with EmptyCoroutineContext.
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // First resume. A failed start result is thrown before the block runs. The
                        // block gets this wrapper as its continuation and returns either its value
                        // or COROUTINE_SUSPENDED.
                        0 -> {
                            label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUnintercepted as Function1<Continuation<T>, Any?>).invoke(this as Continuation<T>)
                        }
                        // Second resume, which happens only if the block suspended. It carries the
                        // block's final outcome, which is returned or thrown on to the completion.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // Same first step as the restricted case, except the context is kept for
                        // interception.
                        0 -> {
                            label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUnintercepted as Function1<Continuation<T>, Any?>).invoke(this as Continuation<T>)
                        }
                        // The result resumed after suspension is passed through, or thrown if it
                        // is a failure.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Creates a coroutine without immediately resuming it.
 *
 * @param receiver the receiver to be passed to the coroutine.
 * @param completion [Continuation] for the resulting coroutine.
 */
@SinceKotlin("1.3")
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Same as the receiverless variant, except the receiver goes to create and to the block's
    // first argument.
    val probeCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        // Without a context a restricted continuation is enough, otherwise the context is kept
        if (context === EmptyCoroutineContext)
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // The receiver is captured and passed on the first resume only.
                        0 -> {
                            label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Returns the intercepted continuation if the receiver is a [ContinuationImpl], otherwise the receiver itself.
 */
@SinceKotlin("1.3")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() as Continuation<T>? ?: this

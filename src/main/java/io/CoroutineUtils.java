package io;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Java entry points to kotlinx.coroutines, in the call form the app uses:
 * {@code launch(scope, null, 0, block, 3)} starts block in scope with the default start.
 */
public final class CoroutineUtils {

    private CoroutineUtils() {
    }

    /** A scope running on the given dispatcher or context. */
    public static CoroutineScope createScope(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /**
     * Launches block in scope. context null means the scope's own context. start and mask are the
     * defaults flags of the compiled Kotlin call (0 = CoroutineStart.DEFAULT) and change nothing.
     */
    @SuppressWarnings("unchecked")
    public static Job launch(CoroutineScope scope, CoroutineContext context, int start,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block,
                             int mask) {
        return BuildersKt.launch(scope, context != null ? context : EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, block);
    }

    /** Packs two floats into one long, val1 in the high 32 bits and val2 in the low 32 bits. */
    public static long packFloats(float val1, float val2) {
        return ((long) Float.floatToRawIntBits(val1) << 32) | (Float.floatToRawIntBits(val2) & 0xFFFFFFFFL);
    }

    /** Rethrows the exception held by a failed Result value passed to a coroutine body. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}

/*
 * Makes the map's loading text visible. TaskLoaderOptimize launches it from its timer thread onto
 * a main-dispatcher scope, because the text view may only be changed on the main thread. create
 * copies the captured fragment into a new instance, and invokeSuspend reads the fragment's current
 * binding at run time.
 */
package com.quavevex.zomboidmaps.screen;

import android.widget.TextView;

import io.CoroutineUtils;
import io.MapFragmentBinding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.PZFanMapFragment$TaskLoaderOptimize$run$1", f = "PZFanMapFragment.kt", l = {}, m = "invokeSuspend")
public final class ShowLabelContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The binding is read from this fragment when the body runs, not when the coroutine is
    // created.
    final  PZFanMapFragment fragment;

    public ShowLabelContinuation(final PZFanMapFragment pZFanMapFragment, final Continuation<? super ShowLabelContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = pZFanMapFragment;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        // Copies the fragment into a new instance bound to the given continuation.
        return (Continuation<Unit>) (Continuation) new ShowLabelContinuation(this.fragment, (Continuation<? super ShowLabelContinuation>) continuation);
    }


    @Nullable
    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ShowLabelContinuation) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull final Object $result) {
        CoroutineUtils.throwOnFailure($result);
        MapFragmentBinding binding = fragment.binding;
        // Throws NullPointerException if onDestroyView has already nulled the binding; the 0
        // passed to setVisibility is View.VISIBLE.
        Intrinsics.checkNotNull(binding);
        ((TextView) binding.loadingText).setVisibility(0);
        return Unit.INSTANCE;
    }
}

/*
 * Runs the work behind the page's getPOI bridge call on the main dispatcher, where the fragment
 * launches it. It reads the fragment's view model and context, then starts a PzFanPoiInfoTask with
 * the map id and overlay id on a fresh IO-dispatcher scope. The coroutine machinery first calls
 * create to copy the captured fragment, map id and overlay id into a new instance, then runs
 * invokeSuspend once. The body returns as soon as the IO task is launched and does not wait for
 * it.
 */
package com.quavevex.zomboidmaps.screen;

import android.content.Context;

import io.CoroutineUtils;
import app.viewmodel.PZFanMapViewModel;
import app.viewmodel.PzFanPoiInfoTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.PZFanMapFragment$onViewCreated$14$getPOI$1", f = "PZFanMapFragment.kt", l = {}, m = "invokeSuspend")
public final class GetPoiContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The three values captured from the bridge call; create copies all of them into each new
    // instance.
    final PZFanMapFragment fragment;
    final String overlayId;
    final int mapId;

    // completion is the continuation handed in by the launcher, and 2 is the arity of the
    // Function2 this lambda implements.
    public GetPoiContinuation(final PZFanMapFragment pZFanMapFragment, final int i, final String overlayId, final Continuation<? super GetPoiContinuation> completion) {
        super(2, (Continuation) completion);
        this.fragment = pZFanMapFragment;
        this.mapId = i;
        this.overlayId = overlayId;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable final Object o, @NotNull final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GetPoiContinuation(this.fragment, this.mapId, this.overlayId, (Continuation<? super GetPoiContinuation>) continuation);
    }

    @Nullable
    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Builds a fresh instance bound to the given continuation and runs its body at once,
        // resuming with Unit.
        return ((GetPoiContinuation) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull final Object $result) {
        CoroutineUtils.throwOnFailure($result);
        final PZFanMapViewModel pZFanMapViewModel = this.fragment.mapViewModel;
        // mapViewModel is assigned in onCreateView; running before that throws
        // UninitializedPropertyAccessException, so the throw null after it is never reached.
        if (pZFanMapViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        // The context and overlay id are fixed on the main thread before the IO task starts;
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        final Context requireContext = this.fragment.requireContext();
        Intrinsics.checkNotNullParameter(overlayId, "overlayId");
        // The task runs on its own new IO scope, and this body returns Unit without waiting for it
        // to finish.
        CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> new PzFanPoiInfoTask(requireContext, mapId, pZFanMapViewModel, overlayId).run(c),3);
        return Unit.INSTANCE;
    }
}

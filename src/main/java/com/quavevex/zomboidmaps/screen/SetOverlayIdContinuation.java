/*
 * Records which overlay id the page assigned to a numeric POI id. The fragment's setOverlayIdById
 * bridge method launches this on the main dispatcher with the fragment, the id and the overlay id.
 * create copies those values into a new instance, and invokeSuspend puts the pair into the view
 * model's pois map, so the bridge thread never writes that map directly.
 */
package com.quavevex.zomboidmaps.screen;

import io.CoroutineUtils;
import app.viewmodel.PZFanMapViewModel;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.PZFanMapFragment$onViewCreated$14$setOverlayIdById$1", f = "PZFanMapFragment.kt", l = {}, m = "invokeSuspend")
public final class SetOverlayIdContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    final PZFanMapFragment fragment;
    // The map key and value taken from the bridge call.
    final int id;
    final String overlayId;

    public SetOverlayIdContinuation(final PZFanMapFragment pZFanMapFragment, final int id, final String overlayId, final Continuation<? super SetOverlayIdContinuation> continuation) {
        // 2 is the arity of the Function2 this lambda implements.
        super(2, (Continuation) continuation);
        this.fragment = pZFanMapFragment;
        this.id = id;
        this.overlayId = overlayId;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable final Object o, @NotNull final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetOverlayIdContinuation(this.fragment, this.id, this.overlayId, (Continuation<? super SetOverlayIdContinuation>) continuation);
    }

    @Nullable
    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Creates a fresh instance and runs its body at once with Unit.
        return ((SetOverlayIdContinuation) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull final Object $result) {
        CoroutineUtils.throwOnFailure($result);
        final PZFanMapViewModel pZFanMapViewModel = this.fragment.mapViewModel;
        // Throws UninitializedPropertyAccessException if onCreateView has not assigned the view
        // model yet.
        if (pZFanMapViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        final Map<Integer, String> pois = pZFanMapViewModel.pois;
        final int id = this.id;
        final String overlayId = this.overlayId;
        // Map.put replaces any earlier entry for the same id: (7, "a") followed by (7, "b") leaves
        // 7 mapped to "b". The explicitly boxed key still matches other Integer keys of equal
        // value.
        pois.put(new Integer(id),overlayId);
        return Unit.INSTANCE;
    }
}

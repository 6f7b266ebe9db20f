/*
 * Saves the map viewport that the page reports through the bridge's saveCoord. The fragment
 * launches it on the main dispatcher with the captured fragment, centre X, centre Y and zoom.
 * create copies those four values into a new instance, and invokeSuspend writes each one to the
 * view model's prefs as a string. Nothing is read back or returned besides Unit.
 */
package com.quavevex.zomboidmaps.screen;

import io.CoroutineUtils;
import app.viewmodel.PZFanMapViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.PZFanMapFragment$onViewCreated$14$saveCoord$1", f = "PZFanMapFragment.kt", l = {}, m = "invokeSuspend")
public final class SaveCoordContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The captured values, in the same order as the bridge's saveCoord arguments.
    final  PZFanMapFragment fragment;
    final  double centerX;
    final  double centerY;
    final  double zoom;

    // 2 is the arity of the Function2 this lambda implements; completion is the continuation given
    // by the launcher.
    public SaveCoordContinuation(final PZFanMapFragment pZFanMapFragment, final double centerX, final double centerY, final double zoom, final Continuation<? super SaveCoordContinuation> completion) {
        super(2, (Continuation) completion);
        this.fragment = pZFanMapFragment;
        this.centerX = centerX;
        this.centerY = centerY;
        this.zoom = zoom;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable final Object o, @NotNull final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveCoordContinuation(this.fragment, this.centerX, this.centerY, this.zoom, (Continuation<? super SaveCoordContinuation>) continuation);
    }

    @Nullable
    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Builds a fresh instance for the given continuation and runs its body at once with Unit.
        return ((SaveCoordContinuation) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull final Object $result) {
        CoroutineUtils.throwOnFailure($result);
        final PZFanMapViewModel pZFanMapViewModel = this.fragment.mapViewModel;
        // Throws UninitializedPropertyAccessException if the fragment has not yet run
        // onCreateView; the throw null is never reached.
        if (pZFanMapViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        final double centerX = this.centerX;
        final double centerY = this.centerY;
        final double zoom = this.zoom;
        // Each value is stored as its decimal string: centre X 1234.5 becomes "1234.5" and zoom
        // 1.0 becomes "1.0". The three writes run in order on the main thread.
        pZFanMapViewModel.prefs.saveCenterX(String.valueOf(centerX));
        pZFanMapViewModel.prefs.saveCenterY(String.valueOf(centerY));
        pZFanMapViewModel.prefs.saveZoom(String.valueOf(zoom));
        return Unit.INSTANCE;
    }
}

/*
 * Runs the page's getPOI request. It is launched on the main thread, reads the fragment's view
 * model and context there, then starts a GetPoiInfoTask on Dispatchers.IO with the POI id and
 * overlay id from the page. The body never suspends, so this coroutine finishes as soon as the IO
 * job is launched and does not wait for it.
 */
package com.quavevex.zomboidmaps.screen;

import android.content.Context;

import kotlinx.coroutines.Dispatchers;

import io.CoroutineUtils;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.viewmodel.GetPoiInfoTask;
import app.viewmodel.MapViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.MapFragment$onViewCreated$15$getPOI$1", f = "MapFragment.kt", l = {}, m = "invokeSuspend")
public final class MapFragment$JsBridge$GetPoiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // These are the captured arguments; invoke and create copy all three into each new instance.
    public final MapFragment fragment;
    public final int $poiInternalId;
    public final String $overlayId;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        MapFragment fragment = this.fragment;
        MapViewModel mapViewModel = fragment.mapViewModel;
        // requireContext throws if the fragment is not attached, so this body must run while it
        // still is.
        Context context = fragment.requireContext();
        CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> new GetPoiInfoTask(context, this.$poiInternalId, mapViewModel, this.$overlayId).run(c), 3);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        // Each invoke builds a fresh instance with the same captured values, runs its body at once
        // and returns Unit.
        MapFragment$JsBridge$GetPoiCoroutine coroutine = new MapFragment$JsBridge$GetPoiCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public MapFragment$JsBridge$GetPoiCoroutine(MapFragment fragment, int poiInternalId, String overlayId, Continuation<? super MapFragment$JsBridge$GetPoiCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
        this.$poiInternalId = poiInternalId;
        this.$overlayId = overlayId;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MapFragment$JsBridge$GetPoiCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, (Continuation) continuation);
    }
}

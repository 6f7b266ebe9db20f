/*
 * Stores the overlay id that the page reports for a POI in the view model's requestCache, keyed by
 * the POI's internal id. It is launched on Dispatchers.Main and never suspends, so the write is
 * done within the first run of invokeSuspend.
 */
package com.quavevex.zomboidmaps.screen;

import io.CoroutineUtils;

import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.viewmodel.MapViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.MapFragment$onViewCreated$15$setOverlayIdById$1", f = "MapFragment.kt", l = {}, m = "invokeSuspend")
public final class MapFragment$JsBridge$SetOverlayIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapFragment fragment;
    public final int $poiInternalId;
    public final String $overlayId;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        MapViewModel mapViewModel = this.fragment.mapViewModel;
        // The map is written on the main thread. A second call with the same POI id replaces the
        // earlier overlay id, as Map.put does: (5, "a") then (5, "b") leaves 5 -> "b".
        Map map = mapViewModel.requestCache;
        map.put(new Integer(this.$poiInternalId), this.$overlayId);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        // invoke copies the captured fragment, POI id and overlay id into a new instance and runs
        // it at once.
        MapFragment$JsBridge$SetOverlayIdCoroutine coroutine = new MapFragment$JsBridge$SetOverlayIdCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public MapFragment$JsBridge$SetOverlayIdCoroutine(MapFragment fragment, int poiInternalId, String overlayId, Continuation<? super MapFragment$JsBridge$SetOverlayIdCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
        this.$poiInternalId = poiInternalId;
        this.$overlayId = overlayId;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MapFragment$JsBridge$SetOverlayIdCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, (Continuation) continuation);
    }
}

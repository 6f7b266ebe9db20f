package com.quavevex.zomboidmaps.screen;

import io.CoroutineUtils;

import java.util.Map;

import o5.d;

import q5.e_2;
import q5.i_2;

import viewmodel.MapViewModel;

import w5.p_2;

/**
 * Started when page JavaScript calls JSBridge.setOverlayIdById. The map write happens in this
 * coroutine, not on the bridge thread.
 */
@e_2(c = "com.quavevex.zomboidmaps.screen.MapFragment$onViewCreated$15$setOverlayIdById$1", f = "MapFragment.kt", l = {}, m = "invokeSuspend")
public final class MapFragment$JsBridge$SetOverlayIdCoroutine extends i_2 implements p_2 {
    public final MapFragment fragment;
    public final int $poiInternalId;
    public final String $overlayId;

    @Override
    public final Object f(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        MapViewModel mapViewModel = this.fragment.mapViewModel;
        Map map = mapViewModel.requestCache;
        // requestCache is keyed by POI internal id. Sending the same id again replaces the stored
        // overlay id. A null overlayId is stored if the map type accepts nulls.
        map.put(new Integer(this.$poiInternalId), this.$overlayId);
        return m5.i_2.a;
    }

    @Override
    public final Object g(Object scope, Object completion) {
        d continuation = (d) completion;
        // Every call builds a new coroutine carrying the same captured id pair, and runs its body
        // directly.
        MapFragment$JsBridge$SetOverlayIdCoroutine coroutine = new MapFragment$JsBridge$SetOverlayIdCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, continuation);
        m5.i_2 unit = m5.i_2.a;
        coroutine.f(unit);
        return unit;
    }

    public MapFragment$JsBridge$SetOverlayIdCoroutine(MapFragment fragment, int poiInternalId, String overlayId, d<? super MapFragment$JsBridge$SetOverlayIdCoroutine> continuation) {
        super(2, (d) continuation);
        this.fragment = fragment;
        this.$poiInternalId = poiInternalId;
        this.$overlayId = overlayId;
    }

    @Override
    public final d<m5.i_2> a(Object obj, d<?> continuation) {
        return (d<m5.i_2>) (d) new MapFragment$JsBridge$SetOverlayIdCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, (d) continuation);
    }
}

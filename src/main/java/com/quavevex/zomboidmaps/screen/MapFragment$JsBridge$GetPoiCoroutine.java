package com.quavevex.zomboidmaps.screen;

import android.content.Context;

import f6.g0_2;

import io.CoroutineUtils;

import o5.d;

import q5.e_2;
import q5.i_2;

import app.viewmodel.GetPoiInfoTask;
import viewmodel.MapViewModel;

import w5.p_2;

/**
 * Started when page JavaScript calls JSBridge.getPOI. It moves the call off the bridge thread,
 * then starts GetPoiInfoTask in the f6.g0_2.b scope.
 */
@e_2(c = "com.quavevex.zomboidmaps.screen.MapFragment$onViewCreated$15$getPOI$1", f = "MapFragment.kt", l = {}, m = "invokeSuspend")
public final class MapFragment$JsBridge$GetPoiCoroutine extends i_2 implements p_2 {
    public final MapFragment fragment;
    public final int $poiInternalId;
    public final String $overlayId;

    @Override
    public final Object f(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        MapFragment fragment = this.fragment;
        MapViewModel mapViewModel = fragment.mapViewModel;
        Context context = fragment.W();
        // poiInternalId and overlayId reach GetPoiInfoTask unchanged, together with the context
        // and the fragment's view model.
        CoroutineUtils.launch(CoroutineUtils.createScope(g0_2.b), null, 0, new GetPoiInfoTask(context, this.$poiInternalId, mapViewModel, this.$overlayId, null), 3);
        return m5.i_2.a;
    }

    @Override
    public final Object g(Object scope, Object completion) {
        d continuation = (d) completion;
        // Every call builds a new coroutine carrying the same captured ids. No state is shared
        // between runs.
        MapFragment$JsBridge$GetPoiCoroutine coroutine = new MapFragment$JsBridge$GetPoiCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, continuation);
        m5.i_2 unit = m5.i_2.a;
        coroutine.f(unit);
        return unit;
    }

    public MapFragment$JsBridge$GetPoiCoroutine(MapFragment fragment, int poiInternalId, String overlayId, d<? super MapFragment$JsBridge$GetPoiCoroutine> continuation) {
        super(2, (d) continuation);
        this.fragment = fragment;
        this.$poiInternalId = poiInternalId;
        this.$overlayId = overlayId;
    }

    @Override
    public final d<m5.i_2> a(Object obj, d<?> continuation) {
        return (d<m5.i_2>) (d) new MapFragment$JsBridge$GetPoiCoroutine(this.fragment, this.$poiInternalId, this.$overlayId, (d) continuation);
    }
}

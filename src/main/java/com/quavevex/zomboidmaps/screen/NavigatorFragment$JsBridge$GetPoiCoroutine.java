/*
 * Main-thread step of getPOI: it reads the view model and a context from the fragment, then starts
 * LoadPoiInfo for the given area and overlay on the IO dispatcher. areaId and overlayId are copied
 * into locals first, so the lambda captures plain values. invoke and create rebuild the instance
 * with the same fragment and both ids.
 */
package com.quavevex.zomboidmaps.screen;

import android.content.Context;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.functions.Function2;

import io.CoroutineUtils;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.viewmodel.LoadPoiInfo;
import app.viewmodel.NavigatorViewModel;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.NavigatorFragment$onViewCreated$18$getPOI$1", f = "NavigatorFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigatorFragment$JsBridge$GetPoiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final NavigatorFragment fragment;
   // Area and overlay ids passed through unchanged from the page's getPOI call.
   public final int areaId;
   public final String overlayId;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      NavigatorFragment owner = fragment;
      NavigatorViewModel model = owner.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      // The context is taken here on the main thread, so the IO work gets it without touching the
      // fragment.
      Context context = owner.requireContext();
      int area = areaId;
      String overlay = overlayId;
      // A null overlayId throws NullPointerException before any load starts.
      Intrinsics.checkNotNullParameter(overlay, "overlayId");
      // The load runs in a scope created for this call, so the body returns Unit without waiting
      // for it.
      CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> LoadPoiInfo.LoadPoiInfo(context, area, model, overlay, c), 3);
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      NavigatorFragment$JsBridge$GetPoiCoroutine coroutine = new NavigatorFragment$JsBridge$GetPoiCoroutine(fragment, areaId, overlayId, continuation);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   public NavigatorFragment$JsBridge$GetPoiCoroutine(NavigatorFragment fragment, int areaId, String overlayId, Continuation<? super NavigatorFragment$JsBridge$GetPoiCoroutine> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
      this.areaId = areaId;
      this.overlayId = overlayId;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new NavigatorFragment$JsBridge$GetPoiCoroutine(fragment, areaId, overlayId, (Continuation) completion);
   }
}

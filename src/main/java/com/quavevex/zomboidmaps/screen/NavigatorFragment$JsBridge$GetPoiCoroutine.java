package com.quavevex.zomboidmaps.screen;

import android.content.Context;

import continuations.Continuation;

import coroutines.Dispatchers;

import functions.Function2;

import io.CoroutineUtils;

import lang.Unit;

import app.shape.Intrinsics;

import suspending.DebugMetadata;
import suspending.SuspendLambda;

import app.viewmodel.LoadPoiInfo;
import viewmodel.NavigatorViewModel;

/**
 * Main-thread step for getPOI. It reads the context and view model here, then starts LoadPoiInfo
 * on Dispatchers.b with the area and overlay ids.
 */
@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.NavigatorFragment$onViewCreated$18$getPOI$1", f = "NavigatorFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigatorFragment$JsBridge$GetPoiCoroutine extends SuspendLambda implements Function2 {
   public final NavigatorFragment fragment;
   public final int areaId;
   public final String overlayId;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      NavigatorFragment owner = fragment;
      // Fails if the view model is not yet set.
      NavigatorViewModel model = owner.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      Context context = owner.W();
      int area = areaId;
      String overlay = overlayId;
      Intrinsics.checkNotNullParameter(overlay, "overlayId");
      CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.b), null, 0, new LoadPoiInfo(context, area, model, overlay, null), 3);
      return Unit.INSTANCE;
   }

   // The body never suspends, so invoke runs a fresh instance synchronously and returns Unit.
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

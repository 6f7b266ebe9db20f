/*
 * Records, on the main thread, which overlay id the page chose for an area by writing it into the
 * view model's pendingRequests map. A later call for the same area replaces the earlier id: area 3
 * with "a" and then with "b" leaves 3 mapped to "b". invoke and create rebuild the instance with
 * the same fragment and ids.
 */
package com.quavevex.zomboidmaps.screen;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import io.CoroutineUtils;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.viewmodel.NavigatorViewModel;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.NavigatorFragment$onViewCreated$18$setOverlayIdById$1", f = "NavigatorFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigatorFragment$JsBridge$SetOverlayIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final NavigatorFragment fragment;
   public final int areaId;
   public final String overlayId;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      // Running on the main dispatcher keeps these map writes off the WebView bridge thread.
      NavigatorViewModel model = fragment.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      Map requests = model.pendingRequests;
      int area = areaId;
      // The key is boxed to an Integer, so lookups must use the Integer of the same area id.
      requests.put(new Integer(area), overlayId);
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      NavigatorFragment$JsBridge$SetOverlayIdCoroutine coroutine = new NavigatorFragment$JsBridge$SetOverlayIdCoroutine(fragment, areaId, overlayId, continuation);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   public NavigatorFragment$JsBridge$SetOverlayIdCoroutine(NavigatorFragment fragment, int areaId, String overlayId, Continuation<? super NavigatorFragment$JsBridge$SetOverlayIdCoroutine> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
      this.areaId = areaId;
      this.overlayId = overlayId;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new NavigatorFragment$JsBridge$SetOverlayIdCoroutine(fragment, areaId, overlayId, (Continuation) completion);
   }
}

/*
 * Makes the map screen's label visible from the main thread. MapFragment.TaskLoaderOptimize
 * launches it because Timer tasks run on a background thread, where views must not be changed. It
 * reads the fragment's binding at the moment it runs, not when it is created.
 */
package com.quavevex.zomboidmaps.screen;

import android.widget.TextView;

import io.CoroutineUtils;
import io.MapFragmentBinding;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

@DebugMetadata(
   c = "com.quavevex.zomboidmaps.screen.MapFragment$TaskLoaderOptimize$run$1",
   f = "MapFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class MapFragment$TaskLoaderOptimize$ShowLabelAction extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MapFragment fragment;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      // binding is null after onDestroyView, so this needs the view to still exist.
      // setVisibility(0) is View.VISIBLE.
      MapFragmentBinding binding = this.fragment.binding;
      ((TextView)binding.label).setVisibility(0);
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      Continuation continuation = (Continuation) completion;
      // Each invoke runs a fresh copy with the same fragment and returns Unit without suspending.
      MapFragment$TaskLoaderOptimize$ShowLabelAction action = new MapFragment$TaskLoaderOptimize$ShowLabelAction(this.fragment, continuation);
      Unit unit = Unit.INSTANCE;
      action.invokeSuspend(unit);
      return unit;
   }

   public MapFragment$TaskLoaderOptimize$ShowLabelAction(MapFragment fragment, Continuation<? super MapFragment$TaskLoaderOptimize$ShowLabelAction> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new MapFragment$TaskLoaderOptimize$ShowLabelAction(this.fragment, (Continuation) completion);
   }
}

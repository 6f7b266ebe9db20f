package com.quavevex.zomboidmaps.screen;

import android.widget.TextView;

import io.CoroutineUtils;
import io.MapFragmentBinding;

import o5.d;

import q5.e_2;
import q5.i_2;

import w5.p_2;

/**
 * Coroutine body for TaskLoaderOptimize.run. The empty l list means it has no suspension points.
 */
@e_2(
   c = "com.quavevex.zomboidmaps.screen.MapFragment$TaskLoaderOptimize$run$1",
   f = "MapFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class MapFragment$TaskLoaderOptimize$ShowLabelAction extends i_2 implements p_2 {
   public final MapFragment fragment;

   @Override
   public final Object f(Object result) {
      // If the resumed result carries a failure, it is rethrown before the view is touched.
      CoroutineUtils.throwOnFailure(result);
      // binding is read when the coroutine runs, not when it is scheduled. Visibility 0 is
      // View.VISIBLE.
      MapFragmentBinding binding = this.fragment.binding;
      ((TextView)binding.label).setVisibility(0);
      return m5.i_2.a;
   }

   @Override
   public final Object g(Object scope, Object completion) {
      d continuation = (d)completion;
      MapFragment$TaskLoaderOptimize$ShowLabelAction action = new MapFragment$TaskLoaderOptimize$ShowLabelAction(this.fragment, continuation);
      m5.i_2 unit = m5.i_2.a;
      // g() builds a fresh instance and runs its body at once with Unit as the result.
      action.f(unit);
      return unit;
   }

   public MapFragment$TaskLoaderOptimize$ShowLabelAction(MapFragment fragment, d<? super MapFragment$TaskLoaderOptimize$ShowLabelAction> completion) {
      super(2, (d)completion);
      this.fragment = fragment;
   }

   @Override
   public final d<m5.i_2> a(Object value, d<?> completion) {
      return (d<m5.i_2>)(d)new MapFragment$TaskLoaderOptimize$ShowLabelAction(this.fragment, (d)completion);
   }
}

/*
 * Main-thread body launched by OptimizeTimerTask: it changes the visibility of the
 * textLoadWithoutOptimize view. It needs the fragment's binding, which is null after
 * onDestroyView, so a run that comes that late throws NullPointerException at the check. invoke
 * and create rebuild the instance with the same fragment.
 */
package com.quavevex.zomboidmaps.screen;

import android.widget.TextView;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import io.CoroutineUtils;
import io.FragmentNavigatorBinding;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.NavigatorFragment$TaskLoaderOptimize$run$1", f = "NavigatorFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final NavigatorFragment fragment;

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failure carried by the result before the view is changed.
      CoroutineUtils.throwOnFailure(result);
      FragmentNavigatorBinding binding = fragment.binding;
      // View changes must happen on the main thread, which is why the timer task launches this
      // body on the main dispatcher.
      Intrinsics.checkNotNull(binding);
      ((TextView) binding.textLoadWithoutOptimize).setVisibility(0);
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine coroutine = new NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine(fragment, continuation);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   public NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine(NavigatorFragment fragment, Continuation<? super NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine(fragment, (Continuation) completion);
   }
}

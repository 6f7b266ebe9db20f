/*
 * Main-thread follow-up to endLocation: it restores the begin-location icon on the location button
 * and shows a short toast with both chosen points. It reads the fragment's binding and view model,
 * and both must still be set or the body throws. As with the other bridge coroutines, invoke and
 * create rebuild the instance around the same fragment.
 */
package com.quavevex.zomboidmaps.screen;

import android.content.Context;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavevex.zomboidmaps.R;

import androidx.core.content.ContextCompat;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import io.CoroutineUtils;
import io.FragmentNavigatorBinding;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.viewmodel.NavigatorViewModel;

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.NavigatorFragment$onViewCreated$18$endLocation$1", f = "NavigatorFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigatorFragment$JsBridge$EndLocationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final NavigatorFragment fragment;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      FragmentNavigatorBinding binding = fragment.binding;
      // binding is cleared in onDestroyView, so a run after the view is gone throws
      // NullPointerException here.
      Intrinsics.checkNotNull(binding);
      FloatingActionButton location = (FloatingActionButton) binding.location;
      Context context = fragment.requireContext();
      // Puts back the begin-location icon, undoing the change BeginLocationCoroutine made.
      location.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_begin_location));
      Context toastContext = fragment.requireContext();
      // The text comes from each Pair's toString, e.g. a start of (1.0, 2.0) and an end of (3.0,
      // 4.0) give "p1 (1.0, 2.0) p2 (3.0, 4.0)".
      StringBuilder builder = new StringBuilder("p1 ");
      NavigatorViewModel model = fragment.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      StringBuilder pointsText = builder.append(model.startPoint).append(" p2 ");
      NavigatorViewModel current = fragment.viewModel;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      // The toast shows startPoint and endPoint as they are when this runs, which may be before the
      // path search has finished.
      Toast.makeText(toastContext, pointsText.append(current.endPoint).toString(), 0).show();
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      NavigatorFragment$JsBridge$EndLocationCoroutine coroutine = new NavigatorFragment$JsBridge$EndLocationCoroutine(fragment, continuation);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   public NavigatorFragment$JsBridge$EndLocationCoroutine(NavigatorFragment fragment, Continuation<? super NavigatorFragment$JsBridge$EndLocationCoroutine> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new NavigatorFragment$JsBridge$EndLocationCoroutine(fragment, (Continuation) completion);
   }
}

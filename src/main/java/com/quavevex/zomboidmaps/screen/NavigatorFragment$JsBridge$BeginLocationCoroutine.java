/*
 * Runs on the main thread after the page reports a start point: it swaps the location button to
 * the end-location icon and sets the view model's mapIndexLive to 2. The fragment is its only
 * captured state, and invoke and create each build a fresh instance bound to that same fragment.
 * The fragment's binding and view model must both still be set when the body runs, or it throws.
 */
package com.quavevex.zomboidmaps.screen;

import android.content.Context;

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

@DebugMetadata(c = "com.quavevex.zomboidmaps.screen.NavigatorFragment$onViewCreated$18$beginLocation$1", f = "NavigatorFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigatorFragment$JsBridge$BeginLocationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final NavigatorFragment fragment;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      FragmentNavigatorBinding binding = fragment.binding;
      // binding is null once onDestroyView has run, so a body that runs after that throws
      // NullPointerException here.
      Intrinsics.checkNotNull(binding);
      FloatingActionButton location = (FloatingActionButton) binding.location;
      Context context = fragment.requireContext();
      location.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_end_location));
      NavigatorViewModel model = fragment.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      // setValue may only be called on the main thread, which is why this body is launched on the
      // main dispatcher; the mapIndexLive observer registered in onViewCreated receives the new
      // value.
      model.mapIndexLive.setValue(2);
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      NavigatorFragment$JsBridge$BeginLocationCoroutine coroutine = new NavigatorFragment$JsBridge$BeginLocationCoroutine(fragment, continuation);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   public NavigatorFragment$JsBridge$BeginLocationCoroutine(NavigatorFragment fragment, Continuation<? super NavigatorFragment$JsBridge$BeginLocationCoroutine> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new NavigatorFragment$JsBridge$BeginLocationCoroutine(fragment, (Continuation) completion);
   }
}

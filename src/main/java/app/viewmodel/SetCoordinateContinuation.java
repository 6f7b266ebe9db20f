/*
 * A coroutine body that turns one captured coordinate into a JavaScript snippet, publishes it
 * through the view model's titleText, stores the coordinate in mapState and prints it. invoke
 * calls create to get a fresh instance bound to the given completion and runs invokeSuspend on it.
 * Every instance shares the same captured view model and coordinate.
 */
package app.viewmodel;

import app.render.Coordinates;
import kotlin.text.StringsKt;
import io.CoroutineUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   c = "com.quavevex.zomboidmaps.viewmodel.NavigatorViewModel$setCoordinate$2",
   f = "NavigatorViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SetCoordinateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Coordinates $coordinate;
   public final NavigatorViewModel this$0;

   public SetCoordinateContinuation(NavigatorViewModel this$0, Coordinates $coordinate, Continuation<? super SetCoordinateContinuation> $completion) {
      // The arity 2 matches the two arguments that invoke accepts.
      super(2, (Continuation) $completion);
      this.this$0 = this$0;
      this.$coordinate = $coordinate;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // The value argument is ignored, and only the captured view model and coordinate carry over
      // into the copy.
      return (Continuation<Unit>) (Continuation) new SetCoordinateContinuation(this.this$0, this.$coordinate, (Continuation) completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((SetCoordinateContinuation) (Continuation) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineUtils.throwOnFailure($result);
      // Moves the character marker on the map and pans to it once the map is ready.
      this.this$0.titleText.setValue(StringsKt.trimIndent("\n                javascript:\n                var px = tileToPixel(" + this.$coordinate.x + ',' + this.$coordinate.y + ");\n                pointTopLeft = new OpenSeadragon.Point(px.x/viewer.viewport._contentSize.x, px.y/(viewer.viewport._contentSize.y*viewer.viewport._contentAspectRatio));\n                window.JSBridge.charCoordinate(pointTopLeft.x,pointTopLeft.y," + this.$coordinate.z + ", " + this.$coordinate.inCar + ");\n                if (" + this.this$0.ready + "){\n                    viewer.viewport.panTo(pointTopLeft);\n                };\n                \n            "));
      // mapState is updated after the script is published, so both hold the same coordinate once
      // this returns.
      this.this$0.mapState.coordinates = this.$coordinate;
      String message = "Coordinates " + this.$coordinate;
      System.out.println(message);
      return Unit.INSTANCE;
   }
}

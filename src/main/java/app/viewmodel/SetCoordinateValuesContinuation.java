/*
 * A coroutine body that builds a Coordinates from four separately captured values and stores it in
 * the view model's mapState. Unlike the single-coordinate variant, it publishes no script and
 * prints nothing. create copies the four values and the view model into a new instance for each
 * completion, and invoke then runs that instance's invokeSuspend.
 */
package app.viewmodel;

import app.render.Coordinates;
import io.CoroutineUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   c = "com.quavevex.zomboidmaps.viewmodel.NavigatorViewModel$setCoordinate$3",
   f = "NavigatorViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SetCoordinateValuesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   // The three coordinates and the in-car flag are fixed at construction and copied unchanged into
   // every instance that create makes.
   public final double $coordX;
   public final double $coordY;
   public final double $coordZ;
   public final boolean $inCar;
   public final NavigatorViewModel this$0;

   public SetCoordinateValuesContinuation(NavigatorViewModel this$0, double $coordX, double $coordY, double $coordZ, boolean $inCar, Continuation<? super SetCoordinateValuesContinuation> $completion) {
      super(2, (Continuation) $completion);
      this.this$0 = this$0;
      this.$coordX = $coordX;
      this.$coordY = $coordY;
      this.$coordZ = $coordZ;
      this.$inCar = $inCar;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new SetCoordinateValuesContinuation(this.this$0, this.$coordX, this.$coordY, this.$coordZ, this.$inCar, (Continuation) completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((SetCoordinateValuesContinuation) (Continuation) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineUtils.throwOnFailure($result);
      // A new Coordinates replaces the old one on each run, built from x, y, z and the in-car flag
      // in that order.
      this.this$0.mapState.coordinates = new Coordinates(this.$coordX, this.$coordY, this.$coordZ, this.$inCar);
      return Unit.INSTANCE;
   }
}

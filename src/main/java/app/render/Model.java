/*
 * Mutable holder for one screen's state: a path of NodeId values, the latest Coordinates and two
 * Offset points. path starts as the empty list and is replaced from outside, while the other three
 * fields come from the constructor. Equality and hashing combine all four fields.
 */
package app.render;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import app.graph.NodeId;

public final class Model {
  
  public List<? extends NodeId> path;
  
  public Coordinates coordinates;
  
  public Offset pointA;
  
  public Offset pointB;
  
  public Model(Coordinates coordinates, Offset pointA, Offset pointB) {
    path = EmptyList.INSTANCE;
    this.coordinates = coordinates;
    this.pointA = pointA;
    this.pointB = pointB;
  }
  
  @Override()
  public final String toString() {
    return new StringBuilder("Model(path=").append(path).append(", coordinates=").append(coordinates)
        .append(", pointA=").append(pointA).append(", pointB=").append(pointB).append(')').toString();
  }
  
  @Override()
  public final int hashCode() {
    // hashCode calls hashCode on each field directly, so all four must be non-null; the result is
    // ((path*31 + coordinates)*31 + pointA)*31 + pointB.
    int result = path.hashCode() * 31;
    result = (coordinates.hashCode() + result) * 31;
    result = (pointA.hashCode() + result) * 31;
    return pointB.hashCode() + result;
  }
  
  @Override()
  public final boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Model)) {
      return false;
    }
    Model other = (Model) o;
    if (!Intrinsics.areEqual(path, other.path)) {
      return false;
    }
    if (!Intrinsics.areEqual(coordinates, other.coordinates)) {
      return false;
    }
    // Offset defines no equals, so pointA and pointB match only when both models hold the same
    // Offset object, whereas coordinates compare by value.
    if (!Intrinsics.areEqual(pointA, other.pointA)) {
      return false;
    }
    if (!Intrinsics.areEqual(pointB, other.pointB)) {
      return false;
    }
    return true;
  }
}

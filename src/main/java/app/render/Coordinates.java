/*
 * Immutable value for one position report: three double coordinates and a flag for whether the
 * player is in a car. MapServer builds instances from request parameters and hands them to a
 * CoordinatesListener. equals and hashCode compare all four fields by exact bit pattern.
 */
package app.render;


public final class Coordinates {

  public final double x;

  public final double y;

  public final double z;

  public final boolean inCar;

  public Coordinates(double x, double y, double z, boolean inCar) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.inCar = inCar;
  }

  @Override
  public final String toString() {
    return new StringBuilder("Coordinates(x=").append(x).append(", y=").append(y).append(", z=")
        .append(z).append(", inCar=").append(inCar).append(')').toString();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Coordinates)) {
      return false;
    }
    Coordinates other = (Coordinates) o;
    // Double.compare is used rather than ==, so two NaN values count as equal and 0.0 differs from
    // -0.0, which keeps equals consistent with the bit-based hashCode.
    if (Double.compare(x, other.x) != 0) {
      return false;
    }
    if (Double.compare(y, other.y) != 0) {
      return false;
    }
    if (Double.compare(z, other.z) != 0) {
      return false;
    }
    return inCar == other.inCar;
  }

  @Override
  public final int hashCode() {
    long xBits = Double.doubleToLongBits(x);
    long yBits = Double.doubleToLongBits(y);
    long zBits = Double.doubleToLongBits(z);
    int inCarBit = this.inCar ? 1 : 0;
    // Each double is folded to an int by XORing its high and low 32 bits, and the four parts
    // combine as ((x*31 + y)*31 + z)*31 + inCar; two reports that differ only in inCar hash
    // exactly 1 apart.
    return (((int) (xBits ^ xBits >>> 32) * 31
        + (int) (yBits ^ yBits >>> 32)) * 31
        + (int) (zBits ^ zBits >>> 32)) * 31 + inCarBit;
  }
}

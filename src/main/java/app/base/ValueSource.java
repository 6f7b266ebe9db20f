/*
 * Gives a MapViewModel of V a second type name and adds no members.
 */
package app.base;

public interface ValueSource<V> extends MapViewModel<V> {
}

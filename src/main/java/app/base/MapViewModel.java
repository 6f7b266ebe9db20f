package app.base;

/**
 * The base ValueSource extends. No caller in the app uses a member of it, so it declares none.
 */
public interface MapViewModel<V> {
}

/*
 * Callback that receives each new Coordinates value; MapServer calls it once per complete request.
 */
package app.render;

public interface CoordinatesListener {
    void onCoordinatesChanged(Coordinates coordinates);
}

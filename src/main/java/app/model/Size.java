/*
 * Immutable integer width and height pair, stored without any validation.
 */
package app.model;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {

        this.width = width;
        this.height = height;
    }
}

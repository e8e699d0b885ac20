/*
 * A mutable pair of floats whose fields are changed in place.
 */
package tech.rallerel.batteryrepair;

public class Vec2F {
    public float x, y;

    public Vec2F(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

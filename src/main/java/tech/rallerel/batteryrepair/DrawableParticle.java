/*
 * Moves an app icon one step on each call to move and paints it as a SIZE-pixel square at the
 * rounded-down position. With no target it adds its random velocity and reverses an axis once it
 * passes that edge of MainActivity.viewSize. After gotoPoint it instead heads straight for the
 * target at SPEED per call and never bounces again.
 */
package tech.rallerel.batteryrepair;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

// A running app's icon that drifts over MyCanvasView, turning back at its edges,
// until it is sent to a point.
public class DrawableParticle {
    static final int SIZE = 96;
    static final float SPEED = 6;

    Vec2F pos;
    Vec2F velocity;
    Vec2F target;
    Drawable ico;

    public DrawableParticle(float x, float y, Drawable ico) {
        Random r = new Random();
        pos = new Vec2F(x, y);
        // Each component is uniform in [-6, 6), so particles differ in speed and direction, and
        // one can be almost still.
        velocity = new Vec2F((r.nextFloat() * 2 - 1) * SPEED, (r.nextFloat() * 2 - 1) * SPEED);
        this.ico = ico;
    }

    void gotoPoint(float x, float y) {
        // Moving the target back by half of SIZE makes the icon's centre, not its top-left corner,
        // land on the point.
        target = new Vec2F(x - SIZE / 2f, y - SIZE / 2f);
    }

    void move() {
        if (target != null) {
            float dx = target.x - pos.x;
            float dy = target.y - pos.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // Snapping once within one step stops the icon from overshooting and jittering around
            // the target.
            if (distance <= SPEED) {
                pos.x = target.x;
                pos.y = target.y;
            } else {
                pos.x += dx * SPEED / distance;
                pos.y += dy * SPEED / distance;
            }
            return;
        }
        pos.x += velocity.x;
        pos.y += velocity.y;
        if (pos.x < 0 || pos.x > MainActivity.viewSize.x - SIZE) {
            velocity.x = -velocity.x;
        }
        if (pos.y < 0 || pos.y > MainActivity.viewSize.y - SIZE) {
            velocity.y = -velocity.y;
        }
    }

    void draw(Canvas canvas) {
        ico.setBounds((int) pos.x, (int) pos.y, (int) pos.x + SIZE, (int) pos.y + SIZE);
        ico.draw(canvas);
    }
}

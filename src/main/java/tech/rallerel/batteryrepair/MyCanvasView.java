/*
 * On every frame it moves and then draws each particle in rParticles, and invalidate asks for the
 * next frame, so it redraws for as long as it is shown. gotoCenter gives every particle the centre
 * of MainActivity.viewSize as its target, and move then walks each one there.
 */
package tech.rallerel.batteryrepair;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// The temperature page's field of running-app particles.
public class MyCanvasView extends View {
    public List<DrawableParticle> rParticles = new ArrayList<DrawableParticle>();

    public MyCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableParticle particle : rParticles) {
            particle.move();
            particle.draw(canvas);
        }
        invalidate();
    }

    // Gathers every particle at the centre, behind the fan
    public void gotoCenter() {
        for (DrawableParticle particle : rParticles) {
            particle.gotoPoint(MainActivity.viewSize.x / 2, MainActivity.viewSize.y / 2);
        }
    }
}

/*
 * Paints the battery as CELLS bars whose colours come from static flags that are shared with the
 * rest of the app. While a scan or fix flag is set, each onDraw advances currentCount by one cell,
 * broadcasts the new percent and schedules the next frame FRAME_DELAY ms later. The frame that
 * reaches the last cell marks scaned after a scan and returns the flags to the idle all-grey
 * state.
 */
package tech.rallerel.batteryrepair;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// The battery drawn as cells; a scan or a fix goes over them one cell a frame
// and reports its percent to FragmentReceiver as a "FROM_GRAPHVIEW" broadcast.
public class GraphView extends View {
    static final int CELLS = 20;
    static final int FRAME_DELAY = 100;

    public static boolean canDrawAll = true;
    public static boolean canDrawFix = false;
    public static boolean canDrawAndScan = false;
    public static boolean scaned = false;
    public static int currentCount = 0;
    public static int percent = 0;

    Paint paint = new Paint();

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division lets the 20 cells fill the whole width even when it is not a multiple of
        // 20.
        float cellWidth = getWidth() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            // Cells that the run has not yet reached stay grey, so the filled part grows from the
            // left.
            if (canDrawAll || i >= currentCount) {
                paint.setColor(Color.LTGRAY);
            } else if (canDrawFix) {
                paint.setColor(Color.GREEN);
            } else {
                paint.setColor(Color.YELLOW);
            }
            // The 2 px inset on each side leaves a 4 px gap between neighbouring cells.
            canvas.drawRect(i * cellWidth + 2, 0, (i + 1) * cellWidth - 2, getHeight(), paint);
        }

        if (canDrawAndScan || canDrawFix) {
            currentCount++;
            // Integer math in steps of 5: after 7 cells, 7 * 100 / 20 = 35, and the twentieth cell
            // gives exactly 100.
            percent = currentCount * 100 / CELLS;
            Intent intent = new Intent("FROM_GRAPHVIEW");
            intent.putExtra("percent", percent);
            getContext().sendBroadcast(intent);
            // Once the count reaches CELLS, no new frame is scheduled, so the run stops on that
            // draw.
            if (currentCount < CELLS) {
                postInvalidateDelayed(FRAME_DELAY);
            } else {
                if (canDrawAndScan) {
                    scaned = true;
                }
                canDrawAndScan = false;
                canDrawFix = false;
                canDrawAll = true;
            }
        }
    }
}

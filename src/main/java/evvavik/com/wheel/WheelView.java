package evvavik.com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A number wheel of the digits 0 to 9: it draws the current digit in the middle with its neighbours
 * above and below, and a vertical drag turns it one digit per row height, wrapping round.
 */
public class WheelView extends View {
    private static final int ITEMS = 10;
    private static final int ROWS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentItem;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (paint.measureText("00") + getPaddingLeft() + getPaddingRight());
        int h = (int) (rowHeight() * ROWS + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float row = rowHeight();
        // ascent is negative, so taking away half of ascent plus descent puts the text's visual
        // centre on the view's centre.
        float middle = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        for (int i = -1; i <= 1; i++) {
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The double modulo keeps the index in 0-9 when currentItem + i is negative: 0 + (-1)
            // gives 9.
            int item = ((currentItem + i) % ITEMS + ITEMS) % ITEMS;
            canvas.drawText(Integer.toString(item), x, middle + i * row, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Consuming DOWN is what makes the view receive the MOVE events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings the digit above into the middle, as on a turned wheel.
                int steps = (int) ((event.getY() - lastY) / rowHeight());
                if (steps != 0) {
                    currentItem = ((currentItem - steps) % ITEMS + ITEMS) % ITEMS;
                    // Only whole rows are taken off lastY, so the rest of the drag carries into
                    // the next move: a drag of 2.5 rows gives 2 steps and keeps half a row.
                    lastY += steps * rowHeight();
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float rowHeight() {
        return paint.getFontSpacing();
    }
}

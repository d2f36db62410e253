// Stand-in for the circleprogressbar library, which no registry here serves:
// the progress (out of 100) drawn as a ring, the formatter's text in its middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ProgressFormatter formatter;

    /**
     * The attributes only reach View here; the library's own styling attributes, such as stroke
     * width, colours and style, are ignored.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 6;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        RectF ring = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFF1E88E5);
        // The maximum is fixed at 100, where the library lets setMax change it.
        canvas.drawArc(ring, -90, 360 * Math.min(progress, 100) / 100f, false, paint);
        if (formatter != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF212121);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(stroke * 3);
            canvas.drawText(formatter.format(progress, 100).toString(), getWidth() / 2f, getHeight() / 2f + stroke, paint);
        }
    }
}

/*
 * Draws a circular countdown. start posts a runnable that every 62 ms recomputes the elapsed
 * fraction of the duration and invalidates the view. onDraw then paints the ring, a white arc for
 * that fraction, a seconds label and a dot at the arc's tip. At a fraction of 0.99 onDraw cancels
 * the runnable and notifies the finish listener once. stop must follow start, because the handler
 * is created there.
 */
package tr.com.solvafen.adaletkart.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;

public class TimerView extends View {
    private StringCallback listener = null;
    private long now, startTime, durationMs, elapsed, secondsLeft;
    private Handler handler;
    private Runnable tick;

    private double progress;
    private RectF arc = new RectF();
    private float radius = 100;
    private float dotRadius = 0;

    private final Paint circlePaint = new Paint();
    private final Paint arcPaint;
    private final Paint textPaint;

    private float textHeight, textBaseline;

    public TimerView(Context context) {
        super(context);

        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStrokeWidth(10);
        this.circlePaint.setStrokeCap(Paint.Cap.SQUARE);
        this.circlePaint.setColor(Color.parseColor("#229bae"));

        this.arcPaint = new Paint();
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStrokeWidth(10);
        this.arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.arcPaint.setColor(Color.parseColor("#ffffff"));

        this.textPaint = new TextPaint();
        this.textPaint.setTextSize(radius / 2);
        this.textPaint.setColor(Color.parseColor("#229bae"));
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.textHeight = this.textPaint.descent() - this.textPaint.ascent();
        this.textBaseline = this.textHeight / 2 - this.textPaint.descent();
    }

    /**
     * Returns the value stored by the latest onDraw, which is 0 before any draw.
     */
    public long getSure() {
        return secondsLeft;
    }

    public void start(int time) {
        // time must be positive, because durationMs is the divisor below; 180 gives 180000 ms.
        durationMs = time * 1000;
        now = startTime = System.currentTimeMillis();
        handler = new Handler();
        handler.post(tick = new Runnable() {
            @Override
            public void run() {
                now = System.currentTimeMillis();
                // The modulo keeps progress within [0, 1).
                elapsed = (now - startTime) % durationMs;
                progress = elapsed / (double) durationMs;
                invalidate();
                handler.postDelayed(tick, 62);
            }
        });
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width and height are halved as integers before widening to float.
        final float cx = canvas.getWidth() / 2;
        final float cy = canvas.getHeight() / 2;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // The sweep starts at -90, the top of the circle, and grows clockwise with progress; 0.5
        // gives 180 degrees.
        canvas.drawArc(arc,
                -90, (float) (360 * progress),
                false, arcPaint);
        // Integer division turns milliseconds into whole seconds, counted down from 180 whatever
        // time start was given. An elapsed 45300 gives 453, then 45, so the label reads "135sn".
        int SecondsLeft = 180 - (int)(elapsed / 100) / 10;
        secondsLeft = SecondsLeft;
        // At 0.99 or more the label and dot are hidden, ticking stops, and the listener gets
        // "Bitti" once.
        if (progress < 0.99) {
            canvas.drawText(SecondsLeft + "sn", cx, cy + textBaseline, textPaint);
            // The dot sits at angle 2π·progress clockwise from the top; progress 0.25 places it at
            // (cx+radius, cy).
            canvas.drawCircle((float) (cx + Math.sin(2 * Math.PI * progress) * radius),
                    (float) (cy - Math.cos(2 * Math.PI * progress) * radius),
                    dotRadius, arcPaint);
        } else {
            handler.removeCallbacks(tick);
            if(listener!=null){
                listener.accept("Bitti");
                listener = null;
            }
        }
    }

    public void setOnFinishListener(StringCallback listener){
        this.listener= listener;
    }
}

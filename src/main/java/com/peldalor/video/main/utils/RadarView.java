/*
 * A custom View that draws a six-axis radar chart. It draws a grey web of six spokes and five
 * rings, one text label per axis, and the values from setValues as dots joined into a filled
 * shape. Values are read as percentages of the chart radius, so 100 reaches the outer ring, and
 * value i is placed on axis i. onSizeChanged records the size that onDraw uses for the centre and
 * radius, and setValues copies the data and requests a redraw.
 */
package com.peldalor.video.main.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenrarel.module.common.device.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {

    private Paint paint;
    private Path path;
    private int areaColor = Color.parseColor("#8191D19F");
    private int pointColor = Color.parseColor("#9DD541");
    /**
     * Number of axes; labels must have at least this many entries because onDraw indexes it by
     * axis, and angleStep is computed from this once in the constructor.
     */
    private int sectorCount = 6;
    private String[] labels = {"理解力", "表达力", "情感力", "生活力", "思维力", "探究力"};
    private ArrayList<Float> values = new ArrayList<>();
    private double angleStep;
    private int viewWidth, viewHeight;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        path = new Path();
        angleStep = Math.PI * 2 / sectorCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    String firstLabel = "理解力";

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 300x400 view gives radius 150 - 30 = 120; the 30 px margin leaves room around the web.
        int radius = Math.min(viewWidth, viewHeight) / 2 - 30;
        canvas.translate(viewWidth / 2.0f, viewHeight / 2.0f); // 坐标系原点移到视图中心
        paint.setStrokeWidth(4);
        paint.setColor(Color.GRAY);
        // Each pass rotates the canvas a further 60 degrees, draws a spoke along the rotated x
        // axis, then draws five ring segments from that spoke toward the next axis. The six
        // rotations add up to 360 degrees, so the label and value code below runs with the canvas
        // back in its unrotated orientation and places points with cos and sin.
        for (int i = 0; i < sectorCount; i++) {
            canvas.rotate(360.0f / sectorCount);
            canvas.drawLine(0, 0, radius, 0, paint);

            int gradientCount = 5;
            for (int j = 1; j <= gradientCount; j++) {
                // With radius 120, the five rings sit at 24, 48, 72, 96 and 120 px.
                int lineRadius = (int) (j * 1.0f / gradientCount * radius);
                canvas.drawLine(lineRadius, 0, (float) (lineRadius * Math.cos(angleStep)),
                        (float) (lineRadius * Math.sin(angleStep)), paint);
            }
        }

        paint.setColor(Color.parseColor("#656565"));
        paint.setTextSize(20);
        // Label i goes at the tip of axis i, with per-index offsets in dp that move the text off
        // the web. Index 3, the left axis at 180 degrees, is shifted left by the measured width of
        // firstLabel plus 5 px, so that label ends near the tip.
        for (int i = 0; i < sectorCount; i++) {
            int x = (int) (radius * Math.cos(i * angleStep));
            int y = (int) (radius * Math.sin(i * angleStep));
            switch (i) {
                case 0:
                    canvas.drawText(labels[i], x + DensityUtils.dp2px(getContext(), 2), y, paint);
                    break;
                case 1:
                    canvas.drawText(labels[i], x - DensityUtils.dp2px(getContext(), 12), y + DensityUtils.dp2px(getContext(), 8), paint);

                    break;

                case 2:
                    canvas.drawText(labels[i], x - DensityUtils.dp2px(getContext(), 12), y + DensityUtils.dp2px(getContext(), 8), paint);
                    break;
                case 3:
                    canvas.drawText(labels[i], x - paint.measureText(firstLabel) - 5, y, paint);
                    break;
                default:
                    canvas.drawText(labels[i], x - DensityUtils.dp2px(getContext(), 8), y - 10, paint);
                    break;
            }

        }
        paint.setColor(pointColor);
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            // Scales a 0-100 value along axis i. For example, value 50 with radius 120 on axis 1
            // gives x = (int)(60 cos 60°) = 30 and y = (int)(60 sin 60°) = 51, which lies below
            // the centre because canvas y grows downward.
            int x = (int) (values.get(i) * 1.0f / 100 * radius * Math.cos(i * angleStep));
            int y = (int) (values.get(i) * 1.0f / 100 * radius * Math.sin(i * angleStep));
            // The first point starts the path and each later point extends it; the paint style is
            // FILL, so drawPath below fills the enclosed shape.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, 8, paint);
        }
        // The area is painted after the dots, so it is drawn on top of them in areaColor.
        paint.setColor(areaColor);
        canvas.drawPath(path, paint);
    }

    /**
     * Copies the caller's list into the view's own list, so later changes to the argument do not
     * affect the chart until setValues is called again; postInvalidate schedules onDraw and may be
     * called off the UI thread.
     */
    public void setValues(List<Float> values) {
        this.values.clear();
        this.values.addAll(values);
        postInvalidate();
    }
}

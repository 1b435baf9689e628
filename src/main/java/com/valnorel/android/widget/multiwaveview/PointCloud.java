/*
 * Draws a disc of dots laid out in concentric rings around a centre, and fades each dot in by two
 * effects: a glow around a movable spot and a wave ring. generate builds the point list once, with
 * coordinates relative to the centre, while setCenter and setScale only affect drawing. Each draw
 * asks computeAlpha, which reads the current GlowManager and WaveManager values, so callers
 * animate by changing those values and redrawing.
 */
package com.valnorel.android.widget.multiwaveview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class PointCloud {

    private Drawable drawable;
    private float centerX;
    private float centerY;
    private float scale;
    private float outerRadius;
    private Paint paint;

    private ArrayList<Point> points;
    public GlowManager glowManager = new GlowManager();
    public WaveManager waveManager = new WaveManager();

    public PointCloud(Drawable drawable) {
        points = new ArrayList<Point>();
        scale = 1.0f;

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setAntiAlias(true);
        paint.setDither(true);

        this.drawable = drawable;
        // Bounds stay at the intrinsic size placed at the origin; draw moves and scales the canvas
        // instead of changing the bounds.
        if (this.drawable != null)
            this.drawable.setBounds(0, 0,
                    this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());

    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Ring spacing d is one eighth of the inner circumference, and each ring gets (int)(2πr/d)
     * dots, which keeps dots about d apart. Example: inner 10 and outer 60 give d ≈ 7.85 and
     * round(50 / 7.85) = 6 steps of 8.33, so seven rings from 10 to 60; the ring at 18.33 gets 14
     * dots. A zero inner radius returns early and keeps the old points and outerRadius.
     */
    public void generate(float innerRadius, float outerLimit) {
        if(innerRadius == 0) return;
        outerRadius = outerLimit;
        points.clear();

        // Create concentric rings of points from the inner radius out to the outer limit
        final float ds = outerLimit - innerRadius;
        float dr = 2.0f * (float) Math.PI * innerRadius;
        final float d = dr / 8.0f;
        final int numCircles = Math.round(ds / d);
        dr = ds / numCircles;
        float r = innerRadius;
        for (int i = 0; i <= numCircles; i++) {
            int n = (int) (2 * (float) Math.PI * r / d);
            float x, y, theta;
            final float delta = (2.0f * (float) Math.PI / n);
            theta = (float) Math.PI / 2.0f;
            for (int m = 0; m < n; m++) {
                x = (float) Math.cos(theta) * r;
                y = (float) Math.sin(theta) * r;
                theta += delta;
                points.add(new Point(x, y, r));
            }
            r += dr;
        }
    }
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void draw(Canvas canvas) {
        final ArrayList<Point> points = this.points;
        int alpha;

        canvas.save();
        canvas.scale(scale, scale, centerX, centerY);

        for (int i = 0; i < points.size(); i++) {
            final Point point = points.get(i);
            final float px = point.x;
            final float py = point.y;

            // Dot size falls linearly from 4 at radius 0 to 2 at outerRadius; a ring at 35 of 60
            // gets 4 − 2 × 0.583 ≈ 2.83.
            float radius = lerp(4, 2, point.radius / outerRadius);
            float x = px + centerX;
            float y = py + centerY;
            alpha = computeAlpha(point);
            if (alpha == 0) continue;

            if (drawable != null) {
                canvas.save();
                final float dx = drawable.getIntrinsicWidth() * 0.5f;
                final float dy = drawable.getIntrinsicHeight() * 0.5f;
                final float s = radius / 4.0F;
                // Scaling by radius / 4 about the dot, then shifting by half the intrinsic size,
                // centres the image on the dot; it is full size for radius 4 and half size for
                // radius 2.
                canvas.scale(s, s, x, y);
                canvas.translate(x - dx, y - dy);
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setAlpha(alpha);
                canvas.drawCircle(x, y, radius, paint);
            }
        }

        canvas.restore();
    }

    /**
     * The glow position is compared with centre-relative point coordinates, so it is an offset
     * from the centre. Glow fades as cos^10 out to its radius, from the full glow alpha down to
     * about 0.03 of it at the edge. The wave lights only dots inside its ring, as cos^20 over the
     * band; with width 200, a dot 100 inside gives cos(π/8)^20 ≈ 0.21. The larger of the two
     * values, times 255, is the result.
     */
    public int computeAlpha(Point p) {
        float glowDistance = hypot(glowManager.x - p.x, glowManager.y - p.y);
        float waveDistance = hypot(p.x, p.y) - waveManager.radius;

        float glowAlpha = 0.0f;
        if (glowDistance < glowManager.radius) {
            glowAlpha = glowManager.alpha * max(0.0f, (float) Math.pow(
                    Math.cos(glowDistance * (Math.PI / 4.0) / glowManager.radius), 10.0f));
        }

        float waveAlpha = 0.0f;
        if (waveDistance < waveManager.width * 0.5f && waveDistance < 0) {
            waveAlpha = max(0.0f, (float) Math.pow(
                    Math.cos(waveDistance * (Math.PI / 4.0) / waveManager.width), 20.0f));
            waveAlpha = waveManager.alpha * waveAlpha;
        }

        return (int) (max(glowAlpha, waveAlpha) * 255);
    }

    private static float hypot(float x, float y) {
        return (float) Math.hypot(x, y);
    }

    private static float max(float a, float b) {
        return a > b ? a : b;
    }

    private float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    class Point {
        float x;
        float y;
        float radius;

        public Point(float x, float y, float r) {
            this.x = x;
            this.y = y;
            radius = r;
        }
    }

    /**
     * All fields start at 0, so no dot glows until both radius and alpha are set.
     */
    public class GlowManager {
        private float x;
        private float y;
        private float alpha = 0.0f;
        private float radius = 0.0f;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float r) {
            radius = r;
        }
    }

    /**
     * width has no setter, so computeAlpha always uses 200.
     */
    public class WaveManager {
        private float alpha = 0.0f;
        private float radius = 50.0f;
        private float width = 200.0f;

        public float getRadius() {
            return radius;
        }

        public void setRadius(float r) {
            radius = r;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float a) {
            alpha = a;
        }

    }
}

/*
 * animateTo and addOverlay only store values and call invalidate, so each redraw shows the centre
 * to four decimals and the number of marks, with no tiles or projection.
 */
package com.jalvedex.stubs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a map renderer: a plain view that keeps its centre and its overlays and draws them
 * as text on a solid background.
 */
public final class MapView extends View {
    private final List<double[]> overlays = new ArrayList<>();
    private double latitude;
    private double longitude;
    private final Paint paint = new Paint();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFCFE3C8);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
    }

    public void animateTo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        invalidate();
    }

    public void addOverlay(double latitude, double longitude) {
        overlays.add(new double[] {latitude, longitude});
        invalidate();
    }

    public double[] getCenter() {
        return new double[] {latitude, longitude};
    }

    public List<double[]> getOverlays() {
        return overlays;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(String.format("map %.4f, %.4f (%d marks)", latitude, longitude, overlays.size()), 10, 40, paint);
    }
}

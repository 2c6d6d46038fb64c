package com.telbevio.sdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    private Camera camera;
    private final float startAngle;
    private final float endAngle;
    private final float pivotX;
    private final float pivotY;
    private final float depth;
    private final boolean reverse;

    public FlipAnimation(float startAngle, float endAngle, float pivotX, float pivotY, float depth, boolean reverse) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    /**
     * By changing current angle and calling different camera methods, we can
     * change the matrix to transform the current view.
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        float angle = this.startAngle + (this.endAngle - this.startAngle) * interpolatedTime;
        float x = this.pivotX;
        float y = this.pivotY;

        // Save the camera's current state before transforming it.
        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();

        camera.save();
        if (this.reverse) {
            camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
        } else {
            camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
        }

        camera.rotateY(angle);
        camera.getMatrix(matrix);

        // Restore settings for the camera.
        camera.restore();

        // Transform the rotation point to be in the correct location.
        matrix.preTranslate(-x, -y);
        matrix.postTranslate(x, y);
    }
}

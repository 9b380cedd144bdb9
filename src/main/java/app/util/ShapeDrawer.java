package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;

/**
 * Utility class for drawing shapes.
 */
public class ShapeDrawer {
    /**
     * One renderer shared by all calls; it is created when the class loads and so needs a live GL
     * context.
     */
    private static ShapeRenderer shapes = new ShapeRenderer();

    public static void strokeRect(float x, float y, float width, float height) {
        // Each shape call opens and closes its own batch, costing a flush per shape.
        shapes.begin(ShapeType.Line);
        shapes.line(x, y, width, height);
        shapes.end();
    }

    public static void fillCircle(float x, float y, float radius, int segments) {
        shapes.begin(ShapeType.Filled);
        shapes.circle(x, y, radius, segments);
        shapes.end();
    }

    public static void fillEllipse(float x, float y, float width, float height, float centerX, float centerY) {
        shapes.begin(ShapeType.Filled);
        shapes.triangle(x, y, width, height, centerX, centerY);
        shapes.end();
    }

    public static void fillRect(float x, float y, float width, float height) {
        shapes.begin(ShapeType.Filled);
        shapes.rect(x, y, width, height);
        shapes.end();
    }

    public static void setLineWidth(float width) {
        Gdx.gl.glLineWidth(width);
    }

    /**
     * Unlike the fill methods this does not call begin or end, so the caller must already have the
     * renderer begun.
     */
    public static void drawLine(float x1, float y1, float x2, float y2) {
        shapes.setColor(x1, y1, x2, y2);
    }

    public static void setProjection(Matrix4 matrix) {
        shapes.setProjectionMatrix(matrix);
    }
}

/*
 * Draws single lines, circles, triangles and rectangles with one shared ShapeRenderer. Each
 * drawing method begins and ends the renderer around its one shape, so every shape is sent to the
 * GPU on its own. Colour and projection are set beforehand and apply to the shapes drawn after
 * them.
 */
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
     * Created when the class is first used; ShapeRenderer needs a GL context, so that first use
     * must come after startup.
     */
    private static ShapeRenderer shapes = new ShapeRenderer();

    public static void drawLine(float x1, float y1, float x2, float y2) {
        shapes.begin(ShapeType.Line);
        shapes.line(x1, y1, x2, y2);
        shapes.end();
    }

    public static void fillCircle(float x, float y, float radius, int segments) {
        shapes.begin(ShapeType.Filled);
        shapes.circle(x, y, radius, segments);
        shapes.end();
    }

    public static void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        shapes.begin(ShapeType.Filled);
        shapes.triangle(x1, y1, x2, y2, x3, y3);
        shapes.end();
    }

    public static void fillRect(float x, float y, float width, float height) {
        shapes.begin(ShapeType.Filled);
        shapes.rect(x, y, width, height);
        shapes.end();
    }

    public static void setLineWidth(float width) {
        // Sets the GL line width directly, which affects lines drawn after it, including those
        // from drawLine.
        Gdx.gl.glLineWidth(width);
    }

    /**
     * Sets the colour of the shapes drawn after it; unlike the drawing methods it does not begin or
     * end the renderer.
     */
    public static void setColor(float r, float g, float b, float a) {
        shapes.setColor(r, g, b, a);
    }

    public static void setProjection(Matrix4 matrix) {
        // Shapes drawn afterwards use this matrix, for example a camera's combined matrix, to map
        // world units to the screen.
        shapes.setProjectionMatrix(matrix);
    }
}

/*
 * Keeps nested frame buffer drawing consistent with a static stack. Beginning a buffer suspends
 * the one below it. Ending it pops the buffer and resumes the one now on top. begin and end calls
 * must therefore pair up.
 */
package app.util;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.Stack;

/**
 * Stack manager for frame buffers.
 */
public class FrameBufferStack {
    private static Stack<FrameBuffer> stack = new Stack<>();

    public static void begin(FrameBuffer frameBuffer) {
        if (!stack.isEmpty()) {
            // Ends the outer buffer so that only the newly pushed one is bound.
            stack.peek().end();
        }
        stack.push(frameBuffer).begin();
    }

    public static void end() {
        // Popping an empty stack throws, so end must match an earlier begin.
        stack.pop().end();
        if (!stack.isEmpty()) {
            stack.peek().begin();
        }
    }

    /**
     * Ends every buffer still begun, innermost first.
     */
    public static void endAll() {
        while (!stack.isEmpty()) {
            stack.pop().end();
        }
    }
}

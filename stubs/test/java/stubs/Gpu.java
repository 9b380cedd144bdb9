// Stand-in for the device's GPU (GL20), so the game runs on libGDX's headless backend: it answers
// handles for glCreate* and glGen*, a complete frame buffer, success for compile and link status
// queries, empty info logs, and zeros elsewhere. Nothing is drawn.
package stubs;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class Gpu {
    private Gpu() {
    }

    public static GL20 gl20() {
        AtomicInteger handles = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if (name.startsWith("glCreate") || name.startsWith("glGen") && type == int.class) {
                return handles.incrementAndGet();
            }
            if (name.startsWith("glGen")) {
                IntBuffer buffer = (IntBuffer) args[1];
                for (int i = 0; i < (int) args[0]; i++) {
                    buffer.put(buffer.position() + i, handles.incrementAndGet());
                }
                return null;
            }
            if (name.equals("glCheckFramebufferStatus")) {
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int query = (int) args[1];
                ((IntBuffer) args[2]).put(0, query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            // Other queries leave their buffers unwritten, where a device would fill them with its
            // values.
            if (type == String.class) {
                return "";
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == int.class) {
                return 0;
            }
            return type == float.class ? 0f : null;
        });
    }
}

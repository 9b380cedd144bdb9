// Stand-in for the device's EGL under Robolectric: javax.microedition.khronos.egl never loads into
// Robolectric's sandbox, so the launcher's check for OpenGL ES 2.0 answers true here.
package stubs;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

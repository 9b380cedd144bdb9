/*
 * Defines a screen transition: its length in seconds and a frame that blends two screen textures
 * at a progress from 0 to 1.
 */
package app.screen.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Transition {
   float getDuration();

   void render(SpriteBatch batch, Texture source, Texture target, float progress);
}

/*
 * Fades the incoming screen over the outgoing one. The source texture is drawn opaque, and the
 * target is drawn on top with an alpha eased from the progress value. One shared instance serves
 * every caller, and configure sets its duration before it is used.
 */
package app.screen.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * Cross-fade transition - fades from old screen to new screen.
 */
public class CrossFadeTransition implements Transition {
   private float duration;
   /**
    * configure changes this single object, so every holder sees the duration from the latest call.
    */
   private static final CrossFadeTransition INSTANCE = new CrossFadeTransition();

   public static CrossFadeTransition configure(float duration) {
      INSTANCE.duration = duration;
      return INSTANCE;
   }

   @Override
   public float getDuration() {
      return this.duration;
   }

   @Override
   public void render(SpriteBatch batch, Texture source, Texture target, float progress) {
      float width = source.getWidth();
      float height = source.getHeight();
      // The fade curve eases both ends; progress 0 gives 0 and progress 1 gives 1.
      float alpha = Interpolation.fade.apply(progress);

      // Clear buffer
      Gdx.gl.glClearColor(0, 0, 0, 1);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

      batch.begin();
      batch.setColor(1, 1, 1, 1);
      // Both textures are flipped vertically, because they come from frame buffers.
      batch.draw(source, 0, 0, 0, 0, width, height, 1, 1, 0, 0, 0, source.getWidth(), source.getHeight(), false, true);
      // Flushing sends the opaque source before the colour changes for the target.
      batch.flush();
      batch.setColor(1, 1, 1, alpha);
      batch.draw(target, 0, 0, 0, 0, width, height, 1, 1, 0, 0, 0, target.getWidth(), target.getHeight(), false, true);
      batch.end();
   }
}

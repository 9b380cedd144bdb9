/*
 * Keeps the player's settings in one lazily created instance. load fills the fields from
 * preferences and save writes them back and flushes. The chosen colour index picks the snake
 * colour from a fixed table, and index 7 enables random picks in randomizeSnakeColor.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

/**
 * Singleton class for game settings and preferences.
 */
public class Settings {
   private static Settings instance;
   public int selectedRank;
   /**
    * Three slots, stored under keys bestScore0 to bestScore2.
    */
   public int[] bestScores;
   public int scoreSum;
   public int colorIndex;
   public Color snakeColor;
   private Preferences preferences;
   /**
    * Static and never written to preferences, so it keeps its value only while the process runs.
    */
   public static int volume = 2;

   private Settings() {
      this.selectedRank = 0;
      this.bestScores = new int[3];
      this.scoreSum = 0;
      this.colorIndex = 0;
      this.snakeColor = new Color(1, 1, 1, 1);
      // Needs the application to be running, so the first getInstance call must come after
      // startup.
      this.preferences = Gdx.app.getPreferences("ls.prefs");
   }

   public static Settings getInstance() {
      if (instance == null) {
         instance = new Settings();
      }
      return instance;
   }

   /**
    * Missing keys fall back to rank 0, zero scores, colour index 0 and a white snake.
    */
   public void load() {
      this.selectedRank = this.preferences.getInteger("selected_rank", 0);

      for (int i = 0; i < this.bestScores.length; i++) {
         this.bestScores[i] = this.preferences.getInteger("bestScore" + i, 0);
      }

      this.scoreSum = this.preferences.getInteger("score_sum", 0);
      this.colorIndex = this.preferences.getInteger("color_index", 0);
      this.snakeColor.r = this.preferences.getFloat("snake_color.r", 1);
      this.snakeColor.g = this.preferences.getFloat("snake_color.g", 1);
      this.snakeColor.b = this.preferences.getFloat("snake_color.b", 1);
   }

   public void save() {
      this.preferences.putInteger("selected_rank", this.selectedRank);

      for (int i = 0; i < this.bestScores.length; i++) {
         this.preferences.putInteger("bestScore" + i, this.bestScores[i]);
      }

      this.preferences.putInteger("score_sum", this.scoreSum);
      this.preferences.putInteger("color_index", this.colorIndex);
      this.preferences.putFloat("snake_color.r", this.snakeColor.r);
      this.preferences.putFloat("snake_color.g", this.snakeColor.g);
      this.preferences.putFloat("snake_color.b", this.snakeColor.b);
      // Without flush, the values put above would not be written to storage.
      this.preferences.flush();
   }

   /**
    * Builds an eight-entry table on each call. Indexes 0 and 7 are both white, and an index
    * outside 0 to 7 throws.
    */
   public Color getColor(int index) {
      Color[] colors = new Color[]{new Color(1, 1, 1, 1), new Color(0, 1, 0, 1), new Color(0, 1, 1, 1), new Color(1, 1, 0, 1),
            new Color(1, 0.5f, 0, 1), new Color(1, 0, 1, 1), new Color(1, 0, 0, 1), new Color(1, 1, 1, 1)};
      return colors[index];
   }

   public void setColorIndex(int value) {
      this.colorIndex = value;
      // Choosing 7 sets white until randomizeSnakeColor picks a colour.
      this.snakeColor = this.getColor(this.colorIndex);
   }

   public void randomizeSnakeColor() {
      // Index 7 picks a random color that differs noticeably from the current one
      if (this.colorIndex == 7) {
         Color newColor;
         do {
            // MathUtils.random(6) includes 6, so the pick is among table entries 0 to 6.
            newColor = this.getColor(MathUtils.random(6));
         } while (!(Math.abs(newColor.r - this.snakeColor.r) + Math.abs(newColor.g - this.snakeColor.g)
               + Math.abs(newColor.b - this.snakeColor.b) > 0.2f));

         this.snakeColor = newColor;
      }
   }
}

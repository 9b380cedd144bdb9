/*
 * Runs one round of a Box2D snake game and its game-over screen. Once assets have loaded,
 * setupGame builds the walls, a triangular head, three circular segments, a pickup and the music.
 * Each render then steps the world, draws every body's fixtures with ShapeDrawer, overlays the
 * box2dLight light map from a quarter-size frame buffer, and moves the snake with setTransform
 * rather than velocities. Bodies queued in bodiesToRemove are destroyed after the step. Eating a
 * pickup adds energy and a segment, while energy drains over time; at zero, endGame builds the
 * result UI on uiStage and updates and saves scores, achievements and skin progress in Settings.
 * World coordinates times 100 give stage coordinates, so the 7.68 by 15 walled area matches the
 * 768 by 1500 stage.
 */
package game.lightingsnake;

import app.screen.ScreenManager;
import app.util.AssetStore;
import app.util.Audio;
import app.util.FrameBufferStack;
import app.util.Settings;
import app.util.ShapeDrawer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class GameScreen extends EmptyGameScreen {

	/**
	 * Static, so it counts finished rounds across every GameScreen instance; endGame resets it
	 * only when it schedules an interstitial.
	 */
	private static int adCounter = 0;
	/**
	 * Wall-clock millis of the last scheduled interstitial; starting at 0 lets the first check
	 * pass the three-minute gap.
	 */
	private static long lastAdTime = 0;
	
	
	protected Music electronicLoop1;
	protected Music electronicLoop3;
	protected Sound gameOverSound;
	
	protected Group rootGroup;
	protected Group bottomGroup;
	protected Group topGroup;

	protected InputMultiplexer inputMultiplexer;
	protected Stage uiStage;
	
	/**
	 * Cleared by the one-time setup in setupGame, which only runs after AssetStore reports loading
	 * done.
	 */
	protected boolean needsInit = true;
	/**
	 * Seconds since construction; moveSnake waits until it reaches 1, and endGame sets it back to
	 * 0.
	 */
	protected float fadeTimer = 0;

	/**
	 * 0=easy 1=medium 2=hard
	 */
	int level;
	
	private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
	private FrameBuffer frameBuffer;

	private World world;
	private box2dLight.RayHandler lightRenderer;
	private com.badlogic.gdx.physics.box2d.Box2DDebugRenderer debugRenderer;
	
	
	Image backgroundImage;

	/**
	 * Field initializers run before this body, so speed and turnRate are first computed with
	 * difficultyScale 1 and must be recomputed here after the level sets the scale.
	 */
	public GameScreen(ScreenManager game, int level) {
		super(game);
	
		this.level = level;
		if(level == 0) {
			difficultyScale = 1;
		} else if(level == 1) {
			difficultyScale = 1.5f;
		} else {
			difficultyScale = 2;
		}
		// Example: level 2 gives speed 700, which moveSnake turns into 7 world units per second,
		// and turnRate about 6.91 radians per second.
		speed = 350 * difficultyScale;
		turnRate = 3.4557521f * difficultyScale;

		// The gesture detector gets the first chance at each event and this screen the second;
		// render replaces the active processor with uiStage each frame.
		inputMultiplexer = new InputMultiplexer();
		com.badlogic.gdx.input.GestureDetector touchInput = new com.badlogic.gdx.input.GestureDetector(this);
		inputMultiplexer.addProcessor(touchInput);
		inputMultiplexer.addProcessor(this);
		// Catching the back key stops the platform from acting on it, so BackKeyHandler on uiStage
		// can handle it.
		Gdx.input.setCatchBackKey(true);

		// The UI is laid out in a fixed 768 by 1500 space that is stretched to the window whatever
		// its aspect.
		uiStage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(768, 1500));
		uiStage.addListener(new BackKeyHandler(this));
		// The banner is hidden and shown again before the medium rectangle is hidden; the order
		// of these three calls is kept as is.
		Audio.setBannerVisible(false);
		Audio.setBannerVisible(true);
		Audio.setMediumRectangleVisible(false);

		// create Box2D world
		world = new World(new Vector2(0, 0), true);
		lightRenderer = new box2dLight.RayHandler(world);

		debugRenderer = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();
		world.setContactListener(new ContactHandler(this));

		// With pedantic off, setting a uniform the shader does not declare is ignored instead of
		// throwing.
		ShaderProgram.pedantic = false;

		// load shader
		shader = new ShaderProgram(
				Gdx.files.internal("shader/custom.vsh"),
				Gdx.files.internal("shader/custom.fsh"));
		if (!shader.isCompiled()) {
			Gdx.app.log("ERROR", shader.getLog());
		}
		lightRenderer.setLightShader(shader);

		// create framebuffer
		int w = Gdx.graphics.getWidth() / 4;
		int h = Gdx.graphics.getHeight() / 4;
		frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888,
				w, h, true);
		batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
	}

	// -------------
	// GAME VAR
	// -------------
	Array<Body> snakeBodies = new Array<Body>();
	/**
	 * Bodies destroyed and cleared at the end of render, after world.step has returned.
	 */
	Array<Body> bodiesToRemove = new Array<Body>();
	Array<Body> pickups = new Array<Body>();
	/**
	 * Holds the wall body first; its size is compared with snake length to decide when to spawn
	 * obstacles.
	 */
	private Array<Body> obstacles = new Array<Body>();
	private ShaderProgram shader;
	private boolean useShader = true;
	private boolean gameOver = false;
	/**
	 * Segment radius is bodySize * 0.1 = 0.15 and followers keep twice that, 0.3, from the body
	 * ahead.
	 */
	private float bodySize = 1.5f;
	private float difficultyScale = 1;
	private float speed = 350 * difficultyScale;
	private float turnRate = 3.4557521f * difficultyScale;
	private Body playerBody;
	private Color themeColor = Settings.getInstance().snakeColor;
	/**
	 * Read by moveSnake: true subtracts turnRate from the head angle each second, false adds it.
	 */
	boolean turningClockwise = false;
	/**
	 * Kept in 0..100 by updateEnergy; drain is 0.4 per 0.1 s, i.e. 4 per second, so a full bar
	 * lasts 25 s and each pickup's 16 buys 4 s.
	 */
	private float energy = 100;
	private float energyTick = 0;
	private float energyGain = 16f;
	private float energyDrain = 0.4f;
	/**
	 * Trail light distance and alpha at full energy; updateEnergy scales both down to half at zero
	 * energy.
	 */
	private float trailWidth = 6f;
	private float trailAlpha = 0.75f;

	@Override
	public void render(float delta) {

		// Reset every frame, so uiStage is the active input processor whenever this screen
		// renders.
		Gdx.input.setInputProcessor(uiStage);

		fadeTimer += delta;


		
		// gl
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// The clear and alpha blending are set before any ShapeDrawer call so translucent colors
		// blend over the black background.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Until loading finishes the world has no bodies and playerBody is null, so the step and
		// drawing run on an empty world and moveSnake is skipped.
		setupGame();
		
		// update box2d
		world.step(delta, 6, 2);

		// draw shapes
		drawAll();

		// render with the shader into the frame buffer, then draw it scaled up
		if(useShader) {
			// With light-map rendering off, updateAndRender only fills the RayHandler's own light
			// map buffer, which is drawn by hand below.
			lightRenderer.setLightMapRendering(false);
			lightRenderer.setCombinedMatrix(camera.combined);
	
			// The frame buffer is bound around the light pass so the lights render at its quarter
			// resolution.
			FrameBufferStack.begin(frameBuffer);
			lightRenderer.updateAndRender();
			FrameBufferStack.end();
		
			// draw texture
			Texture texture = lightRenderer.getLightMapBuffer().getColorBufferTexture();
			float width = texture.getWidth();
			float height = texture.getHeight();
	
			// draw the texture
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_SRC_ALPHA);
			batch.begin();
			// Drawn at scale 4 to fill the window, with flipY true because frame buffer textures
			// are upside down relative to the batch.
			batch.draw(texture, 0, 0,
					0, 0, width, height,
					4, 4,
					0, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
	
			batch.end();
		}
		// ui
		uiStage.act(delta);
		uiStage.draw();

		// The energy bar is drawn in world units through the game camera, on top of the UI.
		ShapeDrawer.setProjection(camera.combined);
		ShapeDrawer.setColor(0, 1, 0, 1);

		
		// Energy bar: with energy 100 the width is 748 * 100 * 0.0001 = 7.48 world units, almost
		// the full 7.68 width; its y rises by 0.01 per unit of bannerHeight.
		ShapeDrawer.fillRect(0.099999994f,
				0.01f * (10 + bannerHeight),
				748 * energy * 0.01f * 0.01f,
				0.19999999f);

		// Movement stops once gameOver is set.
		if(!gameOver && playerBody != null) {
			moveSnake(delta);
		}
		
		// Each queued body is destroyed; a body whose first fixture has mask bits 8 is a
		// pickup, so eating it sets foodCollision and keeps its position for the effect.
		if(bodiesToRemove.size > 0) {
			// If several pickups are queued at once, the position of the last one wins.
			Vector2 pickupPos = new Vector2();
			boolean foodCollision = false;
			for(Body body : bodiesToRemove) {
				if(body.getFixtureList().first().getFilterData().maskBits == 8) {
					foodCollision = true;
					pickupPos = body.getPosition().cpy();
				}
				// Destroying here, outside world.step, is needed because Box2D locks the world
				// during a step.
				world.destroyBody(body);
			}
			bodiesToRemove.clear();
			
			// addSegment runs before recolorSnake so the new segment is included in the fresh
			// color gradient.
			if(foodCollision) {
				// increase energy
				energy += energyGain;
				updateEnergy();
				// score ++ and update
				addSegment();
				// respawn pickup
				spawnPickup();
				// change color
				recolorSnake();
	            // A yellow burst in stage coordinates (world times 100) grows from 0 to 0.4 scale
	            // while fading over 0.2 s, then removes itself.
	            Image circle = new Image((Texture)AssetStore.getInstance().getAs("image/circle.png",Texture.class));
	            circle.setAlign(Align.center);
	            circle.setOrigin(Align.center);
	            circle.setPosition(pickupPos.x*100, pickupPos.y*100, Align.center);
	            circle.setScale(0.0f);
	            circle.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.4f, 0.4f, 0.2f), Actions.fadeOut(0.2f)), Actions.removeActor()));
	            uiStage.addActor(circle);
	            circle.setColor(Color.YELLOW);        

	            Audio.playSound("sound/Blip_Select11.wav");

	            // The wall body makes obstacles.size start at 1, so with 4 starting bodies the
	            // first obstacle comes at 12 bodies (12/6 = 2 > 1); a failed spawnObstacle is
	            // retried on the next pickup.
	            if(snakeBodies.size/6 > obstacles.size ) {
	            	spawnObstacle();
	            } 
	            

	            // increase score
	            scoreGroup.clearActions();
	            // The score label changes halfway through a pop animation; the shown score is the
	            // body count less the four bodies a round starts with.
	            scoreGroup.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.1f), Actions.run(new Runnable() {
					@Override
					public void run() {
						new ScoreLabelUpdater(GameScreen.this).run();						
					}
				}),
						Actions.scaleTo(1f, 1f, 0.1f)));
	            
			}
		}
	}

	/**
	 * Clamps energy and derives trail and music from it: mult runs from 0.5 at zero to 1.0 at
	 * full, e.g. energy 50 gives mult 0.75, trail distance 4.5 and alpha 0.5625.
	 */
	private void updateEnergy() {
		energy = Math.max(0, Math.min(100, energy));
		float mult = energy * 0.005f + 0.5f;
		float width = trailWidth * mult;
		trail.setDistance(width);
		float alpha = trailAlpha * mult;
		Color color = trail.getColor();
		color.a = alpha;
		trail.setColor(color);
		
		// Crossfade: at energy 30 loop 1 plays at 0.3 and loop 3 at 0.7.
		electronicLoop1.setVolume(energy * 0.01f);
		electronicLoop3.setVolume(1 - energy * 0.01f);
		// Reaching zero paints every segment red and ends the round.
		if(energy <= 0) {
			int count = snakeBodies.size;
			if(count > 0) {
				// turn whole snake red
				for(int i = 0; i < count; i++) {
					snakeBodies.get(i).setUserData(new Color(1,0,0,1));
				}				
			}
			endGame();
		}
	}

	/**
	 * Builds the game-over state: stops music, lights the board red, records the best score, may
	 * schedule an ad, shows home and play buttons, reports achievements, animates skin progress
	 * and saves Settings.
	 */
	final void endGame() {
		
		electronicLoop1.stop();
		electronicLoop3.stop();

		gameOverSound = (Sound) AssetStore.getInstance().getAs("sound/ME_-_gameover_02.mp3", Sound.class);
		gameOverSound.play(1 * Settings.volume * 0.5f);
		// gameOver stops moveSnake in render; fadeTimer restarts for the result screen.
		fadeTimer = 0;
		gameOver = true;        
		
	
		
		
		// Six red lights: mid-height on both sides and at each corner, inset 0.4 from the 7.68 by
		// 15 board.
		float padding = 0.39999998f;
		Vector2[] points = {
				new Vector2(0 + padding, 7.5f),
				new Vector2(7.68f - padding, 7.5f),
				new Vector2(0 + padding, 0 + padding),
				new Vector2(0 + padding, 15 - padding),
				new Vector2(7.68f - padding, 15 - padding),
				new Vector2(7.68f - padding, 0 + padding),
		};

		
		Color color = new Color(1, 0, 0, 0.75f);
		
		for(Vector2 point : points) {
			box2dLight.PointLight light = new box2dLight.PointLight(lightRenderer, 120,
					color, 7,
					point.x, point.y);
			light.setSoftnessLength(2);
			light.add(lightRenderer);
		}
		
		// The head's light is switched off so only the red lights remain.
		trail.setActive(false);

		
		// This includes the wall body, which sits first in obstacles.
		for(Body body : obstacles) {
			body.setUserData(new Color(1, 0, 0, 1));
		}
	

		// check current score
		adCounter++;
		int snakeLength = snakeBodies.size;
		// Subtracts the head and the three starting segments, so a round with no pickups scores 0.
		int snakeLengthNormed = snakeLength - 4;
		
		// Beating the level's best shows NEW RECORD and skips the ad check for this round.
		if(snakeLengthNormed > Settings.getInstance().bestScores[level]) {
			Settings.getInstance().bestScores[level] = snakeLengthNormed;
			Group recordGroup = new Group();
			recordGroup.setPosition(384, 1380, Align.center);
			rootGroup.addActor(recordGroup);
			Label.LabelStyle style = new Label.LabelStyle(Audio.font,
					Color.WHITE);        
			Label label = new Label("NEW RECORD!", style);
			label.setAlignment(Align.center);
			label.setOrigin(Align.center);
			label.setFontScale(0.8f);
			label.setColor(Color.YELLOW);
			Audio.sizeToText(label);
			label.setPosition(0,0, Align.center);
			recordGroup.addActor(label);

			
			
		} else {
			long now = System.currentTimeMillis();

			// check ad
			if(adCounter >= 5 && now - lastAdTime > 3*60*1000) {
				adCounter = 0;
				lastAdTime = now;
				
				rootGroup.addAction(
						Actions.sequence(Actions.delay(0.75f), Actions.run(new Runnable() {
							
							@Override
							public void run() {
								Audio.showInterstitial();						
							}
						}))
				);
			}
		}
		
		rootGroup.addAction(
				Actions.sequence(Actions.delay(0.5f),
				Actions.run(new ScoreBannerRunnable(this))));

		// Reread so the buttons take the current snake color, which recolorSnake changes on each
		// pickup.
		themeColor = Settings.getInstance().snakeColor;
		Image homeImage = new Image(
				(Texture)AssetStore.getInstance().getAs("image/home.png",Texture.class));
        homeImage.setAlign(Align.center);
        homeImage.setOrigin(Align.center);
        homeImage.setPosition(60, 1440, Align.center);
        homeImage.setColor(themeColor.r, themeColor.g, themeColor.b, 0);
        homeImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.5f)));
        
        uiStage.addActor(homeImage);
        homeImage.addListener(new ExitGameListener(this, homeImage));

        // create play button
        
        // move button up if needed
        int screenHeight = Gdx.graphics.getHeight();
		// Example: density 2 on a 1000-pixel-high screen gives 1200 - (750 + 40) = 410, lowest
		// button 410 - 630 = -220, so heightAdjust -220 moves the play button to y 120 and the
		// progress bar down with it.
		float menuTitleStart = 1200 - (250f * Gdx.graphics.getDensity() * 1500 / screenHeight + 40);
		float menuLowestButtonY = menuTitleStart - 630;
		float heightAdjust = 0;
		if(menuLowestButtonY < 0) {
			heightAdjust = menuLowestButtonY;
		}
        
        Image playButton = new Image(
				(Texture)AssetStore.getInstance().getAs("image/play-button.png",Texture.class));
        playButton.setAlign(Align.center);
        playButton.setOrigin(Align.center);
        // The play button pulses between scale 0.4 and 0.5 forever after fading in.
        playButton.setScale(0.4f);
        playButton.addAction(Actions.forever(
        		Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.5f),
	            		Actions.scaleTo(0.4f, 0.4f, 0.5f)))
        		);
        playButton.setColor(themeColor.r, themeColor.g, themeColor.b, 0);
        playButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.5f)));
        playButton.setPosition(384,
        		340 + heightAdjust,
        		Align.center);
        uiStage.addActor(playButton);
        playButton.addListener(new PlayAgainListener(this, playButton));

		// Touch on rootGroup is off for the first second so taps aimed at the game do not hit the
		// result UI.
		rootGroup.setTouchable(Touchable.disabled);
		rootGroup.addAction(
				Actions.sequence(Actions.delay(1.0f), Actions.touchable(Touchable.enabled))
				);

		// submit the score and count the round towards the play achievements
		Audio.submitScore(snakeLengthNormed, level);
		Audio.incrementAchievement(level, 1);						
		Audio.incrementAchievement(level + 3, 1);						
		Audio.incrementAchievement(level + 6, 1);						
		Audio.incrementAchievement(level + 9, 1);						
		
		// Score achievements unlock over score 10, 20, 30 and 50; each deeper check unlocks the next
		// one as well.
		if(snakeLengthNormed > 10) {
			Audio.unlockAchievement(12 + level);
			if(snakeLengthNormed > 20) {
				Audio.unlockAchievement(15 + level);			
				if(snakeLengthNormed > 30) {
					Audio.unlockAchievement(18 + level);
					if(snakeLengthNormed > 50) {
						Audio.unlockAchievement(21 + level);
					} 
				}
			}
		}
		
		
		// progress bar toward the next skin

		int BIN = 7;
		int _lastScore = Settings.getInstance().scoreSum;
		if(_lastScore < BIN * BIN * 20) {
			Settings.getInstance().scoreSum = _lastScore + snakeLengthNormed;
			int i = 0;
			// Finds the bin holding the old sum, e.g. 50 fails 0 and 20 but is below 80, so i is
			// 1.
			for(int pow = 0; pow <= BIN; pow++) {
				if(_lastScore < pow * pow * 20) {
					i = pow - 1;
					break;
				}
			}
			
			// Example: old sum 50 and score 40 give min 20, max 80, start 0.5 and finish min(60,
			// 70)/60 = 1.0.
			float min = i * i * 20;
			float max = (i + 1) * (i + 1) * 20; 
			float start  = (_lastScore - min) / (max - min);
			float finish = Math.min(max - min, _lastScore + snakeLengthNormed - min) / (max - min);
			
	

			// lets show the bar
			Image chestImage = new Image(
					(Texture)AssetStore.getInstance().getAs("image/chest.png",Texture.class));
			// The chest shows the color of the next skin, getColor(i + 1), faded in from alpha 0
			// over 0.5 s.
			chestImage.setSize(160, 160);
			chestImage.setAlign(Align.center);
			chestImage.setOrigin(Align.center);
	
			chestImage.setPosition(384 + 200,
					    550 + heightAdjust,
	            		Align.center);
			uiStage.addActor(chestImage);
			
			
			
			
	        // level评分
	        Label.LabelStyle levelStyle = new Label.LabelStyle(Audio.font,
	        		Color.WHITE);
	        // Shows the current bin out of the 7 steps.
	        Label levelLabel = new Label(i + "/7", levelStyle);
	        levelLabel.setFontScale(0.5f);
	        levelLabel.setAlignment(Align.center);
	        levelLabel.setOrigin(Align.center);
	        Audio.sizeToText(levelLabel);

	        levelLabel.setPosition(384 + 200,
			    470 + heightAdjust,
			    Align.center);
	        
	        uiStage.addActor(levelLabel);

			
			Color _skinColor = Settings.getInstance().getColor(i + 1).cpy();
			_skinColor.a = 0;
			chestImage.setColor(_skinColor);
			levelLabel.setColor(_skinColor);
			
			_skinColor.a = 1.0f;
			chestImage.addAction(Actions.color(_skinColor, 0.5f));
			levelLabel.addAction(Actions.color(_skinColor, 0.5f));
			
			// Ten dots form the bar's track, spaced 38 apart from x 113 to x 455.
			for(int bin = 0; bin < 10; bin++) {
				Image circle = new Image(
						(Texture)AssetStore.getInstance().getAs("image/circle2.png",Texture.class));
				circle.setSize(40, 40);
				circle.setAlign(Align.center);
				circle.setOrigin(Align.center);
				circle.setPosition(384 + (bin - 4.5f) * 38 - 100,
						540 + heightAdjust,
		    			Align.center);
				Color ccolor = themeColor.cpy();
				ccolor.a = 0f;
				circle.setColor(ccolor);
				ccolor.a = 0.5f;
				circle.addAction(Actions.color(ccolor, 0.5f));
	            uiStage.addActor(circle);
			}

			// draw bar for the current score
			Image _scoreButton = new Image(
					(Texture)AssetStore.getInstance().getAs("image/play-button.png",Texture.class));
			_scoreButton.setSize(80, 80);
			_scoreButton.setAlign(Align.center);
			_scoreButton.setOrigin(Align.center);
			// A progress fraction of 0 to 1 maps to the button's left edge from x 84 to x 464; it
			// fades in, then slides from start to finish in 0.5 s.
			_scoreButton.setPosition(84 + start * 380, 540 + heightAdjust,
					Align.left);
			
			Color ccolor = themeColor.cpy();
			ccolor.a = 0f;
			_scoreButton.setColor(ccolor);
			ccolor.a = 1f;
			
			_scoreButton.addAction(Actions.sequence(Actions.color(ccolor, 0.5f), 
					Actions.moveBy((finish - start) * 380, 0, 0.5f)));
			
			uiStage.addActor(_scoreButton);
	
			// Each threshold crossed is animated 0.55 s after the previous one, the first at 1.05
			// s, just after the initial fade and slide.
			float lastTime = 0.5f;
			int last = i;
			
			// Repeats once per threshold the new sum reaches. Continuing the example, sum 90
			// passes 80: last becomes 2, the bin becomes 80 to 180, and at 1.05 s the button jumps
			// to 84 and slides to 84 + 0.1 * 380 = 122; 90 is below 180 so the loop ends.
			while(_lastScore + snakeLengthNormed >= max) {
				// find times
				lastTime += 0.55f;

				last++;
				// Unlocks the next skin while fewer than 7 are unlocked.
				if(Settings.getInstance().colorIndex < 7) Settings.getInstance().setColorIndex(last);
					
				if(Settings.getInstance().colorIndex < 7) {
					Color __skinColor = Settings.getInstance().getColor(Settings.getInstance().colorIndex + 1).cpy();
				
					chestImage.addAction(Actions.sequence(
							Actions.delay(lastTime),
							Actions.scaleTo(0f,0f,0.1f),
							Actions.color(__skinColor),
							Actions.scaleTo(1f,1f,0.1f)));
				
					levelLabel.addAction(Actions.sequence(
							Actions.delay(lastTime + 0.1f),
							Actions.color(__skinColor),
							Actions.run(new LevelCounterUpdater(this, levelLabel))
							));
				}
				// snakeColor is read now, after setColorIndex, so home and play buttons switch to
				// the new skin's color at lastTime.
				homeImage.addAction(
					Actions.sequence(Actions.delay(lastTime), Actions.color(Settings.getInstance().snakeColor))
					);

				playButton.addAction(
						Actions.sequence(Actions.delay(lastTime), Actions.color(Settings.getInstance().snakeColor))
						);

				// Crossing the last threshold, 980, has no next bin, so chest, label and button
				// are hidden and the loop stops.
				if(!(max < BIN * BIN * 20)) {
					chestImage.addAction(
							Actions.sequence(
									Actions.delay(lastTime),
									Actions.scaleTo(0f,0f,0.1f)
									)
							);
			
					levelLabel.addAction(
							Actions.sequence(
									Actions.delay(lastTime),
									Actions.fadeOut(0.1f)
									)
							);

					_scoreButton.addAction(Actions.sequence(
							Actions.delay(lastTime),
							Actions.fadeOut(0.5f)
							)
							);
					break;
				} else {
					min = last * last * 20;
					max = (last + 1) * (last + 1) * 20; 
					start = (_lastScore - min) / (max - min);
					finish = Math.min(max - min, _lastScore + snakeLengthNormed - min) / (max - min);
					
												
					
					_scoreButton.addAction(
							Actions.sequence(
									Actions.delay(lastTime),
									Actions.moveToAligned(84, 540 + heightAdjust, Align.left, 0),
									Actions.moveToAligned(84 + finish * 380, 540 + heightAdjust, Align.left, 0.5f)));
				}
			}
			
		}
		// Saves best scores, scoreSum and skin choice whichever branches ran.
		Settings.getInstance().save();
		
	}

	/**
	 * Moves the head forward on its heading and lets each later segment step toward the one ahead
	 * when it falls too far behind; the order of snakeBodies, head first, is what makes each body
	 * follow the one before it.
	 */
	private void moveSnake(float delta) {
		if(fadeTimer >= 1) {
			
			// Forward step along local +y, e.g. speed 350 at 60 frames per second gives about
			// 0.058 world units per frame.
			Vector2 sum = new Vector2(0, speed * 0.01f * delta);        
			
			// move head and body
			{

				// Holding a turn direction rotates the head continuously; there is no
				// straight-ahead state.
				float angle = playerBody.getAngle() + (turningClockwise ? -turnRate : turnRate) * delta;
				
				energyTick += delta;
				// Drains in fixed 0.1 s ticks so the rate does not depend on frame length; a long
				// frame runs several ticks.
				while(energyTick >= 0.1f) {
					energyTick -= 0.1f;
					energy -= energyDrain;
					updateEnergy();
				}
				
	            Vector2 lastPos = new Vector2();   
	            Vector2 lastNormal = new Vector2();     

	            // 0.3, twice the segment radius, so followers stop when touching the body ahead.
	            float threshold = bodySize * 10 * 0.01f * 2;
	            float theSq = threshold * threshold;
	            
				for(Body body : snakeBodies) {
					
					Vector2 pos = body.getPosition().cpy();        
		
		            if(body == playerBody) {
		            	// The head moves every frame by the step rotated to its new angle.
		            	pos = pos.cpy().add(sum.cpy().rotateRad(angle));
		            	body.setTransform(pos, angle);
		            	// The head has no velocity and is only moved by setTransform, so it is
		            	// woken to keep Box2D simulating it and its contacts.
		            	body.setAwake(true);
		
		            } else {
		            	// if out of threshold, move
		            	if(!(lastPos.cpy().sub(pos).len2() < theSq)) {
			            	// sum points along +y, and rotating it by an angle points it at that
			            	// angle plus a half turn, so a quarter turn is subtracted from the
			            	// direction to the body ahead.
			            	angle = lastPos.cpy().sub(pos).angleRad() - MathUtils.HALF_PI;
			            	pos = pos.cpy().add(sum.cpy().rotateRad(angle));
		            	}
	            	
		            	// Followers keep their own angle; only position changes.
		            	body.setTransform(pos, body.getAngle());
		            }
	            	
					
		            // The next body follows this body's updated position.
		            lastPos = pos.cpy();
				}
			}
		}

	}

	private Group scoreGroup;
	Label scoreLabel;

	/**
	 * Drawing order puts obstacles and walls at the bottom, then pickups, then the snake on top.
	 */
	private void drawAll() {
		ShapeDrawer.setLineWidth(2.5f);

		// draw obstacles


		for(Body body : obstacles) {
			drawBody(body);
		}

		// draw pickups

		for(Body body : pickups) {
			drawBody(body);
		}
		// draw snake
		for(Body body : snakeBodies) {
			drawBody(body);
		}
	}

	/**
	 * Draws each fixture by rotating its local points by the body angle and adding the body
	 * position, colored by the body's Color user data or a default blue.
	 */
	private void drawBody(Body body) {
		// rotate body
	
		float radians = body.getAngle();
		// Skips the trig for unrotated bodies such as walls, pickups and segments, whose angles
		// moveSnake leaves unchanged.
		float sin = (radians == 0 ? 0 : MathUtils.sin(radians));
		float cos = (radians == 0 ? 1 : MathUtils.cos(radians));
		
		if(body.getUserData() != null) {
			Color color = (Color)body.getUserData();
			ShapeDrawer.setColor(color.r, color.g, color.b, color.a);                
		} else {
			ShapeDrawer.setColor(0, 0.5f, 1, 1);                			
		}
		for(Fixture fixture : body.getFixtureList()) {            
			// i should pre-calculate these maybe
			Shape shape = fixture.getShape();
			Shape.Type type = shape.getType();
			if(type == Shape.Type.Circle) {
				CircleShape circle = ((CircleShape)shape);
				
				float px = circle.getPosition().x;
				float py = circle.getPosition().y;
				
				// Standard 2D rotation: (x cos - y sin, x sin + y cos).
				float x = px * cos - py * sin;
                float y = px * sin + py * cos;
                
                ShapeDrawer.fillCircle(x+body.getPosition().x, y+body.getPosition().y, circle.getRadius(), 20);
			} else if(type == Shape.Type.Edge) {
				EdgeShape edgeShape = (EdgeShape) shape;
				Vector2 vec1 = new Vector2();
				Vector2 vec2 = new Vector2();
			 	
				edgeShape.getVertex1(vec1);
				edgeShape.getVertex2(vec2);
				

				float px0 = vec1.x;
				float py0 = vec1.y;
				
				float _x0 = px0 * cos - py0 * sin;
                float _y0 = px0 * sin + py0 * cos;
                
				float px1 = vec2.x;
				float py1 = vec2.y;
				
				float _x1 = px1 * cos - py1 * sin;
                float _y1 = px1 * sin + py1 * cos;
				
	            ShapeDrawer.drawLine(
                		_x0+body.getPosition().x, 
                		_y0+body.getPosition().y, 
                		_x1+body.getPosition().x, 
                		_y1+body.getPosition().y);

			} else if(type == Shape.Type.Polygon) {
				// find 3 or 4 points
				PolygonShape polygon = ((PolygonShape)shape);
				int count = polygon.getVertexCount();
				Vector2[] vec = new Vector2[count];
				for(int i = 0; i < count; i++) {
					vec[i] = new Vector2();
					polygon.getVertex(i, vec[i]);
					
					float px = vec[i].x;
					float py = vec[i].y;
					
					float x = px * cos - py * sin;
	                float y = px * sin + py * cos;
	                
	                vec[i].x = x + body.getPosition().x;
	                vec[i].y = y + body.getPosition().y;
				}
				
				// Only 3- and 4-vertex polygons are drawn; a box is split into triangles 0-1-2 and
				// 0-2-3.
				if(count == 3) {
					ShapeDrawer.fillTriangle(vec[0].x, vec[0].y, 
							vec[1].x, vec[1].y, vec[2].x, vec[2].y);
				} else if(count == 4) {
					ShapeDrawer.fillTriangle(vec[0].x, vec[0].y, 
							vec[1].x, vec[1].y, vec[2].x, vec[2].y);
					ShapeDrawer.fillTriangle(vec[0].x, vec[0].y, 
							vec[2].x, vec[2].y, vec[3].x, vec[3].y);
				}
			}
		}
     }

	/**
	 * Waits for AssetStore to finish loading, then builds the UI, walls, snake, pickup, music and
	 * hints exactly once.
	 */
	public void setupGame() {
		if(!AssetStore.getInstance().update()) {
			return;
		}

		if(needsInit == true) {
			needsInit = false;		
						

			// Picks a banner height in dp by screen height, e.g. 640 dp falls in the 50 tier, then
			// scales to stage units: 1500/640 * 50 = 117.19.
			int heightDp = Audio.getScreenHeightDp();
			bannerHeight = 0;
			if(heightDp < 100) {
				bannerHeight = 0;
			} else if(heightDp < 400) {
				bannerHeight = 32;
			} else if(heightDp < 700) {
				bannerHeight = 50;
			} else {
				bannerHeight = 90;
			}
			
			// Scales the banner's height in dp by 1500/heightDp; a heightDp of 0 keeps bannerHeight at 0.
			bannerHeight = heightDp == 0 ? 0 : 1500f / heightDp * bannerHeight;
			
			
			rootGroup = new Group();
			// Placed again after setSize, because aligning by top uses the group's current size,
			// which is still zero here.
			rootGroup.setPosition(768 / 2, 1500, Align.top);
			// The root group is shrunk and resized so the UI leaves bannerHeight units free at the
			// bottom.
			rootGroup.setScaleY((1500 - bannerHeight)/ 1500);
			rootGroup.setSize(768, 1500 - bannerHeight);
			rootGroup.setPosition(768 / 2, 1500, Align.top);
			uiStage.addActor(rootGroup);

		
			bottomGroup = new Group();
			rootGroup.addActor(bottomGroup);
			
			topGroup = new Group();
			rootGroup.addActor(topGroup);
			
			// Touch is enabled again after one second.
			rootGroup.setTouchable(Touchable.disabled);
			rootGroup.addAction(Actions.sequence(
					Actions.delay(1.0f),
					Actions.run(new Runnable() {
						
						@Override
						public void run() {
							rootGroup.setTouchable(Touchable.enabled);
						}
					})));

			scoreGroup = new Group();
			// The score sits 50 units below the top of the stage.
			scoreGroup.setPosition(768 / 2, 1500 - 50, Align.center);
			rootGroup.addActor(scoreGroup);

            Label.LabelStyle scoreLabelStyle = new Label.LabelStyle(Audio.font,
            		Color.WHITE);
            scoreLabel = new Label("0", scoreLabelStyle);
            scoreLabel.setAlignment(Align.center);
            scoreLabel.setOrigin(Align.center);
            Audio.sizeToText(scoreLabel);

            scoreLabel.setPosition(0,0, Align.center);
            scoreGroup.addActor(scoreLabel);
            
            
            
            // PLACE GAME AREA
            {
	
	            
	            // One static body holds all four walls with mask 0x00ff; it is added to
	            // obstacles so it is drawn and avoided when spawning.
	            FixtureDef def = new FixtureDef();
	            // With categoryBits -1 on every fixture, any nonzero mask passes Box2D's filter
	            // test, so the mask values mostly tag fixture kinds, as render does with 8.
	            def.filter.categoryBits = -1;
	            def.filter.maskBits = 0x00ff;
	            def.friction = 0.8f;
	            def.restitution = 0.5f;
	            
	            BodyDef bodyDef = new BodyDef();
	            bodyDef.position.set(new Vector2(0, 0));
				bodyDef.angularDamping = 0;
				bodyDef.linearDamping = 0;
	            PolygonShape pshape = new PolygonShape();
	    		Body body = world.createBody(bodyDef);
	            body.setUserData(new Color(1,0,1,1));
	            def.shape = pshape;
	
	            // The side walls span x 0 to 0.1 and 7.58 to 7.68, the top wall y 14.9 to 15.
	            float padding = 0.049999997f;
	            float threshold = 40;
	            float board = 15;
	            // left wall
	            pshape.setAsBox(padding, board, new Vector2(0 + padding, 0), 0);
	            body.createFixture(def);
	            
	            // right wall
	            pshape.setAsBox(padding, board, new Vector2(7.68f - padding, 0), 0);
	            body.createFixture(def);
	            
	            // bottom wall
	            pshape.setAsBox(7.68f, (bannerHeight + threshold) * 0.01f, new Vector2(0, 0), 0);
	            body.createFixture(def);
	            
	            // top wall
	            pshape.setAsBox(7.68f, padding, new Vector2(0, board - padding), 0);
	            body.createFixture(def);
	            
	            // Each createFixture copies the shape, so one PolygonShape serves all four walls
	            // and is then freed.
	            pshape.dispose();

	            obstacles.add(body);
            }
            
            // ------------
            // CREATE PLAYER
            // ------------
            createPlayer();
            

            // add 3 snake body circles
            for(int i = 0; i < 3; i++) {
                // Head plus three segments makes the four bodies that endGame subtracts from the
                // score.
                addSegment(); 
            }

            // spawn pickup at free place
            spawnPickup();

			// Both loops start together with loop 3 silent; updateEnergy crossfades them as energy
			// changes.
			electronicLoop1 = (Music) AssetStore.getInstance().getAs("sound/Electronic Loop 1 (Generic).mp3", Music.class);
			electronicLoop1.setLooping(true);
			electronicLoop1.setVolume(1);
			electronicLoop1.play();
			

			electronicLoop3 = (Music) AssetStore.getInstance().getAs("sound/Electronic Loop 3 (Retro Style DNB).mp3", Music.class);
			electronicLoop3.setLooping(true);
			electronicLoop3.setVolume(0);
			electronicLoop3.play();

			// The hints group fades out after 2 s and removes itself.
			createHints();


		}
	}
	
	/**
	 * Shows spinning turn arrows with tap icons on the left and right halves of the screen, in the
	 * snake color at half alpha, fading out after 2 s.
	 */
	private void createHints() {
		
		Group group = new Group();
		rootGroup.addActor(group);

        // rotation hints
		themeColor = Settings.getInstance().snakeColor;
		Image anticlockwiseHint = new Image(
				(Texture)AssetStore.getInstance().getAs("image/anticlockwise-rotation.png",Texture.class));
		anticlockwiseHint.setAlign(Align.center);
		anticlockwiseHint.setOrigin(Align.center);
		anticlockwiseHint.setScale(0.5f);
		// Left hint at x 224 and right hint at x 544, both at y 350.
		anticlockwiseHint.setPosition(224, 750 - 400, Align.center);
		group.addActor(anticlockwiseHint);
		anticlockwiseHint.setColor(themeColor.r, themeColor.g, themeColor.b, 0.5f);
		anticlockwiseHint.addAction(Actions.forever(Actions.rotateBy(360, 4)));

		Image clockwiseHint = new Image(
				(Texture)AssetStore.getInstance().getAs("image/clockwise-rotation.png",Texture.class));
		clockwiseHint.setAlign(Align.center);
		clockwiseHint.setOrigin(Align.center);
		clockwiseHint.setScale(0.5f);
		clockwiseHint.setPosition(544, 750 - 400, Align.center);
		group.addActor(clockwiseHint);
		clockwiseHint.setColor(themeColor.r, themeColor.g, themeColor.b, 0.5f);
		clockwiseHint.addAction(Actions.forever(Actions.rotateBy(-360, 4)));
		
		
		Image holdMeButton = new Image(
				(Texture)AssetStore.getInstance().getAs("image/click-disabled.png",Texture.class));
		
		holdMeButton.setAlign(Align.center);
		holdMeButton.setOrigin(Align.center);
		holdMeButton.setScale(0.2f);
		holdMeButton.setPosition(224, 750 - 400 + 5, Align.center);
		group.addActor(holdMeButton);
		holdMeButton.setColor(themeColor);
		

		Image letGoButton = new Image(
				(Texture)AssetStore.getInstance().getAs("image/click.png",Texture.class));

		letGoButton.setAlign(Align.center);
		letGoButton.setOrigin(Align.center);
		letGoButton.setScale(0.2f);
		letGoButton.setPosition(544, 750 - 400 + 11, Align.center);
		group.addActor(letGoButton);
		letGoButton.setColor(themeColor);
		
		           // transition
		group.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(
				0.5f),
				Actions.removeActor()));
				

	}

	/**
	 * Creates the head at the board's center, (3.84, 7.5), attaches the trail light to it, and
	 * makes it the first entry of snakeBodies.
	 */
	private void createPlayer() {
		themeColor = Settings.getInstance().snakeColor;

		FixtureDef def = new FixtureDef();
	    
		// Mask 2 marks the head; it is the only fixture here that is neither a sensor nor part of
		// the wall body.
		def.filter.categoryBits = -1;
		def.filter.maskBits = 2;
		def.density = 0.0f;
	    def.friction = 0;
	    def.restitution = 0;
	    
	    BodyDef bodyDef = new BodyDef();
	    // Dynamic so it can report contacts, with fixed rotation so only setTransform turns it,
	    // and bullet mode for continuous collision.
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    bodyDef.position.set(3.84f, 7.5f);
	    
		bodyDef.linearDamping = 0;
		bodyDef.angularDamping = 0;
		bodyDef.fixedRotation = true;
	    Body body = world.createBody(bodyDef);
	    body.setUserData(this.themeColor.cpy());
	    body.setBullet(true);
	    
	    float size = bodySize * 0.01f;
		// After shifting by -18 and scaling by 0.015, the points become (0, 0.18), (-0.15, -0.12)
		// and (0.15, -0.12): a triangle pointing along +y, the way moveSnake moves it.
		Vector2[] vertices = {
				new Vector2(0, 30),
				new Vector2(0 - 10, 30-20),
				new Vector2(0 + 10, 30-20),
		};
	
		
		
		for(Vector2 v : vertices) {
			v.y += -18;
	        v.scl(size);
		}
	
		PolygonShape pshape = new PolygonShape();
		pshape.set(vertices);
		def.shape = pshape;
	    body.createFixture(def);
	    pshape.dispose();
	    
	    	    
	    playerBody = body;
	    
	    snakeBodies.add(body);

	    // Starts at the full-energy values, distance 6 and alpha 0.75, that updateEnergy later
	    // scales.
	    Color color = new Color(themeColor.r, themeColor.g, themeColor.b, this.trailAlpha);
		box2dLight.PointLight light = new box2dLight.PointLight(lightRenderer, 120,
				color, trailWidth,
				body.getPosition().x, body.getPosition().y);
		light.setSoftnessLength(5);
		light.add(lightRenderer);
		// Attached so the light follows the head; it is kept in trail for updateEnergy,
		// recolorSnake and endGame.
		light.attachToBody(playerBody);
		
		this.trail = light;	    
	}
	
	private box2dLight.Light trail;
	private float bannerHeight = 0;

    /**
     * Appends a sensor circle behind the last body and reshades the whole snake; createPlayer must
     * have run so a last body exists.
     */
    private void addSegment() {

    	themeColor = Settings.getInstance().snakeColor;

    	Vector2 lastPos = snakeBodies.get(snakeBodies.size - 1).getPosition();
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.linearDamping = 0;
		bodyDef.angularDamping = 0;
		CircleShape shape = new CircleShape();
		shape.setRadius(bodySize * 10 * 0.01f);
		// Placed 0.3 below the last body in world y, whatever its heading; moveSnake pulls it into
		// line.
		bodyDef.position.set(lastPos.cpy().add(0, -shape.getRadius() * 2));
		
		Body body = world.createBody(bodyDef);
		
		body.setUserData(themeColor.cpy());

		FixtureDef def = new FixtureDef();
		def.filter.categoryBits = -1;
		def.filter.maskBits = 4;
		def.shape = shape;
		def.density = 0;
		def.friction = 0;
		def.restitution = 0;
		// Sensor with mask 4, so it reports overlaps without pushing other bodies.
		def.isSensor = true;
		body.createFixture(def);
		shape.dispose();
		
		snakeBodies.add(body);
		
		// Shades from tail to head: mult is 0.4 at the tail and rises by 0.6/count per body, e.g.
		// 4 bodies give 0.4, 0.55, 0.7 and 0.85 at the head; this replaces the color just set on
		// the new body.
		int count = snakeBodies.size;
		float base = 0.4f;
		float total = 0.6f;
		for(int i = 0; i < count; i++) {
			Body b = snakeBodies.get(count - i - 1);
			float mult = base + i * (total/count);
			b.setUserData(new Color(themeColor.r * mult, themeColor.g * mult, themeColor.b * mult, 1));
		}
	}

	/**
	 * Picks a random snake color in Settings and reapplies the same tail-to-head shading as
	 * addSegment.
	 */
	private void recolorSnake() {
		Settings.getInstance().randomizeSnakeColor();
		themeColor = Settings.getInstance().snakeColor;
		// Alpha goes back to 0.75 until the next updateEnergy call scales it by energy.
		trail.setColor(themeColor.r, themeColor.g, themeColor.b, 0.75f);
		
		int count = snakeBodies.size;
		float base = 0.4f;
		float total = 0.6f;
		for(int i = 0; i < count; i++) {
			Body b = snakeBodies.get(count - i - 1);
			float mult = base + i * (total/count);
			b.setUserData(new Color(themeColor.r * mult, themeColor.g * mult, themeColor.b * mult, 1));
		}
	}

    /**
     * Places a static sensor pickup of radius 0.3 at a random spot away from the snake and
     * obstacles, relaxing the spacing after repeated failures.
     */
    private void spawnPickup() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.linearDamping = 0;
		bodyDef.angularDamping = 0;
		CircleShape shape = new CircleShape();
		shape.setRadius(10 * 3 * 0.01f);

		Vector2 pos = new Vector2();
		boolean overlap = true;
		float radius = 1;
		int counter = 0;
		while(overlap) {
			// Candidates lie in x 1.536 to 6.144 (20 to 80 percent of the width) and y 3 to 12.
			pos.x = MathUtils.random(1.536F, 6.144F);
			pos.y = MathUtils.random(3F, 12F);
			
			// check to snake head
			overlap = false;
			// Squared distances are compared with multiples of radius, not its square: with radius
			// 1 a spot is rejected within 3 of the head, about 1.73 of any segment, or 2 of an
			// obstacle's body position.
			if(playerBody.getPosition().cpy().sub(pos).len2() < radius * 9) {
				overlap = true;
			} else {
				for(Body body : snakeBodies) {
					// distance to 
					if(body.getPosition().cpy().sub(pos).len2() < radius * 3) {
						overlap = true;
						break;
					}
				}
	
				// dont place on top of obstacles
				if(!overlap) {
	    			for(Body obstacle : obstacles) {
	    				if(obstacle.getPosition().cpy().sub(pos).len2() < radius * 4) {
	    					overlap = true;
	    					break;
	    				}
	    			}
				}
				
			}
	
			counter++;
			// After 202 tries the radius shrinks by 10 percent, e.g. to 0.9 so the head limit
			// becomes about 2.85, letting a crowded board still yield a spot.
			if(counter > 201) {
				radius *= 0.9f;
				counter = 0;
			}
		}

		bodyDef.position.set(pos);
		Body body = world.createBody(bodyDef);
		
		body.setUserData(new Color(1, 1, 0, 1));

		FixtureDef def = new FixtureDef();
		def.filter.categoryBits = -1;
		// Mask 8 is how render recognises an eaten pickup.
		def.filter.maskBits = 8;
		def.shape = shape;
		def.density = 0;
		def.friction = 0;
		def.restitution = 0;
		def.isSensor = true;
		body.createFixture(def);
		shape.dispose();
		
		pickups.add(body);

    }
    
    /**
     * Spawns an obstacle at a free place; gives up after a few tries
     */
    private void spawnObstacle() {
		// A 0.4 by 0.4 square, half-extent 0.2.
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.linearDamping = 0;
		bodyDef.angularDamping = 0;
		PolygonShape pshape = new PolygonShape();
		pshape.setAsBox(2 * 10 * 0.01f, 2 * 10 * 0.01f);

		Vector2 pos = new Vector2();
		boolean isOverlap = true;
		// With radius 2 a spot is rejected within about 3.16 of the head, or within 2 of any
		// segment, pickup or obstacle.
		float radius = 2;
		int counter = 0;
		while(isOverlap) {
			pos.x = MathUtils.random(1.536F, 6.144F);
			pos.y = MathUtils.random(3F, 12F);
			
			// check to snake head
			isOverlap = false;
			if(playerBody.getPosition().cpy().sub(pos).len2() < radius * 5) {
				isOverlap = true;
			}
			
			if(!isOverlap) {
				for(Body body : snakeBodies) {
					// distance to 
					if(body.getPosition().cpy().sub(pos).len2() < radius * 2) {
						isOverlap = true;
						break;
					}
				}
			}
			
			if(!isOverlap) {
				for(Body body : pickups) {
					// distance to 
					if(body.getPosition().cpy().sub(pos).len2() < radius * 2) {
						isOverlap = true;
						break;
					}
				}
			}
			
			if(!isOverlap) {
    			for(Body obstacle : obstacles) {
    				if(obstacle.getPosition().cpy().sub(pos).len2() < radius * 2) {
    					isOverlap = true;
    					break;
    				}
    			}
			}
			

			counter++;
			// At most 11 positions are tried; if the last still overlaps, no obstacle is made.
			if(counter > 10) {
				break;
			}
		}
		bodyDef.position.set(pos);
		
		// isOverlap is false here only when the last candidate passed every check.
		if(!isOverlap) {
			Body body = world.createBody(bodyDef);
			
			body.setUserData(new Color(1, 0, 0, 1));
	
			FixtureDef def = new FixtureDef();
			def.filter.categoryBits = -1;
			def.filter.maskBits = 255;
			def.shape = pshape;
			def.density = 0;
			def.friction = 0;
			def.restitution = 0;
			def.isSensor = true;
			body.createFixture(def);
			pshape.dispose();
			
			obstacles.add(body);
		}
    }

	@Override
	public void queueAssets() {
		// Queues the music and game-over sound that setupGame and endGame fetch with getAs;
		// setupGame waits for AssetStore.update before using them.
		AssetStore.getInstance().load("sound/Electronic Loop 1 (Generic).mp3", Music.class);
		AssetStore.getInstance().load("sound/Electronic Loop 3 (Retro Style DNB).mp3", Music.class);
		AssetStore.getInstance().load("sound/ME_-_gameover_02.mp3", Sound.class);
	}

	/**
	 * Releases the stage, Box2D world, frame buffer and sprite batch; render uses all four, so it
	 * must not run after this.
	 */
	@Override
	public void hide() {
		uiStage.dispose();
		world.dispose();
		frameBuffer.dispose();
		batch.dispose();
	}

	/**
	 * Returns no processor; render installs uiStage as the input processor itself on every frame.
	 */
	@Override
	public com.badlogic.gdx.InputProcessor getInputProcessor() {
		return null;
	}
}

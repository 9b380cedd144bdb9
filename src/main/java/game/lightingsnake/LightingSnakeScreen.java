/*
 * Runs the animated main menu: buttons on a scene2d stage over a Box2D world where a lit snake
 * circles by itself. The constructor builds the stage, world, ray handler, custom light shader and
 * quarter-size light buffer. queueAssets lists the files, and render calls buildUi each frame
 * until the asset store is ready; the menu, snake and music are then built once. Each frame steps
 * the world, draws every body with ShapeDrawer, adds the light map on top, draws the stage and
 * moves the snake by setting body transforms. Package listeners write into selectedRank, the speed
 * fields and rootGroup, and hide disposes everything.
 */
package game.lightingsnake;

import java.util.Iterator;

import app.screen.ScreenManager;
import app.util.AssetStore;
import app.util.Audio;
import app.util.FrameBufferStack;
import app.util.Settings;
import app.util.ShapeDrawer;
import box2dLight.Light;
import box2dLight.PointLight;
import box2dLight.RayHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.input.GestureDetector;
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

/**
 * Uses the camera inherited from EmptyGameScreen as the projection for the light pass.
 */
public class LightingSnakeScreen extends EmptyGameScreen {
	private Image playButton;
	protected Music music;
	/**
	 * Parent of every menu actor, null until buildUi runs; EnableStageTask switches its
	 * touchability back on.
	 */
	protected Group rootGroup;
	protected Group leftGroup;
	protected Group rightGroup;
	private Light headLight;
	/**
	 * Null until buildUi calls createHead; render checks it before moving the snake.
	 */
	private Body head;
	private Group titleGroup;
	private Label titleLabel;
	/**
	 * True until buildUi has built the menu; buildUi clears it so the build happens a single time.
	 */
	protected boolean needsInit;
	protected float elapsedTime;
	/**
	 * Snake bodies in chain order, with the head at index 0 and then each segment behind the one
	 * before; moveSegments depends on that order.
	 */
	private Array<Body> segments;
	private boolean lightingEnabled;
	Color themeColor;
	/**
	 * Sets the snake's size. The head triangle's units are scaled by it times 0.01, and each
	 * segment's radius is it times 0.1, so 1.5 gives 0.15 world units.
	 */
	private float segmentRadius;
	/**
	 * 1, 1.5 or 2 for ranks 0, 1 and 2; every place that sets it also recomputes baseSpeed and
	 * turnSpeed from it.
	 */
	float speedFactor;
	/**
	 * Forward speed in stage units per second; moveSegments multiplies it by 0.01 to get world
	 * units, so 350 moves 3.5 world units a second.
	 */
	float baseSpeed;
	/**
	 * Radians per second added to the head's angle each frame, so the head keeps circling without
	 * any input.
	 */
	float turnSpeed;
	/**
	 * Stage units kept free at the bottom for the banner, computed in buildUi.
	 */
	private float bannerHeight;
	/**
	 * Three rank buttons with score labels at the same indexes; the one at selectedRank is tinted
	 * with themeColor and the rest gray.
	 */
	Image[] rankButtons;
	Label[] rankLabels;
	/**
	 * Rank index 0 to 2, loaded from Settings in buildUi and changed by RankSelectListener.
	 */
	int selectedRank;
	boolean gameStarting;
	protected InputMultiplexer inputMultiplexer;
	protected Stage stage;
	private World world;
	/**
	 * Light handler for the world; render draws it into lightBuffer and then blends its light map
	 * texture over the scene with spriteBatch.
	 */
	private RayHandler lightRenderer;
	private ShaderProgram lightShader;
	private FrameBuffer lightBuffer;
	private SpriteBatch spriteBatch;

	@Override
	public InputProcessor getInputProcessor() {
		// Returns null; render installs the stage as the input processor by itself.
		return null;
	}

	public LightingSnakeScreen(ScreenManager screenManager) {
		super(screenManager);
		elapsedTime = 0.0f;
		segments = new Array<Body>();
		lightingEnabled = true;
		themeColor = Settings.getInstance().snakeColor;
		segmentRadius = 1.5f;
		speedFactor = 1.0f;
		// The speeds start at rank 0 values, and buildUi replaces them with the saved rank's
		// values.
		baseSpeed = 350.0f * speedFactor;
		turnSpeed = 1.8849558f * speedFactor;
		bannerHeight = 0.0f;
		rankButtons = new Image[3];
		rankLabels = new Label[3];
		selectedRank = 0;
		gameStarting = false;
		needsInit = true;
		inputMultiplexer = new InputMultiplexer();
		// The gesture detector is added first, so it sees each event before this screen's own
		// input methods do.
		GestureDetector gestureDetector = new GestureDetector(this);
		inputMultiplexer.addProcessor(gestureDetector);
		inputMultiplexer.addProcessor(this);
		Gdx.input.setCatchBackKey(true);
		// Fixed 768 by 1500 stage space stretched to the window; all layout in buildUi uses these
		// units, and a factor of 0.01 turns them into world units.
		stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(768.0f, 1500.0f));
		Audio.setBannerVisible(false);
		Audio.setBannerVisible(true);
		Audio.setMediumRectangleVisible(false);
		// Zero gravity, so bodies stay where moveSegments places them between steps.
		world = new World(new Vector2(0.0f, 0.0f), true);
		lightRenderer = new RayHandler(world);
		// Lets uniforms that the custom shader does not declare be set without an exception.
		ShaderProgram.pedantic = false;
		lightShader = new ShaderProgram(Gdx.files.internal("shader/custom.vsh"),
				Gdx.files.internal("shader/custom.fsh"));
		// A failed compile is only logged, and the ray handler still receives the shader.
		if (!lightShader.isCompiled()) {
			Gdx.app.log("ERROR", lightShader.getLog());
		}
		lightRenderer.setLightShader(lightShader);
		int bW = Gdx.graphics.getWidth() / 4;
		int bH = Gdx.graphics.getHeight() / 4;
		// A quarter of the screen in each dimension, with a depth buffer; render draws the light
		// map scaled up by 4.
		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bW, bH, true);
		spriteBatch = new SpriteBatch();
	}

	@Override
	public void render(float delta) {
		// The stage is installed again on every frame, so touches reach the menu actors and their
		// listeners.
		Gdx.input.setInputProcessor(this.stage);
		elapsedTime += delta;
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// buildUi must run before stepping and drawing: head and segments exist only after it has
		// completed once, so moveSegments waits for the head.
		buildUi();
		// Six velocity iterations and two position iterations.
		this.world.step(delta, 6, 2);
		// Bodies are drawn before the lights, so the light map adds brightness on top of them.
		drawPhysics();
		if (this.lightingEnabled) {
			// Turns off the ray handler's own on-screen light map pass, because the map is drawn
			// by hand below.
			this.lightRenderer.setLightMapRendering(false);
			this.lightRenderer.setCombinedMatrix(camera.combined);
			// Lights render into the quarter-size buffer; FrameBufferStack must be ended before
			// anything is drawn to the screen.
			FrameBufferStack.begin(this.lightBuffer);
			this.lightRenderer.updateAndRender();
			FrameBufferStack.end();
			Texture tex = this.lightRenderer.getLightMapBuffer().getColorBufferTexture();
			float w = tex.getWidth();
			float h = tex.getHeight();
			// Additive blending (source alpha, one) brightens what is already on screen instead of
			// covering it.
			this.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			this.spriteBatch.begin();
			// Drawn from the origin, scaled by 4 on both axes and flipped in y, since frame buffer
			// textures are stored upside down relative to the batch.
			this.spriteBatch.draw(tex, 0.0f, 0.0f, 0.0f, 0.0f, w, h, 4.0f, 4.0f,
					0.0f, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
			this.spriteBatch.end();
			// Restores normal alpha blending for the stage draw.
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		this.stage.act(delta);
		this.stage.draw();
		ShapeDrawer.setProjection(camera.combined);
		if (this.head != null) {
			moveSegments(delta);
		}
	}

	/**
	 * Moves the snake by placing bodies with setTransform rather than with forces. The head steps
	 * forward along its facing while turning, and each later body follows the one before only once
	 * it has fallen a full diameter behind.
	 */
	private void moveSegments(float delta) {
		// A segment's diameter in world units: 2 * 1.5 * 10 * 0.01 = 0.3.
		float segDist = 2.0f * this.segmentRadius * 10.0f * 0.01f;
		// One frame's step along local +y; at baseSpeed 350 and delta 1/60 that is 350 * 0.01 /
		// 60, about 0.058 world units.
		Vector2 next = new Vector2(0.0f, this.baseSpeed * 0.01f * delta);
		float targetRot = this.head.getAngle() + this.turnSpeed * delta;
		// Holds the position the previous body reached this frame; the head comes first and does
		// not read it.
		Vector2 prevPos = new Vector2();
		float segDistSq = segDist * segDist;
		for (Iterator<Body> it = this.segments.iterator(); it.hasNext();) {
			Body seg = it.next();
			Vector2 pos = seg.getPosition().cpy();
			if (seg == this.head) {

				// Rotating (0, v) by angle a gives (-v sin a, v cos a), so the head advances
				// toward the tip of its triangle.
				pos = pos.cpy().add(next.cpy().rotateRad(targetRot));

				seg.setTransform(pos, targetRot);
				seg.setAwake(true);

			} else {
				// A segment that fell too far behind turns towards the one ahead and moves on
				if (!(prevPos.cpy().sub(pos).len2() < segDistSq)) {
					// angleRad measures the gap from +x while the step points along +y, so
					// subtracting HALF_PI aims the step at the segment ahead; a gap pointing
					// straight up (HALF_PI) gives a rotation of 0.
					float rot = prevPos.cpy().sub(pos).angleRad() - MathUtils.HALF_PI;
					pos = pos.cpy().add(next.cpy().rotateRad(rot));
				}
				// Only the position follows; the segment keeps its own angle.
				seg.setTransform(pos, seg.getAngle());
			}
			// Stores this body's new position rather than its old one, so each follower chases
			// where its leader moved to in this frame.
			prevPos = pos.cpy();
		}
	}

	
	/**
	 * Draws every body in the world with ShapeDrawer: each fixture's local geometry is rotated by
	 * the body's angle and offset by the body's position.
	 */
	private void drawPhysics() {
		final Array<Body> bodies = new Array<Body>();
	    this.world.getBodies(bodies);
		ShapeDrawer.setLineWidth(2.5f);
	    for (final Body b : bodies) {
			float sinAngle;
			float cosAngle;
			// An angle of 0 skips the trig calls and uses the exact values 0 and 1.
			if (b.getAngle() == 0) {
				sinAngle = 0.0f;
			} else {
				sinAngle= MathUtils.sin(b.getAngle());
			}
			if (b.getAngle() == 0) {
				cosAngle = 1.0f;
			} else {
				cosAngle = MathUtils.cos(b.getAngle());
			}
	        final Array<Fixture> fixtures = b.getFixtureList();
			if (b.getUserData()!=null) {
				// User data must be a Color or null; any other type makes this cast throw a
				// ClassCastException.
				Color color=(Color)b.getUserData();
				ShapeDrawer.setColor(color.r, color.g, color.b, color.a);
			}else {
				// Bodies without a color of their own are drawn in light blue.
				ShapeDrawer.setColor(0,0.5f,1,1);
			}
	        for (final Fixture f : fixtures) {
	        	final Shape shape = f.getShape();
	            final Shape.Type shapeType = shape.getType();
	            if (shapeType == Shape.Type.Circle) {
	                final CircleShape circleShape = (CircleShape)shape;
	                // Standard 2D rotation of the circle's local center: x' = x cos - y sin and y'
	                // = x sin + y cos.
	                final float rx = circleShape.getPosition().x * cosAngle - circleShape.getPosition().y * sinAngle;
	                final float ry = circleShape.getPosition().x * sinAngle + circleShape.getPosition().y * cosAngle;
					// Filled with 20 segments.
					ShapeDrawer.fillCircle(rx + b.getPosition().x, ry + b.getPosition().y, circleShape.getRadius(), 20);
				}
				// Draw edges
				else if (shapeType == Shape.Type.Edge) {
					final EdgeShape edgeShape = ((EdgeShape) shape);
					Vector2 v1 = new Vector2();
					Vector2 v2 = new Vector2();
					edgeShape.getVertex1(v1);
					edgeShape.getVertex2(v2);

					final float rx1 = v1.x * cosAngle - v1.y * sinAngle;
					final float ry1 = v1.x * sinAngle + v1.y * cosAngle;
					final float rx2 = v2.x * cosAngle - v2.y * sinAngle;
					final float ry2 = v2.x * sinAngle + v2.y * cosAngle;
					ShapeDrawer.drawLine(rx1 + b.getPosition().x,ry1 + b.getPosition().y, rx2 + b.getPosition().x,ry2 + b.getPosition().y);
				}
				// Draw polygons as triangles, splitting quads in two
				else if (shapeType == Shape.Type.Polygon) {
					final PolygonShape polygonShape = (PolygonShape)shape;
					final int vertexCount = polygonShape.getVertexCount();
					final Vector2[] vertices = new Vector2[vertexCount];
					for (int i = 0; i < vertexCount; ++i) {
						vertices[i] = new Vector2();
	                    polygonShape.getVertex(i, vertices[i]);
	                    final float rx = vertices[i].x * cosAngle - vertices[i].y * sinAngle;
	                    final float ry = vertices[i].x * sinAngle + vertices[i].y * cosAngle;
	                    vertices[i].x = rx + b.getPosition().x;
	                    vertices[i].y = ry + b.getPosition().y;
					}
					// Polygons with any vertex count other than 3 or 4 are not drawn.
					if(vertexCount==3)
                    {
                        ShapeDrawer.fillTriangle(vertices[0].x, vertices[0].y, vertices[1].x, vertices[1].y, vertices[2].x, vertices[2].y);
                    }
					else if(vertexCount==4) {
                        ShapeDrawer.fillTriangle(vertices[0].x, vertices[0].y, vertices[1].x, vertices[1].y, vertices[2].x, vertices[2].y);
                        // The quad is split along the 0–2 diagonal, which covers it fully because
                        // Box2D polygons are convex.
                        ShapeDrawer.fillTriangle(vertices[0].x, vertices[0].y, vertices[2].x, vertices[2].y, vertices[3].x, vertices[3].y);
                    }
				}
	        }
	    }
	}
	
	/**
	 * Builds the menu actors, the snake and the music on the first call where AssetStore.update()
	 * returns true; render calls this method every frame.
	 */
	public void buildUi() {
		// update() is evaluated first, so it is still called on every frame after the menu is
		// built.
		if (AssetStore.getInstance().update()&&this.needsInit) {
			this.needsInit = false;
			int heightDp=Audio.getScreenHeightDp();
			this.bannerHeight = 0.0f;
			// The menu is shrunk vertically by the banner's height, picked from the screen's height in dp
			if (heightDp < 100) {
				this.bannerHeight = 0.0f;
			}else if (heightDp < 400) {
				this.bannerHeight = 32;
			}else if (heightDp < 700) {
				this.bannerHeight = 50;
			}else {
				this.bannerHeight = 90;
			}
			// Scales the banner's height by 1500 / heightDp; for example 500 dp gives 50, then
			// 1500 / 500 * 50 = 150. A heightDp of 0 keeps it at 0.
			this.bannerHeight=heightDp == 0 ? 0.0f : (1500.0f /heightDp)*this.bannerHeight;
			this.rootGroup = new Group();
			// This first anchor uses a zero size; it is repeated after setSize because Align.top
			// subtracts the height.
			this.rootGroup.setPosition(384.0f, 1500.0f, Align.top);
			// Shrinks the menu vertically so that its height plus the banner still fits 1500.
			this.rootGroup.setScaleY((1500.0f - this.bannerHeight) / 1500.0f);
			this.rootGroup.setSize(768.0f,1500.0f - this.bannerHeight);
			// With the real size, the group's corner lands at (384 - 768/2, 1500 - height) = (0,
			// bannerHeight). Together with the y scale around the bottom-left origin, child y
			// 0..1500 maps to bannerHeight..1500; for bannerHeight 150, child y 430 sits at 150 +
			// 430 * 0.9 = 537.
			this.rootGroup.setPosition(384.0f, 1500.0f, Align.top);
			this.stage.addActor(this.rootGroup);
			leftGroup = new Group();
			this.rootGroup.addActor(leftGroup);
			rightGroup = new Group();
			this.rootGroup.addActor(rightGroup);
			// Touches are blocked for half a second after the build, and EnableStageTask then
			// turns them back on.
			this.rootGroup.setTouchable(Touchable.disabled);
			this.rootGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new EnableStageTask(this))));
			this.titleGroup = new Group();
			this.titleGroup.setPosition(384.0f, 1210.0f, Align.center);
			this.rootGroup.addActor(this.titleGroup);
			Label.LabelStyle labelStyle = new Label.LabelStyle(
					Audio.font, Color.WHITE);
			this.titleLabel = new Label("Lighting\nSnake",
					labelStyle);
			this.titleLabel.setAlignment(Align.center);
			this.titleLabel.setOrigin(Align.center);
			Audio.sizeToText(this.titleLabel);
			this.titleLabel.setFontScale(1.5f);
			this.titleLabel.setPosition(0.0f, 0.0f, Align.center);
			this.titleGroup.addActor(this.titleLabel);
			createHead();
			// The head is moved before any segments are added, so they stack down from its menu
			// position. Its y is the play button's 430 put through the group's banner mapping and
			// then times 0.01: for bannerHeight 150, (430 * 0.9 + 150) * 0.01 = 5.37.
			this.head
				.setTransform(
					5.59f,
					(430.0f * ((1500.0f - this.bannerHeight) / 1500.0f) + this.bannerHeight) * 0.01f,
					0f);
			// Ten segments follow the head, which gives eleven bodies in segments.
			for (int i = 0; i < 10; ++i) {
				addSegment();
			}
			this.music = (Music) AssetStore.getInstance().getAs(
					"sound/Electronic Loop 1 (Generic).mp3",
					Music.class);
			this.music.setLooping(true);
			this.music.setVolume(1.0f);
			this.music.play();
			this.themeColor = Settings.getInstance().snakeColor;
			this.selectedRank = Settings.getInstance().selectedRank;
			// Buttons sit at x 184, 384 and 584 ((i - 1) * 200 + 384), and their score labels sit
			// above them at y 990.
			for (int i = 0; i < this.rankButtons.length; ++i) {
				this.rankButtons[i] = new Image(
						(Texture) AssetStore
								.getInstance()
								.getAs("image/rank-" + (i + 1) + ".png",
										Texture.class));
				this.rankButtons[i].setAlign(Align.center);
				this.rankButtons[i].setOrigin(Align.center);
				this.rankButtons[i].setScale(0.5f);
				this.rankButtons[i].setPosition(
						(i - 1) * 200 + 384.0f, 850.0f, Align.center);
				this.rootGroup.addActor(this.rankButtons[i]);
				this.rankButtons[i].setColor(
						(i == this.selectedRank) ? this.themeColor
								: Color.GRAY);
				this.rankButtons[i].addListener(new RankSelectListener(this, i));
				// Each label shows bestScores at the same index, so bestScores needs at least
				// three entries.
				this.rankLabels[i] = new Label(""
						+ Settings.getInstance().bestScores[i], labelStyle);
				this.rankLabels[i].setAlignment(Align.center);
				this.rankLabels[i].setOrigin(Align.center);
				Audio.sizeToText(this.rankLabels[i]);
				this.rankLabels[i].setFontScale(0.8f);
				this.rankLabels[i].setPosition(394.0f + (i - 1) * 200, 990.0f, Align.center);
				this.rootGroup.addActor(this.rankLabels[i]);
				this.rankLabels[i].setColor(this.rankButtons[i].getColor());
			}
			// Raises the middle rank button above its siblings in the group's draw order.
			this.rankButtons[1].setZIndex(100);
			// Same rank-to-speed mapping as in RankSelectListener, so the two must change
			// together; rank 2 gives baseSpeed 700.
			if (this.selectedRank == 0) {
				this.speedFactor = 1.0f;
			} else if (this.selectedRank == 1) {
				this.speedFactor = 1.5f;
			} else {
				this.speedFactor = 2.0f;
			}
			this.baseSpeed = 350.0f * this.speedFactor;
			this.turnSpeed = 1.8849558f * this.speedFactor;
			this.playButton = new Image(
					(Texture) AssetStore.getInstance()
							.getAs("image/play-button.png",
									Texture.class));
			this.playButton.setAlign(Align.center);
			this.playButton.setOrigin(Align.center);
			this.playButton.setScale(0.4f);
			this.playButton.setPosition(384.0f, 430.0f, Align.center);
			// Pulses forever between scale 0.4 and 0.5, taking half a second each way.
			this.playButton.addAction(Actions
					.forever(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.5f),
							Actions.scaleTo(0.4f, 0.4f, 0.5f))));
			this.rootGroup.addActor(this.playButton);
			this.playButton.addListener(new ContinueListener(this));
			this.playButton.setColor(this.themeColor);
			Image leaderboard = new Image(
					(Texture) AssetStore.getInstance()
							.getAs("image/leaderboardsComplex.png",
									Texture.class));
			leaderboard.setSize(120.0f, 120.0f);
			leaderboard.setAlign(Align.center);
			leaderboard.setOrigin(Align.center);
			leaderboard.setPosition(618.0f, 150.0f, Align.center);
			this.rootGroup.addActor(leaderboard);
			leaderboard.addListener(new LeaderboardListener(this));
			// Achievement
			Image achievement = new Image(
					(Texture) AssetStore.getInstance()
							.getAs("image/medal2.png",
									Texture.class));
			achievement.setSize(120.0f, 120.0f);
			achievement.setAlign(Align.center);
			achievement.setOrigin(Align.center);
			achievement.setPosition(150.0f, 150.0f, Align.center);
			this.rootGroup.addActor(achievement);
			achievement.addListener(new MenuCloseListener(this));
			Image exitButton = new Image(
					(Texture) AssetStore.getInstance()
							.getAs("image/exit.png",
									Texture.class));
			exitButton.setSize(120.0f, 120.0f);
			exitButton.setAlign(Align.center);
			exitButton.setOrigin(Align.center);
			exitButton.setPosition(384.0f, 150.0f, Align.center);
			this.rootGroup.addActor(exitButton);
			exitButton.addListener(new HelpCloseListener(this));
			// nLevels becomes the first i in 0..7 with scoreSum < 20 * i * i, or 8 if there is
			// none. A scoreSum of 100 passes the thresholds 0, 20 and 80 and stops at 180, which
			// gives 3 buttons.
			int nLevels = 8;
			for (int i = 0; i < 8; ++i) {
				if (Settings.getInstance().scoreSum < i * i * 20) {
					nLevels = i;
					break;
				}
			}
			// With fewer than two levels unlocked, no level buttons are shown.
			if (nLevels > 1) {
				final Image[] levelButtons = new Image[nLevels];
				for (int j = 0; j < nLevels; ++j) {
					String imageName = "circle2.png";
					// Index 7 is reached only when all eight levels are unlocked, and it uses the
					// dice image at a slightly larger size.
					if (j == 7) {
						imageName = "perspective-dice-six-faces-random.png";
					}
					levelButtons[j] = new Image(
							(Texture) AssetStore
									.getInstance().getAs("image/" + imageName,
											Texture.class));
					if (j == 7) {
						levelButtons[j].setSize(54.0f, 54.0f);
					} else {
						levelButtons[j].setSize(50.0f, 50.0f);
					}
					levelButtons[j].setAlign(Align.center);
					levelButtons[j].setOrigin(Align.center);
					// Centers the row on 384 with 70 units between buttons; for 3 buttons, x is
					// 314, 384 and 454.
					levelButtons[j].setPosition((j - (nLevels - 1) * 0.5f) * 70.0f + 384.0f,
							680.0f, Align.center);
					this.rootGroup.addActor(levelButtons[j]);
					levelButtons[j].addListener(new LevelSelectListener(this, j,
							levelButtons));
					Color color = Settings.getInstance()
							.getColor(j);
					// The active color index is drawn opaque and the others at half alpha.
					color.a = (j == Settings.getInstance().colorIndex) ? 1.0f
							: 0.5f;
					levelButtons[j].setColor(color);
				}
			}
		}
	}

	/**
	 * Creates the head as a dynamic triangle body tinted with the snake color, adds it first to
	 * segments and attaches a point light to it.
	 */
	private void createHead() {
		this.themeColor = Settings.getInstance().snakeColor;
		final FixtureDef fixDef = new FixtureDef();
		// Category bits -1 put the head in every category; the menu's world has no contact
		// listener.
		fixDef.filter.categoryBits = -1;
		fixDef.density = 0.0f;
		fixDef.friction = 0.0f;
		fixDef.restitution = 0.0f;
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(3.84f, 41007.5f);
		bodyDef.linearDamping = 0.0f;
		bodyDef.angularDamping = 0.0f;
		// Fixed rotation keeps physics from spinning the head; moveSegments sets its angle
		// directly.
		bodyDef.fixedRotation = true;
		final Body b = this.world.createBody(bodyDef);
		b.setUserData(this.themeColor.cpy());
		b.setBullet(true);
		// Local triangle scale: 1.5 * 0.01 = 0.015 world units per unit.
		float r = this.segmentRadius * 0.01f;
		final Vector2[] vertices = { new Vector2(0.0f, 30.0f),
				new Vector2(-10.0f, 10.0f), new Vector2(10.0f, 10.0f) };
		for (int i = 0; i < vertices.length; i++) {
			final Vector2 vert = vertices[i];
			// Shifting by -18 and scaling turns (0,30), (-10,10), (10,10) into (0, 0.18), (-0.15,
			// -0.12), (0.15, -0.12): a triangle around the body origin that points along local +y,
			// the direction the head moves.
			vert.y += -18.0f;
			vert.scl(r);
		}
		final PolygonShape shape = new PolygonShape();
		shape.set(vertices);
		fixDef.shape = shape;
		b.createFixture(fixDef);
		// Box2D copies the shape into the fixture, so the shape can be disposed right away.
		shape.dispose();
		this.head = b;
		this.segments.add(this.head);
		Color color = new Color(
				this.themeColor.r, this.themeColor.g, this.themeColor.b, 0.75f);
		// 120 rays with 6 world units of reach, in the snake color at 0.75 alpha.
		PointLight point = new PointLight(this.lightRenderer, 120,
				color, 6.0f, b.getPosition().x, b.getPosition().y);
		point.setSoftnessLength(5.0f);
		point.add(this.lightRenderer);
		// Attached to the head, so the light follows the head's setTransform moves.
		point.attachToBody(this.head);
		this.headLight = point;
	}

	/**
	 * Appends a sensor circle one diameter below the current last body, then recolors the whole
	 * chain as a gradient from tail to head.
	 */
	private void addSegment() {
        this.themeColor = Settings.getInstance().snakeColor;
        final Body previousSegment = this.segments
				.get(this.segments.size - 1);
        // Box2D hands back a position vector it reuses, so the code copies it before adding the
        // offset.
        Vector2 pos = previousSegment.getPosition();
        final BodyDef bodyDef = new BodyDef();
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    bodyDef.linearDamping = 0.0f;
	    bodyDef.angularDamping = 0.0f;
	    final CircleShape shape = new CircleShape();
	    shape.setRadius(this.segmentRadius * 10.0f * 0.01f);
	    bodyDef.position.set(pos.cpy().add(0.0f, -shape.getRadius() * 2.0f));
	    final Body s = this.world.createBody(bodyDef);
	    s.setUserData(this.themeColor.cpy());
	    FixtureDef fixDef = new FixtureDef();
	    fixDef.filter.categoryBits = -1;
	    fixDef.shape = shape;
	    fixDef.density = 0.0f;
	    fixDef.friction = 0.0f;
	    fixDef.restitution = 0.0f;
	    // Sensors report overlaps but do not collide, so tightly packed segments never push each
	    // other.
	    fixDef.isSensor = true;
	    s.createFixture(fixDef);
	    shape.dispose();
	    this.segments.add(s);
	    int n = this.segments.size;
	    // Brightness rises from 0.4 at the tail to just under 1 at the head. With 11 bodies, the
	    // tail (i 0) gets 0.4 and the head (i 10) gets 0.4 + 10 * 0.6 / 11, about 0.945; this
	    // factor scales RGB while alpha stays 1.
	    float step = 0.6f / n;
	    for (int i = 0; i < n; ++i) {
	    	Body body = this.segments.get(n - 1 - i);
	    	float alpha = 0.4f + i * step;
	    	body.setUserData(new Color(this.themeColor.r * alpha, this.themeColor.g * alpha, this.themeColor.b * alpha, 1.0f));
	    }
	}

	/**
	 * Repaints the snake, its light, the rank buttons and the play button from the saved snake
	 * color, using the same gradient as addSegment. It reads headLight, rankButtons and
	 * playButton, so buildUi must have run first.
	 */
	final void refreshColors() {
	    this.themeColor = Settings.getInstance().snakeColor;
	    this.headLight.setColor(this.themeColor.r, this.themeColor.g, this.themeColor.b, 0.75f);
	    int n = this.segments.size;
	    float step = 0.6f / n;
	    for (int i = 0; i < n; ++i) {
	    	final Body body = this.segments.get(n - 1 - i);
	    	float alpha = 0.4f + i * step;
	    	body.setUserData(new Color(this.themeColor.r * alpha, this.themeColor.g * alpha, this.themeColor.b * alpha, 1.0f));
	    }
	    for (int j = 0; j < this.rankButtons.length; ++j) {
	    	this.rankButtons[j].setColor((j == this.selectedRank) ? this.themeColor : Color.GRAY);
	    	this.rankLabels[j].setColor(this.rankButtons[j].getColor());
	    }
	    this.playButton.setColor(this.themeColor);
	}
	

	@Override
	public void queueAssets() {
		// buildUi reads the rank, play, leaderboard, medal, exit, circle2 and dice textures and
		// the first music loop from the store, so those paths must match the ones queued here.
		AssetStore.getInstance().load("image/leaderboardsComplex.png", Texture.class);
		AssetStore.getInstance().load("image/exit.png", Texture.class);
		AssetStore.getInstance().load("image/medal2.png", Texture.class);
		AssetStore.getInstance().load("image/home.png", Texture.class);
		AssetStore.getInstance().load("image/perspective-dice-six-faces-random.png", Texture.class);
		AssetStore.getInstance().load("image/play-button.png", Texture.class);
		
		AssetStore.getInstance().load("image/chest.png", Texture.class);
		AssetStore.getInstance().load("image/palette.png", Texture.class);
		AssetStore.getInstance().load("image/circle.png", Texture.class);
		AssetStore.getInstance().load("image/circle2.png", Texture.class);
		AssetStore.getInstance().load("image/square.png", Texture.class);
		
		AssetStore.getInstance().load("image/rank-1.png", Texture.class);
		AssetStore.getInstance().load("image/rank-2.png", Texture.class);
		AssetStore.getInstance().load("image/rank-3.png", Texture.class);
			
		AssetStore.getInstance().load("image/anticlockwise-rotation.png", Texture.class);
		
		AssetStore.getInstance().load("image/click.png", Texture.class);
		AssetStore.getInstance().load("image/click-disabled.png", Texture.class);
		AssetStore.getInstance().load("image/clockwise-rotation.png", Texture.class);
			
		AssetStore.getInstance().load("sound/Electronic Loop 1 (Generic).mp3", Music.class);
		AssetStore.getInstance().load("sound/Electronic Loop 3 (Retro Style DNB).mp3", Music.class);
		AssetStore.getInstance().load("sound/ME_-_gameover_02.mp3", Sound.class);
		AssetStore.getInstance().load("sound/Blip_Select11.wav", Sound.class);
	}
	@Override
	public void hide() {

		// Releases everything the constructor created, so a new screen instance is needed to show
		// the menu again.
		this.stage.dispose();
		this.world.dispose();
		this.lightBuffer.dispose();
		this.spriteBatch.dispose();
		// The head light is registered twice (its constructor and add), so one entry goes before
		// the handler disposes its lights; the handler does not dispose a shader it was given.
		this.headLight.remove(false);
		this.lightRenderer.dispose();
		this.lightShader.dispose();
    }
}

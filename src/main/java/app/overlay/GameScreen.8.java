package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.prirenia.runordie.MainGame;

import core.Gdx;

import graphics.AnimationSet;
import graphics.Atlas;
import graphics.Batch2;
import graphics.Font;
import graphics.Frame;
import graphics.Missile;
import graphics.Sprite;

import app.hud.Level;
import level.Walker;

import loader.ParticleLoader;

import math.Bounds;
import math.Vector2;

import render.RenderContext;

import ui.Panel;

public class GameScreen {
	private AnimationSet speedParticlePool;
	private Animation<Frame> docBreathAnim;
	private AnimationSet glassParticlePool;
	private AnimationSet boxParticlePool;
	private Sprite loadingSpriteAlt;
	private Animation<Frame> docGlassesAnim;
	private AnimationSet stompParticlePool;
	private Animation<Frame> rumplesIdleAnim;
	private Sprite computerSprite;
	private Sprite skillHudFlippedSprite;
	private AnimationSet rainParticlePool;
	private Animation<Frame> rumplesIdleAltAnim;
	private Animation<Frame> labMachinesAnim;
	private Sprite skillHudSprite;
	private Animation<Frame> wallLeftExtendAnim;
	private AnimationSet snowParticlePool;
	private Animation<Frame> treadmillAnim;
	private Sprite lightSprite;
	private Sprite loadingSprite;
	private Animation<Frame> wallRightExtendAnim;
	private Sprite dangerBackgroundSprite;
	private Animation<Frame> collectAnim;
	private Sprite labSprite;
	private Frame shieldFrame;
	private Sprite blueTopSprite;
	private Animation<Frame> wallUpExtendAnim;
	private Sprite warningSprite;
	private AnimationSet lightParticlePool;
	private Frame deadFrame;
	private Sprite redTopSprite;
	private Animation<Frame> wallDownExtendAnim;
	private Sprite dangerSprite;
	private Sprite greyTopSprite;
	private Animation<Frame> walkAnim;
	private Sprite blueBottomSprite;
	private Animation<Frame> runAnim;
	private Atlas.Region doorRegion;
	private Animation<Frame> rumplesRunAnim;
	private Atlas.Region gateRegion;
	private Sprite redBottomSprite;
	private Animation<Frame> runBlinkAnim;
	private Bounds currentBounds;
	private Animation<Frame> docCoatAnim;
	private Atlas.Region gateTopRegion;
	private Sprite greyBottomSprite;
	private Animation<Frame> jumpAnim;
	private Atlas.Region blockRegion;
	private Sprite leapTopSprite;
	private Animation<Frame> jumpBlinkAnim;
	private float dialogueTextWidth;
	private Sprite dashTopSprite;
	private Animation<Frame> fallAnim;
	private Vector2 dialogueTextPosition;
	private Sprite diveTopSprite;
	private Animation<Frame> fallBlinkAnim;
	private SkyRenderer skyRenderer;
	private Animation<Frame> edgeUpLeftExtendAnim;
	private Vector2 dialogueNamePosition;
	private Animation<Frame> rumplesJumpAnim;
	private Sprite ionTopSprite;
	private Animation<Frame> slideAnim;
	private Animation<Frame> edgeUpLeftIdleAnim;
	private Font dialogueFont;
	private Animation<Frame> docThumbsAnim;
	private Sprite leapTopSpriteAlt;
	private Animation<Frame> slideBlinkAnim;
	private RenderContext renderContext;
	private Animation<Frame> edgeUpRightExtendAnim;
	private Animation<Frame> docChinrubAnim;
	private Sprite dashTopSpriteAlt;
	private Animation<Frame> ionChargeAnim;
	private Animation<Frame> edgeUpRightIdleAnim;
	private Animation<Frame> distanceAnim;
	private Animation<Frame> arrowsDownAnim;
	private Animation<Frame> docThumbsIdleAnim;
	private Sprite diveTopSpriteAlt;
	private Animation<Frame> ionChargeBlinkAnim;
	private Animation<Frame> edgeDownLeftIdleAnim;
	private Animation<Frame> docTypingAnim;
	private Sprite ionTopSpriteAlt;
	private Animation<Frame> ionBlastAnim;
	private Animation<Frame> edgeDownLeftExtendAnim;
	private Animation<Frame> flowIdleAnim;
	private Animation<Frame> ionBlastBlinkAnim;
	private Animation<Frame> edgeDownRightIdleAnim;
	private Animation<Frame> flowHuffingAnim;
	private Animation<Frame> dashStartAnim;
	private Animation<Frame> edgeDownRightExtendAnim;
	private AnimationSet bombParticlePool;
	private Animation<Frame> flowSleepLoopAnim;
	private Animation<Frame> dashStartBlinkAnim;
	private Animation<Frame> spherionIdleAnim;
	private Animation<Frame> spherionDestroyAnim;
	private Animation<Frame> stompStartAnim;
	private Animation<Frame> destroyTileAnim;
	private float stateTime;
	private Panel panel;
	private Animation<Frame> blackLampAnim;
	private float stompStartTime = 0.0f;
	private float destroyTileTime = 0.0f;
	private final Vector2 stompStartPosition;
	private final Vector2 stompStartSize;
	private final Vector2 destroyTilePosition;
	private final Vector2 destroyTileSize;
	private final MainGame game;
	private final Level level;
	private final Batch2 batch;

	private void drawRows(float delta) {
		//Spherions being destroyed
		if (!level.getDestroyedSpherions().isEmpty()) {
			for (Walker walker : level.getDestroyedSpherions()) {
				currentBounds = walker.getBounds();
				// Frames advance only while the walker's state time is below the value from a() on
				// the destroy animation; once it is reached the walker is neither drawn nor
				// advanced again, so it stays in the list but vanishes.
				if (walker.getStateTime() < spherionDestroyAnim.a()) {
					// The key frame is looked up before the time is advanced, so the first frame
					// drawn is the one at the walker's current state time and delta takes effect
					// on the next call.
					batch.draw(spherionDestroyAnim.getKeyFrame(walker.getStateTime(), false), currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
					// The per-walker clock lives on the walker itself, so each destroyed spherion
					// plays its own animation from wherever its state time started, independent of
					// the others.
					walker.setStateTime(walker.getStateTime() + delta);
				}
			}
		}

		// Edges are drawn before walls, so where they overlap a wall appears on top of an edge.
		if (!level.getMovingEdges().isEmpty()) {
			for (Walker walker : level.getMovingEdges()) {
				// drawMovingPart receives delta, so any state time it advances moves by the same
				// frame step as the destroyed spherions.
				drawMovingPart(walker, delta);
			}
		}

		if (!level.getMovingWalls().isEmpty()) {
			for (Walker walker : level.getMovingWalls()) {
				drawMovingPart(walker, delta);
			}
		}
	}

	private void drawStompStart(float delta) {
		// The one-argument getKeyFrame uses the animation's own play mode, and stompStartTime is
		// never reset here, so the effect keeps running from where it left off on every call.
		batch.draw(stompStartAnim.getKeyFrame(stompStartTime), stompStartPosition.b, stompStartPosition.c, stompStartSize.b, stompStartSize.c);
		// The time is advanced after drawing, so the first call shows the frame at time zero.
		stompStartTime += delta;
	}

	private void createStage() {
		// The sky renderer gets a fixed 960 by 540 size at the origin rather than the viewport
		// size, and is handed this screen and the game.
		skyRenderer = new SkyRenderer(960.0f, 540.0f, new Vector2(0.0f, 0.0f), renderContext, this, false, game);
	}

	private void drawDestroyTile(float delta) {
		// As with the stomp effect, destroyTileTime only grows here; replaying the effect needs
		// the time set back to zero elsewhere.
		batch.draw(destroyTileAnim.getKeyFrame(destroyTileTime), destroyTilePosition.b, destroyTilePosition.c, destroyTileSize.b, destroyTileSize.c);
		destroyTileTime += delta;
	}

	private void loadAssets() {
		Atlas hudAtlas = game.getHudAtlas();
		skillHudSprite = hudAtlas.createSprite("_staticHUDSkill");
		// The flipped sprite is a copy of the skill sprite, then flipped vertically with a(false,
		// true), so the original stays unflipped.
		skillHudFlippedSprite = new Sprite(skillHudSprite);
		skillHudFlippedSprite.a(false, true);
		loadingSprite = hudAtlas.createSprite("fuFloLoading116");
		// A second sprite from the same region lets the two loading indicators be positioned or
		// tinted apart without affecting each other.
		loadingSpriteAlt = hudAtlas.createSprite("fuFloLoading116");
		blueTopSprite = hudAtlas.createSprite("BlueTop");
		redTopSprite = hudAtlas.createSprite("RedTop");
		greyTopSprite = hudAtlas.createSprite("GreyTop");
		blueBottomSprite = hudAtlas.createSprite("BlueBottom");
		redBottomSprite = hudAtlas.createSprite("RedBottom");
		greyBottomSprite = hudAtlas.createSprite("GreyBottom");
		dashTopSprite = hudAtlas.createSprite("top_dash");
		leapTopSprite = hudAtlas.createSprite("top_leap");
		diveTopSprite = hudAtlas.createSprite("top_dive");
		ionTopSprite = hudAtlas.createSprite("top_ion");
		empTopSprite = hudAtlas.createSprite("top_emp");
		// Each top skill sprite is created twice for the same reason, giving two independent
		// sprites over one region.
		dashTopSpriteAlt = hudAtlas.createSprite("top_dash");
		leapTopSpriteAlt = hudAtlas.createSprite("top_leap");
		diveTopSpriteAlt = hudAtlas.createSprite("top_dive");
		ionTopSpriteAlt = hudAtlas.createSprite("top_ion");
		empTopSpriteAlt = hudAtlas.createSprite("top_emp");
		challengeSprite = hudAtlas.createSprite("ChallengeUI");
		distanceLeftSprite = hudAtlas.createSprite("distanceLeft");
		distanceMiddleSprite = hudAtlas.createSprite("distanceMiddle");
		distanceRightSprite = hudAtlas.createSprite("distanceRight");

		Sprite dialogueBox = game.getDialogueAtlas().createSprite("DialogueBox");
		dialogueBoxSprite = dialogueBox;
		// The dialogue box takes 70 percent of the viewport width, for example 672 on a 960 wide
		// viewport.
		float dialogueWidth = viewportWidth * 0.7f;
		// The height keeps the region's aspect ratio: height over width times the new width. A 400
		// by 100 region scaled to 672 wide becomes 168 high.
		dialogueBox.M(dialogueWidth, dialogueBox.s() / dialogueBoxSprite.x() * dialogueWidth);
		dialogueMargin = 0.0f;
		// The margin is one percent of the viewport width, about 9.6 on a 960 wide viewport; the
		// zero written before it is overwritten at once.
		dialogueMargin = viewportWidth * 0.01f;
		Vector2 namePosition;
		//Dialogue box in the top right corner, otherwise in the bottom left corner
		if (game.isDialogueAtTop()) {
			// At the top the box is shifted so only 91 percent of its width counts from the right
			// screen edge, and it sits eight margins below the top edge.
			dialogueBoxSprite.I(Gdx.b.a() - dialogueBoxSprite.x() * 0.91f, Gdx.b.b() - dialogueBoxSprite.s() - dialogueMargin * 8.0f);
			// Text and name offsets are fractions of the box size, so they follow the box when its
			// scale changes; both branches use the same fractions, only the box origin differs.
			dialogueTextPosition = new Vector2(dialogueBoxSprite.y() + dialogueBoxSprite.x() * 0.35f, dialogueBoxSprite.z() + dialogueBoxSprite.s() * 0.434f);
			namePosition = new Vector2(dialogueBoxSprite.y() + dialogueBoxSprite.x() * 0.28f, dialogueBoxSprite.z() + dialogueBoxSprite.s() * 0.6f);
		} else {
			dialogueBoxSprite.I(dialogueMargin, dialogueMargin);
			// In the bottom branch the box origin equals the margin, so the offsets are added to
			// the margin directly instead of reading the sprite position.
			dialogueTextPosition = new Vector2(dialogueMargin + dialogueBoxSprite.x() * 0.35f, dialogueMargin + dialogueBoxSprite.s() * 0.434f);
			namePosition = new Vector2(dialogueMargin + dialogueBoxSprite.x() * 0.28f, dialogueMargin + dialogueBoxSprite.s() * 0.6f);
		}
		dialogueNamePosition = namePosition;
		// The text may use 51 percent of the box width, for example about 343 of a 672 wide box.
		dialogueTextWidth = dialogueWidth * 0.51f;

		//Fall back to smaller fonts while the line is too tall for the box
		dialogueFont = game.largeFont;
		if (dialogueFont.getLineHeight() > dialogueBoxSprite.s() * 0.125f)
			dialogueFont = game.mediumFont;
		if (dialogueFont.getLineHeight() > dialogueBoxSprite.s() * 0.125f)
			dialogueFont = game.smallFont;

		game.getDialogueAtlas().findRegion("nextTraining");
		// Markup is turned on for whichever font was chosen, which is a shared font object from
		// the game, so other users of that font see markup too.
		dialogueFont.getData().markupEnabled = true;
		// When HUD animations are skipped, none of the skill, distance, loading, static, top or
		// glass animations are built and those fields keep whatever they held before.
		if (!game.skipHudAnimations()) {
			Frame[] tempFrames = new Frame[40];
			//Retrieve frames
			String suffix = "";

			// Frame names use three digits: 0 to 9 get two leading zeros, 10 to 99 one, so frame 7
			// is Skill007 and frame 42 is Skill042.
			for (int i = 0; i < 40; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}

				tempFrames[i] = new Frame(hudAtlas.findRegion("Skill" + suffix));
			}
			skillStartAnim = new Animation<>(0.03f, tempFrames);
			tempFrames = new Frame[40];

			// The end animation reads Skill081 to Skill120 into slots 0 to 39, so the index is
			// shifted by 81 when stored.
			for (int i = 81; i < 121; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}

				tempFrames[i - 81] = new Frame(hudAtlas.findRegion("Skill" + suffix));
			}
			skillEndAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[61];

			// Distance frames use two digits, Distance00 to Distance60.
			for (int i = 0; i < 61; i++) {
				if (i < 10)
					suffix = "0" + i;
				else
					suffix = String.valueOf(i);

				tempFrames[i] = new Frame(hudAtlas.findRegion("Distance" + suffix));
			}
			distanceAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[150];

			for (int i = 0; i < 150; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}

				tempFrames[i] = new Frame(hudAtlas.findRegion("Loading" + suffix));
			}
			loadingAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[15];

			for (int i = 0; i < 15; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("Static" + suffix));
			}
			staticAnim = new Animation<>(0.05f, tempFrames);

			tempFrames = new Frame[81];

			// Top frames use two digits; the loop never reaches 100, so the last branch never runs
			// and indices stop at [Top]Dash80.
			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dash" + suffix));
			}
			dashTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dash" + suffix));
			}
			// The alternate animation reads the same regions as the main one but is a separate
			// Animation object.
			dashTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Ion" + suffix));
			}
			ionTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Ion" + suffix));
			}
			ionTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Leap" + suffix));
			}
			leapTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Leap" + suffix));
			}
			leapTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dive" + suffix));
			}
			diveTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dive" + suffix));
			}
			diveTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]EMP" + suffix));
			}
			empTopAnim = new Animation<>(0.03f, tempFrames);

			// The glass animation lists its four frames by name instead of building them in a
			// loop.
			tempFrames = new Frame[] {new Frame(hudAtlas.findRegion("Glass1")),
					new Frame(hudAtlas.findRegion("Glass2")),
					new Frame(hudAtlas.findRegion("Glass3")),
					new Frame(hudAtlas.findRegion("Glass4"))};
			glassAnim = new Animation<>(0.07f, tempFrames);
		}
		Atlas flowAtlas = game.getFlowAtlas();
		Atlas itemAtlas = game.getItemAtlas();

		flowAtlas.findRegion("flow-slide");
		flowAtlas.findRegion("flow-slide-blink");
		shieldFrame = flowAtlas.findRegion("flow-shield");
		deadFrame = flowAtlas.findRegion("flow-dead");
		flowAtlas.findRegion("flow-stomp");
		flowAtlas.findRegion("flow-stomp-blink");

		game.getItemAtlas().findRegion("doorOne1x2");
		doorRegion = itemAtlas.findRegion("doorOne1x2");
		blockRegion = itemAtlas.findRegion("blockOne2x2");
		itemAtlas.findRegion("RopeClamp1x4");
		gateRegion = itemAtlas.findRegion("Gate1x6");
		gateTopRegion = itemAtlas.findRegion("gateTop1x1");

		dangerBackgroundSprite = flowAtlas.createSprite("dangerWarningBG");
		dangerSprite = flowAtlas.createSprite("danger");
		warningSprite = flowAtlas.createSprite("warning");
		// The region map is keyed by the same atlas names used to look them up, so level data can
		// refer to these regions by name.
		regionsByName.put("doorOne1x2", doorRegion);
		regionsByName.put("blockOne2x2", blockRegion);
		regionsByName.put("Gate1x6", gateRegion);
		regionsByName.put("gateTop1x1", gateTopRegion);

		//Dialogue portraits
		docTalkAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Doc1")),
						new Frame(game.getDialogueAtlas().findRegion("Doc2"))
				});
		docTalkLongAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Doc1")),
						new Frame(game.getDialogueAtlas().findRegion("Doc2")),
						new Frame(game.getDialogueAtlas().findRegion("Doc3"))
				});
		flowTalkAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Flow1")),
						new Frame(game.getDialogueAtlas().findRegion("Flow2"))
				});
		flowTalkLongAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Flow1")),
						new Frame(game.getDialogueAtlas().findRegion("Flow2")),
						new Frame(game.getDialogueAtlas().findRegion("Flow3"))
				});
		petTalkAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("MrR1")),
						new Frame(game.getDialogueAtlas().findRegion("MrR2"))
				});
		petTalkLongAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("MrR1")),
						new Frame(game.getDialogueAtlas().findRegion("MrR2")),
						new Frame(game.getDialogueAtlas().findRegion("MrR3"))
				});
		// Portraits are as high as the dialogue box, with width kept at the aspect ratio of Doc's
		// first frame; a 200 by 250 frame in a 168 high box gives a width of 134.4.
		portraitSize = new Vector2(dialogueBoxSprite.s() * ((float) docTalkLongAnim.getKeyFrame(0.0f).getRegionWidth() / docTalkLongAnim.getKeyFrame(0.0f).getRegionHeight()), dialogueBoxSprite.s());

		String characterAppearance;
		// Character 1 maps to flow, 2 to doc, and any other value, including 3, to rumples.
		if (game.getCharacter() == 1)
			characterAppearance = "flow";
		else if (game.getCharacter() == 2)
			characterAppearance = "doc";
		else
			characterAppearance = "rumples";

		Frame tempFrame;
		Frame[][] regions;
		Frame[] temp;
		int i, col;

		//Load walking frames
		tempFrame = new Frame(flowAtlas.findRegion("flow-walk"));
		// Each strip is one row cut into equal columns; integer division means a width not
		// divisible by the count leaves the remainder pixels unused.
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		walkAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-walk-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		new Animation<>(0.05f, temp);

		int runFrameCount;
		// Only character 3 has a 12 frame run strip; every other character uses 8, so the split
		// width must match the chosen sheet.
		if (game.getCharacter() == 3)
			runFrameCount = 12;
		else
			runFrameCount = 8;
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-run"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / runFrameCount, tempFrame.getRegionHeight() / 1);
		temp = new Frame[runFrameCount];
		for (col = i = 0; i < runFrameCount; col++, i++)
			temp[col] = regions[0][i];
		runAnim = new Animation<>(0.07f, temp);

		// The flow run, fall, roll and fall loop animations always use the flow sheets, alongside
		// the character-specific versions loaded just before them.
		tempFrame = new Frame(flowAtlas.findRegion("flow-run"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		flowRunAnim = new Animation<>(0.07f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-run-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		runBlinkAnim = new Animation<>(0.07f, temp);

		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-jump"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		jumpAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-jump-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		jumpBlinkAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-fall"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		fallAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fall"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		flowFallAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fall-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		fallBlinkAnim = new Animation<>(0.12f, temp);

		//Slide
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-slide"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		// Both slide animations share slideFrameDuration, so changing it alters both at once.
		slideAnim = new Animation<>(slideFrameDuration, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-slide-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		slideBlinkAnim = new Animation<>(slideFrameDuration, temp);

		//Roll
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-roll"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		// 0.083333336 is one twelfth of a second per frame, so six roll frames last half a second.
		rollAnim = new Animation<>(0.083333336f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-roll"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		flowRollAnim = new Animation<>(0.083333336f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-roll-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		rollBlinkAnim = new Animation<>(0.083333336f, temp);

		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-roll"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		rollAnimAlt = new Animation<>(0.083333336f, temp);

		//Fall Loop
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-fallLoop"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		fallLoopAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fallLoop"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		flowFallLoopAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fallLoop-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		fallLoopBlinkAnim = new Animation<>(0.1f, temp);

		//Stomp
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-stomp"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		stompAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-stomp-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		stompBlinkAnim = new Animation<>(0.1f, temp);

		//Charge
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-ionCharge"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		ionChargeAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-ionCharge-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		ionChargeBlinkAnim = new Animation<>(0.1f, temp);

		//Blast
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-ionBlast"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 2; col++, i++)
			temp[col] = regions[0][i];
		ionBlastAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-ionBlast-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 2; col++, i++)
			temp[col] = regions[0][i];
		ionBlastBlinkAnim = new Animation<>(0.1f, temp);

		//Dash1
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-dash1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		dashStartAnim = new Animation<>(0.08f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-dash1-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		dashStartBlinkAnim = new Animation<>(0.08f, temp);

		//Dash2
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-dash2"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		dashEndAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-dash2-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		dashEndBlinkAnim = new Animation<>(0.1f, temp);

		//RocketUp
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-rocketUp"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 5; col++, i++)
			temp[col] = regions[0][i];
		rocketUpAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-rocketUp-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 5; col++, i++)
			temp[col] = regions[0][i];
		rocketUpBlinkAnim = new Animation<>(0.12f, temp);

		//RocketDown
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-rocketDown"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		rocketDownAnim = new Animation<>(0.115f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-rocketDown-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		rocketDownBlinkAnim = new Animation<>(0.115f, temp);

		//Explosion
		temp = new Frame[11];
		for (i = 0; i < 11; i++) {
			// Explosion frames use two digits, Explosion_new_clean00 to Explosion_new_clean10.
			String frameSuffix = (i < 10 ? "0" : "") + i;
			temp[i] = new Frame(itemAtlas.findRegion("Explosion_new_clean" + frameSuffix));
		}
		explosionAnim = new Animation<>(0.09f, temp);

		// EMP Animations
		temp = new Frame[16];
		for (i = 0; i < 16; i++) {
			// EMP frames use four digits, so frame 3 is EMPsmall0003 and frame 15 is EMPsmall0015.
			String frameSuffix = (i < 10 ? "000" : "00") + i;
			temp[i] = new Frame(flowAtlas.findRegion("EMPsmall" + frameSuffix));
		}
		empSmallAnim = new Animation<>(0.047f, temp);

		temp = new Frame[16];
		for (i = 0; i < 16; i++) {
			String frameSuffix = (i < 10 ? "000" : "00") + i;
			temp[i] = new Frame(flowAtlas.findRegion("EMPsmalld" + frameSuffix));
		}
		empSmallDarkAnim = new Animation<>(0.047f, temp);

		//Doc Animations
		tempFrame = new Frame(flowAtlas.findRegion("docBreath"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		docBreathAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docThumbs"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 5; col++, i++)
			temp[col] = regions[0][i];
		docThumbsAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docThumbsIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		docThumbsIdleAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docChinrub"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 9, tempFrame.getRegionHeight() / 1);
		temp = new Frame[9];
		for (col = i = 0; i < 9; col++, i++)
			temp[col] = regions[0][i];
		docChinrubAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docCoat"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		docCoatAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docTyping"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 9, tempFrame.getRegionHeight() / 1);
		temp = new Frame[9];
		for (col = i = 0; i < 9; col++, i++)
			temp[col] = regions[0][i];
		docTypingAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docGlasses"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 7, tempFrame.getRegionHeight() / 1);
		temp = new Frame[7];
		for (col = i = 0; i < 7; col++, i++)
			temp[col] = regions[0][i];
		docGlassesAnim = new Animation<>(0.025f, temp);

		//Rumples Animations
		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_idle1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 16, tempFrame.getRegionHeight() / 1);
		temp = new Frame[16];
		for (col = i = 0; i < 16; col++, i++)
			temp[col] = regions[0][i];
		rumplesIdleAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_idle2"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 16, tempFrame.getRegionHeight() / 1);
		temp = new Frame[16];
		for (col = i = 0; i < 16; col++, i++)
			temp[col] = regions[0][i];
		rumplesIdleAltAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_jump"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 16, tempFrame.getRegionHeight() / 1);
		temp = new Frame[16];
		for (col = i = 0; i < 16; col++, i++)
			temp[col] = regions[0][i];
		rumplesJumpAnim = new Animation<>(0.08f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_run"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		// At 0.018 seconds per frame the eight frame run loops in 0.144 seconds.
		rumplesRunAnim = new Animation<>(0.018f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("treadmill"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		treadmillAnim = new Animation<>(0.02f, temp);

		//Lab Backgrounds
		tempFrame = new Frame(game.getItemAtlas().findRegion("Lab Machines"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 11, tempFrame.getRegionHeight() / 1);
		temp = new Frame[11];
		for (col = i = 0; i < 11; col++, i++)
			temp[col] = regions[0][i];
		labMachinesAnim = new Animation<>(0.1f, temp);

		labSprite = game.getItemAtlas().createSprite("theLab");
		computerSprite = game.getItemAtlas().createSprite("Computer");
		lightSprite = game.getItemAtlas().createSprite("Light");
		// The light sprite is given zero size here, so it draws nothing until resized.
		lightSprite.M(0.0f, 0.0f);

		//Flow Crowd
		tempFrame = new Frame(flowAtlas.findRegion("flowIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		flowIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowHuffing"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		flowHuffingAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowSleepLoop"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 10; col++, i++)
			temp[col] = regions[0][i];
		flowSleepLoopAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowSleepIntro"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		flowSleepIntroAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowSleepExtro"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 10; col++, i++)
			temp[col] = regions[0][i];
		new Animation<>(0.12f, temp);

		flowAtlas.findRegion("flow-up");
		flowAtlas.findRegion("flow-down");

		//Lamps
		tempFrame = new Frame(itemAtlas.findRegion("blackLampPostFlickerANI1x1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 13, tempFrame.getRegionHeight() / 1);
		temp = new Frame[13];
		// This loop walks rows then columns, so col counts frames across the whole sheet; with one
		// row it is the same as the single loops above.
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 13; j++, col++)
				temp[col] = regions[i][j];
		blackLampAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("blueLampPostFlickerANI1x1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 13, tempFrame.getRegionHeight() / 1);
		temp = new Frame[13];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 13; j++, col++)
				temp[col] = regions[i][j];
		blueLampAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("lamppostTodANI1x4"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 4; j++, col++)
				temp[col] = regions[i][j];
		lamppostAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(game.getHudAtlas().findRegion("arrowsUpANI64x64"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		arrowsUpAnim = new Animation<>(0.25f, temp);

		tempFrame = new Frame(game.getHudAtlas().findRegion("arrowsDownANI64x64"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		arrowsDownAnim = new Animation<>(0.25f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("cameraNLANI1x1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 4; j++, col++)
				temp[col] = regions[i][j];
		cameraAnim = new Animation<>(0.2f, temp);

		tempFrame = new Frame(game.getFlowAtlas().findRegion("collect-sequence"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 7, tempFrame.getRegionHeight() / 1);
		temp = new Frame[7];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 7; j++, col++)
				temp[col] = regions[i][j];
		collectAnim = new Animation<>(0.06f, temp);

		// manageAnimations runs after the lamp, arrow, camera and collect animations exist and
		// before they are put in the name map.
		manageAnimations();

		animationsByName.put("cameraNLANI1x1", cameraAnim);
		animationsByName.put("blackLampPostFlickerANI1x1", blackLampAnim);
		animationsByName.put("blueLampPostFlickerANI1x1", blueLampAnim);
		animationsByName.put("lamppostTodANI1x4", lamppostAnim);
		// The arrow animations are stored under 2x2 names although their regions are loaded under
		// 64x64 names, so lookups must use the 2x2 keys.
		animationsByName.put("arrowsUpANI2x2", arrowsUpAnim);
		animationsByName.put("arrowsDownANI2x2", arrowsDownAnim);

		//Lasers
		tempFrame = new Frame(itemAtlas.findRegion("laserions-beam-vert"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserVerticalAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-beam-hori"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserHorizontalAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-left"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserLeftAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-right"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserRightAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-top"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserTopAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-bottom"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserBottomAnim = new Animation<>(0.11f, temp);

		//Spherion
		tempFrame = new Frame(itemAtlas.findRegion("spherionBodyIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		spherionIdleAnim = new Animation<>(0.2f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("spherionDestroy"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 8; j++, col++)
				temp[col] = regions[i][j];
		spherionDestroyAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("spherionBodyRed"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		spherionRedAnim = new Animation<>(0.2f, temp);

		//Glow
		tempFrame = new Frame(itemAtlas.findRegion("spherionBodyRedGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		spherionGlowAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("leftGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		leftGlowAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("upGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		upGlowAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("rightGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		rightGlowAnim = new Animation<>(0.1f, temp);

		//Edge Extends
		tempFrame = new Frame(itemAtlas.findRegion("edgeUpLeftExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeUpLeftExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeUpLeftExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeUpLeftIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeUpRightExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeUpRightExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeUpRightExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeUpRightIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownLeftExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeDownLeftExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownLeftExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeDownLeftIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownRightExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeDownRightExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownRightExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeDownRightIdleAnim = new Animation<>(0.12f, temp);

		//Wall Extends
		tempFrame = new Frame(itemAtlas.findRegion("wallLeftExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallLeftExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("wallRightExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallRightExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("wallUpExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallUpExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("wallDownExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallDownExtendAnim = new Animation<>(0.12f, temp);

		//Effects
		tempFrame = new Frame(flowAtlas.findRegion("effect-rocketJump"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 10; j++, col++)
				temp[col] = regions[i][j];
		rocketJumpEffectAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("effect-dash"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		dashEffectAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("effect-stompEnd"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		stompEndAnim = new Animation<>(0.1f, temp);

		//Sheet of 8 rows and 2 columns
		tempFrame = new Frame(flowAtlas.findRegion("effect-ionBeam"));
		// Reading row by row gives frames in order across each row, so sixteen frames play left to
		// right, top to bottom.
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 8);
		temp = new Frame[16];
		for (col = i = 0; i < 8; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		ionBeamAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("effect-stompStart"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 5; j++, col++)
				temp[col] = regions[i][j];
		stompStartAnim = new Animation<>(0.075f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("destroyTile"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 10; j++, col++)
				temp[col] = regions[i][j];
		destroyTileAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("destroyTile"));
		// The short tile animation cuts the same destroyTile sheet into 8 columns instead of 10,
		// so its frames are wider and do not line up with those of destroyTileAnim.
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 8; j++, col++)
				temp[col] = regions[i][j];
		destroyTileShortAnim = new Animation<>(0.1f, temp);

		//Laboratory
		tempFrame = new Frame(game.getItemAtlas().findRegion("CMDisk"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 18, tempFrame.getRegionHeight() / 1);
		temp = new Frame[18];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 18; j++, col++)
				temp[col] = regions[i][j];
		diskAnim = new Animation<>(0.1f, temp);

		//Load Particles
		ParticleLoader.Parameters particleParameters = new ParticleLoader.Parameters();
		// Particle images for the glass effect come from this atlas file instead of the game's
		// loaded atlases.
		particleParameters.atlasFile = "images/texturesFG/textures.atlas";
		game.assetManager.load("particles/glass1", Missile.class, particleParameters);
		// finishLoading blocks until the queue is done, so the get call just below always finds
		// the glass particle.
		game.assetManager.finishLoading();

		Missile glassParticle = game.assetManager.get("particles/glass1");
		// Pool sizes are passed as two counts, initial then maximum as the later calls suggest;
		// glass starts at 1 and allows 5.
		glassParticlePool = new AnimationSet(glassParticle, 1, 5);

		Missile bombParticle = new Missile();
		bombParticle.load(Gdx.e.b("particles/bombNew"), game.getDialogueAtlas());
		bombParticlePool = new AnimationSet(bombParticle, 2, 10);

		particleOffset.set(0.1f, -0.1f);

		//Tint the bomb effect with the theme color
		bombEffect = bombParticlePool.obtain();
		// The first emitter's color array is written in place with the theme's red, green and
		// blue; the emitter must have at least three color entries.
		bombEffect.getEmitters().get(0).l().f()[0] = game.getThemeColor().r;
		bombEffect.getEmitters().get(0).l().f()[1] = game.getThemeColor().g;
		bombEffect.getEmitters().get(0).l().f()[2] = game.getThemeColor().b;
		// The theme alpha is scaled to one tenth, so a fully opaque theme gives 0.1.
		bombEffect.getEmitters().get(0).m().r(game.getThemeColor().a * 0.1f);

		bombStart = new Vector2(0.0f, 0.0f);
		bombEnd = new Vector2(0.0f, 0.0f);

		Missile speedParticle = new Missile();
		speedParticle.load(Gdx.e.b("particles/speed"), game.getFlowAtlas());
		speedParticlePool = new AnimationSet(speedParticle, 2, 10);

		Missile lightParticle = new Missile();
		lightParticle.load(Gdx.e.b("particles/lightParticle"), game.getFlowAtlas());
		lightParticlePool = new AnimationSet(lightParticle, 2, 10);

		Missile stompParticle = new Missile();
		stompParticle.load(Gdx.e.b("particles/stomp1"), flowAtlas);
		stompParticlePool = new AnimationSet(stompParticle, 10, 20);

		Missile boxParticle = new Missile();
		boxParticle.load(Gdx.e.b("particles/box1"), flowAtlas);
		boxParticlePool = new AnimationSet(boxParticle, 10, 20);

		Missile rainingParticle = new Missile();
		rainingParticle.load(Gdx.e.b("particles/rainWithWind"), game.getFlowAtlas());
		// Weather pools are the largest, starting at 20 and allowing 50 effects.
		rainParticlePool = new AnimationSet(rainingParticle, 20, 50);

		Missile snowingParticle = new Missile();
		snowingParticle.load(Gdx.e.b("particles/snowWithWind"), game.getFlowAtlas());
		snowParticlePool = new AnimationSet(snowingParticle, 20, 50);
	}
}

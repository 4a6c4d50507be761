package com.prirenia.runordie.view;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;
import java.util.Hashtable;

public class WorldRenderer {

	private final World world;
	private float bobHeightInNormal;

	private SpriteBatch spriteBatch;
	private int width, height;
	private final OrthogonalTiledMapRenderer stageRendererAlpha;
	private final OrthogonalTiledMapRenderer stageRendererBeta;


	// Game Over Menu
	private Image retryGameOverImage;
	private Image mainMenuGameOverImage;
	private Image submitScoreGameOverImage;
	private Image mbRestartButton;
	private Stage gameOverStage;
	private final RunOrDieGame game;
	private Image intelUpMessage, startGameImage;
	private Sprite gameOverSprite;
	
	private final Hashtable<String, Animation<TextureRegion>> objectAnimations;
	private MenuScreen.GameType gameType;
	private boolean showTutFinished;
	private float intelTimer;
	private boolean intelUpMessageShown;

	private MoveController controller;

	private Sprite dividerSprite;

	private Animation<TextureRegion> blockUpLeftAnimation;
	private Animation<TextureRegion> blockUpAnimation;
	private Animation<TextureRegion> blockUpRightAnimation;
	private Animation<TextureRegion> blockRightAnimation;
	private Animation<TextureRegion> blockDownRightAnimation;
	private Animation<TextureRegion> blockDownAnimation;
	private Animation<TextureRegion> blockDownLeftAnimation;
	private Animation<TextureRegion> blockLeftAnimation;
	private Animation<TextureRegion> blockUpLeftDownRightAnimation;
	private Animation<TextureRegion> blockUpRightDownLeftAnimation;
	private Animation<TextureRegion> blockUpDownAnimation;
	private Animation<TextureRegion> blockLeftRightAnimation;

	/**
	 * Loads the textures for the arrow Blocks.
	 */
	private void loadArrowBlocks() {
		int height2 = 1;
		int width2 = 4;
		TextureRegion temp;
		TextureAtlas atlasForObjects = game.getAtlasForObjects();

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpLeftANI"));
		// Frame size uses integer division, so any remainder is dropped. For example, a 130 px
		// wide strip gives 32 px frames, and the last 2 px are never shown.
		TextureRegion[][] blockUpLeftFrames = temp.split(
				temp.getRegionWidth() / width2, temp.getRegionHeight()
						/ height2);
		// Every animation gets a fresh array because the Animation built from it keeps that
		// reference. Refilling one shared array would give all blocks the last block's frames.
		TextureRegion[] blockUpLeftAniFrames = new TextureRegion[4];
		int index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		// Each frame lasts 0.2 s, so one full cycle of 4 frames takes 0.8 s.
		blockUpLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockUpRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(
				atlasForObjects.findRegion("BlockDownRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockDownRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockDownLeftANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockDownLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockUpAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockDownANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockDownAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockLeftANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(
				atlasForObjects.findRegion("BlockUpRightDownLeftANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockUpRightDownLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(
				atlasForObjects.findRegion("BlockUpLeftDownRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockUpLeftDownRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpDownANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockUpDownAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockLeftRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockLeftRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		// The map keys are the same strings as the atlas region names, so a lookup by region name
		// finds the matching animation.
		objectAnimations.put("BlockUpLeftANI", blockUpLeftAnimation);
		objectAnimations.put("BlockUpANI", blockUpAnimation);
		objectAnimations.put("BlockUpRightANI", blockUpRightAnimation);
		objectAnimations.put("BlockRightANI", blockRightAnimation);
		objectAnimations.put("BlockDownRightANI", blockDownRightAnimation);
		objectAnimations.put("BlockDownANI", blockDownAnimation);
		objectAnimations.put("BlockDownLeftANI", blockDownLeftAnimation);
		objectAnimations.put("BlockLeftANI", blockLeftAnimation);
		objectAnimations.put("BlockUpLeftDownRightANI",
				blockUpLeftDownRightAnimation);
		objectAnimations.put("BlockUpRightDownLeftANI", blockUpRightDownLeftAnimation);
		objectAnimations.put("BlockUpDownANI", blockUpDownAnimation);
		objectAnimations.put("BlockLeftRightANI", blockLeftRightAnimation);

	}
	
	public void setTutorialFinishedScreen() {
		showTutFinished = true;
		if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
			setMouseOverToNoSound(mainMenuGameOverImage);
			startGameImage.remove();
			mbRestartButton.remove();
			gameOverSprite = game.getAtlasForMenu()
					.createSprite("Complete");
			// The banner is scaled to two thirds of the screen width and keeps the atlas aspect
			// ratio. For example, at width 1200 a 600x150 sprite becomes 800x200, with its top at
			// 95% of the screen height.
			gameOverSprite.setSize(width / 1.5f, width / 1.5f
					* gameOverSprite.getHeight() / gameOverSprite.getWidth());
			gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth()
					/ 2, height * 0.95f - gameOverSprite.getHeight());
			if (gameType.equals(MenuScreen.GameType.Training)) {
				retryGameOverImage.remove();

				// In Training the retry button is swapped for a "nextTraining" button. The new
				// button is scaled to the submit-score button's height and keeps its own aspect
				// ratio, then centred below the divider with a gap of height/22.
				retryGameOverImage = new Image(game.getAtlasForMenu()
						.findRegion("nextTraining"));
				retryGameOverImage.setSize(submitScoreGameOverImage.getHeight()
						* (retryGameOverImage.getWidth() / retryGameOverImage.getHeight()),
						submitScoreGameOverImage.getHeight());
				retryGameOverImage.setPosition(width / 2
						- retryGameOverImage.getWidth() / 2, dividerSprite.getY() - retryGameOverImage.getHeight() - height/22f);
				retryGameOverImage.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						if(gameType.equals(MenuScreen.GameType.Tutorial)) {
							world.resetToLastCheckpoint();
							controller.resetToLastCheckpoint();
						} else if(gameType.equals(MenuScreen.GameType.Training)) {
							// In Training this button serves two cases. After a game over it
							// reloads the last checkpoint; otherwise it moves on to the next
							// training map.
							if(world.gameState == World.GameState.GAMEOVER) {
								world.resetToLastCheckpoint();
								controller.resetToLastCheckpoint();
							} else {
								controller.nextTraining();
							}
						} else if(gameType.equals(MenuScreen.GameType.Daily)){
							game.setScreen(new MenuScreen(game, false,
									MenuScreen.MenuType.ModeSelect));
						} else {
							controller.restartPressed();
						}
						return super.touchDown(event, x, y, pointer, button);
					}

					@Override
					public void enter(InputEvent event, float x, float y,
							int pointer, Actor fromActor) {
						setMouseOverTo(retryGameOverImage);
						super.enter(event, x, y, pointer, fromActor);
					}
				});
				// The first character of the map name must be a digit, otherwise parseInt throws
				// NumberFormatException. An empty name makes substring throw. Maps whose name
				// starts with 4 get no next-training button.
				if (Integer.parseInt(game.getMapToLoad().substring(0, 1)) != 4) {
					gameOverStage.addActor(retryGameOverImage);
				}
			}
		} else {
			gameOverStage.addActor(startGameImage);
			// The start button takes the retry button's vertical slot, read here before the retry
			// button is removed from the stage.
			startGameImage.setPosition(width/2f - startGameImage.getWidth()/2f, retryGameOverImage.getY());
			startGameImage.setTouchable(Touchable.enabled);
			this.setMouseOverToNoSound(startGameImage);
			retryGameOverImage.remove();
			mbRestartButton.remove();
			gameOverSprite = game.getAtlasForMenu()
					.createSprite("Complete");
			// The Tutorial banner is a little smaller, at width/1.75, and sits lower, with its top
			// at 90% of the height.
			gameOverSprite.setSize(width / 1.75f, width / 1.75f
					* gameOverSprite.getHeight() / gameOverSprite.getWidth());
			gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth()
					/ 2, height * 0.9f - gameOverSprite.getHeight());
		}
		// All remaining buttons are left fully transparent. They stay on the stage, and the
		// listeners attached to them are not disabled by this step.
		startGameImage.setColor(1f, 1f, 1f, 0f);
		retryGameOverImage.setColor(1f, 1f, 1f, 0f);
		mainMenuGameOverImage.setColor(1f,1f,1f, 0f);
		// Submit-score is removed in every branch. Its height was still read above for sizing,
		// which works because remove() only detaches the actor.
		submitScoreGameOverImage.remove();
	}
	
	/**
	 * Shows the "intel gathered" message, restarting it if it is already showing.
	 */
	public void showIntelGatheredMessage() {
		intelUpMessageShown = true;
		intelTimer = 0;
		// Any running tweens on the message are killed first. Otherwise an older fade or rise
		// would keep writing alpha and Y and fight the new animation.
		game.getTweenManager().killTarget(intelUpMessage);
		intelUpMessage.setColor(Color.WHITE);
		// The message starts a third of bobHeightInNormal above the screen centre and rises to
		// half of it in 0.75 s while fading out. For example, with bobHeightInNormal = 60 it moves
		// from centre + 20 to centre + 30.
		intelUpMessage.setY(height/2f + bobHeightInNormal/3f);

		// tween type 2 moves the message up, tween type 0 fades it out
		Timeline.createParallel()
				.push(Tween.to(intelUpMessage, 2, 0.75f)
						.target(height/2f + bobHeightInNormal/2f).ease(
								TweenEquations.easeNone))
				.push(Tween.to(intelUpMessage, 0, 0.75f)
						.target(0).ease(TweenEquations.easeInQuart))
				.start(game.getTweenManager());
	}

	public void showAchievementUnlockedMessage(int achievementType) {
	}

	/**
	 * Both tiled-map renderers get the same tile tint. The player/sprite batch gets its own tint,
	 * which applies to everything that batch draws later.
	 */
	public void setRenderColors(Color currentTileColor,
			Color currentPlayerColor) {
		stageRendererAlpha.getBatch().setColor(currentTileColor);
		stageRendererBeta.getBatch().setColor(currentTileColor);
		spriteBatch.setColor(currentPlayerColor);
	}
}

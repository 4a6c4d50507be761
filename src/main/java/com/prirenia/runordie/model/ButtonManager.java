package com.prirenia.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.controller.MoveController.ControllerKeys;
import com.prirenia.runordie.controller.TweenActorAccessor;
import com.prirenia.runordie.controller.TweenRectangleAccessor;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen.GameType;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;
import java.util.Random;

/**
 * This Class holds all information and logic about all available buttons and
 * controls their position and visibility.
 *
 */
public class ButtonManager {

	/** True while the buttons are disabled at the beginning of a run */
	private boolean disabledAtBeginning = true;
	
	/**
	 * Array list holding the currently active power up buttons
	 */
	public ArrayList<Actor> activeButtons;
	public Actor slot2, slot1;
	private float slot1XPosition;

	/** All the available power up buttons for random selection */
	private ArrayList<Actor> buttonActors;

	/** List of all available buttons */
	private final ArrayList<Actor> allButtonActors = new ArrayList<Actor>();

	/** Flags for the stomp cooldown and active state */
	private boolean stompOnCooldown = false, stompIsActive = false;

	/**
	 * Variable to count how many times we renewed the active buttons. Needed to
	 * define special cases for the tutorial
	 */
	private int timesRenewed = 0;

	/** Different color settings for the active/un-active (on cd) buttons */
	private Color	cooldownColor = new Color(),
					normalColor = new Color(),
					diveInactiveColor = new Color();

	private GameScreen gameScreen;
	private final MoveController controller;
	private final RunOrDieGame game;
	private World world;
	private WorldRenderer renderer;

	private TextureAtlas buttonAtlas;
	private AtlasRegion 	pausePressedButtonTR, pauseButtonTR, restartPressedButtonTR,
			restartButtonTR, continuePressedButtonTR, continueButtonTR, jumpPressedButtonTR, jumpButtonTR,
			slidePressedButtonTR, slideButtonTR, leapPressedButtonTR, leapButtonTR, divePressedButtonTR, diveButtonTR,
			dashPressedButtonTR, dashButtonTR, empPressedButtonTR, empButtonTR, ionPressedButtonTR, ionButtonTR;

	/** Holds the width of all buttons */
	private float buttonSize;

	/** Random Generator to determine which power ups to display */
	private Random rndGen;

	/** Holds all possible button actors */
	private final PauseButtonActor pauseActor;
	private final PlayButtonActor playActor;
	private final MenuButtonActor menuActor;
	private final RestartButtonActor restartActor;
	private final ContinueButtonActor continueActor;
	private final SubmitScoreButtonActor submitScoreActor;
	private JumpButtonActor jumpActor;
	private SlideButtonActor slideActor;
	private RocketJumpButtonActor rocketJumpActor;
	private DashButtonActor dashActor;
	private StompButtonActor stompActor;
	private ShieldButtonActor shieldActor;
	private IonButtonActor ionActor;
	private EMPButtonActor empActor;

	/** Cooldown Rectangles for both power up buttons */
	private Rectangle slot1CDRect, slot2CDRect;

	/**
	 * Constructor for the ButtonManager. Initializes all necessary assets and
	 * images to display the buttons.
	 * 
	 * @param width
	 *            Screen width
	 * @param height
	 *            Screen height
	 * @param controller
	 *            MoveController
	 * @param gameScreen
	 *            GameScreen
	 * @param game
	 *            Instace of the RunOrDieGame
	 * @param world
	 *            World
	 * @param renderer
	 *            WorldRenderer
	 */
	public ButtonManager(float width, float height, MoveController controller,
			final GameScreen gameScreen, RunOrDieGame game, World world,
			WorldRenderer renderer) {

		this.gameScreen = gameScreen;
		this.controller = controller;
		this.game = game;
		this.world = world;
		this.renderer = renderer;
		activeButtons = new ArrayList<Actor>();
		buttonActors = new ArrayList<Actor>();
		cooldownColor = new Color(.9f, .5f, .5f, game.getButtonAlpha());
		normalColor = new Color(1, 1, 1, game.getButtonAlpha());
		diveInactiveColor = new Color(.5f, .5f, .5f, game.getButtonAlpha());
		buttonAtlas = game.getAtlasForButtons();

		// Both accessors must be registered before any Tween targets an Actor or a Rectangle,
		// which this class does from the constructor onwards.
		Tween.registerAccessor(Actor.class, new TweenActorAccessor());
		Tween.registerAccessor(Rectangle.class, new TweenRectangleAccessor());

		// Initialize the TextureRegions for all buttons
		pausePressedButtonTR = buttonAtlas.findRegion("btn_pause_pressed");
		pauseButtonTR = buttonAtlas.findRegion("btn_pause");
		restartPressedButtonTR = buttonAtlas.findRegion("btn_restart_pressed");
		restartButtonTR = buttonAtlas.findRegion("btn_restart");
		continuePressedButtonTR = buttonAtlas.findRegion("continueColorPressed");
		continueButtonTR = buttonAtlas.findRegion("continueColor");
		jumpPressedButtonTR = buttonAtlas.findRegion("btn_jump_pressed");
		jumpButtonTR = buttonAtlas.findRegion("btn_jump");
		slidePressedButtonTR = buttonAtlas.findRegion("btn_slide_pressed");
		slideButtonTR = buttonAtlas.findRegion("btn_slide");
		leapPressedButtonTR = buttonAtlas.findRegion("btn_leap_pressed");
		leapButtonTR = buttonAtlas.findRegion("btn_leap");
		divePressedButtonTR = buttonAtlas.findRegion("btn_dive_pressed");
		diveButtonTR = buttonAtlas.findRegion("btn_dive");
		dashPressedButtonTR = buttonAtlas.findRegion("btn_dash_pressed");
		dashButtonTR = buttonAtlas.findRegion("btn_dash");
		empPressedButtonTR = buttonAtlas.findRegion("btn_emp_pressed");
		empButtonTR = buttonAtlas.findRegion("btn_emp");
		ionPressedButtonTR = buttonAtlas.findRegion("btn_ion_pressed");
		ionButtonTR = buttonAtlas.findRegion("btn_ion");

		buttonSize = game.getButtonSize();

		// Determine the random generator for this run
		if (gameScreen.gameType.equals(GameType.Daily))
			rndGen = new Random(game.randomSeed);
		else
			rndGen = new Random();

		// Initialize all actors with their respective power up
		pauseActor = new PauseButtonActor(controller, this, pauseButtonTR);
		playActor = new PlayButtonActor(controller, buttonAtlas);
		menuActor = new MenuButtonActor(controller, buttonAtlas);
		restartActor = new RestartButtonActor(controller, restartButtonTR);
		continueActor = new ContinueButtonActor(controller, continueButtonTR);
		submitScoreActor = new SubmitScoreButtonActor(controller, buttonAtlas);
		jumpActor = new JumpButtonActor(controller, this, jumpButtonTR);
		slideActor = new SlideButtonActor(controller, this, slideButtonTR);
		rocketJumpActor = new RocketJumpButtonActor(controller, this,
				leapButtonTR);
		dashActor = new DashButtonActor(controller, this, dashButtonTR);
		stompActor = new StompButtonActor(controller, this, diveButtonTR);
		shieldActor = new ShieldButtonActor(controller, this, buttonAtlas);
		ionActor = new IonButtonActor(controller, this, ionButtonTR);
		empActor = new EMPButtonActor(controller, this, empButtonTR);

		// Initialize the size of all buttons (assumption is that all buttons
		// have the same dimensions)
		jumpActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
		slideActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
		restartActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
		continueActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
		playActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());

		// The pause button is capped at a fifth of the screen height and keeps the jump button's
		// aspect ratio. On a 720 px high screen with buttonSize 200, it is set to 144 wide.
		if (buttonSize < Gdx.graphics.getHeight() / 5f) {
			pauseActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
		} else {
			pauseActor.setSize(Gdx.graphics.getHeight() / 5f,
					Gdx.graphics.getHeight() / 5f * jumpActor.getHeight() / jumpActor.getWidth());
		}

		jumpActor.setColor(1, 1, 1, game.getButtonAlpha());
		slideActor.setColor(1, 1, 1, game.getButtonAlpha());
		pauseActor.setColor(1, 1, 1, game.getButtonAlpha());

		// Don't display the buttons on non-mobile versions
		if (!game.isMobileVersion()) {
			playActor.setVisible(false);
			pauseActor.setVisible(false);
			jumpActor.setVisible(false);
			slideActor.setVisible(false);
			restartActor.setVisible(false);
			continueActor.setVisible(false);
			submitScoreActor.setVisible(false);
			dashActor.setVisible(false);
			stompActor.setVisible(false);
			rocketJumpActor.setVisible(false);
			ionActor.setVisible(false);
			empActor.setVisible(false);
		}

		// Add all available actors to the buttonActor list
		buttonActors.add(dashActor);
		buttonActors.add(stompActor);
		buttonActors.add(rocketJumpActor);
		buttonActors.add(ionActor);
		buttonActors.add(empActor);

		// Add all buttons to the list
		allButtonActors.addAll(buttonActors);
		
		// Only the mobile version adds the menu, movement and result buttons to allButtonActors,
		// which resize uses to resize every button.
		if (game.isMobileVersion()) {
			allButtonActors.add(pauseActor);
			allButtonActors.add(playActor);
			allButtonActors.add(menuActor);
			allButtonActors.add(jumpActor);
			allButtonActors.add(slideActor);
			allButtonActors.add(restartActor);
			allButtonActors.add(continueActor);
			allButtonActors.add(submitScoreActor);
		}

		// Set size and initial position (above the stage) of all power up buttons
		for (Actor actor : buttonActors) {
			actor.setSize(buttonSize, buttonSize *
					(jumpActor.getHeight() / jumpActor.getWidth()));
			// Power up buttons start 10 units above the top of the stage until a slot animation
			// brings them in.
			actor.setPosition(renderer.getTheButtonStage().getWidth() -
					actor.getWidth(), renderer.getTheButtonStage().getHeight() + 10);
		}

		pauseActor.setPosition(renderer.getTheButtonStage().getWidth() -
				pauseActor.getWidth(), renderer.getTheButtonStage().getHeight() - pauseActor.getHeight());
		slideActor.setPosition(jumpActor.getWidth() + .1f, 0);
		renderer.getTheButtonStage().addActor(slideActor);
		renderer.getTheButtonStage().addActor(pauseActor);

		// Now use the random Generator to initialize the power up buttons
		setFirstButtons();
		// The cooldown rectangles are only created when both slots were filled. resize relies on
		// the same check before touching them.
		if (slot1 != null && slot2 != null) {
			slot1.setX(renderer.getTheButtonStage().getWidth() - buttonSize * 2 - .1f);
			slot2.setX(renderer.getTheButtonStage().getWidth() - buttonSize);
			// Both cooldown rectangles start at y = -buttonSize, which is the same value the
			// cooldown tween ends on.
			slot1CDRect = new Rectangle(slot1.getX(), -buttonSize, buttonSize, buttonSize);
			slot2CDRect = new Rectangle(slot2.getX(), -buttonSize, buttonSize, buttonSize);
			if (gameScreen.gameType.equals(GameType.Tutorial)
					|| gameScreen.gameType.equals(GameType.Training)
					|| gameScreen.gameType.equals(GameType.Challenge)) {
				// Tutorial, training and challenge runs skip the start delay, so the buttons are
				// usable right away.
				disabledAtBeginning = false;
			} else {
				disableButtons();

				// In normal and daily runs the buttons stay disabled for 7 seconds, or 0.2 seconds
				// in fast lane. The callback then clears disabledAtBeginning, which setIngameMenu
				// checks before making buttons touchable again.
				float delay = 7;
				if (game.isFastLane()) {
					delay = 0.2f;
				}

				Tween.call(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						disabledAtBeginning = false;
						enableButtons();
					}
				}).delay(delay).start(game.getTweenManager());
			}
		}
	}

	/**
	 * Method used to reset all elements. It's called whenever the Screen get
	 * resized
	 * 
	 * @param screenWidth
	 *            new Screen Width
	 * @param screenHeight
	 *            new Screen Height
	 */
	public void resize(float screenWidth, float screenHeight) {
		if (slot1 != null && slot2 != null) {
			// Set all cooldown rectangles to their appropriate size
			slot1CDRect.setSize(buttonSize, buttonSize);
			slot2CDRect.setSize(buttonSize, buttonSize);

			// Reset the size of all buttons
			for (Actor actor : allButtonActors) {
				actor.setSize(buttonSize, buttonSize * (jumpActor.getHeight() / jumpActor.getWidth()));
			}

			// Reset all positions of the buttons
			slideActor.setPosition(jumpActor.getWidth() + .1f, 0);
			slot1.setX(renderer.getTheButtonStage().getWidth() - buttonSize * 2 - .1f);
			slot2.setX(renderer.getTheButtonStage().getWidth() - buttonSize);
			pauseActor.setPosition(0, renderer.getTheButtonStage().getHeight() - pauseActor.getHeight());
			playActor.setPosition(0, renderer.getTheButtonStage().getHeight() - playActor.getHeight());

			submitScoreActor.setPosition(menuActor.getWidth(), 0);
			// The layout of the restart and menu buttons depends on whether the world is paused or
			// in game over.
			if (gameScreen.getWorld().gameState.equals(gameScreen.getWorld().getGameState().PAUSE)) {

				restartActor.setPosition(playActor.getWidth() + .1f, renderer.getTheButtonStage().getHeight() - restartActor.getHeight());
				restartActor.setPosition(playActor.getWidth() + .1f, renderer.getTheButtonStage().getHeight() - restartActor.getHeight());
				menuActor.setPosition(0, renderer.getTheButtonStage().getHeight() - playActor.getHeight() - 2.2f * restartActor.getHeight());
			} else if (gameScreen.getWorld().gameState.equals(gameScreen.getWorld().getGameState().GAMEOVER)) {
				menuActor.setPosition(0, restartActor.getHeight() + 0.1f);
			}
		}

	}

	/**
	 * Unloads all actors from the ButtonStage. Called when shutting down the
	 * GameScreen.
	 */
	public void dispose() {
		for (Actor actor : buttonActors)
			actor.remove();

		slideActor.clear();
		jumpActor.clear();
		dashActor.clear();
		shieldActor.clear();
		ionActor.clear();
		empActor.clear();

		gameScreen = null;
	}

	/**
	 * Determines which two out of the five buttons (jump excluded) are already
	 * active, and puts them on two slots.
	 */
	public void setFirstButtons() {

		if (gameScreen.gameType.equals(GameType.Training)
				|| gameScreen.gameType.equals(GameType.Challenge)) {
			TiledMap tmpMap;

			// Load the current map
			if (gameScreen.gameType.equals(GameType.Training))
				tmpMap = (TiledMap) game.manager.get("tmx/"
						+ game.getMapToLoad() + ".tmx");
			else {
				if(game.isUserChallenge())
					tmpMap = (TiledMap) game.manager.get("challenges/"
							+ game.getMapToLoad() + ".tmx");
				else {
					tmpMap = (TiledMap) game.manager.get("challengeMode/"
							+ game.getMapToLoad() + ".tmx");
				}
			}			

			// And the corresponding property 'Skills'
			if (tmpMap.getProperties().containsKey("Skills")) {
				String tmpSkills = tmpMap.getProperties().get("Skills")
						.toString().toLowerCase();

				// First get the round correct first Skill
				if (tmpSkills.contains("leap"))
					slot1 = rocketJumpActor;
				else if (tmpSkills.contains("dash"))
					slot1 = dashActor;
				else if (tmpSkills.contains("ion"))
					slot1 = ionActor;
				else if (tmpSkills.contains("emp"))
					slot1 = empActor;

				// Add the second skill
				if (tmpSkills.contains("dive"))
					slot2 = stompActor;
				else if (tmpSkills.contains("dash") && !slot1.equals(dashActor))
					slot2 = dashActor;
				else if (tmpSkills.contains("ion") && !slot1.equals(ionActor))
					slot2 = ionActor;
				else if (tmpSkills.contains("emp"))
					slot2 = empActor;

				// A Skills property that does not yield two slots falls back to dash plus rocket
				// jump and flags the map as erroneous on the game screen.
				if (slot1 == null || slot2 == null) {
					slot1 = dashActor;
					slot2 = rocketJumpActor;
					gameScreen.setChallengeMapError(true);
				}
			} else {
				// A map without a Skills property gets the same fallback pair and the same error
				// flag.
				slot1 = dashActor;
				slot2 = rocketJumpActor;
				gameScreen.setChallengeMapError(true);
			}

		} else {
			int counter1 = 0;
			Actor tmpButton;

			while (counter1 < 2) {
				// Draws random power ups until two distinct ones are found, so buttonActors must
				// hold at least two entries or this loop never ends. A duplicate draw is simply
				// retried and does not advance counter1.
				tmpButton = buttonActors.get(rndGen.nextInt(buttonActors.size()));
				if (!activeButtons.contains(tmpButton)) {
					// Add one of the power ups to the active power ups
					activeButtons.add(tmpButton);

					// In the tutorial level set dive and rocketJump
					if (counter1 == 0) {
						if (gameScreen.gameType.equals(GameType.Tutorial)) {
							slot2 = stompActor;
						} else {
							slot2 = tmpButton;
						}
					} else {
						if (gameScreen.gameType.equals(GameType.Tutorial)) {
							slot1 = rocketJumpActor;
						} else {
							slot1 = tmpButton;
						}
					}
					counter1++;
				}
			}
		}

		// Make sure that if two slots are the same, we correct it immediately
		if (slot2.equals(rocketJumpActor)) {
			slot2 = slot1;
			slot1 = rocketJumpActor;
		}

		if (slot1.equals(stompActor)) {
			slot1 = slot2;
			slot2 = stompActor;
		}

		// The mixed-order cases below are only reached when neither rocket jump nor stomp is
		// involved. The dash/ion and dash/emp branches that already match the target order
		// reassign the same values, which is harmless.
		if (!(slot2.equals(stompActor) || slot1.equals(rocketJumpActor))) {
			if (slot1.equals(dashActor) && slot2.equals(ionActor)) {
				slot1 = dashActor;
				slot2 = ionActor;
			} else if (slot1.equals(dashActor) && slot2.equals(empActor)) {
				slot1 = dashActor;
				slot2 = empActor;
			} else if (slot2.equals(dashActor) && slot1.equals(ionActor)) {
				slot1 = dashActor;
				slot2 = ionActor;
			} else if (slot2.equals(dashActor) && slot1.equals(empActor)) {
				slot1 = dashActor;
				slot2 = empActor;
			} else if (slot1.equals(ionActor) && slot2.equals(empActor)) {
				// Do nothing...
			} else if (slot2.equals(ionActor) && slot1.equals(empActor)) {
				slot1 = ionActor;
				slot2 = empActor;
			}
		}

		activeButtons.clear();
		// slot2 is added first because the animation loop places the first actor furthest right.
		// slot2 is therefore the right-hand button and slot1 sits to its left.
		activeButtons.add(slot2);
		activeButtons.add(slot1);

		// The tutorial always lists stomp and rocket jump as active, whatever was drawn above.
		if (gameScreen.gameType.equals(GameType.Tutorial)) {
			activeButtons.clear();
			activeButtons.add(stompActor);
			activeButtons.add(rocketJumpActor);
		}

		if (gameScreen.gameType.equals(GameType.Training)
				|| gameScreen.gameType.equals(GameType.Challenge)) {
			activeButtons.clear();
			activeButtons.add(slot2);
			activeButtons.add(slot1);
		}

		animateButtonsInNew();

		// Determine what powerups are to be used
		MoveController.ControllerKeys tmpPuOne = ControllerKeys.DASH;
		MoveController.ControllerKeys tmpPuTwo = ControllerKeys.DASH;
		// determine powerup one
		if (slot1.equals(dashActor))
			tmpPuOne = ControllerKeys.DASH;
		else if (slot1.equals(rocketJumpActor))
			tmpPuOne = ControllerKeys.ROCKETJUMP;
		else if (slot1.equals(stompActor))
			tmpPuOne = ControllerKeys.STOMP;
		else if (slot1.equals(ionActor))
			tmpPuOne = ControllerKeys.ION;
		else if (slot1.equals(empActor))
			tmpPuOne = ControllerKeys.EMP;

		// determine powerup two
		if (slot2.equals(dashActor))
			tmpPuTwo = ControllerKeys.DASH;
		else if (slot2.equals(rocketJumpActor))
			tmpPuTwo = ControllerKeys.ROCKETJUMP;
		else if (slot2.equals(stompActor))
			tmpPuTwo = ControllerKeys.STOMP;
		else if (slot2.equals(ionActor))
			tmpPuTwo = ControllerKeys.ION;
		else if (slot2.equals(empActor))
			tmpPuTwo = ControllerKeys.EMP;

		if (gameScreen.gameType.equals(GameType.Tutorial)
				|| gameScreen.gameType.equals(GameType.Training)
				|| gameScreen.gameType.equals(GameType.Challenge)) {

			if (gameScreen.gameType.equals(GameType.Training)
					|| gameScreen.gameType.equals(GameType.Challenge))
				gameScreen.getRenderer().setNewPowerUps(tmpPuOne, tmpPuTwo);
			enableButtons();
		} else {

			// waitTillEnable is the time in seconds until the buttons can be
			// enabled
			float waitTillEnable = gameScreen.getRenderer().setNewPowerUps(
					tmpPuOne, tmpPuTwo);

			Tween.call(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					enableButtons();
				}
			}).delay(waitTillEnable - 1).start(game.getTweenManager());
		}

		setIngameMenu();
	}

	/**
	 * Animates the active buttons in from above the stage.
	 */
	@SuppressWarnings("unused")
	private void animateButtonsIn() {

		float delay = 0;
		float positionX;

		// Get stage width
		positionX = renderer.getTheButtonStage().getWidth();

		Timeline timeline = Timeline.createSequence();
		timeline.beginParallel();

		for (Actor actor : activeButtons) {

			// Set the x right of the currently right most button
			positionX -= actor.getWidth();
			if (delay > 0)
				positionX -= .1f;

			actor.setColor(cooldownColor);
			actor.setTouchable(Touchable.disabled);

			actor.setPosition(positionX, renderer.getTheButtonStage()
					.getHeight() + 5);
			timeline.beginSequence();
			timeline.push(Tween.set(actor, 1).target(
					renderer.getTheButtonStage().getHeight() + 5));

			timeline.pushPause(delay);
			timeline.push(Tween.to(actor, 1, 0.2f).target(actor.getHeight()));

			if (delay == 0)
				timeline.pushPause(.5f);
			timeline.push(Tween.to(actor, 3, 0.2f).target(0, 1, 0));
			timeline.push(Tween.to(actor, 3, 0.2f).target(0.9f, 0.5f, 0.5f));
			timeline.push(Tween.to(actor, 1, 0.2f).target(0));
			timeline.end();

			delay += .5f;
			renderer.getTheButtonStage().addActor(actor);
		}

		timeline.end().delay(2).start(game.getTweenManager());
	}

	/**
	 * Places the two slot buttons at the bottom right and adds them to the
	 * button stage.
	 */
	private void animateButtonsInNew() {
		// Set their positions right
		slot2.setPosition(Gdx.graphics.getWidth() - slot2.getWidth(), 0);
		// slot1 is placed 1 unit to the left of slot2, which sits flush with the right edge of the
		// screen.
		slot1.setPosition(slot2.getX() - slot1.getWidth() - 1, 0);

		// And add them to the stage
		slot1.setColor(cooldownColor);
		slot2.setColor(cooldownColor);
		renderer.getTheButtonStage().addActor(slot1);
		renderer.getTheButtonStage().addActor(slot2);
	}

	/**
	 * Called on a map changed. Determines all available power ups, sets 2 of
	 * them in as the new active power ups. Has special cases for the tutorial.
	 */
	public void setNextButtons() {

		ArrayList<Actor> tmpButtons = new ArrayList<Actor>();

		int counter1 = 0;
		Actor tmpButton;

		while (counter1 < 2) {
			tmpButton = buttonActors.get(rndGen.nextInt(buttonActors.size()));
			if (!activeButtons.contains(tmpButton)) {
				// Add one of the power ups to the active power ups

				if (counter1 == 0) {
					if (gameScreen.gameType.equals(GameType.Tutorial)) {

						// The tutorial gives emp and dash on the first renewal and stomp and ion
						// on every later one. timesRenewed is incremented below, after the choice.
						if (timesRenewed == 0) {
							slot2 = empActor;
							activeButtons.add(empActor);
						} else {
							slot2 = stompActor;
							activeButtons.add(stompActor);
						}
					} else if (gameScreen.gameType.equals(GameType.Normal)
							&& !game.isTrueEndless()
							&& world.getTotalNumberOfCheckpoints() == world
									.getEnFinNumberOfCheckpoints()) {
						slot2 = dashActor;
						activeButtons.add(dashActor);
					} else {
						slot2 = tmpButton;
						activeButtons.add(tmpButton);
					}
				} else {
					if (gameScreen.gameType.equals(GameType.Tutorial)) {
						if (timesRenewed == 0) {
							slot1 = dashActor;
							activeButtons.add(dashActor);
						} else {
							slot1 = ionActor;
							activeButtons.add(ionActor);
						}
					} else if (gameScreen.gameType.equals(GameType.Normal)
							&& !game.isTrueEndless()
							&& world.getTotalNumberOfCheckpoints() == world
									.getEnFinNumberOfCheckpoints()) {
						slot1 = rocketJumpActor;
						activeButtons.add(rocketJumpActor);
					} else {
						slot1 = tmpButton;
						activeButtons.add(tmpButton);

					}
				}
				counter1++;
			}
		}

		// Make sure that if two slots are the same, we correct it immediately
		if (slot2.equals(rocketJumpActor)) {
			slot2 = slot1;
			slot1 = rocketJumpActor;
		}

		if (slot1.equals(stompActor)) {
			slot1 = slot2;
			slot2 = stompActor;
		}

		if (!(slot2.equals(stompActor) || slot1.equals(rocketJumpActor))) {
			if (slot1.equals(dashActor) && slot2.equals(ionActor)) {
				slot1 = dashActor;
				slot2 = ionActor;
			} else if (slot1.equals(dashActor) && slot2.equals(empActor)) {
				slot1 = dashActor;
				slot2 = empActor;
			} else if (slot2.equals(dashActor) && slot1.equals(ionActor)) {
				slot1 = dashActor;
				slot2 = ionActor;
			} else if (slot2.equals(dashActor) && slot1.equals(empActor)) {
				slot1 = dashActor;
				slot2 = empActor;
			} else if (slot1.equals(ionActor) && slot2.equals(empActor)) {
				// Do nothing...
			} else if (slot2.equals(ionActor) && slot1.equals(empActor)) {
				slot1 = ionActor;
				slot2 = empActor;
			}
		}

		activeButtons.clear();
		activeButtons.add(slot2);
		activeButtons.add(slot1);

		if (gameScreen.gameType.equals(GameType.Tutorial)) {
			activeButtons.clear();
			if (timesRenewed == 0) {
				activeButtons.add(empActor);
				activeButtons.add(dashActor);
			} else {
				activeButtons.add(stompActor);
				activeButtons.add(ionActor);
			}
		} else if (gameScreen.gameType.equals(GameType.Normal)
				&& !game.isTrueEndless()
				&& world.getTotalNumberOfCheckpoints() == world
						.getEnFinNumberOfCheckpoints()) {
			activeButtons.clear();
			activeButtons.add(rocketJumpActor);
			activeButtons.add(dashActor);
		}

		timesRenewed++;

		float delay = 0;
		float positionX;

		// Get stage width
		positionX = renderer.getTheButtonStage().getWidth();

		Timeline timeline = Timeline.createSequence();
		timeline.beginParallel();

		for (Actor actor : activeButtons) {

			// Set the x right of the currently right most button
			positionX -= actor.getWidth();
			if (delay > 0)
				positionX -= .1f;

			actor.setColor(cooldownColor);
			actor.setTouchable(Touchable.disabled);

			// Each button starts just above the stage. It slides down to its own height, then
			// flashes through the color 0,1,0 and back to the cooldown color's 0.9,0.5,0.5 before
			// settling at 0.
			actor.setPosition(positionX, renderer.getTheButtonStage()
					.getHeight() + 5);
			timeline.beginSequence();
			timeline.push(Tween.set(actor, 1).target(
					renderer.getTheButtonStage().getHeight() + 5));

			// Each later button starts 0.5 seconds after the previous one. Only the first button
			// gets an extra half-second pause after arriving.
			timeline.pushPause(delay);
			timeline.push(Tween.to(actor, 1, 1f).target(actor.getHeight()));

			if (delay == 0)
				timeline.pushPause(.5f);
			timeline.push(Tween.to(actor, 3, 1f).target(0, 1, 0));
			timeline.push(Tween.to(actor, 3, 1f).target(0.9f, 0.5f, 0.5f));
			timeline.push(Tween.to(actor, 1, 1f).target(0));
			timeline.end();

			delay += .5f;
			renderer.getTheButtonStage().addActor(actor);
		}

		// Unlike animateButtonsIn, this timeline starts with no initial delay and uses 1 second
		// steps instead of 0.2.
		timeline.end().start(game.getTweenManager());

		// Determine what powerups are to be used
		MoveController.ControllerKeys tmpPuOne = ControllerKeys.DASH;
		MoveController.ControllerKeys tmpPuTwo = ControllerKeys.DASH;
		// determine powerup one
		if (slot1.equals(dashActor))
			tmpPuOne = ControllerKeys.DASH;
		else if (slot1.equals(rocketJumpActor))
			tmpPuOne = ControllerKeys.ROCKETJUMP;
		else if (slot1.equals(stompActor))
			tmpPuOne = ControllerKeys.STOMP;
		else if (slot1.equals(ionActor))
			tmpPuOne = ControllerKeys.ION;
		else if (slot1.equals(empActor))
			tmpPuOne = ControllerKeys.EMP;

		// determine powerup two
		if (slot2.equals(dashActor))
			tmpPuTwo = ControllerKeys.DASH;
		else if (slot2.equals(rocketJumpActor))
			tmpPuTwo = ControllerKeys.ROCKETJUMP;
		else if (slot2.equals(stompActor))
			tmpPuTwo = ControllerKeys.STOMP;
		else if (slot2.equals(ionActor))
			tmpPuTwo = ControllerKeys.ION;
		else if (slot2.equals(empActor))
			tmpPuTwo = ControllerKeys.EMP;

		// waitTillEnable is the time in seconds until the buttons can be
		// enabled
		float waitTillEnable = gameScreen.getRenderer().setNewPowerUps(
				tmpPuOne, tmpPuTwo);

		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// The buttons stay disabled until the time returned by setNewPowerUps has passed.
				enableButtons();
			}
		}).delay(waitTillEnable)
				.start(game.getTweenManager());

	}

	/**
	 * Marks the ninja dive/stomp as active and highlights its button
	 */
	public void setStompActive() {
		gameScreen.getRenderer().stompActive = true;
		stompIsActive = true;
		// The stomp highlight only changes while stomp is off cooldown and both slots are
		// touchable. Otherwise only the flags are updated, and they are applied later by
		// setStompOffCoolDown.
		if (!stompOnCooldown && slot1.isTouchable()
				&& slot2.isTouchable()) {
			if (slot1.equals(stompActor)) {
				gameScreen.getRenderer().getPowerUpBarOne().set(gameScreen.getRenderer().getBlueBarSpriteTop());
				stompActor.setColor(normalColor);
			} else if (slot2.equals(stompActor)) {
				gameScreen.getRenderer().getPowerUpBarTwo().set(gameScreen.getRenderer().getBlueBarSpriteBottom());
				stompActor.setColor(normalColor);
			}
		}
	}

	/**
	 * Marks the dive/stomp as inactive and greys out its button and bar, under the same conditions
	 * as setStompActive.
	 */
	public void setStompInActive() {
		gameScreen.getRenderer().stompActive = false;
		stompIsActive = false;
		if (!stompOnCooldown && slot1.isTouchable()
				&& slot2.isTouchable()) {
			if (slot1.equals(stompActor)) {
				gameScreen.getRenderer().getPowerUpBarOne().set(gameScreen.getRenderer().getGreyBarSpriteTop());
				stompActor.setColor(diveInactiveColor);
			} else if (slot2.equals(stompActor)) {
				gameScreen.getRenderer().getPowerUpBarTwo().set(gameScreen.getRenderer().getGreyBarSpriteBottom());
				stompActor.setColor(diveInactiveColor);

			}
		}
	}

	/**
	 * Resets all button cooldowns
	 */
	public void resetAllButtons() {

		// Cooldowns are reset through the world's button manager, and every button's region is
		// then restored to its unpressed texture.
		world.buttonManager.setRocketJumpOffCoolDown();
		world.buttonManager.setDashOffCoolDown();
		world.buttonManager.setStompOffCoolDown();
		world.buttonManager.setIonOffCoolDown();
		world.buttonManager.setEmpOffCoolDown();

		jumpActor.region = jumpButtonTR;
		slideActor.region = slideButtonTR;
		rocketJumpActor.region = leapButtonTR;
		stompActor.region = diveButtonTR;
		dashActor.region = dashButtonTR;
		empActor.region = empButtonTR;
		ionActor.region = ionButtonTR;
	}

	/**
	 * Disables jump, slide and the power up buttons and gives them the
	 * cooldown color
	 */
	public void disableButtons() {
		jumpActor.setColor(cooldownColor);
		slideActor.setColor(cooldownColor);
		jumpActor.setTouchable(Touchable.disabled);
		slideActor.setTouchable(Touchable.disabled);

		for (Actor actor : buttonActors) {
			if (actor.getClass().equals(pauseActor.getClass())
					|| actor.getClass().equals(playActor.getClass()))
				continue;
			actor.setColor(cooldownColor);
			actor.setTouchable(Touchable.disabled);
		}

		gameScreen.getRenderer().getPowerUpBarOne().set(gameScreen.getRenderer().getGreyBarSpriteTop());
		gameScreen.getRenderer().getPowerUpBarTwo().set(gameScreen.getRenderer().getGreyBarSpriteBottom());
	}

	public JumpButtonActor getJumpActor() {
		return jumpActor;
	}

	public void setJumpActor(JumpButtonActor jumpActor) {
		this.jumpActor = jumpActor;
	}

	public SlideButtonActor getSlideActor() {
		return slideActor;
	}

	public void setSlideActor(SlideButtonActor slideActor) {
		this.slideActor = slideActor;
	}

	/**
	 * Sets the two skill buttons (on slot A and slot B) enabled and resets
	 * their colors
	 */
	public void enableSkillButtonsOnly() {
		slot1.setTouchable(Touchable.enabled);
		slot1.setColor(normalColor);
		slot2.setTouchable(Touchable.enabled);
		// slot2 gets the dive-inactive color rather than the normal one.
		slot2.setColor(diveInactiveColor);
	}

	/**
	 * Disables the two skill buttons on slot A and slot B
	 */
	public void disableSkillButtonsOnly() {

		if (slot1.isTouchable())
			slot1.setTouchable(Touchable.disabled);
		// Only the red channel is compared to detect whether the cooldown color is already
		// applied.
		if (slot1.getColor().r != cooldownColor.r)
			slot1.setColor(cooldownColor);
		if (slot2.isTouchable())
			slot2.setTouchable(Touchable.disabled);
		if (slot2.getColor().r != cooldownColor.r)
			slot2.setColor(cooldownColor);
	}

	/**
	 * Enables jump, slide and the power up buttons and resets their colors.
	 */
	public void enableButtons() {
		// Both controller flags are set together. setIngameMenu checks this pair to tell whether
		// the buttons are still held disabled.
		controller.buttonsDisabled = false;
		controller.buttonsEnabled = true;
		jumpActor.setColor(normalColor);
		slideActor.setColor(normalColor);
		jumpActor.setTouchable(Touchable.enabled);
		slideActor.setTouchable(Touchable.enabled);

		// The stomp button gets the inactive color
		for (Actor actor : buttonActors) {
			if (!(actor.getClass().equals(stompActor.getClass())
					|| actor.getClass().equals(pauseActor.getClass())
					|| actor.getClass().equals(playActor.getClass())))
				actor.setColor(normalColor);
			else if (actor.getClass().equals(stompActor.getClass())) {
				// Stomp starts in the inactive color and only turns normal through setStompActive.
				// Every power up button is made touchable either way.
				actor.setColor(diveInactiveColor);
			}
			actor.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Unloads all active buttons for this round.
	 */
	public void unloadActiveButtons() {
		Timeline timeline = Timeline.createSequence();
		timeline.beginParallel();

		for (Actor actor : activeButtons) {
			// Get the old buttons removed
			slot1 = null;
			slot2 = null;
			// Each active button slides to twice its height below 0 over one second. Both slots
			// are cleared before the list is emptied.
			timeline.push(Tween.to(actor, 1, 1).target(
					-actor.getHeight() * 2));

		}
		timeline.end();
		timeline.start(game.getTweenManager());
		activeButtons.removeAll(activeButtons);
	}

	/**
	 * Sets a pause menu, meaning the pause button is removed, play and menu
	 * buttons are positioned and all other buttons are dimmed.
	 */
	public void setPauseMenu() {
		pauseActor.remove();

		playActor.setPosition(0, renderer.getTheButtonStage().getHeight()
				- playActor.getHeight());
		menuActor.setPosition(0, renderer.getTheButtonStage().getHeight()
				- playActor.getHeight() - menuActor.getHeight() - 0.1f);

		// Disable all buttons
		for (Actor actor : buttonActors) {
			// Pausing keeps each button's RGB color and only drops its alpha to 0.2.
			actor.setColor(actor.getColor().r, actor.getColor().g,
					actor.getColor().b, .2f);
			actor.setTouchable(Touchable.disabled);
		}
		jumpActor.setColor(jumpActor.getColor().r, jumpActor.getColor().g,
				jumpActor.getColor().b, .2f);
		jumpActor.setTouchable(Touchable.disabled);

		slideActor.setColor(slideActor.getColor().r, slideActor.getColor().g,
				slideActor.getColor().b, .2f);
		slideActor.setTouchable(Touchable.disabled);
	}

	/**
	 * Sets an ingame menu, meaning the pause button is replaced by all buttons
	 * again.
	 */
	public void setIngameMenu() {
		playActor.remove();
		menuActor.remove();
		restartActor.remove();
		continueActor.remove();

		renderer.getTheButtonStage().addActor(jumpActor);
		renderer.getTheButtonStage().addActor(slideActor);
		// slot1 and slot2 must be non-null here, since they are added straight to the stage.
		renderer.getTheButtonStage().addActor(slot1);
		renderer.getTheButtonStage().addActor(slot2);

		// During a checkpoint stage, while the controller still reports the buttons as disabled,
		// the power ups stay disabled and in the cooldown color instead of being re-enabled.
		if(gameScreen.isInCheckpointStage() && controller.buttonsDisabled && !controller.buttonsEnabled){
			
			for (Actor actor : buttonActors) {
				actor.setColor(cooldownColor);
				actor.setTouchable(Touchable.disabled);
			}			
		}else
		
			// Enable all buttons
			for (Actor actor : buttonActors) {
				actor.setColor(actor.getColor().r, actor.getColor().g,
						actor.getColor().b, game.getButtonAlpha());
				// Nothing becomes touchable before the start delay has cleared
				// disabledAtBeginning. Only the alpha is restored until then.
				if (!(disabledAtBeginning)) {
					actor.setTouchable(Touchable.enabled);
					jumpActor.setTouchable(Touchable.enabled);
					slideActor.setTouchable(Touchable.enabled);
				}
			}
		jumpActor.setColor(jumpActor.getColor().r, jumpActor.getColor().g,
				jumpActor.getColor().b, game.getButtonAlpha());
		slideActor.setColor(slideActor.getColor().r, slideActor.getColor().g,
				slideActor.getColor().b, game.getButtonAlpha());
		renderer.getTheButtonStage().addActor(pauseActor);
	}

	/**
	 * Sets the game over menu, meaning the pause button is removed, the menu
	 * buttons are positioned and all actors on the button stage are hidden.
	 */
	public void setGameOverMenu(boolean newHighscore) {
		pauseActor.remove();

		if (gameScreen.gameType.equals(GameType.Normal)) {
			restartActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), continueActor.getHeight() * 1.2f);

			// With no continues left, the continue button is moved off the right edge of the
			// screen instead of being removed.
			if (gameScreen.getContinuesLeft() <= 0) {
				continueActor.setPosition(Gdx.graphics.getWidth() + 100, 0);
			} else {
				continueActor.setPosition(Gdx.graphics.getWidth()
						- restartActor.getWidth(), 0);
			}
		} else if (gameScreen.gameType.equals(GameType.Challenge)) {
			restartActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), 0);
			// A y of -2000 places a button far below the screen. This is how a mode hides the
			// buttons it does not offer.
			continueActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), -2000);
		} else if (gameScreen.gameType.equals(GameType.Training)
				|| gameScreen.gameType.equals(GameType.Tutorial)) {
			continueActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), 0);
			restartActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), -2000);
		} else if (gameScreen.gameType.equals(GameType.Daily)) {
			continueActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), -2000);
			restartActor.setPosition(Gdx.graphics.getWidth()
					- restartActor.getWidth(), -2000);
		}

		submitScoreActor.setPosition(restartActor.getWidth() + 0.1f, 0);

		menuActor.setPosition(0, restartActor.getHeight() + 0.1f);

		// Hide all buttons
		for (Actor actor : renderer.getTheButtonStage().getActors()) {
			// Only the alpha is set to 0, so hidden actors stay on the stage.
			actor.setColor(1, 1, 1, 0);
		}

		if (!game.userName.equals("")) {
		
		}
	}

	/** Removes the submit score button. */
	public void removeSubmitButton() {
		submitScoreActor.remove();
	}

	/**
	 * Called as soon as we flick the dash.
	 */
	public void setDashOnCoolDown() {

		// Update CD circle timer
		if (slot1.equals(dashActor))
			gameScreen.getRenderer().setpowerUpOneOnCooldown(controller.getDashCooldown());
		else
			gameScreen.getRenderer().setpowerUpTwoOnCooldown(controller.getDashCooldown());

		dashActor.setColor(cooldownColor);
		// Holds powerup on cooldown for set time
		setSlotOnCooldownFor(dashActor.getClass(), controller.getDashCooldown(), 1);
	}

	public void setDashOffCoolDown() {
		dashActor.setColor(normalColor);
	}

	/**
	 * Called as soon as we flick the rocket jump.
	 */
	public void setRocketJumpOnCoolDown() {

		// Update CD circle timer
		if (slot1.equals(rocketJumpActor))
			gameScreen.getRenderer().setpowerUpOneOnCooldown(
					controller.getRocketJumpCooldown());
		else
			gameScreen.getRenderer().setpowerUpTwoOnCooldown(
					controller.getRocketJumpCooldown());

		rocketJumpActor.setColor(cooldownColor);
		// Holds powerup on cooldown for set time
		setSlotOnCooldownFor(rocketJumpActor.getClass(), controller.getRocketJumpCooldown(), 1);
	}

	public void setRocketJumpOffCoolDown() {
		rocketJumpActor.setColor(normalColor);
	}

	/**
	 * Called as soon as we activate the E(lectro) M(agnetic) pulse.
	 */
	public void setEmpOnCoolDown() {

		// Update CD circle timer
		if (slot1.equals(empActor))
			gameScreen.getRenderer().setpowerUpOneOnCooldown(
					controller.getEmpCooldown());
		else
			gameScreen.getRenderer().setpowerUpTwoOnCooldown(
					controller.getEmpCooldown());

		empActor.setColor(cooldownColor);
		// Holds powerup on cooldown for set time
		setSlotOnCooldownFor(empActor.getClass(), controller.getEmpCooldown(), 1);
	}

	public void setEmpOffCoolDown() {
		empActor.setColor(normalColor);
	}

	/**
	 * Called as soon as we press the ninja dive.
	 */
	public void setStompOnCoolDown() {
		stompOnCooldown = true;

		// Update CD circle timer
		if (slot1.equals(stompActor))
			gameScreen.getRenderer().setpowerUpOneOnCooldown(controller.getStompCooldown());
		else
			gameScreen.getRenderer().setpowerUpTwoOnCooldown(controller.getStompCooldown());

		stompActor.setColor(cooldownColor);
		// Holds powerup on cooldown for set time
		setSlotOnCooldownFor(stompActor.getClass(), controller.getStompCooldown(), 1);
	}

	public void setStompOffCoolDown() {
		// The cooldown flag must be cleared before calling setStompActive or setStompInActive,
		// because both skip their visual update while it is still set.
		stompOnCooldown = false;
		if (stompIsActive) {
			setStompActive();
		} else {
			setStompInActive();
		}
		// This runs after the active or inactive update, so the stomp button always ends up in the
		// normal color.
		stompActor.setColor(normalColor);
	}

	/**
	 * Called as soon as we drop an ion wave.
	 */
	public void setIonOnCoolDown() {

		// Update CD circle timer
		if (slot1.equals(ionActor))
			gameScreen.getRenderer().setpowerUpOneOnCooldown(controller.getIonCooldown());
		else
			gameScreen.getRenderer().setpowerUpTwoOnCooldown(controller.getIonCooldown());

		ionActor.setColor(cooldownColor);
		// Holds powerup on cooldown for set time
		setSlotOnCooldownFor(ionActor.getClass(), controller.getIonCooldown(), 1);
	}

	public void setIonOffCoolDown() {
		ionActor.setColor(normalColor);
	}

	/**
	 * Starts the cooldown animation of the slot holding the given button class
	 * 
	 * @param actionType
	 *            class of the button put on cooldown
	 * @param cooldown
	 *            cooldown in milliseconds
	 */
	private void setSlotOnCooldownFor(Object actionType, int cooldown, int slotNumber) {
		Rectangle tmpRect;

		// The slot is matched by the button's class, not by the instance. If the class is not in
		// slot1, slot2's rectangle is used.
		if (slot1.getClass().equals(actionType)) {
			tmpRect = slot1CDRect;
		} else {
			tmpRect = slot2CDRect;
		}

		// Reset cooldown rectangle
		Tween.set(tmpRect, 0).target(0).ease(TweenEquations.easeNone).start(game.getTweenManager());

		// Cooling down the powerup
		Tween.to(tmpRect, 0, (float) cooldown / 1000).ease(TweenEquations.easeNone)
				.target(-buttonSize).start(game.getTweenManager());
	}

	public EMPButtonActor getEmpActor() {
		return empActor;
	}

	public void setEmpActor(EMPButtonActor empActor) {
		this.empActor = empActor;
	}

	public DashButtonActor getJumpDashActor() {
		return dashActor;
	}

	public void setJumpDashActor(DashButtonActor jumpDashActor) {
		this.dashActor = jumpDashActor;
	}

	public RocketJumpButtonActor getRocketJumpActor() {
		return rocketJumpActor;
	}

	public void setRocketJumpActor(RocketJumpButtonActor rocketJumpActor) {
		this.rocketJumpActor = rocketJumpActor;
	}

	public ShieldButtonActor getShieldActor() {
		return shieldActor;
	}

	public void setShieldActor(ShieldButtonActor shieldActor) {
		this.shieldActor = shieldActor;
	}

	public StompButtonActor getStompActor() {
		return stompActor;
	}

	public void setStompActor(StompButtonActor stompActor) {
		this.stompActor = stompActor;
	}

	public IonButtonActor getIonActor() {
		return ionActor;
	}

	public void setIonActor(IonButtonActor ionActor) {
		this.ionActor = ionActor;
	}

	public Rectangle getSlot1CDRect() {
		return slot1CDRect;
	}

	public void setSlot1CDRect(Rectangle slot1cdRect) {
		slot1CDRect = slot1cdRect;
	}

	public Rectangle getSlot2CDRect() {
		return slot2CDRect;
	}

	public void setSlot2CDRect(Rectangle slot2cdRect) {
		slot2CDRect = slot2cdRect;
	}

	public ArrayList<Actor> getActiveButtons() {
		return activeButtons;
	}

	public void setActiveButtons(ArrayList<Actor> activeButtons) {
		this.activeButtons = activeButtons;
	}

	public ArrayList<Actor> getButtonActors() {
		return buttonActors;
	}

	public void setButtonActors(ArrayList<Actor> buttonActors) {
		this.buttonActors = buttonActors;
	}

	public AtlasRegion getJumpPressedButtonTR() {
		return jumpPressedButtonTR;
	}

	public void setJumpPressedButtonTR(AtlasRegion jumpPressedButtonTR) {
		this.jumpPressedButtonTR = jumpPressedButtonTR;
	}

	public AtlasRegion getJumpButtonTR() {
		return jumpButtonTR;
	}

	public void setJumpButtonTR(AtlasRegion jumpButtonTR) {
		this.jumpButtonTR = jumpButtonTR;
	}

	public AtlasRegion getSlidePressedButtonTR() {
		return slidePressedButtonTR;
	}

	public void setSlidePressedButtonTR(AtlasRegion slidePressedButtonTR) {
		this.slidePressedButtonTR = slidePressedButtonTR;
	}

	public AtlasRegion getSlideButtonTR() {
		return slideButtonTR;
	}

	public void setSlideButtonTR(AtlasRegion slideButtonTR) {
		this.slideButtonTR = slideButtonTR;
	}

	public AtlasRegion getDashPressedButtonTR() {
		return dashPressedButtonTR;
	}

	public void setDashPressedButtonTR(AtlasRegion dashPressedButtonTR) {
		this.dashPressedButtonTR = dashPressedButtonTR;
	}

	public AtlasRegion getDashButtonTR() {
		return dashButtonTR;
	}

	public void setDashButtonTR(AtlasRegion dashButtonTR) {
		this.dashButtonTR = dashButtonTR;
	}

	public AtlasRegion getIonPressedButtonTR() {
		return ionPressedButtonTR;
	}

	public void setIonPressedButtonTR(AtlasRegion ionPressedButtonTR) {
		this.ionPressedButtonTR = ionPressedButtonTR;
	}

	public AtlasRegion getIonButtonTR() {
		return ionButtonTR;
	}

	public void setIonButtonTR(AtlasRegion ionButtonTR) {
		this.ionButtonTR = ionButtonTR;
	}

	public AtlasRegion getLeapPressedButtonTR() {
		return leapPressedButtonTR;
	}

	public void setLeapPressedButtonTR(AtlasRegion leapPressedButtonTR) {
		this.leapPressedButtonTR = leapPressedButtonTR;
	}

	public AtlasRegion getLeapButtonTR() {
		return leapButtonTR;
	}

	public void setLeapButtonTR(AtlasRegion leapButtonTR) {
		this.leapButtonTR = leapButtonTR;
	}

	public AtlasRegion getDivePressedButtonTR() {
		return divePressedButtonTR;
	}

	public void setDivePressedButtonTR(AtlasRegion divePressedButtonTR) {
		this.divePressedButtonTR = divePressedButtonTR;
	}

	public AtlasRegion getDiveButtonTR() {
		return diveButtonTR;
	}

	public void setDiveButtonTR(AtlasRegion diveButtonTR) {
		this.diveButtonTR = diveButtonTR;
	}

	public AtlasRegion getEmpPressedButtonTR() {
		return empPressedButtonTR;
	}

	public void setEmpPressedButtonTR(AtlasRegion empPressedButtonTR) {
		this.empPressedButtonTR = empPressedButtonTR;
	}

	public AtlasRegion getEmpButtonTR() {
		return empButtonTR;
	}

	public void setEmpButtonTR(AtlasRegion empButtonTR) {
		this.empButtonTR = empButtonTR;
	}

	public AtlasRegion getRestartPressedButtonTR() {
		return restartPressedButtonTR;
	}

	public void setRestartPressedButtonTR(AtlasRegion restartPressedButtonTR) {
		this.restartPressedButtonTR = restartPressedButtonTR;
	}

	public AtlasRegion getRestartButtonTR() {
		return restartButtonTR;
	}

	public void setRestartButtonTR(AtlasRegion restartButtonTR) {
		this.restartButtonTR = restartButtonTR;
	}

	public AtlasRegion getPausePressedButtonTR() {
		return pausePressedButtonTR;
	}

	public void setPausePressedButtonTR(AtlasRegion pausePressedButtonTR) {
		this.pausePressedButtonTR = pausePressedButtonTR;
	}

	public AtlasRegion getPauseButtonTR() {
		return pauseButtonTR;
	}

	public void setPauseButtonTR(AtlasRegion pauseButtonTR) {
		this.pauseButtonTR = pauseButtonTR;
	}

	public RestartButtonActor getRestartActor() {
		return restartActor;
	}

	public ContinueButtonActor getContinueActor() {
		return continueActor;
	}

	public AtlasRegion getContinuePressedButtonTR() {
		return continuePressedButtonTR;
	}

	public void setContinuePressedButtonTR(AtlasRegion continuePressedButtonTR) {
		this.continuePressedButtonTR = continuePressedButtonTR;
	}

	public AtlasRegion getContinueButtonTR() {
		return continueButtonTR;
	}

	public void setContinueButtonTR(AtlasRegion continueButtonTR) {
		this.continueButtonTR = continueButtonTR;
	}

	public RunOrDieGame getGame() {
		return game;
	}
}

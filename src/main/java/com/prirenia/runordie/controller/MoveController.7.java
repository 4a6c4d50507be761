package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the pressed state of the controller keys into player state changes, abilities with
 * cooldowns, EMP and ion effects, and the rain sound.
 */
public class MoveController {
	/**
	 * Shared by all instances. Every key read in processInputWhileIngame must have an entry,
	 * because unboxing a missing value throws.
	 */
	static Map<ControllerKeys, Boolean> controllerKeys = new HashMap<ControllerKeys, Boolean>();

	public enum ControllerKeys {
		LEFT, RIGHT, JUMP, FIRE, DASH, SHIELD, STOMP, SLIDE, ROCKETJUMP, ION, EMP
	}

	// different times of when buttons last pressed
	private long jumpPressedTime, dashPressedTime = 50001,
			rocketJumpPressedTime = 50001,
			stompPressedTime = 50001, ionPressedTime, empPressedTime;

	// cooldowns (in ms) attached to the specific button presses
	private int dashCooldown, stompCooldown, empCooldown, rocketJumpCooldown,
			ionCooldown;

	public boolean dashOnCooldown;
	private boolean rocketJumpOnCooldown, stompOnCooldown, ionOnCooldown,
			empOnCooldown;

	private boolean jumpingPressed, groundedOnMovingObject;
	private boolean alreadyDashed;
	private Rectangle ionHitBox;

	private Flow.State bobState;

	// vector used to store temporary values
	private final Vector2 tmpVec;
	private float velXBeforeDash;

	private final Array<Rectangle> blockTiles;
	private Map<int[], TiledMapTileLayer.Cell> cellMap;
	private final ArrayList<int[]> cellPositions;
	private final Map<int[], TiledMapTileLayer.Cell> ionCellMap;
	private final ArrayList<int[]> ionCellPositions;
	private final Map<int[], TiledMapTileLayer.Cell> ionCellMapNextStage;
	private final ArrayList<int[]> ionCellPositionsNextStage;
	private Map<int[], TiledMapTileLayer.Cell> tmpMap;
	private String tmpProperty;
	private Array<Rectangle> tmpRects;
	private List<Rectangle> totalWall;

	// rectangles that represent the EMP 'blast field'
	private Rectangle empRectFw, empRectBw, empRectUw, empRectDw;

	// positions and volume of the rain sound
	private boolean rainIncoming;
	private Vector2 rainPositions;
	private final Vector2 rainVolume;
	private ArrayList<Spherion> spherionsToDestroy;

	private boolean empActive;

	// rectangle used to store temporary values
	private Rectangle tmpRect;

	private int currentHighscore;
	private int collectedIntel;
	private float empTimer, empYPosition;

	private float  dashStartVel, dashEndTargetVel, dashTargetVel,
			dashInterpolation;
	private boolean dashing, firstTimeAfterFirstPhaseDash;
	private boolean enFinEndPosReached;
	private boolean newHighscore;
	private boolean deathTileHit;
	private float timeSinceEndPosReached;

	private int enFinVal, kimosToTreadMill;
	private boolean preIonActive;

	public boolean isEnFinEndPosReached() {
		return enFinEndPosReached;
	}

	private float dashTimer;

	// the game
	private final RunOrDieGame game;

	public enum Cause {
		BLOCK, DEATHTILE, SPHERION, OBJECT, LASER, SPEEDZERO
	}

	private Cause causeOfDeath;

	// the world
	private final World world;
	// the player
	private Flow flow;

	// the renderer
	private final WorldRenderer renderer;

	private boolean grounded;

	// velocity of dashing player character
	public Vector2 currentDashVelocity;

	private boolean processInputWhileIngame() {
		bobState = flow.getState();
		// handle jump button press
		if (controllerKeys.get(ControllerKeys.JUMP)) {
			// need to check if Bob is currently in a state where he can jump
			if (bobState.equals(Flow.State.RUNNING)
					|| bobState.equals(Flow.State.ROLLING)) {

				jumpingPressed = true;
				if (!game.soundMuted) {
					game.getIngameSoundJump().play(game.soundVolume);
				}
				// Used by the 150 ms window in the branches below.
				jumpPressedTime = System.currentTimeMillis();
				flow.setState(Flow.State.JUMPING);
				// The local state is updated along with the player so that later checks in this
				// same call see the new state. Without it, slide or dash could act on the old
				// RUNNING state within the same frame.
				bobState = Flow.State.JUMPING;
				flow.getVelocity().y = 14f;
				grounded = false;
				groundedOnMovingObject = false;
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
			} else if (jumpingPressed
					&& System.currentTimeMillis() - jumpPressedTime < 150) {

			} else if (jumpingPressed
					&& System.currentTimeMillis() - jumpPressedTime >= 150) {

				jumpingPressed = false;
			}
		}
		// handle rocketJump button press
		if (controllerKeys.get(ControllerKeys.ROCKETJUMP) && !rocketJumpOnCooldown) {

			// check if Bob is in a state where he can jump again
			if (bobState.equals(Flow.State.RUNNING)
					|| bobState.equals(Flow.State.ROLLING)
					|| bobState.equals(Flow.State.JUMPING)
					|| bobState.equals(Flow.State.STOMPING)
					|| bobState.equals(Flow.State.SLIDING)) {

				renderer.playRocketJumpEffect();
				if (!game.soundMuted) {
					game.getIngameSoundRocketJump().play(game.soundVolume);
				}
				renderer.startTracer();
				// 24 is well above the normal jump's 14, and it replaces any downward speed,
				// including a stomp's -30.
				flow.getVelocity().y = 24f;
				flow.setState(Flow.State.ROCKETJUMPING);
				bobState = Flow.State.ROCKETJUMPING;
				grounded = false;
				groundedOnMovingObject = false;
				// remember the height the jump started from
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());

				rocketJumpPressedTime = System.currentTimeMillis();
				rocketJumpOnCooldown = true;
				world.buttonManager.setRocketJumpOnCoolDown();
			}
		}
		// handle slide button press
		if (controllerKeys.get(ControllerKeys.SLIDE) && grounded
				&& (bobState == Flow.State.RUNNING || bobState == Flow.State.SLIDING || bobState
						.equals(Flow.State.ROLLING))) {

			// Bob is on the ground and able to slide
			flow.setState(Flow.State.SLIDING);
			bobState = Flow.State.SLIDING;
		}
		// handle dash button press
		if (controllerKeys.get(ControllerKeys.DASH)
				&& !alreadyDashed
				&& bobState != Flow.State.ROCKETJUMPING
				&& bobState != Flow.State.IONING
				&& bobState != Flow.State.SLIDING
				&& bobState != Flow.State.SHIELDING
				&& bobState != Flow.State.JUMPDASHING
				&& bobState != Flow.State.DASHING
				&& !dashOnCooldown) {
			// Stored before the velocity is replaced by the dash speed.
			velXBeforeDash = flow.getVelocity().x;
			if (bobState.equals(Flow.State.JUMPING)
					|| bobState.equals(Flow.State.STOMPING)) {

				flow.setState(Flow.State.JUMPDASHING);
				bobState = Flow.State.JUMPDASHING;
				// The jump start height is reset to the height the dash begins at.
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
				flow.setHighestYInJump(flow.getBoundsHitBox().getY());
			} else if (bobState.equals(Flow.State.RUNNING)
					|| bobState.equals(Flow.State.ROLLING)) {

				flow.setState(Flow.State.DASHING);
				bobState = Flow.State.DASHING;
			}

			// alreadyDashed is only ever set here, so after the first dash this branch cannot run
			// again in this code.
			alreadyDashed = true;
			dashOnCooldown = true;

			renderer.startTracer();
			renderer.playDashEffect();
			if (!game.soundMuted) {
				game.getIngameSoundDash().play(game.soundVolume);
			}

			float y = flow.getVelocity().y;
			float vX = flow.getVelocity().x;

			// The dash speed is 2.5 times the current horizontal speed, so a player at vX 0 dashes
			// at 0 and a player moving backwards dashes backwards.
			currentDashVelocity.x = vX * 2.5f;

			initiateDash();

			// on a moving object the vertical velocity is kept, otherwise it is cleared
			if (groundedOnMovingObject) {
				tmpVec.set(currentDashVelocity.x, flow.getVelocity().y);
				flow.getVelocity().set(tmpVec);
			} else {
				tmpVec.set(currentDashVelocity.x, 0);
				flow.getVelocity().set(tmpVec);
			}

			dashPressedTime = System.currentTimeMillis();

			world.buttonManager.setDashOnCoolDown();
		}
		// Stomp is only possible from a plain JUMPING state. The STOMPING check is therefore
		// always true here.
		if (controllerKeys.get(ControllerKeys.STOMP)
				&& bobState != Flow.State.STOMPING && !stompOnCooldown && bobState.equals(Flow.State.JUMPING)) {

			// start stomping
			renderer.playStomp1Effect();
			if (!game.soundMuted) {
				game.getIngameSoundStomp().play(game.soundVolume);
			}
			flow.setState(Flow.State.STOMPING);
			bobState = Flow.State.STOMPING;
			float y = flow.getVelocity().y;
			float vX = flow.getVelocity().x;

			// The horizontal speed is kept and the vertical speed is forced to a fixed -30.
			tmpVec.set(vX, -30f);
			flow.getVelocity().set(tmpVec);
			stompPressedTime = System.currentTimeMillis();
			stompOnCooldown = true;
			world.buttonManager.setStompOnCoolDown();
		}
		// preIonActive marks the cannon as charging. The beam itself is fired separately in
		// fireTheCannon.
		if (controllerKeys.get(ControllerKeys.ION) && !ionOnCooldown
				&& (bobState.equals(Flow.State.RUNNING)
						|| bobState.equals(Flow.State.ROLLING)
						|| bobState.equals(Flow.State.JUMPING) || bobState
							.equals(Flow.State.STOMPING))) {

			// start firing ion cannon
			flow.setState(Flow.State.IONING);
			bobState = Flow.State.IONING;
			if (!game.soundMuted) {
				game.getIngameSoundIon().play(game.soundVolume);
			}

			preIonActive = true;

			ionPressedTime = System.currentTimeMillis();
			ionOnCooldown = true;
			world.buttonManager.setIonOnCoolDown();
		}
		// EMP has no state check and can be launched in any state once its cooldown is over.
		if (controllerKeys.get(ControllerKeys.EMP) && !empOnCooldown) {
			launchEmp();
			if (!game.soundMuted) {
				game.getIngameSoundEMP().play(game.soundVolume);
			}
			empPressedTime = System.currentTimeMillis();
			empOnCooldown = true;
			world.buttonManager.setEmpOnCoolDown();
		}

		// logic for stopping the abilities

		// stop sliding, because slide button was released
		if (!controllerKeys.get(ControllerKeys.SLIDE)
				&& bobState == Flow.State.SLIDING) {
			if (!grounded) {
				flow.setState(Flow.State.JUMPING);
			}
			// if head hits no ground for rolling
			else if (!doesBobHitHisHead()) {
				flow.setState(Flow.State.RUNNING);
			}
			// if head hits ground for rolling, continue to slide
		}
		// stop shielding, because shield button was released
		if (!controllerKeys.get(ControllerKeys.SHIELD)
				&& bobState == Flow.State.SHIELDING && grounded) {

			flow.setState(Flow.State.RUNNING);
		}
		// condition if the shield button is released in the air
		else if (!controllerKeys.get(ControllerKeys.SHIELD)
				&& bobState == Flow.State.SHIELDING && !grounded) {
			flow.setState(Flow.State.JUMPING);
		}
		// resetCooldowns
		if (System.currentTimeMillis() - dashPressedTime > dashCooldown
				&& (dashOnCooldown)) {
			world.buttonManager.setDashOffCoolDown();
			dashOnCooldown = false;
		}

		if (System.currentTimeMillis() - rocketJumpPressedTime > rocketJumpCooldown
				&& (rocketJumpOnCooldown)) {
			world.buttonManager.setRocketJumpOffCoolDown();
			rocketJumpOnCooldown = false;
		}
		if (System.currentTimeMillis() - stompPressedTime > stompCooldown
				&& (stompOnCooldown)) {
			world.buttonManager.setStompOffCoolDown();
			stompOnCooldown = false;
		}
		if (System.currentTimeMillis() - ionPressedTime > ionCooldown
				&& (ionOnCooldown)) {
			world.buttonManager.setIonOffCoolDown();
			ionOnCooldown = false;
		}
		if (System.currentTimeMillis() - empPressedTime > empCooldown
				&& (empOnCooldown)) {
			world.buttonManager.setEmpOffCoolDown();
			empOnCooldown = false;
		}

		// Always returns false.
		return false;
	}

	private void initiateDash() {
		dashTimer = 0;
		// Must run after currentDashVelocity.x is set and before the player velocity is
		// overwritten, because dashEndTargetVel reads the velocity from before the dash.
		dashStartVel = currentDashVelocity.x;
		dashEndTargetVel = flow.getVelocity().x;
		dashTargetVel = dashStartVel - dashEndTargetVel;
		// dashInterpolation is the rate over 0.4 units of dashTimer. Example: starting at vX 10,
		// the start is 25, the end target 10 and the target 15, so the rate is (15 - 10) / 0.4 =
		// 12.5.
		dashInterpolation = (dashTargetVel - dashEndTargetVel)
				/ 0.4f;
		dashing = true;
		firstTimeAfterFirstPhaseDash = true;
	}

	/*
	 * Positions the EMP blast rectangles around the player and starts the EMP
	 * effect
	 */
	private void launchEmp() {
		empRectFw.width = 1f;
		empRectBw.width = 1f;
		empYPosition = flow.getBoundsHitBox().y - 6.75f;
		// The forward and backward rectangles both start at the player's horizontal centre, one
		// unit apart, with widths reset to 1 each launch. The up and down rectangles start 7 units
		// left of the centre.
		empRectFw.setPosition(flow.getPositionHitBox().x
				+ flow.getBoundsHitBox().width / 2, flow.getPositionHitBox().y
				- 25);
		empRectBw.setPosition(flow.getPositionHitBox().x
				+ flow.getBoundsHitBox().width / 2 - 1, flow
				.getPositionHitBox().y - 25f);
		empRectDw.setPosition(
				flow.getPositionHitBox().x + flow.getBoundsHitBox().width / 2
						- 7, flow.getPositionHitBox().y - 1f);
		empRectUw.setPosition(
				flow.getPositionHitBox().x + flow.getBoundsHitBox().width / 2
						- 7, flow.getPositionHitBox().y - 5f);
		renderer.setEmpEffectAnimationStateTime(0.0f);
		empTimer = 0f;
		empActive = true;
	}

	/**
	 * Collects hits first and destroys them afterwards, so neither spherion list is changed while
	 * it is being iterated.
	 */
	private void fireTheCannon() {
		// destroy every spherion inside the ion beam

		ionHitBox.set(flow.getBoundsSprite().x,
				flow.getBoundsSprite().y - 1f, 35, 3.1f);

		// check for possible spherions to destroy
		for (Spherion spherion : world.getLoadedSpherionsAlpha()) {
			if (spherion.getHitbox().overlaps(ionHitBox)) {
				spherionsToDestroy.add(spherion);
			}
		}
		for (Spherion spherion : world.getLoadedSpherionsBeta()) {
			if (spherion.getHitbox().overlaps(ionHitBox)) {
				spherionsToDestroy.add(spherion);
			}
		}
		if (!spherionsToDestroy.isEmpty()) {
			for (Spherion spherion : spherionsToDestroy) {
				destroySpherion(spherion);
			}
			spherionsToDestroy.clear();
		}
		ionHitBox.set(flow.getBoundsSprite().x,
				flow.getBoundsSprite().y + flow.getBoundsSprite().getHeight()
						/ 2, 35, 2.1f);
		// The ion cell maps are emptied on every shot.
		ionCellPositions.clear();
		ionCellMap.clear();
		ionCellMapNextStage.clear();
		ionCellPositionsNextStage.clear();

		// The hitbox left for later tile checks starts one and a half sprite widths ahead and is
		// 30 wide.
		ionHitBox.set(flow.getBoundsSprite().x + flow.getBoundsSprite()
				.getWidth() * 1.5f, flow.getBoundsSprite().y
				+ flow.getBoundsSprite().getHeight() / 2, 30, 2.1f);

		renderer.fireTheCannon();
	}

	/* currentStage: true = currentStage, false = nextStage */
	private void destructionHelperFunction(int[] position, int offsetX,
			int offsetY, boolean currentStage) {
		if (currentStage) {
			tmpMap = ionCellMap;
		} else {
			tmpMap = ionCellMapNextStage;
		}
		// Created lazily and then reused on every call.
		if (tmpRect == null) {
			tmpRect = new Rectangle();
		}
		tmpRect.set(position[0], position[1], 1, 1);
		if (ionHitBox.overlaps(tmpRect)) {
			tmpProperty = "";
			if (tmpMap.get(position).getTile().getProperties().get("Behaviour") != null) {
				tmpProperty = (String) tmpMap.get(position).getTile()
						.getProperties().get("Behaviour");
				if (tmpProperty.contains("JumpDash")) {
					tmpRect.set(position[0] - offsetX, position[1] - offsetY, 1,
							1);
					totalWall = world.getTotalStructure(tmpRect,
							"JumpDash", true);
					for (Rectangle wallPiece : totalWall) {
						world.destroyTileAt((int) wallPiece.x,
								(int) wallPiece.y, offsetX, offsetY, currentStage);
					}
				} else if (tmpProperty.contains("EffectVert")) {
					tmpRect.set(position[0] - offsetX, position[1] - offsetY, 1,
							1);
					totalWall = world.getTotalStructure(tmpRect, "EffectVert",
							true);
					for (Rectangle wallPiece : totalWall) {
						world.destroyTileAt((int) wallPiece.x,
								(int) wallPiece.y, offsetX, offsetY, currentStage);
					}
				} else if (tmpProperty.contains("EffectSingle")) {
					world.destroyTileAt(position[0] - offsetX,
							position[1] - offsetY, offsetX, offsetY, currentStage);
				}
			}
		}
	}

	public Rectangle getIonHitBox() {
		return this.ionHitBox;
	}

	public void setIonHitBox(Rectangle ionHitBox) {
		this.ionHitBox = ionHitBox;
	}

	/**
	 * cellMap is set to null, so dispose must not run twice and nothing may use cellMap
	 * afterwards.
	 */
	public void dispose() {
		blockTiles.clear();
		cellPositions.clear();
		ionCellMap.clear();
		ionCellPositions.clear();
		cellMap.clear();
		cellMap = null;
		tmpRects.clear();
	}

	public Rectangle getHitbox() {
		return flow.getBoundsHitBox();
	}

	public void stopAllSounds() {
		game.getIngameSoundSlide().stop();
		game.getIngameSoundDash().stop();
		game.getIngameSoundRocketJump().stop();
		game.getIngameSoundJump().stop();
		game.getIngameSoundStomp().stop();
		game.getIngameSoundIon().stop();
		game.getIngameSoundEMP().stop();
		game.getIngameSoundRoll().stop();
		game.getIngameSoundReadyGo().stop();
		game.getIngameSoundSpeedUp().stop();
		game.getIngameSoundSafezone().stop();
		game.getIngameMusicRain().stop();
		game.getIngameSoundDangerWarning().stop();
		game.getIngameSoundLand().stop();
		game.getIngameSoundIntelCollected().stop();
		game.getIngameSoundLaserOn().stop();
		game.getIngameSoundLaserOff().stop();
		game.getIngameSoundSpherionDestructionAlt().stop();
		game.getIngameSoundSpherionDestructionAlt2().stop();
		game.getIngameSoundTutLetter().stop();
		game.getIngameSoundTutFinishedSentence().stop();
		game.getIngameSoundExplosion1().stop();
		game.getIngameSoundGlass1().stop();
		game.getIngameSoundSpherionDestruction().stop();
		game.getIngameSoundSpherionExtension().stop();
	}

	public void prepareRainSound(final int startPos, final int endPos) {
		// The end position is moved 40 units earlier.
		rainPositions.set(startPos, endPos - 40);
		rainIncoming = true;
	}

	/**
	 * Starts playback at volume 0 and raises rainVolume to the sound volume over 5 seconds.
	 */
	private void fadeInRainSound() {
		game.getIngameMusicRain().setVolume(0);
		game.getIngameMusicRain().play();
		Tween.to(rainVolume, 0, 5f).target(game.soundVolume)
				.start(game.getTweenManager());
	}

	private void fadeOutRainSound() {
		Tween.to(rainVolume, 0, 2.5f).target(0f).start(game.getTweenManager());
		// The stop is delayed by the same 2.5 seconds as the fade, so playback ends once the
		// volume has reached 0.
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				game.getIngameMusicRain().stop();
			}
		}).delay(2.5f).start(game.getTweenManager());
	}

	public Vector2 getRainPositions() {
		return rainPositions;
	}

	public void setRainPositions(Vector2 rainPositions) {
		this.rainPositions = rainPositions;
	}

	public Cause getCauseOfDeath() {
		return causeOfDeath;
	}

	public void setCauseOfDeath(Cause causeOfDeath) {
		this.causeOfDeath = causeOfDeath;
	}

	/**
	 * Sets the cause to BLOCK and stops horizontal movement.
	 */
	public void killBob() {
		causeOfDeath = Cause.BLOCK;
		flow.getVelocity().x = 0;
	}

	public int getEmpCooldown() {
		return empCooldown;
	}

	public void setEmpCooldown(int empCooldown) {
		this.empCooldown = empCooldown;
	}

	public boolean isEmpActive() {
		return empActive;
	}

	public void setEmpActive(boolean empActive) {
		this.empActive = empActive;
	}

	/**
	 * Returns the forward EMP rectangle.
	 */
	public Rectangle getEmpRect() {
		return empRectFw;
	}

	public boolean isNewHighscore() {
		return newHighscore;
	}

	public void setNewHighscore(boolean newHighscore) {
		this.newHighscore = newHighscore;
	}

	public void setEmpRect(Rectangle empRect) {
		this.empRectFw = empRect;
	}

	public Rectangle getEmpRectBw() {
		return empRectBw;
	}

	public void setEmpRectBw(Rectangle empRectBw) {
		this.empRectBw = empRectBw;
	}

	public int getCurrentHighscore() {
		return currentHighscore;
	}

	public void setCurrentHighscore(int currentHighscore) {
		this.currentHighscore = currentHighscore;
	}

	public Rectangle getEmpRectUw() {
		return empRectUw;
	}

	public void setEmpRectUw(Rectangle empRectUw) {
		this.empRectUw = empRectUw;
	}

	public Rectangle getEmpRectDw() {
		return empRectDw;
	}

	public void setEmpRectDw(Rectangle empRectDw) {
		this.empRectDw = empRectDw;
	}

	public int getCollectedIntel() {
		return collectedIntel;
	}

	public void setCollectedIntel(int collectedIntel) {
		this.collectedIntel = collectedIntel;
	}

	public float getEmpYPosition() {
		return empYPosition;
	}

	public void setEmpYPosition(float empYPosition) {
		this.empYPosition = empYPosition;
	}

	public boolean isDeathTileHit() {
		return deathTileHit;
	}

	public void setDeathTileHit(boolean deathTileHit) {
		this.deathTileHit = deathTileHit;
	}

	public float getTimeSinceEndPosReached() {
		return timeSinceEndPosReached;
	}

	public void setTimeSinceEndPosReached(float timeSinceEndPosReached) {
		this.timeSinceEndPosReached = timeSinceEndPosReached;
	}

	public void enToTheFin() {
		enFinVal = 7777;
	}

	public int getKimosToTreadMill() {
		return kimosToTreadMill;
	}

	public void setKimosToTreadMill(int kimosToTreadMill) {
		this.kimosToTreadMill = kimosToTreadMill;
	}
}

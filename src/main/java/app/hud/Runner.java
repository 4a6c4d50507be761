/*
 * Holds a runner's position, bounds and current state. `speed` works as a per-state accumulator:
 * `advance` and `advanceStride` add to it using rates that depend on the state, `acceleration.x`
 * and the boost value. `setState` saves the accumulated value into `stateTime` and resets it to
 * zero. State changes also trigger sounds unless the game is muted. `startIntro` and `startBoost`
 * schedule timed state and boost changes through tween timelines.
 */
package app.hud;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.MainGame;

public class Runner {

	private boolean boosting;

	private Vector2 position = new Vector2();
	private Vector2 center = new Vector2();
	private final Vector2 pivot = new Vector2(0, 0);
	private Vector2 velocity = new Vector2();
	private Vector2 acceleration = new Vector2();

	private Rectangle bodyBounds = new Rectangle();
	private Rectangle hitBounds = new Rectangle();

	private RunnerState state = RunnerState.JUMPING;
	private RunnerState previousState = state;

	private float speed = 0;

	private float stateTime = 0f;

	private boolean dead = false;
	private MutableFloat boost = new MutableFloat(0);
	private final Vector2 nextPosition = new Vector2();

	private float startX = 0;
	private final MainGame game;
	private float jumpHeight;

	private float height;

	public Runner(Vector2 start, MainGame mainGame) {
		game = mainGame;

		// `position` and `center` both alias the caller's `start` vector. `setPosition` later
		// repoints `position` to the internal `nextPosition`, while `center` keeps the original.
		position = start;
		bodyBounds.x = position.x;
		bodyBounds.y = position.y;
		bodyBounds.height = 3;
		bodyBounds.width = 3;

		center = start;
		hitBounds.x = position.x;
		hitBounds.y = position.y;
		hitBounds.height = 1.85f;
		hitBounds.width = 0.8f;
		startX = position.x;
		jumpHeight = 0;

		setHeight(start.y);

	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setDead() {
		dead = true;
	}

	/**
	 * Adds to `speed` at a rate chosen by state. In RUNNING with d=0.1, an `acceleration.x` of 6.1
	 * adds 0.05, while 20 adds 0.1+0.01=0.11. In SLIDING, an `acceleration.x` of 4 adds 0.5d plus
	 * 0.4d. In HUFFING while boosting, a `speed` of 6 gains (8-6)/4·d, easing toward 8. It gains
	 * nothing when not boosting.
	 */
	public void advance(float d) {

		switch (state) {
		case RUNNING:
			if (acceleration.x > 12.2) {
				speed += d + acceleration.x / 200f * d;
			} else {
				speed += d * (acceleration.x / 12.2f);
			}

			break;
		case SLIDING:
			if (acceleration.x <= 4) {
				speed += 0.5f * d;
			}
			if (acceleration.x > 12.2) {
				speed += d + acceleration.x / 200f * d;
			} else {
				speed += d * (acceleration.x / 10f);
			}
			break;
		case HUFFING:
			if (boosting) {
				if (speed > 4) {
					speed += ((8 - speed) / 4) * d;
				} else {
					speed += d;
				}

			}
			break;
		default:
			speed += d;
			break;
		}

	}

	public boolean isDead() {
		return dead;
	}

	public Vector2 getVelocity() {
		return velocity;
	}

	public Rectangle getHitBounds() {
		return hitBounds;
	}

	public Rectangle getBodyBounds() {
		return bodyBounds;
	}

	public float getJumpHeight() {
		return jumpHeight;
	}

	public RunnerState getPreviousState() {
		return previousState;
	}

	public float getStateTime() {
		return stateTime;
	}

	public float getStartX() {
		return startX;
	}

	public float getHeight() {
		return height;
	}

	public Vector2 getCenter() {
		return center;
	}

	public Vector2 getWorldPosition() {
		return new Vector2(position.x + pivot.x, position.y + pivot.y);
	}

	public RunnerState getState() {
		return state;
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * @return the boost
	 */
	public MutableFloat getBoost() {
		return boost;
	}

	public Vector2 getAcceleration() {
		return acceleration;
	}

	/**
	 * Sets IDLE immediately. The first callback then leaves the state unchanged if it is still
	 * IDLE, since `setState` ignores repeats. After a pause of 2 it switches to HUFFING, and after
	 * a further 7.9 to SLEEPING.
	 */
	public void startIntro() {
		setState(RunnerState.IDLE);
		Timeline.createSequence().push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(RunnerState.IDLE);
			}
		})).pushPause(2).push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(RunnerState.HUFFING);
			}
		})).pushPause(7.9f).push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(RunnerState.SLEEPING);
			}
		})).start(game.getHudCamera());
		
	}

	/**
	 * Starts `boost` at 10, tweens it to 5 over 2, holds for 1, then tweens it to 2.5 over 2.
	 */
	public void startBoost() {
		boosting = true;
		boost.setValue(10);

		Timeline.createSequence().push(Tween.to(boost, 0, 2f).target(5)).pushPause(1f).push(Tween.to(boost, 0, 2f).target(2.5f)).start(game.getHudCamera());

	}

	public boolean isBoosting() {
		return boosting;
	}

	/**
	 * At boost 10 the rate equals the unboosted 10/12.2 per unit of d. At boost 5 it drops to
	 * about 0.41d.
	 */
	public void advanceStride(float d) {

		if (this.boosting) {
			speed += d * (boost.floatValue() / 12.2f);
		} else {
			speed += d * (10f / 12.2f);
		}

	}

	public void setHitBounds(Rectangle hitBounds) {
		this.hitBounds = hitBounds;
	}

	/**
	 * Setting a jump height while JUMPING also clears the accumulated `speed`.
	 */
	public void setJumpHeight(float jumpHeight) {
		this.jumpHeight = jumpHeight;
		if (state.equals(RunnerState.JUMPING)) {
			speed = 0;
		}
	}

	public void setPreviousState(RunnerState previousState) {
		this.previousState = previousState;
	}

	public void setStateTime(float stateTime) {
		this.stateTime = stateTime;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Every state takes the default branch, which shifts x by -1. `position` then aliases the
	 * reused `nextPosition`, so the target vector itself is never kept.
	 */
	public void setPosition(Vector2 target) {
		switch (state) {
		default:
			nextPosition.set(target.x - 1f, target.y + 0);
			position = nextPosition;
		}

		bodyBounds.setX(position.x);
		bodyBounds.setY(position.y);
	}

	public void setState(RunnerState newState) {

		if (!newState.equals(state)) {
			// Repeated states do nothing. Any change other than to SLIDING stops the dash sound.
			// RUNNING plays the leap sound only when coming from JUMPING.
			if (!game.soundMuted) {

				if (newState.equals(RunnerState.SLIDING)) {
					game.getDashButton().A(game.soundVolume);
				} else {
					game.getDashButton().stop();
				}
				if (newState.equals(RunnerState.ROLLING)) {
					game.getRollSound().z(game.soundVolume);
				}
				if (newState.equals(RunnerState.RUNNING)) {
					if (state.equals(RunnerState.JUMPING)) {
						game.getLeapSound().z(game.soundVolume);
					}
				}

			}

			// The old state's accumulated `speed` is stored as `stateTime` before `speed` restarts
			// at zero for the new state.
			setStateTime(speed);
			setPreviousState(state);
			speed = 0;
			state = newState;
		}
	}

	public enum RunnerState {
		IDLE, RUNNING, JUMPING, ROLLING, DYING, DASHING, JUMPDASHING, SLIDING, STOMPING, SHIELDING, ROCKETJUMPING, IONING, HUFFING, SLEEPING
	}

}

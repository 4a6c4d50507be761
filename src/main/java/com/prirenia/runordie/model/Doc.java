package com.prirenia.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;

/**
 * Drives a scripted sequence of poses; stateTime restarts at zero on every real state change.
 */
public class Doc {

	/**
	 * The constructor replaces this with the caller's start vector, so placeDoc and update change
	 * that same object.
	 */
	private Vector2 position = new Vector2();
	/**
	 * Nothing here changes offset, so getPositionSprite currently equals position.
	 */
	private final Vector2 offset = new Vector2(0, 0);
	/**
	 * bounds is set only in the constructor; placeDoc and update never move it.
	 */
	private Rectangle bounds = new Rectangle();
	private State state = State.IDLE;
	private boolean facingLeft = false;
	private float stateTime = 0;
	private final Vector2 previousAbsolutePosition = new Vector2();
	private final MutableFloat speedTween = new MutableFloat(0);
	private final RunOrDieGame game;

	public Doc(Vector2 start, RunOrDieGame runOrDieGame) {
		game = runOrDieGame;
		position = start;
		bounds.x = position.x;
		bounds.y = position.y;
		bounds.height = 3;
		bounds.width = 3;

		// speedTween mirrors the x coordinate so the GLASSES state can read x back from it.
		speedTween.setValue(bounds.x);
	}

	public Vector2 getPositionSprite() {
		// A new Vector2 is built on each call, so callers can change it without affecting Doc.
		return new Vector2(position.x + offset.x, position.y + offset.y);
	}

	public State getState() {
		return state;
	}

	public float getStateTime() {
		return stateTime;
	}

	/** Runs the timed sequence of poses, ending in an endless flip. */
	public void initiate() {
		// The pauses add up to 63.5 units of tween manager time before the last callback
		// (19+2+1+1+3+2+9.5+18+4+4). Each callback sets facingLeft before setState.
		Timeline.createSequence().push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.COATIDLE);
			}
		})).pushPause(19).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.GLASSES);
			}
		})).pushPause(2).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = false;
				setState(State.TYPING);
			}
		})).pushPause(1).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.CHINRUB);
			}
		})).pushPause(1).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = false;
				setState(State.TYPING);
			}
		})).pushPause(3).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.GLASSES);
			}
		})).pushPause(2).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.THUMBSUPANDIDLE);
			}
		})).pushPause(9.5f).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.COATIDLE);
			}
		})).pushPause(18).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.CHINRUB);
			}
		})).pushPause(4).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.GLASSES);
			}
		})).pushPause(4).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.THUMBSUPANDIDLE);
				// Inside the last callback this starts a second tween that repeats forever,
				// inverting facingLeft on each repeat, and it is never stopped.
				Tween flip = Tween.call(new TweenCallback() {

					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						facingLeft = !facingLeft;
					}
				}).repeat(-1, 1);

				// Both tweens are started on the game's tween manager, so they advance
				// only when that is updated.
				flip.start(game.getTweenManager());
			}
		})).start(game.getTweenManager());

	}

	public boolean isFacingLeft() {
		return facingLeft;
	}

	public void placeDoc(float x, float y) {
		position.x = x;
		// speedTween is updated together with position.x so update in GLASSES does not jump x
		// back to an older value.
		speedTween.setValue(x);
		position.y = y;
	}

	public void setFacingLeft(boolean facingLeft) {
		this.facingLeft = facingLeft;
	}

	/**
	 * This is an empty hook that setState calls before state changes, so an override still sees
	 * the old value in state.
	 */
	public void onStateChanged(State previousState) {

	}

	public void setState(State newState) {
		// Setting the current state again is ignored, which keeps stateTime running.
		if (!newState.equals(state)) {

			if (!game.soundMuted) {
				if (newState.equals(State.TYPING)) {

				}
			}

			// onStateChanged receives the old state because state is still unchanged at this point.
			onStateChanged(state);
			// stateTime restarts only on a real change, so animations keyed to it start from their
			// first frame.
			stateTime = 0;
			state = newState;
		}

	}

	public void update(float delta) {

		switch (state) {
		case GLASSES:
			// In GLASSES, x follows speedTween, which changes only through placeDoc here.
			position.x = speedTween.floatValue();
			// GLASSES time runs at about 0.287 of real time, so one second of delta adds roughly
			// 0.287.
			stateTime += delta *0.28688526f;
			break;
		default:
			// All states other than GLASSES advance stateTime at real time.
			stateTime += delta;
		}

	}

	public enum State {
		/**
		 * IDLE is the starting state; initiate sets every other value except COAT.
		 */
		IDLE, GLASSES, TYPING, THUMBSUPANDIDLE, CHINRUB, COAT,COATIDLE
	}

}

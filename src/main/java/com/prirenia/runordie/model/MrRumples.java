/*
 * Models a scripted non-player character: sprite position and bounds, a State with its animation
 * timer, an idle sub-state and an idle-queued flag. Walking works by tweening the MutableFloat
 * mrRumplesX, which update copies into the sprite x while WALKING. initiate chains jumps, idles
 * and walks into one timeline on the game's tween manager. Every real state change resets
 * stateTime and clears idleQueued.
 */
package com.prirenia.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;

public class MrRumples {
	public static final float SIZEXSPRITE = 3f;
	public static final float SIZEYSPRITE = 3f;

	public static final float NORMALIZEDSIZEXSPRITE = 48f;
	public static final float NORMALIZEDSIZEYSPRITE = 48f;

	public enum State { IDLE, WALKING, JUMPING }

	private Vector2 positionSprite = new Vector2();
	private Vector2 offset = new Vector2(0f,0f);
	private Vector2 acceleration = new Vector2();
	private Vector2 velocity = new Vector2();
	private Rectangle boundsSprite = new Rectangle();
	private State state = State.IDLE;
	private MrRIdleState mrRIdleState = MrRIdleState.IDLE;
	private State lastState = State.IDLE;
	private boolean facingLeft = false;
	private float stateTime = 0;
	private Vector2 tmp = new Vector2();
	/**
	 * Tween target for horizontal walking. The constructor and placeMrRumples keep it equal to
	 * positionSprite.x, so a walk starts from the current x.
	 */
	private MutableFloat mrRumplesX = new MutableFloat(0);
	/**
	 * Set by idleNext and cleared by any state change.
	 */
	private boolean idleQueued;
	/**
	 * Read when a walk finishes. true switches to IDLE; false leaves the state as WALKING so
	 * another walk can follow directly.
	 */
	protected boolean idleAfter = true;
	/**
	 * Units per second. A walk takes |steps| / walkSpeed seconds, and the walking animation runs
	 * at walkSpeed/18, about 0.56 of real time.
	 */
	private float walkSpeed = 10f;
	private RunOrDieGame game;


	public MrRumples(Vector2 position, RunOrDieGame game){
		this.game = game;
		positionSprite = position;
		boundsSprite.x = position.x;
		boundsSprite.y = position.y;
		boundsSprite.height = SIZEYSPRITE;
		boundsSprite.width = SIZEXSPRITE;
		mrRumplesX.setValue(position.x);
	}

	/**
	 * Setting mrRumplesX as well keeps the next WALKING update from snapping the sprite back to
	 * the old tweened x.
	 */
	public void placeMrRumples(float x, float y) {
		positionSprite.x = x;
		mrRumplesX.setValue(x);
		positionSprite.y = y;
	}

	public boolean isFacingLeft() {
		return facingLeft;
	}

	public void setFacingLeft(boolean facingLeft) {
		this.facingLeft = facingLeft;
	}

	public Vector2 getPositionSprite() {
		return new Vector2(positionSprite.x + offset.x,positionSprite.y + offset.y);
	}

	public Vector2 getAcceleration() {
		return acceleration;
	}
	
	public Vector2 getVelocity() {
		return velocity;
	}

	public Rectangle getBoundsSprite() {
		return boundsSprite;
	}
	
	public State getState() {
		return state;
	}
	
	public void setState(State newState) {	
		if(!newState.equals(state)){
			if(!game.soundMuted ){
				if(newState.equals(State.JUMPING)){
				}
			}
		// Entering IDLE resets the idle sub-state to plain IDLE.
		if(newState.equals(State.IDLE)){
			mrRIdleState = MrRIdleState.IDLE;
		}
		setLastState(state);
		stateTime = 0;
		idleQueued = false;
		state = newState;	
		}			
	}

	public float getStateTime() {
		return stateTime;
	}

	/**
	 * Stores the position shifted one unit left in the shared tmp vector, so positionSprite then
	 * refers to tmp; mrRumplesX is not changed.
	 */
	public void setPositionSprite(Vector2 position) {
		float offsetX = -1f;
		float offsetY = 0;
		tmp.set(position.x+offsetX,position.y+offsetY);
		this.positionSprite  = tmp;
		boundsSprite.setX(tmp.x);
		boundsSprite.setY(tmp.y);
	}

	public void setAcceleration(Vector2 acceleration) {
		this.acceleration = acceleration;
	}

	public void setVelocity(Vector2 velocity) {
		this.velocity = velocity;
	}

	public void setBoundsSprite(Rectangle bounds) {
		this.boundsSprite = bounds;
	}

	public void setStateTime(float stateTime) {
		this.stateTime  = stateTime;	
	}
	
	public void update(float delta){
		switch (state) {
		case WALKING:
			this.positionSprite.x = mrRumplesX.floatValue();
			stateTime += (walkSpeed / 18 * delta );
			break;


		default:
			stateTime += delta;
			break;
		}
	}
	
	/**
	 * Positive steps face right; zero or negative steps face left.
	 */
	public void walk(float steps){
		setState(State.WALKING);
		
		if(steps > 0){
			facingLeft = false;
		}
		else{
			facingLeft = true;
		}
		// Reset here because setState does nothing when the state is already WALKING, as with
		// back-to-back walks.
		stateTime = 0;
		
		
		
		// Stops any earlier walk tween on mrRumplesX before the new one starts.
		game.getTweenManager().killTarget(mrRumplesX);
		// Linear tween over |steps|/walkSpeed seconds; walk(115) moves 115 units in 11.5 seconds.
		// The target is computed from positionSprite.x, not from mrRumplesX.
		Timeline.createSequence()
		.push(Tween.to(mrRumplesX, 0, Math.abs(steps)/walkSpeed).target(positionSprite.x + steps)
		.ease(TweenEquations.easeNone))
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// idleAfter is read when the walk ends, so a value set right after calling walk is
				// the one that applies.
				if(idleAfter){
					setState(State.IDLE);
				}
				else{
					//Dont set state if idle not after 
				}
			}
		})).start(game.getTweenManager());
	}
	
	/**
	 * Plays a fixed script: jump facing left, queue idle, walk 115 then idle, step 2 forward and
	 * back, face right and idle, jump, queue idle, idle, then walk 11 and idle. The pause after
	 * each walk comes from walkPause so the next step waits for the walk to end, plus 2 or 1 extra
	 * seconds where added.
	 */
	public void initiate() {
		 Timeline.createSequence().push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					facingLeft = true;
					setState(State.JUMPING);
				}
			})).pushPause(2f).push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					idleNext();
				}
			})).pushPause(1f).push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					walk(115f);
					idleAfter = true;
				}
			}))
			.pushPause(walkPause(115) + 2f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					setState(State.IDLE);
				}
			}))
			.pushPause(12f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// With idleAfter false the state stays WALKING after this 0.2 second step, so
					// the walk back starts without passing through IDLE.
					walk(2f);
					idleAfter = false;
				}
			}))
			.pushPause(walkPause(2))
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					walk(-2f);
					idleAfter = true;
				}
			}))
			.pushPause(walkPause(2))
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					facingLeft = false;
					setState(State.IDLE);
				}
			}))
			.pushPause(13f)
			.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				setState(State.JUMPING);
			}
			}))
			.pushPause(8f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					idleNext();
				}
				}))
				.pushPause(1f)
			.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				setState(State.IDLE);
			}
			}))
			.pushPause(9f)
			.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				walk(11f);
				idleAfter = true;
			}
			}))
			.pushPause(walkPause(11) + 1f)
			.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				setState(State.IDLE);
			}
			}))
			
			 
		 .start(game.getTweenManager());
		
	}

	protected void idleNext() {
		idleQueued = true;
	}
	
	/**
	 * steps / walkSpeed is float division, so 115 gives 11.5 seconds and 2 gives 0.2; abs gives
	 * negative steps the same pause.
	 */
	private float walkPause(int steps){
		return Math.abs(steps / walkSpeed);
	}
	

	public State getLastState() {
		return lastState;
	}

	public void setLastState(State state) {
		this.lastState = state;
	}

	public MrRIdleState getIdleState() {
		return mrRIdleState;
	}

	public void setIdleState(MrRIdleState mrRIdleState) {
		this.mrRIdleState = mrRIdleState;
	}

	public boolean isIdleQueued() {
		return idleQueued;
	}

	public void setIdleQueued(boolean idleQueued) {
		this.idleQueued = idleQueued;
	}

	public static enum MrRIdleState {IDLE, EAR};
}

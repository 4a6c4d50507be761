/*
 * Holds the player character's movement and animation state: sprite and hit box positions and
 * bounds, velocity, acceleration, the current and previous State, and a state timer that picks
 * animation frames. setState switches states, plays or stops sound effects when sound is not
 * muted, and resets stateTime. update, justRun and advanceFrame advance that timer at rates tied
 * to velocity or to a tweened stopping speed. initiateStop and initiateEndSequence start timelines
 * on the game's tween manager, so they only progress while that manager is updated.
 */
package com.prirenia.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;

public class Flow {
	public static final float SIZEXSPRITE = 3f;
	public static final float SIZEYSPRITE = 3f;
	public static final float SIZEXHITBOX = 0.8f;
	public static final float SIZEYHITBOX = 1.9f;
	
	public static final float IONCHARGETIME = 0.4f;

	public static final float NORMALIZEDSIZEXSPRITE = 48f;
	public static final float NORMALIZEDSIZEYSPRITE = 48f;
	
	public static final int IONDURATION = 600;
	public static final int DASHDURATION = 620;
	public static final float DASHFIRSTPHASELENGTH = 0.08f;

	private Vector2 currentSize;

	
	public static final float ROLLSIZEXHITBOX = 0.8f;
	public static final float ROLLSIZEYHITBOX = 0.8f;
	public static final float ROLLDURATION = 0.50f;
	
	public static final float SLIDESIZEXHITBOX = 1.2f;
	public static final float SLIDESIZEYHITBOX = 0.7f;
	public static final float SLIDESIZEXSPRITE = 3f;
	public static final float SLIDESIZEYSPRITE = 3f;

	public enum State {IDLE, RUNNING, JUMPING, ROLLING, DYING, DASHING, JUMPDASHING, SLIDING, STOMPING, SHIELDING,ROCKETJUMPING,IONING, HUFFING,SLEEPING}
	
	/**
	 * Set by initiateStop. Once set, justRun uses the tweened stoppingStateVel, and HUFFING
	 * advances its timer in update.
	 */
	private boolean stopInitiated;

	private Vector2 positionSprite = new Vector2();
	private Vector2 positionHitBox  = new Vector2();
	/**
	 * Never written in this class, so getPositionSprite adds zero to the sprite position.
	 */
	private Vector2 offset = new Vector2(0f,0f);
	private Vector2 acceleration = new Vector2();
	private Vector2 velocity = new Vector2();
	private Rectangle boundsSprite = new Rectangle();
	private Rectangle boundsHitBox = new Rectangle();
	/**
	 * Both start as JUMPING, so the first change to RUNNING plays the land sound when sound is not
	 * muted.
	 */
	private State state = State.JUMPING;
	private State lastState = State.JUMPING;
	private boolean facingLeft = false;
	/**
	 * Animation clock for the current state. Every real state change resets it to 0, and update,
	 * justRun or advanceFrame advance it.
	 */
	private float stateTime = 0;
	private float lastStateTime = 0;
	private boolean longJump = false;
	private boolean willDie = false;
	/**
	 * initiateStop tweens this from 10 down to 2.5, and justRun reads it as a slowing run speed.
	 */
	private MutableFloat stoppingStateVel = new MutableFloat(0);
	
	/**
	 * Scratch vector reused by setPositionSprite. After that call positionSprite refers to this
	 * object, so a later call overwrites the earlier position.
	 */
	private Vector2 tmp = new Vector2();
	private RunOrDieGame game;
	
	private float lastYPosition = 0;

	private float lastYBeforeJump;
	private float highestYInJump;

	public Flow(Vector2 position, RunOrDieGame game){
		this.game = game;
		// The same vector object is stored as both sprite and hit box position, so a change
		// through one reference shows in the other until a setter replaces one of them.
		positionSprite = position;
		boundsSprite.x = position.x;
		boundsSprite.y = position.y;
		boundsSprite.height = SIZEYSPRITE;
		boundsSprite.width = SIZEXSPRITE;
		positionHitBox = position;
		
		boundsHitBox.x = position.x;
		boundsHitBox.y = position.y;
		boundsHitBox.height = SIZEYHITBOX;
		boundsHitBox.width = SIZEXHITBOX;
		
		
		lastYBeforeJump = position.x;
		highestYInJump = 0;
		
		setLastYPosition(position.y);
	}

	public float getLastYBeforeJump() {
		return lastYBeforeJump;
	}

	public void setLastYBeforeJump(float lastXBeforeJump) {
		this.lastYBeforeJump = lastXBeforeJump;
	}
	
	public float getHighestYInJump() {
		return highestYInJump;
	}

	/**
	 * While JUMPING, each call restarts the state timer, so the jump animation starts again from
	 * its first frame.
	 */
	public void setHighestYInJump(float highestXInJump) {
		this.highestYInJump = highestXInJump;
		if(state.equals(State.JUMPING)){
			stateTime = 0;
		}
	}

	public boolean isFacingLeft() {
		return facingLeft;
	}

	public void setFacingLeft(boolean facingLeft) {
		this.facingLeft = facingLeft;
	}

	public Vector2 getPositionSprite() {
		// Returns a new vector, so callers can change it without moving the character.
		return new Vector2(positionSprite.x + offset.x,positionSprite.y + offset.y);
	}
	
	public Vector2 getPositionHitBox() {
		return positionHitBox;
	}
	
	/**
	 * Keeps the reference and moves boundsHitBox to its x and y; width and height are left
	 * unchanged.
	 */
	public void setPositionHitBox(Vector2 positionHitBox) {
		this.positionHitBox = positionHitBox;
		boundsHitBox.setX(positionHitBox.x);
		boundsHitBox.setY(positionHitBox.y);
	}
	public Rectangle getBoundsHitBox() {
		return boundsHitBox;
	}

	public void setBoundsHitBox(Rectangle boundsHitBox) {
		this.boundsHitBox = boundsHitBox;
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
	
	/**
	 * Does nothing when newState equals the current state, so repeated calls neither restart
	 * sounds nor reset stateTime.
	 */
	public void setState(State newState) {	
		if(!newState.equals(state)){
			if(!game.soundMuted){
				// The slide sound loops while SLIDING and is stopped on a change to any other
				// state. The roll sound plays on entering ROLLING, and the land sound only on a
				// change from JUMPING to RUNNING.
				if(newState.equals(State.SLIDING)){
					game.getIngameSoundSlide().loop(game.soundVolume);
				}
				else{
					game.getIngameSoundSlide().stop();
				}
				if(newState.equals(State.ROLLING)){
					game.getIngameSoundRoll().play(game.soundVolume);
				}
				if(newState.equals(State.RUNNING) && state.equals(State.JUMPING)){
					game.getIngameSoundLand().play(game.soundVolume);
				}
			}
			// The outgoing state and its elapsed time are saved before the reset, so callers can
			// still read how long the previous state lasted.
			setLastStateTime(stateTime);
			setLastState(state);
			stateTime = 0;
			state = newState;	
		}
			
	}

	public float getStateTime() {
		return stateTime;
	}

	public boolean isLongJump() {
		return longJump;
	}


	public void setLongJump(boolean longJump) {
		this.longJump = longJump;
	}

	/**
	 * Stores the position shifted one unit left; the switch leaves offsetX at -1 for every state.
	 */
	public void setPositionSprite(Vector2 position) {
		float offsetX = -1f;
		float offsetY = 0;
		switch (state){
			case ROLLING: break;
			case RUNNING: offsetX = -1f; break;
			default: break;
		}
		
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
		case RUNNING:
			// Up to 12.2 the timer runs at velocity/12.2 of real time, so 6.1 gives half speed.
			// Above 12.2 it runs at 1 + velocity/200 times delta, so 20 gives 1.1 times delta.
			if(velocity.x <= 12.2){
				stateTime += (velocity.x / 12.2f  * delta );
			}
			else{
				stateTime += (velocity.x / 200) * delta + delta; 
			}
			
			break;
		
		case SLIDING:
			// Both ifs can apply. At velocity 3 the timer gains 0.5 + 0.3 = 0.8 times delta; at 8
			// it gains 0.8 times delta from the second if alone.
			if(velocity.x <= 4f){
				stateTime += 0.5f * delta;
			}
			if(velocity.x <= 12.2){
				stateTime += (velocity.x / 10) * delta;
			}
			else{
				stateTime += (velocity.x / 200) * delta + delta; 
			}
			break;
		case HUFFING:
			// HUFFING only advances after initiateStop. Past 4 the rate (8 - stateTime)/4 shrinks
			// toward zero, for example 0.5 times delta at 6, so stateTime creeps toward 8 without
			// reaching a fixed end.
			if(stopInitiated){
				if(stateTime > 4){
					stateTime += ((8-stateTime)/4 * delta);
				}
				else{
					stateTime += delta;
				}
				
			}
			break;
		default:
			stateTime += delta;
			break;
		}
	}
	/**
	 * Advances the timer independent of velocity. Normally it gains 10/12.2 of delta; once a stop
	 * is initiated it gains stoppingStateVel/12.2, so at 5 the animation runs about 0.41 times
	 * real time.
	 */
	public void justRun(float delta){
		if(stopInitiated){
			stateTime += (stoppingStateVel.floatValue() / 12.2f  * delta );
		}else{
			stateTime += (10f / 12.2f)*delta;
		}
		
	}
	
	/**
	 * Scales stateTime by velocity without storing the result. At velocity 6 it returns 1.6 times
	 * stateTime and at 15 it returns 1.5 times; every other state returns stateTime unchanged.
	 */
	public float getStateTimeForCurrentStateSpecial() {
		float specialStateTime;
		switch (state){
		case RUNNING: 
			if(velocity.x < 12){
				specialStateTime = stateTime + (velocity.x/10) * stateTime;
			}
			else{
				specialStateTime = stateTime + stateTime*(velocity.x/30);
			}
			break;
		default: specialStateTime = stateTime; break;
		}
		
		
		
		return specialStateTime;
	}
	/*
	 * Gibt an, ob der Flow im Collisionhandling als tot gilt.
	 */
	public boolean willDie() {
		return willDie;
	}
	/*
	 * Markiert den Flow, damit er im Collisionhandling als tot gilt.
	 */
	public void setWillDie() {
		this.willDie = true;
	}

	public State getLastState() {
		return lastState;
	}

	public void setLastState(State state) {
		this.lastState = state;
	}
	
	/**
	 * Starts at 10 and tweens to 5 over 2 seconds. It then holds for 1 second, tweens to 2.5 over
	 * 2 more seconds and stays there.
	 */
	public void initiateStop(){
		
		stopInitiated = true;
		stoppingStateVel.setValue(10f);
		Timeline.createSequence()
		.push(Tween.to(stoppingStateVel, 0, 2f).target(5f))
		.pushPause(1f)
		.push(Tween.to(stoppingStateVel, 0, 2f).target(2.5f)).start(game.getTweenManager());

	}

	public boolean isStopInitiated() {
		return stopInitiated;
	}

	public void setStopInitiated(boolean stopInitiated) {
		this.stopInitiated = stopInitiated;
	}

	public MutableFloat getStoppingStateVel() {
		return stoppingStateVel;
	}

	public void setStoppingStateVel(MutableFloat stoppingStateVel) {
		this.stoppingStateVel = stoppingStateVel;
	}

	/**
	 * Steps the timer by s times 2.5/12.2, about 0.2 per unit, in any state.
	 */
	public void advanceFrame(float s) {
		stateTime += (2.5f / 12.2f * s);
		
	}

	public float getLastStateTime() {
		return lastStateTime;
	}

	public void setLastStateTime(float lastStateTime) {
		this.lastStateTime = lastStateTime;
	}

	/**
	 * Sets IDLE at once, and the timeline sets IDLE again at its start. HUFFING follows after 2
	 * seconds and SLEEPING 7.9 seconds later, about 9.9 seconds in.
	 */
	public void initiateEndSequence() {
		 setState(State.IDLE);
		 Timeline.createSequence().push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					setState(State.IDLE);
				}
			}))
			.pushPause(2f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					setState(State.HUFFING);
				}
			}))
			.pushPause(7.9f)
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				setState(State.SLEEPING);
				
			}
		}))
		 .start(game.getTweenManager());
	}

	public float getLastYPosition() {
		return lastYPosition;
	}

	public void setLastYPosition(float lastYPosition) {
		this.lastYPosition = lastYPosition;
	}
}

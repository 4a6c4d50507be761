/*
 * Models a HUD hero with a position, a state and its elapsed time, an animation, and airborne,
 * grounded and finished flags. walk starts a timeline on baseSpeed. While the state is WALKING,
 * each move call copies baseSpeed into position.b, so the x movement comes from that timeline and
 * not from move's argument. animateJump chains a fixed series of callbacks that switch states and
 * call walk, and setState is the only place where a change of state resets stateTime and finished.
 */
package app.hud;

import com.prirenia.runordie.MainGame;
import e1.Rectangle;
import e1.Vector2;
import a0.MutableFloat;
import x.BaseTween;
import x.h_2;
import x.Timeline;
import x.Tween;
import x.TweenCallback;

public class Hero {

    public enum HeroState {
        IDLE, WALKING, JUMPING
    }

    public enum HeroAnimation {
        IDLE, EAR
    }

    private Vector2 position = new Vector2();
    private final Vector2 offset = new Vector2(0, 0);
    private Rectangle hitBox = new Rectangle();
    private HeroState state = HeroState.IDLE;
    private HeroAnimation animation = HeroAnimation.IDLE;
    private boolean airborne = false;
    private float stateTime = 0;
    private boolean finished;
    /**
     * Animated x value: walk builds its tween on it, and move copies it into position.b during
     * WALKING.
     */
    private final MutableFloat baseSpeed = new MutableFloat(0);
    protected boolean grounded = true;
    private final MainGame game;

    public Hero(Vector2 position, MainGame game) {
        this.game = game;
        // Stores the caller's own Vector2, so a change made through either reference moves the
        // hero.
        this.position = position;
        hitBox.b = position.b;
        hitBox.c = position.c;
        hitBox.e = 3;
        hitBox.d = 3;
        baseSpeed.d(position.b);
    }


    /**
     * Uses the same expression walk uses for its tween length, so animateJump can space its steps
     * by walk length: durationOf(115) is 11.5 and durationOf(-2) is 0.2.
     */
    private float durationOf(int vol) {
        return Math.abs(vol /10f);
    }

    // ===== Getters =====
    public HeroAnimation getAnimation() {
        return animation;
    }

    /**
     * offset is never changed in this class, so the result equals position; a new Vector2 is
     * returned each call.
     */
    public Vector2 getWorldPosition() {
        return new Vector2(position.b + offset.b, position.c + offset.c);
    }

    public HeroState getState() {
        return state;
    }

    public float getStateTime() {
        return stateTime;
    }
    /**
     * setState clears the flag again on the next real change of state.
     */
    protected void markFinished() {
        finished = true;
    }

    /**
     * Callbacks run in this order: JUMPING, finished, walk 115, IDLE, walk 2, walk -2, IDLE and
     * not airborne, JUMPING, finished, IDLE, walk 11, IDLE. The durationOf values passed after
     * each walk match that walk's tween length, e.g. 11.5 + 2 after walk(115).
     */
    public void animateJump() {
        Timeline.J().L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
                airborne = true;
                setState(HeroState.JUMPING);
            }
        })).M(2).L(Tween.G(new TweenCallback() {
            @Override
            public void a(int i, BaseTween<?> action) {
                markFinished();
            }
         })).M(1).L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
                // grounded is set after walk returns, and walk's end callback reads it only when
                // it fires, so this value decides whether that walk ends in IDLE unless a later
                // step changes it first.
                walk(115);
                grounded=true;
            }
        })).M( durationOf(115)+2).L(Tween.G(new TweenCallback() {
            @Override
            public void a(int i, BaseTween<?> action) {
               setState(HeroState.IDLE);
            }
        })).M(12).L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
                walk(2);
                grounded=false;
            }
        })).M(  durationOf(2)).L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
                walk(-2);
                grounded=true;
            }
        })).M(  durationOf(2)).L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
              airborne=false;
              setState(HeroState.IDLE);
            }
        })).M(13).L(Tween.G(new TweenCallback() {
            @Override
            public void a(int i, BaseTween<?> action) {
               setState(HeroState.JUMPING);
            }
        })).M(8).L(Tween.G(new TweenCallback() {
            @Override
            public void a(int i, BaseTween<?> action) {
                markFinished();
            }
        })).M(1).L(Tween.G(new TweenCallback() {
            @Override
            public void a(int i, BaseTween<?> action) {
                setState(HeroState.IDLE);
            }
        })).M(9).L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
                walk(11);
                grounded=true;
            }
        })).M(1+ durationOf(11)).L(Tween.G(new TweenCallback() {
            @Override
            public void a(int i, BaseTween<?> action) {
                setState(HeroState.IDLE);
            }
        })).z(game.getHudCamera());
    }


    public boolean isAirborne() {
        return airborne;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * x is also passed to baseSpeed, since move in WALKING replaces position.b with baseSpeed's
     * value.
     */
    public void setPosition(float x, float y) {
        position.b = x;
        baseSpeed.d(position.b);
        position.c = y;
    }



    public void setAirborne(boolean airborne) {
        this.airborne = airborne;
    }

    public void setAnimation(HeroAnimation anim) {
        this.animation = anim;
    }


    public void onStateExit(HeroState oldState) {

    }

    public void setState(HeroState newState) {
        // Setting the current state again does nothing, so stateTime and finished keep their
        // values.
        if (!newState.equals(this.state)){ //prevent needless state switches

            if (!game.soundMuted) {

                if (newState.equals(HeroState.JUMPING)) {

                }
            }
            if  (newState.equals(HeroState.IDLE)) animation = HeroAnimation.IDLE;
            onStateExit(this.state); // callback before switching
            stateTime = 0;  // reset animation time for this state
            finished = false;
            this.state = newState;
        }
    }
    public void setStateTime(float stateTime) {
        this.stateTime = stateTime;
    }

    public void move(float playerVelocity){

        switch (state){
            case IDLE:
                stateTime += playerVelocity;
                break;
            case JUMPING:
                stateTime += playerVelocity;
                break;
            case WALKING:
                position.b = baseSpeed.floatValue();
                // Walking time grows at a reduced rate; for example, a velocity of 0.9 adds 0.5.
                stateTime += playerVelocity * 0.5555556f;
                break;
        }
    }

    /**
     * A positive xAxis clears airborne, and zero or a negative value sets it. stateTime is reset
     * here because setState skips the reset when the hero is already WALKING.
     */
    public void walk(float xAxis){
        setState(HeroState.WALKING);
        airborne=xAxis>0?false:true;
        stateTime = 0;
        game.getHudCamera().c(baseSpeed);
        // The length expression matches durationOf, and O receives the current x plus xAxis, e.g.
        // 3 for walk(-2) starting from x 5.
        Timeline.J().L(Tween.R(baseSpeed,
                        0, Math.abs(xAxis / 10f))
                .O(position.b + xAxis).H(h_2.a))

        .L(Tween.G(new TweenCallback() {
            @Override public void a(int i, BaseTween<?> action) {
                if (grounded) setState(HeroState.IDLE);
            }
        })).z(game.getHudCamera());
    }

}

package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;

public class WorldRenderer {

    /////////////////////////////////////////////////////////////////////////
    //// Members
    /////////////////////////////////////////////////////////////////////////

    /** The one and only instance of the game.*/
    private final RunOrDieGame game;

    /** The world to be rendered. */
    private final World world;

    /** Bob - The flow animation to be rendered. */
    private Flow flow;

    /** The window width. */
    private int width;

    /** The window height. */
    private int height;

    /** The scrolling parallax background. */
    private ParallaxBackground rbg;

    /** The MoveController used to determine player actions. */
    private MoveController controller;

    /** Scratch vector holding the computed bomb position. */
    private Vector2 tmpBombPosition;

    /** The computed bomb position on the Flow sprite. */
    private Vector2 bobBombEffectPosition;

    /** The horizontal offset of the Flow sprite, removed from the bomb position in some states. */
    private float flowSpriteXOffset;

    /** The effect animations. */
    private Animation<TextureRegion> dashEffectAnimation;
    private Animation<TextureRegion> stompToGroundEffectAnimation;
    private Animation<TextureRegion> stompStartEffectAnimation;
    private Animation<TextureRegion> stomp2EffectAnimation;
    private Animation<TextureRegion> rocketJumpEffectAnimation;

    /** The total time (in seconds) the current state has been playing.**/
    private float currentStateTime;
    private float dashEffectAnimationStateTime;
    private float stompToGroundEffectAnimationStateTime;
    private float rocketJumpEffectAnimationStateTime;
    private float ionCannonEffectAnimationStateTime;
    private float stomp1EffectAnimationStateTime;
    private float stomp2EffectAnimationStateTime;

    /** Bob's animations. */
    private Animation<TextureRegion> bobRunAnimation;
    private Animation<TextureRegion> bobJumpAnimation;
    private Animation<TextureRegion> bobFallAnimation;
    private Animation<TextureRegion> bobFallLoopAnimation;
    private Animation<TextureRegion> bobSlideAnimation;
    private Animation<TextureRegion> bobRocketJumpAnimation;
    private Animation<TextureRegion> bobRocketFallAnimation;
    private Animation<TextureRegion> bobDashP1Animation;
    private Animation<TextureRegion> bobDashP2Animation;
    private Animation<TextureRegion> bobRollAnimation;
    private Animation<TextureRegion> bobStompAnimation;
    private Animation<TextureRegion> bobIonP1Animation;
    private Animation<TextureRegion> bobIonP2Animation;

    /** Blink multiplier, raised when the ion cannon fires. */
    private float blinkMultiplier;

    // visibility flags, positions and sizes of the effect animations
    private boolean showIonCannon;
    private boolean showStompToGroundEffectAnimation;
    private boolean showStomp1EffectAnimation;
    private boolean showStomp2EffectAnimation;
    private boolean showDashEffectAnimation;
    private boolean showRocketJumpEffectAnimation;
    private final Vector2 rocketJumpEffectAnimationPosition;
    private final Vector2 rocketJumpEffectAnimationSize;
    private final Vector2 dashEffectAnimationPosition;
    private final Vector2 dashEffectAnimationSize;
    private final Vector2 stompToGroundEffectAnimationPosition;
    private final Vector2 stompToGroundEffectAnimationSize;
    private final Vector2 stomp1EffectAnimationPosition;
    private final Vector2 stomp1EffectAnimationSize;
    private final Vector2 stomp2EffectAnimationPosition;
    private final Vector2 stomp2EffectAnimationSize;

    /** Counts time-of-day changes for the ALL_TIMES achievement. */
    private int changeCounter;

    /**
     * Calculate the position of the bomb relative to the Flow's current sprite. This function takes
     * the position of the bomb in the sprite sheet and produces the relative position in world coordinates.
     * @param frame The animation state to evaluate
     */
    private void setDocBombPosition(int frame) {
        int x;
        int y;

        if (frame == 1) {

            int i = bobDashP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 29;
                    y = 21;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 110;
                    y = 20;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 11) {

            // Taking the remainder wraps the time back into a single cycle, so the key-frame index
            // stays within the cases listed below for as long as the run lasts.
            int i = bobRunAnimation.getKeyFrameIndex(this.currentStateTime % bobRunAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 25;
                    y = 28;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 71;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 118;
                    y = 21;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 167;
                    y = 24;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 217;
                    y = 28;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 274;
                    y = 29;
                    calcAbsPosition(5, x, y);
                    break;
                case 6:
                    x = 324;
                    y = 26;
                    calcAbsPosition(6, x, y);
                    break;
                case 7:
                    x = 370;
                    y = 28;
                    calcAbsPosition(7, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 2) {

            // Dash part 2 is taken to start once part 1's full duration has elapsed, so its time
            // is shifted back by that duration. Before that point the argument is negative.
            int i = bobDashP2Animation.getKeyFrameIndex(this.currentStateTime - bobDashP1Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 17;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 65;
                    y = 22;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 112;
                    y = 22;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 160;
                    y = 22;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 3) {

            int i = bobFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 13;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 61;
                    y = 21;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 110;
                    y = 21;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 4) {

            // The time is shifted back by the rocket-fall duration, so the loop is taken to start
            // once bobRocketFallAnimation has finished. The remainder then keeps it cycling. If
            // the shifted time is negative, Java's % keeps the sign, so the result passed in stays
            // negative.
            int i = bobFallLoopAnimation.getKeyFrameIndex((this.currentStateTime - bobRocketFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 11;
                    y = 21;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 60;
                    y = 20;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 108;
                    y = 19;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 156;
                    y = 19;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 5) {

            // Firing that ION cannon... just need to check the 2nd part (fire)
            int i = bobIonP2Animation.getKeyFrameIndex((this.currentStateTime - 0.4f) % bobIonP2Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 37;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 85;
                    y = 22;
                    calcAbsPosition(1, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 6) {

            // charging the ION cannon
            int i = bobIonP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 20;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 36;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 112;
                    y = 35;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 7) {

            // jumping
            int i = bobJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 14;
                    y = 20;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 61;
                    y = 20;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 109;
                    y = 20;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 8) {

            //
            // falling w/ rocket boots
            //

            int i = bobRocketFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 16;
                    y = 20;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 63;
                    y = 22;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 108;
                    y = 20;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 156;
                    y = 19;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

            // remove the sprite's horizontal offset
            tmpBombPosition.x -= flowSpriteXOffset;

        } else if (frame == 9) {

            //
            // *FIRE* rocket boots jumping
            //

            int i = bobRocketJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 15;
                    y = 24;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 62;
                    y = 23;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 109;
                    y = 22;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 158;
                    y = 22;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 207;
                    y = 22;
                    calcAbsPosition(4, x, y);
                    break;
                default:
                    // do nothing
            }

            // remove the sprite's horizontal offset
            tmpBombPosition.x -= flowSpriteXOffset;

        } else if (frame == 10) {

            //
            // rolling
            //

            int i = bobRollAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 12;
                    y = 13;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 43;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 110;
                    y = 42;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 164;
                    y = 25;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 218;
                    y = 14;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 275;
                    y = 20;
                    calcAbsPosition(5, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 12) {

            //
            // sliding
            //

            int i = bobSlideAnimation.getKeyFrameIndex(this.currentStateTime % bobSlideAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 10;
                    y = 45;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 58;
                    y = 45;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 106;
                    y = 45;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 154;
                    y = 45;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 13) {

            //
            // stomp
            //

            int i = bobStompAnimation.getKeyFrameIndex(this.currentStateTime % bobStompAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 11;
                    y = 12;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 59;
                    y = 12;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 107;
                    y = 12;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 155;
                    y = 12;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        }

        // Copies whatever tmpBombPosition holds, even when no case matched. An unmatched state or
        // key-frame index leaves the last computed position in place rather than clearing it.
        bobBombEffectPosition.set(tmpBombPosition.x, tmpBombPosition.y);

    }

    /**
     * Calculate the position of the bomb relative to the Flow's current sprite. This function takes
     * the position of the bomb in the sprite sheet and produces the relative position in world coordinates.
     * @param frame The animation state to evaluate
     */
    private void setMrrBombPosition(int frame) {
        int x;
        int y;

        if (frame == 1) {

            int i = bobDashP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 18;
                    y = 30;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 63;
                    y = 29;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 124;
                    y = 30;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 11) {

            int i = bobRunAnimation.getKeyFrameIndex(this.currentStateTime % bobRunAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 21;
                    y = 31;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 69;
                    y = 30;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 116;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 164;
                    y = 28;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 211;
                    y = 34;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 258;
                    y = 35;
                    calcAbsPosition(5, x, y);
                    break;
                case 6:
                    x = 307;
                    y = 34;
                    calcAbsPosition(6, x, y);
                    break;
                case 7:
                    x = 357;
                    y = 31;
                    calcAbsPosition(7, x, y);
                    break;
                case 8:
                    x = 405;
                    y = 27;
                    calcAbsPosition(8, x, y);
                    break;
                case 9:
                    x = 452;
                    y = 27;
                    calcAbsPosition(9, x, y);
                    break;
                case 10:
                    x = 500;
                    y = 31;
                    calcAbsPosition(10, x, y);
                    break;
                case 11:
                    x = 548;
                    y = 33;
                    calcAbsPosition(11, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 2) {

            int i = bobDashP2Animation.getKeyFrameIndex(this.currentStateTime - bobDashP1Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 28;
                    y = 34;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 66;
                    y = 39;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 109;
                    y = 32;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 159;
                    y = 29;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 3) {


            int i = bobFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 18;
                    y = 23;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 67;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 115;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 4) {

            int i = bobFallLoopAnimation.getKeyFrameIndex((this.currentStateTime - bobRocketFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 18;
                    y = 31;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 65;
                    y = 31;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 113;
                    y = 31;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 161;
                    y = 31;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 5) {

            // Firing that ION cannon... just need to check the 2nd part (fire)
            int i = bobIonP2Animation.getKeyFrameIndex((this.currentStateTime - 0.4f) % bobIonP2Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 34;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 82;
                    y = 27;
                    calcAbsPosition(1, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 6) {

            // charging the ION cannon
            int i = bobIonP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 29;
                    y = 36;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 67;
                    y = 34;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 117;
                    y = 31;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 7) {

            // jumping
            int i = bobJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 16;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 21;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 113;
                    y = 21;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 8) {

            //
            // falling w/ rocket boots
            //

            int i = bobRocketFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 15;
                    y = 24;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 63;
                    y = 24;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 114;
                    y = 26;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 162;
                    y = 26;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 9) {

            //
            // *FIRE* rocket boots jumping
            //

            int i = bobRocketJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 18;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 66;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 114;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 162;
                    y = 25;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 210;
                    y = 24;
                    calcAbsPosition(4, x, y);
                    break;
                default:
                    // do nothing
            }


        } else if (frame == 10) {

            //
            // rolling
            //

            int i = bobRollAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 23;
                    y = 24;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 79;
                    y = 38;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 119;
                    y = 37;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 169;
                    y = 37;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 210;
                    y = 39;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 257;
                    y = 36;
                    calcAbsPosition(5, x, y);
                    break;
                default:
                    // do nothing
            }


        } else if (frame == 12) {

            //
            // sliding
            //

            int i = bobSlideAnimation.getKeyFrameIndex(this.currentStateTime % bobSlideAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 19;
                    y = 44;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 68;
                    y = 45;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 116;
                    y = 43;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 165;
                    y = 45;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 13) {

            //
            // stomp
            //

            int i = bobStompAnimation.getKeyFrameIndex(this.currentStateTime % bobStompAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 23;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 71;
                    y = 27;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 119;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 167;
                    y = 27;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        }

        bobBombEffectPosition.set(tmpBombPosition.x, tmpBombPosition.y);
    }

    // converts a pixel position inside a 48px sprite-sheet frame to world units (3 units per frame)
    private void calcAbsPosition(int frameNumber, int x, int y) {
        // Worked example: frame 2 with x = 110 gives (110 - 96) * 3 / 48 = 0.875 world units right
        // of the sprite's left edge. The frame's pixel offset is found by subtracting frameNumber
        // * 48, so x must lie within that frame's 48-pixel column of the sheet.
        tmpBombPosition.x = flow.getBoundsSprite().x + ((x - (frameNumber * 48)) * 3) / 48.0f;
        // Sheet y counts down from the top of the frame, while world y counts up from the sprite's
        // bottom edge, hence 48 - y. Example: y = 21 gives (48 - 21) * 3 / 48 = 1.6875 units above
        // the sprite's y.
        tmpBombPosition.y = flow.getBoundsSprite().y + ((48 - y) * 3) / 48.0f;
    }

    /**
     * rbg must already exist, because the controller is also handed on to the background.
     */
    public void setController(MoveController controller) {
        this.controller = controller;
        rbg.setController(controller);
    }

    public void swapParallaxBG() {
        rbg.swapToNewEnvironment(world.getStageEnvironmentSuffix());
    }

    public void playRocketJumpEffect() {
        showRocketJumpEffectAnimation = true;

        rocketJumpEffectAnimationStateTime = 0;
        // Region pixels divided by 16 give world units. The size is taken from key frame 0, so all
        // frames are assumed to share one size.
        rocketJumpEffectAnimationSize.set(rocketJumpEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                rocketJumpEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

        // Centres the effect horizontally on the sprite, with its bottom resting on the sprite's
        // bottom edge.
        rocketJumpEffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width/2f - rocketJumpEffectAnimationSize.x/2f,
                flow.getBoundsSprite().y);

        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showRocketJumpEffectAnimation = false;
            }
        }).delay(rocketJumpEffectAnimation.getAnimationDuration())
                .start(game.getTweenManager());
    }

    public void playStomp1Effect() {
        // While a stomp-start effect is showing, further calls are ignored. This keeps its state
        // time from resetting and stops a second hide-callback from being queued.
        if (!showStomp1EffectAnimation) {
            showStomp1EffectAnimation = true;

            stomp1EffectAnimationStateTime = 0;
            stomp1EffectAnimationSize.set(stompStartEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                    stompStartEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

            stomp1EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp1EffectAnimationSize.x / 2f,
                    flow.getBoundsSprite().y);

            // call ourselves back after the animation is finished to "turn off" the animation
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp1EffectAnimation = false;
                }
            }).delay(stompStartEffectAnimation.getAnimationDuration())
                    .start(game.getTweenManager());
        }
    }

    public void playStomp2Effect() {
        if (!showStomp2EffectAnimation) {
            showStomp2EffectAnimation = true;

            stomp2EffectAnimationStateTime = 0;
            stomp2EffectAnimationSize.set(stomp2EffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                    stomp2EffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

            // The effect's top is placed at the sprite's bottom, so it hangs below Flow.
            stomp2EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp2EffectAnimationSize.x / 2f,
                    flow.getBoundsSprite().y - stomp2EffectAnimationSize.y);

            // call ourselves back after the animation is finished to "turn off" the animation
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp2EffectAnimation = false;
                }
            }).delay(stomp2EffectAnimation.getAnimationDuration())
                    .start(game.getTweenManager());
        }
    }

    public void playDashEffect() {
        // Unlike the stomp effects, a repeat call restarts the effect. The earlier callback still
        // fires after its own delay, so it may hide the newer effect early.
        showDashEffectAnimation = true;

        dashEffectAnimationStateTime = 0;
        dashEffectAnimationSize.set(dashEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                dashEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

        // Centred on the sprite's left edge horizontally and on its middle vertically.
        dashEffectAnimationPosition.set(flow.getBoundsSprite().x - dashEffectAnimationSize.x/2f,
                flow.getBoundsSprite().y + flow.getBoundsSprite().height/2f - dashEffectAnimationSize.y/2f);

        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showDashEffectAnimation = false;
            }
        }).delay(dashEffectAnimation.getAnimationDuration())
                .start(game.getTweenManager());

    }

    public void playStompHitGroundEffect() {
        showStompToGroundEffectAnimation = true;

        stompToGroundEffectAnimationStateTime = 0;
        stompToGroundEffectAnimationSize.set(stompToGroundEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                stompToGroundEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

        stompToGroundEffectAnimationPosition.set(flow.getBoundsSprite().x, flow.getBoundsSprite().y);

        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showStompToGroundEffectAnimation = false;
            }
        }).delay(stompToGroundEffectAnimation.getAnimationDuration())
                .start(game.getTweenManager());
    }

    public void fireTheCannon() {
        // Added to on every shot and never reduced in this code.
        this.blinkMultiplier += 2f;

        showIonCannon = true;
        ionCannonEffectAnimationStateTime = 0;

        Rectangle ionBeam = controller.getIonHitBox();

        final float maxHeight = 1f;

        // start with a zero-height beam (tween type 3)
        Tween.set(ionBeam, 3).target(0).start(game.getTweenManager());

        // grow the beam to its full height
        Tween.to(ionBeam, 3, 0.6f).ease(TweenEquations.easeInOutExpo).target(maxHeight).start(game.getTweenManager());

        // move the beam down by half its height while it grows (tween type 0)
        Tween.to(ionBeam, 0, 0.6f).ease(TweenEquations.easeInOutExpo).target(ionBeam.y - (maxHeight / 2f)).start(game.getTweenManager());


        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showIonCannon = false;
            }
        }).delay(1.2f)
                .start(game.getTweenManager());
    }

    public void initiateTimeOfDayChange() {
        rbg.changeToNextTimeOfDay();

        changeCounter++;

        // The counter is never reset, so this check runs on every change from the fourth onward.
        // The isAchieved test keeps it from setting and storing the achievement again.
        if (changeCounter >= 4) {
            // enough time-of-day changes... time to reward them!
            if (game.isUseSteam()) {
                // only bother with the achievements if we can actually set them
                if (!game.getSteamUserStats().isAchieved("ALL_TIMES", false)) {
                    game.getSteamUserStats().setAchievement("ALL_TIMES");
                    game.getSteamUserStats().storeStats();
                }
            }
        }
    }

}

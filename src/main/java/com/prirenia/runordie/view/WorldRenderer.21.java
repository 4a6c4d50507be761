package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;

public class WorldRenderer {

    private final RunOrDieGame game;

    //The elements that are drawn to the world
    private SpriteBatch spriteBatch;
    private Flow flow;
    private Timeline timeline;
    private float timeDelta;
    /**
     * The scissor test used for UI Elements
     */

    private Vector2 scissorOnePositionX;
    private int scissorOneStartPositionX;
    private int scissorOneEndPositionX;
    private Vector2 scissorOneWidth;

    private Vector2 scissorTwoPositionX;
    private int scissorTwoStartPositionX;
    private int scissorTwoEndPositionX;
    private Vector2 scissorTwoWidth;


    private Sprite blueBarSpriteTop;
    private Sprite greyBarSpriteTop;
    private Sprite redBarSpriteTop;
    private Sprite powerUpBarOne;

    private Sprite blueBarSpriteBottom;
    private Sprite greyBarSpriteBottom;
    private Sprite redBarSpriteBottom;
    private Sprite powerUpBarTwo;

    private Sprite stompTextSpriteTop;
    private Sprite stompTextSpriteBottom;

    private Sprite powerUpTextOne;
    private Sprite powerUpTextTwo;

    private boolean fadeInBlueBarTop;
    private Vector2 fadeInBlueBarTopAlpha;
    private boolean fadeInBlueBarBottom;
    private Vector2 fadeInBlueBarBottomAlpha;
    private MutableFloat powerUpTextOneAlpha;
    private MutableFloat powerUpTextTwoAlpha;

    private MutableFloat enFinUIAlpha;
    private MutableFloat distanceAlpha;
    public boolean stompActive;
    private boolean fadingUIOutForEnFin;

    public void fadeOutUIforEnFin(){
        //Fade out the UI and the distance display
        Tween.to(enFinUIAlpha, 0, 1.5f).target(0).start(game.getTweenManager());
        Tween.to(distanceAlpha, 0, 1.5f).target(0).start(game.getTweenManager());
        fadingUIOutForEnFin = true;
    }

    private float tmpFloat;
    private void updatePowerUpTextAlpha(){
        //Set fades for Stomp and Rocket Jump labels
        tmpFloat = powerUpTextOneAlpha.floatValue();
        // Values of 1 or more are not written, so the color set by the cooldown callback is not
        // overwritten every frame once the fade is done.
        if(tmpFloat < 1 && powerUpTextOne != null)
            powerUpTextOne.setColor(powerUpTextOne.getColor().r, powerUpTextOne.getColor().g, powerUpTextOne.getColor().b, tmpFloat);

        tmpFloat = powerUpTextTwoAlpha.floatValue();
        if(tmpFloat < 1 && powerUpTextTwo != null)
            powerUpTextTwo.setColor(powerUpTextTwo.getColor().r, powerUpTextTwo.getColor().g, powerUpTextTwo.getColor().b, tmpFloat);
    }

    /**
     * Will trigger the cooldown animations for the bar and label when the power up is activated.
     * @param cooldownTime cooldown of the power up in milliseconds
     */
    public void setpowerUpOneOnCooldown(final float cooldownTime){
        // Any exception in the cooldown setup is swallowed, so a null sprite or field silently
        // skips the rest of the animation; steps after the failing one never start.
        try {
            //Set fade for label
            tmpFloat = 0.7f;
            // The label alpha starts at 0.7 and the tween raises it back to 1;
            // updatePowerUpTextAlpha only pushes the value into the sprite while it is below 1.
            powerUpTextOneAlpha.setValue(tmpFloat);
            powerUpTextOne.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);

            //Hide the blue bar that will be shown as fade
            fadeInBlueBarTopAlpha.x = 0;

            //The background is red since the power up is on cooldown
            powerUpBarOne.set(redBarSpriteTop);

            //After half of the time, start to fade in the blue bar that signals that power up
            //is ready to be used again
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    fadeInBlueBarTop = true;

                    //The state of the label will always be ready once the blue bar has faded in completely
                    Tween.to(powerUpTextOneAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            //Fade in the blue bar and start this halfway through the cooldown of the power up,
            //so that the player knows how much time is remaining
            Tween.to(fadeInBlueBarTopAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            //The sequence will play in reverse for 20% of the cooldown time, and then be played forwards for 80% of the
            //cooldown time
            Timeline.createSequence()
                    .beginParallel()
                        .push(Tween.to(scissorOnePositionX, 0, (cooldownTime / 1000f) * 0.2f).target(scissorOneEndPositionX).ease(TweenEquations.easeOutSine))
                        .push(Tween.to(scissorOneWidth, 0, (cooldownTime / 1000f) * 0.2f).target(0).ease(TweenEquations.easeOutSine))
                    .end()
                    .beginParallel()
                        .push(Tween.to(scissorOnePositionX, 0, (cooldownTime / 1000f) * 0.8f).target(scissorOneStartPositionX))
                        .push(Tween.to(scissorOneWidth, 0,  (cooldownTime / 1000f) * 0.8f).target(scissorOneEndPositionX - scissorOneStartPositionX))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            fadeInBlueBarTop = false;
                            powerUpTextOne.setColor(1, 1, 1, 1);
                            // The bar turns blue only when this slot is not a stomp that is
                            // inactive, and the player is not within the first 5 seconds of a
                            // checkpoint stage; otherwise it ends grey.
                            if( !(powerUpTextOne == stompTextSpriteTop && !stompActive) && !(controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f))
                                powerUpBarOne.set(blueBarSpriteTop);
                            else
                                powerUpBarOne.set(greyBarSpriteTop);
                        }
                    })
                    .start(game.getTweenManager());
        }
        catch (Exception e){}
    }

    /**
     * Will trigger the cooldown animations for the bar and label when the power up is activated.
     * @param cooldownTime cooldown of the power up in milliseconds
     */
    public void setpowerUpTwoOnCooldown(final float cooldownTime){
        // Mirrors setpowerUpOneOnCooldown for the bottom bar; any exception is swallowed the same
        // way.
        try {
            tmpFloat = 0.7f;
            powerUpTextTwoAlpha.setValue(tmpFloat);
            powerUpTextTwo.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);

            powerUpBarTwo.set(redBarSpriteBottom);

            //After half of the time, start to fade in the blue bar that signals that power up
            //is ready to be used again
            fadeInBlueBarBottomAlpha.x = 0;
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    fadeInBlueBarBottom = true;

                    //The state of the label will always be ready once the blue bar has faded in completely
                    Tween.to(powerUpTextTwoAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            Tween.to(fadeInBlueBarBottomAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, (cooldownTime / 1000f) * 0.2f).target(scissorTwoEndPositionX).ease(TweenEquations.easeOutSine))
                    .push(Tween.to(scissorTwoWidth, 0, (cooldownTime / 1000f) * 0.2f).target(0).ease(TweenEquations.easeOutSine))
                    .end()
                    .beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, (cooldownTime / 1000f) * 0.8f).target(scissorTwoStartPositionX))
                    .push(Tween.to(scissorTwoWidth, 0,  (cooldownTime / 1000f) * 0.8f).target(scissorTwoEndPositionX - scissorTwoStartPositionX))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            powerUpTextTwo.setColor(1, 1, 1, 1);
                            fadeInBlueBarBottom = false;
                            // The same blue/grey rule as the top bar, applied to the bottom stomp
                            // sprite and bar.
                            if( !(powerUpTextTwo == stompTextSpriteBottom && !stompActive) && !(controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f))
                                powerUpBarTwo.set(blueBarSpriteBottom);
                            else
                                powerUpBarTwo.set(greyBarSpriteBottom);
                        }
                    })
                    .start(game.getTweenManager());

        }
        catch (Exception e){

        }
    }

    private boolean tracing;
    private boolean runTracing;

    private TextureRegion flowFrame;

    private Sprite blue1;
    private Sprite blue2;
    private Sprite blue3;
    private Sprite blue4;
    private Sprite blue5;

    private float time1;
    private float time2;
    private float time3;
    private float time4;
    private float time5;

    private float traceStayTime;
    private float tracerTime;
    private float traceVelocity;

    public void startTracer(){
        // Short traces are only started when trace drawing is enabled and the flow is slower than
        // the speed that triggers the continuous run trace, so the two kinds do not overlap.
        if(game.drawTraces && flow.getVelocity().x < traceVelocity) {
            tracerTime = 0;
            tracing = true;
            // Each timeN is both the delay before sprite N copies the current frame and the start
            // of its draw window in drawTrace, so these values must stay in increasing order.
            time1 = 0.03f;
            time2 = 0.09f;
            time3 = 0.15f;
            time4 = 0.2f;
            time5 = 0.3f;
            traceStayTime = 0.2f;

            //After the trace animation is done, stop drawing
            //This time is the delay of the last trace sprite (time5)
            //plus how long the last trace sprite stays on screen
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    tracing = false;
                }
            })
                    .delay(time5 + traceStayTime)
                    .start(game.getTweenManager());

            //Each of these calls sets a trace sprite to the current frame and position after its delay
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue1.setRegion(flowFrame);
                    blue1.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time1)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue2.setRegion(flowFrame);
                    blue2.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time2)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue3.setRegion(flowFrame);
                    blue3.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time3)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue4.setRegion(flowFrame);
                    blue4.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time4)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue5.setRegion(flowFrame);
                    blue5.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time5)
                    .start(game.getTweenManager());
        }
    }

    private float speedTraceTime;
    private float speedTraceFrameTime;
    private float speedTraceStayTime;
    private Sprite blueRun1;
    private Sprite blueRun2;
    private Sprite blueRun3;
    private Sprite blueRun4;
    private Sprite blueRun5;
    private boolean drewSpeed1;
    private boolean drewSpeed2;
    private boolean drewSpeed3;
    private boolean drewSpeed4;
    private boolean drewSpeed5;
    private float traceFadeOutTime;
    private boolean calledSpeed1;
    private boolean calledSpeed2;
    private boolean calledSpeed3;
    private boolean calledSpeed4;
    private boolean calledSpeed5;

    private float fallXOffset;
    private Animation<TextureRegion> bobFallAnimation;
    private Animation<TextureRegion> bobRocketFallAnimation;
    private MoveController controller;
    private float currentStateTime;
    private float flowSpriteXOffset;
    protected boolean traceFadeOutFinished;
    private Flow.State flowState;

    private Color traceColor;
    private Color tmpTraceColor;

    private void drawSpeedTrace(){
        // This branch keeps drawing sprites already placed after the flow drops below trace speed,
        // so they can fade out instead of vanishing; it needs at least one sprite drawn before.
        if(flowState != null && !flowState.equals(Flow.State.STOMPING) && flow.getVelocity().x < traceVelocity && (drewSpeed1 || drewSpeed2 || drewSpeed3 || drewSpeed4 || drewSpeed5)){
            /*Draw fading traces
            This way, if there is a call to stop tracing, the
            remaining traces on screen have a chance to fade*/

            speedTraceTime += timeDelta;

            //If tracing has just stopped, start the fade out
            if(runTracing){
                startToFadeOutTrace();
                runTracing = false;
                traceFadeOutFinished = false;
                //After a certain timer, the trace sprites are cleared
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        traceFadeOutFinished = true;
                    }
                })
                        .delay(traceFadeOutTime)
                        .start(game.getTweenManager());
            }

            calculateNewTraceFrames();
            fadeOutTrace();

            if(drewSpeed1)
                blueRun1.draw(spriteBatch);
            if(drewSpeed2)
                blueRun2.draw(spriteBatch);
            if(drewSpeed3)
                blueRun3.draw(spriteBatch);
            if(drewSpeed4)
                blueRun4.draw(spriteBatch);
            if(drewSpeed5)
                blueRun5.draw(spriteBatch);

            //Once the fade out has taken place for a horizontal run, reset the sprites and calls
            //This way it allows for seamless transitions between horizontal runs
            if(traceFadeOutFinished && !runTracing){
                calledSpeed1 = false;
                calledSpeed2 = false;
                calledSpeed3 = false;
                calledSpeed4 = false;
                calledSpeed5 = false;

                drewSpeed1 = false;
                drewSpeed2 = false;
                drewSpeed3 = false;
                drewSpeed4 = false;
                drewSpeed5 = false;
                speedTraceTime = 0;
            }
        }

        // Stomping draws the run trace at any speed.
        if(flow.getVelocity().x >= traceVelocity || (flowState != null && flowState.equals(Flow.State.STOMPING))){
            // Only on entering the run trace are the sprites given full traceColor, replacing the
            // fading tmpTraceColor left over from a previous fade.
            if(!runTracing){
                runTracing = true;
                speedTraceTime = 0;

                blueRun1.setColor(traceColor);
                blueRun2.setColor(traceColor);
                blueRun3.setColor(traceColor);
                blueRun4.setColor(traceColor);
                blueRun5.setColor(traceColor);
            }

            //Set the trace color according to speed, so that there is a visual distinction to signify that you have reached a new tier
            if(flow.getVelocity().x < 12f){
                traceColor.set(0.5f, 0.5f, 1, traceColor.a);
            }
            else if (flow.getVelocity().x >= 12f && flow.getVelocity().x <= 14.020f && controller.getCurrentMaxVel() > 12){
                traceColor.set(0.5f + 0.44f * ((flow.getVelocity().x - 12f) / 2f), 0.5f + 0.122f * ((flow.getVelocity().x - 12f) / 2f), 1 - 0.69f * ((flow.getVelocity().x - 12f) / 2f), traceColor.a);
            }
            else if(flow.getVelocity().x > 14f && controller.getCurrentMaxVel() > 12) {
                traceColor.set(0.94f, 0.622f - 0.022f * ((flow.getVelocity().x - 14f) / 2f), 0.31f, traceColor.a);
            }

            blueRun1.setColor(traceColor);
            blueRun2.setColor(traceColor);
            blueRun3.setColor(traceColor);
            blueRun4.setColor(traceColor);
            blueRun5.setColor(traceColor);

            speedTraceTime += timeDelta;

            calculateNewTraceFrames();

            // Sprite N first appears after N frame intervals; once its drewSpeed flag is set it
            // keeps drawing every frame even after speedTraceTime is reset.
            if(speedTraceTime > speedTraceFrameTime * 1 || drewSpeed1) {
                blueRun1.draw(spriteBatch);
                drewSpeed1 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 2 || drewSpeed2) {
                blueRun2.draw(spriteBatch);
                drewSpeed2 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 3 || drewSpeed3) {
                blueRun3.draw(spriteBatch);
                drewSpeed3 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 4 || drewSpeed4) {
                blueRun4.draw(spriteBatch);
                drewSpeed4 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 5 || drewSpeed5) {
                blueRun5.draw(spriteBatch);
                drewSpeed5 = true;
            }
        }
    }

    private void calculateNewTraceFrames(){
        //If the amount of time to delay the trace has passed, start from beginning
        if(speedTraceTime > speedTraceStayTime + speedTraceFrameTime){
            speedTraceTime = 0;
            calledSpeed1 = false;
            calledSpeed2 = false;
            calledSpeed3 = false;
            calledSpeed4 = false;
            calledSpeed5 = false;
        }

        //Offset sprites while Bob is rocket jumping or jumping
        if(flowState.equals(Flow.State.JUMPING)){
            if(flow.getVelocity().y > 0){
                // While rising the sprites shift by half the fall offset; while falling by the
                // full offset.
                flowSpriteXOffset = fallXOffset / 2;
            }
            else if(flow.getLastState().equals(Flow.State.ROCKETJUMPING)){
                if(currentStateTime < bobRocketFallAnimation.getAnimationDuration()){
                    flowSpriteXOffset = fallXOffset;
                }
                else
                    flowSpriteXOffset = fallXOffset;
            }
            else{
                if(currentStateTime < bobFallAnimation.getAnimationDuration()){
                    flowSpriteXOffset = fallXOffset;
                }
                else
                    flowSpriteXOffset = fallXOffset;
            }
        }


        //If new frames need to be called then set them to the current frame
        if(speedTraceTime > speedTraceFrameTime * 1 && !calledSpeed1) {
            calledSpeed1 = true;
            blueRun1.setRegion(flowFrame);
            blueRun1.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 2 && !calledSpeed2){
            calledSpeed2 = true;
            blueRun2.setRegion(flowFrame);
            blueRun2.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 3 && !calledSpeed3){
            calledSpeed3 = true;
            blueRun3.setRegion(flowFrame);
            blueRun3.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 4 && !calledSpeed4){
            calledSpeed4 = true;
            blueRun4.setRegion(flowFrame);
            blueRun4.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 5 && !calledSpeed5){
            calledSpeed5 = true;
            blueRun5.setRegion(flowFrame);
            blueRun5.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
    }

    private void startToFadeOutTrace(){
        // The fade starts from the current trace alpha, so the trace does not jump to full opacity
        // before fading. Tween type 1 on the color is taken here as its alpha, tweened to 0 over 1
        // s.
        tmpTraceColor.a = traceColor.a;
        Tween.to(tmpTraceColor, 1, 1f).target(0).start(game.getTweenManager());
    }

    /**
     * Applies the fading color to all run sprites every frame while the fade runs.
     */
    private void fadeOutTrace(){
        blueRun1.setColor(tmpTraceColor);
        blueRun2.setColor(tmpTraceColor);
        blueRun3.setColor(tmpTraceColor);
        blueRun4.setColor(tmpTraceColor);
        blueRun5.setColor(tmpTraceColor);
    }

    private void drawTrace(){
        if(tracing){
            tracerTime += timeDelta;
            // Any exception while drawing is swallowed, so the trace is skipped for that frame
            // instead of stopping rendering.
            try {
                // Each sprite is drawn only in its window (timeN, timeN + traceStayTime), both
                // ends exclusive.
                if (tracerTime > time1 && tracerTime < time1 + traceStayTime)
                    blue1.draw(spriteBatch);
                if (tracerTime > time2 && tracerTime < time2 + traceStayTime)
                    blue2.draw(spriteBatch);
                if (tracerTime > time3 && tracerTime < time3 + traceStayTime)
                    blue3.draw(spriteBatch);
                if (tracerTime > time4 && tracerTime < time4 + traceStayTime)
                    blue4.draw(spriteBatch);
                if (tracerTime > time5 && tracerTime < time5 + traceStayTime)
                    blue5.draw(spriteBatch);
            }
            catch (Exception e){}
        }
    }

    private Image selectedItem;
    private Image pause;
    private Image play;
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;

    /**
     * Set the menu mover to have the arrow around the menu item
     */
    public void setMouseOverTo(Image menuItem){
        // The hover sound plays only when the selection changes, not on repeated calls for the
        // same item.
        if(menuItem != selectedItem) {
            game.playMenuHoverSound();
        }
        selectedItem = menuItem;
        // Pause and play share a position, so the arrows are placed from pause's bounds in either
        // case.
        if(menuItem.equals(pause) || menuItem.equals(play)) {
            arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
            arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowRightSide.getHeight() / 2);
        }
        else {
            // Other items get arrows overlapping half their width into the item, unlike the
            // full-width offset used for pause.
            arrowLeftSide.setPosition(menuItem.getX() - arrowLeftSide.getWidth() * 0.5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
            arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - arrowRightSide.getWidth() * 0.5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
        }
    }
}

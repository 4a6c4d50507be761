package com.prirenia.runordie.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;

/**
 * Drives Bob's per-frame movement, checkpoint stages, stage streaming, parallax speed and
 * run-finishing triggers; most state here is flags that make each one-off action fire once per
 * checkpoint or stage.
 */
public class MoveController {
  private final RunOrDieGame game;
  private final World world;
  private Flow flow;
  private final GameScreen gameScreen;
  private final ArrayList<RectangleMapObject> maybeCollidingObjects;
  private final Vector2 currentSpeed;
  private final WorldRenderer renderer;
  private final Vector2 tmpVec;
  private final Vector2 rainVolume;
  public float timeSpentInCheckpoint;
  public boolean buttonsDisabled;
  public boolean buttonsEnabled;
  public Vector2 currentDashVelocity;
  private boolean empActive;
  private float timeAfterLastPossibleFallOff;
  private boolean groundedThisFrame;
  private boolean groundedOnMovingObject;
  private int activeOffsetX;
  private TiledMapTileLayer.Cell tmpCell1;
  private boolean grounded;
  private int activeOffsetY;
  private Rectangle tmpRect;
  private boolean tmpBool;
  private boolean firstUpdate;
  private boolean stompAvailable;
  private int countGood;
  private int countBad;
  private float bobLastVelocityX;
  private float bobLastVelocityY;
  private float bobCurrentVelocityX;
  private float bobCurrentVelocityY;
  private float velDeltaFromLastParallaxSpeedChangeX;
  private float velDeltaFromLastParallaxSpeedChangeY;
  private boolean rainPlaying;
  private boolean rainIncoming;
  private Vector2 rainPositions;
  private boolean lastGroundedOnMovingObject;
  private float currentMaxVel;
  private float currentSlideDecceleration;
  private boolean listenForSwap;
  private boolean speedUpShown;
  private int swapPosition;

  /**
   * Order matters: state transitions run before gravity and run acceleration, those before
   * collision, and only then is acceleration scaled by delta and added to velocity, so collision
   * sees this frame's forces.
   */
  private void updateWhileIngame(float delta) {
    timeForUpdate = System.currentTimeMillis();
    if (flow.getBoundsHitBox().x > 122 && !world.isEnFinReached()) {
      timeThisRound += Gdx.graphics.getRawDeltaTime();
    }
    if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {

    }
    // Resets the grounded flag of the previous frame
    if (groundedThisFrame) {
      groundedThisFrame = false;
    }

    // The first frame's delta can include loading time, so it is replaced with a small fixed step
    // to stop Bob jumping far on entry.
    if (firstUpdate) {
      delta = 0.01f;
      firstUpdate = false;
    }
    bigDeltaText = "Big Delta: " + delta;
    // Caps delta at 0.17s so a stalled frame cannot move Bob through tiles; at 0.17 and -40
    // gravity one frame adds at most 6.8 to downward speed.
    if (delta > 0.17f)
      delta = 0.17f;

    // Dash
    if (dashing) {
      handleDash(delta);
    }
    if (preIonActive && flow.getStateTime() >= .4f) {
      fireTheCannon();
      preIonActive = false;
    }
    manageEnFin(delta);

    if(listenForSwap && world.getSwapPosition() <= flow.getPositionHitBox().x){
      renderer.swapParallaxBG();
      listenForSwap = false;
    }


    //check for/manage xR areas
    if (nextXR == null && !world.getxRAreas().isEmpty()) {
      nextXR = world.getxRAreas().poll();
      if (gameScreen.gameType.equals(MenuScreen.GameType.Training)
          || gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)
          || gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
        world.getxRAreasUsed().add(new Vector2(nextXR));
      }
    }

    // The xR area turns on 7 units before its start (x) and off 3 units before its end (y), so x
    // is the start and y the end of the span.
    if (nextXR != null && !xRTurnedOn && flow.getPositionHitBox().x >= nextXR.x - 7) {
      xRTurnedOn = true;
    }

    if (nextXR != null && xRTurnedOn && flow.getPositionHitBox().x >= nextXR.y - 3) {
      xRTurnedOn = false;
      nextXR = null;
    }

    // Checks if we are in checkpoint stage and handles it according to the velocity
    if (inCheckpointStage) {
      timeSpentInCheckpoint += delta;
      // Throttling counts as done once x velocity is within 0.001 of 10; after that the checkpoint
      // no longer pushes toward 10.
      if (!velocityThrottled && flow.getVelocity().x >= 10f - 0.001f && flow.getVelocity().x <= 10f + 0.001f) {
        velocityThrottled = true;
      }
      // For the first 5 seconds of a checkpoint Bob is pushed toward 10 at 5 per second squared
      // from either side.
      if (flow.getVelocity().x < 10f && !velocityThrottled && timeSpentInCheckpoint <= 5) {
        tmpVec.set(5, 0);
        flow.getAcceleration().set(tmpVec);
      }
      if (flow.getVelocity().x > 10f && !velocityThrottled && timeSpentInCheckpoint <= 5) {
        tmpVec.set(-5, 0);
        flow.getAcceleration().set(tmpVec);
      }



      // Runs once per checkpoint, in the first half second: every held action is released so no
      // ability carries into the safe zone.
      if (!buttonsDisabled && timeSpentInCheckpoint <= .5f) {

        world.buttonManager.disableButtons();
        jumpReleased();
        slideReleased();
        dashReleased();
        shieldReleased();
        ionReleased();
        rocketJumpReleased();
        empReleased();
        stompReleased();

        buttonsDisabled = true;
        buttonsAlreadyDisabled = true;
        //Starting new safezone
        renderer.startNewSafezone();
        renderer.initiateTimeOfDayChange();
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
          //if it's the halfway checkpoint, trigger special dialog
          if (world.getTotalNumberOfCheckpoints() == (world.getEnFinNumberOfCheckpoints() / 2) && !game.isTrueEndless() && !halfwayDone) {
            renderer.startHalfwayDialog();
            halfwayDone = true;
          }
          //if it's the start of the last checkpoint, trigger special final dialog
          else if (world.getTotalNumberOfCheckpoints() == world.getEnFinNumberOfCheckpoints()
              && !game.isTrueEndless()) {
            renderer.startFinalStageDialog();
          } else {
            //otherwise start a random dialog
            renderer.startRandomDialog();
          }
        }
      }
      // Buttons are swapped in two steps: unload at 2.5s, and the stage pool and speed change at
      // 5s, each guarded by its own flag.
      if (!buttonsUnloaded && timeSpentInCheckpoint >= 2.5f) {
        world.buttonManager.disableButtons();
        world.buttonManager.unloadActiveButtons();
        buttonsUnloaded = true;
        //loads the next active buttons
        world.buttonManager.setNextButtons();

      }

      if (!buttonsLoaded && timeSpentInCheckpoint >= 5f) {
        world.updateCurrentStagePool();
        buttonsLoaded = true;
        speedingUp = false;
        //Bob gets sped up after enough checkpoints on the lower speed levels
        if (!(currentMaxVel > 14) && !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
          if (currentMaxVel == 10 && world.getNumberOfCheckpoints() == 1) {
            world.setNumberOfCheckpoints(0);
            currentMaxVel += 2;
            world.setCurrentMaxVel(currentMaxVel);
            speedingUp = true;
          } else if (currentMaxVel == 12 && world.getNumberOfCheckpoints() == 2) {
            world.setNumberOfCheckpoints(0);
            currentMaxVel += 2;
            world.setCurrentMaxVel(currentMaxVel);
            speedingUp = true;
          }
        }
        // Slide deceleration scales with max speed, e.g. max 12 gives -4.8 and max 14 gives -5.6.
        currentSlideDecceleration = -(currentMaxVel / 2.5f);
        world.setCurrentMaxVel(currentMaxVel);
      }
      // Shows the speedup notification later in the checkpoint
      if (speedingUp && timeSpentInCheckpoint >= 11f && !speedUpShown) {
        renderer.startNewSpeedUp();
        speedUpShown = true;
      }

      // From 12s on, Bob is sped back up to the new max velocity, and velocityBoosted stops this
      // once reached.
      if (timeSpentInCheckpoint >= 12f && flow.getVelocity().x < currentMaxVel && !velocityBoosted) {
        tmpVec.set(5, 0);
        flow.getAcceleration().set(tmpVec);
      }

      if (timeSpentInCheckpoint >= 12f && flow.getVelocity().x >= currentMaxVel) {
        velocityBoosted = true;
      }

      if (!buttonsEnabled && timeSpentInCheckpoint >= 12f) {
      }

    }

    if (nextStageLoaded && !nextMapAligned && !world.gameState.equals(World.GameState.GAMEOVER)
        && flow.getPositionHitBox().x >= world.nextActiveStagePositionX - 35) {
      world.alignNextMap();
      nextMapAligned = true;
    }

    //Run this whenever Bob enters a new stage
    if (flow.getPositionHitBox().x >= world.nextActiveStagePositionX - 0.5f) {
      if (world.checkpointIncoming) {
        //Setting the bool when new checkpoint stage is entered so its halted later
        world.checkpointIncoming = false;
        inCheckpointStage = true;
        //Disabling buttons
        world.buttonManager.disableButtons();
      } else if (inCheckpointStage) {
        inCheckpointStage = false;
        //Resetting the checkpoint variables for next time.
        timeSpentInCheckpoint = 0f;
        buttonsEnabled = false;
        buttonsDisabled = false;
        buttonsAlreadyDisabled = false;
        buttonsLoaded = false;
        buttonsUnloaded = false;
        velocityBoosted = false;
        velocityThrottled = false;
        speedUpShown = false;
      }
      //The next stage is now the active one
      stageCounter++;
      // Offsets of the active stage are stored so world positions can be turned into tile indices
      // of that stage's layer.
      activeOffsetX = world.nextActiveStagePositionX;
      activeOffsetY = world.nextActiveStagePositionY;
      world.setNextStageActive();
      nextMapAligned = false;
      if(world.isSwapIncoming()){
        listenForSwap = true;
        swapPosition = world.getSwapPosition();
        world.setSwapIncoming(false);
      }

      nextStageLoaded = false;
      nextStageDecided = false;
      lastStageResetted = false;
    }

    checkForTriggerObjects();

    if (empActive) {
      moveEMP(delta);
      empAllTheThings(delta);
    }

    manageLasers(delta);

    processInputWhileIngame();

    for(Spherion spherion : world.getLoadedSpherionsAlpha()){
      spherion.setIdleTimer(spherion.getIdleTimer() + delta);
    }

    for(Spherion spherion: world.getLoadedSpherionsBeta()){
      spherion.setIdleTimer(spherion.getIdleTimer() + delta);
    }

    bobState = flow.getState();

    // Checks if Bob is back on his feet
    if (grounded && !bobState.equals(Flow.State.ROLLING) && !bobState.equals(Flow.State.IONING) && !bobState.equals(Flow.State.SHIELDING) &&
        !bobState.equals(Flow.State.STOMPING)) {
      // Only a jump or rocket jump that has landed is turned back into running, and not while the
      // finish end frame is shown.
      if (bobState.equals(Flow.State.JUMPING) || bobState.equals(Flow.State.ROCKETJUMPING)) {
        if (!bobState.equals(Flow.State.SLIDING)) {
          if ((!bobState.equals(Flow.State.DASHING) || !bobState.equals(Flow.State.JUMPDASHING)) && !renderer.isEnFinBobEndFrameReached()) {
            flow.setState(Flow.State.RUNNING);
            alreadyDashed = false;
          }
        }
      }
    }

    //checks if Bob is done rolling so that he can stop sliding
    if (bobState.equals(Flow.State.ROLLING) && timeSinceRollStart > .5f) {
      if (!doesBobHitHisHead()) {
        flow.setState(Flow.State.RUNNING);
      } else {
        flow.setState(Flow.State.SLIDING);
      }
    }
    //checks if Bob should slide again
    else if (bobState.equals(Flow.State.ROLLING) && timeSinceRollStart > .385f) {
      if (doesBobHitHisHead()) {
        flow.setState(Flow.State.SLIDING);
      }
    }

    // Any state not listed here falls back to running, which also clears the dash lock.
    if (!bobState.equals(Flow.State.ROLLING) && !bobState.equals(Flow.State.IONING) && !bobState.equals(Flow.State.ROCKETJUMPING) && !bobState.equals(Flow.State.JUMPING) && !bobState.equals(Flow.State.STOMPING) && !bobState.equals(Flow.State.DASHING) && !bobState.equals(Flow.State.SLIDING)&& !bobState.equals(Flow.State.SHIELDING)&& !bobState.equals(Flow.State.JUMPDASHING) && !renderer.isEnFinBobEndFrameReached()) {
      flow.setState(Flow.State.RUNNING);
      alreadyDashed = false;
    }

    //checks if Bob is done Ioning
    if (bobState.equals(Flow.State.IONING) && (System.currentTimeMillis() - ionPressedTime) > 1000.0f) {
      if (grounded) {
        flow.setState(Flow.State.JUMPING);
        grounded = false;
      } else {
        flow.setState(Flow.State.JUMPING);
      }
    }

    // Checks if Bob is done dashing
    if (bobState.equals(Flow.State.DASHING) || bobState.equals(Flow.State.JUMPDASHING)) {
      // A dash lasts 620ms; until then x velocity is held at the dash speed, afterwards the speed
      // from before the dash is restored.
      if (System.currentTimeMillis() - dashPressedTime > 620) {
        if (bobState.equals(Flow.State.DASHING)) {
          flow.setState(Flow.State.JUMPING);
          grounded = false;
        } else if (bobState.equals(Flow.State.JUMPDASHING)) {
          flow.setState(Flow.State.JUMPING);
        }
        alreadyDashed = false;
        tmpVec.set(velXBeforeDash, flow.getVelocity().y);
        flow.getVelocity().set(tmpVec);
      } else {
        tmpVec.set(currentDashVelocity.x, flow.getVelocity().y);
        flow.getVelocity().set(tmpVec);
      }
    }
    // Rocketjump turns into a normal jump once Bob starts falling
    if (bobState.equals(Flow.State.ROCKETJUMPING)) {

      if (flow.getVelocity().y <= 0) {
        flow.setState(Flow.State.JUMPING);
      }
    }

    // Checks if Bob should continue running on top of a possible gap without falling
    if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.SLIDING)) && !grounded && !groundedOnMovingObject) {

      tmpRect.set(flow.getBoundsHitBox());
      tmpRect.y -= 0.5f;

      tmpBool = false;
      for(RectangleMapObject ob : maybeCollidingObjects) {
        if (ob.getRectangle().overlaps(tmpRect)) {
          tmpBool = true;
        }
      }
      if(!tmpBool){
        // The counter starts on the first miss, then grows once the normalizer has reached 0.2s;
        // after more than 10 counts Bob falls.
        if(reallyGroundedCounter == 0) {
          reallyGroundedCounter++;
        }
        if(timeAfterLastPossibleFallOffNormalizer >= .2) {
          reallyGroundedCounter++;
        }
        if (reallyGroundedCounter > 10) {
          flow.setState(Flow.State.JUMPING);
          reallyGroundedCounter = 0;
        }
      }
    }
    if(reallyGroundedCounter > 0){
      timeAfterLastPossibleFallOff += delta;
      timeAfterLastPossibleFallOffNormalizer += delta;
      // A full second of protection resets the counter, so short gaps never add up across the run.
      if(timeAfterLastPossibleFallOff > 1){
        reallyGroundedCounter = 0;
        timeAfterLastPossibleFallOff = 0f;
      }
    }

    bobState = flow.getState();

    // The stomp button is active only while Bob is in the jumping state.
    if (!stompAvailable && bobState.equals(Flow.State.JUMPING)) {
      stompAvailable = true;
      world.buttonManager.setStompActive();
    } else if (stompAvailable && !bobState.equals(Flow.State.JUMPING)) {
      stompAvailable = false;
      world.buttonManager.setStompInActive();
    } else if (!stompAvailable && !bobState.equals(Flow.State.JUMPING)) {
      world.buttonManager.setStompInActive();
    }

    //Applies gravity to Bob unless he is dashing
    final float maxYVel = -25;

    // Gravity applies only while falling slower than 25; dashes fly level for 0.32s, then sink
    // with weaker gravity, unless on a moving object.
    if (!bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING)) {
      if (flow.getVelocity().y > maxYVel) {
        flow.getAcceleration().y = -40.0f;
      }
    } else if (flow.getStateTime() > 0.32f) {
      flow.getAcceleration().y = -10.0f;
    } else if (groundedOnMovingObject) {
      flow.getAcceleration().y = -40.0f;
    } else {
      flow.getVelocity().y = 0;

    }

    if (bobState.equals(Flow.State.IONING)) {
      // Keeps Bob from falling while ioning unless he is on a moving object
      if (groundedOnMovingObject) {
        flow.getAcceleration().y = -40.0f;
      } else {
        flow.getVelocity().y = 0;

      }
    }

    // Running speed-up is graded: 9 below 5, 6 below 8, 3 below max; suppressed during the
    // checkpoint's first 12s and during the finish run.
    if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SHIELDING)) && ((!inCheckpointStage || timeSpentInCheckpoint >= 12f) && (!world.isEnFin() || world.getEnFinX() == 0))) {
      if (flow.getVelocity().x < 5) {
        tmpVec.set(9, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec);
      }
      else if (flow.getVelocity().x < 8) {
        tmpVec.set(6, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec);
      } else if (flow.getVelocity().x < currentMaxVel) {
        tmpVec.set(3, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec );
      } else {
        tmpVec.set(0, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec);
      }
    }

    // Checks if Bob is currently in a slide to reduce his speed
    if (bobState == Flow.State.SLIDING) {
      tmpVec.set(currentSlideDecceleration, flow.getAcceleration().y);
      flow.getAcceleration().set(tmpVec);

    } else if (bobState == Flow.State.STOMPING) {
      // Stomping fall speed is clamped at 30 downward.
      if (flow.getVelocity().y >= -30)
      {
        tmpVec.set(flow.getVelocity());
        flow.getVelocity().set(tmpVec);
      } else {
        tmpVec.set(flow.getVelocity().x, -30);
        flow.getVelocity().set(tmpVec);
      }
    }
    checkCollisionWithBlocks(delta);

    // Limit maximum velocity of Bob
    if (flow.getVelocity().x > currentMaxVel + .1 && grounded && !bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING)) {
      tmpVec.set(-20, flow.getAcceleration().y);
      flow.getAcceleration().set(tmpVec);

    } else if (flow.getVelocity().x > currentMaxVel + .1 && !bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING)){
      tmpVec.set(-10, flow.getAcceleration().y);
      flow.getAcceleration().set(tmpVec);

    }

    // Apply acceleration to change velocity by delta
    flow.getAcceleration().scl(delta);
    flow.getVelocity().add(flow.getAcceleration().x, flow.getAcceleration().y);

    //Bob only runs on his own once enFin is reached
    if (!world.isEnFinReached() && velocityThrottled) {
      flow.update(delta);
    } else if (world.isEnFinReached()) {// Call Flow's justRun method to handle all the actions while automatically running after enfin
      if(!renderer.isEnFinBobEndFrameReached()) {
        flow.justRun(delta);
      }
    } else {
      flow.update(delta);
    }

    //remembers the top of the jump
    if (!grounded && flow.getVelocity().y <= 0 && bobLastVelocityY >= 0) {
      flow.setHighestYInJump(flow.getBoundsHitBox().y);
    }

    //Check whether the next stage has to be decided or loaded
    if (needToDecideNextStage()) {
      countGood = 0;
      countBad = 0;

      checkForEnFin();
      world.preloadNextStage();

      nextStageDecided = true;
    }
    if (needToLoadNextStage()) {
      if (world.loadNextStage()) {
        // The stage just loaded goes to the renderer slot that is not active: beta when alpha (1)
        // is active.
        if (world.activeStage == 1) {
          renderer.setStageRendererBeta(world.stageBeta);
        } else {
          renderer.setStageRendererAlpha(world.stageAlpha);
        }
        nextStageLoaded = true;
      }
    }


    //Update the current speed to move the parallax background
    bobCurrentVelocityX = flow.getVelocity().x;

    velDeltaFromLastParallaxSpeedChangeX += bobCurrentVelocityX - bobLastVelocityX;

    bobCurrentVelocityY = flow.getVelocity().y;


    //If Bob is grounded the parallax background y value should be 0.0 for him to feel stable.
    if (grounded && flow.getVelocity().y != 0) {
      bobCurrentVelocityY = 0.0f;
    }

    velDeltaFromLastParallaxSpeedChangeY += bobCurrentVelocityY - bobLastVelocityY;

    //when both x and y differ enough from the last recorded delta, we update both at the same time
    if (Math.abs(velDeltaFromLastParallaxSpeedChangeX) >= 1.0f && Math.abs(velDeltaFromLastParallaxSpeedChangeY) >= 1.0f) {
      tmpVec.set(bobCurrentVelocityX * 10.0f, bobCurrentVelocityY * 10.0f);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
      velDeltaFromLastParallaxSpeedChangeX = 0.0f;
      velDeltaFromLastParallaxSpeedChangeY = 0.0f;
    } else if (Math.abs(velDeltaFromLastParallaxSpeedChangeX) >= 1.0f) {
      tmpVec.set(bobCurrentVelocityX * 10.0f, currentSpeed.y);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
      velDeltaFromLastParallaxSpeedChangeX = 0.0f;
    } else if (Math.abs(velDeltaFromLastParallaxSpeedChangeY) >= 1.0f) {
      tmpVec.set(currentSpeed.x, bobCurrentVelocityY * 10.0f);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
      velDeltaFromLastParallaxSpeedChangeY = 0.0f;
    }

    bobLastVelocityX = flow.getVelocity().x;
    bobLastVelocityY = flow.getVelocity().y;

    if(enFinEndPosReached){
      tmpVec.set(0, 0);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
    }

    if(rainIncoming && (flow.getBoundsHitBox().x) >= rainPositions.x){
      fadeInRainSound();
      rainIncoming = false;
      rainPlaying = true;
    }

    if(rainPlaying){
      if(rainVolume.x < 1.0f) {
        game.getIngameMusicRain().setVolume(rainVolume.x);
      }

      if((flow.getBoundsHitBox().x) >= rainPositions.y){
        fadeOutRainSound();
        rainPlaying = false;
      }
    } else {
      if(rainVolume.x > 0) {
        game.getIngameMusicRain().setVolume(rainVolume.x);
      }
    }


    if(delta < .020f) {
      countGood++;
    } else {
      countBad++;
    }

    // Lets Bob fall when there is no ground below him
    if (!groundedOnMovingObject && !lastGroundedOnMovingObject) {
      // Detects a vertical move of at least 5 units per second on a non-moving surface, then
      // checks for a missing tile one row below Bob's feet before letting him fall.
      if (Math.abs(flow.getLastYPosition() - flow.getBoundsHitBox().y) / delta >= 5) {
        if (!groundedThisFrame) {
          if (flow.getState().equals(Flow.State.RUNNING) || flow.getState().equals(Flow.State.ROLLING) || flow.getState().equals(Flow.State.SLIDING)) {
            if (world.activeStage == 1) {
              // Layer index 2 of the active stage is the one searched for a tile under Bob.
              layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
            } else {
              layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
            }
            tmpCell1 = layer.getCell((int) Math.floor(flow.getBoundsHitBox().x) - activeOffsetX, (int) Math.floor(flow.getBoundsHitBox().y) - 1 - activeOffsetY);
            if (tmpCell1 == null) {
              tmpRect.set(flow.getBoundsHitBox());
              tmpRect.y -= 0.5f;

              tmpBool = false;
              for(RectangleMapObject ob : maybeCollidingObjects) {
                if (ob.getRectangle().overlaps(tmpRect)) {
                  tmpBool = true;
                }
              }
              if(!tmpBool) {
                flow.setState(Flow.State.JUMPING);
                grounded = false;
              }
            }
          }
        }
      }
    }

    lastState = flow.getState();
    // Stored after all movement so next frame's fall check compares against this frame's final y.
    flow.setLastYPosition(flow.getBoundsHitBox().y);

    //Challenge mode: place Doc near the finish
    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !docPlaced && (flow.getBoundsHitBox().x) > (world.getTrainingWidthToFinish() - 33)){
      renderer.getDoc().placeDoc(world.currentXOffsetAlpha + 7, world.nextActiveStagePositionY + 11 + 1);
      renderer.getDoc().setState(Doc.State.COATIDLE);
      renderer.getDoc().setFacingLeft(true);

      docPlaced = true;
    }
    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !docThumbs && (flow.getBoundsHitBox().x) > (world.getTrainingWidthToFinish() - 10)){
      renderer.getDoc().setState(Doc.State.THUMBSUPANDIDLE);
      docThumbs = true;
    }

    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !rumplesTurned && (flow.getBoundsHitBox().x) > 96){
      renderer.getMrRumples().setFacingLeft(false);
      rumplesTurned = true;
    }

    //Finishes tutorial, training and challenge runs
    if(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !renderer.isShowTutFinished() && (flow.getBoundsHitBox().x) > 3850){
      finishTutorial();
    }

    if(gameScreen.gameType.equals(MenuScreen.GameType.Training) && !renderer.isShowTutFinished() && (flow.getBoundsHitBox().x) > world.getTrainingWidthToFinish()){
      finishTutorial();
    }

    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !renderer.isShowTutFinished() && (flow.getBoundsHitBox().x) > world.getTrainingWidthToFinish()){
      finishTutorial();
    }
  }

  //state
  private Flow.State bobState;
  private Flow.State lastState;
  private int stageCounter;
  private boolean alreadyDashed;
  private int reallyGroundedCounter;

  //variables for dash purposes
  private long ionPressedTime;
  private long dashPressedTime = 50001;
  private float velXBeforeDash;
  private float timeSinceRollStart;
  //timer for possible falloff protection
  private float timeAfterLastPossibleFallOffNormalizer;
  private TiledMapTileLayer layer;

  //Checkpoint stage variables
  private boolean inCheckpointStage;
  private boolean buttonsUnloaded;
  private boolean buttonsLoaded;
  private boolean velocityThrottled;
  private boolean velocityBoosted;
  private boolean speedingUp;
  private boolean nextStageLoaded;
  private boolean nextStageDecided;
  private boolean nextMapAligned;
  private boolean lastStageResetted;

  private String bigDeltaText;
  private boolean xRTurnedOn;

  private boolean buttonsAlreadyDisabled;
  private float timeThisRound;
  private long timeForUpdate;
  private Vector2 nextXR;
  private boolean dashing;

  private boolean enFinEndPosReached;

  private boolean preIonActive;

  private boolean docPlaced;
  private boolean docThumbs;
  private boolean rumplesTurned;
  private boolean halfwayDone;
}

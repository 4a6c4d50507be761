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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;

@SuppressWarnings("unused")
public class WorldRenderer {

  private boolean loadingBarIn = false, loadingBar = false, newSkillsIn = false, transitionAccomplished = false;
  private Animation<TextureRegion> powerUpUiSpriteTransitionInNewTop;
	private Animation<TextureRegion> powerUpUiSpriteTransitionOutNewTop;
  private Animation<TextureRegion> dashTransitionTop;
  private Animation<TextureRegion> leapTransitionTop;
  private Animation<TextureRegion> diveTransitionTop;
  private Animation<TextureRegion> ionTransitionTop;
  private Animation<TextureRegion> empTransitionTop;
  private Animation<TextureRegion> dashTransitionBottom;
  private Animation<TextureRegion> leapTransitionBottom;
  private Animation<TextureRegion> diveTransitionBottom;
  private Animation<TextureRegion> ionTransitionBottom;
  private Sprite dashTextSpriteTop;
  private Sprite rocketJumpTextSpriteTop;
  private Sprite stompTextSpriteTop;
  private Sprite ionTextSpriteTop;
  private Sprite empTextSpriteTop;
  private Sprite dashTextSpriteBottom;
  private Sprite rocketJumpTextSpriteBottom;
  private Sprite stompTextSpriteBottom;
  private Sprite ionTextSpriteBottom;
  private Sprite empTextSpriteBottom;
  private Sprite greyBarSpriteTop;
  private Sprite greyBarSpriteBottom;
  private Sprite blueBarSpriteTop;
  private Sprite blueBarSpriteBottom;

  private Vector2 powerUpTextPositionTop;
	private Vector2 powerUpTextPositionBottom;
	private Vector2 powerUpTextSize;
	private Sprite powerUpTextOne, powerUpTextOneOld, powerUpTextTwo, powerUpTextTwoOld;
	private Animation<TextureRegion> powerUpTextOneAni, powerUpTextOneAniOld, powerUpTextTwoAni, powerUpTextTwoAniOld;
  private Sprite powerUpLoadingSpriteWord, powerUpLoadingSpriteWordLOWVRAM;

  private MutableFloat distanceUIAlpha, powerUpUIAlpha, powerUpTextAlpha, loadingTextAlpha;
  private float intelAlpha;

  private final RunOrDieGame game;
  private final World world;
  private Image play;
  private Animation<TextureRegion> loadingSpriteCompleteTop;
  private float loadingDistanceUITimer;

  private Animation<TextureRegion> distanceUITransitionIn;

  private MutableFloat distanceAlpha;

  private boolean loadingDistanceUI;

  private boolean distanceUILoaded;

  private MoveController controller;

	private final OrthogonalTiledMapRenderer stageRendererAlpha;
	private final OrthogonalTiledMapRenderer stageRendererBeta;

  private MenuScreen.GameType gameType;

  private Vector2 scissorTwoPositionX;
  private Vector2 scissorTwoWidth;
  private int scissorTwoStartPositionX;
  private int scissorTwoEndPositionX;

  private Sprite blue1, blue2, blue3, blue4, blue5
          , blueRun1, blueRun2, blueRun3, blueRun4, blueRun5;

  private Sprite powerUpBarOne, powerUpBarTwo;

  private float tmpAnimationTimer;

  private boolean powerUpUiTransitionOneFinished, powerUpUiTransitionTwoFinished;

  private boolean kickOldPowerUpsOut;
  private float preKickOutTime;

  private Color traceColor;

  private boolean firstTimeLB;

  // returns the time until the new power-ups are fully shown
  public float setNewPowerUps(final MoveController.ControllerKeys tmpPuOne, final MoveController.ControllerKeys tmpPuTwo) {

    loadingBarIn = false;
    loadingBar = false;
    newSkillsIn = false;
    transitionAccomplished = false;

    powerUpUiTransitionOneFinished = false;
    powerUpUiTransitionTwoFinished = false;

    // Copy the current texts before the branches below reassign powerUpTextOne and powerUpTextTwo,
    // so the outgoing skills can still be drawn. On the first call both are null and no copy is
    // made.
    if (powerUpTextOne != null) {
      powerUpTextOneOld = new Sprite(powerUpTextOne);
    }
    if (powerUpTextTwo != null) {
      powerUpTextTwoOld = new Sprite(powerUpTextTwo);
    }
    // reset loading word
    powerUpLoadingSpriteWord.setColor(1.0f, 1.0f, 1.0f, 0.0f);
    powerUpLoadingSpriteWordLOWVRAM.setColor(1.0f, 1.0f, 1.0f, 0.0f);
    // With no controller, or outside checkpoint stages, kickOldPowerUpsOut keeps its current
    // value. The new skills are then loaded directly after waitTime.
    if (controller != null) {
      // play the kick old powerups out UI animations only in checkpoint mode
      if (controller.isInCheckpointStage()) {
        // mark that old powerups have to be removed
        powerUpUIAlpha.setValue(1.0f);
        powerUpTextAlpha.setValue(1.0f);
        kickOldPowerUpsOut = true;

        tmpAnimationTimer = 0.0f;
        // reset scissor two
        scissorTwoPositionX.x = scissorTwoStartPositionX;
        // A new Vector2 is assigned, so any tween still running on the previous instance no longer
        // moves this field. The width starts at the full scissor span and shrinks to 0 while the
        // position slides to the end.
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0.0f);

        Timeline.createSequence().beginParallel().
                push(
                        Tween.to(
                                scissorTwoPositionX,
                                0,
                                preKickOutTime * 1.0f
                        ).target(
                                scissorTwoEndPositionX
                        ).ease(
                                TweenEquations.easeNone
                        )
                ).push(
                Tween.to(
                        scissorTwoWidth,
                        0,
                        preKickOutTime * 1.0f
                ).target(
                        0.0f
                ).ease(
                        TweenEquations.easeNone
                )
        ).push(

                Tween.to(
                        powerUpTextAlpha,
                        0,
                        preKickOutTime
                ).target(
                        0.0f
                ).start(game.getTweenManager())
            )
                .start(game.getTweenManager());

        // The UI frame fades only after a 1.2 s delay, so it stays visible while the scissor and
        // text tweens above run.
        Tween.to( powerUpUIAlpha, 0, preKickOutTime ).target(0.0f).delay(1.2f).start(game.getTweenManager());

      }
    }

    // The default 6 s delay is kept for the kick-out path and the normal modes. It is zero for
    // Tutorial, Training, Challenge and fast-lane games.
    int waitTime = 6;

    if (kickOldPowerUpsOut) {
      kickOutOldSkillsAndLoadNew();
    } else {
      if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Challenge)) {
        waitTime = 0;
      } else if (game.isFastLane()) {
        waitTime = 0;
      } else {
        waitTime = 6;
      }
      Tween.call(
              new TweenCallback() {
                @Override
                public void onEvent(final int type, final BaseTween<?> source) {
                  loadDistanceUI();

                  loadNewSkillsIn();
                }
              }
      ).delay(waitTime).start(game.getTweenManager());

      if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
        // A readyGoDelay of 4.0 s is used by default, 0.5 s in fast lane and 1.5 s in Training.
        // Training overrides fast lane because it is checked last.
        float readyGoDelay = 4.0f;
        if (game.isFastLane()) {
          readyGoDelay = 0.5f;
        }
        if (gameType.equals(MenuScreen.GameType.Training)) {
          readyGoDelay = 1.5f;
        }

        // Starting 0.33 s early and chaining part 2 after 0.33 s makes part 2 land exactly at
        // readyGoDelay. For example, with a 4.0 s delay the sound starts at 3.67 s and part 2
        // plays at 4.0 s.
        Tween.call(
                new TweenCallback() {
                  @Override
                  public void onEvent(final int type, final BaseTween<?> source) {
                    if (game.soundMuted == false) {
                      game.getIngameSoundReadyGo().play(game.soundVolume);
                    }

                    Tween.call(
                            new TweenCallback() {
                              @Override
                              public void onEvent(final int type, final BaseTween<?> source) {
                                playReadyGoPart2();
                              }
                            }
                    ).delay(0.33f).start(game.getTweenManager());

                  }
                }
        ).delay(readyGoDelay - 0.33f).start(game.getTweenManager());
      }

    }

    if (tmpPuOne == MoveController.ControllerKeys.DASH) {
      powerUpTextOne = dashTextSpriteTop;
      powerUpTextOneAni = dashTransitionTop;
    }  else if ( tmpPuOne == MoveController.ControllerKeys.ROCKETJUMP) {
      powerUpTextOne = rocketJumpTextSpriteTop;
      powerUpTextOneAni = leapTransitionTop;

    } else if ( tmpPuOne == MoveController.ControllerKeys.STOMP) {
      powerUpTextOne = stompTextSpriteTop;
      powerUpTextOneAni = diveTransitionTop;

    }
	  else if( tmpPuOne == MoveController.ControllerKeys.ION ) {
	      powerUpTextOne = ionTextSpriteTop;
	      powerUpTextOneAni = ionTransitionTop;

	    }
	  else if( tmpPuOne == MoveController.ControllerKeys.EMP ) {
	      powerUpTextOne = empTextSpriteTop;
	      powerUpTextOneAni = empTransitionTop;

	    }
    // tmpPuOne must be one of the five keys handled above. Otherwise powerUpTextOne keeps its
    // previous value, or is null on the first call and throws here.
    powerUpTextOne.setSize(powerUpTextSize.x, powerUpTextSize.y);
    powerUpTextOne.setPosition(powerUpTextPositionTop.x, powerUpTextPositionTop.y);

    if (tmpPuTwo == MoveController.ControllerKeys.DASH) {
      powerUpTextTwo = dashTextSpriteBottom;
      powerUpTextTwoAni = dashTransitionBottom;

    }  else if ( tmpPuTwo == MoveController.ControllerKeys.ROCKETJUMP ) {
      powerUpTextTwo = rocketJumpTextSpriteBottom;
      powerUpTextTwoAni = leapTransitionBottom;

    } else if ( tmpPuTwo == MoveController.ControllerKeys.STOMP) {
      powerUpTextTwo = stompTextSpriteBottom;
      powerUpTextTwoAni = diveTransitionBottom;

    }
      else if( tmpPuTwo == MoveController.ControllerKeys.ION ) {
        powerUpTextTwo = ionTextSpriteBottom;
        powerUpTextTwoAni = ionTransitionBottom;

      }
      else if( tmpPuTwo == MoveController.ControllerKeys.EMP ) {
        powerUpTextTwo = empTextSpriteBottom;
        powerUpTextTwoAni = empTransitionTop;

      }

    // The same precondition applies to tmpPuTwo.
    powerUpTextTwo.setSize(powerUpTextSize.x, powerUpTextSize.y);
    powerUpTextTwo.setPosition(powerUpTextPositionBottom.x, powerUpTextPositionBottom.y);

    // STOMP gets the grey bar; every other skill gets the blue one.
    if (tmpPuOne == MoveController.ControllerKeys.STOMP) {
      powerUpBarOne.set(greyBarSpriteTop);
    } else {
      powerUpBarOne.set(blueBarSpriteTop);
    }
    if (tmpPuTwo == MoveController.ControllerKeys.STOMP) {
      powerUpBarTwo.set(greyBarSpriteBottom);
    } else {
      powerUpBarTwo.set(blueBarSpriteBottom);
    }

    // The returned time depends on whether old power-ups are kicked out first. With kick-out it
    // adds the pre-kick-out time, the transition-out and loading-complete animations, the new text
    // animation and 0.2 s. Without it, Tutorial, Training and Challenge return a flat 1.0 s; other
    // modes return text animation + 0.2 s + waitTime. For example, a 2.43 s animation with
    // waitTime 6 gives 8.63 s.
    if (!game.isLowVram()) {
      return (kickOldPowerUpsOut ? powerUpTextOneAni.getAnimationDuration() + 0.2f + loadingSpriteCompleteTop.getAnimationDuration() + powerUpUiSpriteTransitionOutNewTop.getAnimationDuration() + preKickOutTime :
                      (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge) ? powerUpTextOneAni.getAnimationDuration() + 0.2f + waitTime : 1.0f));
    } else {
      // Low-VRAM builds use fixed durations instead of reading the animations. For example,
      // waitTime 6 gives 2.63 + 6 = 8.63 s, and a kick-out gives 8.33 s plus preKickOutTime.
      return (kickOldPowerUpsOut ? 8.33f + preKickOutTime :
                      (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge) ? 2.63f + waitTime : 1.0f));
    }
  }

  protected void loadDistanceUI() {
    loadingDistanceUITimer = 0.0f;
    loadingDistanceUI = true;
    distanceUILoaded = false;

    float duration;
    if (!game.isLowVram()) {
      duration = distanceUITransitionIn.getAnimationDuration();
    } else {
      duration = 1.83f;
    }

    // Both fades start halfway through the transition and last the other half, so they end
    // together with it. For example, on low VRAM the 1.83 s transition gives a 0.915 s delay and a
    // 0.915 s fade.
    Tween.to(distanceAlpha,
                    0, duration / 2.0f
    ).target(
            intelAlpha
    ).delay(
            duration / 2.0f
    ).start(game.getTweenManager());

    Tween.to(distanceUIAlpha,
            0, duration / 2.0f
    ).target(
            1.0f
    ).delay(
            duration / 2.0f
    ).start(game.getTweenManager());

    // This flips the loading flags only after the full transition duration, after both fades have
    // finished.
    Tween.call(
            new TweenCallback() {
              @Override
              public void onEvent(final int type, final BaseTween<?> source) {
                loadingDistanceUI = false;
                distanceUILoaded = true;
              }
            }
    ).delay(duration).start(game.getTweenManager());
  }

  /**
   * Sequence: wait preKickOutTime + transitionOutDuration, then show the loading bar for
   * loadingCompleteDuration, then bring the new skills in. On low VRAM that is preKickOutTime +
   * 1.2 s, then 4.5 s.
   */
  private void kickOutOldSkillsAndLoadNew() {
    tmpAnimationTimer = 0.0f;

    float loadingCompleteDuration;
    float transitionOutDuration;

    if (!game.isLowVram()) {
      // The old animations share instances with the current ones. Setting REVERSED plays the
      // outgoing text backwards, and the mode is set back to NORMAL before loadNewSkillsIn reuses
      // them.
      powerUpTextOneAniOld = powerUpTextOneAni;
      powerUpTextTwoAniOld = powerUpTextTwoAni;

      powerUpTextOneAniOld.setPlayMode(Animation.PlayMode.REVERSED);
      powerUpTextTwoAniOld.setPlayMode(Animation.PlayMode.REVERSED);
    
    loadingCompleteDuration = loadingSpriteCompleteTop.getAnimationDuration();
    transitionOutDuration = powerUpUiSpriteTransitionOutNewTop.getAnimationDuration();
    } else {
      loadingCompleteDuration = 4.5f;
      transitionOutDuration = 1.2f;
    }

    float oldSkillsFadeDuration = loadingCompleteDuration;

    Tween.call(
            new TweenCallback() {
              @Override
              public void onEvent(final int type, final BaseTween<?> source) {
                tmpAnimationTimer = 0.0f;
                kickOldPowerUpsOut = false;
                loadingBar = true;

                // firstTimeLB is set here, each time the loading bar starts.
                firstTimeLB = true;

                powerUpLoadingSpriteWord.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                powerUpLoadingSpriteWordLOWVRAM.setColor(1.0f, 1.0f, 1.0f, 0.0f);

                // The loading text is reset to invisible, then fades in over 1.5 s after a 0.4 s
                // delay.
                loadingTextAlpha.setValue(0.0f);

                Tween.to(loadingTextAlpha, 0, 1.5f).target(1.0f).delay(0.4f).start(game.getTweenManager());

                Tween.call(
                        new TweenCallback() {
                          @Override
                          public void onEvent(final int type, final BaseTween<?> source) {
                            // On low VRAM the REVERSED mode was never set, so there is nothing to
                            // restore.
                            loadingBar = false;
                            if (!game.isLowVram()) {
                              powerUpTextOneAniOld.setPlayMode(Animation.PlayMode.NORMAL);
                              powerUpTextTwoAniOld.setPlayMode(Animation.PlayMode.NORMAL);
                            }
                            loadNewSkillsIn();
                          }
                        }
                ).delay(oldSkillsFadeDuration).start(game.getTweenManager());

              }
            }
    ).delay(preKickOutTime + transitionOutDuration).start(game.getTweenManager());

  }

  protected void loadNewSkillsIn() {
    tmpAnimationTimer = 0.0f;
    loadingBar = false;
    newSkillsIn = true;

    float transitionInDuration;
    float skillTextDuration;

    // start scissor tween
    scissorTwoPositionX.x = scissorTwoStartPositionX;
    // The width restarts from zero and grows to the full scissor span, the reverse of the kick-out
    // tween.
    scissorTwoWidth = new Vector2(0.0f, 0.0f);

    if (!game.isLowVram()) {
      transitionInDuration = powerUpUiSpriteTransitionInNewTop.getAnimationDuration();
      skillTextDuration = powerUpTextOneAni.getAnimationDuration();
    } else {
      transitionInDuration = 1.2f;
      skillTextDuration = 2.43f;
    }

    // The UI alpha is forced to 0 so the fade-in below always starts from invisible, even if an
    // earlier fade did not finish.
    powerUpUIAlpha.setValue(0.0f);

    Timeline.createSequence().beginParallel().
            push(
                    Tween.to(
                            scissorTwoWidth,
                            0,
                            transitionInDuration
                    ).target(
                            scissorTwoEndPositionX - scissorTwoStartPositionX
                    ).ease(
                            TweenEquations.easeNone
                    )
            ).push(
            Tween.to(
                    powerUpUIAlpha,
                    0,
                    transitionInDuration
            ).target(
                    1.0f
            )
    ).end().start(game.getTweenManager());

      // transitionAccomplished becomes true 0.7 s after the skill text animation length. For
      // example, on low VRAM that is 0.7 + 2.43 = 3.13 s.
      Tween.call(
            new TweenCallback() {
              @Override
              public void onEvent(final int type, final BaseTween<?> source) {
                tmpAnimationTimer = 0.0f;

                newSkillsIn = false;
                transitionAccomplished = true;
              }
            }
    ).delay(0.7f + skillTextDuration).start(game.getTweenManager());
  }

	public void setStageRendererAlpha(final TiledMap newStage) {
		stageRendererAlpha.setMap(world.stageAlpha);
	}
	

	  public void setStageRendererBeta(final TiledMap newStage) {
	    stageRendererBeta.setMap(world.stageBeta);
	  }

  private void setupTracer() {
    // blue shadow sprites
    blue1.setSize(3.0f, 3.0f);
    blue2.setSize(3.0f, 3.0f);
    blue3.setSize(3.0f, 3.0f);
    blue4.setSize(3.0f, 3.0f);
    blue5.setSize(3.0f, 3.0f);

    blue1.setColor(traceColor);
    blue2.setColor(traceColor);
    blue3.setColor(traceColor);
    blue4.setColor(traceColor);
    blue5.setColor(traceColor);

    blueRun1.setSize(3.0f, 3.0f);
    blueRun2.setSize(3.0f, 3.0f);
    blueRun3.setSize(3.0f, 3.0f);
    blueRun4.setSize(3.0f, 3.0f);
    blueRun5.setSize(3.0f, 3.0f);

    blueRun1.setColor(traceColor);
    blueRun2.setColor(traceColor);
    blueRun3.setColor(traceColor);
    blueRun4.setColor(traceColor);
    blueRun5.setColor(traceColor);


  }


}

package app.overlay;

import assets.AssetLoader;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.t_2;

import com.prirenia.runordie.MainGame;

import data.GameData;

import entity.Entity;

import geom.SpawnPoint;
import geom.Vector2;

import graphics.AnimationSet;
import graphics.Frame;
import graphics.Sprite;

import app.hud.Level;
import app.hud.Runner;
import app.hud.TutorialScript;

import java.util.ArrayList;

import stage.Stage;

import state.LevelState;

import tween.Action;
import tween.Ease;
import tween.Timeline;
import tween.Tween;
import tween.TweenCallback;
import tween.TweenManager;

import values.MutableFloat;

import widgets.CameraTarget;
import widgets.Label;

public class GameScreen {
    private static final String SYMBOL_CHAR = "[";

    private AnimationSet bodyModel;
    private AnimationSet impactEffects;
    private Frame idleFrame;
    private Frame activeFrame;
    private Frame baseFrame;
    private Animation<Frame> runFrames;
    private Frame currentSprite;
    private boolean paused;
    private float phaseTime;
    private Stage buttonStage;
    private Clock clock;
    private Animation<Frame> jumpFrames;
    private LevelState levelState;
    private Animation<Frame> slideFrames;
    private Animation<Frame> distanceAnim;
    private boolean inProgress;
    private Vector2 leftArmOffset;
    private Animation<Frame> fallFrames;
    private boolean entered;
    private Animation<Frame> bladeSprites;
    private Vector2 edgesSize;
    private MutableFloat leftArmAngle;
    private Sprite cloudSpriteA;
    private MutableFloat edgesX;
    private Sprite chest;
    private MutableFloat alpha2;
    private Sprite cloudSpriteC;
    private Sprite cloudSpriteD;
    private float stateTimer;
    private Animation<Frame> docFrames;
    private Sprite cloudSpriteE;
    private Animation<Frame> docEndFrames;
    private Sprite cloudSpriteF;
    private Sprite backgroundSprite;
    private Animation<Frame> diafFrames;
    private Sprite cloudSpriteG;
    private Animation<Frame> diafEndFrames;
    private boolean closing;
    private Sprite cloudSpriteH;
    private Sprite overlaySprite;
    private Animation<Frame> speakerFrames;
    private Sprite anchorSprite;
    private Animation<Frame> speakerEndFrames;
    private Sprite cloudA;
    private Sprite cloudB;
    private float beatLength;
    private Sprite iconSprite;
    private Animation<Frame> idleAnimation;
    private Sprite cardA;
    private boolean flipped;
    private Sprite cardB;
    private float fadeTime;
    private Vector2 leftOffset;
    private Sprite cardC;
    private float fadeDuration;
    private int tickCount;
    private Animation<Frame> exitFrames;
    private Timeline flyInTween;
    private Sprite cloudSpriteJ;
    private String dialogueText;
    private Timeline lineTween;
    private Animation<Frame> hitFrames;
    private Timeline closeTween;
    private Sprite bodySprite;
    private int boundsRight;
    private float pulseTime;
    private boolean exiting;
    private int charIndex;
    private Animation<Frame> petFrames;
    private Sprite buttonSpriteE;
    private boolean isExitAnimActive;
    private float charDelay;
    private Animation<Frame> petEndFrames;
    private Sprite buttonSpriteP;
    private int baseX;
    private boolean finished3;
    private Sprite backSprite;
    private float glowTime;
    private Sprite buttonSpriteU;
    private Stage hudStage;
    private Vector2 slideOffset;
    private String titleText;
    private Sprite buttonSpriteD;
    private Stage menuStage;
    private Label scoreLabel;
    private boolean introShown;
    private Runner.Mode runnerMode;
    private Sprite buttonSpriteP2;
    private int frameCount;
    private float fadeRate;
    private boolean wiggling;
    private float dimAlpha;
    private float elapsed2;
    private float boltAnimationTime;
    private float boltDuration;
    public int frameLimit = 30;
    private float stepTime = 0.1F;
    private float scrollX = 0.0F;
    private float scrollY = 0.0F;
    private final int[] minValues = {1};
    private final int[] maxValues = {5};
    private final t_2 renderer = new t_2();
    private float shakeAmount = 0.0F;
    private final Sprite dashEffect = new Sprite();
    private final Sprite flashSprite = new Sprite();
    private final Sprite glowSprite = new Sprite();
    private final Sprite shadowSprite = new Sprite();
    private final Sprite trailSprite = new Sprite();
    private final Sprite markerSprite = new Sprite();
    private final Sprite fadeSprite = new Sprite();
    private boolean shaking = false;
    private boolean dimmed = false;
    private Sprite pauseSprite = new Sprite();
    private boolean frozen = false;
    private final Vector2 shakeOffset = new Vector2();
    private boolean started = false;
    private int threshold = 1000;
    private float outroTimer = 0.0F;
    private boolean ready;
    private int comboCount;
    private final com.badlogic.gdx.utils.a_2<DialogueEvent> eventQueue;
    private final ArrayList<Entity> bullets;
    private final ArrayList<Entity> activeEvents;
    private float cameraX;
    private boolean dialogActive;
    private final MutableFloat leftEyeValue;
    private final MutableFloat alphaTween;
    private final MutableFloat dashFlash;
    private boolean cameraLocked2;
    private int dialogDepth;
    private final Vector2 cameraDirection;
    private String characterName;
    private float countdownTime;
    private boolean finished2;
    private boolean countdownActive;
    private boolean exitRequested;
    private boolean countdownPending;
    private final MainGame game;
    private final Level world;
    private final TutorialScript backdrop3;
    private final TweenManager shakeTimer;
    private TweenManager audio;
    private Runner player;
    private final StringBuilder scoreBuilder;
    private final StringBuilder debugBuilder;
    private final StringBuilder tagBuilder;
    private int screenWidth;
    private int screenHeight;
    private final AssetLoader assets;
    private CameraTarget cameraFocus;
    private final GameData gameData;

    /**
     * Runs only when at least one of the four entity lists is non-empty, so an empty level leaves
     * activeFrame, paused and phaseTime exactly as they were.
     */
    public void updateSpawns() {
        if (!world.getSolidObjects().isEmpty() || !world.getHazards().isEmpty() || !world.getActiveSolids().isEmpty() || !world.getActiveHazards().isEmpty()) {
            activeFrame = currentSprite;

            paused = levelState.isPaused();
            // Any phase name other than the four checked below leaves phaseTime at 0.
            phaseTime = 0.0f;

            if (clock.getCurrentPhase().equals("Morning")) {
                phaseTime = 0.05f;
            } else if (clock.getCurrentPhase().equals("Dawn")) {
                phaseTime = 0.15f;
            } else if (clock.getCurrentPhase().equals("Night")) {
                phaseTime = 0.25f;
            } else if (clock.getCurrentPhase().equals("Dusk")) {
                phaseTime = 0.35f;
            }
            for (Entity event : world.getSolidObjects())
                handleEvent(event);
            for (Entity event : world.getHazards())
                handleEvent(event);
            // Active entities are handled only once they are less than 40 units to the right of
            // the player's hit box; anything farther ahead waits for a later call.
            for (Entity event : world.getActiveSolids()) {
                if (event.getPosition().x < player.getHitBounds().x + 40.0f)
                    handleEvent(event);
            }
            for (Entity event : world.getActiveHazards()) {
                if (event.getPosition().x < player.getHitBounds().x + 40.0f)
                    handleEvent(event);
            }


            // Removal waits until every loop has finished, so the lists are not changed while they
            // are being iterated. Removing from both lists of a pair means the caller does not
            // need to know which list an entity came from.
            if (!bullets.isEmpty()) {
                world.getSolidObjects().removeAll(bullets);
                world.getHazards().removeAll(bullets);
                bullets.clear();
            }
            if (!activeEvents.isEmpty()) {
                world.getActiveSolids().removeAll(activeEvents);
                world.getActiveHazards().removeAll(activeEvents);
                activeEvents.clear();
            }
        }
    }


    public boolean isDialogDone() {
        return countdownActive;
    }

    /**
     * Types the line out one visible character every charDelay seconds on shakeTimer. A leading
     * "DIAF" or "DIAPET" picks the speaker, and a trailing "31347" marks the line as one that ends
     * in a countdown.
     */
    public void typeDialogue(String text) {
        // A new line cut in before the previous one finished typing. Stopping shakeTimer drops the
        // old callbacks, and dialogDepth is lowered here because the old line's hide callback will
        // never run.
        if (cameraLocked2) {
            shakeTimer.stop();
            cameraLocked2 = false;
            dialogDepth -= 1;
        }
        dialogActive = true;
        // replace strips every occurrence of the prefix, not only the leading one. The speaker
        // check must run before the marker check so the marker is found at the end of the stripped
        // text.
        if (text.startsWith("DIAF")) {
            speakerFrames = diafFrames;
            speakerEndFrames = diafEndFrames;
            dialogueText = text.replace("DIAF", "");
            characterName = "[#77cda3]" + game.userName + "[]";
        } else if (text.startsWith("DIAPET")) {
            speakerFrames = petFrames;
            speakerEndFrames = petEndFrames;
            dialogueText = text.replace("DIAPET", "");
            characterName = "[#ffcc00]Mr Rumples[]";
        } else {
            speakerFrames = docFrames;
            speakerEndFrames = docEndFrames;
            dialogueText = text;
            characterName = "[#c4c7db]Doc[]";
        }
        char symbol = SYMBOL_CHAR.charAt(0);
        if (dialogueText.endsWith("31347")) {
            exitRequested = true;
            dialogueText = dialogueText.replace("31347", "");
        } else {
            exitRequested = false;
        }
        // The colour tag is added before counting, and the counter skips tags, so it adds no
        // steps.
        dialogueText = "[WHITE]" + dialogueText;
        cameraX = 0;
        charIndex = 0;
        cameraLocked2 = true;
        charDelay = 0.05f;
        debugBuilder.delete(0, debugBuilder.length());
        tagBuilder.delete(0, debugBuilder.length());
        // dialogDepth counts lines still on screen. The hide callback clears dialogActive only
        // when this is the last one, so overlapping lines keep the box visible.
        dialogDepth += 1;
        // Counts the visible characters, skipping [markup] tags.
        int steps = 0;
        for (int u = 0; u < dialogueText.length(); u++) {
            if (dialogueText.charAt(u) == symbol) {
                while (dialogueText.charAt(u) != "]".charAt(0))
                    u += 1;
            } else
                steps += 1;
        }
        // Each call reveals one visible character. A tag found at charIndex is copied whole,
        // together with the character after it, so markup is never shown half-built.
        Tween c2 = Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                if (dialogueText.charAt(charIndex) == SYMBOL_CHAR.charAt(0)) {
                    while (dialogueText.charAt(charIndex) != "]".charAt(0)) {
                        tagBuilder.append(dialogueText.charAt(charIndex));
                        charIndex++;
                    }
                    tagBuilder.append(dialogueText.charAt(charIndex));
                    charIndex++;
                    debugBuilder.append(tagBuilder);
                    tagBuilder.delete(0, debugBuilder.length());
                }
                debugBuilder.append(dialogueText.charAt(charIndex));
                if (!game.soundMuted && !game.isMuteDialogSound() && world.state.equals(Level.GameState.INGAME) && !game.isMusicOn()) {
                    game.getLaserOnButton().stop();
                    game.getLaserOnButton().setVolume(game.soundVolume >= 0.9f ? game.soundVolume + 0.1f : game.soundVolume);
                }
                charIndex += 1;
            }
        });
        // repeat(steps - 1) plus the first run gives exactly steps calls, one per visible
        // character.
        c2.repeat(steps - 1, charDelay).start(shakeTimer);

        // Fires when typing is done. For example, 40 characters at 0.05 s each fire it after 2 s.
        // Only countdown lines hand camera focus to buttonStage and reset the dash counter.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                cameraLocked2 = false;
                cameraX = 0;
                if (!game.soundMuted && !game.isMuteDialogSound() && world.state.equals(Level.GameState.INGAME))
                    game.getIonButton().setVolume(game.soundVolume);
                if (exitRequested) {
                    countdownActive = true;
                    buttonStage.setCameraFocus(cameraFocus);
                    levelState.resetDashCounter();
                }
            }
        }).delay(charDelay * steps).start(shakeTimer);
        // Ordinary lines stay fully shown for 3 s before hiding. Countdown lines reach the hide
        // callback as soon as typing ends.
        float delayTime = 3.0f;

        if (exitRequested)
            delayTime = 0;

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                // While the countdown is active the line is not hidden. countdownPending records
                // that the hide step was reached.
                if (!countdownActive) {
                    if (dialogDepth < 2)
                        dialogActive = false;
                    dialogDepth -= 1;
                    countdownPending = false;
                } else {
                    countdownPending = true;
                }
            }
        }).delay(charDelay * steps + delayTime).start(shakeTimer);
    }


    protected void startIntro4() {
        stateTimer = 0;
        inProgress = true;
        entered = false;
        float duration;
        // Outside training mode the length comes from the animation, otherwise a fixed 1.83 s is
        // used. Both tweens wait for the first half and run over the second half, and entered
        // turns true only at the full duration.
        if (!game.isTrainingMode())
            duration = distanceAnim.a();
        else
            duration = 1.83f;

        Tween.to(leftEyeValue, 0, duration / 2).target(countdownTime).delay(duration / 2).
                start(game.getTweenTarget());
        Tween.to(alphaTween, 0, duration / 2).target(1).delay(duration / 2).
                start(game.getTweenTarget());
        Tween.call(new TweenCallback() {
            public void onEvent(int type, Action<?> source) {
                inProgress = false;
                entered = true;
            }
        }).delay(duration).start(game.getTweenTarget());
    }

    /**
     * The alpha first snaps to 0, then pulses to 80% and 50% of the bomb colour's alpha, with a
     * 0.9 s cycle that repeats forever.
     */
    public void animateFocus() {
        Tween.set(dashEffect, 0).target(0.0f)
                .start(game.getTweenTarget());
        dashEffect.setColor(game.getBombColor());
        Timeline.createSequence()
                .push(Tween.to(dashEffect, 0, 0.1f)
                        .target(game.getBombColor().alpha * 0.8f)
                        .ease(Ease.LINEAR))
                .pushPause(0.7f)
                .push(Tween.to(dashEffect, 0, 0.1f)
                        .target(game.getBombColor().alpha * 0.5f)
                        .ease(Ease.LINEAR))
                .pushPause(0.1f)
                .repeat(-1, 0)
                .start(game.getTweenTarget());
    }

    public void resetWiggle() {
        frameCount = 0;
        fadeRate = 0;
        wiggling = true;
        elapsed2 = 0;
    }

    protected void startOutro() {
        outroTimer = 0;
        exiting = false;
        isExitAnimActive = true;
        // The slide runs from baseX by boundsRight - baseX, so it ends exactly at boundsRight
        // after startval seconds.
        leftOffset.x = baseX;
        slideOffset = new Vector2(0, 0);
        float offset;
        float startval;

        if (!game.isTrainingMode()) {
            startval = exitFrames.a();
            offset = bladeSprites.a();
        } else {
            startval = 1.2f;
            offset = 2.43f;
        }

        dashFlash.setValue(0);
        Timeline.createSequence().parallel()
                .push(Tween.to(slideOffset, 0, startval)
                        .target(boundsRight - baseX)
                        .ease(Ease.EASE_OUT))
                .push(Tween.to(dashFlash, 0, startval)
                        .target(1))
                .end().start(game.getTweenTarget());

        // Completion is tied to the blade timing plus a 0.7 s margin, not to the slide, so
        // finished3 can become true after the slide has ended.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                outroTimer = 0;
                isExitAnimActive = false;
                finished3 = true;
            }
        }).delay(offset + 0.7f).start(game.getTweenTarget());
    }

    /**
     * Start times are 0.2, 6.2, 9.2, 15.2 s and so on. Every line is 6 s apart, except that the
     * gap after the second line is shortened to 3 s.
     */
    public void scheduleOpeningLines() {
        String[] lines = backdrop3.getNearEndLines();
        if (lines != null) {
            float t = 0.2f;
            for (int c = 0; c < lines.length; c++) {
                final String line = lines[c];
                Tween.call(new TweenCallback() {
                    public void onEvent(int type, Action<?> source) {
                        typeDialogue(line);
                    }
                }).delay(t).start(game.getTweenTarget());
                t += 6;
                if (c == 1)
                    t -= 3;
            }
        }
    }

    /**
     * Lines start at 0.5, 6.5, 12.5 s and so on, evenly 6 s apart.
     */
    public void scheduleClosingLines() {
        String[] lines = backdrop3.getHalfwayLines();
        if (lines != null) {
            float t = 0.5f;
            for (final String line : lines) {
                Tween.call(new TweenCallback() {
                    public void onEvent(int type, Action<?> source) {
                        typeDialogue(line);
                    }
                }).delay(t).start(game.getTweenTarget());
                t += 6;
            }
        }
    }

    public void addSpawnEvent(float left, float top, int speed) {
        eventQueue.a(new DialogueEvent(new SpawnPoint(left, top, speed)));
        comboCount++;
    }

    public void animateIn() {
        closing = true;
        game.stopBackgroundMusic();
        Timeline.createSequence()
                .parallel()
                .push(Tween.to(alpha2, 0, 0.5f)
                        .target(0.55f)
                        .ease(Ease.EASE_OUT))
                .push(Tween.to(leftArmAngle, 0, 2.5f)
                        .target(leftArmAngle.floatValue() - leftArmOffset.x * 0.4f)
                        .ease(Ease.EASE_OUT))
                .push(Tween.to(edgesX, 0, 2.5f)
                        .target(edgesX.floatValue() + edgesSize.x * 0.4f)
                        .ease(Ease.EASE_OUT))
                .end()
                .start(audio);
        // All of these timelines start together on audio, so each later one uses a delay equal to
        // the earlier one's total duration to run after it. The first takes 0.5 s of delay plus
        // 0.33 s of tweening.
        lineTween = Timeline.createSequence()
                .delay(0.5f)
                .parallel()
                .push(Tween.to(cloudA, 2, 0.33f)
                        .target(cardA.getScale())
                        .ease(Ease.EASE_IN_OUT))
                .push(Tween.to(cloudB, 2, 0.33f)
                        .target(cardA.getScale())
                        .ease(Ease.EASE_IN_OUT))
                .end()
                .start(audio);
        flyInTween = Timeline.createSequence()
                .delay(lineTween.getDuration())
                .parallel()
                .push(Tween.set(cloudA, 0)
                        .target(0))
                .push(Tween.set(cloudB, 0)
                        .target(0))
                .push(Tween.set(cardA, 0)
                        .target(1))
                .end()
                .start(audio);
        // cardC grows to twice its size while its position moves to width/2 - width, which keeps
        // it centred on the screen. The extra second holds cardA on screen.
        closeTween = Timeline.createSequence()
                .delay(flyInTween.getDuration() + 1)
                .parallel()
                .push(Tween.set(cardA, 0)
                        .target(0))
                .push(Tween.set(cardB, 0)
                        .target(1))
                .push(Tween.set(cardC, 0)
                        .target(1))
                .push(Tween.to(cardC, 0, 0.33f)
                        .target(0))
                .push(Tween.to(cardC, 5, 0.33f)
                        .target(cardC.getWidth() * 2))
                .push(Tween.to(cardC, 6, 0.33f)
                        .target(cardC.getHeight() * 2))
                .push(Tween.to(cardC, 1, 0.33f)
                        .target(screenWidth / 2f - cardC.getWidth() * 2f / 2))
                .push(Tween.to(cardC, 2, 0.33f)
                        .target(screenHeight / 2f - cardC.getHeight() * 2f / 2))
                .end()
                .start(audio);
        // Clears closing once the last timeline would have finished, measured from the common
        // start.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                closing = false;
                if (finished2)
                    finished2 = false;
            }
        }).delay(closeTween.getDuration()).start(audio);
    }

    /**
     * Each sprite's glow starts 0.7 of a beat into its beat. With beatLength 0.15 the starts are
     * 0, 0.105, 0.255, 0.405 s and so on, and the first two are only 0.105 s apart.
     */
    public void animateIcons() {
        layoutBody();
        beatLength = 0.15f;
        flipped = true;
        fadeTime = 0;
        fadeDuration = 5;
        if (!game.soundMuted)
            game.getSlideButton().setVolume(game.soundVolume);
        Timeline.createSequence()
                .push(Tween.to(cameraDirection, 0, 0.1f).target(0.8f))
                .push(Tween.to(cameraDirection, 0, 0.3f).target(0.0f))
                .start(game.getTweenTarget());
        drawGlow(cloudSpriteA, 0);
        drawGlow(chest, beatLength * 1 * 0.7f);
        drawGlow(cloudSpriteC, beatLength * 1 + beatLength * 0.7f);
        drawGlow(cloudSpriteD, beatLength * 2 + beatLength * 0.7f);
        drawGlow(cloudSpriteE, beatLength * 3 + beatLength * 0.7f);
        drawGlow(cloudSpriteF, beatLength * 4 + beatLength * 0.7f);
        drawGlow(cloudSpriteG, beatLength * 5 + beatLength * 0.7f);
        drawGlow(cloudSpriteH, beatLength * 6 + beatLength * 0.7f);
        // All eight sprites are hidden at 8 beats × 1.15 = 1.38 s, just after the final sprite
        // takes over.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                cloudSpriteA.setColor(1, 1, 1, 0);
                chest.setColor(1, 1, 1, 0);
                cloudSpriteC.setColor(1, 1, 1, 0);
                cloudSpriteD.setColor(1, 1, 1, 0);
                cloudSpriteE.setColor(1, 1, 1, 0);
                cloudSpriteF.setColor(1, 1, 1, 0);
                cloudSpriteG.setColor(1, 1, 1, 0);
                cloudSpriteH.setColor(1, 1, 1, 0);
            }
        }).delay(beatLength * 8 * 1.15f).start(game.getTweenTarget());
        // Starts at 8 beats × 1.05 = 1.26 s, slightly before the others are hidden, so there is no
        // blank frame. cloudSpriteJ is doubled in size and re-centred the same way cardC is.
        Timeline.createSequence()
                .delay(beatLength * 8 * 1.05f)
                .parallel()
                .push(Tween.set(anchorSprite, 0).target(1))
                .push(Tween.set(cloudSpriteJ, 0).target(1))
                .push(Tween.to(cloudSpriteJ, 0, 0.5f).target(0))
                .push(Tween.to(cloudSpriteJ, 5, 0.5f).target(cloudSpriteJ.getWidth() * 2))
                .push(Tween.to(cloudSpriteJ, 6, 0.5f).target(cloudSpriteJ.getHeight() * 2))
                .push(Tween.to(cloudSpriteJ, 1, 0.5f).target(screenWidth / 2f - cloudSpriteJ.getWidth() * 2f / 2))
                .push(Tween.to(cloudSpriteJ, 2, 0.5f).target(screenHeight / 2f - cloudSpriteJ.getHeight() * 2f / 2))
                .end().start(game.getTweenTarget());
        // The anchor stays fully visible for 1 s after appearing, then fades out over 1 s.
        Tween.to(anchorSprite, 0, 1).target(0)
                .delay(beatLength * 8 * 1.05f + 1).start(game.getTweenTarget());
    }

    public void animateOut() {
        layoutArms();
        isFlashing = true;
        boltAnimationTime = 0;
        boltDuration = 2.8f;
        if (!game.soundMuted)
            game.getLeapButton().setVolume(game.soundVolume);
        AnimationSet.EffectEntry entity = bodyModel.obtain();
        entity.setPosition(player.getHitBounds().x, player.getHitBounds().y);
        // Faster scrolling gives the effect the lower speed, 900 instead of 1300.
        entity.setSpeed(world.getScrollSpeed() > 10.0f ? 900 : 1300);
        activeActors.a(entity);
        tweenSpriteIn(bodySprite, 0);
        // Sprites come in staggered by dimAlpha × 0.4 each. If dimAlpha is 0 they all start at
        // once.
        tweenSpriteIn(buttonSpriteP, dimAlpha * 1 * 0.4f);
        tweenSpriteIn(buttonSpriteE, dimAlpha * 2 * 0.4f);
        tweenSpriteIn(backSprite, dimAlpha * 3 * 0.4f);
        tweenSpriteIn(buttonSpriteD, dimAlpha * 4 * 0.4f);
        tweenSpriteIn(buttonSpriteU, dimAlpha * 5 * 0.4f);
        tweenSpriteIn(buttonSpriteP2, dimAlpha * 6 * 0.4f);
    }

}

package app.overlay;

import app.hud.Grapple;
import app.hud.Runner;
import app.screen.GameWorld;

import core.Gdx;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import geom.Bounds;
import geom.Vector2;

import ui.ImageActor;
import ui.Label;

import graphics.Color;

import java.text.DecimalFormat;
import java.util.ArrayList;

import render.AnimationSet;
import render.Atlas;
import render.Batch2;
import render.Frame;
import render.Sprite;

import tween.Action;
import tween.Tween;
import tween.TweenCallback;

public class GameScreen {
    public int frameRate = 30;

    private final MainGame game;

    private int screenWidth, screenHeight;



    private GameWorld levelState;
    private Animation<Frame> idleFrames;
    private Animation<Frame> extendedRightFrames;
    private Animation<Frame> extendFrames;
    private Animation<Frame> dashFrames;
    private Animation<Frame> edgeUpLeftIdleAnim;
    private Frame currentFrame3;
    private Animation<Frame> bodyFrames;
    private Animation<Frame> bodyStretchFrames;
    private Frame currentSprite;
    private Animation<Frame> deathSprites;
    private Animation<Frame> coinAnimation;
    private Animation<Frame> edgeUpRightIdleAnim;
    private Animation<Frame> edgeUpRightExtendAnim;
    private Animation<Frame> edgeDownRightExtendAnim;
    private Animation<Frame> downStartFrames;
    private Animation<Frame> downBackFrames;
    private Animation<Frame> downEndFrames;
    private Animation<Frame> hitAnimation;
    private Animation<Frame> effectAnimation;
    private Animation<Frame> overlayAnimation;
    private Frame aimTexture;
    private final int[] idleIndex = {0};
    private final int[] laneTwoIndices = {2};
    private float animTime4 = 0f;
    private ImageActor achievementIcon;
    private Label leftMenu, blockSheet, bottomMenu, achievementLabel;
    private float achievementIconAlpha;
    private Animation<Frame> burstAnimationA;
    private Animation<Frame> deathAnimationA;
    private final Batch2 batch2;
    private Batch2 batch3;

    private Label.LabelStyle labelStyle;
    private Sprite backdrop, backgroundSprite, backgroundRightSprite, leftLeg;
    private final Sprite dashEffect = new Sprite(), particlesN = new Sprite(), coinSprite = new Sprite(), particlesP = new Sprite(), particlesQ = new Sprite(), particlesR = new Sprite();
    private Atlas stageTexture;

    private float effectTime;
    private boolean effectsStarted;
    private boolean finished = false,
            flagT = false,
            flagU = false,
            flagV = false,
            flagW = false,
            flagX = false,
            flagY = false,
            flagZ = false;
    private boolean dirty = false;
    private boolean flagB0 = false;

    private int timeoutMs = 1000;
    protected boolean achievementShown;

    private Runner.RunnerState currentState;

    private boolean finished2;
    private int frameCount;
    private float frameDelta2;
    private Vector2 halfIconSize;
    private float statusX;
    private final Array<AnimationSet.EffectEntry> activeActors;
    private float bubbleAlpha;
    private boolean isFlashing;
    private boolean exiting, fadingIn = true;
    private float exitTimer = 0f, fadeRate = .1f, elapsed2 = 0f;
    private int charIndex;
    private final Color tint;
    private DecimalFormat scoreFormat;
    private Bounds bounds;
    private Runner player;
    private ArrayList<Grapple.GrappleDirection> currentContacts;
    private ArrayList<Grapple.GrappleDirection> pendingTrail;

    /**
     * Draws the grapple at its tip bounds and steps its state: IDLE, then EXTENDING, then
     * EXTENDED, with an attached trail played on top. Every layer uses the same bounds, so the
     * draw order decides which frame ends up on top.
     */
    private void updateExtension(Grapple grapple, float delta) {

        bounds = grapple.getTip();
        // Nothing is drawn or advanced unless the tip's x is at most 30 units right of the
        // player's hit box. Past that point the grapple keeps its state and length for the frame.
        if (bounds.x <= player.getHitBounds().x + 30) {

            // A non-empty trail is folded straight into the points while IDLE. In any other state
            // it is only marked attached, so it plays its own animation before the merge further
            // down.
            if (!grapple.getTrailPoints().isEmpty()) {
                if (grapple.getState().equals(Grapple.GrappleState.IDLE)) {
                    grapple.getPoints().addAll(grapple.getTrailPoints());
                } else {
                    grapple.setAttached(true);
                }
            }
            // start extending once the tip is close enough to the player
            if (grapple.getState().equals(Grapple.GrappleState.IDLE) &&
                    bounds.x <= player.getHitBounds().x + 20 && bounds.x >= player.getHitBounds().x - 5 && bounds.y <= player.getHitBounds().y + 14 && bounds.y >= player.getHitBounds().y - 12 && !grapple.getPoints().isEmpty())
                grapple.setState(Grapple.GrappleState.EXTENDING);


            // These references are fetched after the possible merge above, so the IDLE case
            // already sees the merged points.
            currentContacts = grapple.getPoints();
            pendingTrail = grapple.getTrailPoints();

            if (grapple.getState().equals(Grapple.GrappleState.IDLE))
                currentFrame3 = idleFrames.getKeyFrame(grapple.getMaxLength(), true);
            else {
                currentFrame3 = extendFrames.getKeyFrame(grapple.getMaxLength(), true);
                // The extend frame is drawn here, before currentFrame3 is replaced. Without this
                // draw, only the deathAnimationA frame would show beneath the later layers.
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);

                currentFrame3 = deathAnimationA.getKeyFrame(grapple.getLength(), true);
            }
            batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
            // Four corner layers follow, one for each pair of adjacent directions. A pair present
            // in the points uses its looping idle frame. A pair in an attached trail plays by
            // velocity. Otherwise frame 0 is held.
            if (grapple.getState().equals(Grapple.GrappleState.EXTENDED)) {
                grapple.setLength(grapple.getLength() + delta);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.UP) ?
                        edgeUpLeftIdleAnim.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.LEFT)) || pendingTrail.contains(Grapple.GrappleDirection.UP) ?
                        coinAnimation.getKeyFrame(grapple.getVelocity(), false) : coinAnimation.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.UP) ?
                        edgeUpRightIdleAnim.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.RIGHT)) || pendingTrail.contains(Grapple.GrappleDirection.UP) ?
                        edgeUpRightExtendAnim.getKeyFrame(grapple.getVelocity(), false) : edgeUpRightExtendAnim.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ?
                        downStartFrames.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.RIGHT)) || pendingTrail.contains(Grapple.GrappleDirection.DOWN) ?
                        edgeDownRightExtendAnim.getKeyFrame(grapple.getVelocity(), false) : edgeDownRightExtendAnim.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ?
                        bodyStretchFrames.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.LEFT)) || pendingTrail.contains(Grapple.GrappleDirection.DOWN) ?
                        downBackFrames.getKeyFrame(grapple.getVelocity(), false) : downBackFrames.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                // Side layers are drawn only for directions present in the points. The first key
                // frame is looked up at bodyFrames.a() with no looping, so each one holds a fixed
                // frame.
                if (currentContacts.contains(Grapple.GrappleDirection.LEFT)) {
                    currentFrame3 = bodyFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    currentFrame3 = burstAnimationA.getKeyFrame(grapple.getLength(), true);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                if (currentContacts.contains(Grapple.GrappleDirection.UP)) {
                    currentFrame3 = dashFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    currentFrame3 = deathSprites.getKeyFrame(grapple.getLength(), true);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                if (currentContacts.contains(Grapple.GrappleDirection.DOWN)) {
                    currentFrame3 = downEndFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                if (currentContacts.contains(Grapple.GrappleDirection.RIGHT)) {
                    currentFrame3 = extendedRightFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    currentFrame3 = hitAnimation.getKeyFrame(grapple.getLength(), true);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
            } else if (grapple.getState().equals(Grapple.GrappleState.EXTENDING)) {

                // While extending, the corners play by length. Directions not in the points stay
                // at frame 0.
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.UP) ? coinAnimation.getKeyFrame(grapple.getLength(), false) : coinAnimation.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.UP) ? edgeUpRightExtendAnim.getKeyFrame(grapple.getLength(), false) : edgeUpRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ? edgeDownRightExtendAnim.getKeyFrame(grapple.getLength(), false) : edgeDownRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ? downBackFrames.getKeyFrame(grapple.getLength(), false) : downBackFrames.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                // Side layers start only once length passes coinAnimation.a(). They are offset by
                // downBackFrames.a() so that their first frame lines up with the end of the corner
                // phase.
                if (grapple.getLength() > coinAnimation.a()) {
                    if (currentContacts.contains(Grapple.GrappleDirection.LEFT)) {
                        currentFrame3 = bodyFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                        currentFrame3 = burstAnimationA.getKeyFrame(grapple.getLength(), true);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (currentContacts.contains(Grapple.GrappleDirection.UP)) {
                        currentFrame3 = dashFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                        currentFrame3 = deathSprites.getKeyFrame(grapple.getLength(), true);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (currentContacts.contains(Grapple.GrappleDirection.DOWN)) {
                        currentFrame3 = downEndFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (currentContacts.contains(Grapple.GrappleDirection.RIGHT)) {
                        currentFrame3 = extendedRightFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                        currentFrame3 = hitAnimation.getKeyFrame(grapple.getLength(), true);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    // The switch to EXTENDED happens once the offset side animation has reached
                    // bodyFrames.a(). The frame that makes the switch still adds delta to the
                    // length below.
                    if (grapple.getLength() - downBackFrames.a() >= bodyFrames.a())
                        grapple.setState(Grapple.GrappleState.EXTENDED);
                }
                grapple.setLength(grapple.getLength() + delta);
            } else if (grapple.getState().equals(Grapple.GrappleState.IDLE)) {
                currentFrame3 = coinAnimation.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = edgeUpRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = downBackFrames.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = edgeDownRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
            }

            // The attached trail follows the same two phases as extending, but it is timed by
            // velocity instead of length.
            if (grapple.isAttached()) {
                if (grapple.getVelocity() > downBackFrames.a()) {
                    if (pendingTrail.contains(Grapple.GrappleDirection.LEFT)) {
                        currentFrame3 = bodyFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (pendingTrail.contains(Grapple.GrappleDirection.UP)) {
                        currentFrame3 = dashFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (pendingTrail.contains(Grapple.GrappleDirection.DOWN)) {
                        currentFrame3 = downEndFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (pendingTrail.contains(Grapple.GrappleDirection.RIGHT)) {
                        currentFrame3 = extendedRightFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                }
                // the trail is merged into the points once its animation has played
                if (grapple.getVelocity() >= bodyFrames.a() + downBackFrames.a()) {
                    grapple.setAttached(false);
                    grapple.getPoints().addAll(grapple.getTrailPoints());
                    grapple.getTrailPoints().clear();
                }
                grapple.setVelocity(grapple.getVelocity() + delta);
            }
        }

    }

    private void updateParticles() {

        if (isFlashing) {
            // The loop walks backwards so that removing entry n leaves the indices still to visit
            // unchanged.
            for (int n = activeActors.c - 1; n >= 0; n--) {
                AnimationSet.EffectEntry i = activeActors.h(n);
                i.draw(batch2, frameDelta2);
                // Finished entries are freed before removal. Each one is drawn once more on the
                // frame it completes.
                if (i.isComplete()) {
                    i.free();
                    activeActors.o(n);
                }
            }
        }
    }

    /**
     * Speed streak effect. It shows while acceleration.x is at least 10.1 or the runner is
     * STOMPING. When neither holds, the sprites already shown keep drawing until a reset clears
     * them.
     */
    private void updateEffects2() {

        // This is the wind-down branch. It runs only while slow, not STOMPING, and while at least
        // one stage flag from a previous burst is still set.
        if (currentState != null && !finished2 && !currentState.equals(Runner.RunnerState.STOMPING)
                && player.getAcceleration().x < 10.1f && (flagX || flagY || flagZ || dirty || flagB0)) {
            effectTime += frameDelta2;

            // On the first slow frame after a burst, the fade colour is reset. achievementShown is
            // set false and comes back true after two seconds. Until then the stage flags are
            // kept.
            if (effectsStarted) {
                resetFadeColor();
                effectsStarted = false;
                achievementShown = false;
                // allow the trail to be cleared again after two seconds
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, Action<?> b) {
                        achievementShown = true;
                    }
                }).delay(2f).start(game.getTweenManager());
            }
            updateSteps();
            clearTints();

            if (flagX) particlesN.draw(batch2);
            if (flagY) coinSprite.draw(batch2);
            if (flagZ) particlesP.draw(batch2);
            if (dirty) particlesQ.draw(batch2);
            if (flagB0) particlesR.draw(batch2);

            // Clearing every flag here ends the wind-down, so this branch stops running on later
            // slow frames.
            if (achievementShown && !effectsStarted) {
                finished = false;
                flagT = false;
                flagU = false;
                flagV = false;
                flagW = false;
                flagX = false;
                flagY = false;
                flagZ = false;
                dirty = false;
                flagB0 = false;
                effectTime = 0f;
            }
        }
        // Both conditions are negated on purpose: the method returns unless the runner is fast or
        // STOMPING. If currentState is null, only speed can keep it going.
        if (!(player.getAcceleration().x >= 10.1f) && !(currentState != null && currentState.equals(Runner.RunnerState.STOMPING)))
            return;
        // Each new burst restarts its timer once and gives all five sprites the current tint
        // before they are stepped.
        if (!effectsStarted) {
            effectsStarted = true;
            effectTime = 0f;
            particlesN.setColor(tint);
            coinSprite.setColor(tint);
            particlesP.setColor(tint);
            particlesQ.setColor(tint);
            particlesR.setColor(tint);
        }
        // the tint shifts from blue towards orange as the speed rises
        if (player.getAcceleration().x < 12.f) {
            tint.set(0.5f, 0.5f, 1f, tint.a);
        } else if (player.getAcceleration().x >= 12.f && player.getAcceleration().x <= 14.02f && levelState.getMaxSpeed() > 12f) {
            tint.set(0.5f + 0.44f * (player.getAcceleration().x - 12.f) / 2.f, 0.5f + 0.122f * (player.getAcceleration().x - 12.f) / 2.f, 1f - 0.69f * (player.getAcceleration().x - 12.f) / 2.f, tint.a);
        } else if (player.getAcceleration().x > 14.f && levelState.getMaxSpeed() > 12f) {
            tint.set(0.94f, .622f - .022f * (player.getAcceleration().x - 14.f) / 2.f, 0.31f, tint.a);
        }

        particlesN.setColor(tint);
        coinSprite.setColor(tint);
        particlesP.setColor(tint);
        particlesQ.setColor(tint);
        particlesR.setColor(tint);
        effectTime += frameDelta2;
        updateSteps();

        // The five sprites appear in stages about 0.06 s apart. Each flag latches on, so a sprite
        // keeps drawing for the rest of the burst once it has appeared.
        if (effectTime > 0.06f || flagX) {
            particlesN.draw(batch2);
            flagX = true;
        }

        if (effectTime > 0.12f || flagY) {
            coinSprite.draw(batch2);
            flagY = true;
        }

        if (effectTime > 0.17999999f || flagZ) {
            particlesP.draw(batch2);
            flagZ = true;
        }

        if (effectTime > 0.24f || dirty) {
            particlesQ.draw(batch2);
            dirty = true;
        }

        if (effectTime > 0.29999998f || flagB0) {
            particlesR.draw(batch2);
            flagB0 = true;
        }


    }


    /**
     * Builds the score format, sets the font scale and creates the achievement widgets.
     */
    private void initLabels() {
        batch3 = new Batch2();
        new DecimalFormat("0.00");

        // This uses grouping separators with at least one digit, so 1234567 becomes "1,234,567" in
        // a locale that uses commas.
        scoreFormat = new DecimalFormat(",##0");
        // shrink the font until a line fits into an eighteenth of the screen height
        float scale = 1;
        // The limit uses integer division; on a 720-pixel screen it is 40. The first pass sets the
        // scale to 1, and each later pass lowers it by 0.01. The loop only ends when the line
        // height fits, so a font that never reaches the limit would keep it looping.
        while (game.font.getLineHeight() > screenHeight / 18) {
            game.font.getData().setScale(scale);
            scale -= 0.01f;
        }
        stageTexture = game.font;
        labelStyle = new Label.LabelStyle(stageTexture, Color.WHITE);
        new Label.LabelStyle(game.altFont, Color.WHITE);

        // Screens 1900 pixels wide or more load the HD region. The icon starts fully transparent.
        achievementIcon = screenWidth < 1900 ? new ImageActor(game.getTextures().findRegion("intel_acquired")) : new ImageActor(game.getTextures().findRegion("intel_acquiredHD"));
        achievementIcon.setColor(1, 1, 1, 0);
        leftMenu = new Label("ACHIEVEMENT", labelStyle);
        // The labels are placed at the right edge of the screen, so their left side starts just
        // outside the visible area. Each one sits below the top by its own height. The second line
        // stacks under the first.
        leftMenu.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - leftMenu.getHeight());
        blockSheet = new Label("UNLOCKED", labelStyle);
        blockSheet.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - leftMenu.getHeight() - blockSheet.getHeight());

        achievementLabel = new Label("ACHIEVEMENT UNLOCKED", labelStyle);
        achievementLabel.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementLabel.getHeight());


        bottomMenu = new Label("ACHIEVEMENT UNLOCKED", labelStyle);
        bottomMenu.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - bottomMenu.getHeight());

    }
}

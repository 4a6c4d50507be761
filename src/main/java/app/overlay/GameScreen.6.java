package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

import anim.AnimatedFloat;
import core.Gdx;

import graphics.AnimationSet;
import graphics.Batch2;
import graphics.Frame;
import graphics.Missile;
import graphics.PhysicsWorld;
import graphics.Sprite;

import app.hud.Hitbox;
import app.hud.Level;
import app.hud.Runner;
import app.hud.TutorialScript;

import java.util.ArrayList;
import java.util.Hashtable;

import maps.Entity;

import math.Bounds;
import math.SpawnPoint;
import math.Vector2;

import render.AssetLoader;
import render.Color;

import app.screen.GameWorld;

import ui.ImageActor;
import ui.Label;

import com.prirenia.runordie.MainGame;

public class GameScreen {

    private Animation<Frame> blockRightAnimation;
    private Animation<Frame> bgSprites;
    private AnimationSet batch;
    private AnimationSet boxParticles;
    private Sprite cardB;
    private Animation<Frame> backgroundRegions;
    private AnimationSet bulletLeft;
    private Animation<Frame> blockLeftRightAnimation;
    private Frame fxFrame;
    private String currentEventName;
    private Sprite cardA;
    private Frame currentFrame3;
    private Frame pixelRegion;
    private boolean isNight;
    private float dayTime;
    private Batch2 batch3;
    private Bounds bounds;
    private SkyRenderer clock;
    private Animation<Frame> flagAnimX;
    private Animation<Frame> bladeSprites;
    private Animation<Frame> dustSprites;
    private Animation<Frame> fallAnimationB;
    private Animation<Frame> pose13Anims;
    private Sprite cloudSpriteA;
    private Sprite chest;
    private Sprite cloudSpriteC;
    private Animation<Frame> flagAnimY;
    private Sprite cloudSpriteD;
    private Sprite cloudSpriteE;
    private Animation<Frame> burstAnimationB;
    private Sprite cloudSpriteF;
    private Animation<Frame> coinSprites;
    private Sprite cloudSpriteG;
    private Animation<Frame> edgeRightAnimation;
    private Sprite cloudSpriteH;
    private Animation<Frame> boxAnim;
    private Animation<Frame> landingAnimation;
    private Sprite anchorSprite;
    private Animation<Frame> edgeLeftAnimation;
    private Animation<Frame> introFrames;
    private Animation<Frame> edgeTopAnimation;
    private Sprite headSprite;
    private Animation<Frame> spinAnim;
    private Label.LabelStyle labelStyle;
    private Animation<Frame> keyAnim;
    private Animation<Frame> toiletAnim;
    private Animation<Frame> throneAnim;
    private Sprite fistRight;
    private boolean flipped;
    private float frameDelta2;
    private float fadeTime;
    private float elapsedTime;
    private float fadeDuration;
    private int spriteIndex;
    private Sprite cloudSpriteJ;
    private Vector2 tempPoint;
    private Animation<Frame> flashAnimation;
    private Sprite bodySprite;
    private Animation<Frame> wallAnimation;
    private float fxTimer;
    private boolean exiting;
    private Sprite buttonSpriteE;
    private Sprite footDown;
    private float gravity;
    private Sprite buttonSpriteP;
    private ImageActor achievementIcon;
    private Sprite backSprite;
    private Animation<Frame> pillarAnimationA;
    private Sprite buttonSpriteU;
    private Sprite buttonSpriteD;
    private Label label;
    private Sprite buttonSpriteP2;
    private int fxCounter = 0;
    private Animation<Frame> dashAnim;
    private float elapsedTime2;
    private Animation<Frame> blockUpAnimation;
    private float flashDuration;
    public int frameRate = 30;
    private float fxDeltaTime = 0;
    private float elapsedY = 0;
    private float destroyTileTime = 0;
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private float animTime4 = 0;
    private final Sprite coinSprite = new Sprite();
    private final Sprite tempSprite = new Sprite();
    private Sprite cursor = new Sprite();
    private boolean exitRequested2 = false;
    private int timeoutMs = 1000;
    private float elapsed3 = 0;
    private final Hashtable<String, Frame> actorsByName = new Hashtable<>();
    private final Hashtable<String, Animation<Frame>> animationCache = new Hashtable<>();
    public boolean paused;
    private final Array<AnimationSet.EffectEntry> activeActors;
    private final Array<AnimationSet.EffectEntry> pendingEffects;
    private final Array<AnimationSet.EffectEntry> unusedPool;
    private boolean hideOverlay;
    private final Vector2 cloudStartPos;
    private final Vector2 cloudEndPos;
    private final ArrayList<Entity> bullets;
    private final ArrayList<Entity> activeEvents;
    private String currentTodValue;
    private boolean isTopMenu;
    private final AnimatedFloat colorTween;
    private final Vector2 cameraDirection;
    private boolean showPause;
    private boolean introShown;
    private boolean isFlashing;
    private final MainGame game;
    private final Level world;
    private final TutorialScript worldRenderer;
    private Runner user;
    private int screenWidth;
    private int screenHeight;
    private final AssetLoader assetLoader;
    private final Batch2 batch2;

    private void drawFlipOverlay() {
        if (flipped) {
            fadeTime += frameDelta2;
            cloudSpriteA.draw(batch3);
            chest.draw(batch3);
            cloudSpriteC.draw(batch3);
            cloudSpriteD.draw(batch3);
            cloudSpriteE.draw(batch3);
            cloudSpriteF.draw(batch3);
            cloudSpriteG.draw(batch3);
            cloudSpriteH.draw(batch3);
            anchorSprite.draw(batch3);
            cloudSpriteJ.draw(batch3);
            if (game.isScreenFlashes()) {
                // The sprite batch must end before the shape renderer begins, because the two
                // cannot draw at the same time; it begins again afterwards so the caller's batch
                // stays open.
                batch3.end();
                // alpha blending for the white flash overlay
                Gdx.gl.glEnable(3042);
                Gdx.gl.glBlendFunc(770, 771);
                shapeRenderer.setProjectionMatrix(assetLoader.projectionMatrix);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                // The flash alpha is read from cameraDirection.x, so that value should stay
                // between 0 and 1 while the overlay is flipped.
                shapeRenderer.setColor(new Color(1.0F, 1.0F, 1.0F, cameraDirection.x));
                // The rectangle is centred on the origin and covers the full screen size, which
                // assumes the projection matrix places the origin at the screen centre.
                shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
                shapeRenderer.end();
                Gdx.gl.glDisable(3042);
                batch3.begin();
            }
            // The overlay switches off only once fadeTime exceeds fadeDuration; fadeTime is not
            // reset here, so it has to be zeroed before the next flip.
            if(fadeTime > fadeDuration){
                flipped = false;
            }
        }
    }

    private void updateFlashes() {
        if (isFlashing) {
            elapsedTime2 += frameDelta2;
            fadeSprite(bodySprite);
            fadeSprite(buttonSpriteP);
            fadeSprite(buttonSpriteE);
            fadeSprite(backSprite);
            fadeSprite(buttonSpriteD);
            fadeSprite(buttonSpriteU);
            fadeSprite(buttonSpriteP2);
            bodySprite.draw(batch3);
            buttonSpriteP.draw(batch3);
            buttonSpriteE.draw(batch3);
            backSprite.draw(batch3);
            buttonSpriteD.draw(batch3);
            buttonSpriteU.draw(batch3);
            buttonSpriteP2.draw(batch3);
            // The flash ends on the first frame where the accumulated time passes flashDuration,
            // so the sprites are drawn for one frame beyond that limit.
            if(elapsedTime2 > flashDuration){
                isFlashing = false;
                // Every active entry is freed back to its set before the list is cleared; clearing
                // alone would leave the entries out of reuse.
                for (int i = activeActors.size - 1; i >= 0; i--) {
                    AnimationSet.EffectEntry effect = activeActors.get(i);
                    effect.free();
                }
                activeActors.clear();
            }
        }
    }

    private void nextDialogue() {
        typeDialogue(worldRenderer.getLine(fxCounter));
        // The counter is advanced after the line is read, so the first call shows line 0.
        fxCounter++;
    }

    private void processHitEvents(float deltaTime) {
        if (world.isMapFlag()) {
            int i = -1;
            for (SpawnPoint point : world.getJumpStack()) {
                i = (int) point.type;
                Missile effect;
                switch (i) {
                    case 100:
                        effect = (AnimationSet.EffectEntry) batch.obtain();
                        break;
                    case 110:
                        effect = (AnimationSet.EffectEntry) bulletLeft.obtain();
                        break;
                    case 120:
                        effect = (AnimationSet.EffectEntry) boxParticles.obtain();
                        break;
                    // Spawn types other than 100, 110 and 120 make no effect and are skipped
                    // without touching the pool.
                    default:
                        continue;
                }

                effect.setPosition(point.x, point.y);
                ((Array) unusedPool).add(effect);

            }
            // The stack is cleared and the flag dropped only after every point has been turned
            // into an effect, so each batch of spawns is consumed exactly once.
            world.getJumpStack().clear();
            world.setMapFlag(false);
            if(!game.soundMuted) {
                // After the loop, i holds the type of the last spawn point read, so at most one
                // sound is set per batch and the choice follows the last entry, not the first or
                // the most common; when the stack was empty, i stays -1 and no case matches.
                switch (i) {
                    case 100:
                        game.getSnowButton().setVolume(game.soundVolume);
                        break;
                    case 120:
                        game.getRainButton().setVolume(game.soundVolume);
                        break;
                }
            }
        }
        // The loop runs backwards so that removeIndex does not shift entries that have not yet
        // been visited in this pass.
        for (int i = unusedPool.size - 1; i >= 0; i--) {
            AnimationSet.EffectEntry effect = unusedPool.get(i);
            effect.update(batch2, deltaTime);

            // A finished effect is freed before it is removed, so it goes back to its owning set
            // before this list drops it.
            if (effect.isDone()) {
                effect.free();
                unusedPool.removeIndex(i);
            }
        }
    }

    private void startIntro() {
        elapsed3 = 0;
        float introRight = 4.5F;
        float introLeft = 1.2F;
        // Outside game over, both animations are swapped for the alternative set and played in
        // reverse, and the intro timing then comes from the lengths of the pillar and flash
        // animations instead of the defaults of 4.5 and 1.2 seconds.
        if(!game.isGameOver()) {
            dustSprites = bladeSprites;
            pose13Anims = fallAnimationB;
            dustSprites.setPlayMode(Animation.PlayMode.REVERSED);
            pose13Anims.setPlayMode(Animation.PlayMode.REVERSED);
            introRight = pillarAnimationA.getAnimationDuration();
            introLeft = flashAnimation.getAnimationDuration();
        }
        // The delay is copied into a local so the inner callback can capture it; introRight itself
        // is changed inside the if and could not be captured.
        float delay = introRight;
        ((tween.Tween) tween.Tween.sequence(new tween.TweenCallback() {
            @Override
            public void onEvent(int type, tween.Action<?> action) {
                elapsed3 = 0;
                isTopMenu = false;
                exiting = true;
                introShown = true;
                cardA.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                cardB.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                colorTween.setValue(0.0F);
                ((tween.Tween)((tween.Tween)tween.Tween.to(colorTween, 0, 1.5F).target(1.0F)).delay(0.4F)).start(game.getHudCamera());
                ((tween.Tween) tween.Tween.sequence(new tween.TweenCallback() {
                    @Override
                    public void onEvent(int type, tween.Action<?> action) {
                        exiting = false;
                        if(!game.isGameOver()) {
                            // Play mode is set back to normal only on the same condition that
                            // reversed it, so the two branches stay paired.
                            dustSprites.setPlayMode(Animation.PlayMode.NORMAL);
                            pose13Anims.setPlayMode(Animation.PlayMode.NORMAL);
                        }
                        startOutro();
                    }
                }).delay(delay)).start(game.getHudCamera());
            }
        }).delay(introLeft + 2.5F)).start(game.getHudCamera());
    }

    private void drawIntro(final float delta) {
        batch2.draw(introFrames.getKeyFrame(elapsedY), cloudStartPos.x, cloudStartPos.y, cloudEndPos.x, cloudEndPos.y);
        elapsedY += delta;
    }

    private void drawHitbox(Hitbox box) {
        if (box.active) {
            // The offset advances only while the box is active, so an inactive box keeps showing
            // the frame at which it stopped.
            box.offset += frameDelta2;
        }
        if (box.horizontal) {
            batch2.draw(burstAnimationB.getKeyFrame(box.offset, true), box.getStartSensor().x, box.getStartSensor().y, 1, 1);
            batch2.draw(coinSprites.getKeyFrame(box.offset, true), box.getEndSensor().x, box.getEndSensor().y, 1, 1);
            if(!box.active){
                if(box.getBottomSensor().getWidth() != 1) {
                    for (int i = 0; i < box.getBottomSensor().width; i++) {
                    }
                }
            }else {
                // When the span is not exactly 1, one unit tile is drawn per step so the animation
                // repeats instead of stretching; a span of 1 is drawn in a single call.
                if(box.getBottomSensor().getWidth() != 1) {
                    for (int i = 0; i < box.getBottomSensor().width; i++) {
                        batch2.draw(edgeTopAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x + i, box.getBottomSensor().y, 1, 1);
                    }
                }else {
                    batch2.draw(edgeTopAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x, box.getBottomSensor().y, box.getBottomSensor().width, 1);
                }
            }
        } else {
            batch2.draw(landingAnimation.getKeyFrame(box.offset, true), box.getStartSensor().x, box.getStartSensor().y, 1, 1);
            batch2.draw(edgeRightAnimation.getKeyFrame(box.offset, true), box.getEndSensor().x, box.getEndSensor().y, 1, 1);
            if(!box.active){
                if(box.getBottomSensor().height != 1) {
                    for (int i = 0; i < box.getBottomSensor().height; i++) {
                    }
                }
            }else {
                if(box.getBottomSensor().height != 1) {
                    for (int i = 0; i < box.getBottomSensor().height; i++) {
                        batch2.draw(edgeLeftAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x, box.getBottomSensor().y + i, 1, 1);
                    }
                }else {
                    batch2.draw(edgeLeftAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x, box.getBottomSensor().y, 1, box.getBottomSensor().height);
                }
            }
        }
    }

    private void showRocketJumpPanel() {
        showPause = true;
        drawTopPanel(GameWorld.InputAction.ROCKETJUMP, GameWorld.InputAction.STOMP);
    }

    private void handleEvent(Entity event) {
        bounds = event.getBounds();
        currentEventName = event.getName();
        // Events are handled only once their left edge is within 30 units to the right of the
        // player's hit bounds, or anywhere to the left of them.
        if (bounds.x <= user.getHitBounds().x + 30) {
            // time-of-day tagged events that do not match the current phase are queued instead of drawn
            if (!(currentTodValue = event.getProperties().get("tod").toString()).isEmpty()
                    && (!currentTodValue.contains(clock.getCurrentPhase()) || isNight)
                    && (!currentTodValue.contains(clock.getNextPhase()) || !isNight)) {
                bullets.add(event);
            } else {
                // NLANI is checked before ANI because a name that contains NLANI also contains
                // ANI; the NLANI branch samples without looping while the ANI branch loops.
                boolean isNactAnim = currentEventName.contains("NLANI");
                // TodANI names are sampled by dayTime, so their frame follows the time of day
                // rather than the elapsed time.
                if (currentEventName.contains("TodANI")) {
                    currentFrame3 = animationCache.get(currentEventName).getKeyFrame(dayTime, false);
                } else if (isNactAnim) {
                    // Without triggerAni, or when it is false, the frame follows elapsedTime
                    // shifted by the event's own timer, which must then be present as a Float.
                    // With triggerAni set, the triggerTimer property is used instead.
                    if(!event.getProperties().containsKey("triggerAni") ||
                            !Boolean.parseBoolean(event.getProperties().get("triggerAni").toString())) {
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame(elapsedTime + (Float) event.getProperties().get("timer"), false);
                    }else{
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame((Float) event.getProperties().get("triggerTimer"), false);
                    }
                } else if (currentEventName.contains("ANI")) {
                    if(!event.getProperties().containsKey("triggerAni") ||
                            !Boolean.parseBoolean(event.getProperties().get("triggerAni").toString())) {
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame(elapsedTime + (Float) event.getProperties().get("timer"), true);
                    }else{
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame((Float) event.getProperties().get("triggerTimer"), true);
                    }
                }else {
                    // Names that contain no animation tag are looked up as single frames by name.
                    currentFrame3 = actorsByName.get(currentEventName);
                }
                // BlockUpDownANI events larger than one tile on either axis go to drawTiles
                // instead of being drawn as one stretched frame.
                if(currentEventName.equals("BlockUpDownANI") && (bounds.getWidth() > 1.0F || bounds.getHeight() > 1.0F)){
                    drawTiles();
                }else {
                    batch2.draw(currentFrame3, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
            }
        }
    }

    private void initAnimations() {
        PhysicsWorld assets = game.getAssets();
        // BlockUp animation
        Frame tempSheetBlockUp = new Frame(assets.get("BlockUpANI"));
        // Each sheet is cut into a single row of 4 equal columns; with a sheet 128 pixels wide,
        // each frame is 32 pixels wide.
        Frame[][] blockUpGrid = tempSheetBlockUp.split(tempSheetBlockUp.getWidth() / 4, tempSheetBlockUp.getHeight() / 1);
        Frame[] blockUpFrames = new Frame[4];
        int blockUpIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockUpFrames[blockUpIndex++] = blockUpGrid[i][j];
            }
        }
        // At 0.2 seconds per frame, a 4-frame cycle takes 0.8 seconds.
        blockUpAnimation = new Animation(0.2f, blockUpFrames);
        // BlockRight animation
        Frame tempSheetBlockRight = new Frame(assets.get("BlockRightANI"));
        Frame[][] blockRightGrid = tempSheetBlockRight.split(tempSheetBlockRight.getWidth() / 4, tempSheetBlockRight.getHeight() / 1);
        Frame[] blockRightFrames = new Frame[4];
        int blockRightIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockRightFrames[blockRightIndex++] = blockRightGrid[i][j];
            }
        }
        blockRightAnimation = new Animation(0.2f, blockRightFrames);
        // BlockLeft animation
        Frame tempSheetBlockLeft = new Frame(assets.get("BlockLeftANI"));
        Frame[][] blockLeftGrid = tempSheetBlockLeft.split(tempSheetBlockLeft.getWidth() / 4, tempSheetBlockLeft.getHeight() / 1);
        Frame[] blockLeftFrames = new Frame[4];
        int blockLeftIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockLeftFrames[blockLeftIndex++] = blockLeftGrid[i][j];
            }
        }
        // The BlockLeft animation is stored in bgSprites, and the cache maps the name to that
        // field.
        bgSprites = new Animation(0.2f, blockLeftFrames);
        // BlockUpDown animation
        Frame tempSheetBlockDown = new Frame(assets.get("BlockUpDownANI"));
        Frame[][] blockDownGrid = tempSheetBlockDown.split(tempSheetBlockDown.getWidth() / 4, tempSheetBlockDown.getHeight() / 1);
        Frame[] blockDownFrames = new Frame[4];
        int blockDownIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockDownFrames[blockDownIndex++] = blockDownGrid[i][j];
            }
        }
        backgroundRegions = new Animation(0.2f, blockDownFrames);
        // BlockLeftRight animation
        Frame tempSheetBlockLeftRight = new Frame(assets.get("BlockLeftRightANI"));
        Frame[][] blockLeftRightGrid = tempSheetBlockLeftRight.split(tempSheetBlockLeftRight.getWidth() / 4, tempSheetBlockLeftRight.getHeight() / 1);
        Frame[] blockLeftRightFrames = new Frame[4];
        int blockLeftRightIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockLeftRightFrames[blockLeftRightIndex++] = blockLeftRightGrid[i][j];
            }
        }
        blockLeftRightAnimation = new Animation(0.2f, blockLeftRightFrames);

        // The cache keys match the asset names, because handleEvent looks animations up by the
        // event name.
        animationCache.put("BlockUpANI", blockUpAnimation);
        animationCache.put("BlockRightANI", blockRightAnimation);
        animationCache.put("BlockLeftANI", bgSprites);
        animationCache.put("BlockUpDownANI", backgroundRegions);
        animationCache.put("BlockLeftRightANI", blockLeftRightAnimation);
    }
}

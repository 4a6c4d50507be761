package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import geom.Bounds;
import geom.Vector2;

import gfx.Batch2;
import gfx.EffectPool;
import gfx.Frame;
import gfx.GlyphLabel;
import gfx.Sprite;

import app.hud.Grapple;
import app.hud.Hero;
import app.hud.Hitbox;
import app.hud.Level;
import app.hud.Runner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import app.screen2.MainMenuScreen2;
import paint.Color;
import platform.Platform;
import app.screen.GameWorld;
import tween.AnimatedFloat;
import ui.ImageActor;
import ui.Label;

public class GameScreen  {
    private Animation<Frame> rumplesRunAnim;
    private Animation<Frame> idleAnim;
    private Animation<Frame> jumpAnim;
    private Animation<Frame> earAnim;
    private Animation<Frame> flashAnim;
    private Animation<Frame> gaugeAnim;


    private final Sprite flashSprite = new Sprite();
    private final Sprite ghostSpriteC = new Sprite();
    private final Sprite ghostSpriteD = new Sprite();
    private final Sprite buttonSprite = new Sprite();
    private final Sprite empEffect = new Sprite();
    private final Sprite particlesN = new Sprite();
    private final Sprite coinSprite = new Sprite();
    private final Sprite particlesP = new Sprite();
    private final Sprite particlesQ = new Sprite();
    private final Sprite particlesR = new Sprite();
    private final Array<EffectPool.EffectEntry> activeActors;
    private final Array<EffectPool.EffectEntry> activeProjectiles;

    private final Color tint;

    private final MainGame game;
    private final Level world;
    private GameWorld levelState;

    private final Vector2 destroyTileSize;
    private final Vector2 destroyTilePosition;
    private final Vector2 cameraPosition;
    private Vector2 startPoint;
    private Vector2 endPoint;

    private final Random random;


    private Animation<Frame> spinAnim;
    private Animation<Frame> coinAnim;
    private Animation<Frame> hitAnimation;
    private Animation<Frame> fallbackAnim;


    private final Batch2 batch2;
    private Batch2 batch3;
    private AnimatedFloat  leftArmAngle;
    private AnimatedFloat edgesX;
    private AnimatedFloat alpha2;
    private final AnimatedFloat leftEyeValue;
    private int frameCount;
    private final GlyphLabel textLayout;
    private final StringBuilder hudText;
    private Runner player;

    private float elapsed;
    private float elapsedTime;
    private boolean wasIdle;
    private float idleTimer;
    private DecimalFormat scoreFormat;
    private int screenWidth;
    private int screenHeight;

    private float bounceTime = 0;

    private float dimAlpha;
    private int deathCount;
    private boolean adWatched;
    private MainMenuScreen2.GameMode gameMode;
    private  boolean checkpointReached;
    private float countdownTime;
    private final Color challengeColor;
    private boolean boostActive;
    private float gaugeTime;


    private String currentTodValue;

    public boolean paused;
    private boolean gameOverShown;
    private Animation<Frame> introFrames;


    private Frame currentFrame;


    private Frame roadTexture;
    private Frame edgesTexture;
    private Sprite cloudA, cloudB;
    private Sprite cardA, cardB, cardC;
    private Vector2 bounds2;
    private Vector2 roadPos;
    private Vector2 edgesSize;
    private Vector2 edgesPos;
    private Sprite safezoneFull;
    private Sprite szS, szA, szF, szE1, szZ, szO, szN, szE2;


    private boolean isQueued = false;
    private boolean aimVisible;
    private boolean finishing;

    private boolean entered;
    private boolean entering;
    private int gapSpacing;
    private float scale;


    private ArrayList<Grapple.GrappleDirection> currentContacts;

    private float marginX;

    private Sprite bodySprite;
    private Sprite buttonSpriteP,buttonSpriteE;
    private Sprite buttonSpriteD,buttonSpriteU;
    private Sprite buttonSpriteP2;

    private Hero backgroundEffects;

    private float frameDelta2;

    private Label.LabelStyle distanceText2;

    private Sprite cloudSpriteD,cloudSpriteE,
            cloudSpriteF,cloudSpriteG,
            challengeBackground,
            cloudSpriteJ,backSprite,barSprite,backgroundSprite
            ,aimGuide,backgroundLeftSprite,backgroundRightSprite;


    private ImageActor achievementIcon;

    private float buttonGap;
    private Vector2 buttonPos;

    private void drawModeText() {
        if (gameMode.equals(MainMenuScreen2.GameMode.Challenge)){
            // An empty buffer in Challenge mode shows " - " until a bonus count or a collected
            // count is known, so the label never renders blank.
            if (hudText.length() == 0) hudText.append(" - ");
            // Runs once per screen: the first time the level reports a non-zero bonus count, the
            // label switches to "collected/total", e.g. "0/5".
            if (world.getBonusCount() != 0 && !checkpointReached){
                checkpointReached = true;
                hudText.delete(0, hudText.length());
                hudText.append(deathCount);
                hudText.append("/");
                hudText.append(world.getBonusCount());
            }
            // Rebuilds the label only when the collected count changes, so the StringBuilder is
            // not rewritten every frame.
            if (levelState.getCollected() != deathCount){
                deathCount = levelState.getCollected();
                hudText.delete(0, hudText.length());
                hudText.append(deathCount);
                hudText.append("/");
                hudText.append(world.getBonusCount());
            }
        }else if (!gameMode.equals(MainMenuScreen2.GameMode.Training)){
            hudText.delete(0, hudText.length());
            hudText.append(scoreFormat.format(world.getPlayer().getWorldPosition().x));
        }
            if (gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                // In Challenge mode the text alpha follows countdownTime, so the label fades with
                // that timer.
                game.font.setColor(challengeColor.r, challengeColor.g, challengeColor.b, countdownTime);
                textLayout.setText(game.font, hudText);
                game.font.draw(batch3, hudText,
                        challengeBackground.getX() + challengeBackground.getWidth() * 0.60f - textLayout.width,
                        challengeBackground.getY() + challengeBackground.getHeight() * 0.2f + game.font.getCapHeight() / 2f);
            }else{
                // Mode text is drawn only once the run has been entered or is entering, and never
                // in Training or Tutorial modes; otherwise the method returns before the font
                // colour is reset to opaque white.
                if (!((entered && !gameMode.equals(MainMenuScreen2.GameMode.Training) && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial)) || (entering && !gameMode.equals(MainMenuScreen2.GameMode.Training) && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial)))) {
                    return;
                }
                game.font.setColor(1f, 1f, 1f, leftEyeValue.floatValue());
                textLayout.setText(game.font, hudText);

                game.font.draw(batch3, hudText,
                        backgroundSprite.getX() + backgroundSprite.getWidth() + backgroundRightSprite.getWidth() - backgroundLeftSprite.getWidth() * 0.05f - textLayout.width,
                        backgroundSprite.getY() + backgroundSprite.getHeight() * 0.23f + game.font.getCapHeight() / 2f);
            }




        // The font is shared with other drawing code, so its colour is restored to opaque white
        // after the tinted HUD text.
        game.font.setColor(1f, 1f, 1f, 1f);
    }

    private void drawPlatforms(){
        for (Bounds p : world.getRectList()) {
            batch2.draw(spinAnim.getKeyFrame(elapsedTime, true), p.getX(), p.getY(),
                    p.getWidth(), p.getHeight());
        }
    }

    private void drawSpinner(float delta) {

        // The camera tracks a point 1.75 hitbox widths ahead of the player's left edge, keeping
        // more of the path ahead in view.
        levelState.getCamera().followX(levelState.getPlayer().getHitBounds().x+levelState.getPlayer().getHitBounds().width*1.75f);
        // For the first 0.6 seconds the effect follows the player and records its spot in
        // cameraPosition; after that it stays at the last recorded spot instead of moving with the
        // player.
        if (bounceTime < 0.6f) {
            batch2.draw(coinAnim.getKeyFrame(bounceTime),
                    player.getHitBounds().x - player.getHitBounds().width, player.getHitBounds().y, (coinAnim.getKeyFrame(0f)).getRegionWidth()/16f, (coinAnim.getKeyFrame(0f)).getRegionHeight()/16f);
            cameraPosition.set(player.getHitBounds().x - player.getHitBounds().width, player.getHitBounds().y);

        } else {
            batch2.draw(coinAnim.getKeyFrame(bounceTime),
                    cameraPosition.x, cameraPosition.y, (coinAnim.getKeyFrame(0f)).getRegionWidth()/16f, (coinAnim.getKeyFrame(0f)).getRegionHeight()/16f);
        }
        bounceTime +=delta;
    }

    private void updateEffects(){

            if (aimGuide.getHeight() > 0f) {
                elapsed += frameDelta2;
                // The aim guide and its effects run for 5 seconds of accumulated frame time; after
                // that the remaining projectile effects are freed and cleared.
                if (elapsed < 5) {
                    aimGuide.draw(batch2);
                    renderEffects();
                } else {

                        if (finishing) {
                            aimVisible = true;
                            hideAimGuide();
                        }
                        if (aimVisible) {
                            aimGuide.draw(batch2);
                        }
                        if (activeProjectiles.size > 0) {
                            // Entries are freed back to their pool before the array is cleared so
                            // none are dropped without being returned.
                            for (int i = activeProjectiles.size - 1; i >= 0; i--) {
                                activeProjectiles.get(i).free();
                            }
                            activeProjectiles.clear();
                        }
                    }
            }

    }
    private void drawGauge(){

        // The gauge only advances once the player's hitbox is past four units before the end of
        // the current checkpoint grid.
        if (player.getHitBounds().x > levelState.getGridSize()+world.getLastCheckpointX()-4){
            if (!player.isBoosting()){
                // Higher acceleration slows the gauge: with delta 0.016 and acceleration x of 5,
                // it advances 0.016 - 0.5 * 0.016 = 0.008.
                gaugeTime+= (frameDelta2-(player.getAcceleration().x/10)*frameDelta2);
            }else if (!boostActive){
                // While boosting, a boost value of 10 adds nothing and a boost value of 0 adds no
                // time either, since (1 - 0) * delta equals delta; in general the step is delta *
                // boost / 10.
                gaugeTime+= (frameDelta2-(1-player.getBoost().floatValue()/10)*frameDelta2);
            }
        }

       batch2.draw(barSprite,world.getLastCheckpointX()+ levelState.getGridSize()-12, world.getCameraY(),31, 12);
        if (adWatched) {
            batch2.draw(flashAnim.getKeyFrame(elapsedTime, true), 7.3125f+(world.getLastCheckpointX() + levelState.getGridSize()),
                    world.getCameraY(), 7.5f, 3.5625f);
        }

            batch2.draw(gaugeAnim.getKeyFrame(gaugeTime, true),
                    world.getLastCheckpointX()+ levelState.getGridSize() - 1, world.getCameraY()-1,
                    6, 1);

    }

    private void drawObstacles() {
        for (Hitbox obstacles : world.getLayerObjectsB()) {
            drawHitbox(obstacles);
        }
        for (Hitbox obstacles : world.getLayerObjectsA()) {
            drawHitbox(obstacles);
        }
    }
    private void initRoad() {
        // This local Random hides the field, so the road offsets come from a fresh generator on
        // each call.
        Random random = new Random();
        // Atlas regions and sprites are created only on the first call; later calls reuse them and
        // only recompute sizes and positions.
        if (roadTexture == null ){
            roadTexture = new Frame(game.getAtlas().findRegion("RGrod"));
            edgesTexture = new Frame(game.getAtlas().findRegion("RGedges"));
            cloudA = new Sprite(game.getAtlas().createSprite("RGready_flat"));
            cloudB = new Sprite(game.getAtlas().createSprite("RGready_flat"));
            cardA =  new Sprite(game.getAtlas().createSprite("RGready"));
            cardB =  new Sprite(game.getAtlas().createSprite("RGgo"));
            cardC =  new Sprite(game.getAtlas().createSprite("RGgo"));
        }


         // A road tile is half the screen wide and keeps the texture's aspect ratio; a 400x100
         // region on a 1000-wide screen becomes 500x125.
         bounds2 = new Vector2(screenWidth / 2f, (screenWidth / 2f) * ((float) roadTexture.getRegionHeight() / roadTexture.getRegionWidth()));
        // The edge texture is scaled by the same factor as the road so both strips line up at the
        // same pixel density.
        float baseScale = bounds2.x / roadTexture.getRegionWidth();

         roadPos  = new Vector2(0, screenHeight / 2f - bounds2.y / 2);
         // The road starts at a random negative offset of up to one tile width so the strip does
         // not always begin aligned to the screen edge.
         leftArmAngle = new AnimatedFloat (0f - random.nextFloat() * bounds2.x);

        edgesSize = new Vector2((edgesTexture.getRegionWidth()*baseScale),(baseScale*edgesTexture.getRegionHeight()));
         edgesPos  = new Vector2(0, screenHeight / 2f - edgesSize.y / 2);
         // Edges start two to three tile widths to the left, which the eight edge tiles drawn in
         // drawRoad still cover.
         edgesX = new AnimatedFloat(-edgesSize.x*2 - random.nextFloat() * edgesSize.x);

        alpha2 = new AnimatedFloat( 0.0f);

        // Ready signs start above and below the screen, the card in the middle
        cloudA.setSize(screenWidth * 0.51f,screenWidth * 0.51f * (cloudA.getHeight() / cloudA.getWidth()));
        // Both ready signs and the middle card share the first sign's size so they match when they
        // meet.
        cloudB.setSize(cloudA.getWidth(),cloudA.getHeight());
        cardA.setSize(cloudA.getWidth(),cloudA.getHeight());

        cloudA.setPosition((screenWidth / 2f) - cloudA.getWidth() / 2f, screenHeight + cloudA.getHeight());
        cloudB.setPosition((screenWidth / 2f) - cloudB.getWidth() / 2f, -cloudB.getHeight());
        cardA.setPosition((screenWidth / 2f) - cardA.getWidth() / 2f, (screenHeight / 2f) - cardA.getHeight()/2f);

        cloudA.setColor(1f,1f,1f, 0.5f);
        cloudB.setColor(1f,1f,1f,0.5f);
        // The cards start fully transparent and only appear once their alpha is raised elsewhere.
        cardA.setColor(1f,1f,1f,0f);
        cardB.setSize(screenWidth * 0.3625f,screenWidth * 0.3625f * cardB.getHeight() / cardB.getWidth());
        cardC.setSize(cardB.getWidth(),cardB.getHeight());

        cardB.setPosition((screenWidth / 2f) - cardB.getWidth() / 2f, (screenHeight / 2f) - cardB.getHeight()/2f);
        cardC.setPosition(cardB.getX(), cardB.getY());

        cardB.setColor(1f,1f,1f, 0f);
        cardC.setColor(1f,1f,1f, 0f);


    }


    private void renderEffects() {
        // Walking backwards lets finished entries be removed by index without skipping the next
        // entry.
        for (int i = activeProjectiles.size - 1; i >= 0; i--) {
            EffectPool.EffectEntry entry = activeProjectiles.get(i);
            entry.draw(batch2, frameDelta2);
            if (entry.isComplete()) {
                entry.free();
                activeProjectiles.removeIndex(i);
            }
        }

    }


    private void initSafezone() {

            szS   = game.getAtlas().createSprite("sz_s");
            szA   = game.getAtlas().createSprite("sz_a");
            szF = game.getAtlas().createSprite("sz_f");
            szE1= game.getAtlas().createSprite("sz_e1");
            szZ= game.getAtlas().createSprite("sz_z");
            szO = game.getAtlas().createSprite("sz_o");
            szN = game.getAtlas().createSprite("sz_n");
            szE2= game.getAtlas().createSprite("sz_e2");
            safezoneFull = game.getAtlas().createSprite("safezoneFull");
            cloudSpriteJ = new Sprite(safezoneFull);
            // Margins and scale come from the live screen size, so this must run after the
            // graphics are available.
            marginX = Platform.graphics.getHeight() * 0.1f;
            scale = Platform.graphics.getWidth() * 0.7f;

       layoutBody();


    }

    private void drawFade() {
        if (world.getState().equals(Level.GameState.INGAME)) {
            if (gameOverShown) achievementIcon.draw(batch3, 1f);
        }
    }


    private void initButtons() {

            bodySprite = game.getAtlas().createSprite("su_s");
            buttonSpriteP = game.getAtlas().createSprite("su_p");
            buttonSpriteE  = game.getAtlas().createSprite("su_e");
            backSprite  = game.getAtlas().createSprite("su_e2");
            buttonSpriteD = game.getAtlas().createSprite("su_d");
            buttonSpriteU = game.getAtlas().createSprite("su_u");
            buttonSpriteP2 = game.getAtlas().createSprite("su_p2");

        buttonGap = Platform.graphics.getHeight() / 10f;
        // Button placement depends on the music setting: higher and to the right when music is
        // off, centred lower when it is on.
        if (!game.isMusicOn()) buttonPos = new Vector2(Platform.graphics.getWidth() * 0.65f, Platform.graphics.getHeight() * 0.8f - buttonGap);
        else buttonPos = new Vector2(Platform.graphics.getWidth()*0.5f, Platform.graphics.getHeight()*0.6f - buttonGap);
        gapSpacing = 90;


        animateSpriteRise(bodySprite);
                animateSpriteRise(buttonSpriteP);
        animateSpriteRise(buttonSpriteE);
        animateSpriteRise(backSprite);
        animateSpriteRise(buttonSpriteD);
        animateSpriteRise(buttonSpriteU);
        animateSpriteRise(buttonSpriteP2);


        layoutArms();
        dimAlpha = 0.25f;
    }




    private void drawCharacter2() {
        if (backgroundEffects.getState().equals(Hero.HeroState.WALKING)) {
            currentFrame = rumplesRunAnim.getKeyFrame(backgroundEffects.getStateTime(), true);
        }
        else if (backgroundEffects.getState().equals(Hero.HeroState.IDLE)){
            if (wasIdle) {
                wasIdle = false;
                idleTimer = 0.7f;
            }
            if (backgroundEffects.getAnimation().equals(Hero.HeroAnimation.EAR)) {
                if (earAnim.isAnimationFinished(backgroundEffects.getStateTime())){
                    backgroundEffects.setAnimation(Hero.HeroAnimation.IDLE);
                    backgroundEffects.setStateTime(0);
                    currentFrame = earAnim.getKeyFrame(0, false);
                }else{
                    currentFrame = earAnim.getKeyFrame(backgroundEffects.getStateTime(), false);
                }
            }else if ((backgroundEffects.getAnimation().equals(Hero.HeroAnimation.IDLE)) ) {
                if (idleAnim.isAnimationFinished(backgroundEffects.getStateTime())) {
                    // The chance to play the ear animation grows by 0.2 each idle loop that skips
                    // it, and resets to 0.2 once it plays; returning from another state starts it
                    // at 0.7.
                    if (idleTimer >= random.nextFloat()) {
                        idleTimer = 0.2f;
                        backgroundEffects.setAnimation(Hero.HeroAnimation.EAR);
                        currentFrame = earAnim.getKeyFrame(0, false);
                    } else {
                        idleTimer +=0.2f;
                        currentFrame = idleAnim.getKeyFrame(0, false);

                    }
                    backgroundEffects.setStateTime(0);
                }else{
                    currentFrame = idleAnim.getKeyFrame(backgroundEffects.getStateTime(), false);
                }
            }
        }
        else if (backgroundEffects.getState().equals(Hero.HeroState.JUMPING)) {

            Animation<Frame> anim= jumpAnim;
            // Jumping returns to idle only when the hero is on the ground and the jump animation
            // has finished; in mid-air the jump loops.
            if (backgroundEffects.isOnGround() && jumpAnim.isAnimationFinished(backgroundEffects.getStateTime())) {
                backgroundEffects.setState(Hero.HeroState.IDLE);
                anim = idleAnim;
            }
            currentFrame = anim.getKeyFrame(backgroundEffects.getStateTime(), true);

            if (jumpAnim.isAnimationFinished(backgroundEffects.getStateTime())) {
                backgroundEffects.setStateTime(0);
            }
        }
        if (!backgroundEffects.getState().equals(Hero.HeroState.IDLE) && !wasIdle) wasIdle = true;
        if (backgroundEffects.isFacingLeft()) {
            // The frame object comes from the shared animation, so flipping it here changes it for
            // every later user; it must be flipped back after drawing.
            currentFrame.flip(true, false);
        }
        // In Challenge mode the hero is hidden while lives are exactly 3.
        if (!gameMode.equals(MainMenuScreen2.GameMode.Challenge) ||  game.getLives() !=3) batch2.draw(currentFrame, backgroundEffects.getPosition().x, backgroundEffects.getPosition().y, 3, 3);
        // flip the shared frame back after drawing
        if (backgroundEffects.isFacingLeft()) {
            currentFrame.flip(true, false);
        }

    }

    private void initPixelSprites() {
        flashSprite.setSize(3, 3);
        ghostSpriteC.setSize(3, 3);
        ghostSpriteD.setSize(3, 3);
        buttonSprite.setSize(3, 3);
        empEffect.setSize(3, 3);

        flashSprite.setColor(tint);
        ghostSpriteC.setColor(tint);
        ghostSpriteD.setColor(tint);
        buttonSprite.setColor(tint);
        empEffect.setColor(tint);

                particlesN.setSize(3, 3);
                coinSprite.setSize(3, 3);
                particlesP.setSize(3, 3);
                particlesQ.setSize(3, 3);
                particlesR.setSize(3, 3);

            particlesN.setColor(tint);
            coinSprite.setColor(tint);
            particlesP.setColor(tint);
            particlesQ.setColor(tint);
            particlesR.setColor(tint);

    }






    private void drawRoad() {
        batch3.setColor(1f, 1f, 1f, alpha2.floatValue());
        // Five road tiles of half-screen width cover the screen plus up to one and a half tiles of
        // scroll offset.
        for (int i = 0; i < 5; i++) {
            batch3.draw(roadTexture, leftArmAngle.floatValue()+ i * bounds2.x,
                    roadPos.y, bounds2.x, bounds2.y);
        }
        /* Draw 8 edge tiles */
        for (int i = 0; i < 8; i++) {
            batch3.draw(edgesTexture, edgesX.floatValue()+ (i * edgesSize.x),
                    edgesPos.y, edgesSize.x, edgesSize.y);
        }
        // The batch colour is reset so the alpha used for road and edges does not leak into the
        // signs drawn next.
        batch3.setColor(1f, 1f, 1f,1f);



        /* Draw signs */
        cloudA.draw(batch3);
        cloudB.draw(batch3);
        cardA.draw(batch3);
        cardB.draw(batch3);
        cardC.draw(batch3);
    }

}

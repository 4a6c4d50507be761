package com.prirenia.runordie.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Owns the textures, animations, sprites and particle pools used to draw the world, HUD, dialogue
 * and effects. Everything is built once in loadTextures.
 */
public class WorldRenderer {
    private Sprite docsLab;

    private TextureRegion coinTextureRegion;

    //Animations
    private Animation<TextureRegion> bobWalkAnimation;
    private Animation<TextureRegion> bobWalkBlinkAnimation;
    private Animation<TextureRegion> bobRunAnimation;
    private Animation<TextureRegion> bobRunBlinkAnimation;
    private Animation<TextureRegion> bobJumpAnimation;
    private Animation<TextureRegion> bobJumpBlinkAnimation;
    private Animation<TextureRegion> bobFallAnimation;
    private Animation<TextureRegion> bobRocketFallAnimation;
    private Animation<TextureRegion> bobRocketFallBlinkAnimation;
    private Animation<TextureRegion> bobFallBlinkAnimation;
    private Animation<TextureRegion> bobFallLoopAnimation;
    private Animation<TextureRegion> bobFallLoopBlinkAnimation;
    private Animation<TextureRegion> bobSlideAnimation;
    private Animation<TextureRegion> bobSlideBlinkAnimation;
    private TextureRegion bobSlide;
    private TextureRegion bobSlideBlink;
    private TextureRegion bobJump1Frame;
    private TextureRegion bobFall1Frame;
    private TextureRegion bobShield;
    private TextureRegion bobStomp;
    private TextureRegion bobStompBlink;
    private TextureRegion bobDying;

    private Animation<TextureRegion> bobIonP1Animation;
    private Animation<TextureRegion> bobIonP1BlinkAnimation;
    private Animation<TextureRegion> bobIonP2Animation;
    private Animation<TextureRegion> bobIonP2BlinkAnimation;

    private Animation<TextureRegion> bobRocketJumpAnimation;
    private Animation<TextureRegion> bobRocketJumpBlinkAnimation;
    private Animation<TextureRegion> bobDashP1Animation;
    private Animation<TextureRegion> bobDashP1BlinkAnimation;
    private Animation<TextureRegion> bobDashP2Animation;
    private Animation<TextureRegion> bobDashP2BlinkAnimation;

    private Animation<TextureRegion> bobStompAnimation;
    private Animation<TextureRegion> bobStompBlinkAnimation;
    private Animation<TextureRegion> bobStompRollAnimation;
    private Animation<TextureRegion> bobRollAnimation;
    private Animation<TextureRegion> bobRollBlinkAnimation;
    private Animation<TextureRegion> challengePickupAnimation;
    private Animation<TextureRegion> empEffectAnimation;
    private Animation<TextureRegion> empDwEffectAnimation;


    private Animation<TextureRegion> docIdleBreathAnimation;
    private Animation<TextureRegion> docThumbsAnimation;
    private Animation<TextureRegion> docThumbsIdleAnimation;
    private Animation<TextureRegion> docChinrubAnimation;
    private Animation<TextureRegion> docCoatAnimation;
    private Animation<TextureRegion> docTypingAnimation;
    private Animation<TextureRegion> docGlassesAnimation;

    private Animation<TextureRegion> arrowsUpAnimation;
    private Animation<TextureRegion> arrowsDownAnimation;
    private Animation<TextureRegion> blackLampPostFlickerAnimation;
    private Animation<TextureRegion> blueLampPostFlickerAnimation;

    private Animation<TextureRegion> edgeUpLeft;
    private Animation<TextureRegion> edgeUpLeftIdle;
    private Animation<TextureRegion> edgeUpRight;
    private Animation<TextureRegion> edgeUpRightIdle;
    private Animation<TextureRegion> edgeDownLeft;
    private Animation<TextureRegion> edgeDownLeftIdle;
    private Animation<TextureRegion> edgeDownRight;
    private Animation<TextureRegion> edgeDownRightIdle;

    private Animation<TextureRegion> dashEffectAnimation;
    private Animation<TextureRegion> destroyTileAnimation;

    private Animation<TextureRegion> cameraAnimation;
    private Sprite blueBarSpriteTop;
    private Sprite blueBarSpriteBottom;
    private Sprite dashTextSpriteTop;
    private Sprite dashTextSpriteBottom;

    private Sprite intelUI;
    private Sprite distanceLeft;
    private Sprite distanceMiddle;
    private Sprite distanceRight;
    private Sprite dangerWarningBG;
    private Sprite dangerSign;

    private Animation<TextureRegion> distanceUITransitionIn;
    private Animation<TextureRegion> dashTransitionTop;
    private Animation<TextureRegion> dashTransitionBottom;
    private Animation<TextureRegion> diveTransitionTop;
    private Animation<TextureRegion> diveTransitionBottom;

    private ParticleEffectPool bombEffectPool;
    private ParticleEffectPool box1EffectPool;
    private ParticleEffectPool.PooledEffect bobBombEffect;

    private Vector2 bobBombEffectPosition;
    private Vector2 bobBombEffectRealPosition;

    private Animation<TextureRegion> docPortraitLoop;
    private Animation<TextureRegion> docPortraitEnd;


    private float diaSpacer;
    private Vector2 dialogFrameSize;


    /**
     * Builds every region, sprite, animation and particle pool from the game's atlases. The order
     * matters. The UI atlas is read first, then the dialogue box layout, then the low-VRAM-gated
     * transitions. After that the local atlasForWorld is reassigned to the renderer atlas, and
     * every later lookup through it goes to that atlas.
     */
    private void loadTextures() {
        // Despite its name, this starts out as the UI atlas. The glass shatter frames further down
        // are looked up through it before it is reassigned.
        TextureAtlas atlasForWorld = game.getAtlasForUI();
        powerUpUiSprite = game.getAtlasForUI().createSprite("_staticHUDSkill");
        // The bottom HUD skill sprite is a vertically flipped copy of the top one, so a single
        // atlas region serves both edges.
        powerUpUiSpriteBottom = new Sprite(powerUpUiSprite);
        powerUpUiSpriteBottom.flip(false, true);

        powerUpLoadingSpriteWord = game.getAtlasForUI().createSprite("fuFloLoading116");
        // The low-VRAM word sprite comes from the same region as the normal one.
        powerUpLoadingSpriteWordLOWVRAM = game.getAtlasForUI().createSprite("fuFloLoading116");

        blueBarSpriteTop = game.getAtlasForUI().createSprite("BlueTop");
        redBarSpriteTop = game.getAtlasForUI().createSprite("RedTop");
        greyBarSpriteTop = game.getAtlasForUI().createSprite("GreyTop");
        blueBarSpriteBottom = game.getAtlasForUI().createSprite("BlueBottom");
        redBarSpriteBottom = game.getAtlasForUI().createSprite("RedBottom");
        greyBarSpriteBottom = game.getAtlasForUI().createSprite("GreyBottom");

        dashTextSpriteTop = game.getAtlasForUI().createSprite("top_dash");
        rocketJumpTextSpriteTop = game.getAtlasForUI().createSprite("top_leap");
        stompTextSpriteTop = game.getAtlasForUI().createSprite("top_dive");
        ionTextSpriteTop = game.getAtlasForUI().createSprite("top_ion");
        empTextSpriteTop = game.getAtlasForUI().createSprite("top_emp");

        // The bottom text sprites load the same "top_" regions as the top sprites.
        dashTextSpriteBottom = game.getAtlasForUI().createSprite("top_dash");
        rocketJumpTextSpriteBottom = game.getAtlasForUI().createSprite("top_leap");
        stompTextSpriteBottom = game.getAtlasForUI().createSprite("top_dive");
        ionTextSpriteBottom = game.getAtlasForUI().createSprite("top_ion");
        empTextSpriteBottom = game.getAtlasForUI().createSprite("top_emp");

        intelUI = game.getAtlasForUI().createSprite("ChallengeUI");
        distanceLeft = game.getAtlasForUI().createSprite("distanceLeft");
        distanceMiddle = game.getAtlasForUI().createSprite("distanceMiddle");
        distanceRight = game.getAtlasForUI().createSprite("distanceRight");

        tutTextBackground = game.getAtlasForMenu().createSprite("DialogueBox");
        // Scales the dialogue box to 70% of the screen width while keeping the region's aspect
        // ratio. For example, width 1000 with a 400x100 region gives a box of 700 by 175.
        tutTextBackground.setSize(0.7f * width, tutTextBackground.getHeight() / tutTextBackground.getWidth() * (0.7f * width));
        // diaSpacer is 1% of the width, so width 1000 gives 10. It is the margin unit for the box.
        diaSpacer = 0.01f * width;
        // On mobile the box sits at the top right. The x position is screenWidth minus 91% of the
        // box width, so 9% of the box runs past the right edge. The top gap is 8 spacers, which is
        // 80 at width 1000. On other platforms the box sits one spacer in from the bottom-left
        // corner.
        if (game.isMobileVersion()) {
            tutTextBackground.setPosition(
                    (Gdx.graphics.getWidth() - (tutTextBackground.getWidth() * 0.91f)),
                    (Gdx.graphics.getHeight() - tutTextBackground.getHeight() - (diaSpacer* 8)));
            // Text anchors are fractions of the box size. Plain text starts at 35%/43.4% of the
            // box, and the doctor's text starts at 28%/60%. These must move with the box artwork
            // if it changes.
            tutTextPosition = new Vector2(tutTextBackground.getX() + (tutTextBackground.getWidth() * 0.35f),
                    tutTextBackground.getY() + (tutTextBackground.getHeight() * 0.434f)
            );
            tutDocTextPosition = new Vector2(tutTextBackground.getX() + (tutTextBackground.getWidth() * 0.28f),
                    tutTextBackground.getY() + (tutTextBackground.getHeight() * 0.6f)
            );
        } else {
            tutTextBackground.setPosition(diaSpacer, diaSpacer);
            // Same fractions as the mobile branch, measured from the bottom-left spacer offset
            // instead.
            tutTextPosition = new Vector2(diaSpacer + (tutTextBackground.getWidth() * 0.35f),
                    diaSpacer + (tutTextBackground.getHeight() * 0.434f)
            );
            tutDocTextPosition = new Vector2(diaSpacer + (tutTextBackground.getWidth() * 0.28f),
                    diaSpacer + (tutTextBackground.getHeight() * 0.6f)
            );
        }

        // Dialogue lines wrap at 51% of the box width. At a 700 box width that is 357.
        tutTextLength = 0.51f * tutTextBackground.getWidth();


        // Chooses the largest font whose line height fits within 12.5% of the box height. With a
        // 175-high box the limit is 21.875. If the 48 font is still too tall it falls to 32, and
        // 32 is used even if it is also too tall.
        fontForDia = game.monaco64fd;
        if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
            fontForDia = game.monaco48fd;
        }
        if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
            fontForDia = game.monaco32fd;
        }

        nextTrainingTR = game.getAtlasForMenu().findRegion("nextTraining");

        // Enables colour markup on the chosen font's shared data. This affects every other user of
        // that same font object.
        fontForDia.getData().markupEnabled = true;

        // Reused as the zero-padded frame number suffix by all the numbered-region loops below.
        String tmpNumber = "";
        // numberOfFrames is a shared counter. Each block sets it before use, except where a block
        // relies on the value left by the previous one.
        int numberOfFrames = 40;
        // When low VRAM is reported, none of the transition, loading, static or glass animations
        // in this block are created, and those fields stay unset.
        if(!game.isLowVram()){
            TextureRegion[] powerUpUiSpriteTransitionInFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                // Pads to three digits to match the atlas names. For example, 7 gives "Skill007"
                // and 42 gives "Skill042".
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                powerUpUiSpriteTransitionInFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Skill" + tmpNumber)
                );
            }
            powerUpUiSpriteTransitionInNewTop = new Animation<TextureRegion>(0.03f, powerUpUiSpriteTransitionInFrames);

            // The out transition takes the last 40 of 121 frames. frameOffset is 81, so this loads
            // Skill081 through Skill120 into indices 0 to 39.
            int frameOffset = 121-numberOfFrames;
            TextureRegion[] powerUpUiSpriteTransitionOutFrames = new TextureRegion[numberOfFrames];
            for (int i = frameOffset; i < numberOfFrames+frameOffset; i++) {
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                // Subtracting the offset maps the atlas numbers 81 to 120 onto array slots 0 to
                // 39.
                powerUpUiSpriteTransitionOutFrames[i-frameOffset]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Skill" + tmpNumber)
                );
            }
            powerUpUiSpriteTransitionOutNewTop = new Animation<TextureRegion>(0.03f, powerUpUiSpriteTransitionOutFrames);

            // Distance frames use two-digit names, Distance00 to Distance60. At 0.03 s each, 61
            // frames last about 1.83 s.
            int numberOfFrames2 = 61;
            TextureRegion[] distanceUITransitionInFrames = new TextureRegion[numberOfFrames2];
            for (int i = 0; i < numberOfFrames2; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                distanceUITransitionInFrames[i] = new TextureRegion(game.getAtlasForUI().findRegion("Distance" + tmpNumber));
            }
            distanceUITransitionIn = new Animation<TextureRegion>(0.03f, distanceUITransitionInFrames);

            // There are 150 three-digit Loading frames. At 0.03 s each that is 4.5 s.
            numberOfFrames = 150;
            TextureRegion[] loadingSpriteCompleteFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                loadingSpriteCompleteFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Loading" + tmpNumber)
                );
            }
            loadingSpriteCompleteTop = new Animation<TextureRegion>(0.03f, loadingSpriteCompleteFrames);



            numberOfFrames = 15;
            TextureRegion[] staticNoiseFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                staticNoiseFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Static" + tmpNumber)
                );
            }
            // Static noise runs slower than the other HUD strips, at 0.05 s per frame. Its 15
            // frames last 0.75 s.
            staticNoise = new Animation<TextureRegion>(0.05f, staticNoiseFrames);


            // The [Top] transition strips use two-digit names, 00 to 80. The loop never reaches
            // 100, so the missing third branch is never needed. At 0.03 s each, 81 frames last
            // 2.43 s.
            numberOfFrames = 81;
            TextureRegion[] dashTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                dashTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dash" + tmpNumber)
                );
            }
            dashTransitionTop = new Animation<TextureRegion>(0.03f, dashTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] dashBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom dash animation loads the same "[Top]Dash" regions as the top one.
                dashBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dash" + tmpNumber)
                );
            }
            dashTransitionBottom = new Animation<TextureRegion>(0.03f, dashBottomTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] ionTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                ionTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Ion" + tmpNumber)
                );
            }
            ionTransitionTop = new Animation<TextureRegion>(0.03f, ionTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] ionBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom ion animation loads the same "[Top]Ion" regions as the top one.
                ionBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Ion" + tmpNumber)
                );
            }
            ionTransitionBottom = new Animation<TextureRegion>(0.03f, ionBottomTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] leapTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                leapTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Leap" + tmpNumber)
                );
            }
            leapTransitionTop = new Animation<TextureRegion>(0.03f, leapTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] leapBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom leap animation loads the same "[Top]Leap" regions as the top one.
                leapBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Leap" + tmpNumber)
                );
            }
            leapTransitionBottom = new Animation<TextureRegion>(0.03f, leapBottomTransitionFrames);


            numberOfFrames = 81;
            TextureRegion[] diveTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                diveTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dive" + tmpNumber)
                );
            }
            diveTransitionTop = new Animation<TextureRegion>(0.03f, diveTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] diveBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom dive animation loads the same "[Top]Dive" regions as the top one.
                diveBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dive" + tmpNumber)
                );
            }
            diveTransitionBottom = new Animation<TextureRegion>(0.03f, diveBottomTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] empTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                empTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]EMP" + tmpNumber)
                );
            }
            empTransitionTop = new Animation<TextureRegion>(0.03f, empTopTransitionFrames);

            TextureRegion[] glassShatterFrames = new TextureRegion[4];
            // These Glass regions come from the UI atlas, because atlasForWorld has not been
            // reassigned yet.
            glassShatterFrames[0] = new TextureRegion(atlasForWorld.findRegion("Glass1"));
            glassShatterFrames[1] = new TextureRegion(atlasForWorld.findRegion("Glass2"));
            glassShatterFrames[2] = new TextureRegion(atlasForWorld.findRegion("Glass3"));
            glassShatterFrames[3] = new TextureRegion(atlasForWorld.findRegion("Glass4"));
            glassShatterAnimation = new Animation<TextureRegion>(0.07f, glassShatterFrames);

        }


/////////////////////////////////////////////////////////////////////////////////////////////////


        atlasForWorld = game.getAtlasForRenderer();
        // From here on, atlasForWorld refers to the renderer atlas that holds the player and
        // effect strips.
        TextureAtlas atlasForObjects = game.getAtlasForObjects();

        // player atlas
        bobSlide = atlasForWorld.findRegion("flow-slide");
        bobSlideBlink = atlasForWorld.findRegion("flow-slide-blink");
        bobShield = atlasForWorld.findRegion("flow-shield");
        bobDying = atlasForWorld.findRegion("flow-dead");
        bobStomp = atlasForWorld.findRegion("flow-stomp");
        bobStompBlink = atlasForWorld.findRegion("flow-stomp-blink");

        // The coin region reuses the door region name.
        coinTextureRegion = game.getAtlasForObjects().findRegion("doorOne1x2");

        //objects
        objectDoor1 = atlasForObjects.findRegion("doorOne1x2");
        objectBlock1 = atlasForObjects.findRegion("blockOne2x2");
        objectRopeClamp = atlasForObjects.findRegion("RopeClamp1x4");
        endingGate = atlasForObjects.findRegion("Gate1x6");
        endingGateTop = atlasForObjects.findRegion("gateTop1x1");

        dangerWarningBG = atlasForWorld.createSprite("dangerWarningBG");
        dangerSign = atlasForWorld.createSprite("danger");
        warningSign = atlasForWorld.createSprite("warning");

        // objectTextures is keyed by atlas region name. A map key must match the name objects use
        // to look it up.
        objectTextures.put("doorOne1x2", objectDoor1);
        objectTextures.put("blockOne2x2", objectBlock1);

        objectTextures.put("Gate1x6", endingGate);
        objectTextures.put("gateTop1x1", endingGateTop);


        TextureRegion[] profPortraitFrames = new TextureRegion[2];
        profPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
        profPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
        // Portrait loops alternate two frames at 0.15 s each. The End variants add a third frame,
        // for 0.45 s in total.
        docPortraitLoop = new Animation<TextureRegion>(0.15f, profPortraitFrames);

        TextureRegion[] profPortrait2Frames = new TextureRegion[3];
        profPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
        profPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
        profPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc3"));
        docPortraitEnd = new Animation<TextureRegion>(0.15f, profPortrait2Frames);


        TextureRegion[] flowPortraitFrames = new TextureRegion[2];
        flowPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
        flowPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
        flowPortraitLoop = new Animation<TextureRegion>(0.15f, flowPortraitFrames);

        TextureRegion[] flowPortrait2Frames = new TextureRegion[3];
        flowPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
        flowPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
        flowPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow3"));
        flowPortraitEnd = new Animation<TextureRegion>(0.15f, flowPortrait2Frames);

        TextureRegion[] petPortraitFrames = new TextureRegion[2];
        petPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
        petPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
        petPortraitLoop = new Animation<TextureRegion>(0.15f, petPortraitFrames);

        TextureRegion[] petPortrait2Frames = new TextureRegion[3];
        petPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
        petPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
        petPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR3"));
        petPortraitEnd = new Animation<TextureRegion>(0.15f, petPortrait2Frames);

        // The portrait frame takes the dialogue box height, with its width scaled by the aspect
        // ratio of the first portrait frame. For example, a 200x250 region with a 175-high box
        // gives a width of 140.
        float dW = tutTextBackground.getHeight() * ((float)docPortraitEnd.getKeyFrame(0).getRegionWidth()/(float)docPortraitEnd.getKeyFrame(0).getRegionHeight());
        float dH = tutTextBackground.getHeight();
        dialogFrameSize = new Vector2(dW, dH);

        numberOfFrames = 8;
        String spritePrefix = "flow";
        // The hero choice picks the prefix for character-specific strips. 1 selects "flow", 2
        // selects "doc", and any other value selects "rumples". Blink and "end" variants always
        // load the flow strips whatever the hero.
        if(game.getHeroSelected() == 1){
            spritePrefix = "flow";
        }else if(game.getHeroSelected() == 2){
            spritePrefix = "doc";
        }else{
            spritePrefix = "rumples";
        }
        // WALK animation
        TextureRegion[][] tmpFrames;
        TextureRegion bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-walk"));
        // Cuts a horizontal strip into numberOfFrames equal columns in one row. Integer division
        // drops leftover pixels. For example, a width of 803 split into 8 gives 100-pixel frames,
        // and the last 3 pixels are unused.
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        int index = 0;
        TextureRegion[] tmpFrames2 = new TextureRegion[numberOfFrames];
        // The outer loop runs over the single row produced by a height divisor of 1.
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        bobWalkAnimation = new Animation<TextureRegion>(0.05f, tmpFrames2);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-walk-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobWalkBlinkAnimation = new Animation<TextureRegion>(0.05f, tmpFrames3);

        // RUN animation
        if(game.getHeroSelected() == 3){
            numberOfFrames = 12;
        }else{
            numberOfFrames = 8;
        }
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix + "-run"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRunAnimation = new Animation<TextureRegion>(0.07f, tmpFrames3);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-run"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames4 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames4[index++] = tmpFrames[i][j];
            }
        }
        // endRunAnimation is always built from the flow strip, independent of the selected hero.
        endRunAnimation = new Animation<TextureRegion>(0.07f, tmpFrames4);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-run-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRunBlinkAnimation = new Animation<TextureRegion>(0.07f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // JUMP animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-jump"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobJumpAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-jump-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobJumpBlinkAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // FALL animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-fall"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        // No reassignment here, so the count of 3 carries over from the fall block above.
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fall"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        endFallAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fall-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallBlinkAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // SLIDE animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-slide"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // The slide frame timing comes from the slidingFrameDuration field rather than a literal.
        bobSlideAnimation = new Animation<TextureRegion>(slidingFrameDuration, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-slide-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobSlideBlinkAnimation = new Animation<TextureRegion>(slidingFrameDuration, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ROLL animation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-roll"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // 1/12 s per frame is 12 fps, so 6 frames make a 0.5 s roll.
        bobRollAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);

        // The count of 6 carries over from the roll block above.
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-roll"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        endRollAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-roll-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRollBlinkAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);
        //stomp roll animation
        numberOfFrames = 6;
        index = 0;
        // The stomp roll uses the same hero roll strip and timing as bobRollAnimation, kept as a
        // separate Animation object.
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-roll"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobStompRollAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // FALL LOOP animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-fallLoop"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallLoopAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fallLoop"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        endFallLoopAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fallLoop-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallLoopBlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // STOMP animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-stomp"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobStompAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-stomp-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobStompBlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ION animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-ionCharge"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP1Animation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-ionCharge-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP1BlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        // The ion blast strip has 2 frames, against 3 for the charge strip.
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-ionBlast"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP2Animation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-ionBlast-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP2BlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // DASH animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-dash1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP1Animation = new Animation<TextureRegion>(0.08f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-dash1-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP1BlinkAnimation = new Animation<TextureRegion>(0.08f, tmpFrames3);

        // Dash phase 2 has 4 frames at 0.1 s, while phase 1 has 3 frames at 0.08 s.
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-dash2"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP2Animation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-dash2-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP2BlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ROCKET JUMP animation
        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-rocketUp"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketJumpAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-rocketUp-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketJumpBlinkAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ROCKET FALL animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-rocketDown"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketFallAnimation = new Animation<TextureRegion>(0.115f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-rocketDown-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketFallBlinkAnimation = new Animation<TextureRegion>(0.115f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // DIE animation
        numberOfFrames = 11;
        TextureRegion[] bobDieFrames = new TextureRegion[numberOfFrames];
        for (int i = 0; i < numberOfFrames; i++) {
            if(i<10){
                tmpNumber = "0"+ String.valueOf(i);
            }else{
                tmpNumber = ""+ String.valueOf(i);
            }
            bobDieFrames[i]
                    = new TextureRegion(
                    atlasForObjects.findRegion("Explosion_new_clean" + tmpNumber)
            );
        }
        flowDieAnimation = new Animation<TextureRegion>(0.09f, bobDieFrames);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // EMP effect
        numberOfFrames = 16;
        TextureRegion[] empEffectFrames = new TextureRegion[numberOfFrames];
        for (int i = 0; i < numberOfFrames; i++) {
            // EMP frames are padded to four digits. For example, 3 gives "EMPsmall0003" and 12
            // gives "EMPsmall0012".
            if(i<10){
                tmpNumber = "000"+ String.valueOf(i);
            }else{
                tmpNumber = "00"+ String.valueOf(i);
            }
            empEffectFrames[i]
                    = new TextureRegion(
                    atlasForWorld.findRegion("EMPsmall" + tmpNumber)
            );
        }
        empEffectAnimation = new Animation<TextureRegion>(0.047f, empEffectFrames);


        // EMP effect, downward variant
        numberOfFrames = 16;
        // The downward EMP variant uses the "EMPsmalld" prefix with the same padding and timing.
        TextureRegion[] empDwEffectFrames = new TextureRegion[numberOfFrames];
        for (int i = 0; i < numberOfFrames; i++) {
            if(i<10){
                tmpNumber = "000"+ String.valueOf(i);
            }else{
                tmpNumber = "00"+ String.valueOf(i);
            }
            empDwEffectFrames[i]
                    = new TextureRegion(
                    atlasForWorld.findRegion("EMPsmalld" + tmpNumber)
            );
        }
        empDwEffectAnimation = new Animation<TextureRegion>(0.047f, empDwEffectFrames);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // DocIdle animation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docBreath"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docIdleBreathAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docThumbs"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docThumbsAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docThumbsIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docThumbsIdleAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 9;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docChinrub"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docChinrubAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docCoat"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docCoatAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 9;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docTyping"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docTypingAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 7;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docGlasses"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // The glasses animation runs at 0.025 s per frame, so its 7 frames last 0.175 s.
        docGlassesAnimation = new Animation<TextureRegion>(0.025f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // MR Rumplesnugget Idle animation
        numberOfFrames = 16;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_idle1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        mrRIdleAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 16;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_idle2"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        mrRIdleEarAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 16;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_jump"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        mrRJumpAnimation = new Animation<TextureRegion>(0.08f, tmpFrames3);


        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_run"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // The run strip at 0.018 s per frame completes a cycle of 8 frames in 0.144 s.
        mrRRunAnimation = new Animation<TextureRegion>(0.018f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // treadmill animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("treadmill"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        treadmillAnimation = new Animation<TextureRegion>(0.02f, tmpFrames3);

////////////Lab and Computer/////////////////////////////////////////////////////////////////////////////
        numberOfFrames = 11;
        index = 0;
        // The lab strip is in the objects atlas and is timed by the labMachinesFrameDuration
        // field.
        bGSSTR = new TextureRegion(game.getAtlasForObjects().findRegion("Lab Machines"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        labMachinesAnimation = new Animation<TextureRegion>(labMachinesFrameDuration, tmpFrames3);

        docsLab = game.getAtlasForObjects().createSprite("theLab");
        labPC = game.getAtlasForObjects().createSprite("Computer");
        labLight = game.getAtlasForObjects().createSprite("Light");
        // A zero size keeps the light sprite invisible until something resizes it.
        labLight.setSize(0, 0);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowIdleAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowHuffing"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowHuffingAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowSleepLoop"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowSleepLoopAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowSleepIntro"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowSleepIntroAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowSleepExtro"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowSleepExtroAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

/////////////////////////////////////////////////////////////////////////////////////////////////
        bobJump1Frame = atlasForWorld.findRegion("flow-up");
        bobFall1Frame = atlasForWorld.findRegion("flow-down");
/////////////////////////////////////////////////////////////////////////////////////////////////
        //blackLampPostFlickerAnimation
        numberOfFrames = 13;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("blackLampPostFlickerANI1x1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        // numberOfFrames * 1 is frames times rows. It must equal the number of cells copied by the
        // loops.
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        blackLampPostFlickerAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //blueLampPostFlickerAnimation
        numberOfFrames = 13;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("blueLampPostFlickerANI1x1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        blueLampPostFlickerAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //lampPostToDAnimation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("lamppostTodANI1x4"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        lampPostToDAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);


        //arrows up animate
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(game.getAtlasForUI().findRegion("arrowsUpANI64x64"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        arrowsUpAnimation = new Animation<TextureRegion>(0.25f, tmpFrames2);
/////////////////////////////////////////////////////////////////////////////////////////////////

        //arrows down animate
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(game.getAtlasForUI().findRegion("arrowsDownANI64x64"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        arrowsDownAnimation = new Animation<TextureRegion>(0.25f, tmpFrames2);
/////////////////////////////////////////////////////////////////////////////////////////////////
        //laser gate animate
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserGateNLANI1x2"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserGateAnimation = new Animation<TextureRegion>(0.09f, tmpFrames2);


        //camera animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("cameraNLANI1x1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        cameraAnimation = new Animation<TextureRegion>(0.2f, tmpFrames2);


        //intel animation
        numberOfFrames = 7;
        index = 0;
        bGSSTR = new TextureRegion(game.getAtlasForRenderer().findRegion("collect-sequence"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        intelAnimation = new Animation<TextureRegion>(0.06f, tmpFrames2);

        loadArrowBlocks();

        // objectAnimations is keyed by the name objects use for lookup. This map is filled only
        // after all the animations it references exist.
        objectAnimations.put("cameraNLANI1x1", cameraAnimation);
        objectAnimations.put("blackLampPostFlickerANI1x1", blackLampPostFlickerAnimation);
        objectAnimations.put("blueLampPostFlickerANI1x1", blueLampPostFlickerAnimation);
        objectAnimations.put("lamppostTodANI1x4", lampPostToDAnimation);
        // The arrow animations are registered under "...2x2" keys, although they were loaded from
        // the "...64x64" regions.
        objectAnimations.put("arrowsUpANI2x2", arrowsUpAnimation);
        objectAnimations.put("arrowsDownANI2x2", arrowsDownAnimation);
        objectAnimations.put("laserGateNLANI1x2", laserGateAnimation);


        //laserion beam vertical
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-beam-vert"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionBeamVert = new Animation<TextureRegion>(0.11f, tmpFrames2);



        //laserion beam horizontal
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-beam-hori"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionBeamHori = new Animation<TextureRegion>(0.11f, tmpFrames2);


        //laserion left
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-left"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionLeft = new Animation<TextureRegion>(0.11f, tmpFrames2);

        //laserion right
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-right"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionRight = new Animation<TextureRegion>(0.11f, tmpFrames2);


        //laserion top
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-top"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionTop = new Animation<TextureRegion>(0.11f, tmpFrames2);

        //laserion bottom
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-bottom"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionBottom = new Animation<TextureRegion>(0.11f, tmpFrames2);


        //spherion body idle
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionBodyIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionBodyIdle = new Animation<TextureRegion>(0.2f, tmpFrames2);


        //spherion body destroy
        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionDestroy"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionDestroyAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);



        //spherion body idleRed
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionBodyRed"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionBodyIdleRed = new Animation<TextureRegion>(0.2f, tmpFrames2);


        //spherion body idleRedGlow
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionBodyRedGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionBodyIdleRedGlow = new Animation<TextureRegion>(0.1f, tmpFrames2);


        //spherion glowLeft
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("leftGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionWallGlowLeft = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //spherion glowUp
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("upGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionWallGlowUp = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //spherion glowRight
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("rightGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionWallGlowRight = new Animation<TextureRegion>(0.1f, tmpFrames2);


        //edgeUpLeft
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpLeftExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpLeft = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeUpLeft IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpLeftExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpLeftIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeUpRight
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpRightExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpRight = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //edgeUpRight IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpRightExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpRightIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeDownLeft
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownLeftExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownLeft = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //edgeDownLeft IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownLeftExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownLeftIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeDownRight
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownRightExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownRight = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //edgeDownRight IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownRightExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownRightIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallLeft
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallLeftExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallLeft = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallRight
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallRightExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallRight = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallUp
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallUpExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallUp = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallDown
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallDownExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallDown = new Animation<TextureRegion>(0.12f, tmpFrames2);

/////////////////////////////////////////////////////////////////////////////////////////////////
        //EFFECT ANIMATIONS

        //rocketJumpEffectAnimation
        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-rocketJump"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        rocketJumpEffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames3);

        //dashEffectAnimation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-dash"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames5 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames5[index++] = tmpFrames[i][j];
            }
        }
        dashEffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames5);

        //stompToGroundAnimation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-stompEnd"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames6 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames6[index++] = tmpFrames[i][j];
            }
        }
        stompToGroundEffectAnimation = new Animation<TextureRegion>(0.1f, tmpFrames6);

        //ionCannonEffectAnimation
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-ionBeam"));
        // The ion beam sheet is a grid of 2 columns by 8 rows. It is read row by row into 16
        // frames, which last 0.8 s at 0.05 s each.
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 8);
        TextureRegion[] tmpFrames7 = new TextureRegion[numberOfFrames * 8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames7[index++] = tmpFrames[i][j];
            }
        }
        ionCannonEffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames7);


        //stompStartEffectAnimation
        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-stompStart"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames8 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames8[index++] = tmpFrames[i][j];
            }
        }
        stompStartEffectAnimation = new Animation<TextureRegion>(0.075f, tmpFrames8);


        //box stomp destroy animation
        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("destroyTile"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames9 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames9[index++] = tmpFrames[i][j];
            }
        }
        stomp2EffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames9);


        //explosion box destroy animation
        numberOfFrames = 8;
        index = 0;
        // The same "destroyTile" strip is split into 8 columns here and 10 columns for
        // stomp2EffectAnimation. The two animations therefore cut it into frames of different
        // widths.
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("destroyTile"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames10 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames10[index++] = tmpFrames[i][j];
            }
        }
        destroyTileAnimation = new Animation<TextureRegion>(0.1f, tmpFrames10);


/////////////////////////////////////////////////////////////////////////////////////////////////


        // challenge pickup animation
        numberOfFrames = 18;
        // The pickup disk strip is cut into 18 frames. At 0.1 s each that is 1.8 s per cycle.
        TextureRegion bobIdleTR = new TextureRegion(game.getAtlasForObjects().findRegion("CMDisk"));
        TextureRegion[][] tmpFrames11 = bobIdleTR.split(bobIdleTR.getRegionWidth() / numberOfFrames, bobIdleTR.getRegionHeight() / 1);
        int index2 = 0;
        TextureRegion[] tmpFrames12 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames12[index2++] = tmpFrames11[i][j];
            }
        }
        challengePickupAnimation = new Animation<TextureRegion>(0.1f, tmpFrames12);
/////////////////////////////////////////////////////////////////////////////////////////////////////


/////////////////////////////////////////////////////////////////////////////////////////////
        //LOAD & CREATE PARTICLES AND POOLS

        String glass1String = ("particles/glass1");
        ParticleEffectLoader.ParticleEffectParameter fu = new ParticleEffectLoader.ParticleEffectParameter();
        // The glass particle images are resolved from this atlas file through the asset manager.
        fu.atlasFile = "images/texturesFG/textures.atlas";
        game.textureManager.load(glass1String, ParticleEffect.class, fu);
        // finishLoading blocks until the effect is loaded. The get call on the next line requires
        // it to be loaded.
        game.textureManager.finishLoading();

        ParticleEffect glassEffect = game.textureManager.get(glass1String);
        // The pool starts with 1 effect and keeps at most 5 freed effects for reuse.
        glassEffectPool = new ParticleEffectPool(glassEffect, 1, 5);


        ParticleEffect box1Effect = new ParticleEffect();
        // The other effects are loaded directly, not through the asset manager. Each pool copies
        // this template effect.
        box1Effect.load(Gdx.files.internal("particles/box1"), atlasForWorld);
        box1EffectPool = new ParticleEffectPool(box1Effect, 10, 20);



        ParticleEffect stomp1Effect = new ParticleEffect();
        stomp1Effect.load(Gdx.files.internal("particles/stomp1"), atlasForWorld);
        stomp1EffectPool = new ParticleEffectPool(stomp1Effect, 10, 20);



        ParticleEffect bombEffect = new ParticleEffect();
        bombEffect.load(Gdx.files.internal("particles/bombNew"), game.getAtlasForMenu());
        bombEffectPool = new ParticleEffectPool(bombEffect, 2, 10);
        bobBombEffectPositionOffset.set(0.1f, -0.1f);
        // A single bomb effect is obtained once and kept for the player. The tint below applies
        // only to this instance, not to the pool template.
        bobBombEffect = bombEffectPool.obtain();
        // Tint colour slots 0, 1 and 2 are red, green and blue. They are set from the chosen bomb
        // colour.
        bobBombEffect.getEmitters()
                .get(0)
                .getTint()
                .getColors()[0] = game.getBombColor().r;

        bobBombEffect.getEmitters()
                .get(0)
                .getTint()
                .getColors()[1] = game.getBombColor().g;

        bobBombEffect.getEmitters()
                .get(0)
                .getTint()
                .getColors()[2] = game.getBombColor().b;

        // Peak transparency is one tenth of the colour's alpha. For example, an alpha of 1 gives
        // 0.1.
        bobBombEffect.getEmitters()
                .get(0)
                .getTransparency()
                .setHighMax(game.getBombColor().a * 0.1f);
        bobBombEffectPosition = new Vector2(0, 0);
        bobBombEffectRealPosition = new Vector2(0, 0);


        ParticleEffect speedEffect = new ParticleEffect();
        speedEffect.load(Gdx.files.internal("particles/speed"), game.getAtlasForRenderer());
        speedEffectPool = new ParticleEffectPool(speedEffect, 2, 10);


        ParticleEffect lightEffect = new ParticleEffect();
        lightEffect.load(Gdx.files.internal("particles/lightParticle"), game.getAtlasForRenderer());
        lightEffectPool = new ParticleEffectPool(lightEffect, 2, 10);


        ParticleEffect rainEffect = new ParticleEffect();
        rainEffect.load(Gdx.files.internal("particles/rainWithWind"), game.getAtlasForRenderer());
        // Weather pools start at 20 and retain up to 50 effects. They are larger than the other
        // pools.
        rainEffectPool = new ParticleEffectPool(rainEffect, 20, 50);

        ParticleEffect snowEffect = new ParticleEffect();
        snowEffect.load(Gdx.files.internal("particles/snowWithWind"), game.getAtlasForRenderer());
        snowEffectPool = new ParticleEffectPool(snowEffect, 20, 50);
    }
}

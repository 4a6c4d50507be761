package com.prirenia.runordie.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

/**
 * Builds and lays out the in-game HUD, the pause screen and the game-over screen in screen pixels
 * taken from width and height; sizes are recomputed on every setupUI call while most sprites,
 * images and stages are created only once.
 */
public class WorldRenderer {

    /**
     * Static and shared by every instance; it must be set to a non-zero value before setupUI runs,
     * because bobHeightInNormal divides height by it.
     */
    public static float CAMERA_HEIGHT;

    private int width;
    private int height;

    private Sprite distanceLeft;
    private Sprite distanceMiddle;
    private Sprite distanceRight;

    //SKILL ICONS
    private Vector2 powerUpSize;
    private Vector2 powerUpSizeHalf;
    private Vector2 powerUpPosition;
    private Vector2 powerUpPositionUL;
    private Vector2 powerUpPositionUR;
    private Vector2 powerUpPositionDL;
    private Vector2 powerUpPositionDR;

    private Vector2 powerUpTextSize;
    private Vector2 powerUpTextPositionTop;
    private Vector2 powerUpTextPositionBottom;

    //TEXT
    private Sprite dashTextSpriteTop;

    private Sprite warningSign;
    private Sprite dangerSign;
    private Sprite dangerWarningBG;
    private Vector2 dangerWarningPosition;
    private float bobHeightInNormal;

    //UI MAIN MENU
    private Stage gameOverStage;
    private Sprite gameOverSprite;
    private Sprite yourDistanceSprite;
    private Sprite starUILeftSprite;
    private Sprite starUIRightSprite;

    private Image submitScoreGameOverImage;
    private Image continueGameOverImage;
    private Image retryGameOverImage;
    private Image mainMenuGameOverImage;
    private Image quitGameGameOverImage;

    private Label continuesLeftLabel;


    private float tmpTextPositionY;
    private float tmpTextCurrentHSPositionY;
    private float tmpTextLockedPositionY;

    private Rectangle tmp;

    private Sprite dividerSprite;


    private Sprite star1Sprite;
    private Sprite star2Sprite;
    private Sprite star3Sprite;
    private TextureAtlas.AtlasRegion starTextureRegion;
    private TextureAtlas.AtlasRegion noStarTextureRegion;


    //IN GAME UI
    private Sprite redBarSpriteTop;
    private Sprite blueBarSpriteTop;
    private Sprite greyBarSpriteTop;

    private Sprite redBarSpriteBottom;
    private Sprite blueBarSpriteBottom;
    private Sprite greyBarSpriteBottom;
    private Sprite powerUpLoadingSpriteWord;
    private Sprite powerUpLoadingSpriteWordLOWVRAM;


    private Sprite hudUL;
    private Sprite hudUR;
    private Sprite hudDL;
    private Sprite hudDR;

    private Image buyFV;

    private Sprite gameModeSprite;

    private Label tutTextPauseLabel;

    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;

    private Stage theButtonStage;

    private Image startGameImage;
    private Image mbRestartButton;

    private Vector2 distanceLeftSize;
    private Vector2 distanceSizeMultiplier;

    /**
     * False until the end of the first setupUI call; it gates the font rescaling loops and
     * addMenuListeners so they only run once.
     */
    private boolean calledSetupUIOnce;

    private float arrowAlpha;

    private final RunOrDieGame game;
    private MenuScreen.GameType gameType;
    private GameScreen gameScreen;
    private Stage pauseStage;
    private Image mainMenu;
    private Image retry;
    private Image pause;
    private Image play;
    private Image fvEndReached;


    private Sprite powerUpUi;
    private Sprite powerUpUiSprite;

    private Sprite intelUI;


    private int uiSpacer;
    private Image intelUpMessage;

    private Sprite powerUpBarOne;
    private Sprite powerUpBarTwo;
    private Vector2 scissorOnePositionX;
    private int scissorOnePositionY;
    private int scissorOneStartPositionX;
    private int scissorOneEndPositionX;
    private int scissorHeight;
    private Vector2 scissorOneWidth;
    private Vector2 scissorTwoPositionX;
    private int scissorTwoPositionY;
    private int scissorTwoStartPositionX;
    private int scissorTwoEndPositionX;
    private Vector2 scissorTwoWidth;



    /**
     * Can be called again after a resize: null checks keep existing objects and only sizes and
     * positions are recomputed. Rules kept: width, height, gameType, gameScreen and the
     * atlas-backed sprites must already be set.
     */
    private void setupUI() {
        if (tutTextPauseLabel == null) {
            String tmp = "Press any key to continue !";
            if (game.isMobileVersion()) {
                tmp = "Touch to continue !";
            }
            Label.LabelStyle ttls = new Label.LabelStyle(game.monaco64, Color.WHITE);

            GlyphLayout glyl = new GlyphLayout(game.monaco64, tmp);
            tutTextPauseLabel = new Label(tmp, ttls);
            // Centres the label with the real backbuffer size from Gdx.graphics rather than width
            // and height, so it stays centred even if those fields differ from the window.
            tutTextPauseLabel.setPosition(Gdx.graphics.getWidth() / 2f - glyl.width / 2f, Gdx.graphics.getHeight() / 2f - glyl.height / 2f);
        }

        // Integer division before widening, so the fractional part is dropped: a width of 1030
        // gives 257, not 257.5.
        float skillUiWidth = width / 4;

        // Reset to the atlas region size first so the aspect ratios read below come from the
        // texture and not from an earlier call's layout.
        distanceLeft.setSize(distanceLeft.getRegionWidth(), distanceLeft.getRegionHeight());
        distanceMiddle.setSize(distanceMiddle.getRegionWidth(), distanceMiddle.getRegionHeight());
        distanceRight.setSize(distanceRight.getRegionWidth(), distanceRight.getRegionHeight());
        // The left distance piece takes a sixth of the width and keeps its aspect ratio: width
        // 1200 and a 300x100 region give 200x66.7.
        distanceLeftSize = new Vector2(width / 6, (width / 6) * (distanceLeft.getHeight() / distanceLeft.getWidth()));

        // Fraction of the native size that was removed; with the numbers above that is
        // (300-200)/300 = 0.333 on both axes.
        distanceSizeMultiplier = new Vector2((distanceLeft.getWidth() - distanceLeftSize.x) / distanceLeft.getWidth(), (distanceLeft.getHeight() - distanceLeftSize.y) / distanceLeft.getHeight());

        uiSpacer = height / 30;
        distanceLeft.setSize(distanceLeftSize.x, distanceLeftSize.y);
        // Middle and right pieces are scaled to the left piece's height so the three form one
        // strip; their widths follow each region's own ratio.
        distanceMiddle.setSize(distanceLeft.getHeight() * (distanceMiddle.getWidth() / distanceMiddle.getHeight()), distanceLeft.getHeight());
        distanceRight.setSize(distanceLeft.getHeight() * (distanceRight.getWidth() / distanceRight.getHeight()), distanceLeft.getHeight());

        // uiSpacer (height/30, integer) is the margin from the top-left corner; each later piece
        // is placed at the right edge of the one before it.
        distanceLeft.setPosition(uiSpacer, height - uiSpacer - distanceLeft.getHeight());
        distanceMiddle.setPosition(distanceLeft.getX() + distanceLeft.getWidth(), distanceLeft.getY());
        distanceRight.setPosition(distanceMiddle.getX() + distanceMiddle.getWidth(), distanceMiddle.getY());




        // In Challenge mode the intel panel sits at the same top-left spot, and the power-up box
        // and distance font are fitted to it instead of the distance strip.
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            intelUI.setSize(width / 3, width / 3 * (intelUI.getHeight() / intelUI.getWidth()));
            intelUI.setPosition(uiSpacer, height - uiSpacer - intelUI.getHeight());
        }

        // Height comes from the bar sprite's current aspect ratio, so the bar sprites must keep
        // their region proportions until this line runs.
        powerUpSize = new Vector2(skillUiWidth, (blueBarSpriteTop.getHeight() / blueBarSpriteTop.getWidth()) * skillUiWidth);

        // On mobile the box sits top-left, right after the distance or intel strip, 2% below the
        // top edge; otherwise it goes bottom-right with a width/100 margin.
        if (game.isMobileVersion()) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                powerUpPosition = new Vector2(intelUI.getX() + intelUI.getWidth(), height * 0.98f - powerUpSize.y);
            } else {
                powerUpPosition = new Vector2(distanceRight.getX() + distanceRight.getWidth(), height * 0.98f - powerUpSize.y);

            }
        } else {
            powerUpPosition = new Vector2(width - skillUiWidth - width / 100f, width / 100f);
        }

        powerUpSizeHalf = new Vector2(powerUpSize.x / 2, powerUpSize.y / 2);

        // The fractions place the label inside the skill frame art: with skillUiWidth 300, the
        // text is 84.5 wide and starts 95.9 px in.
        powerUpTextSize = new Vector2(0.2816f * skillUiWidth, 0.2816f * skillUiWidth * (dashTextSpriteTop.getHeight() / dashTextSpriteTop.getWidth()));
        powerUpTextPositionBottom = new Vector2(powerUpPosition.x + 0.3197f * skillUiWidth, powerUpPosition.y);
        powerUpTextPositionTop = new Vector2(powerUpPosition.x + 0.3197f * skillUiWidth, powerUpPosition.y + powerUpSize.y - powerUpTextSize.y);

        // The four quarter origins split the box into 2x2 cells of powerUpSizeHalf each.
        powerUpPositionDL = new Vector2(powerUpPosition.x, powerUpPosition.y);
        powerUpPositionDR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y);

        powerUpPositionUL = new Vector2(powerUpPosition.x, powerUpPosition.y + powerUpSizeHalf.y);
        powerUpPositionUR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y + powerUpSizeHalf.y);

        powerUpLoadingSpriteWord.setSize(powerUpSize.x * 0.33333333f, powerUpSize.y * 0.2623f);
        powerUpLoadingSpriteWord.setPosition(powerUpPosition.x + (powerUpSize.x * 0.335f), powerUpPosition.y + powerUpSize.y * 0.375f);

        powerUpLoadingSpriteWordLOWVRAM.setSize(powerUpSize.x, powerUpSize.x * (powerUpLoadingSpriteWordLOWVRAM.getHeight() / powerUpLoadingSpriteWordLOWVRAM.getWidth()));
        powerUpLoadingSpriteWordLOWVRAM.setPosition(powerUpPosition.x, powerUpPosition.y + powerUpSize.y * 0.5f - powerUpLoadingSpriteWordLOWVRAM.getHeight() / 2);

        //SETUP BAR SPRITES
        blueBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        blueBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);


        blueBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        blueBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);

        // The two bars copy the blue sprites' region, size and position, so this must follow the
        // bar setSize and setPosition calls.
        powerUpBarOne.set(blueBarSpriteTop);
        powerUpBarTwo.set(blueBarSpriteBottom);
        powerUpUi = powerUpUiSprite;

        powerUpUiSprite.setSize(powerUpSize.x, powerUpSize.y);
        powerUpUiSprite.setPosition(powerUpPosition.x, powerUpPosition.y);






        // The clip span runs from 6% to 76.64% of the bar width: a 300 px bar clips from x+18 to
        // x+229, a width of 211. Values are cut to int for pixel scissor rectangles.
        scissorHeight = (int) powerUpBarOne.getHeight();
        scissorOneStartPositionX = (int)(powerUpBarOne.getX() + (powerUpBarOne.getWidth() * 0.06f));
        scissorTwoStartPositionX = (int)(powerUpBarTwo.getX() + (powerUpBarTwo.getWidth() * 0.06f));
        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;
        scissorOneEndPositionX = (int) (powerUpBarOne.getX() + (powerUpBarOne.getWidth() * 0.7664f));
        scissorTwoEndPositionX = (int) (powerUpBarTwo.getX() + (powerUpBarTwo.getWidth() * 0.7664f));
        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);


        // Shrinks the distance font in steps of 0.01 until its line height is at most 65% of the
        // strip (or intel panel) height. It starts from scale 1 and runs only on the first call,
        // so a later resize keeps the first scale.
        if (!calledSetupUIOnce) {
            float i = 1f;
            game.uiDistance.getData().setScale(1f);
            if (!gameType.equals(MenuScreen.GameType.Challenge)) {
                while (game.uiDistance.getLineHeight() > distanceLeft.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            } else {
                while (game.uiDistance.getLineHeight() > intelUI.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            }
        }



        //PAUSE STAGE
        if (startGameImage == null) {
            startGameImage = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        if (mainMenu == null) {
            mainMenu = new Image(game.getAtlasForMenu().findRegion("psMainMenu"));
        }
        if (retry == null) {
            retry = new Image(game.getAtlasForMenu().findRegion("goRetry"));
        }
        if (pause == null) {
            pause = new Image(game.getAtlasForMenu().findRegion("pause"));
        }
        if (play == null) {
            play = new Image(game.getAtlasForMenu().findRegion("play"));
        }

        if (buyFV == null) {
            buyFV = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        if (fvEndReached == null) {
            fvEndReached = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        // The height uses width/height of the current image instead of height/width. Placed at 70%
        // of the screen height.
        fvEndReached.setSize(Gdx.graphics.getWidth() * 0.8f, fvEndReached.getWidth() / fvEndReached.getHeight() * Gdx.graphics.getWidth() * 0.8f);
        fvEndReached.setPosition(Gdx.graphics.getWidth() * 0.5f - fvEndReached.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.7f);

        // The stage is built once with an unscaled viewport of width x height; the actors added
        // here are resized below on every call.
        if (pauseStage == null) {
            pauseStage = new Stage(new ScalingViewport(Scaling.none, width, height));
            pauseStage.addActor(mainMenu);
            pauseStage.addActor(retry);
            pauseStage.addActor(play);
            pauseStage.addActor(pause);
        }



        if (theButtonStage == null) {
            setTheButtonStage(new Stage(new ScalingViewport(Scaling.none, width, height)));
        }

        if (gameOverStage == null) {
            gameOverStage = new Stage(new ScalingViewport(Scaling.none, width, height));
        }

        if (gameOverSprite == null) {
            gameOverSprite = game.getAtlasForMenu().createSprite("goGameOver");
        }

        // The title takes two thirds of the width, with its top at 90% of the height.
        gameOverSprite.setSize(width / 1.5f, (width / 1.5f) * gameOverSprite.getHeight() / gameOverSprite.getWidth());
        gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.9f - gameOverSprite.getHeight());

        // Anchor Y for the distance banner; the later game-over items are stacked downward from
        // here and from the submit button.
        tmpTextPositionY = gameOverSprite.getY() + gameOverSprite.getHeight() * 0.05f - height / 50f;
        tmpTextCurrentHSPositionY = tmpTextPositionY - height / 10f;

        if (yourDistanceSprite == null) {
            yourDistanceSprite = game.getAtlasForMenu().createSprite("goDistance");
        }
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        } else {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        }
        yourDistanceSprite.setPosition(width / 2f - (yourDistanceSprite.getWidth() / 2), tmpTextPositionY - yourDistanceSprite.getHeight());



        if (submitScoreGameOverImage == null) {
            submitScoreGameOverImage = new Image(game.getAtlasForMenu().findRegion("goSubmitScore"));
        }



        // The submit button's height is the base unit for the game-over and pause buttons below;
        // mobile makes it larger (width/3.5 instead of width/4).
        if (game.isMobileVersion()) {
            submitScoreGameOverImage.setSize(width / 3.5f, width / 3.5f * (submitScoreGameOverImage.getHeight() / submitScoreGameOverImage.getWidth()));
        } else {
            submitScoreGameOverImage.setSize(width / 4f, width / 4f * (submitScoreGameOverImage.getHeight() / submitScoreGameOverImage.getWidth()));
        }
        submitScoreGameOverImage.setPosition(width / 2 - (submitScoreGameOverImage.getWidth() / 2), tmpTextCurrentHSPositionY
                - submitScoreGameOverImage.getHeight() - height / 15f);
        // Stored before the divider and buttons are placed beneath it.
        tmpTextLockedPositionY = submitScoreGameOverImage.getY();



        if (mbRestartButton == null) {
            mbRestartButton = new Image(game.getAtlasForButtons().findRegion("btn_restart"));
        }
        mbRestartButton.setSize(game.getButtonSize(), game.getButtonSize() * (mbRestartButton.getHeight() / mbRestartButton.getWidth()));
        mbRestartButton.setPosition(width - mbRestartButton.getWidth(), 0);

        if (dividerSprite == null) {
            dividerSprite = game.getAtlasForMenu().createSprite("goDivider");
        }
        dividerSprite.setSize(width / 3.5f, width / 3.5f * dividerSprite.getHeight() / dividerSprite.getWidth());
        dividerSprite.setPosition(width / 2f - dividerSprite.getWidth() / 2, submitScoreGameOverImage.getY()
                - dividerSprite.getHeight() - height / 25f);

        // Star sprites and brackets are used only outside Normal and Daily. They are created
        // together, so checking starUILeftSprite alone is enough.
        if (!gameType.equals(MenuScreen.GameType.Normal) && !gameType.equals(MenuScreen.GameType.Daily)) {
            if (starUILeftSprite == null) {
                starUILeftSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite.flip(true, false);
                star1Sprite = game.getAtlasForMenu().createSprite("noStar");
                star2Sprite = game.getAtlasForMenu().createSprite("noStar");
                star3Sprite = game.getAtlasForMenu().createSprite("noStar");
                starTextureRegion = game.getAtlasForMenu().findRegion("Star");
                noStarTextureRegion = game.getAtlasForMenu().findRegion("noStar");
            }

            // Stars are 8% of the height tall; 2 is centred and 1 and 3 sit width/40 to each side.
            star1Sprite.setSize(height * 0.08f * (star1Sprite.getWidth() / star1Sprite.getHeight()), height * 0.08f);
            star2Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());
            star3Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());

            star2Sprite.setPosition(width / 2f - star2Sprite.getWidth() / 2, yourDistanceSprite.getY() - (height / 20f) - star2Sprite.getHeight());
            star1Sprite.setPosition(star2Sprite.getX() - width / 40f - star1Sprite.getWidth(), star2Sprite.getY());
            star3Sprite.setPosition(star2Sprite.getX() + star2Sprite.getWidth() + width / 40f, star2Sprite.getY());

            starUILeftSprite.setSize(star1Sprite.getHeight() * (starUILeftSprite.getWidth() / starUILeftSprite.getHeight()), star1Sprite.getHeight());
            starUIRightSprite.setSize(starUILeftSprite.getWidth(), starUILeftSprite.getHeight());

            // Brackets overlap the outer stars by 10% of a star width.
            starUILeftSprite.setPosition(star1Sprite.getX() - starUILeftSprite.getWidth() + star1Sprite.getWidth() * 0.1f, star1Sprite.getY());
            starUIRightSprite.setPosition(star3Sprite.getX() + star3Sprite.getWidth() - star3Sprite.getWidth() * 0.1f, star1Sprite.getY());
        }

        if (continueGameOverImage == null) {
            continueGameOverImage = new Image(game.getAtlasForMenu().findRegion("btn_continue"));
        }
        continueGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (continueGameOverImage.getWidth() / continueGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        continueGameOverImage.setPosition(width / 2 - continueGameOverImage.getWidth() / 2, dividerSprite.getY()
                - continueGameOverImage.getHeight() - height / 22f);


        //INIT FONT
        Label.LabelStyle ls;
        // Picks the font size by screen width: above 1900 gets 64, above 1200 gets 48, else 32.
        if (width > 1900) {
            ls = new Label.LabelStyle(game.monaco64, Color.WHITE);
        } else if (width > 1200) {
            ls = new Label.LabelStyle(game.monaco48, Color.WHITE);
        } else {
            ls = new Label.LabelStyle(game.monaco32, Color.WHITE);
        }

        if (continuesLeftLabel == null) {
            // The count is read only when the label is created, so later calls do not refresh the
            // text.
            continuesLeftLabel = new Label("  " + gameScreen.getContinuesLeft() + "x", ls);
        }
        continuesLeftLabel.setPosition(continueGameOverImage.getRight(), continueGameOverImage.getY());

        if (retryGameOverImage == null) {
            retryGameOverImage = new Image(game.getAtlasForMenu().findRegion("goRetry"));
        }
        retryGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (retryGameOverImage.getWidth() / retryGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        // Only Normal shows Continue, so only there does retry go under it; the other modes put it
        // right below the divider.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, continueGameOverImage.getY() - retryGameOverImage.getHeight() - height / 30f);
        } else {
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, dividerSprite.getY()
                    - retryGameOverImage.getHeight() - height / 22f);
        }

        // Parked off-screen and not touchable; in Tutorial it is added to the game-over stage, but
        // with this position it stays hidden.
        startGameImage.setPosition(-300f, -300f);
        startGameImage.setTouchable(Touchable.disabled);

        // Greyed out when offline; the listener is not disabled here.
        if (!game.onlineAvailable)
            submitScoreGameOverImage.setColor(0.5f, 0.5f, 0.5f, 1);

        if (mainMenuGameOverImage == null) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToChallenge"));
            } else if (gameType.equals(MenuScreen.GameType.Training)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToTraining"));
            } else {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToMainMenu"));
            }
        }
        mainMenuGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (mainMenuGameOverImage.getWidth() / mainMenuGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        mainMenuGameOverImage.setPosition(width / 2 - mainMenuGameOverImage.getWidth() / 2, retryGameOverImage.getY() - mainMenuGameOverImage.getHeight() - height / 30f);

        if (quitGameGameOverImage == null) {
            quitGameGameOverImage = new Image(game.getAtlasForMenu().findRegion("exitGame"));
        }
        quitGameGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (quitGameGameOverImage.getWidth() / quitGameGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        quitGameGameOverImage.setPosition(width / 2 - quitGameGameOverImage.getWidth() / 2, mainMenuGameOverImage.getY() - quitGameGameOverImage.getHeight() - height / 30f);


        play.setName("play");
        pause.setName("pause");
        retry.setName("pauseRetry");
        mainMenu.setName("pauseMainMenu");

        // On mobile play and pause are 2.5 and mainMenu and retry 1.5 submit heights tall; on
        // desktop 2 and 1.
        if (game.isMobileVersion()) {
            play.setSize(2.5f * submitScoreGameOverImage.getHeight() * (play.getWidth() / play.getHeight()), 2.5f * submitScoreGameOverImage.getHeight());
            pause.setSize(2.5f * submitScoreGameOverImage.getHeight() * (pause.getWidth() / pause.getHeight()), 2.5f * submitScoreGameOverImage.getHeight());
            mainMenu.setSize(1.5f * submitScoreGameOverImage.getHeight() * (mainMenu.getWidth() / mainMenu.getHeight()), 1.5f * submitScoreGameOverImage.getHeight());
            retry.setSize(1.5f * (retry.getWidth() / retry.getHeight()) * submitScoreGameOverImage.getHeight(), 1.5f * submitScoreGameOverImage.getHeight());
        } else {
            play.setSize(2f * submitScoreGameOverImage.getHeight() * (play.getWidth() / play.getHeight()), 2f * submitScoreGameOverImage.getHeight());
            pause.setSize(2f * submitScoreGameOverImage.getHeight() * (pause.getWidth() / pause.getHeight()), 2f * submitScoreGameOverImage.getHeight());
            mainMenu.setSize(submitScoreGameOverImage.getHeight() * (mainMenu.getWidth() / mainMenu.getHeight()), submitScoreGameOverImage.getHeight());
            retry.setSize(retry.getWidth() / retry.getHeight() * submitScoreGameOverImage.getHeight(), submitScoreGameOverImage.getHeight());
        }
        startGameImage.setSize(submitScoreGameOverImage.getHeight() * (startGameImage.getWidth() / startGameImage.getHeight()), submitScoreGameOverImage.getHeight());
        // Starts fully transparent; pause and play share the screen centre and are told apart by
        // alpha.
        play.setColor(1, 1, 1, 0);
        play.setPosition(width / 2 - play.getWidth() / 2, height / 2 - play.getHeight() / 2);
        pause.setPosition(width / 2 - pause.getWidth() / 2, height / 2 - pause.getHeight() / 2);
        // Main menu and retry sit width/10 to each side of play, so play must be positioned first.
        mainMenu.setPosition(play.getX() - (width / 10) - mainMenu.getWidth(), height / 2 - mainMenu.getHeight() / 2);
        retry.setPosition(play.getX() + play.getWidth() + (width / 10), height / 2 - retry.getHeight() / 2);

        buyFV.setPosition(width / 2 - buyFV.getWidth() / 2, height / 2 - buyFV.getHeight() / 2);


        //PAUSE TUT ARROWS

        if (arrowLeftSide == null) {
            arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        }

        arrowLeftSide.setSize(submitScoreGameOverImage.getHeight() * 1.05f * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), submitScoreGameOverImage.getHeight() * 1.05f);

        if (arrowRightSide == null) {
            // Copied after the left arrow is resized, so the mirrored arrow takes the same size.
            arrowRightSide = new Sprite(arrowLeftSide);
            arrowRightSide.flip(true, false);
        }


        arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
        arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowRightSide.getHeight() / 2);

        arrowAlpha = 1;


        // Scales the game-over distance font up or down in 0.01 steps from its current scale until
        // its line height meets 1.65 times a button height; first call only. Each loop stops just
        // past the target, so the result can be slightly over or under.
        if (!calledSetupUIOnce) {
            float i = 1f;
            if (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                    i -= 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            } else if (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                    i += 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            }
        }




        // One corner region is mirrored into the other three; they are created together, so
        // checking hudUL covers all four.
        if (hudUL == null) {
            hudUL = game.getAtlasForMenu().createSprite("UIcornerTopLeft");

            hudUR = new Sprite(hudUL);
            hudDL = new Sprite(hudUL);
            hudDR = new Sprite(hudUL);

            hudUR.flip(true, false);
            hudDL.flip(false, true);
            hudDR.flip(true, true);
        }

        hudUL.setSize(width * 0.12f, width * 0.12f * (hudUL.getHeight() / hudUL.getWidth()));
        hudUR.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDL.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDR.setSize(hudUL.getWidth(), hudUL.getHeight());
        // Corners start invisible.
        hudUL.setColor(1, 1, 1, 0);
        hudUR.setColor(1, 1, 1, 0);
        hudDL.setColor(1, 1, 1, 0);
        hudDR.setColor(1, 1, 1, 0);

        float hudSpacer = width * 0.01f;
        hudUL.setPosition(hudSpacer, height - hudSpacer - hudUL.getHeight());
        hudUR.setPosition(width - hudSpacer - hudUR.getWidth(), height - hudSpacer - hudUR.getHeight());
        hudDL.setPosition(hudSpacer, hudSpacer);
        hudDR.setPosition(width - hudSpacer - hudDR.getWidth(), hudSpacer);

        // Stage actors are added on every call; the Stage does not remove a previous copy before
        // re-adding one.
        if (!gameType.equals(MenuScreen.GameType.Daily))
            gameOverStage.addActor(retryGameOverImage);
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            gameOverStage.addActor(continueGameOverImage);
            gameOverStage.addActor(continuesLeftLabel);
        }

        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !game.isiOSVersion())
            gameOverStage.addActor(quitGameGameOverImage);

        // Submit is offered only in Normal, Daily and any other mode not listed here; Tutorial
        // gets the start button instead.
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            gameOverStage.addActor(submitScoreGameOverImage);
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            gameOverStage.addActor(startGameImage);
        }
        gameOverStage.addActor(mainMenuGameOverImage);

        setupNewCountDown();
        setupNewSafezone();

        setupNewSpeedUp();

        // Listeners are attached once so repeated setup does not stack handlers.
        if (!calledSetupUIOnce)
            addMenuListeners();




        // Width/8 but never below the native region width, and 2x the native size on screens 1900
        // or wider, which overrides the first size.
        dangerWarningBG.setSize(width / 8, width / 8 * (dangerWarningBG.getHeight() / dangerWarningBG.getWidth()));
        if (dangerWarningBG.getRegionWidth() > dangerWarningBG.getWidth()) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth(), dangerWarningBG.getRegionHeight());
        }
        if (width >= 1900) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth() * 2, dangerWarningBG.getRegionHeight() * 2);
        }
        // Three camera units in screen pixels; CAMERA_HEIGHT of 0 would make this infinity.
        bobHeightInNormal = height / CAMERA_HEIGHT * 3;
        dangerSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());
        warningSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());


        // Placed at 18.3% of the width, just below the vertical centre less half the bob height.
        dangerWarningPosition = new Vector2(width * 0.183f - dangerWarningBG.getWidth() / 2, height / 2f - bobHeightInNormal / 2 - dangerWarningBG.getHeight());
        dangerWarningBG.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        dangerSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        warningSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);



        intelUpMessage.setPosition(width * 0.16f, height / 2f + bobHeightInNormal / 3);

        // Created on every call, replacing the previous sprite; unknown modes fall back to the
        // endless art.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        } else if (gameType.equals(MenuScreen.GameType.Daily)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeDaily");
        } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeChallenge");
        } else if (gameType.equals(MenuScreen.GameType.Training)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeTraining");
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeIntroduction");
        } else {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        }

        gameModeSprite.setSize(height / 7f * (gameModeSprite.getWidth() / gameModeSprite.getHeight()), height / 7f);
        // Uses the backbuffer height for the top edge, with a height/60 margin.
        gameModeSprite.setPosition(width - gameModeSprite.getWidth(), Gdx.graphics.getHeight() - gameModeSprite.getHeight() - height / 60f);
        // Drawn at 40% opacity.
        gameModeSprite.setColor(1, 1, 1, 0.4f);
        calledSetupUIOnce = true;

    }

}

package overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.prirenia.runordie.MainGame;

import app.screen2.MainMenuScreen2;

/**
 * HUD and overlay layout for the in-game screen: progress bars, score panels,
 * pause buttons and the game-over buttons.
 */
public class GameScreen {
    public static float gameScale;

    private Image retryButton;
    private Image continueButton;
    private Sprite progressBarLine;
    private Image backButton;
    private Sprite bannerSprite;
    private Sprite dashSprite;
    private Sprite bonusSprite;
    private Sprite leftBarBack;
    private Sprite dangerSprite;
    private float bottomOffset;
    private Sprite leftBarFill;
    private Sprite hitFlash;
    private Sprite leftBarFront;
    private Vector2 logoPosition;
    private Sprite starBadge;
    private Sprite rightBarBack;
    private Sprite starBracketRight;
    private Sprite rightBarFill;
    private Sprite goodRunLabel;
    private Sprite rightBarFront;
    private Sprite greatRunLabel;
    private Sprite noStarRight;
    private Sprite endA2;
    private TextureAtlas.AtlasRegion fadeAction;
    private Stage buttonStage;
    private Image menuButton;
    private Image startGameLargeButton;
    private float resultY;
    private float labelY;
    private Label multiplierLabel;
    private Vector2 gemIconPos;
    private Label fadeOverlay;
    private Vector2 gemBoxPos;
    private Vector2 gemTextPos;
    private Sprite backdrop;
    private Sprite cornerTopRight;
    private Sprite cornerBottomLeft;
    private Animation<TextureRegion> animation;
    private Vector2 itemProgressBarPos;
    private Sprite cornerBottomRight;
    private Vector2 itemProgressBarSize;
    private Vector2 origin;
    private Sprite bgRoad;
    private LabelStyle hudLabelStyle;
    private Sprite iconSprite;
    private Image musicButton;
    private int healthBarRedBottom;
    private Sprite farBox;
    private Vector2 destination;
    private Sprite paintBox;
    private float stateTime;
    private int rightBorder;
    private Sprite floorBox;
    private int clipRows;
    private Vector2 sideBoxSize;
    private int maxRight;
    private Sprite modeSprite;
    private int maxLeft;
    private Vector2 healthBarSize;
    private int baseX;
    private Sprite arrowLeft;
    private Vector2 progressBarRight;
    private int baseY;
    private Sprite arrowRight;
    private Image achievementIcon;
    private Vector2 distanceBoxPos;
    private Vector2 jump;
    private float fadePhase;
    private float cameraShake;
    private Vector2 distanceIconPos;
    private Stage backdrop2;
    private Vector2 recover;
    private Label statusLabel;
    private Vector2 distanceTextPos;
    private Stage foreground;
    private Image leftButton;
    private Image pauseRetryButton;
    private Image pauseButton;
    private Sprite distanceSprite;
    private Image menuButton2;
    private Sprite dividerSprite;
    private int sideMargin;
    private Sprite completeSprite;
    private Image shareButton;
    private Image backButton2;
    private Sprite scoreGroupLeft = new Sprite();
    private Sprite cursor = new Sprite();
    private float barProgress = 0.0F;
    private final Vector2 cameraPan;
    private final Vector2 cameraSize;
    private final Vector2 destroyTileSize;
    private boolean layoutDone;
    private final MainGame game;
    private MainMenuScreen2.GameMode gameMode;
    private final screens.GameScreen screen;
    private int screenWidth;
    private int screenHeight;

    /**
     * Lays out every HUD, pause and game-over element for the current screenWidth/screenHeight. It
     * may run more than once: widgets and sprites are created only when still null, while sizes
     * and positions are recomputed on every call. Font scaling and listener registration run only
     * until layoutDone is set at the end.
     */
    private void layoutElements() {
        // The prompt label is built once, and it is centred on the text's measured GlyphLayout
        // width and height rather than on the label bounds.
        if (fadeOverlay == null) {
            String str;

            if(game.isMusicOn()) {
                str = "Touch to continue !";
            }else {
                str = "Press any key to continue !";
            }
            LabelStyle pressKeyLabelStyle = new LabelStyle(game.fontLarge, Color.e);
            GlyphLayout fTest = new GlyphLayout(game.fontLarge, str);
            fadeOverlay = new Label(str, pressKeyLabelStyle);
            fadeOverlay.n0(Gdx.b.a() / 2f - fTest.d / 2, Gdx.b.b() / 2f - fTest.e / 2);
        }

        // This is integer division, so the quarter width is truncated before it becomes a float; a
        // 1080-wide screen gives 270.
        float startX = screenWidth / 4;
        // Resets each box to its region size so that the aspect ratios read below come from the
        // source art and not from an earlier call's scaling.
        bgRoad.M(bgRoad.c(), bgRoad.b());
        farBox.M(farBox.c(), farBox.b());
        paintBox.M(paintBox.c(), paintBox.b());
        // The side box is a sixth of the screen width, with its height kept at the art's
        // height/width ratio. Both divisions by 6 are integer divisions.
        sideBoxSize = new Vector2(screenWidth / 6, screenWidth / 6 * (bgRoad.s() / bgRoad.x()));
        new Vector2((bgRoad.x() - sideBoxSize.b) / bgRoad.x(), (bgRoad.s() - sideBoxSize.c) / bgRoad.s());
        sideMargin = screenHeight / 30;

        // The far and paint boxes take the road box's height and keep their own aspect ratios, so
        // all three boxes line up in a row of equal height.
        bgRoad.M(sideBoxSize.b, sideBoxSize.c);
        farBox.M(bgRoad.s() * (farBox.x() / farBox.s()), bgRoad.s());
        paintBox.M(bgRoad.s() * (paintBox.x() / paintBox.s()), bgRoad.s());

        // The road box is anchored at the top-left inside a margin of screenHeight/30. Each
        // following box starts at the right edge of the box before it.
        bgRoad.I(sideMargin, screenHeight - sideMargin - bgRoad.s());
        farBox.I(bgRoad.y() + bgRoad.x(), bgRoad.z());
        paintBox.I(farBox.y() + farBox.x(), farBox.z());

        // In Challenge mode a wider box, a third of the screen width, takes the top-left slot.
        // Later bar placement and score-font sizing use this box instead of the road box.
        if(gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
            floorBox.M(screenWidth / 3, screenWidth / 3 * (floorBox.s() / floorBox.x()));
            floorBox.I(sideMargin, screenHeight - sideMargin - floorBox.s());
        }

        // The bar is a quarter of the screen wide and keeps the back bar's art ratio. All six bar
        // layers below share this size and position so that they stack exactly.
        itemProgressBarSize = new Vector2(startX, leftBarBack.s() / leftBarBack.x() * startX);

        // With the flag set, the bar sits just right of the top boxes at 98% of the height.
        // Without it, the bar sits at the bottom-right with a 1% margin.
        if(game.isMusicOn()) {
            itemProgressBarPos = new Vector2(paintBox.y() + paintBox.x(), (float) screenHeight * 0.98f - itemProgressBarSize.c);
            if (gameMode.equals(MainMenuScreen2.GameMode.Challenge))
                itemProgressBarPos = new Vector2(floorBox.y() + floorBox.x(), (float) screenHeight * 0.98f - itemProgressBarSize.c);
        }else{
            itemProgressBarPos = new Vector2(screenWidth - startX - (float) screenWidth / 100, (float) screenWidth / 100 );
        }

        // The health bar is half the item bar in each dimension. The distance box, icon and text
        // positions below split the item bar into quadrants using this size.
        healthBarSize = new Vector2(itemProgressBarSize.b / 2, itemProgressBarSize.c / 2);

        // 젬 마크, 젬 텍스트, 젬박스
        gemIconPos = new Vector2(startX * 0.2816f, endA2.s() / endA2.x() * (startX * 0.2816f));
        // The gem text and gem box are offset by 31.97% of the bar width. The gem box is aligned
        // so that its top meets the top of the bar.
        gemTextPos = new Vector2(itemProgressBarPos.b + startX * 0.3197f, itemProgressBarPos.c);
        gemBoxPos = new Vector2(itemProgressBarPos.b + startX * 0.3197f, itemProgressBarPos.c + itemProgressBarSize.c - gemIconPos.c);

        // 프로그래스바, 거리들 왼쪽
        progressBarRight = new Vector2(itemProgressBarPos.b, itemProgressBarPos.c);
        distanceBoxPos = new Vector2(itemProgressBarPos.b + healthBarSize.b, itemProgressBarPos.c);
        distanceIconPos = new Vector2(itemProgressBarPos.b, itemProgressBarPos.c + healthBarSize.c);
        distanceTextPos = new Vector2(itemProgressBarPos.b + healthBarSize.b, itemProgressBarPos.c + healthBarSize.c);

        // The dash sprite covers the middle third of the bar horizontally, offset by 33.5%, with
        // 26.23% of the bar height starting at 37.5%.
        dashSprite.M(itemProgressBarSize.b * 0.33333334f, itemProgressBarSize.c * 0.2623f);
        dashSprite.I(itemProgressBarPos.b + itemProgressBarSize.b * 0.335f, itemProgressBarPos.c + itemProgressBarSize.c * 0.375f);

        progressBarLine.M(itemProgressBarSize.b, progressBarLine.s() / progressBarLine.x() * itemProgressBarSize.b);
        // The line is centred vertically in the bar and stretched to the bar width with its art
        // ratio kept.
        progressBarLine.I(itemProgressBarPos.b, itemProgressBarPos.c + itemProgressBarSize.c * 0.5f - progressBarLine.s() / 2);

        leftBarBack.M(itemProgressBarSize.b, itemProgressBarSize.c);
        leftBarFill.M(itemProgressBarSize.b, itemProgressBarSize.c);
        leftBarFront.M(itemProgressBarSize.b, itemProgressBarSize.c);
        rightBarBack.M(itemProgressBarSize.b, itemProgressBarSize.c);
        rightBarFill.M(itemProgressBarSize.b, itemProgressBarSize.c);
        rightBarFront.M(itemProgressBarSize.b, itemProgressBarSize.c);

        leftBarBack.I(itemProgressBarPos.b, itemProgressBarPos.c);
        leftBarFill.I(itemProgressBarPos.b, itemProgressBarPos.c);
        leftBarFront.I(itemProgressBarPos.b, itemProgressBarPos.c);
        rightBarBack.I(itemProgressBarPos.b, itemProgressBarPos.c);
        rightBarFill.I(itemProgressBarPos.b, itemProgressBarPos.c);
        rightBarFront.I(itemProgressBarPos.b, itemProgressBarPos.c);


        // Copies the already sized and placed back bars, so these two calls must stay after the
        // bar setup above.
        scoreGroupLeft.B(leftBarBack);
        cursor.B(rightBarBack);
        bannerSprite.M(itemProgressBarSize.b, itemProgressBarSize.c);
        bannerSprite.I(itemProgressBarPos.b, itemProgressBarPos.c);

        clipRows = (int) scoreGroupLeft.s();
        // The fill runs from 6% to 76.64% of the copied bar width. jump and recover hold that
        // travel distance; on a 270-wide bar it is about 190 px.
        baseX = (int) (scoreGroupLeft.y() + scoreGroupLeft.x() * 0.06f);
        baseY = (int) (cursor.y() + cursor.x() * 0.06f);
        origin = new Vector2(baseX, 0);
        healthBarRedBottom = (int) itemProgressBarPos.c;
        destination = new Vector2(baseY, 0);
        rightBorder = (int) itemProgressBarPos.c;

        maxRight = (int) (scoreGroupLeft.y() + scoreGroupLeft.x() * 0.7664f);
        maxLeft = (int) (cursor.y() + cursor.x() * 0.7664f);
        jump = new Vector2(maxRight - baseX, 0);
        recover = new Vector2(maxLeft - baseY, 0);

        // 상단 박스 높이에 맞을 때까지 글꼴 크기를 줄인다
        if (!layoutDone) {
            game.scoreFont.F().m(1);

            if (!gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                float zoom = 1;
                while (game.scoreFont.Q() > bgRoad.s() * 0.65f) {
                    zoom -= 0.01f;
                    game.scoreFont.F().m(zoom);
                }
            } else {
                float zoom = 1;
                while (game.scoreFont.Q() > floorBox.s() * 0.65f) {
                    zoom -= 0.01f;
                    game.scoreFont.F().m(zoom);
                }
            }
        }

        if (backButton == null) {
            backButton = new Image(game.getUiAtlas().n("startGame"));
        }
        // 게임 일시 정지 버튼 왼쪽 메뉴 버튼
        if (leftButton == null){
            leftButton = new Image(game.getUiAtlas().n("psMainMenu"));
        }
        // 게임 일시 정지 버튼 오른쪽 다시시작 버튼
        if (pauseRetryButton == null){
            pauseRetryButton = new Image(game.getUiAtlas().n("goRetry"));
        }
        // 게임 일시 정지 버튼
        if (pauseButton == null){
            pauseButton = new Image(game.getUiAtlas().n("pause"));
        }
        // 게임 일시 정지 버튼 중앙 재개 버튼
        if (menuButton2 == null){
            menuButton2 = new Image(game.getUiAtlas().n("play"));
        }

        if (menuButton == null) {
            menuButton = new Image(this.game.getUiAtlas().n("startGame"));
        }

        if (startGameLargeButton == null) {
            startGameLargeButton = new Image(game.getUiAtlas().n("startGame"));
        }

        // The large start button is 80% of the backbuffer width, keeps its aspect ratio, and has
        // its bottom at 70% of the height.
        startGameLargeButton.q0(Gdx.b.a() * 0.8f, (startGameLargeButton.L()/startGameLargeButton.z()) * Gdx.b.a() * 0.8f);
        startGameLargeButton.n0(Gdx.b.a() * 0.5f - startGameLargeButton.L() * 0.5f, Gdx.b.b() * 0.7f);

        // 일시 정지 화면 스테이지
        if (backdrop2 == null) {
            backdrop2 = new Stage(new ScalingViewport(Scaling.c, screenWidth, screenHeight));
            backdrop2.X(leftButton); // 왼쪽 창 -> 메인 메뉴
            backdrop2.X(pauseRetryButton); // 오른쪽 창 -> 다시시작 메뉴
            backdrop2.X(menuButton2); // 중앙 창 -> 재개 메뉴
            backdrop2.X(pauseButton); // 일시정지 버튼
        }
        if (buttonStage == null) {
            setHealthBar(new Stage(new ScalingViewport(Scaling.c, screenWidth, screenHeight)));
        }

        if (foreground == null) {
            foreground = new Stage(new ScalingViewport(Scaling.c, (float) screenWidth, (float) screenHeight));
        }

        if (completeSprite == null) {
            completeSprite = this.game.getUiAtlas().g("goGameOver");
        }
        // The game-over banner is two thirds of the screen width with its top at 90% of the
        // height. cameraShake and resultY are anchor heights derived from its bottom edge, used by
        // the rows below it.
        completeSprite.M((float) screenWidth / 1.5f, ((float) screenWidth / 1.5f) * completeSprite.s() / completeSprite.x());
        completeSprite.I(screenWidth / 2 - completeSprite.x() / 2, (float) screenHeight * 0.9f - completeSprite.s());
        cameraShake = completeSprite.z() + completeSprite.s() * 0.05f - (float) screenHeight / 50;
        resultY = cameraShake - (float) screenHeight / 10;

        // 거리 표시 스프라이트
        if (distanceSprite == null) {
            distanceSprite = this.game.getUiAtlas().g("goDistance");
        }
        gameMode.equals(MainMenuScreen2.GameMode.Challenge);
        distanceSprite.M((float) screenWidth / 1.1f, ((float) screenWidth / 1.1f) * distanceSprite.s() / distanceSprite.x());
        distanceSprite.I((float) screenWidth / 2 - distanceSprite.x() / 2, cameraShake - distanceSprite.s());

        // 기록 저장 버튼
        if (shareButton == null) {
            shareButton = new Image(game.getUiAtlas().n("goSubmitScore"));
        }
        if(game.isMusicOn()){
            // The submit button is wider with the flag set, 1/3.5 of the width instead of 1/4. Its
            // height becomes the reference size for the continue, retry, back, pause and arrow
            // controls.
            shareButton.q0((float) screenWidth / 3.5f, ((float) screenWidth / 3.5f) * (shareButton.z() / shareButton.L()));
        }else{
            shareButton.q0((float) screenWidth / 4f, ((float) screenWidth / 4f) * (shareButton.z() / shareButton.L()));
        }
        shareButton.n0(screenWidth / 2 - shareButton.L() / 2, resultY - shareButton.z() - screenHeight / 15f);

        labelY = shareButton.O();

        if (musicButton == null) {
            musicButton = new Image(game.getButtonAtlas().n("btn_restart"));
        }
        musicButton.q0(game.getButtonSizePx(), game.getButtonSizePx() * (musicButton.z() / musicButton.L()));
        musicButton.n0(screenWidth - musicButton.L(), 0);

        // 기록 저장 버튼과 이어하기 버튼 사이 구분선
        if (dividerSprite == null) {
            dividerSprite = this.game.getUiAtlas().g("goDivider");
        }
        dividerSprite.M((float) screenWidth / 3.5f, ((float) screenWidth / 3.5f) * dividerSprite.s() / dividerSprite.x());
        dividerSprite.I((float) screenWidth / 2 - dividerSprite.x() / 2, shareButton.O() - dividerSprite.s() - screenHeight / 25f);

        // 게임모드에 따라 별 수 구분하고 별 모양 넣는 부분
        if(!gameMode.equals(MainMenuScreen2.GameMode.Normal) && !gameMode.equals(MainMenuScreen2.GameMode.Daily)) {
            if (starBadge == null) {
                starBadge = this.game.getUiAtlas().g("StarBracket");
                starBracketRight = this.game.getUiAtlas().g("StarBracket");
                starBracketRight.a(true, false);
                goodRunLabel = this.game.getUiAtlas().g("noStar");
                greatRunLabel = this.game.getUiAtlas().g("noStar");
                noStarRight = this.game.getUiAtlas().g("noStar");
                fadeAction = this.game.getUiAtlas().n("Star");
                this.game.getUiAtlas().n("noStar");
            }
            // The star slots are 8% of the screen height and keep their art ratio. The middle slot
            // is centred, and the other two are placed 1/40 of the width to each side.
            goodRunLabel.M((float) screenHeight * 0.08f * (goodRunLabel.x() / goodRunLabel.s()), (float) screenHeight * 0.08f);
            greatRunLabel.M(goodRunLabel.x(), goodRunLabel.s());
            noStarRight.M(goodRunLabel.x(), goodRunLabel.s());
            greatRunLabel.I((float) screenWidth / 2 - greatRunLabel.x() / 2, distanceSprite.z() - (float) screenHeight / 20 - greatRunLabel.s());
            goodRunLabel.I(greatRunLabel.y() - (float) screenWidth / 40 - goodRunLabel.x(), greatRunLabel.z());
            noStarRight.I(greatRunLabel.y() + greatRunLabel.x() + (float) screenWidth / 40, greatRunLabel.z());

            starBadge.M(goodRunLabel.s() * (starBadge.x() / starBadge.s()), goodRunLabel.s());
            starBracketRight.M(starBadge.x(), starBadge.s());

            starBadge.I(goodRunLabel.y() - starBadge.x() + goodRunLabel.x() * 0.1f, goodRunLabel.z());
            starBracketRight.I(noStarRight.y() + noStarRight.x() - noStarRight.x() * 0.1f, goodRunLabel.z());
        }

        // 이어하기 버튼
        if (continueButton == null) {
            continueButton = new Image(game.getUiAtlas().n("btn_continue"));
        }
        // The continue button matches the submit button's height and keeps its own width ratio.
        continueButton.q0(shareButton.z() * (continueButton.L() / continueButton.z()), shareButton.z());
        continueButton.n0(screenWidth / 2 - continueButton.L() / 2, dividerSprite.z() - continueButton.z() - (float) screenHeight / 22);

        // 이어하기 버튼에 n배 표시하는 부분
        LabelStyle labelStyle;
        // The font is chosen by width breakpoints: above 1900 large, above 1200 medium, otherwise
        // small. The style is only used if the label is still null.
        if (screenWidth > 1900) labelStyle = new LabelStyle(game.fontLarge, Color.e);
        else if (screenWidth > 1200) labelStyle = new LabelStyle(game.fontMedium, Color.e);
        else  labelStyle = new LabelStyle(game.fontSmall, Color.e);
        if(multiplierLabel == null){
            multiplierLabel = new Label("  " + screen.getReviveLimit() +"x", labelStyle);
        }
        multiplierLabel.n0(continueButton.E(), continueButton.O());
        // 재시작 버튼
        if (retryButton == null) {
            retryButton = new Image(game.getUiAtlas().n("goRetry"));
        }
        retryButton.q0(shareButton.z() * (retryButton.L() / retryButton.z()), shareButton.z());
        // In Normal mode retry goes below the continue button. In other modes it takes the
        // continue button's slot below the divider.
        if (gameMode.equals(MainMenuScreen2.GameMode.Normal)) {
            retryButton.n0(screenWidth / 2 - retryButton.L() / 2, continueButton.O() - retryButton.z() - (float) screenHeight / 30);
        }else{
            retryButton.n0(screenWidth / 2 - retryButton.L() / 2, dividerSprite.z() - retryButton.z() - (float) screenHeight / 22);
        }

        // Moved off screen and made untouchable; it is only added to the stage in Tutorial mode.
        backButton.n0(-300, -300);
        backButton.s0(Touchable.disabled);

        // The submit button is tinted grey when game.running is false.
        if(!game.running){
            shareButton.h0(0.5f,0.5f,0.5f,1);
        }

        // 메인화면으로 (뒤로가기 버튼)
        if(backButton2 == null){
            if (gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                backButton2 = new Image(game.getUiAtlas().n("goBackToChallenge"));
            } else if (gameMode.equals(MainMenuScreen2.GameMode.Training)) {
                backButton2 = new Image(game.getUiAtlas().n("goBackToTraining"));
            } else {
                backButton2 = new Image(game.getUiAtlas().n("goBackToMainMenu"));
            }
        }
        backButton2.q0(shareButton.z() * (backButton2.L() / backButton2.z()), shareButton.z());
        backButton2.n0(screenWidth / 2 - backButton2.L() / 2, retryButton.O() - backButton2.z() - (float)screenHeight / 30);

        // Actor names are set here so that listeners can tell the pause buttons apart.
        menuButton2.l0("play");
        pauseButton.l0("pause");
        pauseRetryButton.l0("pauseRetry");
        leftButton.l0("pauseMainMenu");

        // The pause controls are 2.5 times (with the flag set) or 2 times the submit button's
        // height for the centre buttons, and 1.5 times or 1 times for the side buttons.
        if(game.isMusicOn()) {
            menuButton2.q0(shareButton.z() * 2.5f * (menuButton2.L() / menuButton2.z()), shareButton.z() * 2.5f);
            pauseButton.q0(shareButton.z() * 2.5f * (pauseButton.L() / pauseButton.z()), shareButton.z() * 2.5f);
            leftButton.q0(shareButton.z() * 1.5f * (leftButton.L() / leftButton.z()), shareButton.z() * 1.5f);
            pauseRetryButton.q0((pauseRetryButton.L() / pauseRetryButton.z()) * 1.5f * shareButton.z(), shareButton.z() * 1.5f);
        }else{
            menuButton2.q0(shareButton.z() * 2.0f * (menuButton2.L() / menuButton2.z()), shareButton.z() * 2.0f);
            pauseButton.q0(shareButton.z() * 2.0f * (pauseButton.L() / pauseButton.z()), shareButton.z() * 2.0f);
            leftButton.q0(shareButton.z() * 1 * (leftButton.L() / leftButton.z()), shareButton.z());
            pauseRetryButton.q0((pauseRetryButton.L() / pauseRetryButton.z()) * shareButton.z(), shareButton.z());
        }
        backButton.q0(shareButton.z() * (backButton.L() / backButton.z()), shareButton.z());

        // The resume button starts fully transparent and sits in the same centred spot as the
        // pause button.
        menuButton2.h0(1, 1,1,0);

        menuButton2.n0(screenWidth / 2 - menuButton2.L() / 2, screenHeight / 2 - menuButton2.z() / 2);
        pauseButton.n0(screenWidth / 2 - pauseButton.L() / 2, screenHeight / 2 - pauseButton.z() / 2);
        // The menu and retry buttons are placed a tenth of the screen width to the left and right
        // of the resume button, so they must come after it is positioned.
        leftButton.n0(menuButton2.M() - screenWidth / 10 - leftButton.L(), screenHeight / 2 - leftButton.z() / 2);
        pauseRetryButton.n0(menuButton2.M() + menuButton2.L() + screenWidth / 10, screenHeight / 2 - pauseRetryButton.z() / 2);

        menuButton.n0(screenWidth / 2 - menuButton.L() / 2, screenHeight / 2 - menuButton.z() / 2);

        // 일시정지 버튼과 각 버튼(메인메뉴, 재시작) 사이 화살표
        if (arrowLeft == null) {
            arrowLeft = this.game.getUiAtlas().g("arrowLeftSide");
        }
        arrowLeft.M((shareButton.z() * 1.05f) * (arrowLeft.x() / arrowLeft.s()), shareButton.z() * 1.05f);

        if (arrowRight == null) {
            // The right arrow is a flipped copy of the left one, made once. It inherits the left
            // arrow's size at that moment and is not resized on later calls.
            arrowRight = new Sprite(arrowLeft);
            arrowRight.a(true, false);
        }

        arrowLeft.I(pauseButton.M() - arrowLeft.x(), pauseButton.O() + pauseButton.z() / 2 - arrowLeft.s() / 2);
        arrowRight.I(pauseButton.M() + pauseButton.L(), pauseButton.O() + pauseButton.z() / 2 - arrowRight.s() / 2);

        fadePhase = 1;

        // 버튼 높이에 맞게 글꼴 크기를 조절한다
        if (!layoutDone) {
            if (game.buttonFont.Q() > backButton2.z() * 1.65f) {
                float zoom = game.buttonFont.X();
                while (game.buttonFont.Q() > backButton2.z() * 1.65f) {
                    zoom -= 0.01f;
                    game.buttonFont.F().m(zoom);
                }
            } else if (game.buttonFont.Q() < backButton2.z() * 1.65f) {
                float zoom = game.buttonFont.X();
                while (game.buttonFont.Q() < backButton2.z() * 1.65f) {
                    zoom += 0.01f;
                    game.buttonFont.F().m(zoom);
                }
            }
        }

        // The top-left corner art is loaded once, and the other three corners are flipped copies
        // of it.
        if (backdrop == null) {
            backdrop = this.game.getUiAtlas().g("UIcornerTopLeft");
            cornerTopRight = new Sprite(backdrop);
            cornerBottomLeft = new Sprite(backdrop);
            cornerBottomRight = new Sprite(backdrop);
            cornerTopRight.a(true,false);
            cornerBottomLeft.a(false,true);
            cornerBottomRight.a(true,true);
        }
        backdrop.M((float)screenWidth * 0.12f, (float)screenWidth * 0.12f * (backdrop.s() / backdrop.x()));
        cornerTopRight.M(backdrop.x(), backdrop.s());
        cornerBottomLeft.M(backdrop.x(), backdrop.s());
        cornerBottomRight.M(backdrop.x(), backdrop.s());

        // All corners start fully transparent.
        backdrop.E(1f,1f,1f,0f);
        cornerTopRight.E(1f,1f,1f,0f);
        cornerBottomLeft.E(1f,1f,1f,0f);
        cornerBottomRight.E(1f,1f,1f,0f);

        // This local margin of 1% of the width shadows the sideMargin field used for the top
        // boxes.
        float sideMargin = (float) screenWidth * 0.01f;
        backdrop.I(sideMargin, screenHeight - sideMargin - backdrop.s());
        cornerTopRight.I(screenWidth - sideMargin - cornerTopRight.x(), screenHeight - sideMargin - cornerTopRight.s());
        cornerBottomLeft.I(sideMargin, sideMargin);
        cornerBottomRight.I(screenWidth - sideMargin - cornerBottomRight.x(), sideMargin);

        // Every call adds actors to foreground again. Daily mode gets no retry button, and only
        // Normal mode gets continue and its count label. Submit is added for modes outside
        // Tutorial, Training and Challenge, and back is added in every mode.
        if(!gameMode.equals(MainMenuScreen2.GameMode.Daily)) {
            foreground.X(retryButton);
        }
        if(gameMode.equals(MainMenuScreen2.GameMode.Normal)){
            foreground.X(continueButton);
            foreground.X(multiplierLabel);
        }
        if(gameMode.equals(MainMenuScreen2.GameMode.Tutorial) || gameMode.equals(MainMenuScreen2.GameMode.Training) || gameMode.equals(MainMenuScreen2.GameMode.Challenge)){
            if(gameMode.equals(MainMenuScreen2.GameMode.Tutorial)) {
                foreground.X(backButton);
            }
        }else{
            foreground.X(shareButton);
        }
        foreground.X(backButton2);

        initRoad();
        initSafezone();
        initButtons();

        // Listeners are attached only once, so repeated layouts do not stack duplicate handlers.
        if (!layoutDone) {
            addButtonListeners();
        }

        // The bonus sprite is an eighth of the width, but never larger than its region width. On
        // screens 1900 px or wider it is then doubled.
        bonusSprite.M(screenWidth / 8,screenWidth / 8 * (bonusSprite.s() / bonusSprite.x()));
        if (bonusSprite.c() > bonusSprite.x()) {
            bonusSprite.M(bonusSprite.c(), bonusSprite.b());
        }
        // 고해상도 화면에서 두 배 확대
        if (screenWidth >= 1900) {
            bonusSprite.M(bonusSprite.c() * 2, bonusSprite.b() * 2);
        }
        // This divides by the static gameScale, so it assumes gameScale is set and nonzero before
        // layout runs.
        bottomOffset = screenHeight / gameScale * 3;
        hitFlash.M(bonusSprite.x(), bonusSprite.s());
        dangerSprite.M(bonusSprite.x(), bonusSprite.s());

        logoPosition = new Vector2(screenWidth * 0.183f - bonusSprite.x() / 2, screenHeight / 2f - bottomOffset / 2 - bonusSprite.s());
        bonusSprite.I(logoPosition.b, logoPosition.c);
        dangerSprite.I(logoPosition.b, logoPosition.c);
        hitFlash.I(logoPosition.b, logoPosition.c);

        achievementIcon.n0(screenWidth * 0.16f, screenHeight / 2f + bottomOffset / 3);

        // The mode badge is chosen per mode, with Normal and any unlisted mode using the endless
        // badge. It is a seventh of the height, pinned to the right edge, and drawn at 40% alpha.
        if(!gameMode.equals(MainMenuScreen2.GameMode.Normal)){
            if(gameMode.equals(MainMenuScreen2.GameMode.Daily)){
                modeSprite = game.getModeAtlas().g("gameModeDaily");
            }else if(gameMode.equals(MainMenuScreen2.GameMode.Challenge)){
                modeSprite = game.getModeAtlas().g("gameModeChallenge");
            }else if(gameMode.equals(MainMenuScreen2.GameMode.Training)){
                modeSprite = game.getModeAtlas().g("gameModeTraining");
            }else if(gameMode.equals(MainMenuScreen2.GameMode.Tutorial)){
                modeSprite = game.getModeAtlas().g("gameModeIntroduction");
            }else {
                modeSprite = game.getModeAtlas().g("gameModeEndless");
            }
        }else{
            modeSprite = game.getModeAtlas().g("gameModeEndless");
        }
        modeSprite.M(((float)screenHeight / 7) * (modeSprite.x() / modeSprite.s()), (float)screenHeight / 7);
        modeSprite.I( screenWidth - modeSprite.x(),  Gdx.b.b()-modeSprite.s() - ((float)screenHeight / 60));

        modeSprite.E(1,1,1,0.4f);

        // Later calls skip the font scaling and listener registration.
        layoutDone = true;
    }

}

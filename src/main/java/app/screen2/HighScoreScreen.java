/*
 * Builds and drives a high-score board with six boards: four endless periods, a daily board with
 * day stepping, and a time-attack board. The constructor lays out every actor once from the stage
 * size and the isMusicOn() flag, and addListeners routes clicks into onKey or the switch methods.
 * A switch sets mode, detaches the scroll pane, clears the rows and calls loadScores, which sets
 * loading and dispatches a request on game.stageEngine. When populateScores runs it rebuilds the
 * rows from game.getTrailSamples(), reattaches the pane, copies mode into game.gameMode and clears
 * loading. onStart and renderScene draw the screen into the menu's bufferA as an overlay sprite,
 * onFinish attaches the actors and requests the current board, and onUpdate animates and draws
 * each frame.
 */
package app.screen2;

import app.core.Gdx;
import app.graphics.AssetLoader;
import app.graphics.Color;
import app.graphics2d.AtlasRegion;
import app.graphics2d.Frame;
import app.graphics2d.GlyphLabel;
import app.graphics2d.Sprite;
import app.highscore.ScoreEntry;
import app.highscore.ScoreParser;
import app.scene.Actor;
import app.scene.InputEvent;
import app.scene.Stage;
import app.ui.CheckBox;
import app.ui.ImageActor;
import app.ui.Label;
import app.ui.ListEntry;
import app.ui.RowTable;
import app.ui.ScrollPane;
import app.ui.utils.ClickListener;
import app.ui.utils.ImageButton;
import app.ui.utils.RegionDrawable;
import com.prirenia.runordie.MainGame;

import java.util.ArrayList;

public class HighScoreScreen implements LoadingListener {

    // === Animation state ===
    private float fadeAlpha = 1.0f;
    /**
     * Seconds since onFinish; the side arrows stay hidden until it passes 0.5.
     */
    private float elapsedTime = 0;
    /**
     * Direction of the pulse; onUpdate flips it whenever fadeAlpha is exactly 0 or 1, so the
     * initial 1.0 makes the first frame start fading out.
     */
    private boolean fadingIn = true;
    /**
     * Makes onUpdate force fadeAlpha to 0 only once after the 0.5 second delay, so the arrows fade
     * in from invisible; onFinish clears it.
     */
    private boolean fadeReset = false;
    /**
     * True while a board request is outstanding: set by loadScores and cleared only at the end of
     * populateScores. The switch methods and the day arrows refuse to act while it is set, and
     * onUpdate draws the loading text.
     */
    private boolean loading = true;
    /**
     * Actors that onStart and renderScene move onto game2.uiStage for the overlay pass; the arrow
     * entries depend on the same conditions onFinish uses to add them to the stage.
     */
    private final ArrayList<Actor> actors = new ArrayList<>();

    // === Scroll / visibility state ===
    private float scrollStep = 0.06f;
    /**
     * True from onFinish until the next onStart; populateScores attaches the scroll pane to the
     * stage only while it is set.
     */
    private boolean visible = false;

    // === Game / stage references ===
    private final MainGame game;
    private final Stage stage;
    private final AssetLoader background;
    /**
     * The board most recently requested. Between a switch and the next populateScores it differs
     * from game.gameMode, which still names the shown board and is what onKey and the switch
     * guards read.
     */
    private ScoreMode mode;
    /**
     * True from onStart until onFinish; onUpdate skips the side arrows while it is set.
     */
    private boolean stopped;
    private final AssetLoader backgroundBuffer;
    private final String loadingText;

    // === UI elements ===
    private final ImageActor headline, backButton, panel;
    private final AtlasRegion panelImage;
    private final GlyphLabel loadingLabel;
    private final ScrollPane scrollPane;
    private final RowTable scoreList;
    /**
     * Largest height the scroll pane may take, the panel height minus 95; shorter lists get a
     * shorter pane.
     */
    private final float scrollLimit;
    private final Label todayButton, weekButton, monthButton, allTimeButton;
    private final ImageActor rightArrowTop, leftArrowTop, leftArrow, rightArrow;
    /**
     * Vertical anchors for the arrows: refreshMode puts the top arrows at rowYA on the daily
     * board, which leaves room for the day arrows above them, and at rowYB on every other board.
     */
    private final float panelCenterY, rowYA, rowYB;
    private final Sprite sideArrow, sideArrowFlipped;
    /**
     * Row styles share font and colour and differ only by background; rows alternate odd and even,
     * and the highlight pair marks rows whose name equals game.userName.
     */
    private final Label.LabelStyle rowStyleOdd, rowStyleEven, rowStyleOddHighlight, rowStyleEvenHighlight;
    /**
     * The clock button shows clockIcon only on the time-attack board and clockIconHighlight on
     * every other board.
     */
    private final RegionDrawable clockIcon, clockIconHighlight;
    private final ImageActor clockButton, endlessButton, dailyButton;

    /**
     * Owning menu screen that provides the batch, uiStage, the buffers, overlay sprite and screen
     * changes.
     */
    private final MainMenuScreen2 game2;

    /**
     * Each constant has its own request number in loadScores; onKey steps through them in the
     * order ENDAY, ENWEEK, ENMONTH, ENALL, DAILY, TIMEATTACK and wraps around.
     */
    public enum ScoreMode {
        ENDAY,
        ENWEEK,
        ENMONTH,
        ENALL,
        DAILY,
        TIMEATTACK
    }

    /**
     * Builds every actor once, sizing from the stage width and from isMusicOn(), which selects the
     * large font and larger fixed sizes. The starting board, DAILY, is written to game.gameMode at
     * once, and addListeners runs last because it needs every actor assigned.
     */
    public HighScoreScreen(MainGame game, Stage stage, MainMenuScreen2 game2) {
        new Color(0.2f, 0.2f, 0.2f, 0.5f);
        new ScoreParser();
        final float viewportWidth;
        this.game = game;
        this.stage = stage;
        this.game2 = game2;

        background = new AssetLoader(stage.getWidth(), stage.getHeight());
        background.init();
        game2.heroHeadlineSize();
        this.mode = ScoreMode.DAILY;
        game.gameMode = this.mode;
        this.stopped = false;
        Gdx.loadingBg.setCatchKey(3, true);

        backgroundBuffer = new AssetLoader(stage.getWidth(), stage.getHeight());
        backgroundBuffer.init();

        viewportWidth = stage.getWidth();
        loadingText = "Loading Scores...";
        // === UI assets ===
        // headline (title image)
        headline = new ImageActor(game.getAtlas().get("highscoresHeadline"));
        // The headline gets a width of viewport/1.5 and a height that keeps its aspect ratio: a
        // 1920 viewport gives 1280 wide, and a 400x100 region then becomes 320 high. Its top edge
        // lands at 95% of the stage height.
        float headlineScale = 1.5F;
        headline.setSize(viewportWidth / headlineScale,
                headline.getHeight() / headline.getWidth() * (viewportWidth / headlineScale));
        float centerX = viewportWidth / 2.0F;
        headline.setPosition(centerX - headline.getWidth() / 2.0F, stage.getHeight() * 0.95F - headline.getHeight());
        // back button
        backButton = new ImageActor(game.getAtlas().get("backToMainMenu"));
        // The back button takes viewport/2.5 with music on, or viewport/3.5 otherwise (768 or
        // about 549 at 1920), and sits so that its top edge is at 10% of the stage height.
        float backScale = game.isMusicOn() ? 2.5F : 3.5F;
        backButton.setSize(viewportWidth / backScale,
                backButton.getHeight() / backButton.getWidth() * (viewportWidth / backScale));
        backButton.setPosition(centerX - backButton.getWidth() / 2.0F, stage.getHeight() * 0.1F - backButton.getHeight());
        // list region
        panelImage = new AtlasRegion(game.getAtlas().get("highscoreTabletr"),
                450, 300, 80, 45);
        panel = new ImageActor(panelImage);
        // The panel fills 75% of the span between the back button and the headline, with its top
        // 15% of that span below the headline. With headline Y 900 and back Y 60 the span is 840,
        // giving a 630-high panel whose top is at 774.
        float totalHeight = headline.getY() - backButton.getY();
        if (game.isMusicOn()) {
            panel.setSize(1141.5F, totalHeight * 0.75F);
            new CheckBox.CheckBoxStyle(new RegionDrawable(game.getAtlas().get("checkBox")),
                    new RegionDrawable(game.getAtlas().get("checkboxSelect")), game.largeFont, Color.TEXT);
            rowStyleOdd = new Label.LabelStyle(game.largeFont, Color.TEXT);
            rowStyleEven = new Label.LabelStyle(game.largeFont, Color.TEXT);
            rowStyleOddHighlight = new Label.LabelStyle(game.largeFont, Color.TEXT);
            rowStyleEvenHighlight = new Label.LabelStyle(game.largeFont, Color.TEXT);
        } else {
            panel.setSize(761.0F, totalHeight * 0.75F);
            new CheckBox.CheckBoxStyle(new RegionDrawable(game.getAtlas().get("checkBox")),
                    new RegionDrawable(game.getAtlas().get("checkboxSelect")), game.smallFont, Color.TEXT);
            rowStyleOdd = new Label.LabelStyle(game.smallFont, Color.TEXT);
            rowStyleEven = new Label.LabelStyle(game.smallFont, Color.TEXT);
            rowStyleOddHighlight = new Label.LabelStyle(game.smallFont, Color.TEXT);
            rowStyleEvenHighlight = new Label.LabelStyle(game.smallFont, Color.TEXT);
        }
        panel.setPosition(centerX - panel.getWidth() / 2.0F, headline.getY() - totalHeight * 0.15F - panel.getHeight());
        // list item styles
        RegionDrawable listBgOdd = new RegionDrawable(game.getAtlas().get("1pxList1tr"));
        RegionDrawable listBgEven = new RegionDrawable(game.getAtlas().get("1pxList2tr"));
        RegionDrawable listHighOdd = new RegionDrawable(game.getAtlas().get("1pxList1gtr"));
        RegionDrawable listHighEven = new RegionDrawable(game.getAtlas().get("1pxList2gtr"));
        // Backgrounds are set after the branch because the four final styles are created in either
        // branch.
        rowStyleOdd.background = listBgOdd;
        rowStyleEven.background = listBgEven;
        rowStyleOddHighlight.background = listHighOdd;
        rowStyleEvenHighlight.background = listHighEven;
        // loading label
        loadingLabel = new GlyphLabel(game.regularFont, "Loading Scores...");
        // scroll pane setup
        scoreList = new RowTable();
        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(
                new RegionDrawable(game.getAtlas().get("1pxBlackTransparent")),
                new RegionDrawable(game.getAtlas().get("1pxWhite")),
                new RegionDrawable(game.getAtlas().get("1pxWhite")),
                new RegionDrawable(game.getAtlas().get("scrollbar")),
                new ImageButton(new AtlasRegion(game.getAtlas().get("scrollknob"), 13, 14, 20, 20))
        );
        scrollStyle.background = null;
        scrollPane = new ScrollPane(scoreList, scrollStyle);
        scrollPane.setScrollingDisabled(false, false);
        scrollPane.setFadeScrollBars(false);
        // text styles
        Label.LabelStyle textStyle = new Label.LabelStyle(game.smallFont, Color.TEXT);
        if (game.isMusicOn()) {
            // Pane width is 1089 or 726, inset 16 from the panel's left edge; populateScores later
            // resets its height and Y to fit the rows.
            scrollPane.setSize(1089, panel.getHeight() - 88);
            scrollPane.setPosition(panel.getX() + 16, panel.getY() + 12);
            textStyle = new Label.LabelStyle(game.largeFont, Color.TEXT);
        } else {
            scrollPane.setSize(726, panel.getHeight() - 88);
            scrollPane.setPosition(panel.getX() + 16, panel.getY() + 12);
        }
        scrollPane.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // With a 600-high panel the limit is 505.
        scrollLimit = panel.getHeight() - 95;
        // endless button
        endlessButton = new ImageActor(game.getAtlas().get("endlessModeHS"));
        // Mode buttons match the back button's height and keep their own aspect ratio.
        endlessButton.setSize(backButton.getHeight() * (endlessButton.getWidth() / endlessButton.getHeight()), backButton.getHeight());
        // daily button
        dailyButton = new ImageActor(game.getAtlas().get("dailyRunHS"));
        dailyButton.setSize(backButton.getHeight() * (dailyButton.getWidth() / dailyButton.getHeight()), backButton.getHeight());
        // clock buttons
        clockIcon = new RegionDrawable(game.getAtlas().get("clock1"));
        clockIconHighlight = new RegionDrawable(game.getAtlas().get("clock2"));
        clockButton = new ImageActor(clockIconHighlight);
        float clockW, clockH;
        if (game.isMusicOn()) {
            clockW = clockIconHighlight.getMinWidth() * 1.5F;
            clockH = clockIconHighlight.getMinHeight() * 1.5F;
        } else {
            clockW = clockIconHighlight.getMinWidth();
            clockH = clockIconHighlight.getMinHeight();
        }
        clockButton.setSize(clockW, clockH);

        // text buttons
        todayButton = new Label("Today", textStyle);
        weekButton = new Label("Week", textStyle);
        monthButton = new Label("Month", textStyle);
        allTimeButton = new Label("All Time", textStyle);
        // positioning
        endlessButton.setPosition(panel.getX(), panel.getTop() + 5.0F);
        // Tab labels chain left to right, each placed from the previous one's right edge, so they
        // must be positioned in this order; they sit 10% of the endless button's height above its
        // bottom edge.
        todayButton.setPosition(endlessButton.getRight() + 15.0F, panel.getTop() + 5.0F + endlessButton.getHeight() * 0.1F);
        weekButton.setPosition(todayButton.getRight() + 10.0F, panel.getTop() + 5.0F + endlessButton.getHeight() * 0.1F);
        monthButton.setPosition(weekButton.getRight() + 10.0F, panel.getTop() + 5.0F + endlessButton.getHeight() * 0.1F);
        allTimeButton.setPosition(monthButton.getRight() + 10.0F, panel.getTop() + 5.0F + endlessButton.getHeight() * 0.1F);
        // The daily button's right edge sits 10% of its own width past the scroll pane's right
        // edge, and the clock button goes 30 further right.
        dailyButton.setPosition(scrollPane.getRight() - dailyButton.getWidth() * 0.9F, panel.getTop() + 5.0F);
        clockButton.setPosition(dailyButton.getRight() + 30.0F, panel.getTop() + 5.0F);
        // arrows
        Frame mirrored = new Frame(game.getAtlas().get("rodArrow"));
        rightArrowTop = new ImageActor(game.getAtlas().get("rodArrow"));
        mirrored.flip(true, false);
        leftArrowTop = new ImageActor(mirrored);
        leftArrow = new ImageActor(mirrored);
        rightArrow = new ImageActor(game.getAtlas().get("rodArrow"));
        // arrow positioning
        panelCenterY = panel.getY() + (panel.getHeight()) / 2;
        // Top arrows are 10% of the screen width by half the panel height, and day arrows half of
        // that in each direction. For a 600-high panel centred at 450: top arrows are 300 high and
        // day arrows 150, rowYA is 450 - 225 = 225, rowYB is 450 - 150 = 300, and the day arrows
        // sit at 525, just above a top arrow placed at rowYA.
        if (game.isMusicOn()) {
            leftArrowTop.setSize(Gdx.graphics.getWidth() * 0.1F, panel.getHeight() * 0.5F);
            rightArrowTop.setSize(Gdx.graphics.getWidth() * 0.1F, panel.getHeight() * 0.5F);
            leftArrow.setSize(leftArrowTop.getWidth() * 0.5F, leftArrowTop.getHeight() * 0.5F);
            rightArrow.setSize(rightArrowTop.getWidth() * 0.5F, rightArrowTop.getHeight() * 0.5F);
            // arrow Y offsets
            rowYA = panelCenterY - (rightArrow.getHeight() + rightArrowTop.getHeight()) / 2.0f;
            rowYB = panelCenterY - rightArrowTop.getHeight() / 2.0f;
            leftArrowTop.setPosition(panel.getX() - leftArrowTop.getWidth() - 10.0F, rowYB);
            rightArrowTop.setPosition(panel.getRight() + 10.0F, rowYB);
            leftArrow.setPosition(panel.getX() - leftArrow.getWidth() - 10.0F, panelCenterY - leftArrow.getHeight() + (rightArrow.getHeight() + rightArrowTop.getHeight()) / 2.0f);
            rightArrow.setPosition(panel.getRight() + 10.0F, panelCenterY - leftArrow.getHeight() + (rightArrow.getHeight() + rightArrowTop.getHeight()) / 2.0f);
        } else {
            // Only the day arrows are sized and placed here, and rowYA equals rowYB, so the daily
            // board does not shift the top arrows.
            leftArrow.setSize(Gdx.graphics.getWidth() * 0.1F, panel.getHeight() * 0.5F);
            rightArrow.setSize(Gdx.graphics.getWidth() * 0.1F, panel.getHeight() * 0.5F);
            rowYB = panelCenterY - rightArrowTop.getHeight() / 2.0f;
            rowYA = panelCenterY - rightArrowTop.getHeight() / 2.0f;
            leftArrow.setPosition(panel.getX() - leftArrowTop.getWidth() - 10.0F, rowYB);
            rightArrow.setPosition(panel.getRight() + 10.0F, rowYB);
        }
        // Day arrows start fully transparent; refreshMode and onFinish make them opaque only on
        // the daily board.
        leftArrowTop.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        rightArrowTop.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        // side arrow sprites
        sideArrow = game.getAtlas().getSprite("arrowLeftSide");
        sideArrow.setSize(backButton.getHeight() * (sideArrow.getWidth() / sideArrow.getHeight()),
                backButton.getHeight());
        sideArrow.setPosition(backButton.getX() - sideArrow.getWidth(), backButton.getY());
        sideArrowFlipped = new Sprite(sideArrow);
        sideArrowFlipped.setSize(backButton.getHeight() * (sideArrowFlipped.getWidth() / sideArrowFlipped.getHeight()),
                backButton.getHeight());
        sideArrowFlipped.flip(true, false);
        sideArrowFlipped.setPosition(backButton.getRight(), backButton.getY());
        // === UI stage collection (actors) ===
        actors.add(endlessButton);
        actors.add(todayButton);
        actors.add(weekButton);
        actors.add(monthButton);
        actors.add(allTimeButton);
        actors.add(clockButton);
        actors.add(dailyButton);
        // These conditions match the ones onFinish uses when it adds the same arrows to the stage.
        if (game.isMusicOn()) {
            actors.add(leftArrowTop);
            actors.add(rightArrowTop);
        }
        if (Gdx.graphics.getWidth() > 1000) {
            actors.add(leftArrow);
            actors.add(rightArrow);
        }
        actors.add(backButton);
        actors.add(headline);
        actors.add(panel);
        actors.add(scrollPane);
        // === wire up click listeners ===
        addListeners();
    }

    /**
     * The top arrows send codes 21 and 22 through onKey, so a click and the matching key share one
     * board-cycling path.
     */
    private void addListeners() {
        // arrow click adapters
        leftArrowTop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onKey(21);
            }
        });
        rightArrowTop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onKey(22);
            }
        });
        leftArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The day changes only on the daily board and only when not loading; since
                // switchToDaily refuses while loading, this keeps the day from changing without a
                // reload.
                if (game.gameMode == ScoreMode.DAILY && !loading) {
                    game.rewindDay();
                    switchToDaily();
                }
            }
        });
        rightArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.gameMode == ScoreMode.DAILY && !loading) {
                    game.advanceDay();
                    switchToDaily();
                }
            }
        });
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game2.changeScreen(MainMenuScreen2.MenuState.Main);
            }
        });
        // Goes to ENDAY, like the Today label; switchMode ignores the click when that board is
        // already shown.
        endlessButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchMode(ScoreMode.ENDAY);
            }
        });
        clockButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchToTimeAttack();
            }
        });
        // showDailyBoard ignores the click when the daily board is already shown, whereas
        // switchToDaily, used by the day arrows, reloads it even then.
        dailyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showDailyBoard();
            }
        });
        // text labels
        todayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchMode(ScoreMode.ENDAY);
            }
        });
        weekButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchMode(ScoreMode.ENWEEK);
            }
        });
        monthButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchMode(ScoreMode.ENMONTH);
            }
        });
        allTimeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchMode(ScoreMode.ENALL);
            }
        });
    }

    /**
     * Gives the selected board's controls alpha 1 and the others 0.56. The endless button stays
     * opaque for all four period boards, and the day arrows are visible only on the daily board.
     */
    private void refreshMode() {
        // choose visuals based on selected mode
        if (mode.equals(ScoreMode.ENDAY)) {
            endlessButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            dailyButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            todayButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            weekButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            monthButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            allTimeButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            clockButton.setDrawable(clockIconHighlight);
        } else if (mode.equals(ScoreMode.ENWEEK)) {
            endlessButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            dailyButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            todayButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            weekButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            monthButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            allTimeButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            clockButton.setDrawable(clockIconHighlight);
        } else if (mode.equals(ScoreMode.ENMONTH)) {
            endlessButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            dailyButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            todayButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            weekButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            monthButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            allTimeButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            clockButton.setDrawable(clockIconHighlight);
        } else if (mode.equals(ScoreMode.ENALL)) {
            endlessButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            dailyButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            todayButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            weekButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            monthButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            allTimeButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            clockButton.setDrawable(clockIconHighlight);
        } else if (mode.equals(ScoreMode.DAILY)) {
            endlessButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            dailyButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            todayButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            weekButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            monthButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            allTimeButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            clockButton.setDrawable(clockIconHighlight);
        } else if (mode.equals(ScoreMode.TIMEATTACK)) {
            endlessButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            dailyButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            todayButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            weekButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            monthButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            allTimeButton.setColor(1.0F, 1.0F, 1.0F, 0.56F);
            clockButton.setDrawable(clockIcon);
        }
        // On the daily board the top arrows drop to rowYA, below the day arrows.
        if (mode.equals(ScoreMode.DAILY)) {
            leftArrowTop.setY(rowYA);
            rightArrowTop.setY(rowYA);
        } else {
            leftArrowTop.setY(rowYB);
            rightArrowTop.setY(rowYB);
        }
        // store change in game context
        game.gameMode = mode;
    }

    @Override
    public void onStart() {
        visible = false;
        stopped = true;
        game2.setOptionsAvailable(false);
        game2.setChallengeUnlocked(false);
        // render the screen into the menu's buffer and keep it as overlay sprite
        game2.clearBufferB();
        game2.bufferA.begin();
        Gdx.blinkAnim.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
        stage.getBatch().setBlendFunction(-1, -1);
        Gdx.frameSprite.blendFuncSeparate(1, 771, 1, 772);
        for (Actor ui : actors) game2.uiStage.addActor(ui);
        scrollPane.remove();
        stage.draw();
        for (Actor ui : actors) ui.remove();
        stage.addActor(scrollPane);
        Gdx.frameSprite.blendFuncSeparate(770, 771, 1, 771);
        stage.draw();
        game2.bufferA.end();
        game2.setOverlaySprite(new Sprite(game2.bufferA.getTexture()));
        // Flips the object returned by game2.inputLocked() vertically.
        game2.inputLocked().flip(false, true);

        game2.setBorderWidth(3);

        for (Actor ui : actors) ui.remove();
    }

    @Override
    public void onFinish() {
        stopped = false;
        fadeReset = false;
        elapsedTime = 0f;
        // enter state
        visible = true;
        // Requests the board named by game.gameMode; each branch passes that same value on.
        if (game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY)) loadScores(ScoreMode.DAILY);
        else if (game.gameMode.equals(HighScoreScreen.ScoreMode.ENDAY)) loadScores(ScoreMode.ENDAY);
        else if (game.gameMode.equals(HighScoreScreen.ScoreMode.ENWEEK)) loadScores(ScoreMode.ENWEEK);
        else if (game.gameMode.equals(HighScoreScreen.ScoreMode.ENMONTH)) loadScores(ScoreMode.ENMONTH);
        else if (game.gameMode.equals(HighScoreScreen.ScoreMode.ENALL)) loadScores(ScoreMode.ENALL);
        else if (game.gameMode.equals(HighScoreScreen.ScoreMode.TIMEATTACK)) loadScores(ScoreMode.TIMEATTACK);
        final float arrowAlpha = (game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY)) ? 1.0F : 0.0F;
        final float alphaDaily = game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY) ? 1.0F : 0.56F;
        final float alphaEnd = game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY) ? 0.56F : 1.0F;
        // apply alpha
        endlessButton.setColor(1.0F, 1.0F, 1.0F, alphaEnd);
        // All four period labels start opaque here; populateScores then lets refreshMode dim all
        // but the selected one.
        todayButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        weekButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        monthButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        allTimeButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        dailyButton.setColor(1.0F, 1.0F, 1.0F, alphaDaily);
        leftArrowTop.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        rightArrowTop.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        leftArrow.setColor(1.0F, 1.0F, 1.0F, arrowAlpha);
        rightArrow.setColor(1.0F, 1.0F, 1.0F, arrowAlpha);
        headline.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        panel.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        backButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The scroll pane is left out here; populateScores attaches it once the rows exist and
        // visible is set.
        stage.addActor(endlessButton);
        stage.addActor(todayButton);
        stage.addActor(weekButton);
        stage.addActor(monthButton);
        stage.addActor(allTimeButton);
        stage.addActor(dailyButton);
        if (game.isMusicOn()) {
            stage.addActor(leftArrowTop);
            stage.addActor(rightArrowTop);
        }
        if (Gdx.graphics.getWidth() > 1000) {
            stage.addActor(leftArrow);
            stage.addActor(rightArrow);
        }
        stage.addActor(clockButton);
        stage.addActor(headline);
        stage.addActor(panel);
        stage.addActor(backButton);
        onReady();
        if (game.dailyChallenge) onShown();
    }

    @Override
    public void onUpdate(float delta) {
        elapsedTime += delta;
        float arrowAlpha;
        // pulse the side arrows' alpha between 0 and 1
        if (fadeAlpha == 1.0F || fadeAlpha == 0.0F) {
            fadingIn = !fadingIn;
        }
        if (fadingIn) {
            if (fadeAlpha < 0.5F) arrowAlpha = fadeAlpha + delta * 2.0F;
            else arrowAlpha = fadeAlpha + delta;
            fadeAlpha = arrowAlpha;
            if (arrowAlpha > 1.0F) {
                fadeAlpha = 1.0F;
            }
        } else {
            if (fadeAlpha < 0.5F) arrowAlpha = fadeAlpha - delta * 2.0F;
            else arrowAlpha = fadeAlpha - delta;
            fadeAlpha = arrowAlpha;
            if (arrowAlpha < 0.0F) {
                fadeAlpha = 0.0F;
            }
        }
        stage.act(delta);
        // A failed stage draw prints its trace and ends the stage batch, and the rest of the frame
        // is still drawn.
        try {
            stage.draw();
        } catch (Exception e) {
            e.printStackTrace();
            stage.getBatch().end();
        }
        game2.getBatch().begin();
        // After the delay the pulse is restarted from 0 once. While game2 is transitioning the
        // alpha goes to the game's arrow and thumb sprites and the side arrows are not drawn.
        if (elapsedTime > 0.5F && !stopped) {
            if (!fadeReset) {
                fadeAlpha = 0.0F;
                fadeReset = true;
            }
            // side arrows
            sideArrow.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
            sideArrowFlipped.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
            if (!game2.isTransitioning()) {
                sideArrow.draw(game2.getBatch());
                sideArrowFlipped.draw(game2.getBatch());
            } else {
                game.getLeftArrow().setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
                game.getVerticalThumb().setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
            }
        }
        // loading text
        if (loading) {
            try {
                // loadingLabel only supplies the size used to centre the text, horizontally on the
                // stage and vertically in the panel less 60.
                float loadingTextX = stage.getWidth() / 2.0F - loadingLabel.width / 2.0F;
                float loadingTextY = panel.getY() + (panel.getHeight() - 60.0F) / 2.0F + loadingLabel.height / 2.0F;
                game.regularFont.draw(game2.getBatch(), loadingText, loadingTextX, loadingTextY);
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
        game2.getBatch().end();
    }

    @Override
    public boolean onKey(int keycode) {
        // keys that return to the main menu
        if (keycode == game.keyBindings.get(MainGame.InputAction.QUICKSTART) ||
                keycode == 111 ||
                keycode == 66 ||
                keycode == game.keyBindings.get(MainGame.InputAction.SLOT1) ||
                keycode == game.keyBindings.get(MainGame.InputAction.SLOT2) ||
                keycode == 10000 ||
                keycode == 10001 ||
                keycode == 4 ||
                keycode == 9998) {
            game2.changeScreen(MainMenuScreen2.MenuState.Main);
            return true;
        } else if (keycode == 21 || keycode == 10040) {
            // previous board
            if (game.gameMode.equals(ScoreMode.TIMEATTACK)) {
                showDailyBoard();
                return true;
            }
            if (game.gameMode.equals(ScoreMode.DAILY)) {
                switchMode(ScoreMode.ENALL);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENALL)) {
                switchMode(ScoreMode.ENMONTH);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENMONTH)) {
                switchMode(ScoreMode.ENWEEK);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENWEEK)) {
                switchMode(ScoreMode.ENDAY);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENDAY)) {
                switchToTimeAttack();
                return true;
            } else return true;
        } else if (keycode == 22 || keycode == 10050) {
            // next board
            if (game.gameMode.equals(ScoreMode.DAILY)) {
                switchToTimeAttack();
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENALL)) {
                showDailyBoard();
                return true;
            }
            if (game.gameMode.equals(ScoreMode.TIMEATTACK)) {
                switchMode(ScoreMode.ENDAY);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENMONTH)) {
                switchMode(ScoreMode.ENALL);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENWEEK)) {
                switchMode(ScoreMode.ENMONTH);
                return true;
            }
            if (game.gameMode.equals(ScoreMode.ENDAY)) {
                switchMode(ScoreMode.ENWEEK);
                return true;
            } else return true;
        } else if (keycode == 20 || keycode == 10030) {
            // scroll down
            float scrollTarget = (scrollPane.getScrollPercentY() + scrollStep <= 1.0F) ?
                    scrollPane.getScrollPercentY() + scrollStep : 1.0F;
            scrollPane.setScrollPercentY(scrollTarget);
            return true;
        } else if (keycode == 19 || keycode == 10020) {
            // scroll up
            float scrollTarget = (scrollPane.getScrollPercentY() - scrollStep >= 0.0F) ?
                    scrollPane.getScrollPercentY() - scrollStep : 0.0F;
            scrollPane.setScrollPercentY(scrollTarget);
            return true;
        } else if (keycode == 10002) {
            // The day steps only when not loading, and switchToDaily also refuses while loading,
            // so the day and the shown board stay in step.
            if (!loading) game.rewindDay();
            switchToDaily();
            return true;
        } else if (keycode == 10003) {
            if (!loading) game.advanceDay();
            switchToDaily();
            return true;
        }
        return true;
    }

    /**
     * Called at the end of onFinish; does nothing by default.
     */
    public void onReady() {
    }

    /**
     * Called at the end of onFinish when the daily challenge flag is set; does nothing by default.
     */
    public void onShown() {
    }

    /**
     * Sets loading before dispatching, with each board having its own request number; loading
     * stays set until populateScores clears it.
     */
    protected void loadScores(HighScoreScreen.ScoreMode stateMode) {
        loading = true;
        if (stateMode.equals(HighScoreScreen.ScoreMode.ENDAY)) {
            game.stageEngine.dispatch(4, game);
        } else if (stateMode.equals(HighScoreScreen.ScoreMode.ENWEEK)) {
            game.stageEngine.dispatch(2, game);
        } else if (stateMode.equals(HighScoreScreen.ScoreMode.ENMONTH)) {
            game.stageEngine.dispatch(3, game);
        } else if (stateMode.equals(HighScoreScreen.ScoreMode.ENALL)) {
            game.stageEngine.dispatch(1, game);
        } else if (stateMode.equals(HighScoreScreen.ScoreMode.DAILY)) {
            game.stageEngine.dispatch(5, game);
        } else if (stateMode.equals(HighScoreScreen.ScoreMode.TIMEATTACK)) {
            game.stageEngine.dispatch(6, game);
        }
    }

    /**
     * Resets button alphas from game.gameMode, then repeats onStart's two-pass capture into
     * bufferA, this time with a border width of 0. Unlike refreshMode it leaves all four period
     * labels opaque on the time-attack board.
     */
    public void renderScene() {
        leftArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        rightArrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        float alphaToday = 0.56f;
        float alphaWeek = 0.56f;
        float alphaMonth = 0.56f;
        float alphaAll = 0.56f;
        if (this.game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY)) {
            leftArrow.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            rightArrow.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            alphaToday = 0.56F;
            alphaWeek = 0.56F;
            alphaMonth = 0.56F;
            alphaAll = 0.56F;
        } else if (this.game.gameMode.equals(HighScoreScreen.ScoreMode.ENDAY)) {
            alphaToday = 1.0F;
            alphaWeek = 0.56F;
            alphaMonth = 0.56F;
            alphaAll = 0.56F;
        } else if (this.game.gameMode.equals(HighScoreScreen.ScoreMode.ENWEEK)) {
            alphaToday = 0.56F;
            alphaWeek = 1.0F;
            alphaMonth = 0.56F;
            alphaAll = 0.56F;
        } else if (this.game.gameMode.equals(HighScoreScreen.ScoreMode.ENMONTH)) {
            alphaToday = 0.56F;
            alphaWeek = 0.56F;
            alphaMonth = 1.0F;
            alphaAll = 0.56F;
        } else if (this.game.gameMode.equals(HighScoreScreen.ScoreMode.ENALL)) {
            alphaToday = 0.56F;
            alphaWeek = 0.56F;
            alphaMonth = 0.56F;
            alphaAll = 1.0F;
        } else if (this.game.gameMode.equals(HighScoreScreen.ScoreMode.TIMEATTACK)) {
            alphaToday = 1.0F;
            alphaWeek = 1.0F;
            alphaMonth = 1.0F;
            alphaAll = 1.0F;
        }
        float alphaDaily = (this.game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY)) ? 1.0F : 0.56F;
        float alphaEnd = (this.game.gameMode.equals(HighScoreScreen.ScoreMode.DAILY)) ? 0.56F : 1.0F;
        this.endlessButton.setColor(1.0F, 1.0F, 1.0F, alphaEnd);
        this.todayButton.setColor(1.0F, 1.0F, 1.0F, alphaToday);
        this.weekButton.setColor(1.0F, 1.0F, 1.0F, alphaWeek);
        this.monthButton.setColor(1.0F, 1.0F, 1.0F, alphaMonth);
        this.allTimeButton.setColor(1.0F, 1.0F, 1.0F, alphaAll);
        this.dailyButton.setColor(1.0F, 1.0F, 1.0F, alphaDaily);
        this.headline.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.panel.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.backButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.scrollPane.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        game2.clearBufferB();
        game2.bufferA.begin();
        Gdx.blinkAnim.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
        stage.getBatch().setBlendFunction(-1, -1);
        Gdx.frameSprite.blendFuncSeparate(1, 771, 1, 772);
        for (Actor ui : actors)
            game2.uiStage.addActor(ui);
        scrollPane.remove();
        stage.draw();
        for (Actor ui : actors)
            ui.remove();
        stage.addActor(scrollPane);
        Gdx.frameSprite.blendFuncSeparate(770, 771, 1, 771);
        stage.draw();
        game2.bufferA.end();
        game2.setOverlaySprite(new Sprite(game2.bufferA.getTexture()));
        game2.inputLocked().flip(false, true);

        this.game2.setBorderWidth(0);
        for (Actor ui : actors)
            ui.remove();
    }

    public void populateScores() {
        // Builds one row per entry with five cells: a spacer, the rank, the date, the name and the
        // score. Row styles alternate starting with odd, and the highlight variant is used when
        // the entry's name equals game.userName.
        scoreList.clearChildren();
        boolean streak = true;
        for (ScoreEntry entry : this.game.getTrailSamples()) {
            scoreList.row();
            boolean loggedUser = this.game.userName.equals(entry.name);
            Label.LabelStyle currStyle = streak ? (loggedUser ? rowStyleOddHighlight : rowStyleOdd) : (loggedUser ? rowStyleEvenHighlight : rowStyleEven);
            String monthString = "";
            // Field 2 of the date is mapped from 0..11 to a month abbreviation; any other value
            // leaves the text empty.
            switch (entry.date.get(2)) {
                case 0:
                    monthString = "Jan";
                    break;
                case 1:
                    monthString = "Feb";
                    break;
                case 2:
                    monthString = "Mar";
                    break;
                case 3:
                    monthString = "Apr";
                    break;
                case 4:
                    monthString = "May";
                    break;
                case 5:
                    monthString = "Jun";
                    break;
                case 6:
                    monthString = "Jul";
                    break;
                case 7:
                    monthString = "Aug";
                    break;
                case 8:
                    monthString = "Sep";
                    break;
                case 9:
                    monthString = "Oct";
                    break;
                case 10:
                    monthString = "Nov";
                    break;
                case 11:
                    monthString = "Dec";
                    break;
            }
            try {
                Label s = new Label(" ", currStyle);
                Label rank = new Label(entry.rank + ".", currStyle);
                Label date = new Label(entry.date.get(1) + "." + monthString + "." + entry.date.get(5), currStyle);
                Label name = new Label(String.valueOf(entry.name), currStyle);
                Label score;
                // Uses mode, the requested board, rather than game.gameMode, which refreshMode
                // updates only at the end of this method.
                if (this.mode.equals(ScoreMode.TIMEATTACK)) {
                    // The score is stored back as its absolute value and read as milliseconds,
                    // without zero padding: 83456 gives 1:23.456, and 61005 gives 1:1.5.
                    entry.score = Math.abs(entry.score);
                    int seconds = entry.score / 1000;
                    int minutes = seconds / 60;
                    seconds -= minutes * 60;
                    int dms = entry.score - seconds * 1000 - minutes * 60 * 1000;
                    score = new Label(minutes + ":" + seconds + "." + dms, currStyle);
                } else {
                    score = new Label(String.valueOf(entry.score), currStyle);
                }
                this.game.getTrailSamples().size();
                ListEntry scoreCell;
                // Rows are 60 high with a 211.5 date column when music is on, otherwise 40 high
                // with a 141 date column; the score cell takes the remaining width.
                if (this.game.isMusicOn()) {
                    this.scoreList.add(s).size(30.0F, 60.0F);
                    this.scoreList.add(rank).size(116.0F, 60.0F);
                    this.scoreList.add(date).size(211.5F, 60.0F);
                    this.scoreList.add(name).size(265.0F, 60.0F);
                    scoreCell = this.scoreList.add(score).height(60.0F).expandX().fillX();
                } else {
                    this.scoreList.add(s).size(30.0F, 40.0F);
                    this.scoreList.add(rank).size(116.0F, 40.0F);
                    this.scoreList.add(date).size(141.0F, 40.0F);
                    this.scoreList.add(name).size(265.0F, 40.0F);
                    scoreCell = this.scoreList.add(score).height(40.0F).expandX().fillX();
                }
                scoreCell.align(16);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            streak = !streak;
        }
        // The pane takes the list's height up to scrollLimit and hangs 74 below the panel's top: 8
        // rows of 40 give 320, under a 505 limit.
        float totalRows = this.scoreList.getPrefHeight();
        if (totalRows < this.scrollLimit) {
            this.scrollPane.setHeight(this.scoreList.getPrefHeight());
        } else {
            this.scrollPane.setHeight(this.scrollLimit);
        }
        this.scrollPane.setY(this.panel.getTop() - 74.0F - this.scrollPane.getHeight());
        // Step by row count: under 10 rows 0.5, under 15 0.4, under 25 0.2, under 50 0.1,
        // otherwise 0.06; 20 rows give 0.2.
        scrollStep = 0.06F;
        if (this.scoreList.getRows() < 50) scrollStep = 0.1F;
        if (this.scoreList.getRows() < 25) scrollStep = 0.2F;
        if (this.scoreList.getRows() < 15) scrollStep = 0.4F;
        if (this.scoreList.getRows() < 10) scrollStep = 0.5F;
        this.scrollPane.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.scrollPane.scrollTo(0.0F, this.scoreList.getHeight(), 1.0F, 1.0F);
        try {
            // The pane is attached and given scroll and keyboard focus only while the screen is
            // shown.
            if (visible) {
                stage.addActor(scrollPane);
                stage.setScrollFocus(scrollPane);
                stage.setKeyboardFocus(scrollPane);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // refreshMode runs before loading is cleared, so game.gameMode already names the new board
        // when the switches become usable again.
        refreshMode();
        this.loading = false;
    }

    protected void showDailyBoard() {
        // Ignored when the daily board is already shown or a request is pending.
        if (!this.game.gameMode.equals(ScoreMode.DAILY) && !loading) {
            this.mode = ScoreMode.DAILY;
            this.scrollPane.remove();
            this.scoreList.clearChildren();
            loadScores(this.mode);
        }
    }

    /**
     * Reloads the daily board even when it is already shown, so a changed day is fetched; it
     * refuses only while loading.
     */
    protected void switchToDaily() {
        if (!this.loading) {
            this.mode = ScoreMode.DAILY;
            this.scrollPane.remove();
            this.scoreList.clearChildren();
            loadScores(this.mode);
        }
    }

    /**
     * Ignored when newMode is already shown or a request is pending. Otherwise it detaches the
     * pane and clears the rows so old entries are not shown during the load.
     */
    protected void switchMode(ScoreMode newMode) {
        if (!this.game.gameMode.equals(newMode) && !loading) {
            this.mode = newMode;
            this.scrollPane.remove();
            this.scoreList.clearChildren();
            loadScores(this.mode);
        }
    }

    protected void switchToTimeAttack() {
        // Ignored when the time-attack board is already shown or a request is pending.
        if (!this.game.gameMode.equals(ScoreMode.TIMEATTACK) && !loading) {
            this.mode = ScoreMode.TIMEATTACK;
            this.scrollPane.remove();
            this.scoreList.clearChildren();
            loadScores(this.mode);
        }
    }
}

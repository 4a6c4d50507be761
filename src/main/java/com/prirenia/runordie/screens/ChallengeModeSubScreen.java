/*
 * Builds and runs the challenge-mode map picker inside the menu screen. It shows a difficulty row,
 * a scrolling table of maps with collected intel and a three-symbol rating, a start button and,
 * when Steam is in use, controls for publishing a custom map. The constructor lays out every actor
 * once and records it in actorList; showSubScreen puts them on the stage, and listMaps followed by
 * updateMapTable rebuild the rows whenever the difficulty changes. Keys, clicks and row selection
 * all move one highlighted row whose name is stored with game.setMapToLoad, which startGame and
 * reallyPublishMap later read. Publishing goes through a confirmation dialog and then a
 * full-screen status overlay that render draws until the game's publish status settles, while
 * setPreRender and hideSubScreen draw the actors into the menu's front frame buffer and hand the
 * result to the menu screen as a sprite.
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.RunOrDieGame.GameKeys;
import com.prirenia.runordie.screens.MenuScreen.GameType;
import com.prirenia.runordie.screens.MenuScreen.MenuType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ChallengeModeSubScreen implements SubScreenInterface {
	private RunOrDieGame game;
	private Stage stage;
	private MenuScreen menuScreen;
	private Stage loadingStage = new Stage();

	private NinePatch tmpButtonBackground;

	private NinePatchDrawable tmpButtonBackgroundDrawable;

	private final ShapeRenderer loadingRenderer = new ShapeRenderer();
	private final ShapeRenderer loadingScoresRenderer = new ShapeRenderer();

	/**
	 * Suffix appended to stage names that are not available; startGame refuses any map name ending
	 * with it, so a locked row can be highlighted but never started.
	 */
	private String lockedStr;

	private OrthographicCamera loadingCam;
	/**
	 * Pulsing opacity shared by the back-button arrows and the dialog arrows; render keeps it
	 * within 0 to 1 and reverses direction exactly at those bounds.
	 */
	private float arrowAlpha = 1f;
	private int startGameImageMaxWidth = 450;
	private final Color loadingColor = new Color(0.2f, 0.2f, 0.2f, 0.5f);
	/**
	 * Seconds since the sub-screen was last shown; render draws the arrows only once this passes
	 * timeToAppear, which is half a second.
	 */
	private float timeSpentInMenu = 0;
	private boolean arrowAlphaUp = true;
	private float timeToAppear = 0.5f;
	/**
	 * Set on the first frame the arrows appear so that arrowAlpha restarts from zero once per
	 * showing; showSubScreen clears it again.
	 */
	private boolean arrowInitialized = false;
	private boolean loadingScores = true;
	/**
	 * Index of the highlighted table row, kept within 0..totalRows; totalRows holds the highest
	 * row index rather than the row count, so five maps give 4.
	 */
	private int selectedRow = 0;
	private int totalRows = 0;
	/**
	 * Cells of mapTable captured after each rebuild; the selection code walks them, reading the
	 * map name from column 1 and styling column 3 with the stars font.
	 */
	private Array<Cell> mapCells;
	/**
	 * When true the start button publishes the selected map instead of starting it;
	 * setDifficultyDrawables clears it whenever the difficulty is not CUSTOM, so it can only hold
	 * on the custom list.
	 */
	private boolean publishModeEnabled = false;

	private Image challengeModeHeadline, backToMainMenu, challengeListBackground;
	private Image publishModeImage, publishHelpImage, refreshImage, workshopImage;
	private Image startImage;
	private TextureRegionDrawable startOff, startOn;
	/**
	 * Row styles: the 1 and 2 variants alternate by row parity, the b variants mark the selected
	 * row, and the Stars variants use the stars font for the rating column.
	 */
	private LabelStyle tableLabelStyle1, tableLabelStyle2, tableLabelStyle1b, tableLabelStyle2b,
			tableLabelStyle1Stars, tableLabelStyle2Stars, tableLabelStyle1bStars,
			tableLabelStyle2bStars;

	private TextButtonStyle textButtonStyle;
	private ScrollPane mapListSP;
	/**
	 * Tallest the scroll pane may grow before it scrolls: the list background height minus a fixed
	 * 145 pixels.
	 */
	private float maxSpaceForTable;
	/**
	 * Rows to display, each a three-element array {name, intel, finished}; intel is "-" or
	 * "collected/total", finished starts as "00", and only the exact string "true" counts as
	 * finished.
	 */
	private ArrayList<String[]> mapList = new ArrayList<String[]>();
	/**
	 * Scratch list reused by each reordering pass in listMaps and cleared after every pass.
	 */
	private ArrayList<String[]> mapsToMove = new ArrayList<String[]>();
	private Table mapTable;
	private TextureRegionDrawable easyOn, easyOff, normalOn, normalOff, hardOn, hardOff, customOff,
			customOn, startPublishOff, startPublishOn, publishModeOff, publishModeOn,
			publishHelpOff, publishHelpOn, refreshOff, refreshOn, workshopOff, workshopOn;
	private Image easyImage, normalImage, hardImage, customImage;
	private Sprite arrowLeftSide, arrowRightSide;
	private Image changeArrowRight;
	private Image changeArrowLeft;

	/**
	 * Difficulty values compared against game.getChallengeDifficultySelected(); CUSTOM lists user
	 * maps from the challenges folder instead of a fixed stage array.
	 */
	public static final int EASY = 0, NORMAL = 1, HARD = 2, CUSTOM = 5;
	/**
	 * Publish status values read from game.getPublishStatus(); render treats the uploading and
	 * publishing values as in progress and every other value as a result, with anything unlisted
	 * shown as an unknown error.
	 */
	public static final int PBFAILWLA = -2, PBFAIL = -1, PBUPLOADING = 1, PBPUBLISHING = 2,
			PBSUCCESS = 3;

	/**
	 * Scratch array holding the split "collected/total" intel string for the two intel helpers.
	 */
	private String[] tmpArray;

	/**
	 * Every actor this sub-screen shows, in the order they are added to the stage; which buttons
	 * are included depends on the mobile, Steam and screen-width checks in the constructor.
	 */
	private ArrayList<Actor> actorList = new ArrayList<Actor>();

	/**
	 * safeToDia blocks a second dialog push until the current one is gone; publishDiaActive routes
	 * keys to the dialog; buttonsEnabled records the last touchable state render applied, so stage
	 * actors are only toggled when it changes.
	 */
	private boolean safeToDia = true, publishDiaActive, buttonsEnabled = false;

	private Dialog publishDialog;

	private BitmapFont fontToUse;
	/**
	 * selectedDiaItem is yesImage or noImage, and the dialog arrows sit beside whichever one it
	 * points at.
	 */
	private Image yesImage, noImage, highlightImage, selectedDiaItem;

	private Label publishTextLabel;

	private Image arrowLeftSideForDia, arrowRightSideForDia;

	private String[] easyStages, normalStages, hardStages;
	/**
	 * While true, render dims the screen under the status text and keeps all stage actors
	 * untouchable, and keyDown ignores menu keys.
	 */
	private boolean showPublishText;
	private String publishStatusString;
	private GlyphLayout publishStatusglyl;

	/**
	 * Makes render pick the result text and schedule its follow-up tweens only once per publish
	 * attempt.
	 */
	private boolean firstTimeAfterPublish;

	private float halfStageWidth, halfStageHeight;

	/**
	 * Holds backToMainMenu while the pointer is over it and null otherwise; render reads it while
	 * a menu dialog is active.
	 */
	private Image selectedItem;

	private OrthographicCamera gettingKeyCam;

	private float timeToFadeOut;

	/**
	 * True from hideSubScreen until the next showSubScreen; render stops drawing the arrows during
	 * that time.
	 */
	private boolean hiding;

	public ChallengeModeSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen) {
		this.game = game;
		this.stage = stage;
		this.menuScreen = menuScreen;

		lockedStr = "-LOCKED";

		// When game.isFV() is true every stage is offered under its plain name; otherwise only the
		// first one or two entries of each list are plain and the rest carry lockedStr.
		if (game.isFV()) {
			easyStages = new String[] { "Pogo", "Winter in Alice City", "Lazerly stroll",
					"Beam Up", "Platforms" };
			normalStages = new String[] { "Decay", "Hidden Lair", "Lights Out",
					"Momentum Cancel", "Nimble", "Ruins", "3rd is a Charm" };
			hardStages = new String[] { "Rainfall in Alice City", "Up and Down", "6x1",
					"Danger Zone", "Remember", "Hangtime" };
		} else {
			easyStages = new String[] { "Lazerly stroll", "Pogo",
					"Winter in Alice City" + lockedStr, "Beam Up" + lockedStr,
					"Platforms" + lockedStr };
			normalStages = new String[] { "Decay", "Hidden Lair" + lockedStr,
					"Lights Out" + lockedStr, "Momentum Cancel" + lockedStr,
					"Nimble" + lockedStr, "Ruins" + lockedStr,
					"3rd is a Charm" + lockedStr };
			hardStages = new String[] { "Hangtime",
					"Rain in Alice City" + lockedStr, "Up and Down" + lockedStr,
					"6x1" + lockedStr, "Danger Zone" + lockedStr,
					"Remember" + lockedStr };
		}

		// OrthographicCamera starts centred at the origin, so a rectangle from minus half the
		// stage size with the full stage size covers the whole view; render draws the publish
		// overlay that way with this camera.
		gettingKeyCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		gettingKeyCam.update();
		timeToFadeOut = menuScreen.getTimeForSubFadeOut();
		hiding = false;

		// Catches the Android back key so keyDown can treat Keys.BACK as a return to mode
		// selection instead of leaving the app.
		Gdx.input.setCatchBackKey(true);

		loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();

		float stageWidth = stage.getWidth();

		float onePercentOfStageWidth = stageWidth * 0.01f;

		publishStatusString = "Loading Scores...";
		publishStatusglyl = new GlyphLayout(game.monaco64, publishStatusString);

		tmpButtonBackground = new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"),
				11, 11, 24, 24);
		tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);

		challengeModeHeadline = new Image(game.getAtlasForMenu().findRegion("challengeHeadline"));
		// Headline spans two thirds of the stage width with the region's aspect kept; a 1200-wide
		// stage gives an 800-wide headline whose top edge sits at 95 percent of the stage height.
		challengeModeHeadline.setSize(
				stageWidth / 1.5f,
				stageWidth
						/ 1.5f
						* (challengeModeHeadline.getHeight() / challengeModeHeadline.getWidth()));
		challengeModeHeadline.setPosition(stageWidth / 2f - challengeModeHeadline.getWidth() / 2f,
				stage.getHeight() * 0.95f - challengeModeHeadline.getHeight());

		backToMainMenu = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
		// Mobile uses a larger back button, stage width over 2.5 instead of over 3.5; either way
		// its top edge lands at 10 percent of the stage height.
		if (game.isMobileVersion()) {
			backToMainMenu.setSize(stageWidth / 2.5f, stageWidth / 2.5f
					* (backToMainMenu.getHeight() / backToMainMenu.getWidth()));
		} else {
			backToMainMenu.setSize(stageWidth / 3.5f, stageWidth / 3.5f
					* (backToMainMenu.getHeight() / backToMainMenu.getWidth()));
		}

		backToMainMenu.setPosition(stageWidth / 2f - backToMainMenu.getWidth() / 2f,
				stage.getHeight() * 0.1f - backToMainMenu.getHeight());

		NinePatch tmpListNP;

		// Each platform has its own list background region; the bottom nine-patch border is 45
		// pixels on mobile and 98 on desktop, with the other borders equal.
		if (game.isMobileVersion()) {
			tmpListNP = new NinePatch(game.getAtlasForMenu().findRegion("challengeTabletr"), 350,
					440, 80, 45);
		} else {
			tmpListNP = new NinePatch(game.getAtlasForMenu().findRegion("ChallengeTable"), 350,
					440, 80, 98);
		}

		challengeListBackground = new Image(tmpListNP);

		// Vertical gap between the headline's bottom and the back button's bottom, later shared
		// among the list, its margins and, on mobile, the start button. With stage height 720, a
		// headline 100 high and a back button 60 high, this is 584 minus 12, giving 572.
		float middleSpace = challengeModeHeadline.getY() - backToMainMenu.getY();

		startOff = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("ChallengeStartOff"));
		startOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("ChallengeStartOn"));
		startImage = new Image(startOff);
		// On mobile the start button takes the largest factor of 4, 3 or 2 whose scaled width
		// still fits the list background's current width, with 4 and 3 only allowed on backbuffers
		// at least 1920 pixels wide; if none fits it keeps its region size. The height follows the
		// width so the aspect is kept.
		if (game.isMobileVersion()) {
			if (startOff.getRegion().getRegionWidth() * 4 <= challengeListBackground.getWidth()
					&& Gdx.graphics.getWidth() >= 1920) {
				startImage.setSize(startImage.getWidth() * 4,
						startImage.getWidth() * 4
								* ((startImage.getHeight()) / (startImage.getWidth())));
			} else if (startOff.getRegion().getRegionWidth() * 3 <= challengeListBackground
					.getWidth()
					&& Gdx.graphics.getWidth() >= 1920) {
				startImage.setSize(startImage.getWidth() * 3,
						startImage.getWidth() * 3
								* ((startImage.getHeight()) / (startImage.getWidth())));
			} else if (startOff.getRegion().getRegionWidth() * 2 <= challengeListBackground
					.getWidth()) {
				startImage.setSize(startImage.getWidth() * 2,
						startImage.getWidth() * 2
								* ((startImage.getHeight()) / (startImage.getWidth())));
			}
			// On mobile the start button sits below the list, so its height is taken out of the
			// space left for the list.
			middleSpace -= startImage.getHeight();
		}

		CheckBoxStyle checkBoxStyle;

		// Both branches size the list background the same way; density only chooses monaco48 or
		// monaco32 for the row labels, check box and button styles.
		if (menuScreen.isHighDensity()) {
			challengeListBackground.setSize(790, 0.75f * middleSpace);
			checkBoxStyle = new CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu()
					.findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu()
					.findRegion("checkboxSelect")), game.monaco48, Color.WHITE);

			tableLabelStyle1 = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle2 = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle1b = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle2b = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle1Stars = new LabelStyle(game.stars, Color.WHITE);
			tableLabelStyle2Stars = new LabelStyle(game.stars, Color.WHITE);
			tableLabelStyle1bStars = new LabelStyle(game.stars, Color.WHITE);
			tableLabelStyle2bStars = new LabelStyle(game.stars, Color.WHITE);

			textButtonStyle = new TextButtonStyle(tmpButtonBackgroundDrawable,
					tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable, game.monaco48);
		} else {
			challengeListBackground.setSize(790, 0.75f * middleSpace);
			checkBoxStyle = new CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu()
					.findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu()
					.findRegion("checkboxSelect")), game.monaco32, Color.WHITE);

			tableLabelStyle1 = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle2 = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle1b = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle2b = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle1Stars = new LabelStyle(game.stars, Color.WHITE);
			tableLabelStyle2Stars = new LabelStyle(game.stars, Color.WHITE);
			tableLabelStyle1bStars = new LabelStyle(game.stars, Color.WHITE);
			tableLabelStyle2bStars = new LabelStyle(game.stars, Color.WHITE);

			textButtonStyle = new TextButtonStyle(tmpButtonBackgroundDrawable,
					tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable, game.monaco32);
		}
		// Centres the list horizontally and puts its top 15 percent of middleSpace below the
		// headline. Continuing the example, the height is 0.75 times 572, which is 429, so y is
		// 584 minus 85.8 minus 429, giving 69.2.
		challengeListBackground.setPosition(
				stageWidth / 2f - challengeListBackground.getWidth() / 2f, challengeModeHeadline
						.getY()
						- middleSpace
						* 0.15f
						- challengeListBackground.getHeight());

		// With the 429-pixel list from the example this leaves 284 pixels for the scroll pane.
		maxSpaceForTable = challengeListBackground.getHeight() - 145;
		tableLabelStyle1.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList1tr"));
		tableLabelStyle2.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList2tr"));
		tableLabelStyle1b.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList1gtr"));
		tableLabelStyle2b.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList2gtr"));
		tableLabelStyle1Stars.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList1tr"));
		tableLabelStyle2Stars.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList2tr"));
		tableLabelStyle1bStars.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList1gtr"));
		tableLabelStyle2bStars.background = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("1pxList2gtr"));

		textButtonStyle.fontColor = Color.BLACK;

		mapTable = new Table();
		// Scroll pane style with a scroll bar and a nine-patch knob; its background is cleared
		// next so only the list background image shows behind the rows.
		ScrollPaneStyle tmpSPStyle = new ScrollPaneStyle(new TextureRegionDrawable(game
				.getAtlasForMenu().findRegion("1pxBlackTransparent")), new TextureRegionDrawable(
				game.getAtlasForMenu().findRegion("1pxWhite")), new TextureRegionDrawable(game
				.getAtlasForMenu().findRegion("1pxWhite")), new TextureRegionDrawable(game
				.getAtlasForMenu().findRegion("scrollbar")), new NinePatchDrawable(
				new NinePatch(game.getAtlasForMenu().findRegion("scrollknob"), 13, 14, 20, 20)));
		tmpSPStyle.background = null;
		mapListSP = new ScrollPane(mapTable, tmpSPStyle);

		if (menuScreen.isHighDensity()) {
			mapListSP.setSize(756, maxSpaceForTable);
		} else {
			mapListSP.setSize(756, maxSpaceForTable);
		}
		// The 756-wide pane is inset 16 pixels into the 790-wide background, leaving 18 on the
		// right; 756 is also the full row width built in updateMapTable for up to eight rows.
		mapListSP.setPosition(challengeListBackground.getX() + 16, challengeListBackground.getY()
				+ 15);
		mapListSP.setColor(1f, 1f, 1f, 1);
		// No overscroll bounce at either end, and the scroll bars stay visible instead of fading.
		mapListSP.setOverscroll(false, false);
		mapListSP.setFadeScrollBars(false);
		easyOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeEasyS"));
		easyOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeEasy"));
		normalOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeNormalS"));
		normalOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeNormal"));
		hardOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeHardS"));
		hardOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeHard"));
		customOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("customN"));
		customOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("customS"));
		startPublishOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
				"ChallengePublishOff"));
		startPublishOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
				"ChallengePublishOn"));
		publishModeOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
				"PublishModeOff"));
		publishModeOn = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("PublishModeOn"));
		publishHelpOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
				"PublishHelpOff"));
		publishHelpOn = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("PublishHelpOn"));
		refreshOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
				"PublishRefreshOff"));
		refreshOn = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("PublishRefreshOn"));
		workshopOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
				"SteamWorkshopOff"));
		workshopOn = new TextureRegionDrawable(game.getAtlasForMenu()
				.findRegion("SteamWorkshopOn"));

		// These starting drawables are provisional; setDifficultyDrawables, called below and on
		// every show, replaces them from the stored difficulty.
		easyImage = new Image(easyOn);
		normalImage = new Image(normalOff);
		hardImage = new Image(hardOff);
		customImage = new Image(customOff);
		publishModeImage = new Image(publishModeOff);
		publishHelpImage = new Image(publishHelpOff);
		refreshImage = new Image(refreshOff);
		workshopImage = new Image(workshopOff);

		// Only the three fixed difficulty buttons are enlarged on mobile; the custom button is not
		// added to the stage there.
		if (game.isMobileVersion()) {
			easyImage.setSize(easyImage.getWidth() * 1.5f, easyImage.getHeight() * 1.5f);
			normalImage.setSize(normalImage.getWidth() * 1.5f, normalImage.getHeight() * 1.5f);
			hardImage.setSize(hardImage.getWidth() * 1.5f, hardImage.getHeight() * 1.5f);
		}

		// Creates the confirmation dialog and its arrow images once; render tints those arrows
		// every frame, so they have to exist before the first render.
		createPublishDialog();

		setDifficultyDrawables();
		// Difficulty buttons sit 5 pixels above the list, left to right with 20-pixel gaps, while
		// the custom button is right-aligned with the list.
		easyImage.setPosition(challengeListBackground.getX(),
				challengeListBackground.getTop() + 5);
		normalImage.setPosition(easyImage.getRight() + 20, easyImage.getY());
		hardImage.setPosition(normalImage.getRight() + 20, easyImage.getY());
		customImage.setPosition(challengeListBackground.getRight() - customImage.getWidth(),
				easyImage.getY());

		// On desktop the start button sits inside the list's bottom edge; on mobile it is moved
		// directly below the list instead.
		startImage.setPosition(challengeListBackground.getX() + challengeListBackground.getWidth()
				/ 2f - startImage.getWidth() / 2f, challengeListBackground.getY() + 4);
		if (game.isMobileVersion()) {
			startImage.setY(challengeListBackground.getY() + 2 - startImage.getHeight());
		}
		// Publish-mode, help and workshop buttons share a strip just inside the list's lower edge,
		// publish controls from the right and workshop from the left; refresh sits near the
		// top-left corner.
		publishModeImage.setPosition(challengeListBackground.getRight()
				- publishModeImage.getWidth() - 2, challengeListBackground.getY() + 53
				- publishModeImage.getHeight() - 5);
		publishHelpImage.setPosition(publishModeImage.getX() - publishHelpImage.getWidth() - 3,
				publishModeImage.getY());
		workshopImage.setPosition(challengeListBackground.getX() + 6, challengeListBackground.getY()
				+ 53 - 5 - workshopImage.getHeight());
		refreshImage.setPosition(challengeListBackground.getX() + 24,
				challengeListBackground.getTop() - 43);

		// Arrows flanking the back button are scaled to its height with their aspect kept; the
		// right one is a horizontally flipped copy of the left.
		arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSide.setSize(backToMainMenu.getHeight()
				* (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()),
				backToMainMenu.getHeight());

		arrowLeftSide.setPosition(backToMainMenu.getX() - arrowLeftSide.getWidth(),
				backToMainMenu.getY());

		arrowRightSide = new Sprite(arrowLeftSide);
		arrowRightSide.setSize(backToMainMenu.getHeight()
				* (arrowRightSide.getWidth() / arrowRightSide.getHeight()),
				backToMainMenu.getHeight());
		arrowRightSide.flip(true, false);
		arrowRightSide.setPosition(backToMainMenu.getRight(), backToMainMenu.getY());

		// The same region serves both change arrows: unflipped for the right one and as a
		// horizontally flipped copy for the left one.
		TextureRegion tmpArrow = new TextureRegion(game.getAtlasForMenu()
				.findRegion("rodArrow"));

		changeArrowRight = new Image(game.getAtlasForMenu().findRegion("rodArrow"));

		tmpArrow.flip(true, false);
		changeArrowLeft = new Image(tmpArrow);

		// Change arrows are 10 percent of the backbuffer width wide and half the list height tall,
		// vertically centred on the list with a 10-pixel gap on each side.
		changeArrowLeft.setSize(Gdx.graphics.getWidth() * 0.1f,
				challengeListBackground.getHeight() * 0.5f);
		changeArrowRight.setSize(Gdx.graphics.getWidth() * 0.1f,
				challengeListBackground.getHeight() * 0.5f);

		float yPosForChangeArrows = challengeListBackground.getY()
				+ challengeListBackground.getHeight() / 2f - changeArrowRight.getHeight() / 2f;
		changeArrowLeft.setPosition(challengeListBackground.getX() - changeArrowLeft.getWidth()
				- 10, yPosForChangeArrows);
		changeArrowRight.setPosition(challengeListBackground.getRight() + 10, yPosForChangeArrows);
		// Insertion order becomes the stage order when showSubScreen adds them, so the background
		// is drawn first and the scroll pane near the end, over it.
		actorList.add(challengeListBackground);
		actorList.add(challengeModeHeadline);
		actorList.add(easyImage);
		actorList.add(normalImage);
		actorList.add(hardImage);
		// Custom maps are offered only off mobile, matching the keyboard cycling in keyDown.
		if (!game.isMobileVersion()) {
			actorList.add(customImage);
		}

		actorList.add(startImage);

		// Publishing, help, workshop and refresh controls appear only when the game uses Steam.
		if (game.isUseSteam()) {
			actorList.add(publishModeImage);
			actorList.add(publishHelpImage);
			actorList.add(workshopImage);
			actorList.add(refreshImage);
		}

		actorList.add(backToMainMenu);
		actorList.add(mapListSP);

		// The clickable change arrows appear only on backbuffers wider than 1000 pixels.
		if (Gdx.graphics.getWidth() > 1000) {
			actorList.add(changeArrowLeft);
			actorList.add(changeArrowRight);
		}

		addListeners();
	}

	/**
	 * Shows exactly one difficulty button in its selected state from the game's stored difficulty;
	 * an unrecognised value leaves all drawables as they were. It then enforces that publish mode
	 * exists only with CUSTOM, switching it off and restoring the normal start and publish-mode
	 * images.
	 */
	private void setDifficultyDrawables() {

		if (game.getChallengeDifficultySelected() == EASY) {
			easyImage.setDrawable(easyOn);
			normalImage.setDrawable(normalOff);
			hardImage.setDrawable(hardOff);
			customImage.setDrawable(customOff);
		} else if (game.getChallengeDifficultySelected() == NORMAL) {
			easyImage.setDrawable(easyOff);
			normalImage.setDrawable(normalOn);
			hardImage.setDrawable(hardOff);
			customImage.setDrawable(customOff);
		} else if (game.getChallengeDifficultySelected() == HARD) {
			easyImage.setDrawable(easyOff);
			normalImage.setDrawable(normalOff);
			hardImage.setDrawable(hardOn);
			customImage.setDrawable(customOff);
		} else if (game.getChallengeDifficultySelected() == CUSTOM) {
			easyImage.setDrawable(easyOff);
			normalImage.setDrawable(normalOff);
			hardImage.setDrawable(hardOff);
			customImage.setDrawable(customOn);
		}

		if (game.getChallengeDifficultySelected() != CUSTOM && publishModeEnabled) {
			publishModeEnabled = false;
			startImage.setDrawable(startOff);
			publishModeImage.setDrawable(publishModeOff);
		}
	}

	/**
	 * Puts every actor back on the stage, resets the arrow fade-in timing and rebuilds the rows
	 * from current progress, so progress saved while the sub-screen was hidden is shown.
	 */
	@Override
	public void showSubScreen() {
		hiding = false;
		arrowInitialized = false;
		timeSpentInMenu = 0;

		for (Actor actor : actorList) {
			stage.addActor(actor);
		}

		setDifficultyDrawables();

		// listMaps has to run first, because updateMapTable only renders what mapList already
		// holds.
		listMaps();
		updateMapTable();

		enableTouches();

		if (game.processingInput) {
			disableTouches();
		}

		Gdx.gl.glClearColor(0, 0, 0, 1f);

	}

	/**
	 * Fills mapList from the custom challenges folder or the fixed stage array for the difficulty,
	 * merges stored progress, then reorders it in three stable passes. The result is unfinished
	 * maps in list order, then finished maps with no intel, then finished with some intel, then
	 * finished with all intel.
	 */
	private void listMaps() {
		mapList.clear();

		// Custom mode lists every .tmx file in the internal challenges folder except the three
		// reserved names; the folder listing order gives the starting order.
		if (game.isUserChallenge()) {
			FileHandle tmpFilehandles[] = Gdx.files.internal("challenges/").list();
			FileHandle tmpStuff = Gdx.files.internal("challenges/");

			for (FileHandle maps : tmpFilehandles) {
				if (maps.extension().equals("tmx")
						&& !maps.nameWithoutExtension().equals("customMap")
						&& !maps.nameWithoutExtension().equals("ChallengeEnd")
						&& !maps.nameWithoutExtension().equals("ChallengePrologue")) {
					String[] SA = { maps.nameWithoutExtension(), "-", "00" };
					mapList.add(SA);
				}
			}
		} else {
			// Any other difficulty value leaves mapList empty, which updateMapTable shows as an
			// empty table.
			if (game.getChallengeDifficultySelected() == EASY) {
				for (String map : easyStages) {
					String[] SA = { map, "-", "00" };
					mapList.add(SA);
				}
			} else if (game.getChallengeDifficultySelected() == NORMAL) {
				for (String map : normalStages) {
					String[] SA = { map, "-", "00" };
					mapList.add(SA);
				}
			} else if (game.getChallengeDifficultySelected() == HARD) {
				for (String map : hardStages) {
					String[] SA = { map, "-", "00" };
					mapList.add(SA);
				}
			}
		}

		// adding intel collected and finished state
		for (String[] mapNameWithIntel : mapList) {
			if (game.getChallengeModeProgress().contains(mapNameWithIntel[0])) {
				mapNameWithIntel[1] = (String) game.getChallengeModeProgress().get(
						game.getChallengeModeProgress().indexOf(mapNameWithIntel[0]) + 1);
				mapNameWithIntel[2] = (String) game.getChallengeModeProgress().get(
						game.getChallengeModeProgress().indexOf(mapNameWithIntel[0]) + 2);
			}
		}
		// move finished maps to the end
		for (String[] stringArray : mapList) {
			if (stringArray[2].equals("true")) {
				mapsToMove.add(stringArray);
			}
		}
		for (String[] stringArray : mapsToMove) {
			mapList.remove(stringArray);
			mapList.add(stringArray);
		}
		mapsToMove.clear();

		// move finished maps with some intel to the end
		for (String[] stringArray : mapList) {
			if (isSomeIntelCollected(stringArray[1]) && stringArray[2].equals("true")) {
				mapsToMove.add(stringArray);
			}
		}
		for (String[] stringArray : mapsToMove) {
			mapList.remove(stringArray);
			mapList.add(stringArray);
		}
		mapsToMove.clear();

		// move finished maps with all intel to the end
		for (String[] stringArray : mapList) {
			if (isAllIntelCollected(stringArray[1]) && stringArray[2].equals("true")) {
				mapsToMove.add(stringArray);
			}
		}
		for (String[] stringArray : mapsToMove) {
			mapList.remove(stringArray);
			mapList.add(stringArray);
		}
		mapsToMove.clear();
	}

	/**
	 * Compares the two halves of "collected/total" as strings, so "3/3" is complete and "2/3" is
	 * not; "-" means no intel data and returns false.
	 */
	private boolean isAllIntelCollected(String intel) {
		boolean result = false;
		if (!intel.equals("-")) {

			tmpArray = intel.trim().split("/");
			if (tmpArray[0].equals(tmpArray[1])) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Parses the collected half as an integer: "1/3" gives true, "0/3" gives false, and "-"
	 * returns false without parsing.
	 */
	private boolean isSomeIntelCollected(String intel) {
		boolean result = false;
		if (!intel.equals("-")) {
			tmpArray = intel.trim().split("/");
			if (Integer.parseInt(tmpArray[0]) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Replaces the three stage arrays with lists of plain names; the table only changes the next
	 * time listMaps and updateMapTable run.
	 */
	public void ulFV() {
		easyStages = new String[] { "Winter in Alice City", "Lazerly stroll", "Pogo", "Beam Up",
				"Platforms" };
		normalStages = new String[] { "Decay", "Hidden Lair", "Lights Out", "Momentum Cancel",
				"Nimble", "Ruins" };
		hardStages = new String[] { "Rainfall in Alice City", "Up and Down", "6x1", "Danger Zone",
				"Remember", "Hangtime" };

	}

	/**
	 * Rebuilds mapTable from mapList, sizes and places the scroll pane, puts it back on the stage
	 * with scroll and keyboard focus, and selects row 0. Selecting row 0 also stores that row's
	 * name as the map to load; with an empty list no cell matches and the previous map name stays.
	 */
	public void updateMapTable() {

		loadingScores = false;
		// The pane is detached while its table is rebuilt and added again at the end, which also
		// puts it above the other stage actors.
		mapListSP.remove();
		mapTable.clear();

		// Drives the row alternation: rows 0, 2, 4 use the 1 styles and odd rows the 2 styles, the
		// same parity the selection code restores later.
		boolean one = true;

		for (String[] mapNameIntel : mapList) {
			mapTable.row();
			LabelStyle tmpStyle;
			LabelStyle tmpStylebStars;
			if (one) {
				tmpStyle = tableLabelStyle1;
				tmpStylebStars = tableLabelStyle1Stars;
			} else {
				tmpStyle = tableLabelStyle2;
				tmpStylebStars = tableLabelStyle2Stars;
			}
			Label tmpSpacer = new Label(" ", tmpStyle);
			Label tmpMapName = new Label(mapNameIntel[0], tmpStyle);
			Label tmpIntel = new Label(mapNameIntel[1], tmpStyle);
			Label tmpFinished;
			// Rating from progress: finished with all intel gives "OOO", finished with some gives
			// "OO0", finished alone "O00", otherwise "000". A finished row with "0/0" intel counts
			// as all collected.
			if (isAllIntelCollected(mapNameIntel[1]) && mapNameIntel[2].equals("true")) {
				tmpFinished = new Label("OOO", tmpStylebStars);
			} else if (isSomeIntelCollected(mapNameIntel[1]) && mapNameIntel[2].equals("true")) {
				tmpFinished = new Label("OO0", tmpStylebStars);
			} else if (mapNameIntel[2].equals("true")) {
				tmpFinished = new Label("O00", tmpStylebStars);
			} else {
				tmpFinished = new Label("000", tmpStylebStars);
			}
			// Columns are spacer, name, intel and rating. With more than eight rows the rating
			// column shrinks from 173 to 146, so a row is 729 wide instead of the pane's 756;
			// density only switches the row height between 60 and 40.
			if (menuScreen.isHighDensity()) {
				if (mapList.size() > 8) {
					mapTable.add(tmpSpacer).size(36, 60);
				} else {
					mapTable.add(tmpSpacer).size(36, 60);
				}
				mapTable.add(tmpMapName).size(377, 60);
				mapTable.add(tmpIntel).size(170, 60);
				if (mapList.size() > 8) {
					mapTable.add(tmpFinished).size(146, 60);
				} else {
					mapTable.add(tmpFinished).size(173, 60);
				}
			} else {
				if (mapList.size() > 8) {
					mapTable.add(tmpSpacer).size(36, 40);
				} else {
					mapTable.add(tmpSpacer).size(36, 40);
				}
				mapTable.add(tmpMapName).size(377, 40);
				mapTable.add(tmpIntel).size(170, 40);
				if (mapList.size() > 8) {
					mapTable.add(tmpFinished).size(146, 40);
				} else {
					mapTable.add(tmpFinished).size(173, 40);
				}
			}
			if (one) {
				one = false;
			} else {
				one = true;
			}
		}
		// The pane grows with the table up to maxSpaceForTable and scrolls beyond that; six rows
		// of 40 give 240, below the 284 from the constructor example, so no scrolling is needed.
		if (mapTable.getMinHeight() < maxSpaceForTable) {
			mapListSP.setHeight(mapTable.getMinHeight());
		} else {
			mapListSP.setHeight(maxSpaceForTable);
		}
		// Keeps the pane's top 74 pixels below the list background's top whatever height it ended
		// up with.
		mapListSP.setY(challengeListBackground.getTop() - 74 - mapListSP.getHeight());
		mapCells = mapTable.getCells();
		mapTable.setTouchable(Touchable.enabled);
		mapListSP.setColor(1f, 1f, 1f, 1f);
		// scene2d y grows upward, so asking to show the rectangle at the table's full height
		// scrolls to the first rows.
		mapListSP.scrollTo(0, mapTable.getHeight(), 1, 1);
		stage.addActor(mapListSP);
		// Scroll focus lets the mouse wheel move the list without clicking it first.
		stage.setScrollFocus(mapListSP);
		stage.setKeyboardFocus(mapListSP);
		// totalRows is recomputed below as the largest row index among the cells.
		selectedRow = 0;
		totalRows = 0;
		// Highlights row 0: the text of column 1 becomes the map to load and every cell in that
		// row takes a selected style, the rating column the stars variant.
		for (Cell cell : mapCells) {
			if (cell.getRow() == selectedRow) {
				if (cell.getColumn() == 1) {
					game.setMapToLoad(((Label) cell.getActor()).getText().toString());
				}
				if (cell.getColumn() == 3) {
					((Label) cell.getActor()).setStyle(tableLabelStyle1bStars);
				} else {
					((Label) cell.getActor()).setStyle(tableLabelStyle1b);
				}
			}
			if (totalRows < cell.getRow()) {
				totalRows = cell.getRow();
			}
		}
	}

	/**
	 * Captures the sub-screen into the menu's front frame buffer for the hide transition, then
	 * detaches all its actors; hiding stops render from drawing the arrows from now on.
	 */
	@Override
	public void hideSubScreen() {
		hiding = true;
		menuScreen.setFboBackFirst(false);
		menuScreen.setFboBackGetsHidden(false);
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();

		// The first pass draws every actor except the scroll pane with GL_ONE for colour and
		// GL_ONE and GL_DST_ALPHA for alpha, set directly on GL after the batch is given -1 for
		// both of its own factors.
		stage.getBatch().setBlendFunction(
				-1,
				-1);
		Gdx.gl20.glBlendFuncSeparate(1, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_DST_ALPHA);

		// Actors move to menuScreen.stage for this pass; the scroll pane, which actorList also
		// holds, is taken off again so it is left for the second pass.
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		mapListSP.remove();

		stage.draw();

		for (Actor actor : actorList) {
			actor.remove();
		}

		// The second pass draws the stage again with ordinary alpha blending once only the scroll
		// pane has been put back on it.
		stage.addActor(mapListSP);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();
		menuScreen.frameBufferFront.end();

		// Frame buffer textures are stored bottom-up, so the sprite is flipped vertically to
		// appear upright.
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(3);

		// The scroll pane was re-added for the second pass, so this loop takes it off again and
		// leaves none of the sub-screen's actors on any stage.
		for (Actor actor : actorList) {
			actor.remove();
		}
	}

	/**
	 * Advances the arrow pulse, acts and draws the stage, draws the back-button arrows once the
	 * sub-screen has been up for timeToAppear, keeps touchability in step with the publish overlay
	 * and, while showPublishText is set, draws that overlay on top.
	 */
	@Override
	public void render(float delta) {
		timeSpentInMenu += delta;
		// Direction flips only when the value sits exactly on a bound, which the clamps below
		// guarantee. Below 0.5 it moves twice as fast: rising from 0 takes 0.25 s to reach 0.5 and
		// another 0.5 s to reach 1, so each half-cycle lasts 0.75 s.
		if (arrowAlpha == 1f || arrowAlpha == 0f) {
			if (arrowAlphaUp) {
				arrowAlphaUp = false;
			} else {
				arrowAlphaUp = true;
			}
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				arrowAlpha += (delta * 2f);
			} else {
				arrowAlpha += delta;
			}
			if (arrowAlpha > 1f) {
				arrowAlpha = 1f;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= (delta * 2f);
			} else {
				arrowAlpha -= delta;
			}
			if (arrowAlpha < 0f) {
				arrowAlpha = 0f;
			}
		}

		stage.act(delta);

		// Exceptions from drawing the stage are caught so the arrows and overlay below still run
		// this frame.
		try {
			stage.draw();
		} catch (Exception e) {
		}

		menuScreen.getBatch().begin();
		if (timeSpentInMenu > timeToAppear && !hiding) {
			// On the first visible frame the pulse restarts from fully transparent so the arrows
			// fade in.
			if (!arrowInitialized) {
				arrowAlpha = 0f;
				arrowInitialized = true;
			}
			arrowLeftSide.setColor(1f, 1f, 1f, arrowAlpha);
			arrowRightSide.setColor(1f, 1f, 1f, arrowAlpha);
			arrowLeftSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
			arrowRightSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
			// Without a menu dialog the sub-screen's own arrows are drawn beside the back button
			// through the menu batch.
			if (!menuScreen.isDiaActive()) {
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			} else {
				// While a menu dialog is active, the shared game arrows take on the pulse only
				// when the pointer is over the back button; selectedItem is null otherwise.
				if (backToMainMenu.equals(selectedItem)) {
					game.getArrowLeftSide().setColor(1f, 1f, 1f, arrowAlpha);
					game.getArrowRightSide().setColor(1f, 1f, 1f, arrowAlpha);
				}
			}
		}
		menuScreen.getBatch().end();

		// Touchability follows the overlay: every stage actor becomes untouchable when it appears
		// and touchable when it clears. buttonsEnabled starts false, so the first frame without
		// the overlay enables them.
		if (showPublishText && buttonsEnabled) {
			disableAllTheButtons();
		} else if (!showPublishText && !buttonsEnabled) {
			enableAllTheButtons();
		}

		if (showPublishText) {
			// In-progress statuses only swap the message; every other status goes to the result
			// branch.
			if (game.getPublishStatus() == PBUPLOADING) {
				if (publishStatusString != "Uploading Map...") {
					publishStatusString = "Uploading Map...";
				}
			} else if (game.getPublishStatus() == PBPUBLISHING) {
				if (publishStatusString != "Publishing Map...") {
					publishStatusString = "Publishing Map...";
				}
			} else {
				// Runs once per publish attempt: it picks the result message, then after 2 s
				// either hides the overlay or, on success, shows a follow-up message for another 2
				// s before hiding it. Both callbacks run on the game's all-time tween manager.
				if (firstTimeAfterPublish) {
					firstTimeAfterPublish = false;
					if (game.getPublishStatus() == PBSUCCESS) {
						publishStatusString = "Published Successfully!";
					} else if (game.getPublishStatus() == PBFAIL) {
						publishStatusString = "Publishing Failed!";
					} else if (game.getPublishStatus() == PBFAILWLA) {
						publishStatusString = "Failed! Accept the WLA before publishing!";
					} else {
						publishStatusString = "Unknown Error!";
					}

					Tween.call(new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
							if (game.getPublishStatus() == PBSUCCESS) {
								publishStatusString = "Your map will be visible after 5-10 minutes!";
								Tween.call(new TweenCallback() {

									@Override
									public void onEvent(int type, BaseTween<?> source) {
										showPublishText = false;
									}
								}).delay(2f).start(game.getTweenManagerAllTime());
							} else {
								showPublishText = false;
							}
						}
					}).delay(2f).start(game.getTweenManagerAllTime());
				}
			}
			// Dims the whole view to 70 percent black; with the origin-centred camera the
			// rectangle from minus half the stage size covers every pixel.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			loadingScoresRenderer.setProjectionMatrix(gettingKeyCam.combined);

			loadingScoresRenderer.begin(ShapeType.Filled);
			loadingScoresRenderer.setColor(new Color(0, 0, 0, 0.7f));
			loadingScoresRenderer.rect(-stage.getWidth() / 2, -stage.getHeight() / 2,
					stage.getWidth(), stage.getHeight());
			loadingScoresRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);

			menuScreen.getBatch().begin();
			// Status text is drawn over the dim, centred with the measured glyph layout.
			game.monaco64.draw(menuScreen.getBatch(), publishStatusString, stage.getWidth() / 2f
					- publishStatusglyl.width / 2f, stage.getHeight() / 2f + publishStatusglyl.height / 2f);
			menuScreen.getBatch().end();
		}
	}

	/**
	 * Marks every actor on the stage untouchable, not only this sub-screen's, and records the
	 * state so render does not repeat it each frame.
	 */
	private void disableAllTheButtons() {
		buttonsEnabled = false;
		for (Actor button : stage.getActors()) {
			button.setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Makes every actor on the stage touchable again and records that state for render.
	 */
	private void enableAllTheButtons() {
		buttonsEnabled = true;
		for (Actor button : stage.getActors()) {
			button.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Always consumes the key. The dialog block runs first; the menu block runs only with no
	 * publish overlay and no open dialog, and since the dialog handlers clear publishDiaActive, a
	 * confirming or cancelling key also reaches the menu block on the same press.
	 */
	@Override
	public boolean keyDown(int keycode) {
		// Down and Up, their bindings or the listed codes move the dialog selection between Yes
		// and No, with the arrows following; Enter confirms Yes by removing the dialog and
		// publishing at once, or slides the dialog away for No.
		if (publishDiaActive) {
			if (keycode == Keys.DOWN || keycode == game.keyBindings.get(GameKeys.SLIDE)
					|| keycode == 10030) {
				if (selectedDiaItem.equals(yesImage)) {
					selectedDiaItem = noImage;

					arrowLeftSideForDia.setPosition(
							noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
					arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
				}
			} else if (keycode == Keys.UP || keycode == game.keyBindings.get(GameKeys.JUMP)
					|| keycode == 10020) {
				if (selectedDiaItem.equals(noImage)) {
					selectedDiaItem = yesImage;

					arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(),
							yesImage.getY());
					arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
				}
			} else if (keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1)
					|| keycode == 10000 || keycode == 9999) {
				if (selectedDiaItem.equals(yesImage)) {
					delDialogFromScreen(publishDialog);
					reallyPublishMap();
				} else {
					pullDialogFromScreen(publishDialog);
				}
			}
		}
		if (!showPublishText) {
			if (!publishDiaActive) {
				// Delete starts the selected map on the fast lane, or opens the publish dialog
				// when publish mode is on.
				if (keycode == Keys.DEL || keycode == 9998) {
					if (!publishModeEnabled) {
						startGame(true);
					} else {
						publishMap();
					}
				} else if (keycode == Keys.ESCAPE || keycode == game.keyBindings.get(GameKeys.SLOT2)
						|| keycode == 10001 || keycode == Keys.BACK) {
					menuScreen.setNextSubScreen(MenuType.ModeSelect);
				} else if (keycode == Keys.UP || keycode == game.keyBindings.get(GameKeys.JUMP)
						|| keycode == 10020) {
					selectNewMap(true);
				} else if (keycode == Keys.DOWN || keycode == game.keyBindings.get(GameKeys.SLIDE)
						|| keycode == 10030) {
					selectNewMap(false);
				} else if (keycode == Keys.LEFT || keycode == 10040) {

					// Left steps back: NORMAL to EASY, HARD to NORMAL, CUSTOM to HARD, and EASY
					// wraps to CUSTOM off mobile or to HARD on mobile, with the user-challenge
					// flag set only for CUSTOM.
					if (game.getChallengeDifficultySelected() == EASY) {
						if (!game.isMobileVersion()) {
							game.setUserChallenge(true);
							game.setChallengeDifficultySelected(CUSTOM);
						} else {
							game.setChallengeDifficultySelected(HARD);
						}
					} else if (game.getChallengeDifficultySelected() == NORMAL) {
						game.setChallengeDifficultySelected(EASY);
					} else if (game.getChallengeDifficultySelected() == HARD) {
						game.setChallengeDifficultySelected(NORMAL);
					} else if (game.getChallengeDifficultySelected() == CUSTOM) {
						game.setUserChallenge(false);
						game.setChallengeDifficultySelected(HARD);
					}

					// After a difficulty change the drawables, list and table are refreshed in
					// that order, as in every other handler that changes difficulty.
					setDifficultyDrawables();
					listMaps();
					updateMapTable();

				} else if (keycode == Keys.RIGHT || keycode == 10050) {
					// Right steps forward: EASY to NORMAL to HARD, HARD wraps to CUSTOM off mobile
					// or to EASY on mobile, and CUSTOM returns to EASY.
					if (game.getChallengeDifficultySelected() == EASY) {
						game.setChallengeDifficultySelected(NORMAL);
					} else if (game.getChallengeDifficultySelected() == NORMAL) {
						game.setChallengeDifficultySelected(HARD);
					} else if (game.getChallengeDifficultySelected() == HARD) {
						if (!game.isMobileVersion()) {
							game.setUserChallenge(true);
							game.setChallengeDifficultySelected(CUSTOM);
						} else {
							game.setChallengeDifficultySelected(EASY);
						}

					} else if (game.getChallengeDifficultySelected() == CUSTOM) {
						game.setUserChallenge(false);
						game.setChallengeDifficultySelected(EASY);
					}

					setDifficultyDrawables();
					listMaps();
					updateMapTable();

				} else if (keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1)
						|| keycode == 10000 || keycode == 9999) {
					// Enter publishes in publish mode; otherwise it starts the map, on the fast
					// lane when quick start is the default.
					if (publishModeEnabled) {
						publishMap();
					} else {
						if (game.isQuickStartDefault()) {
							startGame(true);
						} else {
							startGame(false);
						}

					}

				} else if (keycode == Keys.F5) {
					// F5 asks the game to fetch subscribed maps, only when Steam is in use.
					if (game.isUseSteam()) {
						game.downloadSubbedMaps();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Switches to the custom list as a user challenge and rebuilds the table, so the maps in the
	 * challenges folder at that moment are listed.
	 */
	public void updateForWorkshop() {
		game.setUserChallenge(true);
		game.setChallengeDifficultySelected(CUSTOM);
		setDifficultyDrawables();
		listMaps();
		updateMapTable();
	}

	/**
	 * While no hero is chosen, a call only opens hero selection. Once one is, the selected map
	 * starts if its name lacks lockedStr and its .tmx exists under challenges for user maps or
	 * challengeMode otherwise; quick start by default forces the fast lane whatever fastLane says.
	 */
	private void startGame(boolean fastLane) {
		if (!menuScreen.isHeroSelected()) {
			menuScreen.setHeroSelect(true);
		} else {
			if (!game.getMapToLoad().endsWith(lockedStr)) {
				String dir;
				if (game.isUserChallenge()) {
					dir = "challenges";
				} else {
					dir = "challengeMode";
				}
				if (Gdx.files.internal(dir + "/" + game.getMapToLoad() + ".tmx").exists()) {

					if (game.isQuickStartDefault()) {
						game.setFastLane(true);
					} else if (fastLane) {
						game.setFastLane(true);
					} else {
						game.setFastLane(false);
					}
					// Renders the menu and this sub-screen into an offscreen buffer the size of
					// the backbuffer and passes the picture to LoadingScreen; the snapshot is
					// taken before the screen switch and menuScreen.dispose().
					FrameBuffer fbo = new FrameBuffer(Format.RGB565,
							Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
					fbo.begin();
					menuScreen.render(0);
					render(0);
					fbo.end();
					TextureRegion tmpTR = new TextureRegion(fbo.getColorBufferTexture());
					game.setScreen(new LoadingScreen(game, tmpTR, GameType.Challenge));
					menuScreen.dispose();
				} else {
					System.out.println("Map does not exist!!");
				}
			}
		}

	}

	public void enableTouches() {
	}

	public void disableTouches() {
	}

	/**
	 * Wires pointer input once; each handler that changes difficulty refreshes drawables, list and
	 * table in the same order as keyDown.
	 */
	private void addListeners() {

		backToMainMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				menuScreen.setNextSubScreen(MenuType.ModeSelect);
			}
		});

		// The change arrows cycle among the three fixed difficulties and wrap around; with CUSTOM
		// selected neither of them changes anything.
		changeArrowLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected() == EASY) {
					setDifficulty(HARD);
				} else if (game.getChallengeDifficultySelected() == NORMAL) {
					setDifficulty(EASY);
				} else if (game.getChallengeDifficultySelected() == HARD) {
					setDifficulty(NORMAL);
				}

				super.clicked(event, x, y);
			}
		});

		changeArrowRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected() == EASY) {
					setDifficulty(NORMAL);
				} else if (game.getChallengeDifficultySelected() == NORMAL) {
					setDifficulty(HARD);
				} else if (game.getChallengeDifficultySelected() == HARD) {
					setDifficulty(EASY);
				}

				super.clicked(event, x, y);
			}
		});

		// A second listener on the back button tracks hover in selectedItem for render.
		backToMainMenu.addListener(new InputListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				selectedItem = backToMainMenu;
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				selectedItem = null;
				super.exit(event, x, y, pointer, toActor);
			}
		});

		// Does not use setDifficulty, which always clears the user-challenge flag; custom needs it
		// set.
		customImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected() != CUSTOM) {
					game.setChallengeDifficultySelected(CUSTOM);
					game.setUserChallenge(true);
					setDifficultyDrawables();
					listMaps();
					updateMapTable();
				}
			}
		});

		// Clicking the difficulty that is already selected does nothing, so the selection and
		// scroll position are kept.
		easyImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected() != EASY) {
					setDifficulty(EASY);
				}
			}
		});

		normalImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected() != NORMAL) {
					setDifficulty(NORMAL);
				}
			}
		});

		hardImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected() != HARD) {
					setDifficulty(HARD);
				}
			}
		});

		// Hover swaps the start image for its highlighted art, picking publish or start art from
		// publishModeEnabled; a click publishes, or starts the map without requesting the fast
		// lane.
		startImage.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (publishModeEnabled) {
					startImage.setDrawable(startPublishOn);
				} else {
					startImage.setDrawable(startOn);
				}
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (publishModeEnabled) {
					startImage.setDrawable(startPublishOff);
				} else {
					startImage.setDrawable(startOff);
				}
				super.exit(event, x, y, pointer, toActor);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (publishModeEnabled) {
					publishMap();
				} else {
					startGame(false);
				}

				super.clicked(event, x, y);
			}

		});

		publishHelpImage.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				publishHelpImage.setDrawable(publishHelpOn);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				publishHelpImage.setDrawable(publishHelpOff);
				super.exit(event, x, y, pointer, toActor);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				showPublishHelp();
				super.clicked(event, x, y);
			}
		});

		workshopImage.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				workshopImage.setDrawable(workshopOn);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				workshopImage.setDrawable(workshopOff);
				super.exit(event, x, y, pointer, toActor);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isUseSteam()) {
					showWorkshop();
				}
				super.clicked(event, x, y);
			}
		});

		refreshImage.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				refreshImage.setDrawable(refreshOn);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				refreshImage.setDrawable(refreshOff);
				super.exit(event, x, y, pointer, toActor);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isUseSteam()) {
					game.downloadSubbedMaps();
				}
				super.clicked(event, x, y);
			}
		});

		// The first publish-mode click opens the agreement page, stores FTP as false in the
		// preferences and flushes them so this happens only once; every click then toggles publish
		// mode.
		publishModeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isUseSteam()) {
					if (game.isFirstTimePublish()) {
						openWLA();
						game.setFirstTimePublish(false);
						game.prefs.putBoolean("FTP", false);
						game.prefs.flush();
						togglePublishMode();
					} else {
						togglePublishMode();
					}
				}
				super.clicked(event, x, y);
			}
		});

		mapTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
			}
		});

		// Row clicks are taken on the scroll pane: the row comes from the clicked label's y inside
		// the table, and every cell is restyled, the chosen row as selected and the rest by
		// parity. Exceptions from the lookup or the casts are swallowed.
		mapListSP.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					selectedRow = mapTable.getRow(event.getTarget().getY()) - 1;
					for (Cell cell : mapCells) {
						if (cell.getRow() == selectedRow) {

							if (cell.getColumn() == 1) {
								game.setMapToLoad(((Label) cell.getActor()).getText().toString());
							}
							if (cell.getColumn() == 3) {
								((Label) cell.getActor()).setStyle(tableLabelStyle1bStars);
							} else {
								((Label) cell.getActor()).setStyle(tableLabelStyle1b);
							}
						} else {
							// Even rows get the 1 styles and odd rows the 2 styles, matching the
							// alternation set up in updateMapTable.
							if (cell.getRow() % 2 != 1) {
								if (cell.getColumn() == 3) {
									((Label) cell.getActor()).setStyle(tableLabelStyle1Stars);
								} else {
									((Label) cell.getActor()).setStyle(tableLabelStyle1);
								}
							} else {
								if (cell.getColumn() == 3) {
									((Label) cell.getActor()).setStyle(tableLabelStyle2Stars);
								} else {
									((Label) cell.getActor()).setStyle(tableLabelStyle2);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Selects a fixed difficulty, always clearing the user-challenge flag, and refreshes
	 * drawables, list and table.
	 */
	private void setDifficulty(int difficulty) {
		game.setChallengeDifficultySelected(difficulty);
		game.setUserChallenge(false);
		setDifficultyDrawables();
		listMaps();
		updateMapTable();
	}

	/**
	 * Only opens the confirmation dialog; the upload starts in reallyPublishMap once Yes is
	 * chosen.
	 */
	protected void publishMap() {
		pushDialogToScreen(true, publishDialog);
	}

	/**
	 * Opens the workshop browse page in the Steam overlay.
	 */
	protected void showWorkshop() {
		if (game.isUseSteam()) {
			game.getSteamFriends().activateGameOverlayToWebPage(
					"http://steamcommunity.com/workshop/browse/?appid=YOUR_APP_ID");
		}
	}

	/**
	 * Opens the publishing help page with the platform's URI handler.
	 */
	protected void showPublishHelp() {
		Gdx.net.openURI("https://www.youtube.com/watch?v=EXAMPLE_VIDEO");
	}

	/**
	 * Publish mode belongs to the custom list, so the custom list is loaded first when another
	 * difficulty is showing; the flag is then flipped and the start and publish-mode images follow
	 * it.
	 */
	protected void togglePublishMode() {
		if (game.getChallengeDifficultySelected() != CUSTOM) {
			game.setChallengeDifficultySelected(CUSTOM);
			game.setUserChallenge(true);
			setDifficultyDrawables();
			listMaps();
			updateMapTable();
		}

		if (publishModeEnabled) {
			publishModeEnabled = false;
		} else {
			publishModeEnabled = true;
		}
		if (publishModeEnabled) {
			publishModeImage.setDrawable(publishModeOn);
			startImage.setDrawable(startPublishOff);
		} else {
			startImage.setDrawable(startOff);
			publishModeImage.setDrawable(publishModeOff);
		}
	}

	/**
	 * Moves the highlight one row, clamped to 0..totalRows: at row 0 up does nothing, and at the
	 * last row down does nothing. The new row's name becomes the map to load and is scrolled into
	 * view, then every cell is restyled.
	 */
	private void selectNewMap(boolean up) {
		if (up && selectedRow > 0) {
			selectedRow--;
		} else if (!up && selectedRow < totalRows) {
			selectedRow++;
		}

		for (Cell cell : mapCells) {
			if (cell.getRow() == selectedRow) {

				if (cell.getColumn() == 1) {
					game.setMapToLoad(((Label) cell.getActor()).getText().toString());
					mapListSP.scrollTo(cell.getActorX(), cell.getActorY(), 1, 100);
				}
				if (cell.getColumn() == 3) {
					((Label) cell.getActor()).setStyle(tableLabelStyle1bStars);
				} else {
					((Label) cell.getActor()).setStyle(tableLabelStyle1b);
				}
			} else {
				if (cell.getRow() % 2 != 1) {
					if (cell.getColumn() == 3) {
						((Label) cell.getActor()).setStyle(tableLabelStyle1Stars);
					} else {
						((Label) cell.getActor()).setStyle(tableLabelStyle1);
					}
				} else {
					if (cell.getColumn() == 3) {
						((Label) cell.getActor()).setStyle(tableLabelStyle2Stars);
					} else {
						((Label) cell.getActor()).setStyle(tableLabelStyle2);
					}
				}
			}
		}
	}

	/**
	 * Starts a publish attempt unless one is running: it shows the overlay, sets the status to
	 * uploading and writes one file to Steam remote storage, sharing it when the write succeeds.
	 * If a remote customMap entry exists, the selected map's .tmx goes up under its bare name;
	 * otherwise challenges/customMap.jpg goes up as customMap. Any exception is swallowed.
	 */
	public void reallyPublishMap() {
		try {
			if (!game.isCurrentlyPublishing()) {
				if (game.isUseSteam()) {
					game.setCurrentlyPublishing(true);
					showPublishText = true;
					firstTimeAfterPublish = true;
					game.setPublishStatus(PBUPLOADING);
					System.out.println("Publishing: " + game.getMapToLoad());
					// Unless the game reports the same upload, the remote customMap entry is
					// deleted before the existence check below.
					if (!game.isSameUpload()) {
						game.getSteamRemoteStorage().fileDelete("customMap");
					}
					if (game.getSteamRemoteStorage().fileExists("customMap")) {
						File file = new File("challenges/" + game.getMapToLoad() + ".tmx");
						if (file.exists()) {
							// Strips the four-character ".tmx" extension, so "Pogo.tmx" is written
							// as "Pogo".
							String newName = file.getName().substring(0,
									file.getName().length() - 4);
							if (file != null) {
								try {
									// The whole file is copied byte by byte into a direct buffer
									// sized to its length before the write.
									ByteBuffer buf = ByteBuffer.allocateDirect((int) file.length());
									InputStream is = new FileInputStream(file);
									int byteRead;
									while ((byteRead = is.read()) != -1)
										buf.put((byte) byteRead);
									try {
										if (game.getSteamRemoteStorage().fileWrite(newName, buf,
												(int) file.length())) {
											game.getSteamRemoteStorage().fileShare(newName);
										}
										// Returns after the write attempt whether it succeeded or
										// not; the publishing flag and overlay are not reset here.
										return;
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (IOException e) {
									// A read failure clears the publishing flag and hides the
									// overlay so another attempt can start.
									e.printStackTrace();
									game.setCurrentlyPublishing(false);
									showPublishText = false;
								}
							}
						} else {
							// A missing map file abandons the attempt the same way.
							game.setCurrentlyPublishing(false);
							showPublishText = false;
						}
					} else {
						File file = new File("challenges/customMap.jpg");
						if (file.exists()) {
							// customMap.jpg is written as customMap after its four-character
							// extension is stripped.
							String newName = file.getName().substring(0,
									file.getName().length() - 4);
							if (file != null) {
								try {
									ByteBuffer buf = ByteBuffer.allocateDirect((int) file.length());
									InputStream is = new FileInputStream(file);
									int byteRead;
									while ((byteRead = is.read()) != -1)
										buf.put((byte) byteRead);
									try {
										if (game.getSteamRemoteStorage().fileWrite(newName, buf,
												(int) file.length())) {
											game.getSteamRemoteStorage().fileShare(newName);
										}
										return;
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (IOException e) {
									e.printStackTrace();
									game.setCurrentlyPublishing(false);
									showPublishText = false;
								}
							}
						} else {
							game.setCurrentlyPublishing(false);
							showPublishText = false;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the publish confirmation dialog once: a wrapped notice label that opens the agreement
	 * page when clicked, Yes and No in separate rows, a highlight strip and two arrows placed by
	 * hand. No is the default selection, so confirming without moving chooses No.
	 */
	private void createPublishDialog() {
		fontToUse = game.monaco32;

		if (Gdx.graphics.getWidth() >= 1900) {
		}
		NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"),
				45, 45, 45, 45);
		NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);

		WindowStyle tmpWindowStyle = new WindowStyle(fontToUse, Color.WHITE,
				tmpDialogBackgroundDrawable);

		publishDialog = new Dialog("", tmpWindowStyle);

		NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
		NinePatchDrawable tmpWhiteNPD = new NinePatchDrawable(tmpWhite);

		yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
		noImage = new Image(game.getAtlasForMenu().findRegion("No"));
		highlightImage = new Image(game.getAtlasForMenu().findRegion("1pxWhite"));
		highlightImage.setColor(1f, 0.65f, 0.15f, 0.7f);
		highlightImage.setSize(105, 20);

		// Yes is 75 wide with its aspect kept; No and both dialog arrows are scaled to Yes's
		// height.
		yesImage.setSize(75, 75 * (yesImage.getHeight() / yesImage.getWidth()));

		noImage.setSize(yesImage.getHeight() * (noImage.getWidth() / noImage.getHeight()),
				yesImage.getHeight());

		Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSideForDia = new Image(tmpArrow);
		arrowLeftSideForDia.setSize(
				yesImage.getHeight()
						* (arrowLeftSideForDia.getWidth() / arrowLeftSideForDia.getHeight()),
				yesImage.getHeight());

		tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);

		arrowRightSideForDia = new Image(tmpArrow);
		arrowRightSideForDia.setSize(
				yesImage.getHeight()
						* (arrowRightSideForDia.getWidth() / arrowRightSideForDia.getHeight()),
				yesImage.getHeight());

		// Notice label area: 250 wide and 150 high, padded 40 on the left.
		int height = 150, width = 250;

		if (Gdx.graphics.getWidth() > 1900) {
		}
		LabelStyle tmpLabelStyle = new LabelStyle(fontToUse, Color.WHITE);
		publishTextLabel = new Label(
				"By clicking yes, you confirm that you have created this map by yourself Click Here to view and agree to the terms (You have to agree before publishing!)",
				tmpLabelStyle);
		publishTextLabel.setWrap(true);
		publishTextLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				openWLA();
				super.clicked(event, x, y);
			}
		});
		publishDialog.clear();

		// addActor keeps the highlight and arrows out of the table cells, so they stay where they
		// are placed; add puts the label, Yes and No into rows.
		publishDialog.addActor(highlightImage);
		publishDialog.add(publishTextLabel).width(width).height(height).padLeft(40);
		publishDialog.row();
		publishDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
		publishDialog.row();
		publishDialog.addActor(arrowLeftSideForDia);
		publishDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
		publishDialog.addActor(arrowRightSideForDia);
		publishDialog.center();
		publishDialog.setBackground(tmpDialogBackgroundDrawable);
		// Lets the dialog sit outside the stage so the tweens can move it below the screen at
		// minus its height.
		publishDialog.setKeepWithinStage(false);

		publishDialog.setVisible(true);
		highlightImage.setPosition(173, 180);
		arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(),
				noImage.getY());
		arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
		selectedDiaItem = noImage;
		// Repeats keyDown's dialog navigation and confirm keys for key events that reach the
		// dialog itself, such as when it holds keyboard focus after show.
		publishDialog.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.DOWN || keycode == game.keyBindings.get(GameKeys.SLIDE)
						|| keycode == 10030) {
					if (selectedDiaItem.equals(yesImage)) {
						selectedDiaItem = noImage;

						arrowLeftSideForDia.setPosition(noImage.getX()
								- arrowLeftSideForDia.getWidth(), noImage.getY());
						arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					}
				}
				if (keycode == Keys.UP || keycode == game.keyBindings.get(GameKeys.JUMP)
						|| keycode == 10020) {
					if (selectedDiaItem.equals(noImage)) {
						selectedDiaItem = yesImage;

						arrowLeftSideForDia.setPosition(
								yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
						arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
					}
				}
				if (keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1)
						|| keycode == 10000 || keycode == 9999) {
					if (selectedDiaItem.equals(yesImage)) {
						delDialogFromScreen(publishDialog);
						reallyPublishMap();
					} else {
						pullDialogFromScreen(publishDialog);
					}
				}
				return super.keyDown(event, keycode);
			}
		});

		// Yes acts on touch down, removing the dialog at once and publishing; hovering it moves
		// the selection and arrows to it.
		yesImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				delDialogFromScreen(publishDialog);
				reallyPublishMap();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				selectedDiaItem = yesImage;

				arrowLeftSideForDia.setPosition(
						yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
				arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
				super.enter(event, x, y, pointer, fromActor);
			}

		});
		// No also acts on touch down, sliding the dialog away; hovering moves the selection and
		// arrows back to it.
		noImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pullDialogFromScreen(publishDialog);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				selectedDiaItem = noImage;

				arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(),
						noImage.getY());
				arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
				super.enter(event, x, y, pointer, fromActor);
			}

		});
	}

	/**
	 * Opens the workshop agreement page in the Steam overlay, only when Steam is in use.
	 */
	protected void openWLA() {
		if (game.isUseSteam()) {
			game.getSteamFriends().activateGameOverlayToWebPage(
					"http://steamcommunity.com/sharedfiles/workshoplegalagreement");
		}
	}

	/**
	 * Removes a dialog at once and allows the next push straight away, unlike
	 * pullDialogFromScreen.
	 */
	private void delDialogFromScreen(final Dialog dialog) {
		publishDiaActive = false;
		menuScreen.setDiaActive(false);
		dialog.remove();

		safeToDia = true;
		menuScreen.restoreFocus();
	}

	/**
	 * Clears the dialog flags at once but keeps safeToDia false until the timeline ends, so the
	 * dialog cannot be pushed again while it leaves. The two tweens run in parallel for 0.8 s and
	 * 1 s, and the timeline's callback fires on completion, after 1 s, removing the dialog.
	 */
	private void pullDialogFromScreen(final Dialog dialog) {
		publishDiaActive = false;
		menuScreen.setDiaActive(false);

		Timeline tmpTimeline = Timeline.createSequence();
		tmpTimeline
				.beginParallel()
				.beginSequence()
				.push(Tween.to(dialog, 0, 0.8f).target(0))
				.end()
				.beginSequence()
				.push(Tween.to(dialog, 1, 1f).target(-dialog.getHeight()))
				.end()
				.beginSequence()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						dialog.remove();
						safeToDia = true;
					}
				}).end().start(game.getTweenManagerAllTime());
		menuScreen.restoreFocus();
	}

	/**
	 * Ignored while another dialog is shown or still leaving; for the publish dialog it routes
	 * keys to the dialog. With comeIn the dialog rises from minus its height for 1 s to backbuffer
	 * height over 2.5 minus half its height, so 1080 and a 300-high dialog give 282, and a
	 * callback 1 s later puts the selection back on No if it is still open.
	 */
	private void pushDialogToScreen(boolean comeIn, final Dialog dialog) {
		if (safeToDia) {
			safeToDia = false;
			if (dialog.equals(publishDialog)) {
				publishDiaActive = true;
			}

			if (comeIn) {
				Timeline tmpTimeline;
				tmpTimeline = Timeline.createSequence();

				// slide the dialog in from below the screen
				tmpTimeline
						.beginParallel()
						.beginSequence()
						.end()
						.beginSequence()
						.push(Tween.set(dialog, 1).target(-dialog.getHeight()))
						.push(Tween.to(dialog, 1, 1.0f)
						.target(Gdx.graphics.getHeight() / 2.5f - dialog.getHeight() / 2f)).end()
						.start(game.getTweenManagerAllTime());

				Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (publishDiaActive) {
							selectedDiaItem = noImage;

							arrowLeftSideForDia.setPosition(
									noImage.getX() - arrowLeftSideForDia.getWidth(),
									noImage.getY());
							arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
						}

					}
				}).delay(1f).start(game.getTweenManagerAllTime());
			}
			// show puts the dialog on the stage; it runs even when comeIn is false, only without
			// the slide.
			dialog.show(stage);
		}

	}

	/**
	 * Releases the two shape renderers and the loading stage this class creates; the stage and
	 * atlases passed in are left alone.
	 */
	public void dispose() {
		loadingRenderer.dispose();
		loadingStage.dispose();
		loadingScoresRenderer.dispose();
	}

	public String[] getEasyStages() {
		return easyStages;
	}

	/**
	 * The setters replace the arrays listMaps reads; the table reflects them after the next
	 * listMaps and updateMapTable.
	 */
	public void setEasyStages(String[] easyStages) {
		this.easyStages = easyStages;
	}

	public String[] getNormalStages() {
		return normalStages;
	}

	public void setNormalStages(String[] normalStages) {
		this.normalStages = normalStages;
	}

	public String[] getHardStages() {
		return hardStages;
	}

	public void setHardStages(String[] hardStages) {
		this.hardStages = hardStages;
	}

	/**
	 * Draws the sub-screen into the menu's front frame buffer before it is shown, with the same
	 * two passes as hideSubScreen, and tags the result with type 0 instead of 3. All actors are
	 * detached afterwards, so showSubScreen has to add them again.
	 */
	@Override
	public void setPreRender() {
		for (Actor actor : actorList) {
			stage.addActor(actor);
		}
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();

		stage.getBatch().setBlendFunction(
				-1,
				-1);
		Gdx.gl20.glBlendFuncSeparate(1, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_DST_ALPHA);

		// addActor detaches each actor from its current parent, so after this loop they all sit on
		// menuScreen.stage for the first pass.
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		mapListSP.remove();

		stage.draw();

		for (Actor actor : actorList) {
			actor.remove();
		}

		stage.addActor(mapListSP);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();
		menuScreen.frameBufferFront.end();

		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(0);

		for (Actor actor : actorList) {
			actor.remove();
		}
	}

}

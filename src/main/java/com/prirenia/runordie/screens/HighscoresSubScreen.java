/*
 * A menu sub-screen that shows online highscore lists in six categories: four endless-mode
 * periods, a daily run and time attack. The constructor builds every actor once and sizes it from
 * the stage width. showSubScreen asks for scores through getScores. updateHighscoreTable later
 * rebuilds the scroll table from game.getHighscoreList() and then calls updateHeadlines, which
 * copies the pending category catToBe into game.highscoreCat. While loadingScores is true, render
 * draws a loading text and the view* methods ignore category changes. hideSubScreen and
 * setPreRender draw the screen into menuScreen.frameBufferFront so the menu can fade it as one
 * sprite.
 */
package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.scoreoid.JSONParser;
import com.prirenia.runordie.scoreoid.Score;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighscoresSubScreen implements SubScreenInterface {

	/**
	 * Current alpha of the two pulsing arrow sprites beside the back button; render keeps it
	 * clamped to 0..1.
	 */
	private float				arrowAlpha				= 1;
	private int					startGameImageMaxWidth	= 450;
	private final Color			loadingColor			= new Color(0.2f, 0.2f, 0.2f, 0.5f);
	/**
	 * Seconds since the last showSubScreen; the arrow sprites are drawn only once this passes
	 * timeToAppear.
	 */
	private float				timeSpentInMenu			= 0f;
	/**
	 * Pulse direction. render flips it on every frame where arrowAlpha sits exactly at 0 or 1,
	 * which the clamping guarantees at each end.
	 */
	private boolean				arrowAlphaUp			= true;
	private float				timeToAppear			= 0.5f;
	/**
	 * Makes the pulse restart from 0 the first time the arrows appear after each show.
	 */
	private boolean				arrowInitialized		= false;
	/**
	 * True from getScores until updateHighscoreTable finishes. It gates category and day changes
	 * and the loading text.
	 */
	private boolean				loadingScores			= true;
	/**
	 * Toggled on each dummy fill so consecutive dummy lists show different player names.
	 */
	private boolean				mori					= false;
	private JSONParser			parser					= new JSONParser();
	private ArrayList<Actor>	actorList				= new ArrayList<Actor>();
	/**
	 * Fraction of the full scroll range moved by one up or down key press; updateHighscoreTable
	 * recomputes it from the row count.
	 */
	private float				scrollPercentage		= 0.06f;
	/**
	 * Cleared when a request starts and set once the rebuilt pane has been handled.
	 */
	private boolean				safeToDrawTable			= false;
	/**
	 * True between showSubScreen and hideSubScreen. updateHighscoreTable attaches the pane to the
	 * stage only while this is set, so scores that arrive after hiding do not bring the list back.
	 */
	private boolean				screenActive			= false;

	// Game related instances
	private RunOrDieGame		game;
	private Stage				stage;
	private MenuScreen			menuScreen;

	// Camera instances
	private OrthographicCamera	gettingKeyCam;

	// MenuScreen instances
	private float				timeToFadeOut;
	/**
	 * Category being requested. It becomes game.highscoreCat only in updateHeadlines, after its
	 * rows are built, so game.highscoreCat keeps naming the displayed list during loading.
	 */
	private Cat					catToBe;
	/**
	 * Set by hideSubScreen so render stops drawing the arrow sprites while the screen fades out.
	 */
	private boolean				hiding;

	// Loading cam
	private OrthographicCamera	loadingCam;
	/**
	 * Drawn centered over the list area while loadingScores is true.
	 */
	private String				loadingScoresString;

	private Image				highscoreHeadline;
	private Image				backToMainMenu;
	/**
	 * Nine-patch so the list frame can be stretched to any size while its borders keep their size.
	 */
	private NinePatch			highscoreListNP;
	private Image				highscoreListBackground;

	/* HIGHSCORE LIST BACKGROUND BEGIN */
	private LabelStyle tableLabelStyle1, tableLabelStyle2, tableLabelStyle1b, tableLabelStyle2b;
	/**
	 * Layout of the loading text in monaco64, measured once and used only to center it.
	 */
	private GlyphLayout loadingScoresglyl;
	private Table highscoreTable;
	private ScrollPane highscoreListSP;
	/**
	 * Height cap for the scroll pane; shorter tables shrink the pane to their own height.
	 */
	private float maxSpaceForTable;
	/* HIGHSCORE LIST BACKGROUND END */

	private Image endlessModeImage;
	private Image dailyRunImage;
	private TextureRegionDrawable labTimeSelectedDrawable;
	private TextureRegionDrawable labTimeNotSelectedDrawable;
	private Image labTimeImage;
	private Label endlessModeDayLabel, endlessModeWeekLabel, endlessModeMonthLabel, endlessModeAllLabel;
	private Image changeArrowRight, changeArrowLeft;
	private Image dailyArrowLeft, dailyArrowRight;
	/**
	 * Vertical center of the list background, used to center the side arrows.
	 */
	private float listMiddle;
	/**
	 * Y positions for the category arrows. On mobile, the daily value moves them down by half a
	 * day-arrow height so the day arrows can sit directly above them.
	 */
	private float changeYForDaily, changeYForNormal;

	// Cat rod animation instances
	private Sprite arrowLeftSide, arrowRightSide;

	/**
	 * Builds and places every actor once. It resets game.highscoreCat to ENWEEK, so the first show
	 * requests the weekly list.
	 */
	public HighscoresSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen) {

		this.game = game;
		this.stage = stage;
		this.menuScreen = menuScreen;

		gettingKeyCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		gettingKeyCam.update();

		this.timeToFadeOut = menuScreen.getTimeForSubFadeOut();
		game.highscoreCat = Cat.ENWEEK;
		this.catToBe = game.highscoreCat;
		this.hiding = false;
		// With the back key caught, the Android back button reaches keyDown as Input.Keys.BACK
		// instead of leaving the app.
		Gdx.input.setCatchBackKey(true);

		loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();

		float displayWidth = stage.getWidth();
		float onePercent = displayWidth * 0.01f;

		loadingScoresString = "Loading Scores...";

		// **************************************************************************************
		// Highscore Headline
		// **************************************************************************************

		// position headline
		this.highscoreHeadline = new Image(game.getAtlasForMenu().findRegion("highscoresHeadline"));

		// Two thirds of the stage width, with the height keeping the region's aspect; a 1920-wide
		// stage and an 800x200 region give 1280x320.
		highscoreHeadline.setSize(displayWidth / 1.5f,
				(displayWidth / 1.5f) * (highscoreHeadline.getHeight() / highscoreHeadline.getWidth()));
		// Centered horizontally, with the top edge at 95% of the stage height.
		highscoreHeadline.setPosition(displayWidth / 2f - highscoreHeadline.getWidth() / 2f,
				stage.getHeight() * 0.95f - highscoreHeadline.getHeight());

		// **************************************************************************************
		// Back To Main Menu
		// **************************************************************************************
		backToMainMenu = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
		// Mobile uses a larger button (width / 2.5 instead of width / 3.5); its top edge is then
		// placed at 10% of the stage height.
		if (game.isMobileVersion()) {
			backToMainMenu.setSize(displayWidth / 2.5f,
					(displayWidth / 2.5f) * (backToMainMenu.getHeight() / backToMainMenu.getWidth()));
		} else {
			backToMainMenu.setSize(displayWidth / 3.5f,
					(displayWidth / 3.5f) * (backToMainMenu.getHeight() / backToMainMenu.getWidth()));
		}
		backToMainMenu.setPosition(displayWidth / 2f - backToMainMenu.getWidth() / 2f,
				stage.getHeight() * 0.10f - backToMainMenu.getHeight());

		/* HIGHSCORE LIST BACKGROUND BEGIN */

		// Create list background
		highscoreListNP = new NinePatch(game.getAtlasForMenu().findRegion("highscoreTabletr"), 450, 300, 80, 45);
		highscoreListBackground = new Image(highscoreListNP);

		// Vertical space between the headline's bottom and the back button's bottom; the list
		// takes 75% of it.
		float spaceAvailable = highscoreHeadline.getY() - backToMainMenu.getY();

		if (game.isMobileVersion()) {
			highscoreListBackground.setSize(1141.5f, 0.75f * spaceAvailable);
			new CheckBoxStyle(
					new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")),
					new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco48,
					Color.WHITE);
			// Styles 1 and 2 alternate row backgrounds; the "b" variants, given their own
			// backgrounds below, mark rows whose name matches game.userName.
			tableLabelStyle1 = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle2 = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle1b = new LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle2b = new LabelStyle(game.monaco48, Color.WHITE);
		} else {
			highscoreListBackground.setSize(761, 0.75f * spaceAvailable);
			new CheckBoxStyle(
					new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")),
					new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco32,
					Color.WHITE);
			tableLabelStyle1 = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle2 = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle1b = new LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle2b = new LabelStyle(game.monaco32, Color.WHITE);
		}
		// Centered, with its top 15% of the available space below the headline.
		highscoreListBackground.setPosition(displayWidth / 2f - highscoreListBackground.getWidth() / 2f,
				highscoreHeadline.getY() - spaceAvailable * 0.15f - highscoreListBackground.getHeight());

		tableLabelStyle1.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		tableLabelStyle2.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		tableLabelStyle1b.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		tableLabelStyle2b.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));

		loadingScoresglyl = new GlyphLayout(game.monaco64, loadingScoresString);

		highscoreTable = new Table();

		// Table definition
		ScrollPaneStyle highscoreListSPStyle = new ScrollPaneStyle(
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxBlackTransparent")),
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")),
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")),
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("scrollbar")),
				new NinePatchDrawable(new NinePatch(game.getAtlasForMenu().findRegion("scrollknob"), 13, 14, 20, 20)));

		// No pane background, so the nine-patch frame behind it shows through.
		highscoreListSPStyle.background = null;
		highscoreListSP = new ScrollPane(highscoreTable, highscoreListSPStyle);
		// No overscroll, so the list stops hard at both ends; bars that do not fade keep the
		// scrollbar visible.
		highscoreListSP.setOverscroll(false, false);
		highscoreListSP.setFadeScrollBars(false);

		// Style for the four period labels; the mobile branch below replaces it with the larger
		// font.
		LabelStyle labelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);

		if (game.isMobileVersion()) {
			// Inset 16 from the left and 12 from the bottom of the frame. The height is 88 less
			// than the frame, leaving a header band that updateHighscoreTable relies on when it
			// pins the pane 74 below the frame top.
			highscoreListSP.setSize(1089f, highscoreListBackground.getHeight() - 88f);
			highscoreListSP.setPosition(highscoreListBackground.getX() + 16f, highscoreListBackground.getY() + 12f);
			labelStyle = new Label.LabelStyle(game.monaco48, Color.WHITE);
		} else {
			highscoreListSP.setSize(726, highscoreListBackground.getHeight() - 88f);
			highscoreListSP.setPosition(highscoreListBackground.getX() + 16f, highscoreListBackground.getY() + 12f);
		}
		highscoreListSP.setColor(1f, 1f, 1f, 1f);

		// Cap on the table height, 95 less than the frame height.
		maxSpaceForTable = highscoreListBackground.getHeight() - 95f;
		/* HIGHSCORE LIST BACKGROUND END */

		// Endless Mode
		endlessModeImage = new Image(game.getAtlasForMenu().findRegion("endlessModeHS"));
		// Category buttons take the back button's height and keep their own aspect ratio.
		endlessModeImage.setSize(
				backToMainMenu.getHeight() * (endlessModeImage.getWidth() / endlessModeImage.getHeight()),
				backToMainMenu.getHeight());
		// Daily Run
		dailyRunImage = new Image(game.getAtlasForMenu().findRegion("dailyRunHS"));
		dailyRunImage.setSize(backToMainMenu.getHeight() * (dailyRunImage.getWidth() / dailyRunImage.getHeight()),
				backToMainMenu.getHeight());
		// Lab time button
		labTimeSelectedDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("clock1"));
		labTimeNotSelectedDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("clock2"));
		labTimeImage = new Image(labTimeNotSelectedDrawable);
		if (game.isMobileVersion()) {
			labTimeImage.setSize(labTimeNotSelectedDrawable.getMinWidth() * 1.5f,
					labTimeNotSelectedDrawable.getMinHeight() * 1.5f);
		} else {
			labTimeImage.setSize(labTimeNotSelectedDrawable.getMinWidth(), labTimeNotSelectedDrawable.getMinHeight());
		}

		endlessModeDayLabel = new Label("Today", labelStyle);
		endlessModeWeekLabel = new Label("Week", labelStyle);
		endlessModeMonthLabel = new Label("Month", labelStyle);
		endlessModeAllLabel = new Label("All Time", labelStyle);

		// The category row sits 5 units above the frame. The period labels are chained left to
		// right, 10 apart, and raised by 10% of the image height.
		endlessModeImage.setPosition(highscoreListBackground.getX(),
				highscoreListBackground.getTop() + 5f);
		endlessModeDayLabel.setPosition(endlessModeImage.getRight() + 15f,
				highscoreListBackground.getTop() + 5f + endlessModeImage.getHeight() * 0.1f);
		endlessModeWeekLabel.setPosition(endlessModeDayLabel.getRight() + 10f,
				highscoreListBackground.getTop() + 5f + endlessModeImage.getHeight() * 0.1f);
		endlessModeMonthLabel.setPosition(endlessModeWeekLabel.getRight() + 10f,
				highscoreListBackground.getTop() + 5f + endlessModeImage.getHeight() * 0.1f);
		endlessModeAllLabel.setPosition(endlessModeMonthLabel.getRight() + 10f,
				highscoreListBackground.getTop() + 5f + endlessModeImage.getHeight() * 0.1f);

		// Right-aligned to the pane, so the daily image reaches 10% of its width past the pane's
		// right edge; the clock icon follows 30 units further right.
		dailyRunImage.setPosition(highscoreListSP.getRight() - dailyRunImage.getWidth() * 0.9f,
				highscoreListBackground.getTop() + 5f);
		labTimeImage.setPosition(dailyRunImage.getRight() + 30f, highscoreListBackground.getTop() + 5f);

		// A separate region is flipped here so the unflipped atlas region stays usable for the
		// right-pointing arrows.
		TextureRegion tmpArrow = new TextureRegion(game.getAtlasForMenu().findRegion("rodArrow"));
		changeArrowRight = new Image(game.getAtlasForMenu().findRegion("rodArrow"));

		tmpArrow.flip(true, false);
		changeArrowLeft = new Image(tmpArrow);
		dailyArrowLeft = new Image(tmpArrow);
		dailyArrowRight = new Image(game.getAtlasForMenu().findRegion("rodArrow"));

		listMiddle = highscoreListBackground.getY() + highscoreListBackground.getHeight() / 2f;
		// Mobile category arrows are 10% of the screen width wide and half the list height tall,
		// and sit 10 outside each frame edge. Day arrows are half that size. With list height 400,
		// the category arrows are 200 tall and the day arrows 100; in daily mode the pair spans
		// 300, centered on listMiddle, with the day arrows on top.
		if (game.isMobileVersion()) {
			changeArrowLeft.setSize(Gdx.graphics.getWidth() * 0.10f, highscoreListBackground.getHeight() * 0.5f);
			changeArrowRight.setSize(Gdx.graphics.getWidth() * 0.10f, highscoreListBackground.getHeight() * 0.5f);
			dailyArrowLeft.setSize(changeArrowLeft.getWidth() * 0.5f, changeArrowLeft.getHeight() * 0.5f);
			dailyArrowRight.setSize(changeArrowRight.getWidth() * 0.5f, changeArrowRight.getHeight() * 0.5f);

			// Y
			changeYForDaily = listMiddle - (dailyArrowRight.getHeight() + changeArrowRight.getHeight()) / 2f;
			changeYForNormal = listMiddle - changeArrowRight.getHeight() / 2f;

			// x
			changeArrowLeft.setPosition(highscoreListBackground.getX() - changeArrowLeft.getWidth() - 10f,
					changeYForNormal);
			changeArrowRight.setPosition(highscoreListBackground.getRight() + 10f, changeYForNormal);

			dailyArrowLeft.setPosition(highscoreListBackground.getX() - dailyArrowLeft.getWidth() - 10f,
					listMiddle - dailyArrowLeft.getHeight()
							+ (dailyArrowRight.getHeight() + changeArrowRight.getHeight()) / 2f);
			dailyArrowRight.setPosition(highscoreListBackground.getRight() + 10f, listMiddle - dailyArrowLeft.getHeight()
					+ (dailyArrowRight.getHeight() + changeArrowRight.getHeight()) / 2f);
		} else {
			// On desktop the category arrows are never added to the stage, so the day arrows get
			// the full size and both Y values are equal.
			dailyArrowLeft.setSize(Gdx.graphics.getWidth() * 0.10f, highscoreListBackground.getHeight() * 0.5f);
			dailyArrowRight.setSize(Gdx.graphics.getWidth() * 0.10f, highscoreListBackground.getHeight() * 0.5f);

			// Y
			changeYForNormal = listMiddle - changeArrowRight.getHeight() / 2f;
			changeYForDaily = listMiddle - changeArrowRight.getHeight() / 2f;

			dailyArrowLeft.setPosition(highscoreListBackground.getX() - changeArrowLeft.getWidth() - 10f,
					changeYForNormal);
			dailyArrowRight.setPosition(highscoreListBackground.getRight() + 10f, changeYForNormal);
		}

		changeArrowLeft.setColor(1, 1, 1, 1);
		changeArrowRight.setColor(1, 1, 1, 1);
		// Day arrows start invisible; they are shown only for the daily category.
		dailyArrowLeft.setColor(1, 1, 1, 0);
		dailyArrowRight.setColor(1, 1, 1, 0);

		// **************************************************************************************
		// Arrows Left and Right
		// **************************************************************************************
		arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSide.setSize(backToMainMenu.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()),
				backToMainMenu.getHeight());
		arrowLeftSide.setPosition(backToMainMenu.getX() - arrowLeftSide.getWidth(), backToMainMenu.getY());

		arrowRightSide = new Sprite(arrowLeftSide);
		arrowRightSide.setSize(backToMainMenu.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()),
				backToMainMenu.getHeight());
		arrowRightSide.flip(true, false);
		arrowRightSide.setPosition(backToMainMenu.getRight(), backToMainMenu.getY());

		// actorList is what the frame-buffer passes move between stages. The arrow conditions here
		// must match those in showSubScreen so both handle the same actors.
		actorList.add(endlessModeImage);
		actorList.add(endlessModeDayLabel);
		actorList.add(endlessModeWeekLabel);
		actorList.add(endlessModeMonthLabel);
		actorList.add(endlessModeAllLabel);
		actorList.add(labTimeImage);
		actorList.add(dailyRunImage);
		if (game.isMobileVersion()) {
			actorList.add(changeArrowLeft);
			actorList.add(changeArrowRight);
		}
		// Day arrows are used only on screens wider than 1000 pixels.
		if (Gdx.graphics.getWidth() > 1000) {
			actorList.add(dailyArrowLeft);
			actorList.add(dailyArrowRight);
		}
		actorList.add(backToMainMenu);
		actorList.add(highscoreHeadline);
		actorList.add(highscoreListBackground);
		actorList.add(highscoreListSP);

		addListeners();
	}

	/**
	 * Resets the per-show state, requests scores for the current game.highscoreCat, applies
	 * initial alphas and adds the actors. The scroll pane is not added here; updateHighscoreTable
	 * adds it once rows exist.
	 */
	@Override
	public void showSubScreen() {
		hiding = false;
		arrowInitialized = false;
		timeSpentInMenu = 0f;
		screenActive = true;

		// All period labels start at full alpha; updateHeadlines dims the unselected ones after
		// loading.
		float enDayA, enWeekA, enMonthA, enAllA;
		enDayA = 1;
		enWeekA = 1;
		enMonthA = 1;
		enAllA = 1;

		if (game.highscoreCat.equals(Cat.DAILY)) {
			getScores(Cat.DAILY);
		} else {
			if (game.highscoreCat.equals(Cat.ENDAY)) {
				getScores(Cat.ENDAY);
			} else if (game.highscoreCat.equals(Cat.ENWEEK)) {
				getScores(Cat.ENWEEK);
			} else if (game.highscoreCat.equals(Cat.ENMONTH)) {
				getScores(Cat.ENMONTH);
			} else if (game.highscoreCat.equals(Cat.ENALL)) {
				getScores(Cat.ENALL);
			} else if (game.highscoreCat.equals(Cat.TIMEATTACK)) {
				getScores(Cat.TIMEATTACK);
			}
		}

		// In daily mode the endless image is dimmed to 0.56 and the day arrows are visible; in the
		// other modes the daily image is dimmed and the day arrows hidden.
		float endlessAlpha, dailyAlpha, dailyArrowAlpha;

		if (game.highscoreCat.equals(Cat.DAILY)) {
			endlessAlpha = 0.56f;
			dailyAlpha = 1f;
			dailyArrowAlpha = 1f;
		} else {
			endlessAlpha = 1f;
			dailyAlpha = 0.56f;
			dailyArrowAlpha = 0f;
		}

		endlessModeImage.setColor(1, 1, 1, endlessAlpha);

		endlessModeDayLabel.setColor(1, 1, 1, enDayA);
		endlessModeWeekLabel.setColor(1, 1, 1, enWeekA);
		endlessModeMonthLabel.setColor(1, 1, 1, enMonthA);
		endlessModeAllLabel.setColor(1, 1, 1, enAllA);

		dailyRunImage.setColor(1, 1, 1, dailyAlpha);
		changeArrowLeft.setColor(1, 1, 1, 1);
		changeArrowRight.setColor(1, 1, 1, 1);

		dailyArrowLeft.setColor(1, 1, 1, dailyArrowAlpha);
		dailyArrowRight.setColor(1, 1, 1, dailyArrowAlpha);

		highscoreHeadline.setColor(1, 1, 1, 1);

		highscoreListBackground.setColor(1, 1, 1, 1);
		backToMainMenu.setColor(1, 1, 1, 1);

		stage.addActor(endlessModeImage);
		stage.addActor(endlessModeDayLabel);
		stage.addActor(endlessModeWeekLabel);
		stage.addActor(endlessModeMonthLabel);
		stage.addActor(endlessModeAllLabel);
		stage.addActor(dailyRunImage);
		if (game.isMobileVersion()) {
			stage.addActor(changeArrowLeft);
			stage.addActor(changeArrowRight);
		}
		if (Gdx.graphics.getWidth() > 1000) {
			stage.addActor(dailyArrowLeft);
			stage.addActor(dailyArrowRight);
		}
		stage.addActor(labTimeImage);
		stage.addActor(highscoreHeadline);
		stage.addActor(highscoreListBackground);
		stage.addActor(backToMainMenu);

		enableTouches();

		if (game.processingInput) {
			disableTouches();
		}
	}

	/**
	 * Marks the list as loading and asks game.scoreImplementation for one list by numeric id:
	 * ENALL 1, ENWEEK 2, ENMONTH 3, ENDAY 4, DAILY 5, TIMEATTACK 6. No table is built here;
	 * loadingScores stays true until updateHighscoreTable runs.
	 */
	protected void getScores(Cat enall) {
		// Show loading text
		loadingScores = true;
		safeToDrawTable = false;

		if (enall.equals(Cat.ENDAY)) {
			game.scoreImplementation.OpenHighScores(4, game);
		} else if (enall.equals(Cat.ENWEEK)) {
			game.scoreImplementation.OpenHighScores(2, game);
		} else if (enall.equals(Cat.ENMONTH)) {
			game.scoreImplementation.OpenHighScores(3, game);
		} else if (enall.equals(Cat.ENALL)) {
			game.scoreImplementation.OpenHighScores(1, game);
		} else if (enall.equals(Cat.DAILY)) {
			game.scoreImplementation.OpenHighScores(5, game);
		} else if (enall.equals(Cat.TIMEATTACK)) {
			game.scoreImplementation.OpenHighScores(6, game);
		}
	}

	// Fills the table with generated dummy scores
	protected void pseudoProcessServerInput() {
		// Builds 100 rows, with rank i+1 and score 12000 - 100*i, so rank 1 has 12000 and rank 100
		// has 2100. They go through the same parser and table rebuild as server data.
		String tmpName;
		if (mori) {
			tmpName = "Mori";
		} else {
			tmpName = "Flow";
		}

		JSONArray jsa = new JSONArray();
		for (int i = 0; i < 100; i++) {
			JSONObject ob = new JSONObject();
			try {
				ob.put("Rank", i + 1);
				ob.put("Player", tmpName);
				ob.put("Score", 12000 - i * 100);
				ob.put("Date", 1402503706908L);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsa.put(ob);
		}

		// The old list is cleared before being replaced by the parsed one.
		game.getHighscoreList().clear();

		game.setHighscoreList(parser.parseScores(jsa.toString()));
		updateHighscoreTable();
		mori = !mori;
	}

	/**
	 * Rebuilds the table from game.getHighscoreList(), sizes and places the pane, picks the key
	 * scroll step, attaches the pane if the screen is active, and commits the category through
	 * updateHeadlines. loadingScores is cleared only at the very end.
	 */
	public void updateHighscoreTable() {
		highscoreTable.clear();

		// Alternates on each score, so row styles go 1, 2, 1, 2 and so on.
		boolean one = true;
		LabelStyle tmpStyle;
		for (Score scoreRow : game.getHighscoreList()) {
			highscoreTable.row();

			// change highlight color
			if (one) {
				// Rows whose name equals game.userName get the "b" style with a highlighted
				// background.
				if (game.userName.equals(scoreRow.runnerName)) {
					tmpStyle = tableLabelStyle1b;
				} else {
					tmpStyle = tableLabelStyle1;
				}
			} else {
				if (game.userName.equals(scoreRow.runnerName)) {
					tmpStyle = tableLabelStyle2b;
				} else {
					tmpStyle = tableLabelStyle2;
				}
			}

			String tmpMonth = "";
			// Calendar months are zero-based constants; each one maps to a three-letter
			// abbreviation, and dates print as year.Mon.day with no zero padding.
			switch (scoreRow.date.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				tmpMonth = "Jan";
				break;
			case Calendar.FEBRUARY:
				tmpMonth = "Feb";
				break;
			case Calendar.MARCH:
				tmpMonth = "Mar";
				break;
			case Calendar.APRIL:
				tmpMonth = "Apr";
				break;
			case Calendar.MAY:
				tmpMonth = "May";
				break;
			case Calendar.JUNE:
				tmpMonth = "Jun";
				break;
			case Calendar.JULY:
				tmpMonth = "Jul";
				break;
			case Calendar.AUGUST:
				tmpMonth = "Aug";
				break;
			case Calendar.SEPTEMBER:
				tmpMonth = "Sep";
				break;
			case Calendar.OCTOBER:
				tmpMonth = "Oct";
				break;
			case Calendar.NOVEMBER:
				tmpMonth = "Nov";
				break;
			case Calendar.DECEMBER:
				tmpMonth = "Dec";
				break;
			}

			try {
				Label tmpSpacer = new Label(" ", tmpStyle);
				Label tmpRank = new Label(String.valueOf(scoreRow.rank) + ".", tmpStyle);
				Label tmpDate = new Label(String.valueOf(scoreRow.date.get(Calendar.YEAR)) + "." + tmpMonth + "."
						+ String.valueOf(scoreRow.date.get(Calendar.DAY_OF_MONTH)), tmpStyle);
				Label tmpName = new Label(String.valueOf(scoreRow.runnerName), tmpStyle);
				Label tmpKimos;

				// Change score display if time attack
				if (catToBe.equals(Cat.TIMEATTACK)) {
					// Delete negative
					scoreRow.kimos = Math.abs(scoreRow.kimos);
					int mins = (scoreRow.kimos / 1000 / 60);
					int secs = (scoreRow.kimos / 1000) - mins * 60;
					int msecs = scoreRow.kimos - (mins * 60 * 1000) - (secs * 1000);
					String time = mins + ":" + secs + "." + msecs;

					tmpKimos = new Label(time, tmpStyle);
				} else {
					tmpKimos = new Label(String.valueOf(scoreRow.kimos), tmpStyle);
				}

				if (game.getHighscoreList().size() > 8) {
				}

				// Spacer, rank, date and name have fixed cell sizes. The score cell takes the
				// remaining width and is right-aligned.
				if (game.isMobileVersion()) {
					highscoreTable.add(tmpSpacer).size(30f, 60f);
					highscoreTable.add(tmpRank).size(116f, 60f);
					highscoreTable.add(tmpDate).size(211.5f, 60f);
					highscoreTable.add(tmpName).size(265f, 60f);
					highscoreTable.add(tmpKimos).height(60f).fillX().expandX().align(Align.right);
				} else {
					highscoreTable.add(tmpSpacer).size(30f, 40f);
					highscoreTable.add(tmpRank).size(116f, 40f);
					highscoreTable.add(tmpDate).size(141f, 40f);
					highscoreTable.add(tmpName).size(265f, 40f);
					highscoreTable.add(tmpKimos).height(40f).fillX().expandX().align(Align.right);
				}

			} catch (Exception e) {
				// A failing row is only printed and left out; the style toggle below still flips.
				e.printStackTrace();
			}

			if (one) {
				one = false;
			} else {
				one = true;
			}
		}
		// Pane height is the smaller of the table's minimum height and maxSpaceForTable. For
		// example, 5 rows of 40 give 200 if the cap is larger.
		if (highscoreTable.getMinHeight() < maxSpaceForTable) {
			highscoreListSP.setHeight(highscoreTable.getMinHeight());
		} else {
			highscoreListSP.setHeight(maxSpaceForTable);
		}

		// The top of the pane is pinned 74 below the frame top, so short lists hang from the top
		// rather than the bottom.
		highscoreListSP.setY(highscoreListBackground.getTop() - 74f - highscoreListSP.getHeight());

		// Checks run from the largest bound to the smallest, so the smallest bound that fits wins.
		// A table with 30 rows steps by 0.1, one with 12 rows by 0.4, and one with 60 rows by
		// 0.06.
		scrollPercentage = 0.06f;
		if (highscoreTable.getRows() < 50) {
			scrollPercentage = 0.1f;
		}
		if (highscoreTable.getRows() < 25) {
			scrollPercentage = 0.2f;
		}
		if (highscoreTable.getRows() < 15) {
			scrollPercentage = 0.4f;
		}
		if (highscoreTable.getRows() < 10) {
			scrollPercentage = 0.5f;
		}

		highscoreListSP.setColor(1f, 1f, 1f, 1f);

		// The y value is the table's top in scene2d's y-up coordinates, so the list opens at rank
		// 1.
		highscoreListSP.scrollTo(0f, highscoreTable.getHeight(), 1f, 1f);

		try {
			// Taking scroll and keyboard focus lets mouse wheel and keys scroll the list directly.
			if (screenActive) {
				stage.addActor(highscoreListSP);
				stage.setScrollFocus(highscoreListSP);
				stage.setKeyboardFocus(highscoreListSP);
			}
			safeToDrawTable = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateHeadlines();

		loadingScores = false;
	}

	/**
	 * Takes a snapshot of the screen into menuScreen.frameBufferFront as fade type 3, then removes
	 * every actor from the stage. screenActive is cleared first so a late score result does not
	 * re-add the pane.
	 */
	@Override
	public void hideSubScreen() {
		screenActive = false;
		hiding = true;

		menuScreen.setFboBackFirst(false);
		menuScreen.setFboBackGetsHidden(false);
		menuScreen.clearFrontFrameBuffer();

		menuScreen.frameBufferFront.begin();

		// Alpha 0 keeps the uncovered parts of the texture transparent.
		Gdx.gl.glClearColor(0, 0, 0, 0); // 0 alpha is needed so the framebuffer texture is transparent and doesn't paint everything black
		// With -1 the batch does not set its own blend function, so the glBlendFuncSeparate calls
		// below decide how each pass blends.
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		// First pass: every actor except the scroll pane is drawn with a source factor of one.
		// Second pass: the actors are removed, only the pane is re-added, and it is drawn with
		// ordinary alpha blending on top.
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		highscoreListSP.remove();
		stage.draw();
		for (Actor actor : actorList) {
			actor.remove();
		}

		stage.addActor(highscoreListSP);

		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		stage.draw();

		menuScreen.frameBufferFront.end();

		// Frame-buffer textures come out upside down, so the sprite is flipped vertically.
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(3);

		// The scroll pane was re-added for the second pass and is removed here too, so nothing
		// stays on the stage.
		for (Actor actor : actorList) {
			actor.remove();
		}

	}

	/**
	 * Updates the arrow pulse, draws the stage, then draws the arrow sprites and any loading text
	 * with the menu screen's batch.
	 */
	@Override
	public void render(float delta) {

		// Calculate alpha for arrows
		timeSpentInMenu += delta;
		// The pulse moves at 2 per second below 0.5 and at 1 per second above it. Rising from 0
		// takes 0.25 s to reach 0.5 and another 0.5 s to reach 1, so one full cycle lasts 1.5 s.
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				arrowAlpha += delta * 2f;
			} else {
				arrowAlpha += delta;
			}
			if (arrowAlpha > 1) {
				arrowAlpha = 1;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= delta * 2f;
			} else {
				arrowAlpha -= delta;
			}
			if (arrowAlpha < 0) {
				arrowAlpha = 0;
			}
		}

		stage.act(delta);

		try {
			stage.draw();
		} catch (Exception e) {
			// If the draw fails, the stage batch is ended so the menu batch can begin below.
			e.printStackTrace();
			stage.getBatch().end();
		}

		menuScreen.getBatch().begin();

		// Arrows appear after timeToAppear (0.5 s) and never while hiding. The first visible frame
		// sets alpha to 0 so they fade in.
		if (timeSpentInMenu > timeToAppear && !hiding) {
			if (!arrowInitialized) {
				arrowAlpha = 0f;
				arrowInitialized = true;
			}
			arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
			arrowRightSide.setColor(1, 1, 1, arrowAlpha);

			// While a dialog is active, these sprites are not drawn and the game's shared arrow
			// sprites take the pulse alpha instead.
			if (!menuScreen.isDiaActive()) {
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			} else {
				game.getArrowLeftSide().setColor(1, 1, 1, arrowAlpha);
				game.getArrowRightSide().setColor(1, 1, 1, arrowAlpha);
			}
		}

		if (loadingScores) {
			try {
				// Centered horizontally. The y value is the middle of the frame minus its 60-unit
				// header, raised by half the text height because the font draws down from y.
				game.monaco64.draw(menuScreen.getBatch(), loadingScoresString, stage.getWidth() / 2f - loadingScoresglyl.width / 2f,
						highscoreListBackground.getY() + (highscoreListBackground.getHeight() - 60f) / 2f + loadingScoresglyl.height / 2f);
			} catch (Exception e) {
				System.out.println(e);
			}
		}

		menuScreen.getBatch().end();
	}

	private void disableAllTheButtons() {
		for (Actor actor : stage.getActors()) {
			actor.setTouchable(Touchable.disabled);
		}
	}

	private void enableAllTheButtons() {
		for (Actor actor : stage.getActors()) {
			actor.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Returns true for every key, so input is always treated as handled here. Clicks on the
	 * category arrows also come through this method.
	 */
	@Override
	public boolean keyDown(int keycode) {

		// The quick-start binding, escape, enter, back, both slot bindings and the extra codes
		// listed all return to the main menu.
		if (keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) {
			menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
		} else if ((keycode == Input.Keys.ESCAPE) || (keycode == Input.Keys.ENTER)
				|| (keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1))
				|| (keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2))
				|| (keycode == 10000) || (keycode == 10001)
				|| (keycode == Input.Keys.BACK) || (keycode == 9998)) {
			menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);

		} else if ((keycode == Input.Keys.DPAD_UP) || (keycode == 10020)) {
			// One step up or down, clamped to 0..1. At 0.97 with a step of 0.06, down gives 1.
			if (highscoreListSP.getScrollPercentY() - scrollPercentage >= 0) {
				highscoreListSP.setScrollPercentY(highscoreListSP.getScrollPercentY() - scrollPercentage);
			} else {
				highscoreListSP.setScrollPercentY(0f);
			}

		} else if ((keycode == Input.Keys.DPAD_DOWN) || (keycode == 10030)) {
			if (highscoreListSP.getScrollPercentY() + scrollPercentage <= 1f) {
				highscoreListSP.setScrollPercentY(highscoreListSP.getScrollPercentY() + scrollPercentage);
			} else {
				highscoreListSP.setScrollPercentY(1f);
			}
			// Moving Left
		} else if ((keycode == Input.Keys.LEFT) || (keycode == 10040)) {
			// Left and right cycle through ENDAY, ENWEEK, ENMONTH, ENALL, DAILY, TIMEATTACK and
			// wrap around. The cycle starts from game.highscoreCat, the displayed list; the view
			// methods ignore presses while loading.
			if (game.highscoreCat.equals(Cat.TIMEATTACK)) {
				this.viewDailyRun();
			} else if (game.highscoreCat.equals(Cat.DAILY)) {
				this.viewEndlessMode(Cat.ENALL);
			} else if (game.highscoreCat.equals(Cat.ENALL)) {
				this.viewEndlessMode(Cat.ENMONTH);
			} else if (game.highscoreCat.equals(Cat.ENMONTH)) {
				this.viewEndlessMode(Cat.ENWEEK);
			} else if (game.highscoreCat.equals(Cat.ENWEEK)) {
				this.viewEndlessMode(Cat.ENDAY);
			} else if (game.highscoreCat.equals(Cat.ENDAY)) {
				this.viewTimeAttack();
			}
			// Moving Right
		} else if ((keycode == Input.Keys.RIGHT) || (keycode == 10050)) {
			if (game.highscoreCat.equals(Cat.DAILY)) {
				this.viewTimeAttack();
			} else if (game.highscoreCat.equals(Cat.ENALL)) {
				this.viewDailyRun();
			} else if (game.highscoreCat.equals(Cat.TIMEATTACK)) {
				this.viewEndlessMode(Cat.ENDAY);
			} else if (game.highscoreCat.equals(Cat.ENMONTH)) {
				this.viewEndlessMode(Cat.ENALL);
			} else if (game.highscoreCat.equals(Cat.ENWEEK)) {
				this.viewEndlessMode(Cat.ENMONTH);
			} else if (game.highscoreCat.equals(Cat.ENDAY)) {
				this.viewEndlessMode(Cat.ENWEEK);
			}
			// Decrease Daily
		} else if (keycode == 10002) {
			// Unlike the day-arrow clicks, these keys do not check for the daily category, so from
			// any list they change the day and switch to the daily list.
			if (!loadingScores) game.dailyMinusOne();
			viewDailyRunChanged();
			// Increase Daily
		} else if (keycode == 10003) {
			if (!loadingScores) game.dailyPlusOne();
			viewDailyRunChanged();
		}

		return true;
	}

	public void enableTouches() {

	}

	public void disableTouches() {

	}

	/**
	 * Wires clicks to actions. Category arrows go through keyDown so clicks and keys share one
	 * path; day arrows act only in daily mode and when not loading.
	 */
	private void addListeners() {

		changeArrowLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				HighscoresSubScreen.this.keyDown(Input.Keys.LEFT);
			}
		});

		changeArrowRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				HighscoresSubScreen.this.keyDown(Input.Keys.RIGHT);
			}
		});

		dailyArrowLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.highscoreCat == Cat.DAILY && !loadingScores) {
					game.dailyMinusOne();
					viewDailyRunChanged();
				}
			}
		});

		dailyArrowRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.highscoreCat == Cat.DAILY && !loadingScores) {
					game.dailyPlusOne();
					viewDailyRunChanged();
				}
			}
		});

		backToMainMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
			}
		});

		endlessModeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENDAY);
			}
		});

		labTimeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewTimeAttack();
			}
		});

		dailyRunImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewDailyRun();
			}
		});

		endlessModeDayLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENDAY);
			}
		});

		endlessModeWeekLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENWEEK);
			}
		});

		endlessModeMonthLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENMONTH);
			}
		});

		endlessModeAllLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENALL);
			}
		});
	}

	/**
	 * Does nothing if the daily list is already shown or a load is running. Otherwise it detaches
	 * and clears the table so old rows vanish during loading, then requests the new list.
	 */
	protected void viewDailyRun() {
		if (!game.highscoreCat.equals(Cat.DAILY)) {
			if (!loadingScores) {
				catToBe = Cat.DAILY;
				highscoreListSP.remove();
				highscoreTable.clear();
				getScores(Cat.DAILY);
			}
		}
	}

	/**
	 * Skips the same-category check because here the day changes while the category stays DAILY.
	 */
	protected void viewDailyRunChanged() {
		if (!loadingScores) {
			catToBe = Cat.DAILY;
			highscoreListSP.remove();
			highscoreTable.clear();
			getScores(Cat.DAILY);
		}

	}

	protected void viewEndlessMode(Cat cat) {
		if (!game.highscoreCat.equals(cat)) {
			if (!loadingScores) {
				catToBe = cat;
				highscoreListSP.remove();
				highscoreTable.clear();
				getScores(cat);
			}
		}
	}

	protected void viewTimeAttack() {
		if (!game.highscoreCat.equals(Cat.TIMEATTACK)) {
			if (!loadingScores) {
				catToBe = Cat.TIMEATTACK;
				highscoreListSP.remove();
				highscoreTable.clear();
				getScores(Cat.TIMEATTACK);
			}
		}
	}

	/**
	 * Shows the selected category at full alpha and dims the rest to 0.56. It also picks the clock
	 * drawable, moves the category arrows, and finally commits catToBe to game.highscoreCat.
	 */
	private void updateHeadlines() {
		if (catToBe.equals(Cat.ENDAY)) {
			endlessModeImage.setColor(1, 1, 1, 1);
			dailyRunImage.setColor(1, 1, 1, 0.56f);

			dailyArrowLeft.setColor(1, 1, 1, 0f);
			dailyArrowRight.setColor(1, 1, 1, 0f);

			endlessModeDayLabel.setColor(1, 1, 1, 1);
			endlessModeWeekLabel.setColor(1, 1, 1, 0.56f);
			endlessModeMonthLabel.setColor(1, 1, 1, 0.56f);
			endlessModeAllLabel.setColor(1, 1, 1, 0.56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);

		} else if (catToBe.equals(Cat.ENWEEK)) {
			endlessModeImage.setColor(1, 1, 1, 1);
			dailyRunImage.setColor(1, 1, 1, 0.56f);

			dailyArrowLeft.setColor(1, 1, 1, 0f);
			dailyArrowRight.setColor(1, 1, 1, 0f);

			endlessModeWeekLabel.setColor(1, 1, 1, 1);
			endlessModeDayLabel.setColor(1, 1, 1, 0.56f);
			endlessModeMonthLabel.setColor(1, 1, 1, 0.56f);
			endlessModeAllLabel.setColor(1, 1, 1, 0.56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);

		} else if (catToBe.equals(Cat.ENMONTH)) {
			endlessModeImage.setColor(1, 1, 1, 1);
			dailyRunImage.setColor(1, 1, 1, 0.56f);

			dailyArrowLeft.setColor(1, 1, 1, 0f);
			dailyArrowRight.setColor(1, 1, 1, 0f);

			endlessModeMonthLabel.setColor(1, 1, 1, 1);
			endlessModeWeekLabel.setColor(1, 1, 1, 0.56f);
			endlessModeDayLabel.setColor(1, 1, 1, 0.56f);
			endlessModeAllLabel.setColor(1, 1, 1, 0.56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);

		} else if (catToBe.equals(Cat.ENALL)) {
			endlessModeImage.setColor(1, 1, 1, 1);
			dailyRunImage.setColor(1, 1, 1, 0.56f);

			dailyArrowLeft.setColor(1, 1, 1, 0f);
			dailyArrowRight.setColor(1, 1, 1, 0f);

			endlessModeAllLabel.setColor(1, 1, 1, 1);
			endlessModeWeekLabel.setColor(1, 1, 1, 0.56f);
			endlessModeMonthLabel.setColor(1, 1, 1, 0.56f);
			endlessModeDayLabel.setColor(1, 1, 1, 0.56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);

		} else if (catToBe.equals(Cat.DAILY)) {
			dailyRunImage.setColor(1, 1, 1, 1);

			dailyArrowLeft.setColor(1, 1, 1, 1f);
			dailyArrowRight.setColor(1, 1, 1, 1f);

			endlessModeImage.setColor(1, 1, 1, 0.56f);
			endlessModeDayLabel.setColor(1, 1, 1, 0.56f);
			endlessModeWeekLabel.setColor(1, 1, 1, 0.56f);
			endlessModeMonthLabel.setColor(1, 1, 1, 0.56f);
			endlessModeAllLabel.setColor(1, 1, 1, 0.56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);

		} else if (catToBe.equals(Cat.TIMEATTACK)) {
			dailyRunImage.setColor(1, 1, 1, 0.56f);

			dailyArrowLeft.setColor(1, 1, 1, 0f);
			dailyArrowRight.setColor(1, 1, 1, 0f);

			endlessModeImage.setColor(1, 1, 1, 0.56f);
			endlessModeDayLabel.setColor(1, 1, 1, 0.56f);
			endlessModeWeekLabel.setColor(1, 1, 1, 0.56f);
			endlessModeMonthLabel.setColor(1, 1, 1, 0.56f);
			endlessModeAllLabel.setColor(1, 1, 1, 0.56f);

			labTimeImage.setDrawable(labTimeSelectedDrawable);

		}

		// The daily Y leaves room for the day arrows stacked above the category arrows.
		if (catToBe.equals(Cat.DAILY)) {
			changeArrowLeft.setY(changeYForDaily);
			changeArrowRight.setY(changeYForDaily);
		} else {
			changeArrowLeft.setY(changeYForNormal);
			changeArrowRight.setY(changeYForNormal);
		}

		game.highscoreCat = catToBe;
	}

	/**
	 * Sets alphas from game.highscoreCat, then renders the same two-pass frame-buffer snapshot as
	 * hideSubScreen, flagged as type 0. TIMEATTACK matches no branch, so all four labels and the
	 * endless image stay at full alpha; the clock keeps the drawable last set by updateHeadlines.
	 */
	@Override
	public void setPreRender() {
		float enDayA, enWeekA, enMonthA, enAllA;
		enDayA = 1;
		enWeekA = 1;
		enMonthA = 1;
		enAllA = 1;

		dailyArrowLeft.setColor(1, 1, 1, 0f);
		dailyArrowRight.setColor(1, 1, 1, 0f);

		if (game.highscoreCat.equals(Cat.DAILY)) {
			enDayA = 0.56f;
			enWeekA = 0.56f;
			enMonthA = 0.56f;
			enAllA = 0.56f;

			dailyArrowLeft.setColor(1, 1, 1, 1f);
			dailyArrowRight.setColor(1, 1, 1, 1f);
		} else if (game.highscoreCat.equals(Cat.ENDAY)) {
			enDayA = 1.0f;
			enWeekA = 0.56f;
			enMonthA = 0.56f;
			enAllA = 0.56f;
		} else if (game.highscoreCat.equals(Cat.ENWEEK)) {
			enDayA = 0.56f;
			enWeekA = 1.0f;
			enMonthA = 0.56f;
			enAllA = 0.56f;
		} else if (game.highscoreCat.equals(Cat.ENMONTH)) {
			enDayA = 0.56f;
			enWeekA = 0.56f;
			enMonthA = 1.0f;
			enAllA = 0.56f;
		} else if (game.highscoreCat.equals(Cat.ENALL)) {
			enDayA = 0.56f;
			enWeekA = 0.56f;
			enMonthA = 0.56f;
			enAllA = 1.0f;
		}

		float endlessAlpha, dailyAlpha;

		if (game.highscoreCat.equals(Cat.DAILY)) {
			endlessAlpha = 0.56f;
			dailyAlpha = 1f;
		} else {
			endlessAlpha = 1f;
			dailyAlpha = 0.56f;
		}

		endlessModeImage.setColor(1, 1, 1, endlessAlpha);

		endlessModeDayLabel.setColor(1, 1, 1, enDayA);
		endlessModeWeekLabel.setColor(1, 1, 1, enWeekA);
		endlessModeMonthLabel.setColor(1, 1, 1, enMonthA);
		endlessModeAllLabel.setColor(1, 1, 1, enAllA);

		dailyRunImage.setColor(1, 1, 1, dailyAlpha);

		highscoreHeadline.setColor(1, 1, 1, 1);

		highscoreListBackground.setColor(1, 1, 1, 1);
		backToMainMenu.setColor(1, 1, 1, 1);

		highscoreListSP.setColor(1, 1, 1, 1);

		// Buffer everything
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();

		Gdx.gl.glClearColor(0, 0, 0, 0); // 0 alpha is needed so the framebuffer texture is transparent and doesn't
											// paint
											// everything black

		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);

		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}

		highscoreListSP.remove();
		stage.draw();

		for (Actor actor : actorList) {
			actor.remove();
		}
		stage.addActor(highscoreListSP);

		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		stage.draw();

		menuScreen.frameBufferFront.end();

		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);

		menuScreen.setFboFrontType(0);

		for (Actor actor : actorList) {
			actor.remove();
		}
	}

	// Highscore list categories
	public enum Cat {
		/**
		 * Six categories. The navigation order comes from keyDown, not this declaration order, and
		 * each value maps to its own id in getScores.
		 */
		ENDAY, ENWEEK, ENMONTH, ENALL, DAILY, TIMEATTACK;
	};

}

/*
 * Builds and runs the main page of the menu. It shows a logo, up to five menu entries, a version
 * label, an optional rate button with a looping jump animation, and two top-three daily score
 * panels that drop in from above the screen. The constructor lays out every actor once and
 * collects them in actorList. The show methods put those actors on the stage and start tweens on
 * the game's all-time tween manager; hideSubScreen and setPreRender draw the stage into the menu
 * screen's back frame buffer and then take the actors off again. Keys arrive through keyDown and
 * pointer input through per-actor listeners. Both move the selection arrows, then either hand off
 * to MenuScreen.setNextSubScreen or start a game from a frame-buffer snapshot passed to a
 * LoadingScreen.
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.scoreoid.Score;

import java.util.ArrayList;
import java.util.Calendar;

public class MainSubScreen implements SubScreenInterface{
	private RunOrDieGame game;
	private Stage stage;
	private MenuScreen menuScreen;
	private Image logo, startGameImage, optionsImage, highscoresImage, creditsImage, exitImage, highscoreListBackground, highscoreListBackgroundLast, noImage, yesImage, selectedItem, selectedDiaItem, arrowLeftSideForDia, arrowRightSideForDia;
	private Widget creditsOnClickWidget;
	private Sprite creditsSprite, arrowLeftSide, arrowRightSide;
	private Label top3Label, buildVersion;
	private Dialog tutDialog;
	private Label.LabelStyle tableLabelStyle1, tableLabelStyle2, tableLabelStyle1b, tableLabelStyle2b;
	/**
	 * The t3td* fields hold the resting Y of each score panel part, saved before the part is
	 * lifted above the screen, and are the targets of the slide-in tweens. timeToAppear is both
	 * the fade-in length and how much accumulated menu time must pass before render starts drawing
	 * the selection arrows.
	 */
	private float timeToFadeOut, halfStageWidth, halfStageHeight, arrowAlpha = 1f, t3tdHeadlinePos, t3tdHighscoreListBackgroundPos, t3tdHighscoreTablePos, t3tdHeadlinePosLast, t3tdHighscoreListBackgroundPosLast, t3tdHighscoreTablePosLast, timeSpentInMenu, timeToAppear = .5f;
	/**
	 * hiding suppresses the arrows while the page is being captured away, and arrowInitialized
	 * makes the arrows restart their pulse from zero after each show. fadedOut keeps
	 * fadeOutCredits from running twice for one credits visit.
	 */
	private boolean inCredits, hiding, fadedOut, arrowAlphaUp = true, arrowInitialized = false, cButtonHandled = false;
	/**
	 * Upper bound in pixels for the start entry's width on desktop. Without it the entry would
	 * keep growing at a quarter of the stage width on wide screens.
	 */
	private int startGameImageMaxWidth = 419;
	private final Color fontColor = new Color(0f, 0f, 0f, 0.7f);
	private Animation<TextureRegion> mrrJumpAnimation;
	private Sprite mrrSprite, shadow;
	private String top3Text = "";
	private OrthographicCamera loadingCam;

	/**
	 * A single event object reused for every key forwarded to the user/password dialog, so keyDown
	 * allocates nothing per key press.
	 */
	private InputEvent inputKD;

	/**
	 * Every actor this page puts on the stage, in drawing order. show, hide and setPreRender walk
	 * this list, so an actor missing from it is never shown. Removing it from the list, as the
	 * rate button callback does, keeps it off later shows.
	 */
	private ArrayList<Actor> actorList = new ArrayList<Actor>();

	private Image rateMeImage, top3ThisDailyHeadline, top3LastDailyHeadline;
	private boolean shouldShowRateMe, showBrackets = true;
	private NinePatch highscoreListNP, highscoreListNPLast;
	private Table highscoreTable, highscoreTableLast;
	/**
	 * Default panel size, replaced in preSetupTop3 (scaled by 1.25 on large mobile screens).
	 */
	private float top3TableWidth = 371f, top3TableHeight = 220f;
	/**
	 * Set only when the matching panel was fully built. The show methods skip the slide-in for a
	 * panel whose setup threw.
	 */
	private boolean top3setupped = false;
	private boolean top3lastSetupped = false;

	public MainSubScreen(RunOrDieGame game, Stage stage,	MenuScreen menuScreen) {
		this.game = game;
		this.stage = stage;
		this.menuScreen = menuScreen;

		// The rate button appears only from the third start on, on mobile, and only until the
		// player has rated. For example, getNumberOfStarts() returning 3 on a mobile build without
		// a rating shows it, while 2 does not.
		shouldShowRateMe = game.getNumberOfStarts() > 2 && game.isMobileVersion() && !game.isHasRated();
		// Built even when shouldShowRateMe is false, because showSubScreenFT and render touch
		// rateMeImage, mrrSprite and shadow without checking the flag.
		setupRateMeButton();

		inCredits = false;
		creditsSprite = game.getAtlasForMenu().createSprite("Credits");
		// The credits picture covers the whole screen in pixel units and starts fully transparent.
		// render draws it last, so once faded in it sits over everything else.
		creditsSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		creditsSprite.setColor(1, 1, 1, 0);
		timeToFadeOut = menuScreen.getTimeForSubFadeOut();
		hiding = false;

		inputKD = new InputEvent();
		inputKD.setType(InputEvent.Type.keyTyped);

		// Keeps the platform back key inside the game, so it reaches keyDown (handled there as
		// code 4) instead of leaving the app.
		Gdx.input.setCatchBackKey(true);

		loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();

		logo = new Image(game.getAtlasForMenu().findRegion("rodLogo"));
		// Despite its name, halfWidth holds the full stage width, which is why the entries are
		// centred with halfWidth / 2.
		float halfWidth = stage.getWidth();
		float halfHeight = Gdx.graphics.getHeight();

		float tmpAR = logo.getWidth() / logo.getHeight();
		float aSpacer = halfWidth * .01f;
		// The logo takes 47% of the stage width, with its height derived from the region's aspect
		// ratio. Its top sits 8% of the stage height below the top edge. On a 1920x1080 stage that
		// gives a width of 902.4 and a top at 993.6.
		logo.setSize(stage.getWidth() * .47f, (stage.getWidth() * .47f) / tmpAR);
		logo.setPosition(stage.getWidth() / 2 - logo.getWidth() / 2, stage.getHeight() - stage.getHeight() * .08f - logo.getHeight());

		startGameImage = new Image(game.getAtlasForMenu().findRegion("startGame"));
		int tmpWidth;
		// Entry width depends on platform. High-density mobile uses 35% of the stage width and
		// other mobile uses 30%. Desktop uses 25%, capped at startGameImageMaxWidth: 1920 gives
		// 480, capped to 419, while 1280 gives 320.
		if (game.isMobileVersion() && menuScreen.isHighDensity()) {
			tmpWidth = (int) (halfWidth * .35f);
		} else if (game.isMobileVersion()) {
			tmpWidth = (int) (halfWidth * .30f);
		} else {
			if ((halfWidth * .25f) >= startGameImageMaxWidth) {
				tmpWidth = startGameImageMaxWidth;
			} else {
				tmpWidth = (int) (halfWidth * .25f);
			}
		}
		// Vertical gap between entries, taken from the screen height rather than the stage, for
		// example 1080 / 26 ≈ 41.5.
		float spacer = halfHeight / 26f;
		startGameImage.setSize(tmpWidth, tmpWidth * (startGameImage.getHeight() / startGameImage.getWidth()));
		startGameImage.setPosition(halfWidth / 2 - tmpWidth / 2f, logo.getY() - stage.getHeight() / 8f);

		optionsImage = new Image(game.getAtlasForMenu().findRegion("Options"));
		// All other entries take the start entry's height and keep their own aspect ratio, then
		// stack downward one spacer apart, each centred on the stage.
		optionsImage.setSize((optionsImage.getWidth() / optionsImage.getHeight()) * startGameImage.getHeight(), startGameImage.getHeight());
		optionsImage.setPosition(halfWidth / 2 - optionsImage.getWidth() / 2, startGameImage.getY() - optionsImage.getHeight() - spacer);

		highscoresImage = new Image(game.getAtlasForMenu().findRegion("Highscores"));
		highscoresImage.setSize((highscoresImage.getWidth() / highscoresImage.getHeight()) * startGameImage.getHeight(), startGameImage.getHeight());
		highscoresImage.setPosition(halfWidth / 2 - highscoresImage.getWidth() / 2, optionsImage.getY() - highscoresImage.getHeight() - spacer);

		creditsImage = new Image(game.getAtlasForMenu().findRegion("credits"));
		creditsImage.setSize((creditsImage.getWidth() / creditsImage.getHeight()) * startGameImage.getHeight(), startGameImage.getHeight());
		creditsImage.setPosition(halfWidth / 2 - creditsImage.getWidth() / 2, highscoresImage.getY() - creditsImage.getHeight() - spacer);

		exitImage = new Image(game.getAtlasForMenu().findRegion("exitGame"));
		exitImage.setSize((exitImage.getWidth() / exitImage.getHeight()) * startGameImage.getHeight(), startGameImage.getHeight());
		exitImage.setPosition(halfWidth / 2 - exitImage.getWidth() / 2, creditsImage.getY() - exitImage.getHeight() - spacer);

		creditsOnClickWidget = new Widget();
		creditsOnClickWidget.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


		arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
		// The arrows are 5% taller than an entry so they frame it. These positions are only a
		// starting point; setMouseOverTo moves them onto whichever entry is selected.
		arrowLeftSide.setSize((arrowLeftSide.getWidth() / arrowLeftSide.getHeight()) * startGameImage.getHeight() * 1.05f, startGameImage.getHeight() * 1.05f);
		arrowLeftSide.setPosition(startGameImage.getX() - arrowLeftSide.getWidth(), startGameImage.getY());

		// The right arrow is a horizontally mirrored copy of the left one, so both always share
		// the same size.
		arrowRightSide = new Sprite(arrowLeftSide);
		arrowRightSide.flip(true, false);
		arrowRightSide.setPosition(startGameImage.getX() + startGameImage.getWidth(), startGameImage.getY());

		Label.LabelStyle ls = new Label.LabelStyle(game.monaco32, Color.WHITE);
		buildVersion = new Label("Version: " + game.getVersion(), ls);
		buildVersion.setPosition(halfWidth / 2 - buildVersion.getWidth() / 2, 2f * aSpacer);

		//Top 3 stuff
		preSetupTop3();
		setupTop3();
		setupTop3Last();

		createTutDialog();

		addListeners();

		// The score panels were already added to actorList inside setupTop3 and setupTop3Last, so
		// they come first in the stage and are drawn beneath the logo and entries.
		actorList.add(logo);
		if (shouldShowRateMe) {
			actorList.add(rateMeImage);
		}
		actorList.add(buildVersion);
		actorList.add(startGameImage);
		actorList.add(optionsImage);
		actorList.add(highscoresImage);
		actorList.add(creditsImage);
		// The exit entry is never shown on iOS. Its listener and the key handling also check
		// isiOSVersion before exiting or selecting it.
		if (!game.isiOSVersion()) {
			actorList.add(exitImage);
		}

	}

	/**
	 * Large mobile screens (width at least 1920) get a 1.25x panel of 463.75 x 275 and the bigger
	 * font. Everything else gets 371 x 220 with the smaller font.
	 */
	private void preSetupTop3() {
		if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
			top3TableWidth = 371f * 1.25f;
			top3TableHeight = 220f * 1.25f;
		} else {
			top3TableWidth = 371f;
			top3TableHeight = 220f;
		}

		if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
			tableLabelStyle1 = new Label.LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle2 = new Label.LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle1b = new Label.LabelStyle(game.monaco48, Color.WHITE);
			tableLabelStyle2b = new Label.LabelStyle(game.monaco48, Color.WHITE);
		} else {
			tableLabelStyle1 = new Label.LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle2 = new Label.LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle1b = new Label.LabelStyle(game.monaco32, Color.WHITE);
			tableLabelStyle2b = new Label.LabelStyle(game.monaco32, Color.WHITE);
		}

		// Styles 1 and 2 give alternating row backgrounds. The b variants are used for rows
		// showing the current player's name.
		tableLabelStyle1.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		tableLabelStyle2.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		tableLabelStyle1b.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		tableLabelStyle2b.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));
	}

	private void setupTop3() {
		// The panel background is a nine-patch, so resizing it to the table size stretches only
		// its middle. The four numbers are the left, right, top and bottom split widths in the
		// atlas region.
		highscoreListNP = new NinePatch(game.getAtlasForMenu().findRegion("topDailyTabletr"), 250, 120, 80, 45);
		highscoreListBackground = new Image(highscoreListNP);
		highscoreListBackground.setSize(top3TableWidth, top3TableHeight);
		// The panel is centred horizontally in the space between the highscores entry's right edge
		// and the screen's right edge, and vertically at 45% of the screen height. Example: screen
		// 1920 wide, entry right edge 1100 → centre 1510, panel x = 1510 − 185.5 = 1324.5.
		highscoreListBackground.setPosition(highscoresImage.getRight() + (Gdx.graphics.getWidth() - highscoresImage.getRight()) / 2f - (highscoreListBackground.getWidth() / 2f), Gdx.graphics.getHeight() * .45f - (highscoreListBackground.getHeight() / 2f));

		top3ThisDailyHeadline = new Image(game.getAtlasForMenu().findRegion("top3ThisDaily"));
		if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
			top3ThisDailyHeadline.setSize(top3ThisDailyHeadline.getWidth() * 1.25f, top3ThisDailyHeadline.getHeight() * 1.25f);
		} else {
			top3ThisDailyHeadline.setSize(top3ThisDailyHeadline.getWidth() * .9f, top3ThisDailyHeadline.getHeight() * .9f);
		}
		top3ThisDailyHeadline.setPosition(highscoreListBackground.getX() + (highscoreListBackground.getWidth() / 2) - (top3ThisDailyHeadline.getWidth() / 2), highscoreListBackground.getTop());

		highscoreTable = new Table();
		if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
			// The table is inset 21 from the panel's left edge and 70 below its top, leaving room
			// for the panel's header art. It is 88 shorter than the panel.
			highscoreTable.setSize(420, highscoreListBackground.getHeight() - 88f);
			highscoreTable.setPosition(highscoreListBackground.getX() + 21f, highscoreListBackground.getTop() - highscoreTable.getHeight() - 70f);
		} else {
			highscoreTable.setSize(331, highscoreListBackground.getHeight() - 88f);
			highscoreTable.setPosition(highscoreListBackground.getX() + 21f, highscoreListBackground.getTop() - highscoreTable.getHeight() - 70f);
		}


		try {
			//setup Labels and Styles
			boolean one = true;
			int numberOfLines = 0;
			// Each score becomes one table row of four cells: spacer, rank, name and score. The
			// one flag alternates the background style per row. updateTop3Table later depends on
			// this fixed four-cell layout.
			if (!game.getTop3Highscores().isEmpty()) {

				for (Score scoreRow : game.getTop3Highscores()) {
					highscoreTable.row();

					Label.LabelStyle tmpStyle;

					if (one) { //list1 or list2 in background color
						if (game.userName.equals(scoreRow.runnerName)) {
							tmpStyle = tableLabelStyle1b; //Darker row if it shows the current player.
						} else {
							tmpStyle = tableLabelStyle1;
						}
					} else {
						if (game.userName.equals(scoreRow.runnerName)) {
							tmpStyle = tableLabelStyle2b; //Darker row if it shows the current player.
						} else {
							tmpStyle = tableLabelStyle2;
						}
					}
					Label tmpSpacer = new Label(" ", tmpStyle);
					Label tmpRank = new Label(String.valueOf(scoreRow.rank) + ".", tmpStyle);
					Label tmpName = new Label(String.valueOf(scoreRow.runnerName), tmpStyle);
					Label tmpKimos = new Label(String.valueOf(scoreRow.kimos) + "   ", tmpStyle);
					// The score label is right-aligned, and its cell expands and fills the
					// remaining width, so scores line up on the right edge of the table.
					tmpKimos.setAlignment(Align.right);
					if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
						highscoreTable.add(tmpSpacer).size(31.25f, 50f);
						highscoreTable.add(tmpRank).size(80f, 50f);
						highscoreTable.add(tmpName).size(168.75f, 50f);
						highscoreTable.add(tmpKimos).height(50f).fillX().expandX().align(Align.right);
					} else {
						highscoreTable.add(tmpSpacer).size(25f, 40f);
						highscoreTable.add(tmpRank).size(75f, 40f);
						highscoreTable.add(tmpName).size(140f, 40f);
						highscoreTable.add(tmpKimos).height(40f).fillX().expandX().align(Align.right);
					}
					numberOfLines++;
					if (one) {
						one = false;
					} else {
						one = true;
					}
				}
			}
			// Blank rows pad the table to three rows so the panel never looks half empty. Their
			// styles continue the alternation: after two rows the next is style 1, and after one
			// row it is style 2 then style 1. More than three scores get no padding.
			if (numberOfLines == 2) {
				addEmptyLine(true, highscoreTable);
			} else if (numberOfLines == 1) {
				addEmptyLine(false, highscoreTable);
				addEmptyLine(true, highscoreTable);
			} else if (numberOfLines == 0) {
				addEmptyLine(true, highscoreTable);
				addEmptyLine(false, highscoreTable);
				addEmptyLine(true, highscoreTable);
			}

			// The resting positions are saved first. Then the background is moved to the screen's
			// top edge, and the table and headline are shifted by the same offset so they keep
			// their layout relative to it. Example: background at y 400 on a 1080-high screen
			// gives an offset of 680, and each part rises by 680.
			t3tdHeadlinePos = top3ThisDailyHeadline.getY();
			t3tdHighscoreListBackgroundPos = highscoreListBackground.getY();
			t3tdHighscoreTablePos = highscoreTable.getY();
			highscoreListBackground.setY(Gdx.graphics.getHeight());
			highscoreTable.setY(highscoreTable.getY() + highscoreListBackground.getY() - t3tdHighscoreListBackgroundPos);
			top3ThisDailyHeadline.setY(top3ThisDailyHeadline.getY() + highscoreListBackground.getY() - t3tdHighscoreListBackgroundPos);
			// The panel parts are only listed for display after every step above succeeded. A
			// failure leaves them out of actorList and leaves top3setupped false.
			actorList.add(highscoreListBackground);
			actorList.add(highscoreTable);
			actorList.add(top3ThisDailyHeadline);
			top3setupped = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			top3setupped = false;
		}
	}

    /**
     * Adds one row of four blank labels with the same cell sizes as a score row. one picks style 1
     * or style 2 so padded rows keep the alternating backgrounds.
     */
    private void addEmptyLine(boolean one, Table tableToAdd) {
        Label.LabelStyle tmpStyle;

        if (one) { //list1 or list2 in background color
            tmpStyle = tableLabelStyle1;
        } else {
            tmpStyle = tableLabelStyle2;
        }
        tableToAdd.row();
        Label tmpSpacer = new Label(" ", tmpStyle);
        Label tmpRank = new Label(" ", tmpStyle);
        Label tmpName = new Label(" ", tmpStyle);
        Label tmpKimos = new Label(" ", tmpStyle);
        tmpKimos.setAlignment(Align.right);
        if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
            tableToAdd.add(tmpSpacer).size(31.25f, 50f);
            tableToAdd.add(tmpRank).size(80f, 50f);
            tableToAdd.add(tmpName).size(168.75f, 50f);
            tableToAdd.add(tmpKimos).height(50f).fillX().expandX().align(Align.right);
        } else {
            tableToAdd.add(tmpSpacer).size(25f, 40f);
            tableToAdd.add(tmpRank).size(75f, 40f);
            tableToAdd.add(tmpName).size(140f, 40f);
            tableToAdd.add(tmpKimos).height(40f).fillX().expandX().align(Align.right);
        }
    }

    /**
     * Builds the second panel in the same way as setupTop3, from getTop3LastHighscores, into
     * separate fields with its own saved positions and flag.
     */
    private void setupTop3Last() {
		highscoreListNPLast = new NinePatch(game.getAtlasForMenu().findRegion("topDailyTabletr"), 250, 120, 80, 45);
		highscoreListBackgroundLast = new Image(highscoreListNPLast);
		highscoreListBackgroundLast.setSize(top3TableWidth, top3TableHeight);
		// The x position mirrors the first panel. Its left edge lies as far from the screen's left
		// edge as the first panel's right edge lies from the right edge. Since both panels share a
		// width, they sit symmetrically.
		highscoreListBackgroundLast.setPosition(Gdx.graphics.getWidth() - highscoreListBackground.getRight(), Gdx.graphics.getHeight() * .45f - (highscoreListBackgroundLast.getHeight() / 2f));

		top3LastDailyHeadline = new Image(game.getAtlasForMenu().findRegion("top3LastDaily"));
		if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
			top3LastDailyHeadline.setSize(top3LastDailyHeadline.getWidth() * 1.25f, top3LastDailyHeadline.getHeight() * 1.25f);
		} else {
			top3LastDailyHeadline.setSize(top3LastDailyHeadline.getWidth() * .9f, top3LastDailyHeadline.getHeight() * .9f);
		}
		top3LastDailyHeadline.setPosition(highscoreListBackgroundLast.getX() + (highscoreListBackgroundLast.getWidth() / 2) - (top3LastDailyHeadline.getWidth() / 2), highscoreListBackgroundLast.getTop());

		highscoreTableLast = new Table();
		if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
			highscoreTableLast.setSize(420, highscoreListBackgroundLast.getHeight() - 88f);
			highscoreTableLast.setPosition(highscoreListBackgroundLast.getX() + 21f, highscoreListBackgroundLast.getTop() - highscoreTableLast.getHeight() - 70f);

		} else {
			highscoreTableLast.setSize(331, highscoreListBackgroundLast.getHeight() - 88f);
			highscoreTableLast.setPosition(highscoreListBackgroundLast.getX() + 21f, highscoreListBackgroundLast.getTop() - highscoreTableLast.getHeight() - 70f);
		}

		try {
			//setup Labels and Styles
			int numberOfLines = 0;
			boolean one = true;
			// Unlike setupTop3, there is no isEmpty check here. An empty list simply produces no
			// rows, and the padding below then adds three blank ones.
			for (Score scoreRow : game.getTop3LastHighscores()) {
				highscoreTableLast.row();

				Label.LabelStyle tmpStyle;

				if (one) { //list1 or list2 in background color
					if (game.userName.equals(scoreRow.runnerName)) {
						tmpStyle = tableLabelStyle1b; //Darker row if it shows the current player.
					} else {
						tmpStyle = tableLabelStyle1;
					}
				} else {
					if (game.userName.equals(scoreRow.runnerName)) {
						tmpStyle = tableLabelStyle2b; //Darker row if it shows the current player.
					} else {
						tmpStyle = tableLabelStyle2;
					}
				}
				Label tmpSpacer = new Label(" ", tmpStyle);
				Label tmpRank = new Label(String.valueOf(scoreRow.rank) + ".", tmpStyle);
				Label tmpName = new Label(String.valueOf(scoreRow.runnerName), tmpStyle);
				Label tmpKimos = new Label(String.valueOf(scoreRow.kimos) + "   ", tmpStyle);
				tmpKimos.setAlignment(Align.right);
				if (game.isMobileVersion() && Gdx.graphics.getWidth() >= 1920) {
					highscoreTableLast.add(tmpSpacer).size(31.25f, 50f);
					highscoreTableLast.add(tmpRank).size(80f, 50f);
					highscoreTableLast.add(tmpName).size(168.75f, 50f);
					highscoreTableLast.add(tmpKimos).height(50f).fillX().expandX().align(Align.right);
				} else {
					highscoreTableLast.add(tmpSpacer).size(25f, 40f);
					highscoreTableLast.add(tmpRank).size(75f, 40f);
					highscoreTableLast.add(tmpName).size(140f, 40f);
					highscoreTableLast.add(tmpKimos).height(40f).fillX().expandX().align(Align.right);
				}

				numberOfLines++;
				if (one) {
					one = false;
				} else {
					one = true;
				}
			}
			if (numberOfLines == 2) {
				addEmptyLine(true, highscoreTableLast);
			} else if (numberOfLines == 1) {
				addEmptyLine(false, highscoreTableLast);
				addEmptyLine(true, highscoreTableLast);
			} else if (numberOfLines == 0) {
				addEmptyLine(true, highscoreTableLast);
				addEmptyLine(false, highscoreTableLast);
				addEmptyLine(true, highscoreTableLast);
			}

			t3tdHeadlinePosLast = top3LastDailyHeadline.getY();
			t3tdHighscoreListBackgroundPosLast = highscoreListBackgroundLast.getY();
			t3tdHighscoreTablePosLast = highscoreTableLast.getY();
			highscoreListBackgroundLast.setY(Gdx.graphics.getHeight());
			highscoreTableLast.setY(highscoreTableLast.getY() + highscoreListBackgroundLast.getY() - t3tdHighscoreListBackgroundPosLast);
			top3LastDailyHeadline.setY(top3LastDailyHeadline.getY() + highscoreListBackgroundLast.getY() - t3tdHighscoreListBackgroundPosLast);
			actorList.add(highscoreListBackgroundLast);
			actorList.add(highscoreTableLast);
			actorList.add(top3LastDailyHeadline);
			top3lastSetupped = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			top3lastSetupped = false;
		}
	}

	//Shows the SubScreen and fades all menu items in
	public void showSubScreenFT() {
		if (menuScreen.isDailyAvailable()) {
		}
		// Resets state left from an earlier visit. Clearing hiding lets render draw arrows again,
		// and clearing arrowInitialized makes them restart from alpha zero.
		hiding = false;
		arrowInitialized = false;
		// Every faded item starts at alpha zero so the parallel timeline below brings them all in
		// over timeToAppear. The rate button parts are included even when the button is not shown.
		logo.setColor(1, 1, 1, 0f);
		startGameImage.setColor(1, 1, 1, 0f);
		buildVersion.setColor(1, 1, 1, 0f);
		exitImage.setColor(1, 1, 1, 0f);
		optionsImage.setColor(1, 1, 1, 0f);
		highscoresImage.setColor(1, 1, 1, 0f);
		creditsImage.setColor(1, 1, 1, 0f);
		rateMeImage.setColor(1, 1, 1, 0f);
		shadow.setColor(1, 1, 1, 0f);
		mrrSprite.setColor(1, 1, 1, 0f);
		Timeline.createParallel()
				.push(Tween.to(logo, 0, timeToAppear).target(1))
				.push(Tween.to(buildVersion, 0, timeToAppear).target(1))
				.push(Tween.to(startGameImage, 0, timeToAppear).target(1))
				.push(Tween.to(optionsImage, 0, timeToAppear).target(1))
				.push(Tween.to(highscoresImage, 0, timeToAppear).target(1))
				.push(Tween.to(creditsImage, 0, timeToAppear).target(1))
				.push(Tween.to(exitImage, 0, timeToAppear).target(1))
				.push(Tween.to(rateMeImage, 0, timeToAppear).target(1))
				.push(Tween.to(mrrSprite, 0, timeToAppear).target(1))
				.push(Tween.to(shadow, 0, timeToAppear).target(1))
				.delay(0f)
				.start(game.getTweenManagerAllTime());



		// The panels slide to their saved resting Y with an overshooting ease. The first starts
		// one second after the call (timeToAppear + 0.5), and the second half a second later. The
		// slide starts from wherever the panels currently are; only the constructor lifts them
		// above the screen.
		if (top3setupped) {
			Timeline.createSequence()
					.delay(timeToAppear + 0.5f)
					.beginParallel()
					.push(Tween.to(top3ThisDailyHeadline, 2, 1f).target(t3tdHeadlinePos).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreListBackground, 2, 1f).target(t3tdHighscoreListBackgroundPos).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreTable, 1, 1f).target(t3tdHighscoreTablePos).ease(TweenEquations.easeOutBack))
					.end()
					.start(game.getTweenManagerAllTime());
		}

		if (top3lastSetupped) {
			Timeline.createSequence()
					.delay(timeToAppear + 1f)
					.beginParallel()
					.push(Tween.to(top3LastDailyHeadline, 2, 1f).target(t3tdHeadlinePosLast).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreListBackgroundLast, 2, 1f).target(t3tdHighscoreListBackgroundPosLast).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreTableLast, 1, 1f).target(t3tdHighscoreTablePosLast).ease(TweenEquations.easeOutBack))
					.end()
					.start(game.getTweenManagerAllTime());
		}

		// Refreshes the first panel's text from the current scores before the actors go back onto
		// the stage.
		updateTop3Table();

		for (Actor actor : actorList) {
			stage.addActor(actor);
		}
		// Touch is turned on and then off again if the game is still processing input, so entries
		// cannot be pressed during that phase.
		enableTouches();
		if (game.processingInput) {
			disableTouches();
		}


		Gdx.gl.glClearColor(0, 0, 0, 1);
		// The start entry is selected without the hover sound, which would otherwise play on every
		// show.
		setMouseOverToNoSound(startGameImage);

	}

	//Shows the SubScreen without fading the menu items in
	@Override
	public void showSubScreen() {
		if (menuScreen.isDailyAvailable()) {
		}
		hiding = false;
		arrowInitialized = false;
		creditsImage.setColor(1, 1, 1, 1f);

		if (top3setupped) {
			Timeline.createSequence()
					.delay(timeToAppear + 0.5f)
					.beginParallel()
					.push(Tween.to(top3ThisDailyHeadline, 2, 1f).target(t3tdHeadlinePos).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreListBackground, 2, 1f).target(t3tdHighscoreListBackgroundPos).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreTable, 1, 1f).target(t3tdHighscoreTablePos).ease(TweenEquations.easeOutBack))
					.end()
					.start(game.getTweenManagerAllTime());
		}

		if (top3lastSetupped) {
			Timeline.createSequence()
					.delay(timeToAppear + 1f)
					.beginParallel()
					.push(Tween.to(top3LastDailyHeadline, 2, 1f).target(t3tdHeadlinePosLast).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreListBackgroundLast, 2, 1f).target(t3tdHighscoreListBackgroundPosLast).ease(TweenEquations.easeOutBack))
					.push(Tween.to(highscoreTableLast, 1, 1f).target(t3tdHighscoreTablePosLast).ease(TweenEquations.easeOutBack))
					.end()
					.start(game.getTweenManagerAllTime());
		}

		updateTop3Table();

		for (Actor actor : actorList) {
			stage.addActor(actor);
		}
		enableTouches();
		if (game.processingInput) {
			disableTouches();
		}


		Gdx.gl.glClearColor(0, 0, 0, 1);
		setMouseOverToNoSound(startGameImage);
	}

	/**
	 * Rewrites the first panel in place from the current scores. Cells are indexed row × 4 +
	 * column, where column 1 is rank, 2 is name and 3 is score, so the three rows are cells 0–3,
	 * 4–7 and 8–11. It works only when the table already has at least 12 cells.
	 */
	private void updateTop3Table() {
		try {
			if (highscoreTable != null && highscoreTable.getCells().size >= 12) {
				// Rows are overwritten only for scores that exist. With two scores, row three
				// keeps the text it already had.
				if (game.getTop3Highscores().size() >= 1) {
					((Label) highscoreTable.getCells().get(1).getActor()).setText("1.");
					((Label) highscoreTable.getCells().get(2).getActor()).setText(game.getTop3Highscores().get(0).runnerName);
					((Label) highscoreTable.getCells().get(3).getActor()).setText(Integer.toString(game.getTop3Highscores().get(0).kimos) + "   ");
				}
				if (game.getTop3Highscores().size() >= 2) {
					((Label) highscoreTable.getCells().get(5).getActor()).setText("2.");
					((Label) highscoreTable.getCells().get(6).getActor()).setText(game.getTop3Highscores().get(1).runnerName);
					((Label) highscoreTable.getCells().get(7).getActor()).setText(Integer.toString(game.getTop3Highscores().get(1).kimos) + "   ");
				}
				if (game.getTop3Highscores().size() >= 3) {
					((Label) highscoreTable.getCells().get(9).getActor()).setText("3.");
					((Label) highscoreTable.getCells().get(10).getActor()).setText(game.getTop3Highscores().get(2).runnerName);
					((Label) highscoreTable.getCells().get(11).getActor()).setText(Integer.toString(game.getTop3Highscores().get(2).kimos) + "   ");
				}

				//Highlight each row that shows the current player
				if (game.userName.equals(((Label) highscoreTable.getCells().get(2).getActor()).getText().toString())) {
					((Label) highscoreTable.getCells().get(0).getActor()).setStyle(tableLabelStyle1b);
					((Label) highscoreTable.getCells().get(1).getActor()).setStyle(tableLabelStyle1b);
					((Label) highscoreTable.getCells().get(2).getActor()).setStyle(tableLabelStyle1b);
					((Label) highscoreTable.getCells().get(3).getActor()).setStyle(tableLabelStyle1b);
				} else {
					((Label) highscoreTable.getCells().get(0).getActor()).setStyle(tableLabelStyle1);
					((Label) highscoreTable.getCells().get(1).getActor()).setStyle(tableLabelStyle1);
					((Label) highscoreTable.getCells().get(2).getActor()).setStyle(tableLabelStyle1);
					((Label) highscoreTable.getCells().get(3).getActor()).setStyle(tableLabelStyle1);
				}

				if (game.userName.equals(((Label) highscoreTable.getCells().get(6).getActor()).getText().toString())) {
					((Label) highscoreTable.getCells().get(4).getActor()).setStyle(tableLabelStyle2b);
					((Label) highscoreTable.getCells().get(5).getActor()).setStyle(tableLabelStyle2b);
					((Label) highscoreTable.getCells().get(6).getActor()).setStyle(tableLabelStyle2b);
					((Label) highscoreTable.getCells().get(7).getActor()).setStyle(tableLabelStyle2b);
				} else {
					((Label) highscoreTable.getCells().get(4).getActor()).setStyle(tableLabelStyle2);
					((Label) highscoreTable.getCells().get(5).getActor()).setStyle(tableLabelStyle2);
					((Label) highscoreTable.getCells().get(6).getActor()).setStyle(tableLabelStyle2);
					((Label) highscoreTable.getCells().get(7).getActor()).setStyle(tableLabelStyle2);
				}

				if (game.userName.equals(((Label) highscoreTable.getCells().get(10).getActor()).getText().toString())) {
					((Label) highscoreTable.getCells().get(8).getActor()).setStyle(tableLabelStyle1b);
					((Label) highscoreTable.getCells().get(9).getActor()).setStyle(tableLabelStyle1b);
					((Label) highscoreTable.getCells().get(10).getActor()).setStyle(tableLabelStyle1b);
					((Label) highscoreTable.getCells().get(11).getActor()).setStyle(tableLabelStyle1b);
				} else {
					((Label) highscoreTable.getCells().get(8).getActor()).setStyle(tableLabelStyle1);
					((Label) highscoreTable.getCells().get(9).getActor()).setStyle(tableLabelStyle1);
					((Label) highscoreTable.getCells().get(10).getActor()).setStyle(tableLabelStyle1);
					((Label) highscoreTable.getCells().get(11).getActor()).setStyle(tableLabelStyle1);
				}
			}
		} catch (Exception ex) {
			// Any failure here, such as a cell holding something other than a Label, is only
			// printed, and the table keeps its previous contents.
			ex.printStackTrace();
		}
	}

	@Override
	public void hideSubScreen() {
		// Set first so render stops drawing the arrows, which keeps them out of the capture made
		// below.
		hiding = true;

		menuScreen.setFboBackFirst(true);
		menuScreen.setFboBackGetsHidden(true);
		// The page is drawn once into the menu screen's back frame buffer, so the menu screen can
		// keep showing a still image of it after the actors are removed.
		menuScreen.clearBackFrameBuffer();

		menuScreen.frameBufferBack.begin();
		// -1 tells the batch not to set its own blend function, so the separate blend set on the
		// next line stays in effect while the stage is drawn into the buffer.
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		stage.draw();
		menuScreen.frameBufferBack.end();

		// A frame buffer's texture comes out upside down when drawn as a sprite, so the sprite is
		// flipped vertically. Type 1 marks the captured image as coming from hiding, whereas
		// setPreRender uses 2.
		menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
		menuScreen.getFboBack().flip(false, true);
		menuScreen.setFboBackType(1);

		// Removed only after the capture, since the capture needs them on the stage.
		for (Actor actor : actorList) {
			actor.remove();
		}
	}

	@Override
	public void render(float delta) {

		//Pulse the alpha of the selection arrows
		timeSpentInMenu += delta;
		// The arrow alpha swings between 0 and 1 and reverses direction whenever it sits exactly
		// at either end. Both ends are reached exactly because of the clamps below.
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}

		if (arrowAlphaUp) {
			// Below 0.5 the alpha moves at twice the speed. At 60 fps (delta ≈ 0.0167), rising
			// from 0 takes about 15 frames to reach 0.5 and then about 30 more to reach 1.
			if (arrowAlpha < 0.5f) {
				arrowAlpha += delta * 2;
			} else {
				arrowAlpha += delta;
			}
			if (arrowAlpha > 1) arrowAlpha = 1;
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= delta * 2;
			} else {
				arrowAlpha -= delta;
			}
			if (arrowAlpha < 0) arrowAlpha = 0;
		}

		checkDaily();

		//Render
		stage.act(delta);
		stage.draw();

		menuScreen.getBatch().begin();
		// The jump animation loops on the accumulated menu time. With 16 frames of 0.085 s, one
		// cycle lasts 1.36 s.
		mrrSprite.setRegion(mrrJumpAnimation.getKeyFrame(timeSpentInMenu, true));

		// The character and shadow are drawn only while the rate button is shown.
		// fadeOutRateButton clears the flag once the button has faded.
		if (shouldShowRateMe) {
			shadow.draw(menuScreen.getBatch());
			mrrSprite.draw(menuScreen.getBatch());
		}

		// The arrows wait until timeToAppear seconds of menu time have passed. The first time they
		// show, their alpha is forced to 0 so they fade in rather than popping up.
		if (timeSpentInMenu > timeToAppear && !hiding) {
			if (!arrowInitialized) {
				arrowAlpha = 0f;
				arrowInitialized = true;
			}

			arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
			arrowRightSide.setColor(1, 1, 1, arrowAlpha);

			arrowLeftSideForDia.setColor(1, 1, 1, arrowAlpha);
			arrowRightSideForDia.setColor(1, 1, 1, arrowAlpha);
			// While a dialog is active, the menu arrows are not drawn. The same pulsing alpha is
			// applied to the game's shared arrows instead.
			if (!menuScreen.isDiaActive()) {
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			} else {
				game.getArrowLeftSide().setColor(1, 1, 1, arrowAlpha);
				game.getArrowRightSide().setColor(1, 1, 1, arrowAlpha);
			}
		}
		if (inCredits) creditsSprite.draw(menuScreen.getBatch());
		menuScreen.getBatch().end();

	}

	private void checkDaily() {
	}

	@Override
	public boolean keyDown(int keycode) {
		// While the runner name dialog is open, every key goes to the user/password dialog as a
		// key-down followed by a key-up on the same reused event. Menu navigation is skipped
		// entirely.
		if (menuScreen.isDiaActive() && menuScreen.isRunnerNameDiaActive()) {
			System.out.println("FIRE!!!");

			inputKD.setKeyCode(keycode);
			inputKD.setType(InputEvent.Type.keyDown);
			game.getUserPwDia().fire(inputKD);
			inputKD.setType(InputEvent.Type.keyUp);
			game.getUserPwDia().fire(inputKD);

		} else if (inCredits) {
			fadeOutCredits();
		} else {
			// This group moves the selection to the exit entry. Only key 4 pressed while exit is
			// already selected closes the game, so pressing back twice exits. On iOS nothing
			// happens because the exit entry does not exist there.
			if (keycode == 111 || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == 10001 || keycode == 4) {
				if (selectedItem.equals(exitImage)) {
					if (keycode == 4) { //Back on the selected exit entry closes the game
						if (!game.isiOSVersion()) {
							Gdx.app.exit();
						}
					}
				} else {
					if (!game.isiOSVersion()) {
						setMouseOverTo(exitImage);
					}
				}
			} else if ((keycode == 20) || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) { //DOWN
				if (selectedItem.equals(startGameImage)) {
					setMouseOverTo(optionsImage);
				} else if (selectedItem.equals(optionsImage)) {
					setMouseOverTo(highscoresImage);
				} else if (selectedItem.equals(highscoresImage)) {
					setMouseOverTo(creditsImage);
				} else if (selectedItem.equals(creditsImage)) {
					if (!game.isiOSVersion()) {
						setMouseOverTo(exitImage);
					}
				} else if (selectedItem.equals(exitImage)) {

				}
			} else if ((keycode == 19) || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) { //UP
				if (selectedItem.equals(startGameImage)) {

				} else if (selectedItem.equals(optionsImage)) {
					setMouseOverTo(startGameImage);
				} else if (selectedItem.equals(highscoresImage)) {
					setMouseOverTo(optionsImage);
				} else if (selectedItem.equals(creditsImage)) {
					setMouseOverTo(highscoresImage);
				} else if (selectedItem.equals(exitImage)) {
					setMouseOverTo(creditsImage);
				}
			} else if (keycode == 66 || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.START) || keycode == 10000 || keycode == 9999) { //CONFIRM
				if (keycode == 10001 || keycode == 4 || keycode == 10000 || keycode == 9999) {
					menuScreen.setControllerMenu(true);
				}
				if (selectedItem.equals(startGameImage)) {
					menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
				} else if (selectedItem.equals(optionsImage)) {
					menuScreen.setNextSubScreen(MenuScreen.MenuType.Options);
				} else if (selectedItem.equals(highscoresImage)) {
					menuScreen.setNextSubScreen(MenuScreen.MenuType.Highscores);
				} else if (selectedItem.equals(creditsImage)) {
					fadeInCredits();
				} else if (selectedItem.equals(exitImage)) {
					if (!game.isiOSVersion()) {
						Gdx.app.exit();
					}
				}
			} else if (keycode != 57 && keycode != 58 && (keycode == 67 || keycode == 9998 || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART))) {
				//Quick start of a normal game
				if (keycode == 9998) {
					game.setStartedAsGamepad(true);
				} else {
					game.setStartedAsGamepad(false);
				}
				startGameFL(MenuScreen.GameType.Normal);
			}
		}
		// Every key counts as handled, whichever branch ran.
		return true;
	}

	private void setupRateMeButton() {

		//Animation / mrr shadow / button
		int numberOfFrames = 16;
		// The sheet is one row of 16 equal frames. For example, a 1024-wide region gives 64-wide
		// frames at the full region height.
		TextureRegion mrrRunSheet = new TextureRegion(game.getAtlasForRenderer().findRegion("rumples_spritesheet_jump"));
		TextureRegion[][] tmpFrames = mrrRunSheet.split(mrrRunSheet.getRegionWidth() / numberOfFrames, mrrRunSheet.getRegionHeight() / 1);
		TextureRegion[] mrrRunFrames = new TextureRegion[numberOfFrames];

		int index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			mrrRunFrames[index++] = tmpFrames[0][j];
		}

		mrrJumpAnimation = new Animation<TextureRegion>(0.085f, mrrRunFrames);

		mrrSprite = new Sprite(mrrJumpAnimation.getKeyFrame(0f));
		shadow = game.getAtlasForMenu().createSprite("shadow");
		rateMeImage = new Image(game.getAtlasForMenu().findRegion("RateMeClean"));
		// The button width comes from the game's shared button size, and its height keeps the
		// art's aspect ratio. It sits at 7.5% of the screen width and 5% of the height from the
		// bottom-left corner.
		rateMeImage.setSize(game.getButtonSize(), game.getButtonSize() * (rateMeImage.getHeight() / rateMeImage.getWidth()));
		rateMeImage.setPosition(Gdx.graphics.getWidth() * .075f, Gdx.graphics.getHeight() * .05f);
		// The character is a square half the button's width, centred horizontally and raised 30%
		// of the button height. The shadow is a quarter of the button's width and sits slightly
		// below the character's bottom edge.
		mrrSprite.setSize(rateMeImage.getWidth() / 2f, rateMeImage.getWidth() / 2f);
		shadow.setSize(rateMeImage.getWidth() / 4f, (rateMeImage.getWidth() / 4f) * (shadow.getHeight() / shadow.getWidth()));
		mrrSprite.setPosition(rateMeImage.getX() + rateMeImage.getWidth() / 2 - (mrrSprite.getWidth() / 2), rateMeImage.getY() + rateMeImage.getHeight() * .3f);
		shadow.setPosition(rateMeImage.getX() + rateMeImage.getWidth() / 2 - (shadow.getWidth() / 2), mrrSprite.getY() - shadow.getHeight() * .3f);

		rateMeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Asks the platform handler to show its rating dialog, then fades the button away
				// so it does not come back on later shows.
				game.getMyRequestHandler().showRatingDialog();
				fadeOutRateButton();
				super.clicked(event, x, y);
			}
		});
	}

	/**
	 * Only the five menu entries are toggled. The rate button and the credits widget keep their
	 * own touchable state.
	 */
	public void enableTouches() {
		startGameImage.setTouchable(Touchable.enabled);
		optionsImage.setTouchable(Touchable.enabled);
		highscoresImage.setTouchable(Touchable.enabled);
		creditsImage.setTouchable(Touchable.enabled);
		exitImage.setTouchable(Touchable.enabled);
	}

	public void disableTouches() {
		startGameImage.setTouchable(Touchable.disabled);
		optionsImage.setTouchable(Touchable.disabled);
		highscoresImage.setTouchable(Touchable.disabled);
		creditsImage.setTouchable(Touchable.disabled);
		exitImage.setTouchable(Touchable.disabled);
	}

	private void addListeners() {
		// The credits widget covers the whole screen. fadeInCredits adds it above all other
		// actors, so any click during the credits reaches it and closes them.
		creditsOnClickWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fadeOutCredits();
				super.clicked(event, x, y);
			}
		});

		startGameImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Navigation fires on press, not release. Each entry ignores presses while the
				// credits overlay is open, even though the entry is still underneath it.
				if (!inCredits) menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				return super.mouseMoved(event, x, y);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Hovering an entry selects it just as the arrow keys do, so mouse and keyboard
				// share one selection.
				if (!inCredits) setMouseOverTo(startGameImage);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
			}
		});

		optionsImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!inCredits) menuScreen.setNextSubScreen(MenuScreen.MenuType.Options);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!inCredits) setMouseOverTo(optionsImage);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
			}
		});

		highscoresImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!inCredits) menuScreen.setNextSubScreen(MenuScreen.MenuType.Highscores);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!inCredits) setMouseOverTo(highscoresImage);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
			}
		});

		creditsImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!inCredits) {
					fadeInCredits();
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!inCredits) setMouseOverTo(creditsImage);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
			}
		});

		exitImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// On iOS the exit entry is neither added nor reacts, even if touched.
				if (!inCredits && !game.isiOSVersion()) {
					Gdx.app.exit();
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!inCredits && !game.isiOSVersion()) setMouseOverTo(exitImage);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
			}
		});
	}

	private void createTutDialog() {
		// The dialog background is a nine-patch with 45-pixel borders on every side. Mobile builds
		// use the larger font for both the window and the text.
		NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
		NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);

		Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
		if (game.isMobileVersion()) {
			tmpWindowStyle = new Window.WindowStyle(game.monaco48, Color.WHITE, tmpDialogBackgroundDrawable);
		}

		tutDialog = new Dialog("", tmpWindowStyle);
		NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));

		new NinePatchDrawable(tmpWhite);

		yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
		noImage = new Image(game.getAtlasForMenu().findRegion("No"));
		if (game.isMobileVersion()) {
			// The Yes image is 113 wide on mobile and 75 on desktop. The No image takes the same
			// height, with its width following its own aspect ratio.
			yesImage.setSize(113f, 113f * (yesImage.getHeight() / yesImage.getWidth()));
		} else {
			yesImage.setSize(75f, 75f * (yesImage.getHeight() / yesImage.getWidth()));
		}
		noImage.setSize((noImage.getWidth() / noImage.getHeight()) * yesImage.getHeight(), yesImage.getHeight());

		Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSideForDia = new Image(tmpArrow);
		// The dialog arrows are sized from the menu arrows' aspect ratio but at the Yes image's
		// height.
		arrowLeftSideForDia.setSize((arrowLeftSide.getWidth() / arrowLeftSide.getHeight()) * yesImage.getHeight(), yesImage.getHeight());

		tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);

		arrowRightSideForDia = new Image(tmpArrow);
		arrowRightSideForDia.setSize((arrowRightSide.getWidth() / arrowRightSide.getHeight()) * yesImage.getHeight(), yesImage.getHeight());

		Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
		if (game.isMobileVersion()) {
			tmpLabelStyle = new Label.LabelStyle(game.monaco48, Color.WHITE);
		}

		Label tutTextLabel = new Label("Looks like it is your first time. Would you like to play the Introduction first?", tmpLabelStyle);
		tutTextLabel.setWrap(true);

		tutDialog.clear();
		if (game.isMobileVersion()) {
			tutDialog.add(tutTextLabel).width(375f).height(150f);
		} else {
			tutDialog.add(tutTextLabel).width(250f).height(100f);
		}
		tutDialog.row();
		// The arrows are added as free actors, not table cells, so the table layout ignores them
		// and their position must be set by hand next to the selected option.
		tutDialog.addActor(arrowLeftSideForDia);
		tutDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
		tutDialog.addActor(arrowRightSideForDia);
		tutDialog.row();
		tutDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
		tutDialog.center();

		tutDialog.setBackground(tmpDialogBackgroundDrawable);
		tutDialog.setKeepWithinStage(false);
		tutDialog.setVisible(true);
		// Yes is preselected. The arrow positions set here use the Yes image's coordinates before
		// any layout; pushDialogToScreen sets them again later.
		selectedDiaItem = yesImage;

		arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
		arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());

		tutDialog.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Down moves the choice from Yes to No, and up moves it back. Each move places the
				// dialog arrows around the new choice.
				if ((keycode == 20) || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) { //DOWN
					if ((selectedDiaItem.equals(yesImage))) {
						selectedDiaItem = noImage;
						arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
						arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					}
				}
				if ((keycode == 19) || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) { //UP
					if ((selectedDiaItem.equals(noImage))) {
						selectedDiaItem = yesImage;
						arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
						arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
					}
				}
				// Confirm starts the tutorial when Yes is chosen and a normal game otherwise.
				if (keycode == 66 || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000) { //ENTER
					if (selectedDiaItem.equals(yesImage)) {
						startGame(MenuScreen.GameType.Tutorial);
					} else {
						startGame(MenuScreen.GameType.Normal);
					}
				}
				return super.keyDown(event, keycode);
			}
		});


		yesImage.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touching Yes or No starts the game on press. Returning true claims the touch so
				// the matching touchUp reaches this listener.
				startGame(MenuScreen.GameType.Tutorial);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				super.touchUp(event, x, y, pointer, button);
			}


			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				selectedDiaItem = yesImage;
				arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
				arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
				super.enter(event, x, y, pointer, fromActor);
			}
		});

		noImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startGame(MenuScreen.GameType.Normal);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}


			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				selectedDiaItem = noImage;
				arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
				arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
				super.enter(event, x, y, pointer, fromActor);
			}
		});

	}

	/**
	 * Fades the button, character and shadow over one second. A separate one-second timer then
	 * clears shouldShowRateMe and takes the button off both the stage and actorList, so render
	 * stops drawing the character and later shows do not re-add the button.
	 */
	private final void fadeOutRateButton() {
		Timeline.createParallel()
				.push(Tween.to(rateMeImage, 0, 1f).target(0))
				.push(Tween.to(mrrSprite, 0, 1f).target(0))
				.push(Tween.to(shadow, 0, 1f).target(0))
				.start(game.getTweenManagerAllTime());

		Timeline.createSequence()
				.delay(1)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						shouldShowRateMe = false;
						rateMeImage.remove();
						actorList.remove(rateMeImage);
					}
				})
				.start(game.getTweenManagerAllTime());

	}

	private void pushDialogToScreen(boolean comeIn) {
		if (comeIn) {
			// The dialog's target Y is its centre at 40% of the screen height on desktop (for
			// example 1080 / 2.5 = 432, minus half the dialog's height). On mobile its bottom sits
			// at a quarter of the screen height (270 on a 1080-high screen).
			float diaY = (Gdx.graphics.getHeight() / 2.5f) - tutDialog.getHeight() / 2;
			if (game.isMobileVersion()) {
				diaY = (Gdx.graphics.getHeight() / 4f);
			}
			Timeline tmpTimeline = Timeline.createSequence();

			// The dialog is first placed one dialog height below the bottom edge, then slides up
			// to diaY over one second.
			tmpTimeline.beginParallel()
					.beginSequence().end()
					.beginSequence()
					.push(Tween.set(tutDialog, 1).target(-tutDialog.getHeight()))
					.push(Tween.to(tutDialog, 1, 1f).target(diaY))
					.end()
					.start(game.getTweenManagerAllTime());

			// Repositioning the arrows is deferred to the tween manager's next update, which is
			// after the show call below has added the dialog to the stage.
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
					arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
				}
			}).start(game.getTweenManagerAllTime());

		}
		tutDialog.show(menuScreen.getStage());
	}

	private void pullDialogFromScreen() {
		// The menu screen is told immediately that no dialog is active, so render and keyDown go
		// back to menu behaviour while the dialog is still animating out.
		menuScreen.setDiaActive(false);
		Timeline tmpTimeline = Timeline.createSequence();
		// Two tweens run in parallel: one to 0 over 0.8 s and one sliding the dialog below the
		// screen over 1 s. setCallback applies to the whole timeline and by default fires on
		// completion, so the dialog is removed only after both have finished.
		tmpTimeline.beginParallel()
				.beginSequence()
				.push(Tween.to(tutDialog, 0, 0.8f).target(0f))
				.end()
				.beginSequence()
				.push(Tween.to(tutDialog, 1, 1f).target(-tutDialog.getHeight()))
				.end()
				.beginSequence()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						tutDialog.remove();
					}
				})
				.end()
				.start(game.getTweenManagerAllTime());
	}

	/**
	 * Plays the hover sound only when the selection actually changes, so repeated hover events on
	 * the same entry stay silent.
	 */
	private void setMouseOverTo(Image menuItem) {
		if (selectedItem != menuItem) {
			game.playMenuHoverSound();
		}
		selectedItem = menuItem;

		// Each arrow overlaps the entry's edge by half its own width and is centred vertically on
		// the entry. Example: entry x 750, width 420, arrow width 60 → left arrow at 720 and right
		// arrow at 1140. The left arrow's height is used for both, which works because the right
		// arrow is a copy of it.
		arrowLeftSide.setPosition(menuItem.getX() - arrowLeftSide.getWidth() * .5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
		arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - arrowRightSide.getWidth() * .5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
	}

	private void setMouseOverToNoSound(Image menuItem) {
		selectedItem = menuItem;

		arrowLeftSide.setPosition(menuItem.getX() - arrowLeftSide.getWidth() * .5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
		arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - arrowRightSide.getWidth() * .5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
	}

	/**
	 * inCredits is set at once so the entry listeners stop reacting during the fade-in. Resetting
	 * fadedOut lets the next close request run.
	 */
	private void fadeInCredits() {
		menuScreen.switchMusic();
		menuScreen.fadeOutBrackets();
		stage.addActor(creditsOnClickWidget);
		Tween.to(creditsSprite, 0, 1).target(1).start(game.getTweenManagerAllTime());
		inCredits = true;

		fadedOut = false;
	}

	private void fadeOutCredits() {
		// The guard stops a second key or click during the fade-out from switching the music back
		// again. inCredits stays true until the fade ends, so the entries stay inactive until the
		// credits have gone.
		if (!fadedOut) {
			fadedOut = true;
			menuScreen.switchMusic();
			menuScreen.fadeInBrackets();
			creditsOnClickWidget.remove();
			Tween.to(creditsSprite, 0, 1).target(0).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					inCredits = false;
				}
			}).start(game.getTweenManagerAllTime());
		}
	}

	private void startGame(MenuScreen.GameType gt) {
		// If no hero has been chosen yet, the hero selection opens instead and no game starts; the
		// player has to confirm again afterwards.
		if (!menuScreen.isHeroSelected()) {
			menuScreen.setHeroSelect(true);
		} else {

			// The fast lane follows the quick-start preference, except for tutorial and daily
			// games, which always run without it.
			if (this.game.isQuickStartDefault() && !gt.equals(MenuScreen.GameType.Tutorial) && !gt.equals(MenuScreen.GameType.Daily)) {
				this.game.setFastLane(true);
			} else {
				this.game.setFastLane(false);
			}

			// The menu screen and this page are rendered once, with zero elapsed time, into a
			// screen-sized frame buffer. The resulting image is handed to the loading screen.
			// RGB565 has no alpha channel, so the captured image is opaque.
			FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);

			fbo.begin();
			menuScreen.render(0f);
			render(0f);
			fbo.end();
			TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());

			// A daily run stores today's day of the year under "lastDaily" and flushes the
			// preferences at once, so the value is saved before the screen changes.
			if (gt.equals(MenuScreen.GameType.Daily)) {
				this.game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				this.game.prefs.putInteger("lastDaily", this.game.getLastDailyDone());
				this.game.flushPrefs();
			}

			// The loading screen is created and set before the menu screen is disposed, so the
			// snapshot is taken while the menu is still intact.
			this.game.setScreen(new LoadingScreen(this.game, fboRegion, gt));
			menuScreen.dispose();
		}
	}

	/**
	 * Same flow as startGame, except the fast lane is always switched on, whatever the game type
	 * or preference.
	 */
	private void startGameFL(MenuScreen.GameType gt) {
		if (!menuScreen.isHeroSelected()) {
			menuScreen.setHeroSelect(true);
		} else {
			this.game.setFastLane(true);

			FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);

			fbo.begin();
			menuScreen.render(0f);
			render(0f);
			fbo.end();
			TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());

			if (gt.equals(MenuScreen.GameType.Daily)) {
				this.game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				this.game.prefs.putInteger("lastDaily", this.game.getLastDailyDone());
				this.game.flushPrefs();
			}

			this.game.setScreen(new LoadingScreen(this.game, fboRegion, gt));
			menuScreen.dispose();
		}
	}

	@Override
	public void setPreRender() {
		// Like hideSubScreen, this captures the page into the back frame buffer, but it leaves
		// hiding and the back-buffer order flags alone and marks the image as type 2. The actors
		// are added to the menu screen's stage only for the capture.
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		menuScreen.clearBackFrameBuffer();

		menuScreen.frameBufferBack.begin();
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		stage.draw();
		menuScreen.frameBufferBack.end();

		menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
		menuScreen.getFboBack().flip(false, true);
		menuScreen.setFboBackType(2);

		for (Actor actor : actorList) {
			actor.remove();
		}
	}

	public void dispose() {

	}

	public boolean isInCredits() {
		return inCredits;
	}

	public void setInCredits(boolean inCredits) {
		this.inCredits = inCredits;
	}

	public boolean isShowBrackets() {
		return showBrackets;
	}

	public void setShowBrackets(boolean showBrackets) {
		this.showBrackets = showBrackets;
	}
}

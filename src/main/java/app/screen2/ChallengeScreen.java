/*
 * Runs the challenge-level selection menu. The constructor builds the widgets and their layout
 * from the stage size and game flags, and addButtonListeners and onKey turn clicks and keys into
 * mode changes, list moves, starts and publishes. Each mode change calls updateModeButtons,
 * refreshLevelList and rebuildChallengeList in that order, so drawables, the entries data and the
 * table rows stay in step. onFinish places the actors on screenStage, while onStart and
 * prepareTransition render them into the manager's frame buffer. onUpdate pulses the arrow tint
 * and, while publishing, draws a darkened overlay whose status text follows
 * game.getPublishStatus().
 */
package app.screen2;

import com.badlogic.gdx.graphics.glutils.t_2;
import com.prirenia.runordie.MainGame;

import j1.q_2;
import j1.r_2;
import j1.z_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import k0.o_2;

import l0.m_2;

public class ChallengeScreen implements Screen
{
	/**
	 * Owning menu; this screen calls it for transitions, input blocking, the ready and loading
	 * flags, and the shared batch and frame buffer.
	 */
	private final MenuScreen screenManager;
	private final h1.h_2 overlayStage = new h1.h_2();
	private j1.e_2 arrowRight;
	private j1.e_2 arrowLeft;
	private j1.e_2 noButton;
	private j1.e_2 yesButton;

	private final k1.l_2 startOnDrawable;
	private final k1.l_2 startOffDrawable;
	/**
	 * Set to backButton by the b() handler on it and cleared by c(); onUpdate reads it only when
	 * keyboard input is active.
	 */
	private j1.e_2 pressedActor;
	/**
	 * Scratch result shared by isPerfectScore and hasStars; each call overwrites it with a score
	 * split on "/".
	 */
	private String[] scoreParts;
	/**
	 * Text drawn in the publish overlay; onUpdate replaces it as the status changes, but
	 * statusBounds is measured only once, from the initial value.
	 */
	private String statusText;
	private j1.h_2 tipLabel;
	/**
	 * Gate for showDialog. It is cleared when a dialog opens and set again by closeDialog at once,
	 * or by hideDialog's completion callback, so no dialog can open during a closing animation.
	 */
	private boolean uiEnabled = true;
	private String[] thirdModeLevels;
	private String[] secondModeLevels;
	private l0.b_2 dialogFont;
	/**
	 * Whichever of yesButton or noButton the confirm keys act on; it starts at noButton and is
	 * reset to it after the dialog opens.
	 */
	private j1.e_2 selectedButton;
	private j1.e_2 highlight;

	// libgdx classes
	private j1.d_2 confirmDialog;
	private final t_2 fillRenderer = new t_2();
	private final t_2 shapeRenderer = new t_2();
	
	/**
	 * True from the start of publishMap until the final status message has been shown. While it is
	 * set, onUpdate keeps the buttons disabled and draws the overlay, and onKey ignores every
	 * non-dialog key.
	 */
	private boolean publishing;
	/**
	 * One-shot flag, so the final result message and its follow-up callbacks are scheduled only
	 * once per publish.
	 */
	private boolean publishPending;
	/**
	 * Mirrors the last enableButtons or disableButtons call; because it starts false, the first
	 * onUpdate without a publish calls enableButtons.
	 */
	private boolean buttonsEnabled = false;

	// scaling and transition animation variables
	private float fadeAlpha = 1.0f;
	/**
	 * Seconds since onFinish; the arrows are drawn only after this passes 0.5.
	 */
	private float fadeTime = 0;
	private boolean fadingIn = true;
	private boolean fadeDone = false;
	
	// ui elements and other variables
	private final j1.e_2 headline;
	/**
	 * One String[3] per list row: level name, score text ("-" if never run) and a completion flag
	 * ("00" by default, "true" once finished); the list order is the display order.
	 */
	private final ArrayList<String[]> entries = new ArrayList<String[]>();
	/**
	 * Cells read back from listBox after each rebuild; null until the first rebuildChallengeList.
	 */
	private com.badlogic.gdx.utils.a_2<j1.b_2> rows;
	/**
	 * Row index of the highlighted entry; moveSelection keeps it between 0 and maxIndex.
	 */
	private int selectedIndex = 0;
	private int maxIndex = 0;

	private final r_2.a_2 toggleStyle;

	private final q_2 listBox;
	private final j1.k_2 scrollPane;

	private final k1.l_2 challengeEasySelected;
	private final k1.l_2 challengeEasy;
	private final k1.l_2 challengeNormalSelected;
	private final k1.l_2 challengeNormal;

	private final k1.l_2 challengeHardSelected;
	private final k1.l_2 challengeHard;

	private final k1.l_2 customSelected;
	private final k1.l_2 customNormal;
	private final k1.l_2 challengePublishOff;
	private final k1.l_2 challengePublishOn;
	private final k1.l_2 publishModeOn;
	private final k1.l_2 publishModeOff;
	private final k1.l_2 publishHelpOff;

	private final k1.l_2 publishHelpOn;
	private final k1.l_2 publishRefreshOff;
	private final k1.l_2 publishRefreshOn;

	private final k1.l_2 workshopOff;
	private final k1.l_2 workshopOn;

	private final j1.e_2 easyButton;
	
	private final j1.e_2 normalButton;
	private final j1.e_2 hardButton;
	private final j1.e_2 customButton;
	/**
	 * While true, the start button and confirm keys open the confirm dialog instead of starting a
	 * level; updateModeButtons clears it whenever the mode leaves 5.
	 */
	private boolean publishMode = false;
	private final j1.e_2 publishButton;
	private final j1.e_2 publishHelpButton;

	private final j1.e_2 publishRefreshButton;
	private final j1.e_2 workshopButton;
	private final j1.e_2 startButton;
	/**
	 * True only while the confirm dialog is shown; onKey then handles the dialog keys and blocks
	 * the rest.
	 */
	private boolean dialogOpen;

	// arrow elements
	private final l0.j_2 arrowLeftSprite;
	private final l0.j_2 arrowRightSprite;
	private final l0.e_2 keybindRegion;
	private final k1.i_2 keybindDrawable;
	private final j1.e_2 challengeTable;
	private final j1.e_2 backButton;

	private final j1.e_2 leftRodArrow;
	private final j1.e_2 rightRodArrow;
	// global variables
	private final MainGame game;
	private final h1.h_2 screenStage;

	/**
	 * Maximum scroll pane height, the table height less 145; rebuildChallengeList uses the list's
	 * own height when that is smaller.
	 */
	private final float listHeight;
	/**
	 * Appended to the names of unavailable levels; startChallenge refuses any name that ends with
	 * it.
	 */
	private final String lockedSuffix;
	private String[] firstModeLevels;

	private final l0.d_2 statusBounds;
	private final k0.l_2 mainBounds;
	private final k0.l_2 backBounds;
	private final j1.h_2.a_2 normalStyle1;
	private final j1.h_2.a_2 normalStyle2;
	private final j1.h_2.a_2 highlightStyle1;
	private final j1.h_2.a_2 selectedStyle1;
	private final j1.h_2.a_2 greyStyle1;
	private final j1.h_2.a_2 greyStyle2;
	private final j1.h_2.a_2 highlightStyle2;
	private final j1.h_2.a_2 selectedStyle2;
	/**
	 * Set by onStart and cleared by onFinish; while it is true, onUpdate skips drawing the arrows.
	 */
	private boolean disposed;
	/**
	 * Actors moved between screenStage and the menu stage as one group; only those the constructor
	 * adds take part.
	 */
	private final ArrayList<h1.b_2> actors = new ArrayList<h1.b_2>();
	/**
	 * Scratch list for refreshLevelList's reordering passes, emptied after each pass.
	 */
	private final ArrayList<String[]> pendingEntries = new ArrayList<String[]>();

	public ChallengeScreen(final MainGame game, final h1.h_2 stage, final MenuScreen manager)
	{
		new k0.b_2(0.2f, 0.2f, 0.2f, 0.5f);
		this.game = game;
		this.screenStage = stage;
		screenManager = manager;
		lockedSuffix = "-LOCKED";
		
		// isAutoStart selects level arrays with no locked names. Otherwise every name except the
		// first one or two of each set carries lockedSuffix, e.g. "Hidden Lair" becomes "Hidden
		// Lair-LOCKED", which startChallenge will not start.
		if (game.isAutoStart())
		{
			firstModeLevels = new String[] 
			{ 
				"Pogo", 
				"Winter in Alice City",
				"Lazerly stroll",
				"Beam Up" 
			};
			
			secondModeLevels = new String[]
			{
				"Decay",
				"Hidden Lair",
				"Lights Out",
				"Momentum Cancel",
				"Nimble",
				"Ruins",
				"3rd is a Charm"
			};
			
			thirdModeLevels = new String[]
			{
				"Rainfall in Alice City",
				"Up and Down",
				"6x1",
				"Danger Zone",
				"Hangtime",
			};
		}
		
		else
		{
			firstModeLevels = new String[] 
			{ 
				"Lazerly stroll", 
				"Pogo", 
				"Winter in Alice City" + lockedSuffix, 
				"Beam Up" + lockedSuffix 
			};
			
			secondModeLevels = new String[]
			{
				"Decay",
				"Hidden Lair" + lockedSuffix,
				"Lights Out" + lockedSuffix,
				"Momentum Cancel" + lockedSuffix,
				"Nimble" + lockedSuffix,
				"Ruins" + lockedSuffix,
				"3rd is a Charm" + lockedSuffix
			};
			
			thirdModeLevels = new String[]
			{
				"Hangtime",
				"Rain in Alice City" + lockedSuffix,
				"Up and Down" + lockedSuffix,
				"6x1" + lockedSuffix,
				"Danger Zone" + lockedSuffix
			};
		}

		// mainBounds and backBounds both take the stage's r0() and n0(); mainBounds.f later feeds
		// shapeRenderer for the publish overlay.
		mainBounds = new k0.l_2(screenStage.r0(), screenStage.n0());
		mainBounds.c();

		screenManager.resetScreen();

		disposed = false;
		
		b0.i_2.d.b(3, true);
		backBounds = new k0.l_2(screenStage.r0(), screenStage.n0());
		backBounds.c();

		// The layout below is relative to sw. With sw of 1920, the headline's first size argument
		// is 1280 and the back button's is 768, or about 548.6, depending on isMusicOn.
		float sw = screenStage.r0();

		statusText = "Loading Scores...";
		statusBounds = new l0.d_2(game.font, statusText);
		keybindRegion = new l0.e_2(game.getIconAtlas().n("buttonKeybind"), 11, 11, 24, 24);
		keybindDrawable = new k1.i_2(keybindRegion);

		headline = new j1.e_2(game.getUiAtlas().n("challengeHeadline"));
		// The second argument keeps the region's z()/L() ratio, and sw/2 - L()/2 centres the actor
		// horizontally: with L() of 1280 and sw of 1920 it gives 320.
		headline.q0(sw / 1.5f, (headline.z() / headline.L()) * (sw / 1.5f));
		headline.n0(sw / 2.0f - headline.L() / 2.0f, screenStage.n0() * 0.95f - headline.z());

		backButton = new j1.e_2(game.getUiAtlas().n("backToMainMenu"));
		float backWidth = sw / (game.isMusicOn() ? 2.5f : 3.5f);
		backButton.q0(backWidth, (backButton.z() / backButton.L()) * backWidth);
		backButton.n0(sw / 2.0f - backButton.L() / 2.0f, screenStage.n0() * 0.1f - backButton.z());

		l0.e_2 table;

		// isMusicOn picks a different table region; both calls share the first three numbers and
		// differ only in the last, 45 against 98.
		if (game.isMusicOn()) 
			table = new l0.e_2(game.getUiAtlas().n("challengeTabletr"), 350, 440, 80, 45);

		else
			table = new l0.e_2(game.getUiAtlas().n("ChallengeTable"), 350, 440, 80, 98);

		challengeTable = new j1.e_2(table);
		// h is the vertical span between the headline and the back button. The table gets 0.75 of
		// it, after the start button's height is taken off when isMusicOn is set.
		float h = headline.O() - backButton.O();
		startOffDrawable = new k1.l_2(game.getUiAtlas().n("ChallengeStartOff"));
		startOnDrawable = new k1.l_2(game.getUiAtlas().n("ChallengeStartOn"));
		startButton = new j1.e_2(startOffDrawable);
		
		if (game.isMusicOn())
		{
			// The start button is scaled by the largest factor of 4, 3 or 2 whose multiple of the
			// drawable's c() fits in the table's current L(); 4 and 3 also need b0.i_2.b.a() of at
			// least 1920. For example, with c() of 100 and L() of 350, 400 fails and 300 fits,
			// giving 3 on a 1920 display and 2 otherwise; if no factor fits, the size is
			// unchanged.
			if (startOffDrawable.q().c() * 4 <= challengeTable.L() && b0.i_2.b.a() >= 1920)
				startButton.q0(startButton.L() * 4.0f, (startButton.L() * 4.0f) * (startButton.z() / startButton.L()));

			else if (startOffDrawable.q().c() * 3 <= challengeTable.L() && b0.i_2.b.a() >= 1920)
				startButton.q0(startButton.L() * 3.0f, (startButton.L() * 3.0f) * (startButton.z() / startButton.L()));

			else if (startOffDrawable.q().c() * 2 <= challengeTable.L())
				startButton.q0(startButton.L() * 2.0f, (startButton.L() * 2.0f) * (startButton.z() / startButton.L()));

			h -= startButton.z();
		}

		// 790 wide, which leaves room for the 756-wide scroll pane at a 16-unit offset.
		challengeTable.q0(790.0f, 0.75f * h);
		k0.b_2 tint = k0.b_2.e;

		// isReady chooses the large or small font for the level-name styles; the score-column
		// styles use scoreFont either way.
		if (manager.isReady())
		{
			new j1.c_2.a_2(new k1.l_2(game.getUiAtlas().n("checkBox")), new k1.l_2(game.getUiAtlas().n("checkboxSelect")), game.largeFont, tint);
			normalStyle1 = new j1.h_2.a_2(game.largeFont, tint);
			normalStyle2 = new j1.h_2.a_2(game.largeFont, tint);
			highlightStyle1 = new j1.h_2.a_2(game.largeFont, tint);
			selectedStyle1 = new j1.h_2.a_2(game.largeFont, tint);
			greyStyle1 = new j1.h_2.a_2(game.scoreFont, tint);
			greyStyle2 = new j1.h_2.a_2(game.scoreFont, tint);
			highlightStyle2 = new j1.h_2.a_2(game.scoreFont, tint);
			selectedStyle2 = new j1.h_2.a_2(game.scoreFont, tint);
			toggleStyle = new r_2.a_2(keybindDrawable, keybindDrawable, keybindDrawable, game.largeFont);
		}

		else
		{
			new j1.c_2.a_2(new k1.l_2(game.getUiAtlas().n("checkBox")), new k1.l_2(game.getUiAtlas().n("checkboxSelect")), game.smallFont, tint);
			normalStyle1 = new j1.h_2.a_2(game.smallFont, tint);
			normalStyle2 = new j1.h_2.a_2(game.smallFont, tint);
			highlightStyle1 = new j1.h_2.a_2(game.smallFont, tint);
			selectedStyle1 = new j1.h_2.a_2(game.smallFont, tint);
			greyStyle1 = new j1.h_2.a_2(game.scoreFont, tint);
			greyStyle2 = new j1.h_2.a_2(game.scoreFont, tint);
			highlightStyle2 = new j1.h_2.a_2(game.scoreFont, tint);
			selectedStyle2 = new j1.h_2.a_2(game.scoreFont, tint);
			toggleStyle = new r_2.a_2(keybindDrawable, keybindDrawable, keybindDrawable, game.smallFont);
		}

		// Horizontally centred like the headline, with the table's top ending 0.15h below the
		// headline's O().
		challengeTable.n0(sw / 2.0f - challengeTable.L() / 2.0f, headline.O() - h * 0.15f - challengeTable.z());
		listHeight = challengeTable.z() - 145.0f;

		// The 1- and 2-suffixed styles alternate by row parity, and the highlight styles use the
		// "g" variants. Sets ending in 2 under the grey and highlight names serve the score-marker
		// column, the cell with n() of 3.
		normalStyle1.c = new k1.l_2(game.getUiAtlas().n("1pxList1tr"));
		normalStyle2.c = new k1.l_2(game.getUiAtlas().n("1pxList2tr"));
		highlightStyle1.c = new k1.l_2(game.getUiAtlas().n("1pxList1gtr"));
		selectedStyle1.c = new k1.l_2(game.getUiAtlas().n("1pxList2gtr"));
		greyStyle1.c = new k1.l_2(game.getUiAtlas().n("1pxList1tr"));
		greyStyle2.c = new k1.l_2(game.getUiAtlas().n("1pxList2tr"));
		highlightStyle2.c = new k1.l_2(game.getUiAtlas().n("1pxList1gtr"));
		selectedStyle2.c = new k1.l_2(game.getUiAtlas().n("1pxList2gtr"));
		toggleStyle.q = k0.b_2.i;

		listBox = new q_2();
		j1.k_2.d_2 listStyle = new j1.k_2.d_2(new k1.l_2(game.getUiAtlas().n("1pxBlackTransparent")), new k1.l_2(game.getUiAtlas().n("1pxWhite")), new k1.l_2(game.getUiAtlas().n("1pxWhite")),
				new k1.l_2(game.getUiAtlas().n("scrollbar")), new k1.i_2(new l0.e_2(game.getUiAtlas().n("scrollknob"), 13, 14, 20, 20)));
		
		listStyle.a = null;
		scrollPane = new j1.k_2(listBox, listStyle);

		screenManager.isReady();
		// 756 equals the sum of the four cell widths set in rebuildChallengeList: 36 + 377 + 170 +
		// 173.
		scrollPane.q0(756.0f, listHeight);

		scrollPane.n0(challengeTable.M() + 16.0f, challengeTable.O() + 15.0f);
		scrollPane.h0(1.0f, 1.0f, 1.0f, 1.0f);
		scrollPane.s1(false, false);
		scrollPane.r1(false);
		challengeEasySelected = new k1.l_2(game.getUiAtlas().n("challengeEasyS"));
		challengeEasy = new k1.l_2(game.getUiAtlas().n("challengeEasy"));
		challengeNormalSelected = new k1.l_2(game.getUiAtlas().n("challengeNormalS"));
		challengeNormal = new k1.l_2(game.getUiAtlas().n("challengeNormal"));
		challengeHardSelected = new k1.l_2(game.getUiAtlas().n("challengeHardS"));
		challengeHard = new k1.l_2(game.getUiAtlas().n("challengeHard"));
		customNormal = new k1.l_2(game.getUiAtlas().n("customN"));
		customSelected = new k1.l_2(game.getUiAtlas().n("customS"));
		challengePublishOff = new k1.l_2(game.getUiAtlas().n("ChallengePublishOff"));
		challengePublishOn = new k1.l_2(game.getUiAtlas().n("ChallengePublishOn"));
		publishModeOff = new k1.l_2(game.getUiAtlas().n("PublishModeOff"));
		publishModeOn = new k1.l_2(game.getUiAtlas().n("PublishModeOn"));
		publishHelpOff = new k1.l_2(game.getUiAtlas().n("PublishHelpOff"));
		publishHelpOn = new k1.l_2(game.getUiAtlas().n("PublishHelpOn"));
		publishRefreshOff = new k1.l_2(game.getUiAtlas().n("PublishRefreshOff"));
		publishRefreshOn = new k1.l_2(game.getUiAtlas().n("PublishRefreshOn"));
		workshopOff = new k1.l_2(game.getUiAtlas().n("SteamWorkshopOff"));
		workshopOn = new k1.l_2(game.getUiAtlas().n("SteamWorkshopOn"));
		// These initial drawables show easy as selected; updateModeButtons replaces them to match
		// the current mode before positioning.
		easyButton = new j1.e_2(challengeEasySelected);
		normalButton = new j1.e_2(challengeNormal);
		hardButton = new j1.e_2(challengeHard);
		customButton = new j1.e_2(customNormal);
		publishButton = new j1.e_2(publishModeOff);
		publishHelpButton = new j1.e_2(publishHelpOff);
		publishRefreshButton = new j1.e_2(publishRefreshOff);
		workshopButton = new j1.e_2(workshopOff);

		if (game.isMusicOn())
		{
			easyButton.q0(easyButton.L() * 1.5f, easyButton.z() * 1.5f);
			normalButton.q0(normalButton.L() * 1.5f, normalButton.z() * 1.5f);
			hardButton.q0(hardButton.L() * 1.5f, hardButton.z() * 1.5f);
		}

		createDialog();
		updateModeButtons();

		// The mode buttons form a row above the table's J(), 20 units apart from left to right,
		// with custom aligned to the table's right edge E().
		easyButton.n0(challengeTable.M(), challengeTable.J() + 5.0f);
		normalButton.n0(easyButton.E() + 20.0f, easyButton.O());
		hardButton.n0(normalButton.E() + 20.0f, easyButton.O());
		customButton.n0(challengeTable.E() - customButton.L(), easyButton.O());
		// The start button is centred on the table; with isMusicOn it is then moved down by its
		// own height below the table's O().
		startButton.n0(challengeTable.M() + challengeTable.L() / 2.0f - startButton.L() / 2.0f, challengeTable.O() + 4.0f);
		
		if (game.isMusicOn()) 
			startButton.w0(challengeTable.O() + 2.0f - startButton.z());
		
		// The publish and workshop buttons sit in a 53-unit band at the table's bottom, with help
		// 3 units left of publish.
		publishButton.n0(challengeTable.E() - publishButton.L() - 2.0f, challengeTable.O() + 53.0f - publishButton.z() - 5.0f);
		publishHelpButton.n0(publishButton.M() - publishHelpButton.L() - 3.0f, publishButton.O());
		workshopButton.n0(challengeTable.M() + 6.0f, challengeTable.O() + 53.0f - 5.0f - workshopButton.z());
		publishRefreshButton.n0(challengeTable.M() + 24.0f, challengeTable.J() - 43.0f);
		// arrowLeftSprite takes backButton's height with its width scaled by x()/s() and sits just
		// left of the button. arrowRightSprite is a copy given a(true, false) and placed at the
		// button's E().
		arrowLeftSprite = game.getUiAtlas().g("arrowLeftSide");
		arrowLeftSprite.M(backButton.z() * (arrowLeftSprite.x() / arrowLeftSprite.s()), backButton.z());
		arrowLeftSprite.I(backButton.M() - arrowLeftSprite.x(), backButton.O());
		arrowRightSprite = new l0.j_2(arrowLeftSprite);
		arrowRightSprite.M(backButton.z() * (arrowRightSprite.x() / arrowRightSprite.s()), backButton.z());
		arrowRightSprite.a(true, false);
		arrowRightSprite.I(backButton.E(), backButton.O());

		// Both rod arrows use the same region, and only the left one is built from the m_2 given
		// a(true, false). Each is 10% of b0.i_2.b.a() wide and half the table tall, centred on the
		// table vertically and 10 units outside it.
		m_2 rodArrow = new m_2(game.getUiAtlas().n("rodArrow"));
		rightRodArrow = new j1.e_2(game.getUiAtlas().n("rodArrow"));
		rodArrow.a(true, false);
		leftRodArrow = new j1.e_2(rodArrow);
		leftRodArrow.q0(b0.i_2.b.a() * 0.1f, challengeTable.z() * 0.5f);
		rightRodArrow.q0(b0.i_2.b.a() * 0.1f, challengeTable.z() * 0.5f);
		float arrowY = challengeTable.O() + challengeTable.z() / 2.0f - rightRodArrow.z() / 2.0f;
		leftRodArrow.n0(challengeTable.M() - leftRodArrow.L() - 10.0f, arrowY);
		rightRodArrow.n0(challengeTable.E() + 10.0f, arrowY);
		// This order is the order in which the actors reach the stages. customButton is added only
		// without isMusicOn, the publish group only in web mode, and the rod arrows only when
		// b0.i_2.b.a() exceeds 1000.
		actors.add(challengeTable);
		actors.add(headline);
		actors.add(easyButton);
		actors.add(normalButton);
		actors.add(hardButton);
		
		if (!game.isMusicOn())
			actors.add(customButton);

		actors.add(startButton);

		if (game.isWebMode())
		{
			actors.add(publishButton);
			actors.add(publishHelpButton);
			actors.add(workshopButton);
			actors.add(publishRefreshButton);
		}

		actors.add(backButton);
		actors.add(scrollPane);

		if (b0.i_2.b.a() > 1000)
		{
			actors.add(leftRodArrow);
			actors.add(rightRodArrow);
		}
		
		// Listeners are attached last, once every button they refer to exists.
		addButtonListeners();
	}
	
	private void addButtonListeners()
	{
		// backButton gets two listeners: this click handler and the h1.g_2 below that tracks
		// pressedActor.
		backButton.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				screenManager.changeScreen(MenuScreen.MenuState.ModeSelect);
			}
		});
		
		leftRodArrow.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				// The left rod arrow cycles the mode 0→2→1→0 and the right one cycles 0→1→2→0; in
				// mode 5 neither does anything.
				if (game.getRunCount() == 0)
					selectMode(2);
				
				else if (game.getRunCount() == 1)
					selectMode(0);
				
				else if (game.getRunCount() == 2)
					selectMode(1);
				
				super.l(event, x, y);
			}
		});
		
		rightRodArrow.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				if (game.getRunCount() == 0)
					selectMode(1);
				
				else if (game.getRunCount() == 1)
					selectMode(2);
				
				else if (game.getRunCount() == 2)
					selectMode(0);
				
				super.l(event, x, y);
			}
		});
		
		backButton.m(new h1.g_2()
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				pressedActor = backButton;
				super.b(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void c(h1.f_2 event, float x, float y, int pointer, h1.b_2 toActor)
			{
				pressedActor = null;
				super.c(event, x, y, pointer, toActor);
			}
		});
		
		customButton.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				// Custom mode is the value 5; it sets the custom flag and then runs the same three
				// refresh steps as selectMode.
				if (game.getRunCount() != 5)
				{
					game.setChallengeMode(5);
					game.setCustomFlag(true);
					updateModeButtons();
					refreshLevelList();
					rebuildChallengeList();
				}
			}
		});
		
		easyButton.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				// Each difficulty button ignores clicks on the mode already active, so the list is
				// not rebuilt and the selection is not reset.
				if (game.getRunCount() != 0)
					selectMode(0);
			}
		});
		
		normalButton.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				if (game.getRunCount() != 1)
					selectMode(1);
			}
		});
		
		hardButton.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				if (game.getRunCount() != 2)
					selectMode(2);
			}
		});

		startButton.m(new k1.d_2() 
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				// b() and c() switch between the pressed and idle drawables, using the publish
				// pair while publishMode is set, so the start button's image matches the mode.
				if (publishMode) startButton.G0(challengePublishOn);
				
				else
					startButton.G0(startOnDrawable);
				
				super.b(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void c(h1.f_2 event, float x, float y, int pointer, h1.b_2 toActor)
			{
				if (publishMode) startButton.G0(challengePublishOff);
				
				else
					startButton.G0(startOffDrawable);
					
				super.c(event, x, y, pointer, toActor);
			}
			
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				// A mouse start passes false for skipIntro, but startChallenge still forces true
				// when isTutorialDone.
				if (publishMode) showConfirmDialog();
				
				else startChallenge(false);
				super.l(event, x, y);
			}
		});

		publishHelpButton.m(new k1.d_2()
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				publishHelpButton.G0(publishHelpOn);
				super.b(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void c(h1.f_2 event, float x, float y, int pointer, h1.b_2 toActor)
			{
				publishHelpButton.G0(publishHelpOff);
				super.c(event, x, y, pointer, toActor);
			}
			
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				openTutorialVideo();
				super.l(event, x, y);
			}
		});
		
		workshopButton.m(new k1.d_2()
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				workshopButton.G0(workshopOn);
				super.b(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void c(h1.f_2 event, float x, float y, int pointer, h1.b_2 toActor)
			{
				workshopButton.G0(workshopOff);
				super.c(event, x, y, pointer, toActor);
			}
			
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				if (game.isWebMode())
					openWorkshop();
				
				super.l(event, x, y);
			}
		});
		
		publishRefreshButton.m(new k1.d_2()
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				publishRefreshButton.G0(publishRefreshOn);
				super.b(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void c(h1.f_2 event, float x, float y, int pointer, h1.b_2 toActor)
			{
				publishRefreshButton.G0(publishRefreshOff);
				super.c(event, x, y, pointer, toActor);
			}
			
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				if (game.isWebMode())
				{
					game.refreshWorkshop();
				}
				
				super.l(event, x, y);
			}
		});
		
		publishButton.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				if (game.isWebMode())
				{
					// the first publish asks the user to accept the workshop agreement
					if (game.isFocused())
					{
						openWorkshopAgreement();
						game.setFirstTimePublish(false);
						game.prefs.h("FTP", false);
						game.prefs.flush();
					}

					togglePublishMode();
				}

				super.l(event, x, y);
			}
		});

		// Empty handler; row clicks are handled on scrollPane instead.
		listBox.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
			}
		});

		scrollPane.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				try
				{
					// s1 maps the click's O(), offset by t1(0), to a row index. Every cell is then
					// restyled as in moveSelection, but without scrolling.
					selectedIndex = listBox.s1(event.f().O() + listBox.t1(0));

					for (j1.b_2 entry : rows) 
					{
						if (entry.o() == selectedIndex)
						{
							if (entry.n() == 1) 
							{
								// The cell with n() of 1 holds the level name, and its text is
								// passed to setSelectedName.
								game.setSelectedName(((j1.h_2) entry.k()).F0().toString());
							}

							if (entry.n() == 3)
								((j1.h_2) entry.k()).K0(highlightStyle2);

							else
								((j1.h_2) entry.k()).K0(highlightStyle1);
						}

						else 
						{
							// Rows that are not selected alternate by o() parity: odd rows get the
							// 2 styles and even rows the 1 styles, matching the evenRow order used
							// when the rows were built.
							if (entry.o() % 2 == 1) 
							{
								if (entry.n() == 3)
									((j1.h_2) entry.k()).K0(greyStyle2);

								else
									((j1.h_2) entry.k()).K0(normalStyle2);

							} else 
							{
								if (entry.n() == 3)
									((j1.h_2) entry.k()).K0(greyStyle1);

								else
									((j1.h_2) entry.k()).K0(normalStyle1);
							}
						}
					}
				} 
				
				catch (Exception e) 
				{

				}
			}
		});
	}
	
	private void createDialog()
	{
		dialogFont = game.smallFont;
		b0.i_2.b.a();
		l0.e_2 backgroundPatch = new l0.e_2(game.getUiAtlas().n("9patch"), 45, 45, 45, 45);
		k1.i_2 background = new k1.i_2(backgroundPatch);
		k0.b_2 tint = k0.b_2.e;
		z_2.d_2 windowStyle = new z_2.d_2(dialogFont, tint, background);
		confirmDialog = new j1.d_2("", windowStyle);
		l0.e_2 whitePatch = new l0.e_2(game.getIconAtlas().n("1pxWhite"));
		new k1.i_2(whitePatch);
		yesButton = new j1.e_2(game.getUiAtlas().n("Yes"));
		noButton = new j1.e_2(game.getUiAtlas().n("No"));
		highlight = new j1.e_2(game.getUiAtlas().n("1pxWhite"));
		highlight.h0(1.0f, 0.65f, 0.15f, 0.7f);
		highlight.q0(105.0f, 20.0f);
		// Yes is 75 wide with its region's height ratio. No gets Yes's height and its own width
		// ratio, and both arrows are sized the same way, so all four share one height. E.g. a
		// 150x60 Yes region gives 30, and a 120x60 No region then gets width 60.
		yesButton.q0(75.0f, yesButton.z() / yesButton.L() * 75.0f);
		noButton.q0(yesButton.z() * (noButton.L() / noButton.z()), yesButton.z());
		l0.j_2 leftArrowSprite = game.getUiAtlas().g("arrowLeftSide");
		arrowLeft = new j1.e_2(leftArrowSprite);
		arrowLeft.q0(yesButton.z() * (arrowLeft.L() / arrowLeft.z()), yesButton.z());
		l0.j_2 rightArrowSprite = game.getUiAtlas().g("arrowLeftSide");
		rightArrowSprite.a(true, false);
		arrowRight = new j1.e_2(rightArrowSprite);
		arrowRight.q0(yesButton.z() * (arrowRight.L() / arrowRight.z()), yesButton.z());
		b0.i_2.b.a();
		
		j1.h_2.a_2 labelStyle = new j1.h_2.a_2(dialogFont, tint);
		
		// Clicking the label also opens the workshop agreement, so the text works as a link.
		tipLabel = new j1.h_2("By clicking yes, you confirm that you have created this map by yourself Click Here to view and agree to the terms (You have to agree before publishing!)", labelStyle);
		tipLabel.M0(true);
		
		tipLabel.m(new k1.d_2()
		{
			@Override
			public void l(h1.f_2 event, float x, float y)
			{
				openWorkshopAgreement();
				super.l(event, x, y);
			}
		});
	
		// The dialog layout has tipLabel in its own row, Yes in the next and No between the two
		// arrow actors in the last; the arrows and highlight are then placed by hand.
		confirmDialog.o();
		confirmDialog.B0(highlight);
		confirmDialog.Z0(tipLabel).F(250).p(150).v(40.0f);
		confirmDialog.w1();
		confirmDialog.Z0(yesButton).B(yesButton.L(), yesButton.z()).c();
		confirmDialog.w1();
		confirmDialog.B0(arrowLeft);
		confirmDialog.Z0(noButton).B(noButton.L(), noButton.z()).c();
		confirmDialog.B0(arrowRight);
		confirmDialog.c1();
		confirmDialog.x1(background);
		confirmDialog.C1(false);
		confirmDialog.t0(true);
		// The highlight is placed at the fixed point 173, 180, whatever the sizes above.
		highlight.n0(173.0f, 180.0f);
		arrowLeft.n0(noButton.M() - arrowLeft.L(), noButton.O());
		arrowRight.n0(noButton.E(), noButton.O());
		// No is the default choice.
		selectedButton = noButton;

		// Keys arriving through the dialog's own listener get the same down, up and confirm
		// handling as onKey's dialog branch; super.d decides the return value.
		confirmDialog.m(new h1.g_2()
		{
			@Override
			public boolean d(h1.f_2 event, int keycode)
			{
				// keys that move the dialog selection down
				if ((keycode == 20 || keycode == game.keyBindings.get(MainGame.InputAction.SLIDE) || keycode == 10030)
						&& selectedButton.equals(yesButton))
				{
					selectedButton = noButton;
					arrowLeft.n0(noButton.M() - arrowLeft.L(), noButton.O());
					arrowRight.n0(noButton.E(), noButton.O());
				}

				// keys that move the dialog selection up
				if ((keycode == 19 || keycode == game.keyBindings.get(MainGame.InputAction.JUMP) || keycode == 10020)
						&& selectedButton.equals(noButton))
				{
					selectedButton = yesButton;
					arrowLeft.n0(yesButton.M() - arrowLeft.L(), yesButton.O());
					arrowRight.n0(yesButton.E(), yesButton.O());
				}

				// keys that confirm the selected button
				if (keycode == 66 || keycode == game.keyBindings.get(MainGame.InputAction.SLOT1) || keycode == 10000 || keycode == 9999)
				{
					if (selectedButton.equals(yesButton))
					{
						closeDialog(confirmDialog);
						publishMap();
					}

					else
						hideDialog(confirmDialog);
				}
				
				return super.d(event, keycode);
			}
		});

		// On yesButton, b() moves the selection and arrows to Yes, and i() closes the dialog
		// without animation, publishes and returns true; noButton mirrors this but hides the
		// dialog with its animation.
		yesButton.m(new h1.g_2()
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				selectedButton = yesButton;
				arrowLeft.n0(yesButton.M() - arrowLeft.L(), yesButton.O());
				arrowRight.n0(yesButton.E(), yesButton.O());
				super.b(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean i(h1.f_2 event, float x, float y, int pointer, int button)
			{
				closeDialog(confirmDialog);
				publishMap();
				return true;
			}
			
			@Override
			public void k(h1.f_2 event, float x, float y, int pointer, int button)
			{
				super.k(event, x, y, pointer, button);
			}
		});

		noButton.m(new h1.g_2()
		{
			@Override
			public void b(h1.f_2 event, float x, float y, int pointer, h1.b_2 fromActor)
			{
				selectedButton = noButton;
				arrowLeft.n0(noButton.M() - arrowLeft.L(), noButton.O());
				arrowRight.n0(noButton.E(), noButton.O());
				super.b(event, x, y, pointer, fromActor);
			}
			
			@Override
			public boolean i(h1.f_2 event, float x, float y, int pointer, int button)
			{
				hideDialog(confirmDialog);
				return true;
			}
			
			@Override
			public void k(h1.f_2 event, float x, float y, int pointer, int button)
			{
				super.k(event, x, y, pointer, button);
			}
		});
	}
	
	private void closeDialog(j1.d_2 dialog)
	{
		// Instant close used before publishing: it unblocks manager input and sets uiEnabled at
		// once, unlike hideDialog, which waits for its animation.
		dialogOpen = false;
		screenManager.setInputBlocked(false);
		dialog.c0();
		uiEnabled = true;
		screenManager.endTransition();
	}

	private void disableButtons()
	{
		// Applies to every actor from screenStage.j0(), not only buttons; onUpdate calls this pair
		// only when publishing and buttonsEnabled disagree, not every frame.
		buttonsEnabled = false;
		
		for (h1.b_2 a : screenStage.j0())
		{
			a.s0(h1.i_2.disabled);
		}
	}
	
	private void enableButtons()
	{
		buttonsEnabled = true;
		
		for (h1.b_2 a : screenStage.j0())
		{
			a.s0(h1.i_2.enabled);
		}
	}
	
	private boolean isPerfectScore(String score)
	{
		// Expects "-" or text containing "/"; the two sides are compared as strings after trim, so
		// "3/3" gives true, "2/3" false and "-" false.
		if (score.equals("-"))
			return false;

		else
			scoreParts = score.trim().split("/");

		if (scoreParts[0].equals(scoreParts[1]))
			return true;

		else
			return false;
	}
	
	private boolean hasStars(String collected)
	{
		// Parses the part before "/" as an int: "0/3" gives false, "1/3" true and "-" false; a
		// non-numeric first part throws NumberFormatException.
		if (collected.equals("-"))
		{
			return false;
		}

		else
			scoreParts = collected.trim().split("/");

		if (Integer.parseInt(scoreParts[0]) > 0)
			return true;

		else
			return false;
	}

	private void refreshLevelList()
	{
		entries.clear();
		j0.a_2[] files;

		// isPaused lists the challenges/ folder instead of the built-in arrays, keeping files
		// whose d() is "tmx" and whose i() is none of the three reserved names.
		if (game.isPaused())
		{
			files = b0.i_2.e.b("challenges/").g();
			b0.i_2.e.b("challenges/");

			for (j0.a_2 file : files)
			{
				if (file.d().equals("tmx") && !file.i().equals("customMap") && !file.i().equals("ChallengeEnd") && !file.i().equals("ChallengePrologue"))
				{
					entries.add(new String[] 
							{ file.i(), "-", "00" });
				}
			}
		}

		else if (game.getRunCount() == 0)
		{
			for (String s : firstModeLevels)
			{
				entries.add(new String[] 
						{ s, "-", "00" });
			}
		}

		else if (game.getRunCount() == 1)
		{
			for (String s : secondModeLevels)
			{
				entries.add(new String[] 
						{ s, "-", "00" });
			}
		}

		else if (game.getRunCount() == 2)
		{
			for (String s : thirdModeLevels)
			{
				entries.add(new String[] 
						{ s, "-", "00" });
			}
		}

		// getRecentRuns is read as a flat list in which each name is followed by its score and
		// then its flag; e.g. ["Pogo", "2/3", "true", …] gives Pogo's row "2/3" and "true".
		// indexOf uses the first occurrence.
		for (String[] strings : entries) 
		{
			if (game.getRecentRuns().contains(strings[0])) 
			{
				strings[1] = (String) game.getRecentRuns().get(game.getRecentRuns().indexOf(strings[0]) + 1);
				strings[2] = (String) game.getRecentRuns().get(game.getRecentRuns().indexOf(strings[0]) + 2);
			}
		}

		// Three stable passes each move matching rows to the end in the order they are met; remove
		// finds the exact array, since arrays compare by identity. The result is unfinished rows,
		// then finished rows without stars, then with stars, then perfect. E.g. A(-,00),
		// B(3/3,true), C(1/3,true) and D(0/3,true) end as A, D, C, B.
		for (String[] strings : entries)
		{
			if (strings[2].equals("true")) 
			{
				pendingEntries.add(strings);
			}
		}

		for (String[] strings : pendingEntries)
		{
			entries.remove(strings);
			entries.add(strings);
		}

		pendingEntries.clear();

		for (String[] strings : entries) 
		{
			if (hasStars(strings[1]) && strings[2].equals("true")) 
			{
				pendingEntries.add(strings);
			}
		}

		for (String[] strings : pendingEntries) 
		{
			entries.remove(strings);
			entries.add(strings);
		}

		pendingEntries.clear();

		for (String[] strings : entries) 
		{
			if (isPerfectScore(strings[1]) && strings[2].equals("true"))
			{
				pendingEntries.add(strings);
			}
		}

		for (String[] strings : pendingEntries) 
		{
			entries.remove(strings);
			entries.add(strings);
		}

		pendingEntries.clear();
	}

	private void hideDialog(final j1.d_2 dialog) 
	{
		// Animated close: the sequence on game.getStage() drives the dialog, with its second step
		// ending at -dialog.z(), and its callback detaches the dialog and sets uiEnabled. Input
		// unblocking and endTransition happen at once, before the animation ends.
		dialogOpen = false;
		screenManager.setInputBlocked(false);
		
		((x.c_2) x.c_2.J().F().G().L(x.d_2.R(dialog, 0, 0.8f).O(0.0f)).K().G().L(x.d_2.R(dialog, 1, 1.0f).O(-dialog.z())).K().G()
				.w(new x.f_2() 
		{
			@Override
			public void a(int type, x.a_2<?> source) 
			{
				dialog.c0();
				uiEnabled = true;
			}

		}))
		.K().z(game.getStage());

		screenManager.endTransition();
	}

	private void showDialog(boolean swipe, final j1.d_2 dialog) 
	{
		// Ignored while uiEnabled is false, so repeated confirm presses during an opening or
		// closing animation do nothing.
		if (uiEnabled) 
		{
			uiEnabled = false;

			// Only the confirm dialog sets dialogOpen, so only it switches onKey into dialog
			// handling.
			if (dialog.equals(confirmDialog))
				dialogOpen = true;

			if (swipe) 
			{
				// The first step is given -dialog.z() and the second b0.i_2.b.b()/2.5 minus half
				// the dialog's height, e.g. 432 - z()/2 for b() of 1080. The callback started with
				// d(1.0f) resets the selection to No if the dialog is still open.
				x.c_2.J().F().G().K().G()
						.L(x.d_2.M(dialog, 1).O(-dialog.z()))
						.L(x.d_2.R(dialog, 1, 1.0f).O(b0.i_2.b.b() / 2.5f - dialog.z() / 2.0f))
						.K().z(game.getStage());

				((x.d_2) x.d_2.G(new x.f_2() 
				{
					@Override
					public void a(int type, x.a_2<?> source) 
					{
						if (dialogOpen) 
						{
							selectedButton = noButton;
							arrowLeft.n0(noButton.M() - arrowLeft.L(), noButton.O());
							arrowRight.n0(noButton.E(), noButton.O());
						}
					}
				})
				.d(1.0f)).z(game.getStage());
			}

			dialog.J1(screenStage);
		}
	}

	private void moveSelection(boolean up)
	{
		// Up decrements and down increments, clamped to 0..maxIndex, so up at 0 stays at 0; every
		// cell is then restyled.
		if (up && selectedIndex > 0)
			selectedIndex--;

		else if (!up && selectedIndex < maxIndex)
			selectedIndex++;

		for (j1.b_2 entry : rows) 
		{
			if (entry.o() == selectedIndex) 
			{
				// Only the name cell triggers setSelectedName and the m1 scroll to its l() and
				// m(), so both happen once per row.
				if (entry.n() == 1) 
				{
					game.setSelectedName(((j1.h_2) entry.k()).F0().toString());
					scrollPane.m1(entry.l(), entry.m(), 1.0f, 100.0f);
				}

				if (entry.n() == 3)
					((j1.h_2) entry.k()).K0(highlightStyle2);

				else
					((j1.h_2) entry.k()).K0(highlightStyle1);
			}

			else 
			{
				if (entry.o() % 2 == 1) 
				{
					if (entry.n() == 3)
						((j1.h_2) entry.k()).K0(greyStyle2);

					else
						((j1.h_2) entry.k()).K0(normalStyle2);

				} else 
				{
					if (entry.n() == 3)
						((j1.h_2) entry.k()).K0(greyStyle1);

					else
						((j1.h_2) entry.k()).K0(normalStyle1);
				}
			}
		}
	}
	
	private void selectMode(int mode)
	{
		// Also clears the custom flag. The order matters: updateModeButtons may leave publish
		// mode, refreshLevelList fills entries, and rebuildChallengeList reads those entries.
		game.setChallengeMode(mode);
		game.setCustomFlag(false);
		updateModeButtons();
		refreshLevelList();
		rebuildChallengeList();
	}

	private void updateModeButtons() 
	{
		// For the values 0, 1, 2 and 5, exactly one mode button gets its selected drawable; any
		// other value leaves the drawables unchanged.
		if (game.getRunCount() == 0) 
		{
			easyButton.G0(challengeEasySelected);
			normalButton.G0(challengeNormal);
			hardButton.G0(challengeHard);
			customButton.G0(customNormal);
		} 
		
		else if (game.getRunCount() == 1) 
		{
			easyButton.G0(challengeEasy);
			normalButton.G0(challengeNormalSelected);
			hardButton.G0(challengeHard);
			customButton.G0(customNormal);
		} 
		
		else if (game.getRunCount() == 2) 
		{
			easyButton.G0(challengeEasy);
			normalButton.G0(challengeNormal);
			hardButton.G0(challengeHardSelected);
			customButton.G0(customNormal);
		} 
		
		else if (game.getRunCount() == 5)
		{
			easyButton.G0(challengeEasy);
			normalButton.G0(challengeNormal);
			hardButton.G0(challengeHard);
			customButton.G0(customSelected);
		}

		// Publish mode exists only in mode 5, so leaving that mode resets the start and publish
		// drawables.
		if (game.getRunCount() != 5 && publishMode)
		{
			publishMode = false;
			startButton.G0(startOffDrawable);
			publishButton.G0(publishModeOff);
		}
	}
	
	private void startChallenge(boolean skipIntro)
	{
		// When the manager is not loading, the only effect is setReady(true); a level is started
		// only while it is loading.
		if (!screenManager.isLoading())
		{
			screenManager.setReady(true);
		}
		
		else
		{
			if (!game.getSearchText().endsWith(lockedSuffix))
			{
				// The folder is chosen by isPaused: "Pogo" when not paused gives
				// "challengeMode/Pogo.tmx". If c() on that file is false, a message is printed and
				// nothing else happens.
				String folder = game.isPaused() ? "challenges" : "challengeMode";
				j0.a_2 mapFile = b0.i_2.e.b(folder + "/" + game.getSearchText() + ".tmx");
				
				if (mapFile.c())
				{
					// isTutorialDone overrides the argument with true.
					if (game.isTutorialDone())
						game.setSkipIntro(true);
					
					else
						game.setSkipIntro(skipIntro);

					// capture the current menu as a texture for the loading screen
					com.badlogic.gdx.graphics.glutils.d_2<o_2> buffer = new com.badlogic.gdx.graphics.glutils.c_2(k0.m_2.c_2.RGB565, b0.i_2.b.a(), b0.i_2.b.b(), false);
					// q() and h() bracket both renders at delta 0, so the captured frame shows the
					// current menu; screenManager.onStart runs only after the new screen is set.
					buffer.q();
					screenManager.onUpdate(0.0f);
					onUpdate(0.0f);
					buffer.h();
					m_2 frame = new m_2(buffer.V());
					game.setScreen(new LoadingScreen(game, frame, MenuScreen.Mode.Challenge));
					screenManager.onStart();
				}

				else
				{
					System.out.println("Map does not exist!!");
				}
			}
		}
	}
	
	@Override
	public void onStart() 
	{
		// Renders like prepareTransition, but also sets disposed, which stops the arrow drawing,
		// and stops the manager's animating and transitioning; it ends in transition mode 3
		// instead of 0.
		disposed = true;
		screenManager.setAnimating(false);
		screenManager.setTransitioning(false);
		screenManager.prepareFrame();
		screenManager.frameBuffer.q();
		screenStage.k0().T(-1, -1);
		b0.i_2.h.d(1, 771, 1, 772);
		
		// There are two f0 passes: the first after scrollPane.c0(), the second after only
		// scrollPane is re-added to screenStage, each preceded by its own argument set to
		// b0.i_2.h.d.
		for (h1.b_2 a : actors)
			screenManager.menuStage.X(a);

		scrollPane.c0();
		screenStage.f0();

		for (h1.b_2 a : actors)
			a.c0();

		screenStage.X(scrollPane);
		b0.i_2.h.d(770, 771, 1, 771);
		screenStage.f0();
		screenManager.frameBuffer.h();
		screenManager.setFrameSprite(new l0.j_2(screenManager.frameBuffer.V()));
		screenManager.getSpriteCamera().a(false, true);
		screenManager.setTransitionMode(3);

		for (h1.b_2 a : actors)
			a.c0();
	}

	@Override
	public void onFinish()
	{
		// Resets the fade timing so the arrows reappear 0.5 s later, places the actors on
		// screenStage, then rebuilds buttons, entries and rows in the order required.
		disposed = false;
		fadeDone = false;
		fadeTime = 0;

		for (h1.b_2 a : actors) 
		{
			screenStage.X(a);
		}

		updateModeButtons();
		refreshLevelList();
		rebuildChallengeList();
		onShow();

		if (game.firstStart)
			onFirstStart();
		
		b0.i_2.g.j(0.0f, 0.0f, 0.0f, 1.0f);
	}

	public void onFirstStart() 
	{
	}

	public void dispose() 
	{
		// Releases the two t_2 renderers and overlayStage.
		fillRenderer.a();
		overlayStage.a();
		shapeRenderer.a();
	}

	@Override
	public void onUpdate(float delta)
	{
		fadeTime += delta;
		
		// E.g. with delta 0.016, the alpha falls 0.016 per frame from 1.0 to 0.5, then 0.032 per
		// frame, reaching 0 after about 31 + 16 frames, then rises back the same way.
		if (fadeAlpha == 1.0f || fadeAlpha == 0.0f) 
			fadingIn = !fadingIn;

		if (fadingIn)
		{
			fadeAlpha = fadeAlpha < 0.5f ? fadeAlpha + delta * 2 : fadeAlpha + delta;
			
			if (fadeAlpha > 1.0f)
				fadeAlpha = 1.0f;
		}

		else
		{
			fadeAlpha = fadeAlpha < 0.5f ? fadeAlpha - delta * 2 : fadeAlpha - delta;
			
			if (fadeAlpha < 0.0f)
				fadeAlpha = 0.0f;
		}
		
		screenStage.W(delta);

		// Exceptions from f0 are swallowed, so the batch pass and the publish overlay below still
		// run.
		try 
		{
			screenStage.f0();
		} 
		
		catch (Exception e)
		{

		}

		screenManager.getBatch().q();

		if (fadeTime > 0.5f && !disposed)
		{
			// The first frame past 0.5 s restarts the pulse from 0.
			if (!fadeDone) 
			{
				fadeAlpha = 0f;
				fadeDone = true;
			}
			
			arrowLeftSprite.E(1.0f, 1.0f, 1.0f, fadeAlpha);
			arrowRightSprite.E(1.0f, 1.0f, 1.0f, fadeAlpha);
			arrowLeft.h0(1.0f, 1.0f, 1.0f, fadeAlpha);
			arrowRight.h0(1.0f, 1.0f, 1.0f, fadeAlpha);

			// With pointer input the two arrow sprites are drawn; with keyboard input and
			// backButton hovered, the game's own arrow and thumb actors get the pulse tint
			// instead.
			if (!screenManager.isKeyboardInput()) 
			{
				arrowLeftSprite.p(screenManager.getBatch());
				arrowRightSprite.p(screenManager.getBatch());
			}

			else if (backButton.equals(pressedActor)) 
			{
				game.getLeftArrow().h0(1.0f, 1.0f, 1.0f, fadeAlpha);
				game.getVerticalThumb().h0(1.0f, 1.0f, 1.0f, fadeAlpha);
			}
		}
		
		screenManager.getBatch().h();
		
		// The buttons are toggled only when publishing changes, which avoids running the loop
		// every frame.
		if (publishing && buttonsEnabled) 
		{
			disableButtons();
		} 
		
		else if (!publishing && !buttonsEnabled)
			enableButtons();

		if (publishing) 
		{
			// Statuses 1 and 2 are in progress; any other value with publishPending set is final:
			// 3 is success, -1 failure, -2 agreement not accepted, and anything else unknown.
			if (game.getPublishStatus() == 1)
			{
				if (statusText != "Uploading Map...")
					statusText = "Uploading Map...";
			}
			
			else if (game.getPublishStatus() == 2) 
			{
				if (statusText != "Publishing Map...")
					statusText = "Publishing Map...";
			}
			
			else if (publishPending) 
			{
				publishPending = false;
				
				statusText = game.getPublishStatus() == 3
						? "Published Successfully!" 
						: (game.getPublishStatus() == -1 
							? "Publishing Failed!" 
							: (game.getPublishStatus() == -2 
								? "Failed! Accept the WLA before publishing!" 
								: "Unknown Error!"));

				((x.d_2) x.d_2.G(new x.f_2() 
				{
					@Override
					public void a(int type, x.a_2<?> source) 
					{
						if (game.getPublishStatus() == 3) 
						{
							statusText = "Your map will be visible after 5-10 minutes!";
							
							((x.d_2) x.d_2.G(new x.f_2() 
							{
								@Override
								public void a(int type, x.a_2<?> source) 
								{
									publishing = false;
								}
							})
							.d(2.0f)).z(game.getStage());
						}
						
						else
							publishing = false;
					}
				})
				.d(2.0f)).z(game.getStage());
			}
			
			// darken the screen behind the status text
			b0.i_2.g.k(3042);
			b0.i_2.g.q(770, 771);
			// Fills a rectangle of the stage's full size from -r0()/2, -n0()/2 using mainBounds.f,
			// then centres the text with statusBounds.
			shapeRenderer.U(mainBounds.f);
			shapeRenderer.g(t_2.a_2.Filled);
			shapeRenderer.B(new k0.b_2(0.0f, 0.0f, 0.0f, 0.7f));
			shapeRenderer.F(-screenStage.r0() / 2.0f, -screenStage.n0() / 2.0f, screenStage.r0(), screenStage.n0());
			shapeRenderer.h();
			b0.i_2.g.V(3042);
			screenManager.getBatch().q();
			game.font.g(screenManager.getBatch(), statusText, screenStage.r0() / 2.0f - statusBounds.d / 2.0f, screenStage.n0() / 2.0f + statusBounds.e / 2.0f);
			screenManager.getBatch().h();
		}
	}

	public void onShow()
	{
	}

	@Override
	public boolean onKey(int keycode) 
	{
		// Dialog keys are handled first; the confirm key may close the dialog here, after which
		// the checks below also see the same keycode.
		if (dialogOpen) 
		{
			if (keycode == 20 || keycode == game.keyBindings.get(MainGame.InputAction.SLIDE) || keycode == 10030)
			{
				if (selectedButton.equals(yesButton))
				{
					selectedButton = noButton;
					arrowLeft.n0(noButton.M() - arrowLeft.L(), noButton.O());
					arrowRight.n0(noButton.E(), noButton.O());
				}
			}

			else if (keycode == 19 || keycode == game.keyBindings.get(MainGame.InputAction.JUMP) || keycode == 10020)
			{
				if (selectedButton.equals(noButton))
				{
					selectedButton = yesButton;
					arrowLeft.n0(yesButton.M() - arrowLeft.L(), yesButton.O());
					arrowRight.n0(yesButton.E(), yesButton.O());
				}
			}

			else if (keycode == 66 || keycode == game.keyBindings.get(MainGame.InputAction.SLOT1) || keycode == 10000 || keycode == 9999) {
				if (selectedButton.equals(yesButton)) {
					closeDialog(confirmDialog);
					publishMap();
				}

				else
					hideDialog(confirmDialog);
			}
		}

		// Every matched key returns true, and the method also returns true at the end, so every
		// key is reported as handled.
		if (!publishing && !dialogOpen)
		{
			// keycode 67 or 9998 starts with skipIntro true, whereas the confirm keys below pass
			// isTutorialDone.
			if (keycode == 67 || keycode == 9998) 
			{
				if (publishMode)
					showConfirmDialog();

				else
					startChallenge(true);

				return true;
			}

			if (keycode == 111 || keycode == game.keyBindings.get(MainGame.InputAction.SLOT2) || keycode == 10001 || keycode == 4) 
			{
				screenManager.changeScreen(MenuScreen.MenuState.ModeSelect);
				return true;
			}

			if (keycode == 19 || keycode == game.keyBindings.get(MainGame.InputAction.JUMP) || keycode == 10020) 
			{
				moveSelection(true);
				return true;
			}
			
			if (keycode == 20 || keycode == game.keyBindings.get(MainGame.InputAction.SLIDE) || keycode == 10030) 
			{
				moveSelection(false);
				return true;
			}

			// previous mode
			if (keycode == 21 || keycode == 10040) 
			{
				// Previous mode goes 2→1→0, and 0 wraps to 5, or to 2 with isMusicOn, where
				// customButton is not on the stage; 5 goes to 2 and clears the custom flag.
				if (game.getRunCount() != 0)
				{
					if (game.getRunCount() == 1)
						game.setChallengeMode(0);
					
					else if (game.getRunCount() == 2)
						game.setChallengeMode(1);
					
					else if (game.getRunCount() == 5)
					{
						game.setCustomFlag(false);
						game.setChallengeMode(2);
					}
				}

				else
				{
					if (game.isMusicOn())
					{
						game.setChallengeMode(2);
					}
					
					else
					{
						game.setCustomFlag(true);
						game.setChallengeMode(5);
					}
				}
				
				updateModeButtons();
				refreshLevelList();
				rebuildChallengeList();
				return true;
			}

			// next mode
			if (keycode == 22 || keycode == 10050) 
			{
				// Next mode goes 0→1→2, then 2 goes to 5, or to 0 with isMusicOn, and 5 wraps to
				// 0; unlike selectMode, only leaving 5 clears the custom flag.
				if (game.getRunCount() == 0)
					game.setChallengeMode(1);
				
				else if (game.getRunCount() == 1)
					game.setChallengeMode(2);
				
				else if (game.getRunCount() == 2)
				{
					if (game.isMusicOn())
						game.setChallengeMode(0);
					
					else
					{
						game.setCustomFlag(true);
						game.setChallengeMode(5);
					}
				}
				
				else if (game.getRunCount() == 5)
				{
					game.setCustomFlag(false);
					game.setChallengeMode(0);
				}

				updateModeButtons();
				refreshLevelList();
				rebuildChallengeList();
				return true;
			}

			if (keycode == 66 || keycode == game.keyBindings.get(MainGame.InputAction.SLOT1) || keycode == 10000 || keycode == 9999) 
			{
				if (publishMode) 
				{
					showConfirmDialog();
				}
				
				else
					startChallenge(game.isTutorialDone());

				return true;
			}

			// keycode 135 refreshes the workshop only in web mode.
			if (keycode == 135 && game.isWebMode()) 
			{
				game.refreshWorkshop();
				return true;
			}
		}
		
		return true;
	}
	
	public String[] getFirstModeLevels()
	{
		// Returns the field's array itself, so a caller's changes show in this screen's later
		// refreshLevelList calls.
		return firstModeLevels;
	}

	protected void openWorkshopAgreement()
	{
		if (game.isWebMode())
			game.getPlatform().b("http://steamcommunity.com/sharedfiles/workshoplegalagreement");
	}
	
	protected void showConfirmDialog()
	{
		showDialog(true, confirmDialog);
	}

	/**
	 * The publishing and publishPending flags are set before the upload. They are cleared only on
	 * the paths where no file is found or the file cannot be read. Otherwise onUpdate clears them once the status
	 * has been shown.
	 */
	public void publishMap()
	{
		try 
		{
			if (!game.isLockedIn() && game.isWebMode())
			{
				game.setPublishing(true);
				publishing = true;
				publishPending = true;
				game.setPublishStatus(1);
				System.out.println("Publishing: " + game.getSearchText());
				File file;

				// b("customMap") runs first unless isFullscreen. When c("customMap") is true, the
				// chosen map's .tmx under challenges/ is uploaded; otherwise
				// challenges/customMap.jpg is.
				if (!game.isFullscreen())
					game.getSteamStorage().b("customMap");
				
				if (game.getSteamStorage().c("customMap"))
				{
					file = new File("challenges/" + game.getSearchText() + ".tmx");
	
					if (file.exists())
					{
						// Drops the last four characters: "Pogo.tmx" gives "Pogo", and the image
						// gives "customMap".
						String filePath = file.getName().substring(0, file.getName().length() - 4);
						ByteBuffer fileBuffer;
						
						try 
						{
							// The capacity equals the file length, filled one byte per read()
							// until -1; flip then sets the limit to the bytes written and the
							// position to 0, so e() sees the whole file.
							fileBuffer = ByteBuffer.allocateDirect((int) file.length());
							InputStream is = new FileInputStream(file);
							int ch = 0;
							
							while ((ch = is.read()) != -1) 
							{
								fileBuffer.put((byte) ch);
							}

							is.close();
						}
						
						catch (IOException e) 
						{
							e.printStackTrace();
							game.setPublishing(false);
							publishing = false;
							return;
						}

						fileBuffer.flip();

						try
						{
							// d(filePath) runs only when e() returns true; exceptions here are
							// printed but publishing stays set, which leaves the outcome to the
							// status polling in onUpdate.
							if (game.getSteamStorage().e(filePath, fileBuffer))
							{
								game.getSteamStorage().d(filePath);
							}
						}

						catch (Exception e)
						{
							e.printStackTrace();
						}

						// the publishing flag is reset once the upload status has been shown
						return;
					}
				}

				else
				{
					file = new File("challenges/customMap.jpg");

					if (file.exists())
					{
						String filePath = file.getName().substring(0, file.getName().length() - 4);
						ByteBuffer fileBuffer;
						
						try 
						{
							fileBuffer = ByteBuffer.allocateDirect((int) file.length());
							InputStream is = new FileInputStream(file);
							int ch = 0;
							
							while ((ch = is.read()) != -1) 
							{
								fileBuffer.put((byte) ch);
							}

							is.close();
						} 
						
						catch (IOException e)
						{
							e.printStackTrace();
							game.setPublishing(false);
							publishing = false;
							return;
						}

						fileBuffer.flip();

						try
						{
							if (game.getSteamStorage().e(filePath, fileBuffer)) 
							{
								game.getSteamStorage().d(filePath);
							}
						}

						catch (Exception e)
						{
							e.printStackTrace();
						}

						return;
					}
				}

				// Reached when the chosen file does not exist.
				game.setPublishing(false);
				publishing = false;
			}
		} 
		
		catch (Exception e) 
		{
		}
	}

	public void prepareTransition()
	{
		// Puts the actors on screenStage first, then renders into the frame buffer as onStart
		// does, without touching disposed or the manager's flags, and ends in transition mode 0.
		for (h1.b_2 a : actors) 
		{
			screenStage.X(a);
		}
		
		screenManager.prepareFrame();
		screenManager.frameBuffer.q();
		screenStage.k0().T(-1, -1);
		b0.i_2.h.d(1, 771, 1, 772);
		
		for (h1.b_2 a : actors)
			screenManager.menuStage.X(a);

		scrollPane.c0();
		screenStage.f0();

		for (h1.b_2 a : actors)
			a.c0();

		screenStage.X(scrollPane);
		b0.i_2.h.d(770, 771, 1, 771);
		screenStage.f0();
		
		screenManager.frameBuffer.h();
		screenManager.setFrameSprite(new l0.j_2(screenManager.frameBuffer.V()));
		screenManager.getSpriteCamera().a(false, true);
		screenManager.setTransitionMode(0);

		for (h1.b_2 a : actors)
			a.c0();
	}

	protected void openTutorialVideo()
	{
		// Opens a fixed address through b0.i_2.f.b with no web-mode check, unlike the two workshop
		// openers.
		b0.i_2.f.b("https://www.youtube.com/watch?v=cRuUbKEu2Yw");
	}
	
	protected void openWorkshop()
	{
		if (game.isWebMode())
			game.getPlatform().b("http://steamcommunity.com/workshop/browse/?appid=YOUR_APP_ID");
	}
	
	protected void togglePublishMode()
	{
		// Switches to mode 5 first, so that updateModeButtons sees 5 and keeps publishMode; only
		// then is the flag flipped. Turning publish mode off stays in mode 5.
		if (game.getRunCount() != 5)
		{
			game.setChallengeMode(5);
			game.setCustomFlag(true);
			updateModeButtons();
			refreshLevelList();
			rebuildChallengeList();
		}

		publishMode = !publishMode;
		
		if (publishMode) 
		{
			publishButton.G0(publishModeOn);
			startButton.G0(challengePublishOff);
		} 
		
		else
		{
			startButton.G0(startOffDrawable);
			publishButton.G0(publishModeOff);
		}
	}

	public void rebuildChallengeList()
	{
		// Each entry becomes one listBox row of four cells (a blank, the name, the score and a
		// marker), with styles alternating from evenRow starting true.
		scrollPane.c0();
		listBox.o();

		boolean evenRow = true;

		for (String[] thisLevel : entries) 
		{
			listBox.w1();
			j1.h_2.a_2 currentStyle;
			j1.h_2.a_2 currentStyle2;

			if (evenRow) 
			{
				currentStyle = normalStyle1;
				currentStyle2 = greyStyle1;
			}

			else
			{
				currentStyle = normalStyle2;
				currentStyle2 = greyStyle2;
			}

			j1.h_2 receipt = new j1.h_2(" ", currentStyle);
			j1.h_2 editableName = new j1.h_2(thisLevel[0], currentStyle);
			j1.h_2 editableName2 = new j1.h_2(thisLevel[1], currentStyle);
			j1.h_2 editableName3;

			// Marker choice: "OOO" for perfect and finished, "OO0" for finished with stars, "O00"
			// for finished and "000" otherwise; e.g. "1/3" with "true" gives "OO0".
			if (isPerfectScore(thisLevel[1]) && thisLevel[2].equals("true"))
			{
				editableName3 = new j1.h_2("OOO", currentStyle2);
			}

			else if (hasStars(thisLevel[1]) && thisLevel[2].equals("true"))
			{
				editableName3 = new j1.h_2("OO0", currentStyle2);
			}

			else if (thisLevel[2].equals("true")) 
			{
				editableName3 = new j1.h_2("O00", currentStyle2);
			}

			else 
			{
				editableName3 = new j1.h_2("000", currentStyle2);
			}

			// isMusicOn gives 80-unit rows instead of 40. With more than 8 entries the marker cell
			// shrinks by 27, to 146.
			if (game.isMusicOn())
			{
				entries.size();
				listBox.Z0(receipt).B(36.0f, 80.0f);
				listBox.Z0(editableName).B(377.0f, 80.0f);
				listBox.Z0(editableName2).B(170.0f, 80.0f);

				if (entries.size() <= 8)
					listBox.Z0(editableName3).B(173.0f, 80.0f);

				else
					listBox.Z0(editableName3).B(146.0f, 80.0f);
			}
			
			else
			{
				entries.size();
				listBox.Z0(receipt).B(36.0f, 40.0f);
				listBox.Z0(editableName).B(377.0f, 40.0f);
				listBox.Z0(editableName2).B(170.0f, 40.0f);

				if (entries.size() <= 8)
					listBox.Z0(editableName3).B(173.0f, 40.0f);

				else
					listBox.Z0(editableName3).B(146.0f, 40.0f);
			}
			
			evenRow = !evenRow;
		}

		// The pane height is the content's a() capped at listHeight, and w0 then gets the table's
		// J() minus 74 minus that new height.
		scrollPane.k0((listBox.a() < listHeight) ? listBox.a() : listHeight);
		scrollPane.w0(challengeTable.J() - 74.0f - scrollPane.z());
		// The rows read back here are what the click handler and moveSelection iterate.
		rows = listBox.n1();
		listBox.s0(h1.i_2.enabled);
		scrollPane.h0(1.0f, 1.0f, 1.0f, 1.0f);
		scrollPane.m1(0.0f, listBox.z(), 1.0f, 1.0f);
		screenStage.X(scrollPane);
		screenStage.w0(scrollPane);
		screenStage.v0(scrollPane);
		// Every rebuild resets the selection to the first row and recomputes maxIndex as the
		// highest o(); with no entries, both stay 0.
		selectedIndex = 0;
		maxIndex = 0;

		for (j1.b_2 entry : rows) 
		{
			if (entry.o() == selectedIndex)
			{
				if (entry.n() == 1) 
				{
					game.setSelectedName(((j1.h_2) entry.k()).F0().toString());
				}

				if (entry.n() == 3) ((j1.h_2) entry.k()).K0(highlightStyle2);
				
				else ((j1.h_2) entry.k()).K0(highlightStyle1);
			}

			if (maxIndex < entry.o())
				maxIndex = entry.o();
		}
	}
}

/*
 * Runs the training-stage page of the main menu. The constructor lays out the headline, stage
 * list, start button and back button once and keeps them in actorList. showSubScreen adds them to
 * the shared stage and rebuilds the list from the game's training progress, and render pulses the
 * arrows beside the back button each frame. Selection lives in selectedRow, which keyDown, list
 * clicks and selectNewMap change; each of these pushes the chosen stage name to the game as the
 * map to load and restyles the cells. hideSubScreen and setPreRender draw the page into the menu
 * screen's front frame buffer, and startGame captures a frame and switches to a loading screen.
 */
package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.RunOrDieGame.GameKeys;

import java.util.ArrayList;

public class TrainingModeSubScreen implements SubScreenInterface {

	/**
	 * Stage names shown in the list, in order. listMaps also uses them as keys into the game's
	 * training progress list, so a name here must match the entry stored there exactly.
	 */
	public static final String[] trainingStages = {
		"1 - Dash Training",
		"2 - Leap and Dive Training",
		"3 - Ion and Leap Training",
		"4 - EMP and Dash Training"
	};
	
	public static final int EASY = 0;
	public static final int NORMAL = 1;
	public static final int HARD = 2;
	public static final int CUSTOM = 5;
	
	/**
	 * Current alpha of the pulsing arrows, kept in [0, 1] by render. The direction flips only when
	 * the value sits exactly on 0 or 1, which the clamping in render guarantees.
	 */
	private float	arrowAlpha				= 1;
	/**
	 * Seconds since the page was last shown; the arrows are not drawn until this passes
	 * timeToAppear.
	 */
	private float	timeSpentInMenu			= 0;
	private boolean arrowAlphaUp			= true;
	private float	timeToAppear			= 0.5f;
	private boolean arrowInitialized		= false;
	/**
	 * Rows of the stage table, each as {stage name, second-column text, progress value}; only
	 * "true" in the third slot is shown as finished.
	 */
	private boolean mori					= false;
	
	private ArrayList<String[]>		mapList				= new ArrayList<String[]>();
	private ArrayList<String[]>		mapsToMove			= new ArrayList<String[]>();
	private String[]				tmpArray;
	/**
	 * Index of the highlighted table row; it is 0-based and matches Cell.getRow for the cells of
	 * that row.
	 */
	private int						selectedRow			= 0;
	/**
	 * Highest row index found in the table, not the row count: four stages give 3. It caps how far
	 * selectNewMap can move down.
	 */
	private int						totalRows			= 0;
	private ArrayList<Actor>		actorList			= new ArrayList<Actor>();;
	
	// Parents
	private RunOrDieGame			game;
	/**
	 * Stage shared with the menu screen; this page only adds and removes its own actors on it.
	 */
	private Stage					stage;
	private MenuScreen				menuScreen;		
	// The bool to hide it properly
	private boolean					hiding;

	
	private NinePatch						tmpButtonBackground;
	private NinePatchDrawable				tmpButtonBackgroundDrawable;

	// Button Images
	private Image							trainingModeHeadline;
	private Image							backToMainMenu;
	private TextureRegionDrawable			startOff;
	private TextureRegionDrawable			startOn;
	private Image							startImage;
	private Image							trainingListBackground;
	private float							maxSpaceForTable;

	// Map Table
	private Label.LabelStyle				tableLabelStyle1;
	private Label.LabelStyle				tableLabelStyle2;
	private Label.LabelStyle				tableLabelStyle1b;
	private Label.LabelStyle				tableLabelStyle2b;
	private LabelStyle						tableLabelStyle1Stars;
	private LabelStyle						tableLabelStyle2Stars;
	private LabelStyle						tableLabelStyle1bStars;
	private LabelStyle						tableLabelStyle2bStars;
	private TextButton.TextButtonStyle		textButtonStyle;
	private	Table   						mapTable;
	private Array<Cell>						mapCells;
	private ScrollPane						mapListSP;
	
	// Menu slide arrows
	private Sprite							arrowLeftSide;
	private Sprite							arrowRightSide;
	/**
	 * Actor under the pointer, set and cleared by the hover listener on the back button; render
	 * uses it while a dialog is active.
	 */
	private Image							selectedItem;
	
	public TrainingModeSubScreen(final RunOrDieGame inputGame, Stage inputStage, final MenuScreen inputMenuScreen) {

		// Set variables
		game = inputGame;
		stage = inputStage;
		menuScreen = inputMenuScreen;
		
		hiding = false;
		
		// Makes the Android back key reach keyDown as Keys.BACK instead of leaving the app.
		Gdx.input.setCatchBackKey(true);
		
		float stageWidth = stage.getWidth();
		// One percent of the stage width; nothing later in the constructor uses it.
		float i = stageWidth * 0.01f;
		
		// Set up button styles
		tmpButtonBackground = new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"), 11, 11, 24, 24);
		tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);
		
		// Create Headline
		this.trainingModeHeadline = new Image(game.getAtlasForMenu().findRegion("trainingHeadline"));
		// Headline takes two thirds of the stage width, and its height keeps the region's aspect
		// ratio.
		this.trainingModeHeadline.setSize(stageWidth / 1.5f, (stageWidth / 1.5f) * (this.trainingModeHeadline.getHeight() / this.trainingModeHeadline.getWidth()));
		// Centred horizontally, with its top edge at 95% of the stage height.
		this.trainingModeHeadline.setPosition((stageWidth / 2.0f) - (this.trainingModeHeadline.getWidth() / 2.0f), stage.getHeight() * 0.95f - (this.trainingModeHeadline.getHeight()));
		
		// Create "back"-button
		this.backToMainMenu = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
		if(game.isMobileVersion()) {
			// Mobile gets a larger back button (width/2.5 instead of width/3.5); either way its
			// height follows the region's aspect ratio.
			this.backToMainMenu.setSize(stageWidth / 2.5f, (stageWidth / 2.5f) * (this.backToMainMenu.getHeight() / this.backToMainMenu.getWidth()));
		} else {
			this.backToMainMenu.setSize(stageWidth / 3.5f, (stageWidth / 3.5f) * (this.backToMainMenu.getHeight() / this.backToMainMenu.getWidth()));
		}
		
		// Subtracting the button height puts its top edge, not its bottom, at 10% of the stage
		// height.
		this.backToMainMenu.setPosition((stageWidth / 2.0f) - (this.backToMainMenu.getWidth() / 2.0f), stage.getHeight() * 0.1f - (this.backToMainMenu.getHeight()));
		
		this.startOff = new TextureRegionDrawable (game.getAtlasForMenu().findRegion("ChallengeStartOff"));
		this.startOn = new TextureRegionDrawable (game.getAtlasForMenu().findRegion("ChallengeStartOn"));
		this.startImage = new Image(startOff);
		
		NinePatch challengeListNP;
		// Scrollpane background
		if(game.isMobileVersion()){
			// Mobile uses a different region and a smaller bottom border (45 instead of 98), which
			// leaves room for the start button that hangs below the list on mobile.
			challengeListNP = new NinePatch(game.getAtlasForMenu().findRegion("TrainingTabletr"), 350, 440, 80, 45);
		} else {
			challengeListNP = new NinePatch(game.getAtlasForMenu().findRegion("TrainingTable"), 350, 440, 80, 98);
		}
		this.trainingListBackground = new Image(challengeListNP);
		
		// Vertical room between the headline's bottom and the back button's bottom. The list
		// background and, on mobile, the start button must fit in it.
		float maxHeightForTable = trainingModeHeadline.getY() - backToMainMenu.getY();
		
		// Scale if needed
		if(game.isMobileVersion()) {
			// Scale start for mobile game
			if ((startOff.getRegion().getRegionWidth() * 4 <= this.trainingListBackground.getWidth()) && (Gdx.graphics.getWidth() >= 1920)) {
				// The height expression reduces to height * 4, so the aspect ratio is kept.
				startImage.setSize(startImage.getWidth() * 4, startImage.getWidth()
														    * 4 * (startImage.getHeight() / startImage.getWidth()));
			} else if ((startOff.getRegion().getRegionWidth() * 3 <= this.trainingListBackground.getWidth()) && (Gdx.graphics.getWidth() >= 1920)) {
				startImage.setSize(startImage.getWidth() * 3, startImage.getWidth()
														    * 3 * (startImage.getHeight() / startImage.getWidth()));
			} else if ((startOff.getRegion().getRegionWidth() * 2 <= this.trainingListBackground.getWidth())) {
				startImage.setSize(startImage.getWidth() * 2, startImage.getWidth()
														    * 2 * (startImage.getHeight() / startImage.getWidth()));
			}
			// On mobile the start button sits below the list, so its height is taken from the room
			// left for the list.
			maxHeightForTable -= startImage.getHeight();
		}
		
		// Fixed width of 790 to match the scroll pane's 756 width plus its 16 unit left offset.
		// The height is 75% of the free space, and the top sits 15% of that space below the
		// headline.
		this.trainingListBackground.setSize(790.0f, maxHeightForTable * 0.75f);
		this.trainingListBackground.setPosition((stageWidth / 2.0f) - (this.trainingListBackground.getWidth() / 2.0f), this.trainingModeHeadline.getY()-(maxHeightForTable * 0.15f) - this.trainingListBackground.getHeight());

		// Room for the rows inside the background after 145 units of frame are taken off;
		// updateMapTable caps the scroll pane's height at this.
		maxSpaceForTable = trainingListBackground.getHeight() - 145.0f;
		
		//Create map table styles
		if(menuScreen.isHighDensity()){
			this.tableLabelStyle1		= new Label.LabelStyle(game.monaco48, Color.WHITE);
			this.tableLabelStyle2		= new Label.LabelStyle(game.monaco48, Color.WHITE);
			this.tableLabelStyle1b		= new Label.LabelStyle(game.monaco48, Color.WHITE);
			this.tableLabelStyle2b		= new Label.LabelStyle(game.monaco48, Color.WHITE);
			
			this.tableLabelStyle1Stars	= new Label.LabelStyle(game.stars, Color.WHITE);
			this.tableLabelStyle2Stars	= new Label.LabelStyle(game.stars, Color.WHITE);
			this.tableLabelStyle1bStars	= new Label.LabelStyle(game.stars, Color.WHITE);
			this.tableLabelStyle2bStars	= new Label.LabelStyle(game.stars, Color.WHITE);

			this.textButtonStyle        = new TextButton.TextButtonStyle(tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable, game.monaco48);
		} else {
			this.tableLabelStyle1		= new Label.LabelStyle(game.monaco32, Color.WHITE);
			this.tableLabelStyle2		= new Label.LabelStyle(game.monaco32, Color.WHITE);
			this.tableLabelStyle1b		= new Label.LabelStyle(game.monaco32, Color.WHITE);
			this.tableLabelStyle2b		= new Label.LabelStyle(game.monaco32, Color.WHITE);
			
			this.tableLabelStyle1Stars	= new Label.LabelStyle(game.stars, Color.WHITE);
			this.tableLabelStyle2Stars	= new Label.LabelStyle(game.stars, Color.WHITE);
			this.tableLabelStyle1bStars	= new Label.LabelStyle(game.stars, Color.WHITE);
			this.tableLabelStyle2bStars	= new Label.LabelStyle(game.stars, Color.WHITE);

			this.textButtonStyle        = new TextButton.TextButtonStyle(tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable, game.monaco32);
		}

		// Styles 1 and 2 alternate by row parity. The "b" styles mark the selected row, and the
		// Stars variants apply only to the fourth column.
		this.tableLabelStyle1.background		= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		this.tableLabelStyle2.background		= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		this.tableLabelStyle1b.background		= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		this.tableLabelStyle2b.background		= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));
		this.tableLabelStyle1Stars.background	= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		this.tableLabelStyle2Stars.background	= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		this.tableLabelStyle1bStars.background	= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		this.tableLabelStyle2bStars.background	= new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));
		this.textButtonStyle.fontColor 			= Color.BLACK;
		
		// Setup map table
		mapTable = new Table();

		// Setup ScrollPane
		ScrollPane.ScrollPaneStyle challengeListSPStyle = new ScrollPane.ScrollPaneStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxBlackTransparent")),
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")),
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")),
				new TextureRegionDrawable(game.getAtlasForMenu().findRegion("scrollbar")),
				new NinePatchDrawable(new NinePatch(game.getAtlasForMenu().findRegion("scrollknob"), 13, 14, 20, 20)));

		// The pane draws no background of its own; trainingListBackground behind it supplies the
		// frame.
		challengeListSPStyle.background = null;
		mapListSP = new ScrollPane(mapTable,challengeListSPStyle);
		// With x at background + 16, the 756 width ends 18 units before the background's right
		// edge (16 + 756 = 772 of 790).
		mapListSP.setSize(756.0f, maxSpaceForTable);
		mapListSP.setPosition(this.trainingListBackground.getX()+16.0f,
				this.trainingListBackground.getY()+15.0f);
		mapListSP.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Overscroll is off, so the short list does not bounce when dragged.
		mapListSP.setOverscroll(false, false);
		mapListSP.setFadeScrollBars(false);
		
		// Start button
		this.startImage.setPosition(trainingListBackground.getX() + trainingListBackground.getWidth()/2 - startImage.getWidth()/2, trainingListBackground.getY()+24f);
		if(this.game.isMobileVersion()){
			// On mobile the button's top edge sits 2 units above the background's bottom, so the
			// button hangs below the list.
			this.startImage.setY(trainingListBackground.getY()+2f-startImage.getHeight());
		}
		
		arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
		// Arrow height matches the back button and its width keeps the region's aspect ratio; the
		// sprite ends at the button's left edge.
		arrowLeftSide.setSize(backToMainMenu.getHeight() * (arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), backToMainMenu.getHeight());
		arrowLeftSide.setPosition(backToMainMenu.getX()-arrowLeftSide.getWidth(), backToMainMenu.getY());
		
		// Copies the already sized left arrow and mirrors it horizontally to the button's right
		// edge.
		arrowRightSide = new Sprite(arrowLeftSide);
		arrowRightSide.setSize(backToMainMenu.getHeight() * (arrowRightSide.getWidth()/arrowRightSide.getHeight()), backToMainMenu.getHeight());
		arrowRightSide.flip(true, false);
		arrowRightSide.setPosition(backToMainMenu.getRight(), backToMainMenu.getY());
		
		// Order matters: the stage draws actors in insertion order, so the background goes first
		// and ends up beneath the headline, start button and list.
		actorList.add(trainingListBackground);
		actorList.add(trainingModeHeadline);
		actorList.add(startImage);
		actorList.add(backToMainMenu);
		actorList.add(mapListSP);
		
		// Add click listeners
		addListeners();
	}



	/*
	 * Shows this sub screen and fills the map table
	 * @see com.prirenia.runordie.screens.SubScreenInterface#showSubScreen()
	 */
	public void showSubScreen() {
		// Resets the arrow fade-in so the arrows appear timeToAppear seconds after each show.
		hiding = false;
		arrowInitialized = false;
		timeSpentInMenu = 0;
		
		// Rebuilds the rows from current progress before the table is filled, so stages finished
		// since the last visit show as done.
		listMaps();
		for (Actor actor : actorList) {
			stage.addActor(actor);
		}
		
		updateMapTable();
		Gdx.gl.glClearColor(0, 0, 0, 1);
	}
	
	/*
	 * Lists all the maps you can have
	 */
	private void listMaps() {
		// Clear maplist
		mapList.clear();
		
		// Add maps to the list
		for (String mapName : trainingStages) {
			// Default row: the stage name, a blank second column and a progress value of "000",
			// which counts as not finished.
			mapList.add(new String[] { mapName, " ", "000"});
		}
		
		// Check which maps are finished 
		for (String[] stringArray : mapList) {
			if (game.getTrainingModeProgress().contains(stringArray[0])) {
				// The progress list is read as a flat sequence where each stage name is followed
				// by its value, so the element after the name is taken and cast to String.
				stringArray[2] = (String) game.getTrainingModeProgress().get(game.getTrainingModeProgress().indexOf(stringArray[0]) + 1);
			}
		}
	}
	
	public void updateMapTable() {
		// Takes the pane off the stage while its table is rebuilt; it is added back near the end
		// of this method.
		this.mapListSP.remove();
		mapTable.clear();
		
		// Row parity flag: true gives style 1, false gives style 2. It flips after each row, so
		// row 0 uses style 1 and row 1 uses style 2, matching the % 2 checks in the click and key
		// handlers.
		boolean one = true;
		for (String[] map : this.mapList) {
			mapTable.row();
			
			LabelStyle tmpStyle;
			LabelStyle tmpStyleStars;
			Label tmpSpacer;
			
			if (one) {
				tmpStyle = this.tableLabelStyle1;
				tmpStyleStars = this.tableLabelStyle1Stars;				
			} else {
				tmpStyle = this.tableLabelStyle2;
				tmpStyleStars = this.tableLabelStyle2Stars;
			}
			
			// Create table labels
			tmpSpacer			= new Label(" ", tmpStyle);
			Label tmpMapName	= new Label(map[0], tmpStyle);
			Label tmpIntel		= new Label(map[1], tmpStyle);
			Label tmpFinished;
			
			// A progress value of exactly "true" shows "OOO" in the star font; any other value,
			// including the "000" default, shows "000".
			if (map[2].equals("true")) {
				tmpFinished		= new Label("OOO", tmpStyleStars);
			} else {
				tmpFinished		= new Label("000", tmpStyleStars);
			}
			
			// Add and size table label
			if (this.menuScreen.isHighDensity()) {
				// Each row has four columns: spacer, name, second-column text, progress. Column 1
				// is the name, which the selection code reads.
				if (this.mapList.size() > 8) {
					this.mapTable.add(tmpSpacer).size(36.0f, 60.0f);
				} else {
					this.mapTable.add(tmpSpacer).size(36.0f, 60.0f);
				}
				this.mapTable.add(tmpMapName).size(377.0f, 60.0f);
				this.mapTable.add(tmpIntel).size(170.0f, 60.0f);
				
				// With more than 8 rows the last column shrinks from 173 to 146, so the row totals
				// 729 instead of 756 and leaves 27 units of the pane width free.
				if (this.mapList.size() > 8) {
					mapTable.add(tmpFinished).size(146.0f, 60.0f);
				} else {
					mapTable.add(tmpFinished).size(173.0f, 60.0f);
				}
			} else {
				if (this.mapList.size() > 8) {
					this.mapTable.add(tmpSpacer).size(36.0f, 40.0f);
				} else {
					this.mapTable.add(tmpSpacer).size(36.0f, 40.0f);
				}
				this.mapTable.add(tmpMapName).size(377.0f, 40.0f);
				this.mapTable.add(tmpIntel).size(170.0f, 40.0f);
				
				if (this.mapList.size() > 8) {
					mapTable.add(tmpFinished).size(146.0f, 40.0f);
				} else {
					mapTable.add(tmpFinished).size(173.0f, 40.0f);
				}
			}
			
			if (!one) {
				one = true;
			} else {
				one = false;
			}
		}

		// The pane shrinks to the table's height when the rows need less room than
		// maxSpaceForTable. Four rows at 40 units need 160, so the pane is 160 high. The next line
		// keeps its top 74 units below the background's top.
		if (this.mapTable.getMinHeight() < this.maxSpaceForTable) {
			this.mapListSP.setHeight(this.mapTable.getMinHeight());
		} else {
			this.mapListSP.setHeight(this.maxSpaceForTable);
		}
		this.mapListSP.setY((trainingListBackground.getTop() - 74.0f) - mapListSP.getHeight());
		
		this.mapCells = this.mapTable.getCells();
		this.mapTable.setTouchable(Touchable.enabled);
		this.mapListSP.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Scrolling to the table's full height in y-up coordinates shows the top of the list,
		// where row 0 is.
		this.mapListSP.scrollTo(0.0f, this.mapTable.getHeight(), 1.0f, 1.0f);
		this.stage.addActor(this.mapListSP);
		
		// Scroll and keyboard focus go to the pane, so the mouse wheel scrolls the list without
		// clicking it first.
		this.stage.setScrollFocus(mapListSP);
		this.stage.setKeyboardFocus(mapListSP);
		
		// Every rebuild resets the selection to row 0. The name in that row's column 1 becomes the
		// game's map to load, and the row gets the highlighted styles.
		this.selectedRow = 0;
		this.totalRows = 0;
		for (Cell cell : this.mapCells) {
			if (cell.getRow() == this.selectedRow) {
				if (cell.getColumn() == 1) {
					game.setMapToLoad(((Label) cell.getActor()).getText().toString());
				}
				
				if (cell.getColumn() == 3) {
					((Label)cell.getActor()).setStyle(this.tableLabelStyle1bStars);
				} else {
					((Label)cell.getActor()).setStyle(this.tableLabelStyle1b);
				}
				
			}
			// totalRows ends as the largest row index seen, for example 3 for the four stages.
			if (this.totalRows < cell.getRow()) {
				this.totalRows = cell.getRow();
			}
		}
		
	}

	/*
	 * Renders this screen into the front frame buffer and removes its actors
	 * @see com.prirenia.runordie.screens.SubScreenInterface#hideSubScreen()
	 */
	public void hideSubScreen() {
		
		// Set first, so render stops drawing the arrows on frames while the page is going away.
		hiding = true;
		menuScreen.setFboBackFirst(false);
		menuScreen.setFboBackGetsHidden(false);
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();
		
		// Per libGDX's sprite batch, a source blend of -1 stops the batch from setting its own
		// blend function, so the glBlendFuncSeparate calls here control how the captured frame is
		// blended.
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		
		// Moves the page's actors onto the menu screen's stage, then takes the scroll pane off.
		// The first draw uses the ONE / ONE_MINUS_SRC_ALPHA blend without the list.
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		mapListSP.remove();
		
		stage.draw();
		
		for (Actor actor : actorList) {
			actor.remove();
		}
		// The second draw runs with standard alpha blending after the page's actors are removed
		// and the scroll pane is re-added.
		stage.addActor(mapListSP);
		
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		stage.draw();
		
		menuScreen.frameBufferFront.end();
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		// Frame buffer textures come out upside down relative to sprite coordinates, so the
		// captured sprite is flipped vertically.
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(3);
		
		// Removes every page actor again, including the scroll pane added back above, so nothing
		// of this page stays on the stage after hiding.
		for (Actor actor : actorList) {
			actor.remove();
		}
	}

	
	public void render(float delta) {
		// render can be called with a delta of 0 (startGame does this to capture a frame); then
		// the arrow alpha does not move, and only the direction may flip.
		this.timeSpentInMenu += delta; // Sum all delta's
		
		// Calculate arrows alpha
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				// Below 0.5 the alpha changes at 2 per second, above it at 1 per second. A rise
				// from 0 takes 0.25 s to reach 0.5 and another 0.5 s to reach 1, so each half of
				// the pulse lasts 0.75 s.
				arrowAlpha += (delta*2);
			} else {
				arrowAlpha += (delta);
			}
			if (arrowAlpha > 1) {
				arrowAlpha = 1;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= (delta*2);
			} else {
				arrowAlpha -= (delta);
			}
			if (arrowAlpha  < 0) {
				arrowAlpha = 0;
			}
		}
		
		stage.act(delta);
		// Any exception from drawing the stage is swallowed, so the arrows below are still drawn
		// that frame.
		try {
			stage.draw();
		} catch (Exception e) {
			// Drawing errors are ignored
		}		
		
		// Start drawing on the menu
		menuScreen.getBatch().begin();		
		
		if ((this.timeSpentInMenu > timeToAppear) && !hiding) {
			
			// Now as soon as the fbo have been drawn for the first time, we can set the alpha
			if (!arrowInitialized) {
				// Runs once per show, so the arrows fade in from 0 rather than popping in at
				// whatever alpha the pulse had reached.
				arrowAlpha = 0;
				arrowInitialized = true;
			}
			
			// Draw arrows
			arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
			arrowRightSide.setColor(1, 1, 1, arrowAlpha);
			// With no dialog active the page draws its own arrows. While a dialog is active,
			// hovering the back button only tints the game's shared arrow sprites, and this page
			// draws nothing itself.
			if (!menuScreen.isDiaActive()) {
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			} else if (selectedItem != null && selectedItem.equals(backToMainMenu)) {
				game.getArrowLeftSide().setColor(1, 1, 1, arrowAlpha);
				game.getArrowRightSide().setColor(1, 1, 1, arrowAlpha);
			}
		}
		
		menuScreen.getBatch().end();
	}
	
	private void disableAllTheButtons() {
		// Walks every actor on the shared stage, including actors that are not part of this page.
		for (Actor actor : stage.getActors()) {
			actor.setTouchable(Touchable.disabled);
		}
	}
	
	private void enableAllTheButtons() {
		for (Actor actor : stage.getActors()) {
			actor.setTouchable(Touchable.enabled);
		}
	}
	
	/*
	 * Keyboard and controller input
	 */
	public boolean keyDown(int keycode) {

		// Start game (9998 and the other codes above 9000 are controller buttons)
		if (keycode == Keys.DEL || keycode == 9998) {
			// Delete and controller code 9998 always request the fast lane; Enter and its bindings
			// request it only when quick start is the default.
			startGame(true);

		} else if (keycode == Keys.ESCAPE || keycode == game.keyBindings.get(GameKeys.SLOT2) || keycode == 10001 || keycode == Keys.BACK) {
			menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
			
		} else if (keycode == Keys.UP || (keycode == this.game.keyBindings.get(GameKeys.JUMP)) || (keycode == 10020)) {
			selectNewMap(true);
	
		} else if (keycode == Keys.DOWN || (keycode == this.game.keyBindings.get(GameKeys.SLIDE)) || (keycode == 10030)) {
			selectNewMap(false);
	
		} else if (keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == 10000 || keycode == 9999) {
			if (this.game.isQuickStartDefault()) {
				startGame(true);
			} else {
				startGame(false);
			}
		}
		return true;
	}
	
	private void startGame(boolean fastLane) {
		// Quick start as the default forces the fast lane whatever the caller passed.
		if (game.isQuickStartDefault()) {
			game.setFastLane(true);
		} else {
			if (fastLane) {
				game.setFastLane(true);
			} else {
				game.setFastLane(false);
			}
		}
		
		game.setHeroSelected(1);
		
		// FBO to Texture for the loading screen
		FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		fbo.begin();
		// Both renders must run before menuScreen.dispose below, since drawing them needs the
		// menu's resources.
		menuScreen.render(0);
		this.render(0);
		fbo.end();
		TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
		
		// Start game
		game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
		
		// Dispose the rest of the menu
		menuScreen.dispose();
	}
	
	/*
	 * Adds the mouse listeners to the gui
	 */
	private void addListeners() {
		// Clicking the back button returns to mode selection, the same as the Escape key path.
		backToMainMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
			}
		});
		
		backToMainMenu.addListener(new InputListener(){
	    	@Override
	        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
	    		// Tracks hover so render can tint the game's shared arrows while a dialog is
	    		// active.
	    		selectedItem = backToMainMenu;
	    		super.enter(event, x, y, pointer, fromActor);
	    	}
	    	
	    	@Override
	    	public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
	    		selectedItem = null;
	    		super.exit(event, x, y, pointer, toActor);
	    	}
	    });
		
		startImage.addListener(new ClickListener() {
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				// Shows the lit start image while hovered and the plain one after the pointer
				// leaves.
				startImage.setDrawable(startOn);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				startImage.setDrawable(startOff);
				super.exit(event, x, y, pointer, toActor);
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Mouse start requests the normal lane; startGame still forces the fast lane when
				// quick start is the default.
				startGame(false);
				super.clicked(event, x, y);
			}
		});
		
		mapListSP.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Catch the occasional outofbounds error
				try {
					// The row is one less than what Table.getRow reports for the clicked actor's
					// y. Any exception during lookup or restyling is dropped, so a failed click
					// leaves the selection partly applied or unchanged.
					selectedRow = mapTable.getRow(event.getTarget().getY()) - 1;
					
					for (Cell cell : mapCells) {
						// The matching row gets the "b" styles and its name becomes the map to
						// load. Odd rows return to style 2 and even rows to style 1, as
						// updateMapTable built them.
						if (cell.getRow() == selectedRow) {
							if(cell.getColumn() == 1) {
								game.setMapToLoad(((Label) cell.getActor()).getText().toString());
							}
							
							if (cell.getColumn() == 3) {
								((Label)cell.getActor()).setStyle(tableLabelStyle1bStars);
							} else {								
								((Label)cell.getActor()).setStyle(tableLabelStyle1b);
							}
						} else if (cell.getRow() % 2 == 1) {
							if (cell.getColumn() == 3) {
								((Label)cell.getActor()).setStyle(tableLabelStyle2Stars);
							} else {								
								((Label)cell.getActor()).setStyle(tableLabelStyle2);
							}
						} else {
							if (cell.getColumn() == 3) {
								((Label)cell.getActor()).setStyle(tableLabelStyle1Stars);
							} else {								
								((Label)cell.getActor()).setStyle(tableLabelStyle1);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		
	}
	
	/*
	 * Go to the next map in the chain!
	 * @param up
	 * true	: Go up
	 * false: Go down
	 */
	private void selectNewMap(boolean up) {
		
		if (up) {
			// Clamped to [0, totalRows]: pressing Up on row 0 or Down on the last row keeps the
			// same row but still restyles it.
			if (selectedRow > 0) {
				selectedRow--;
			}
		} else {
			if (selectedRow < totalRows) {
				selectedRow++;
			}
		}
		
		for (Cell cell : mapCells) {
			if (cell.getRow() == selectedRow) {
				if(cell.getColumn() == 1) {
					game.setMapToLoad(((Label) cell.getActor()).getText().toString());
					// Scrolls the pane so the newly selected name cell is in view.
					mapListSP.scrollTo(cell.getActorX(), cell.getActorY(), 1.0f, 100.0f);
				}
				
				if (cell.getColumn() == 3) {
					((Label)cell.getActor()).setStyle(tableLabelStyle1bStars);
				} else {								
					((Label)cell.getActor()).setStyle(tableLabelStyle1b);
				}
			} else if (cell.getRow() % 2 == 1) {
				if (cell.getColumn() == 3) {
					((Label)cell.getActor()).setStyle(tableLabelStyle2Stars);
				} else {								
					((Label)cell.getActor()).setStyle(tableLabelStyle2);
				}
			} else {
				if (cell.getColumn() == 3) {
					((Label)cell.getActor()).setStyle(tableLabelStyle1Stars);
				} else {								
					((Label)cell.getActor()).setStyle(tableLabelStyle1);
				}
			}
		}
	}

	public void dispose() {
	}

	@Override
	public void setPreRender() {
		// Same capture sequence as hideSubScreen, except the actors are first added to this page's
		// stage, hiding is not set, and the front buffer type is 0 instead of 3.
		for (Actor actor : actorList) {
			stage.addActor(actor);
		}
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();
		
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		mapListSP.remove();
		
		stage.draw();
		
		for (Actor actor : actorList) {
			actor.remove();
		}
		stage.addActor(mapListSP);
		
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

	/**
	 * Returns the shared static array itself, so changes made through the result change the names
	 * that listMaps uses.
	 */
	public String[] getTrainingstages() {
		return trainingStages;
	}
}

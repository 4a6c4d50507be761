/*
 * Builds and runs the two-tab options sub-screen of the menu. The constructor lays out every
 * label, toggle, slider and button at absolute positions derived from the screen size, fills one
 * actor list per tab, builds the key binding dialog and the video confirmation dialog, and wires
 * the listeners. The visible tab is whichever list is attached to the stage passed in, so
 * switching tabs, showing, hiding and pre-rendering all move actors between that stage and the two
 * lists. render copies slider values into game state every frame and runs the video countdown,
 * atlas reloading and key capture overlays. keyDown turns keyboard and controller codes into moves
 * over a hand-built focus order and forwards keys to any open dialog, which safeToDia tracks.
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.FlowControllers;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Controller options screen with a system tab and a display and audio tab,
 * covering video settings, key binding and bomb colour options.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    /** Reference to the game. */
    private RunOrDieGame game;
    /**
     * Stage passed in by the caller; this class never creates or disposes it, only adds and
     * removes its own actors, and the selected tab's list decides what is attached at any moment.
     */
    private Stage stage;
    private MenuScreen menuScreen;
    /**
     * Formats the video countdown with at most two fraction digits, e.g. 12 - 3.456 = 8.544 is
     * shown as 8.54.
     */
    private DecimalFormat df;

    /**
     * Reusable synthetic events: click fires inputTD and then inputTU at an actor to imitate a
     * tap, and keyDown reuses inputKD to push key codes into open dialogs, switching its type
     * between keyDown and keyUp for each use.
     */
    private InputEvent inputTD;
    private InputEvent inputTU;
    private InputEvent inputKD;

    /**
     * Confirmation dialog shown after new video settings are applied; render counts down 12
     * seconds while it is active and reverts the settings when time runs out.
     */
    private Dialog videoSettingsDialog;
    /**
     * Key binding dialog with six rebinding buttons and an OK image, navigated by the keyboard
     * listener built in createButtonDialog.
     */
    private Dialog buttonDialog;

    private float halfStageWidth;
    private float halfStageHeight;
    /**
     * Draws the grey separator lines of both tabs and the colour picker frame; its colour is set
     * once in the constructor and never changed.
     */
    private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
    /**
     * Draws the translucent full-screen overlay both while waiting for a new key and while atlases
     * reload, always through gettingKeyCam.
     */
    private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();

    /**
     * Separate stage that holds both dialogs; render acts and draws it after the main stage and
     * the menu lines, so dialogs always appear on top, and dispose releases it.
     */
    private Stage dialogStage;

    private String pressAKeyString;
    /**
     * True from updateLowVRAM until the texture manager reports full progress; while set, render
     * polls the manager and draws the loading overlay, and keyDown ignores every key.
     */
    private boolean loadingAtlases;


    /**
     * Arrow images that frame the focused dialog item. createVideoSettingsDialog reassigns both
     * after createButtonDialog has built its own pair, so the pair kept in these fields is the one
     * inside the video dialog.
     */
    private Image arrowLeftSideForDia;
    private Image arrowRightSideForDia;
    /**
     * Focused item of the video dialog, either yesImage or noImage; it starts at noImage, so
     * confirming without first moving up reverts the settings.
     */
    private Image selectedDiaItem;
    private Image noImage;
    private Image okImage;
    private Image yesImage;
    /**
     * Focused item of the key binding dialog; it starts at okImage and is moved by the dialog's
     * keyboard listener.
     */
    private Actor selectedButtonDiaItem;

    private Table tableMenu;

    private Table tableLogin;

    /**
     * Buttons inside the key binding dialog; clicking one calls listenForKeyFor with its action,
     * and their text shows either the keyboard name or the controller binding name of that action.
     */
    private TextButton startButton;
    private TextButton slideButton;
    private TextButton jumpButton;
    private TextButton upperSkillButton;
    private TextButton bottomSkillButton;
    private TextButton quickStartButton;

    private Vector2 displayLabelPos;
    private Vector2 resolutionLabelPos;
    private Vector2 fullscreenCheckboxPos;
    private CheckBox fullscreenCheckbox;
    private Vector2 windowedCheckboxPos;
    private CheckBox windowedCheckbox;
    private Vector2 vSyncPos;
    private CheckBox vSyncCheckbox;
    private CheckBox borderlessCheckbox;

    /**
     * Shared on and off drawables; toggles switch between these exact instances, and
     * dcIfNeccessary recognises toggle images by comparing against them.
     */
    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable onOffOffD;

    /**
     * Wrapped label inside the video dialog; render rewrites it from videoSettingsCountdown every
     * frame while the countdown runs.
     */
    private Label videoSettingsTextLabel;

    /**
     * Action currently being rebound; set by listenForKeyFor and read when the next key,
     * controller button, axis or d-pad input arrives.
     */
    private RunOrDieGame.GameKeys gettingKeyType;

    /** The currently selected Actor. Used to attach the selector graphic. */
    private Actor selectedItem;

    private Vector2 colorPickerLineS;
    private Vector2 colorPickerLineE;

    private Rectangle chosenColor;

    /**
     * Index into resList2 of the resolution shown in the picker; the arrow listeners wrap it
     * around both ends, and initiateResPicker resets it whenever the list is rebuilt.
     */
    private int currentResIndex;

    /**
     * Pending display and audio choices, seeded in the constructor from the window, preferences
     * and game flags; the toggles edit them, and applyVideoSettings or the toggle listeners write
     * them back.
     */
    private boolean newFullscreen;
    private boolean newVsync;
    private boolean newBorderless;
    private boolean newMuteDialogSound;
    private boolean newQuickStartDefault;
    private boolean newHideHUD;

    /**
     * Target window size, parsed from the selected resolution string; applyVideoSettings compares
     * it with the current size to decide whether anything changes.
     */
    private int newWidth;
    private int newHeight;

    /**
     * Countdown state of the video confirmation: render adds delta to videoDiaTimer while
     * videoDiaActive is set and reverts once the timer reaches 12.
     */
    private boolean videoDiaActive = false;
    private float videoDiaTimer = 0;

    /**
     * Either TAB_SYSTEM or TAB_DISAU; decides which actor list is on the stage, which separator
     * lines are drawn and how tall the background is.
     */
    private int selectedTab = TAB_SYSTEM;

    /**
     * Actors of each tab, in draw order. optionsHeadline, both tab images and backToMainMenuImage
     * are in both lists, so a tab switch removes them and adds them again at the end of the
     * stage's children.
     */
    private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();

    /**
     * Reused buffer for the countdown text; render clears and refills it every frame before
     * passing it to the label.
     */
    private StringBuilder videoSettingsCountdown = new StringBuilder("Would you like to keep those Settings? 5.00");

    /**
     * Gate for opening any dialog: pushDialogToScreen and the runner-name button clear it, and the
     * callback of the pull-out tween sets it again once the dialog is removed. While it is false,
     * keyDown forwards keys to the open dialog instead of navigating the menu.
     */
    private boolean safeToDia = true;

    /**
     * One-second input block for the video dialog: while disableTimer is set, keyDown drops keys
     * meant for that dialog, and render clears the flag after one second of accumulated delta.
     */
    private float disableTime;
    private boolean disableTimer;
    private String loadingTexturesString = "Loading Textures ...";

    /**
     * Seconds since button size or opacity last changed; render draws the four preview sprites
     * while it is below 1.5, so starting at 10 keeps them hidden until a slider moves.
     */
    private float buttonsShownTimer = 10f;

    /**
     * Two captions of the two-step clear-save button: the first click swaps in the confirmation
     * text, the second one clears the save and restores the first text.
     */
    private String csText = "Clear Save File";
    private String csTextReally = "Really Clear?";

    //showOnlyPerfectResolutions
    private boolean showOnlyPefectRes;

    /** The font used for menu text elements. */
    private BitmapFont fontToUse;

    /**
     * Largest width and largest height over all display modes, tracked separately, so the pair may
     * come from different modes; applyVideoSettings turns borderless on when a windowed size
     * equals both.
     */
    private int screenMaxWidth;
    private int screenMaxHeight;

    /**
     * Cameras sized to the stage with their default position at the origin, so the visible area
     * runs from minus half to plus half the stage size; the overlays are drawn from that corner.
     */
    private OrthographicCamera gettingKeyCam;
    private OrthographicCamera loadingCam;

    /**
     * Resolution strings currently offered by the picker, filled with a copy of perfectList or
     * allList; every entry starts with a space, like " 1440 x 810".
     */
    private ArrayList<String> resList2;

    private ArrayList<String> perfectList;
    private ArrayList<String> allList;

    /**
     * Tab images; the On drawable marks the selected tab and the Off one the other tab.
     */
    private TextureRegionDrawable systemTabOnD;
    private TextureRegionDrawable systemTabOffD;

    private TextureRegionDrawable displayTabOnD;
    private TextureRegionDrawable displayTabOffD;

    private TextureRegionDrawable windowedFullscreenOnD;
    private TextureRegionDrawable windowedFullscreenOffD;

    /**
     * The On drawable shows the keyboard image and the Off drawable the gamepad image;
     * keyboardSelected decides which one controlsImage shows.
     */
    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable keyboardGamepadOnD;

    /**
     * Pending low VRAM choice; the UI animations toggle shows off while this is true, the opposite
     * of how the other on/off toggles map their flags.
     */
    private boolean newLowVRAM;

    /**
     * Tab ids compared against selectedTab.
     */
    private static int TAB_SYSTEM = 0;
    private static int TAB_DISAU = 1;

    /**
     * Thickness of the sliders: 24 on desktop and 96 on mobile, and on mobile it is recomputed
     * again from the height of the colour picker frame.
     */
    private float sliderHeight = 24;
    /**
     * Extra background width added by setBGSize: an eighth of the screen width on screens up to
     * 1024 wide, otherwise 0.
     */
    private float padder;

    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;

    /**
     * Text sizes in the 64 point font, measured once and used to centre the key prompt and the
     * loading text on screen.
     */
    private GlyphLayout mc60PressAKeyglyl;

    private GlyphLayout mc60loadingglyl;
    /**
     * Set by hideSubScreen and cleared by showSubScreen; while set, render no longer applies the
     * pulsing alpha to the arrows.
     */
    private boolean hiding;

    private int bgStartX;
    private int bgStartY;

    /**
     * Horizontally flipped copy of arrowLeftSide on the right of the back button; its aspect ratio
     * also sizes the dialog arrows.
     */
    private Sprite arrowRightSide;

    /**
     * Pulsing alpha of the arrows, kept inside 0..1; arrowAlphaUp holds the direction and flips
     * whenever the value sits exactly at 0 or 1.
     */
    private float arrowAlpha = 1f;

    private int startGameImageMaxWidth = 450;

    private NinePatchDrawable tmpButtonBackgroundDrawable;
    private NinePatch tmpButtonBackground;

    private final Color fontColor = new Color(0, 0, 0, 0.7f);
    /**
     * Seconds since the sub-screen was shown; the arrows start pulsing once this passes
     * timeToAppear.
     */
    private float timeSpentInMenu = 0;
    private boolean arrowAlphaUp = true;
    private float timeToAppear = 0.5f;

    /**
     * Makes the first pulsing frame after each showSubScreen restart arrowAlpha from 0.
     */
    private boolean arrowInitialized = false;

    /**
     * True between listenForKeyFor and the next key, button, axis or d-pad input; render draws the
     * "Press a key" overlay meanwhile, and keyDown ignores menu navigation.
     */
    private boolean gettingKey = false;

    private float timeToFadeOut;

    private Label displayLabel;

    /**
     * Listener registered with FlowControllers only while a binding is being captured;
     * activateControllerListener adds it, enableAllTheButtons and pullDialogFromScreen remove it.
     */
    private ControllerListener optionsControllerListener;

    /**
     * Normal and red button styles; only the clear-save button uses the red one.
     */
    private TextButton.TextButtonStyle textButtonStyle;
    private TextButton.TextButtonStyle textButtonRedStyle;

    private Image systemTab;
    private Image displayAudioTab;
    private Image optionsHeadline;
    private Image optionsBg;

    private Label runnerDialogDescLabel;
    private Label quickStartDefaultLabel;
    private Image quickStartDefaultToggle;
    private Vector2 lineOneE;
    private Vector2 lineOneS;
    private Label controlsLabel;

    private Image controlsImage;

    /**
     * True while the binding buttons show keyboard names; at construction it is true only when no
     * gamepad is present.
     */
    private boolean keyboardSelected;

    private Vector2 lineTwoS;

    private TextButton chooseBombColorButton;

    /**
     * Anchor one sixth of the screen width right of the bomb colour button, from which the colour
     * block is laid out.
     */
    private Vector2 bombColorBoxPosition;

    private TextButton restoreDefaultButton;
    private TextButton clearSaveButton;
    private Label restoreDefaultDescLabel;
    private Vector2 lineFourE;
    private Vector2 lineFourS;

    private Image backToMainMenuImage;

    private Sprite arrowLeftSide;

    private Label bombColorLabel;
    private Label redLabel;
    private Label greenLabel;
    private Label blueLabel;
    private Label alphaNumberLabel;
    private Label alphaLabel;

    private Vector2 lineTwoE;
    private Vector2 lineThreeS;
    private Vector2 lineThreeE;

    /**
     * Frame drawn by drawMenuLines around the bomb colour title, sliders and preview.
     */
    private Rectangle colorPickerLineRect;

    private Slider redSlider;
    private Slider greenSlider;
    private Slider blueSlider;
    private Slider alphaSlider;

    /**
     * One-pixel white region stretched and tinted with the bomb colour, serving as the live colour
     * preview.
     */
    private Image colorPicker;
    private Image windowedFullscreenToggle;
    private Label buttonSizeLabel;
    private Slider buttonSizeSlider;
    private Label buttonAlphaLabel;
    private Slider buttonAlphaSlider;

    /**
     * Previews of the touch buttons along the bottom edge, shown briefly while button size or
     * opacity is being changed.
     */
    private Sprite jumpButtonSprite;
    private Sprite slideButtonSprite;
    private Sprite dashButtonSprite;
    private Sprite leapButtonSprite;

    private Label resolutionLabel;
    private Image resArrowLeft;
    private Image resArrowRight;
    private Label resSelectedLabel;
    private CheckBox perfectResToggle;
    private TextButton applyVideo;
    private Label applyVideoDesc;
    private Label vSyncLabel;
    private Image vSyncToggle;
    private Label vSyncDesc;
    private Label borderlessLabel;
    private Image borderlessToggle;
    private Label screenFlashLabel;
    private Image screenFlashToggle;

    private Label screenFlashDesc;

    private Label borderlessDesc;

    private Label lowVRAMLabel;
    private Image lowVRAMToggle;
    private Label lowVRAMDesc;
    private Label musicLabel;

    private Label musicVolumeLabel;
    private CheckBox musicMuteCheckbox;
    private Slider musicVolumeSlider;
    private Label musicDescLabel;
    private Label soundLabel;


    private CheckBox soundMuteCheckbox;

    private Label soundVolumeLabel;
    private Slider soundVolumeSlider;
    private Label soundDescLabel;

    private Label dialogSFXLabel;
    private Image dialogSFXToggle;
    private Label dialogSFXDesc;

    private Vector2 lineDisOneS;
    private Vector2 lineDisOneE;


    private Vector2 lineDisTwoS;

    private Vector2 lineDisTwoE;

    private Vector2 lineDisThreeS;

    private Vector2 lineDisThreeE;

    /**
     * Selector frame drawn behind selectedItem; setMouseOverTo fills selectorSize and
     * selectorPosition, and render reads them each frame.
     */
    private NinePatch selectorNP;
    /**
     * Selector frame inside the key binding dialog, placed from diaSelectorSize and
     * diaSelectorPosition.
     */
    private Image diaSelectorNP;
    private Vector2 selectorSize;
    private Vector2 selectorPosition;
    private Vector2 diaSelectorSize;
    private Vector2 diaSelectorPosition;



    /**
     * Builds every widget of both tabs, then the dialogs and listeners. resizing opens on the
     * display and audio tab. The order at the end matters: createActorLists needs every widget
     * built, addListeners needs the dialog buttons, and setBGSize needs the tab and last-row
     * positions.
     */
    public ControllerOptionsSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen, boolean resizing) {
        this.game = game;
        this.stage = stage;
        this.menuScreen = menuScreen;

        if (resizing) {
            selectedTab = TAB_DISAU;
        }

        // Checked after resizing, so a defaults restore always starts on the system tab.
        if (game.isRestoringDefaults()) {
            selectedTab = TAB_SYSTEM;
        }

        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        // click relies on inputTD and inputTU keeping touchDown and touchUp; inputKD's type is
        // overwritten in keyDown before each use.
        inputTD = new InputEvent();
        inputTU = new InputEvent();
        inputKD = new InputEvent();

        inputTD.setType(InputEvent.Type.touchDown);
        inputTU.setType(InputEvent.Type.touchUp);
        inputKD.setType(InputEvent.Type.keyTyped);

        // Both dialogs are shown on this stage, and showButtonDialog and showVideoSettingsDialog
        // hand the input processor to it.
        dialogStage = new Stage();

        // Camera centred on the origin and as large as the stage, so the overlay rectangle starts
        // at minus half the stage size.
        gettingKeyCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        gettingKeyCam.update();

        timeToFadeOut = menuScreen.getTimeForSubFadeOut();
        menuLineRenderer.setColor(0.5F, 0.5F, 0.5F, 1);

        if (game.isMobileVersion()) {
            sliderHeight = 96;
        }

        hiding = false;

        // Makes the BACK key arrive as a key event, which keyDown treats like escape.
        Gdx.input.setCatchBackKey(true);

        loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        loadingCam.update();

        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float f = width * 0.01F;

        pressAKeyString = "Press a key";
        mc60loadingglyl = new GlyphLayout(game.monaco64, loadingTexturesString);
        mc60PressAKeyglyl = new GlyphLayout(game.monaco64, pressAKeyString);
        // Pending values start from the live window, preferences and game flags; newWidth and
        // newHeight are replaced again by initiateResPicker further down.
        newWidth = Gdx.graphics.getWidth();
        newHeight = Gdx.graphics.getHeight();
        newVsync = game.prefs.getBoolean("vSync");
        newBorderless = game.prefs.getBoolean("hideHUD");
        newFullscreen = Gdx.graphics.isFullscreen();
        newQuickStartDefault = game.isQuickStartDefault();
        newMuteDialogSound = game.isMuteDialogSound();
        newLowVRAM = game.isLowVram();

        fontToUse = game.monaco32;

        // Screens at least 1900 wide get the 48 point font and the HD button art; narrower screens
        // keep the 32 point font.
        if (width >= 1900) {
            fontToUse = game.monaco48;
        }

        // Widths 960, 1440 and 1920 all appear in perfectList, so at those widths the picker
        // starts filtered to it.
        if (Gdx.graphics.getWidth() == 960 || Gdx.graphics.getWidth() == 1440 || Gdx.graphics.getWidth() == 1920) {
            showOnlyPefectRes = true;
        }

        // The maxima start at 0 and are raised by each display mode in the loop below.
        screenMaxWidth = 0;
        screenMaxHeight = 0;
        ArrayList<String> resList = new ArrayList<String>();
        resList2 = new ArrayList<>();
        perfectList = new ArrayList<>();
        allList = new ArrayList<String>();

        // Sizes offered when the filter is on; each string carries a leading space, which the
        // parsing later trims away.
        perfectList.add(" 960 x 540");
        perfectList.add(" 1440 x 810");
        perfectList.add(" 1920 x 1080");
        perfectList.add(" 1920 x 1200");

        // resList holds the display modes as "W x H" with no leading space and is used only for
        // the membership tests below.
        for (Graphics.DisplayMode dm : Gdx.graphics.getDisplayModes()) {
            resList.add(dm.width + " x " + dm.height);
            if (dm.width > screenMaxWidth) {
                screenMaxWidth = dm.width;
            }
            if (dm.height > screenMaxHeight) {
                screenMaxHeight = dm.height;
            }
        }

        // allList always contains 960 x 540 and 1440 x 810; every other size is added only when a
        // display mode matches it exactly, keeping ascending order.
        allList.add(" 960 x 540");
        if (resList.contains("1024 x 768"))
            allList.add(" 1024 x 768");
        if (resList.contains("1280 x 720"))
            allList.add(" 1280 x 720");
        if (resList.contains("1280 x 800"))
            allList.add(" 1280 x 800");
        if (resList.contains("1280 x 1024"))
            allList.add(" 1280 x 1024");
        if (resList.contains("1360 x 768"))
            allList.add(" 1360 x 768");
        if (resList.contains("1366 x 768"))
            allList.add(" 1366 x 768");
        allList.add(" 1440 x 810");
        if (resList.contains("1440 x 900"))
            allList.add(" 1440 x 900");
        if (resList.contains("1600 x 900"))
            allList.add(" 1600 x 900");
        if (resList.contains("1680 x 1050"))
            allList.add(" 1680 x 1050");
        if (resList.contains("1920 x 1080"))
            allList.add(" 1920 x 1080");
        if (resList.contains("1920 x 1200"))
            allList.add(" 1920 x 1200");

        // resList2 receives the entries, so later clear and addAll calls on it leave perfectList
        // and allList intact.
        if (showOnlyPefectRes) {
            resList2.addAll(perfectList);
        } else {
            resList2.addAll(allList);
        }

        tmpButtonBackground = new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"), 11, 11, 24, 24);
        tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);

        // Must run before any tab image or toggle is created, because those constructors take the
        // drawables built there.
        createDrawables();

        CheckBox.CheckBoxStyle cbStyle;

        if (game.isMobileVersion()) {
            cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBoxHdpi")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelectHdpi")), fontToUse, Color.WHITE);
        } else {
            cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), fontToUse, Color.WHITE);
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle(fontToUse, Color.WHITE);
        Label.LabelStyle descLabelStyle = new Label.LabelStyle(fontToUse, Color.GRAY);

        displayLabel = new Label("Display", labelStyle);

        // Each style uses one region for up, down and checked, so buttons look the same when
        // pressed; screens at least 1900 wide get the HD regions.
        if (width >= 1900) {
            textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")), fontToUse);
            textButtonRedStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHDRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHDRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHDRed")), fontToUse);
        } else {
            textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")), fontToUse);
            textButtonRedStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonRed")), fontToUse);
        }

        textButtonStyle.fontColor = Color.BLACK;

        showControlsDialogButton = new TextButton(" Key Bindings ", textButtonStyle);
        showRunnerDialogButton = new TextButton(" Change Runner Name ", textButtonStyle);

        // Tab highlight follows the resizing flag; the restoring-defaults case is corrected at the
        // end of the constructor by switchToSystemTab.
        if (resizing) {
            systemTab = new Image(systemTabOffD);
            displayAudioTab = new Image(displayTabOnD);
        } else {
            systemTab = new Image(systemTabOnD);
            displayAudioTab = new Image(displayTabOffD);
        }

        optionsHeadline = new Image(game.getAtlasForMenu().findRegion("optionsHeadline"));
        optionsBg = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45));

        // Tab width is one sixth of the screen width with the region's aspect ratio kept, and the
        // second tab takes the first tab's height; e.g. a 1920 wide screen gives a 320 wide system
        // tab.
        systemTab.setSize((float) width / 6.0F, (float) width / 6.0F * (systemTab.getHeight() / systemTab.getWidth()));
        displayAudioTab.setSize((systemTab.getHeight() * (displayAudioTab.getWidth() / displayAudioTab.getHeight())), systemTab.getHeight());
        // Headline is two thirds of the screen width, centred horizontally, with its top at 95% of
        // the stage height.
        optionsHeadline.setSize((float) width / 1.5F, (float) width / 1.5F * (optionsHeadline.getHeight() / optionsHeadline.getWidth()));
        optionsHeadline.setPosition((float) width / 2.0F - optionsHeadline.getWidth() / 2.0F, (float) stage.getHeight() * 0.95F - optionsHeadline.getHeight());

        // Tabs sit an eighth of the width in from each side and a tenth of the height below the
        // headline's bottom.
        systemTab.setPosition((float) width / 8.0F, (float) optionsHeadline.getY() - height / 10.0F);
        displayAudioTab.setPosition(width - ((float) width / 8.0F) - displayAudioTab.getWidth(), (float) systemTab.getY());

        // Provisional position; the button is moved again once the inner menu width is known.
        showRunnerDialogButton.setPosition((float) systemTab.getX() + (float) width / 30.0F, (float) systemTab.getY() - height / 10.0F);

        // Laid out once with the longest text to measure the inner menu width
        runnerDialogDescLabel = new Label("Change your name displayed for HighscoresHigh", descLabelStyle);
        runnerDialogDescLabel.setPosition((float) showRunnerDialogButton.getRight() + (float) width / 12.0F, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2.0F - runnerDialogDescLabel.getHeight() / 2.0F);

        // Inner menu width runs from the runner button's left edge to the right edge of the
        // measuring label; every separator line on both tabs is this long.
        float menuInnerWidth = runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX();

        // Recentres the button so that button plus long label are centred on the screen, then the
        // real runner text replaces the measuring text and the label is placed again beside the
        // moved button.
        showRunnerDialogButton.setPosition(((float) width / 2.0F - (runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX()) / 2.0F), showRunnerDialogButton.getY());
        runnerDialogDescLabel.setText("Current Runner:  " + game.userName);
        runnerDialogDescLabel.setPosition((float) showRunnerDialogButton.getRight() + (float) width / 12.0F, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2.0F - runnerDialogDescLabel.getHeight() / 2.0F);
        quickStartDefaultLabel = new Label("Quick Start Default", labelStyle);

        // Toggle image reflects the stored quick start default.
        if (newQuickStartDefault) {
            quickStartDefaultToggle = new Image(onOffOnD);
        } else {
            quickStartDefaultToggle = new Image(onOffOffD);
        }

        quickStartDefaultLabel.setPosition((float) showRunnerDialogButton.getX(), showRunnerDialogButton.getY() - height / 12.0F);

        // On mobile the larger toggle is centred vertically on its label; on desktop the bottoms
        // are aligned.
        if (game.isMobileVersion()) {
            quickStartDefaultToggle.setPosition(quickStartDefaultLabel.getRight() + (float) width / 20.0F, quickStartDefaultLabel.getY() + quickStartDefaultLabel.getHeight() / 2.0F - quickStartDefaultToggle.getHeight() / 2.0F);
        } else {
            quickStartDefaultToggle.setPosition(quickStartDefaultLabel.getRight() + (float) width / 20.0F, quickStartDefaultLabel.getY());
        }

        // Each separator sits halfway between the upper row's bottom and the lower row's top and
        // starts a fiftieth of the screen width left of the rows.
        lineOneS = new Vector2(showRunnerDialogButton.getX() - (float) width / 50.0F, quickStartDefaultLabel.getTop() + ((showRunnerDialogButton.getY() - quickStartDefaultLabel.getTop()) / 2.0F));
        lineOneE = new Vector2(showRunnerDialogButton.getX() + menuInnerWidth, lineOneS.y);

        // With a gamepad present the label shows its name cut to 33 characters plus "..", e.g. a
        // 40 character name becomes 35 characters, and the bindings start on controller names;
        // otherwise keyboard names.
        if (game.getGamePad() != null) {
            String tmpName = game.getGamePad().getName();
            if (tmpName.length() > 33) {
                tmpName = tmpName.substring(0, 33) + "..";
            }
            controlsLabel = new Label(tmpName, labelStyle);
            controlsImage = new Image(keyboardGamepadOffD);
            keyboardSelected = false;
        } else {
            controlsLabel = new Label("No Gamepad found", labelStyle);
            controlsImage = new Image(keyboardGamepadOnD);
            keyboardSelected = true;
        }

        // System tab rows stack downward from here, each a twelfth or a thirtieth of the height
        // below the previous one, so every position depends on the rows set before it.
        controlsLabel.setPosition((float) quickStartDefaultLabel.getX(), quickStartDefaultLabel.getY() - height / 12.0F);
        lineTwoS = new Vector2(quickStartDefaultLabel.getX() - (float) width / 50.0F, controlsLabel.getTop() + ((quickStartDefaultLabel.getY() - controlsLabel.getTop()) / 2.0F));
        controlsImage.setPosition((float) controlsLabel.getX(), controlsLabel.getY() - controlsImage.getHeight() - height / 30.0F);

        showControlsDialogButton.setPosition((float) controlsImage.getX(), controlsImage.getY() - showControlsDialogButton.getHeight() - height / 30.0F);
        chooseBombColorButton = new TextButton(" Choose Bomb Color ", textButtonStyle);
        chooseBombColorButton.setPosition((float) showControlsDialogButton.getX(), showControlsDialogButton.getY() - height / 12.0F);
        // The colour block starts one sixth of the screen width right of the bomb colour button.
        bombColorBoxPosition = new Vector2(chooseBombColorButton.getRight() + (float) width / 6.0F, chooseBombColorButton.getY());
        restoreDefaultButton = new TextButton("Restore Defaults", textButtonStyle);

        restoreDefaultButton.setPosition(chooseBombColorButton.getX(), chooseBombColorButton.getY() - height / 12.0F);
        clearSaveButton = new TextButton(csText, textButtonRedStyle);

        // Clear save and the restore description share the same x, a twelfth of the width right of
        // the restore button.
        clearSaveButton.setPosition(restoreDefaultButton.getRight() + (float) width / 12.0F, restoreDefaultButton.getY());
        restoreDefaultDescLabel = new Label("Restore the game to its original format.", descLabelStyle);
        restoreDefaultDescLabel.setPosition(restoreDefaultButton.getRight() + (float) width / 12.0F, restoreDefaultButton.getY() + restoreDefaultButton.getHeight() / 2.0F - restoreDefaultDescLabel.getHeight() / 2.0F);
        lineFourS = new Vector2(chooseBombColorButton.getX() - (float) width / 50.0F, restoreDefaultButton.getTop() + ((chooseBombColorButton.getY() - restoreDefaultButton.getTop()) / 2.0F));
        lineFourE = new Vector2(chooseBombColorButton.getX() + menuInnerWidth, lineFourS.y);

        new Image(game.getAtlasForMenu().findRegion("startGame"));

        backToMainMenuImage = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));

        // Back button is two fifths of the width on mobile and two sevenths on desktop, centred
        // horizontally near the bottom edge.
        if (game.isMobileVersion()) {
            backToMainMenuImage.setSize((float) width / 2.5F, (float) width / 2.5F * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
            backToMainMenuImage.setPosition(((float) width / 2.0F) - backToMainMenuImage.getWidth() / 2.0F, (float) height / 40.0F);
        } else {
            backToMainMenuImage.setSize((float) width / 3.5F, (float) width / 3.5F * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
            backToMainMenuImage.setPosition(((float) width / 2.0F) - backToMainMenuImage.getWidth() / 2.0F, (float) height / 30.0F);
        }

        // Arrows take the back button's height, keep their aspect ratio and sit flush against its
        // left and right edges.
        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSide.setSize((backToMainMenuImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight())), backToMainMenuImage.getHeight());
        arrowLeftSide.setPosition(backToMainMenuImage.getX() - arrowLeftSide.getWidth(), backToMainMenuImage.getY());

        // The right arrow copies the left one and is flipped horizontally.
        arrowRightSide = new Sprite(arrowLeftSide);

        arrowRightSide.flip(true, false);
        arrowRightSide.setPosition(backToMainMenuImage.getRight(), backToMainMenuImage.getY());

        if (game.isMobileVersion()) {
            bombColorLabel = new Label("Bomb Color", labelStyle);
        } else {
            bombColorLabel = new Label("Bomb Color Preview:", labelStyle);
        }

        redLabel = new Label("R ", labelStyle);
        greenLabel = new Label("G", labelStyle);
        blueLabel = new Label("B ", labelStyle);

        // Opacity is shown as a rounded whole percentage, e.g. alpha 0.8 gives " 80%"; the mobile
        // text has no percent sign.
        if (game.isMobileVersion()) {
            alphaNumberLabel = new Label(" " + Math.round(game.getBombColor().a * 100), labelStyle);
        } else {
            alphaNumberLabel = new Label(" " + Math.round(game.getBombColor().a * 100) + "%", labelStyle);
        }

        if (game.isMobileVersion()) {
            alphaLabel = new Label(" A", labelStyle);
        } else {
            alphaLabel = new Label("Opacity ", labelStyle);
        }

        bombColorLabel.setPosition((float) bombColorBoxPosition.x + (float) width / 30.0F, (float) controlsImage.getTop() + (float) height / 30.0F);
        lineTwoE = new Vector2(quickStartDefaultToggle.getRight() + (bombColorLabel.getX() - quickStartDefaultToggle.getRight()) / 2.0F, lineTwoS.y);
        lineThreeS = new Vector2(showControlsDialogButton.getX() - (float) width / 50.0F, chooseBombColorButton.getTop() + ((showControlsDialogButton.getY() - chooseBombColorButton.getTop()) / 2.0F));
        lineThreeE = new Vector2(lineTwoE.x, lineThreeS.y);

        // On mobile the colour frame starts just right of lineThreeE, its height runs from the
        // bomb colour button up to lineOneE minus the gap between that button and lineFourS, and
        // three slider rows share the height left under the title.
        if (game.isMobileVersion()) {
            colorPickerLineRect = new Rectangle(lineThreeE.x + 10, chooseBombColorButton.getY(), (lineFourE.x - (lineThreeE.x + 10)), lineOneE.y - chooseBombColorButton.getY() - (chooseBombColorButton.getY() - lineFourS.y));
            bombColorLabel.setPosition((float) bombColorBoxPosition.x + (float) width / 30.0F, colorPickerLineRect.getY() + colorPickerLineRect.getHeight() - bombColorLabel.getHeight());
            // Example: a 300 high frame and a 60 high title give sliderHeight (300 - 60) / 3 = 80
            // and spacer (300 - 60 - 240) / 3 = 0.
            sliderHeight = (colorPickerLineRect.getHeight() - bombColorLabel.getHeight()) / 3;
            float spacer = (colorPickerLineRect.getHeight() - bombColorLabel.getHeight() - (sliderHeight * 3)) / 3;
            redLabel.setPosition((float) bombColorLabel.getX(), (float) bombColorLabel.getY() - spacer - sliderHeight);
            greenLabel.setPosition((float) bombColorLabel.getX(), (float) redLabel.getY() - spacer - sliderHeight);
            blueLabel.setPosition((float) bombColorLabel.getX(), (float) greenLabel.getY() - spacer - sliderHeight);
        } else {
            bombColorLabel.setPosition((float) bombColorBoxPosition.x + (float) width / 30.0F, (float) controlsImage.getTop() + (float) height / 30.0F);
            redLabel.setPosition((float) bombColorLabel.getX(), (float) bombColorLabel.getY() - (float) height / 15.0F);
            greenLabel.setPosition((float) bombColorLabel.getX(), (float) redLabel.getY() - (float) height / 20.0F);
            blueLabel.setPosition((float) bombColorLabel.getX(), (float) greenLabel.getY() - (float) height / 20.0F);
            alphaLabel.setPosition((float) bombColorLabel.getX(), (float) blueLabel.getY() - (float) height / 20.0F);
        }

        // Each colour label is set to the width of its letter plus a space, so every slider starts
        // right after its label's text.
        GlyphLayout glyl = new GlyphLayout(fontToUse, "R ");
        redLabel.setWidth(glyl.width);
        glyl.setText(fontToUse, "G ");
        greenLabel.setWidth(glyl.width);
        glyl.setText(fontToUse, "B ");
        blueLabel.setWidth(glyl.width);

        if (game.isMobileVersion()) {
            glyl.setText(fontToUse, " A");
            alphaLabel.setWidth(glyl.width);
        } else {
            glyl.setText(fontToUse, "Opacity ");
            alphaLabel.setWidth(glyl.width);
        }

        Slider.SliderStyle sliderStyle = new Slider.SliderStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderBar")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderKnob")));
        Slider.SliderStyle sliderStyleVert = new Slider.SliderStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderBarVertHighDPI")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderKnobVertHighDPI")));

        if (game.isMobileVersion()) {
            sliderStyle = new Slider.SliderStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderBarHighDPI")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderKnobHighDPI")));
        }

        // Colour sliders run from 0 to 1 in steps of 0.01, are 245 wide and start at the current
        // bomb colour component.
        redSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        redSlider.setSize(245, sliderHeight);
        redSlider.setValue(game.getBombColor().r);
        greenSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
        greenSlider.setSize(245, sliderHeight);
        greenSlider.setValue(game.getBombColor().g);
        blueSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
        blueSlider.setPosition((float) blueLabel.getRight(), (float) blueLabel.getY());
        blueSlider.setSize(245, sliderHeight);
        blueSlider.setValue(game.getBombColor().b);

        // On mobile opacity is a vertical slider right of the red slider, spanning from the blue
        // slider's bottom to the red slider's top, with its label centred above it.
        if (game.isMobileVersion()) {
            alphaSlider = new Slider(0, 1, 0.01F, true, sliderStyleVert);
            alphaSlider.setSize(sliderHeight, redSlider.getTop() - blueSlider.getY());
            alphaSlider.setPosition(redSlider.getRight(), blueSlider.getY());
            alphaLabel.setPosition(alphaSlider.getX() + alphaSlider.getWidth() / 2 - alphaLabel.getWidth() / 2, bombColorLabel.getY());
        } else {
            // On desktop opacity is a horizontal 128 wide slider in the same row style as the
            // colours.
            alphaSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
            alphaSlider.setSize(128, sliderHeight);
        }

        alphaSlider.setValue(game.getBombColor().a);
        alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaSlider.getY());
        colorPicker = new Image(game.getAtlasForRenderer().findRegion("1pxWhite"));

        // On mobile the frame grows to keep 30 pixels past the opacity slider when needed, and the
        // preview fills the rest of the frame inside a 5 pixel margin.
        if (game.isMobileVersion()) {
            Rectangle tmpRect = new Rectangle();
            if ((colorPickerLineRect.getX() + colorPickerLineRect.getWidth()) < alphaSlider.getRight()) {
                colorPickerLineRect.setWidth((alphaSlider.getRight() + 30) - colorPickerLineRect.getX());
            }
            tmpRect.setWidth((colorPickerLineRect.getX() + colorPickerLineRect.getWidth()) - alphaSlider.getRight() - 10);
            tmpRect.setX(alphaSlider.getRight() + 5);
            tmpRect.setHeight(colorPickerLineRect.getHeight() - 10);
            tmpRect.setY(colorPickerLineRect.getY() + 5);
            colorPicker.setSize(tmpRect.getWidth(), tmpRect.getHeight());
            colorPicker.setPosition(tmpRect.x, tmpRect.y);
        } else {
            // On desktop the preview is a fixed 45 or 30 pixel square right of the title, and the
            // frame is sized around title, sliders and preview.
            if (width >= 1900) {
                colorPicker.setSize(45, 45);
            } else {
                colorPicker.setSize(30, 30);
            }
            colorPicker.setPosition((float) bombColorLabel.getRight() + (float) width / 40.0F, (float) bombColorLabel.getY() + bombColorLabel.getHeight() / 2.0F - colorPicker.getHeight() / 2.0F);
            colorPickerLineRect = new Rectangle(bombColorLabel.getX() - (float) width / 40.0F, chooseBombColorButton.getY(), colorPicker.getRight() - redLabel.getX() + (float) width / 20.0F, lineOneE.y - chooseBombColorButton.getY() - (chooseBombColorButton.getY() - lineFourS.y));
        }

        // On mobile the frame's right edge ends 5 pixels past the preview.
        if (game.isMobileVersion()) {
            colorPickerLineRect.setWidth(colorPicker.getRight() - colorPickerLineRect.getX() + 5);
        }

        colorPicker.setColor(game.getBombColor());

        // Final alignment: mobile centres each colour label on its slider row and the title over
        // the red slider; desktop recentres the title in the frame and places every label and
        // slider again from it.
        if (game.isMobileVersion()) {
            redLabel.setPosition((float) bombColorLabel.getX(), (float) redLabel.getY() - redLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            greenLabel.setPosition((float) bombColorLabel.getX(), (float) greenLabel.getY() - greenLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            blueLabel.setPosition((float) bombColorLabel.getX(), (float) blueLabel.getY() - blueLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            bombColorLabel.setPosition(redSlider.getX() + (redSlider.getRight() - redSlider.getX()) / 2 - bombColorLabel.getWidth() / 2, (float) bombColorLabel.getY());
        } else {
            bombColorLabel.setPosition((float) bombColorLabel.getX(), colorPickerLineRect.y + colorPickerLineRect.getHeight() / 2.0F + (colorPicker.getTop() - alphaLabel.getY()) / 2.0F - bombColorLabel.getHeight());
            redLabel.setPosition((float) bombColorLabel.getX(), (float) bombColorLabel.getY() - (float) height / 15.0F);
            greenLabel.setPosition((float) bombColorLabel.getX(), (float) redLabel.getY() - (float) height / 20.0F);
            blueLabel.setPosition((float) bombColorLabel.getX(), (float) greenLabel.getY() - (float) height / 20.0F);
            alphaLabel.setPosition((float) bombColorLabel.getX(), (float) blueLabel.getY() - (float) height / 20.0F);

            redSlider.setPosition(redLabel.getRight(), redLabel.getY());
            greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
            blueSlider.setPosition((float) blueLabel.getRight(), (float) blueLabel.getY());
            alphaSlider.setPosition(alphaLabel.getRight(), alphaLabel.getY());
            alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaSlider.getY());
        }

        // The preview is placed again because the desktop branch above moved the title.
        if (!game.isMobileVersion()) {
            colorPicker.setPosition((float) bombColorLabel.getRight() + (float) width / 40.0F, (float) bombColorLabel.getY() + bombColorLabel.getHeight() / 2.0F - colorPicker.getHeight() / 2.0F);
        }

        // windowedFullscreenOffD is the fullscreen image and windowedFullscreenOnD the windowed
        // image, so the toggle shows the current mode.
        if (newFullscreen) {
            windowedFullscreenToggle = new Image(windowedFullscreenOffD);
        } else {
            windowedFullscreenToggle = new Image(windowedFullscreenOnD);
        }

        windowedFullscreenToggle.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - (float) height / 14.0F);

        // Size and opacity rows of the touch buttons; createActorLists puts them on the display
        // tab only on mobile, in place of the video rows.
        buttonSizeLabel = new Label("Button Size   ", labelStyle);
        buttonSizeLabel.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - sliderHeight - (float) height / 40.0F);

        buttonSizeSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        buttonSizeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        buttonSizeSlider.setPosition(buttonSizeLabel.getRight(), buttonSizeLabel.getY());
        // The label is moved so its centre lines up with the slider row's centre.
        buttonSizeLabel.setPosition(buttonSizeLabel.getX(), buttonSizeLabel.getY() - buttonSizeLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
        buttonAlphaLabel = new Label("Opacity", labelStyle);
        buttonAlphaLabel.setPosition(showRunnerDialogButton.getX(), buttonSizeSlider.getY() - sliderHeight);

        buttonAlphaSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        buttonAlphaSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        buttonAlphaSlider.setPosition(buttonSizeLabel.getRight(), buttonAlphaLabel.getY());
        buttonAlphaSlider.setValue(game.getButtonAlpha());

        buttonAlphaLabel.setPosition(buttonAlphaLabel.getX(), buttonAlphaLabel.getY() - buttonAlphaLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());

        jumpButtonSprite = game.getAtlasForButtons().createSprite("btn_jump");
        slideButtonSprite = game.getAtlasForButtons().createSprite("btn_slide");
        dashButtonSprite = game.getAtlasForButtons().createSprite("btn_dash");
        leapButtonSprite = game.getAtlasForButtons().createSprite("btn_leap");

        // Sizes and tints the previews once, so they are ready when a slider first moves.
        updateTempButtonSizes();

        resolutionLabel = new Label("Resolution   ", labelStyle);
        resolutionLabel.setPosition((float) windowedFullscreenToggle.getX(), (float) windowedFullscreenToggle.getY() - (float) height / 18.0F);

        resArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));
        resArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));
        // Created with a wide sample text, so the right arrow and the filter checkbox placed from
        // its right edge leave room; initiateResPicker then sets the real text.
        resSelectedLabel = new Label(" 1920 x 1200  ", labelStyle);

        // Both arrows are centred vertically on the resolution text.
        resArrowLeft.setPosition((float) resolutionLabel.getRight() + (float) width / 30.0F, resolutionLabel.getY() + resSelectedLabel.getHeight() / 2.0F - resArrowRight.getHeight() / 2.0F);
        resSelectedLabel.setPosition(resArrowLeft.getRight(), (float) resolutionLabel.getY());
        resArrowRight.setPosition(resSelectedLabel.getRight(), resSelectedLabel.getY() + resSelectedLabel.getHeight() / 2.0F - resArrowRight.getHeight() / 2.0F);

        perfectResToggle = new CheckBox(" Perfectly Scaling resolutions only   ", cbStyle);

        if (showOnlyPefectRes) {
            perfectResToggle.setChecked(true);
        } else {
            perfectResToggle.setChecked(false);
        }

        perfectResToggle.setPosition(resArrowRight.getRight() + (float) width / 20.0F, resArrowRight.getY());

        // Needs resSelectedLabel and resList2, both ready at this point.
        initiateResPicker();

        applyVideo = new TextButton(" Apply changes ", textButtonStyle);
        applyVideo.setPosition(resolutionLabel.getX(), resolutionLabel.getY() - (float) height / 16.0F);

        applyVideoDesc = new Label("Hit Apply changes to use new Video settings", descLabelStyle);
        applyVideoDesc.setPosition((float) resArrowRight.getRight() + (float) width / 20.0F, applyVideo.getY() + applyVideo.getHeight() / 5.0F);
        vSyncLabel = new Label("vSync", labelStyle);

        if (newVsync) {
            vSyncToggle = new Image(onOffOnD);
        } else {
            vSyncToggle = new Image(onOffOffD);
        }

        vSyncDesc = new Label("Turn on to avoid Tearing", descLabelStyle);

        vSyncToggle.setName("off");

        vSyncLabel.setPosition(applyVideo.getX(), (float) applyVideo.getY() - height / 16.0F);
        vSyncToggle.setPosition(resSelectedLabel.getX(), (float) vSyncLabel.getY());
        vSyncDesc.setPosition((float) vSyncToggle.getRight() + (float) width / 20.0F, (float) vSyncLabel.getY());

        borderlessLabel = new Label("Borderless", labelStyle);

        if (newBorderless) {
            borderlessToggle = new Image(onOffOnD);
        } else {
            borderlessToggle = new Image(onOffOffD);
        }

        screenFlashLabel = new Label("Screen Flashes", labelStyle);

        if (game.isScreenflashes()) {
            screenFlashToggle = new Image(onOffOnD);
        } else {
            screenFlashToggle = new Image(onOffOffD);
        }

        screenFlashDesc = new Label("Disables white screen flashes", descLabelStyle);
        borderlessDesc = new Label("Only applied in windowed mode", descLabelStyle);

        borderlessLabel.setPosition(applyVideo.getX(), vSyncLabel.getY() - (float) height / 18.0F);
        borderlessToggle.setPosition(resSelectedLabel.getX(), borderlessLabel.getY());
        borderlessDesc.setPosition(vSyncToggle.getRight() + (float) width / 20.0F, (float) borderlessLabel.getY());

        lowVRAMLabel = new Label("UI Animations", labelStyle);

        // The UI animations toggle is inverted: low VRAM on shows the off image.
        if (newLowVRAM) {
            lowVRAMToggle = new Image(onOffOffD);
        } else {
            lowVRAMToggle = new Image(onOffOnD);
        }

        lowVRAMDesc = new Label("Turn off to reduce (V)RAM usage ", descLabelStyle);

        // On mobile the animations row shares the borderless row's y and is greyed out and
        // untouchable; further down it is made fully transparent.
        if (game.isMobileVersion()) {
            lowVRAMLabel.setPosition((float) borderlessLabel.getX(), borderlessLabel.getY());
        } else {
            lowVRAMLabel.setPosition(borderlessLabel.getX(), borderlessLabel.getY() - (float) height / 18.0F);
        }

        if (game.isMobileVersion()) {
            lowVRAMToggle.setPosition(resSelectedLabel.getX(), lowVRAMLabel.getY() + lowVRAMDesc.getHeight() / 2.0F - lowVRAMToggle.getHeight() / 2.0F);
        } else {
            lowVRAMToggle.setPosition(resSelectedLabel.getX(), lowVRAMLabel.getY());
        }

        lowVRAMDesc.setPosition(vSyncToggle.getRight() + (float) width / 20.0F, lowVRAMLabel.getY());

        if (game.isMobileVersion()) {
            lowVRAMLabel.setColor(0.6F, 0.6F, 0.6F, 1);
            lowVRAMToggle.setColor(0.6F, 0.6F, 0.6F, 1);
            lowVRAMToggle.setTouchable(Touchable.disabled);
        }

        screenFlashLabel.setPosition(applyVideo.getX(), lowVRAMLabel.getY() - (float) height / 18.0F);

        if (game.isMobileVersion()) {
            screenFlashToggle.setPosition(resSelectedLabel.getX(), screenFlashLabel.getY() + screenFlashDesc.getHeight() / 2.0F - screenFlashToggle.getHeight() / 2.0F);
        } else {
            screenFlashToggle.setPosition(resSelectedLabel.getX(), screenFlashLabel.getY());
        }

        screenFlashDesc.setPosition(vSyncToggle.getRight() + (float) width / 20.0F, (float) screenFlashLabel.getY());
        musicLabel = new Label("BGM   ", labelStyle);
        musicVolumeLabel = new Label(" " + Math.round(game.musicVolume * 100) + "%", labelStyle);

        if (game.isMobileVersion()) {
            musicMuteCheckbox = new CheckBox("Mute   ", cbStyle);
        } else {
            musicMuteCheckbox = new CheckBox(" Mute   ", cbStyle);
        }

        // On mobile each mute checkbox is centred vertically on its label; on desktop the bottoms
        // are aligned.
        if (game.isMobileVersion()) {
            musicLabel.setPosition(borderlessLabel.getX(), screenFlashLabel.getY() - sliderHeight - (float) height / 30.0F);
            musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY() + musicLabel.getHeight() / 2.0F - musicMuteCheckbox.getHeight() / 2.0F);
            // The checkbox's first cell, its box image, becomes a square of sliderHeight.
            musicMuteCheckbox.getCells().get(0).size(sliderHeight * 1.0F, sliderHeight * 1.0F);
        } else {
            musicLabel.setPosition(borderlessLabel.getX(), screenFlashLabel.getY() - (float) height / 12.0F);
            musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY());
        }

        musicVolumeSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        musicVolumeSlider.setValue(game.musicVolume);
        // Volume slider starts a quarter of sliderHeight after the checkbox and is as wide as the
        // windowed/fullscreen toggle.
        musicVolumeSlider.setPosition(musicMuteCheckbox.getRight() + sliderHeight / 4, musicLabel.getY());
        musicVolumeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        musicVolumeLabel.setPosition(musicVolumeSlider.getRight(), musicVolumeSlider.getY());

        // Both volume labels are fixed to the width of " 100% ", so the description beside them
        // stays put as the number changes.
        glyl.setText(fontToUse, " 100% ");
        musicVolumeLabel.setWidth(glyl.width);
        musicDescLabel = new Label("Background Music", descLabelStyle);
        musicDescLabel.setPosition(musicVolumeLabel.getRight() + (float) width / 30.0F, musicVolumeLabel.getY());
        soundLabel = new Label("SFX   ", labelStyle);

        if (game.isMobileVersion()) {
            soundMuteCheckbox = new CheckBox("Mute   ", cbStyle);
        } else {
            soundMuteCheckbox = new CheckBox(" Mute   ", cbStyle);
        }

        soundVolumeLabel = new Label(" " + Math.round(game.soundVolume * 100) + "%", labelStyle);

        if (game.isMobileVersion()) {
            soundLabel.setPosition(musicLabel.getX(), musicLabel.getY() - sliderHeight);
            soundMuteCheckbox.setPosition(soundLabel.getRight(), soundLabel.getY() + soundLabel.getHeight() / 2.0F - soundMuteCheckbox.getHeight() / 2.0F);
            soundMuteCheckbox.getCells().get(0).size(sliderHeight * 1.0F, sliderHeight * 1.0F);
        } else {
            soundLabel.setPosition(musicLabel.getX(), musicLabel.getY() - (float) height / 14.0F);
            soundMuteCheckbox.setPosition(soundLabel.getRight(), soundLabel.getY());
        }

        soundVolumeSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        soundVolumeSlider.setValue(game.soundVolume);
        soundVolumeSlider.setPosition((float) soundMuteCheckbox.getRight() + sliderHeight / 4, soundLabel.getY());
        soundVolumeSlider.setSize((float) windowedFullscreenToggle.getWidth(), sliderHeight);
        soundVolumeLabel.setPosition(soundVolumeSlider.getRight(), soundVolumeSlider.getY());
        soundVolumeLabel.setWidth(glyl.width);
        soundDescLabel = new Label("Sound Effects", descLabelStyle);
        soundDescLabel.setPosition((float) musicDescLabel.getX(), (float) soundVolumeLabel.getY());

        if (game.isMobileVersion()) {
            musicVolumeLabel.setPosition(musicVolumeLabel.getX(), musicVolumeLabel.getY() - musicVolumeLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            musicDescLabel.setPosition(musicDescLabel.getX(), musicVolumeLabel.getY());
            musicLabel.setPosition(musicLabel.getX(), musicVolumeLabel.getY());

            soundVolumeLabel.setPosition(soundVolumeLabel.getX(), soundVolumeLabel.getY() - soundVolumeLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            soundDescLabel.setPosition(soundDescLabel.getX(), soundVolumeLabel.getY());
            soundLabel.setPosition(soundLabel.getX(), soundVolumeLabel.getY());

            soundMuteCheckbox.setPosition(soundLabel.getRight(), soundLabel.getY() + soundLabel.getHeight() / 2.0F - soundMuteCheckbox.getHeight() / 2.0F);
            musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY() + musicLabel.getHeight() / 2.0F - musicMuteCheckbox.getHeight() / 2.0F);
        }

        // These run before addListeners, so setting the checkboxes here fires no change handler
        // and neither pauses nor starts any music.
        if (game.musicMuted) {
            musicMuteCheckbox.setChecked(true);
        } else {
            musicMuteCheckbox.setChecked(false);
        }
        if (game.soundMuted) {
            soundMuteCheckbox.setChecked(true);
        } else {
            soundMuteCheckbox.setChecked(false);
        }

        dialogSFXLabel = new Label("Dialogue SFX", labelStyle);

        // Dialogue SFX toggle is inverted: muted shows the off image.
        if (newMuteDialogSound) {
            dialogSFXToggle = new Image(onOffOffD);
        } else {
            dialogSFXToggle = new Image(onOffOnD);
        }

        dialogSFXDesc = new Label("Sound Effects for dialogue", descLabelStyle);

        dialogSFXLabel.setPosition(soundLabel.getX(), soundLabel.getY() - (float) height / 14.0F);

        if (game.isMobileVersion()) {
            dialogSFXToggle.setPosition(resSelectedLabel.getX(), dialogSFXLabel.getY() + dialogSFXLabel.getHeight() / 2.0F - dialogSFXToggle.getHeight() / 2.0F);
        } else {
            dialogSFXToggle.setPosition(resSelectedLabel.getX(), dialogSFXLabel.getY());
        }

        dialogSFXDesc.setPosition(dialogSFXToggle.getRight() + (float) width / 20.0F, dialogSFXLabel.getY());

        // On mobile the first display line sits between the opacity row and the animations row; on
        // desktop between Apply and vSync.
        if (game.isMobileVersion()) {
            lineDisOneS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, lowVRAMLabel.getTop() + ((buttonAlphaLabel.getY() - lowVRAMLabel.getTop()) / 2.0F));
            lineDisOneE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisOneS.y);
        } else {
            lineDisOneS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, vSyncLabel.getTop() + ((applyVideo.getY() - vSyncLabel.getTop()) / 2.0F));
            lineDisOneE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisOneS.y);
        }

        // Second line separates screen flashes from music, the third sound from dialogue SFX.
        lineDisTwoS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, musicLabel.getTop() + ((screenFlashLabel.getY() - musicLabel.getTop()) / 2.0F));
        lineDisTwoE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisTwoS.y);
        lineDisThreeS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, dialogSFXLabel.getTop() + ((soundLabel.getY() - dialogSFXLabel.getTop()) / 2.0F));
        lineDisThreeE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisThreeS.y);

        if (game.isMobileVersion()) {
            // The UI animations option is hidden on mobile; screen flashes takes its place
            lowVRAMDesc.setColor(1, 1, 1, 0.0F);
            lowVRAMLabel.setColor(1, 1, 1, 0.0F);
            lowVRAMToggle.setColor(1, 1, 1, 0.0F);

            // The screen flash row moves to halfway between the first two display lines, and its
            // toggle is centred on the label.
            float tmpHeight = lineDisTwoS.y + (lineDisOneS.y - lineDisTwoS.y) / 2 - screenFlashLabel.getHeight() / 2;

            screenFlashLabel.setY(tmpHeight);
            screenFlashToggle.setY(screenFlashLabel.getHeight() / 2 + tmpHeight - screenFlashToggle.getHeight() / 2);
            screenFlashDesc.setY(tmpHeight);
        }

        // Both selectors start with zero size until setMouseOverTo or the dialog code places them.
        selectorNP = new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"), 4, 4, 4, 4);
        diaSelectorNP = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"), 4, 4, 4, 4));
        selectorSize = new Vector2(0, 0);
        selectorPosition = new Vector2(0, 0);
        diaSelectorSize = new Vector2(0, 0);
        diaSelectorPosition = new Vector2(0, 0);

        // While registered, buttons, axis moves past ±0.8 and d-pad moves become bindings; every
        // callback returns false.
        optionsControllerListener = new ControllerListener() {
            public int indexOf(Controller controller) {
                return FlowControllers.getControllers().indexOf(controller, true);
            }

            @Override
            public void connected(Controller controller) {

            }

            @Override
            public void disconnected(Controller controller) {

            }

            @Override
            public boolean buttonDown(Controller controller, int buttonIndex) {
                setNewButton(buttonIndex);
                return false;
            }

            @Override
            public boolean buttonUp(Controller controller, int buttonIndex) {
                return false;
            }

            @Override
            public boolean axisMoved(Controller controller, int axisIndex, float value) {
                // Values between -0.8 and 0.8 are ignored; beyond them the axis is stored with
                // direction 1 or -1, e.g. 0.93 gives 1.
                if (value > 0.8f) {
                    setNewAxis(axisIndex, 1);
                } else if (value < -0.8f) {
                    setNewAxis(axisIndex, -1);
                }
                return false;
            }

            @Override
            public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
                setNewDPad(povIndex, value);
                return false;
            }

            @Override
            public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
                return false;
            }

            @Override
            public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
                return false;
            }

            @Override
            public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
                return false;
            }
        };

        // Order matters: lists need every widget, the dialogs create the binding buttons and
        // dialog images, and addListeners attaches to all of them.
        createActorLists();
        createButtonDialog();
        createVideoSettingsDialog();
        addListeners();
        // When a restore set the flag: switch to the system tab, focus the back button without a
        // sound and clear the flag so the next construction behaves normally.
        if (game.isRestoringDefaults()) {
            switchToSystemTab();
            setMouseOverToNoSound(backToMainMenuImage);
            game.setRestoringDefaults(false);
        }
        // Runs last because it measures the tabs and the last row of the selected tab.
        setBGSize();
    }


    // Resolution picker

    // Sizes the options background to the content of the selected tab and centers it below the tabs
    private void setBGSize() {

        // Extra width only on narrow screens, e.g. width 1024 gives 128 and width 1025 gives 0.
        if(Gdx.graphics.getWidth() <= 1024) {
            padder = Gdx.graphics.getWidth() / 8.0f;
        } else {
            padder = 0;
        }

        // Height runs from the tabs' y down to the tab's last row plus a sixteenth of the screen
        // height, e.g. 67.5 extra pixels on a 1080 high screen.
        if (selectedTab == TAB_SYSTEM) {
            optionsBg.setSize(displayAudioTab.getRight() - systemTab.getX() + padder, systemTab.getY() - restoreDefaultButton.getY() + (Gdx.graphics.getHeight() / 16.0f));
        } else {
            optionsBg.setSize(displayAudioTab.getRight() - systemTab.getX() + padder, systemTab.getY() - dialogSFXLabel.getY() + (Gdx.graphics.getHeight() / 16.0f));
        }

        // The background is centred under the span of both tabs with its top at the tabs' y.
        optionsBg.setPosition(systemTab.getX() + (displayAudioTab.getRight() - systemTab.getX()) / 2 - optionsBg.getWidth() / 2, systemTab.getY() - optionsBg.getHeight());
    }

    // temporary positions for button overlays
    private void updateTempButtonSizes() {
        // The size is recomputed from the multiplier first so the sprites use it; every height
        // uses the jump sprite's aspect ratio.
        game.setButtonSize(game.doButtonSizeLerp());
        jumpButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));
        slideButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));
        dashButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));
        leapButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));

        // Jump and slide sit side by side at the bottom left, leap at the bottom right with dash
        // to its left, and all four take the current opacity.
        jumpButtonSprite.setPosition(0, 0);
        jumpButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());
        slideButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());
        dashButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());
        leapButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());

        slideButtonSprite.setPosition(jumpButtonSprite.getX() + jumpButtonSprite.getWidth(), 0);
        leapButtonSprite.setPosition(Gdx.graphics.getWidth() - leapButtonSprite.getWidth(), 0);
        dashButtonSprite.setPosition(leapButtonSprite.getX() - dashButtonSprite.getWidth(), 0);

    }

    // Shrinks toggle images to 60% of their size
    private void dcIfNeccessary(Actor actor) {
        // Only actors whose class is exactly Image match, and only when they show one of the six
        // shared toggle drawables; all others keep their size.
        if(actor.getClass().equals(Image.class)) {
            if(((Image)actor).getDrawable().equals(onOffOffD)
                    || ((Image)actor).getDrawable().equals(onOffOnD)
                    || ((Image)actor).getDrawable().equals(windowedFullscreenOffD)
                    || ((Image)actor).getDrawable().equals(windowedFullscreenOnD)
                    || ((Image)actor).getDrawable().equals(keyboardGamepadOffD)
                    || ((Image)actor).getDrawable().equals(keyboardGamepadOnD) )
                actor.setSize(actor.getWidth() * 0.6f, actor.getHeight() * 0.6f);
        }
    }

    /**
     * Finds the current window size in resList2 by substring: an entry matches when it contains
     * both the width and the height digits, and the last match wins. E.g. a 1920x1080 window over
     * perfectList picks index 2; with no match the first entry is shown.
     */
    private void initiateResPicker() {
        int i = 0;
        boolean deviceHasNativePaneelAR = false;

        for(String res : resList2) {
            if(res.contains(String.valueOf(Gdx.graphics.getWidth())) && res.contains(String.valueOf(Gdx.graphics.getHeight()))) {
                currentResIndex = i;
                deviceHasNativePaneelAR = true;
            }
            i += 1;
        }

        if(deviceHasNativePaneelAR) {
            resSelectedLabel.setText( " " + resList2.get(currentResIndex) + "  ");
        } else {
            resSelectedLabel.setText( " " + resList2.get(0) + "  ");
        }

        // The pending size is parsed back from the label by splitting on x and trimming, e.g. "
        // 1440 x 810  " gives 1440 and 810.
        newWidth = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[0].trim());
        newHeight = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[1].trim());
    }

    /**
     * Re-reads the gamepad and updates the controls label, image and binding texts to match,
     * choosing keyboard names when none is present.
     */
    public void setControllerLabels() {
        if(game.getGamePad() != null) {
            String tmpName = game.getGamePad().getName();
            if(tmpName.length() > 33)
                tmpName = tmpName.substring(0,33) + "..";

            controlsLabel.setText(tmpName);
            controlsImage.setDrawable(keyboardGamepadOffD);

            setControllerKeys();
            keyboardSelected = false;
        } else {
            controlsLabel.setText("Gamepad: No Gamepad found");
            controlsImage.setDrawable(keyboardGamepadOnD);

            setKeyboardKeys();
            keyboardSelected = true;
        }
    }

    /**
     * Three branches: mobile uses hdpi on/off art scaled to a tenth of the screen height and
     * shrinks the other images to 60%; widths of at least 1900 use the HD art at full size; all
     * others use the HD art shrunk to 60%.
     */
    private void createDrawables() {

        if(game.isMobileVersion()) {
            systemTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system selected"));
            systemTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system"));
            displayTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio selected"));
            displayTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio"));

            keyboardGamepadOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("keyboardHD"));
            keyboardGamepadOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("gamepadHD"));

            onOffOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("onHDhdpi"));
            onOffOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("offHDhdpi"));

            windowedFullscreenOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("windowedHD"));
            windowedFullscreenOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("fullscreenHD"));

            // The on image keeps its aspect ratio while its height becomes a tenth of the screen,
            // e.g. a 200x100 region on a 1080 high screen becomes 216x108.
            onOffOnD.setMinWidth(onOffOnD.getMinWidth() / onOffOnD.getMinHeight() * (Gdx.graphics.getHeight() / 10.0f));
            onOffOnD.setMinHeight(Gdx.graphics.getHeight() / 10.0f);

            // The off image takes the on image's already scaled ratio, so both end up the same
            // size.
            onOffOffD.setMinWidth(onOffOnD.getMinWidth() / onOffOnD.getMinHeight() * (Gdx.graphics.getHeight() / 10.0f));
            onOffOffD.setMinHeight(Gdx.graphics.getHeight() / 10.0f);

            windowedFullscreenOnD.setMinWidth(windowedFullscreenOnD.getMinWidth() * 0.6f);
            windowedFullscreenOnD.setMinHeight(windowedFullscreenOnD.getMinHeight() * 0.6f);

            windowedFullscreenOffD.setMinWidth(windowedFullscreenOffD.getMinWidth() * 0.6f);
            windowedFullscreenOffD.setMinHeight(windowedFullscreenOffD.getMinHeight() * 0.6f);

            keyboardGamepadOnD.setMinWidth(keyboardGamepadOnD.getMinWidth() * 0.6f);
            keyboardGamepadOnD.setMinHeight(keyboardGamepadOnD.getMinHeight() * 0.6f);

            keyboardGamepadOffD.setMinWidth(keyboardGamepadOffD.getMinWidth() * 0.6f);
            keyboardGamepadOffD.setMinHeight(keyboardGamepadOffD.getMinHeight() * 0.6f);

        } else if(Gdx.graphics.getWidth() >= 1900) {
            systemTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system selected"));
            systemTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system"));
            displayTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio selected"));
            displayTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio"));

            keyboardGamepadOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("keyboardHD"));
            keyboardGamepadOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("gamepadHD"));

            onOffOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("onHD"));
            onOffOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("offHD"));

            windowedFullscreenOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("windowedHD"));
            windowedFullscreenOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("fullscreenHD"));
        } else {
            systemTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system selected"));
            systemTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system"));
            displayTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio selected"));
            displayTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio"));

            keyboardGamepadOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("keyboardHD"));
            keyboardGamepadOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("gamepadHD"));

            onOffOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("onHD"));
            onOffOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("offHD"));

            windowedFullscreenOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("windowedHD"));
            windowedFullscreenOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("fullscreenHD"));

            onOffOnD.setMinWidth(onOffOnD.getMinWidth() * 0.6f);
            onOffOnD.setMinHeight(onOffOnD.getMinHeight() * 0.6f);

            onOffOffD.setMinWidth(onOffOffD.getMinWidth() * 0.6f);
            onOffOffD.setMinHeight(onOffOffD.getMinHeight() * 0.6f);

            windowedFullscreenOnD.setMinWidth(windowedFullscreenOnD.getMinWidth() * 0.6f);
            windowedFullscreenOnD.setMinHeight(windowedFullscreenOnD.getMinHeight() * 0.6f);

            windowedFullscreenOffD.setMinWidth(windowedFullscreenOffD.getMinWidth() * 0.6f);
            windowedFullscreenOffD.setMinHeight(windowedFullscreenOffD.getMinHeight() * 0.6f);

            keyboardGamepadOnD.setMinWidth(keyboardGamepadOnD.getMinWidth() * 0.6f);
            keyboardGamepadOnD.setMinHeight(keyboardGamepadOnD.getMinHeight() * 0.6f);

            keyboardGamepadOffD.setMinWidth(keyboardGamepadOffD.getMinWidth() * 0.6f);
            keyboardGamepadOffD.setMinHeight(keyboardGamepadOffD.getMinHeight() * 0.6f);
        }
    }

    /**
     * Actors are added to the stage in list order and later ones draw on top, so this order is the
     * draw order of each tab.
     */
    private void createActorLists() {

        actorListSystem.add(optionsHeadline);

        // Controller
        actorListSystem.add(showControlsDialogButton);

        actorListSystem.add(showRunnerDialogButton);

        // ColorPicker
        actorListSystem.add(redLabel);
        actorListSystem.add(greenLabel);
        actorListSystem.add(blueLabel);
        actorListSystem.add(redSlider);
        actorListSystem.add(greenSlider);
        actorListSystem.add(blueSlider);
        actorListSystem.add(colorPicker);
        actorListSystem.add(bombColorLabel);
        actorListSystem.add(alphaLabel);
        actorListSystem.add(alphaSlider);

        // The percentage label is left out on mobile.
        if(!game.isMobileVersion()) actorListSystem.add(alphaNumberLabel);

        actorListSystem.add(backToMainMenuImage);

        // Tabs
        actorListSystem.add(systemTab);
        actorListSystem.add(displayAudioTab);

        actorListSystem.add(runnerDialogDescLabel);
        actorListSystem.add(quickStartDefaultLabel);
        actorListSystem.add(quickStartDefaultToggle);
        actorListSystem.add(controlsLabel);
        actorListSystem.add(controlsImage);
        actorListSystem.add(chooseBombColorButton);
        actorListSystem.add(restoreDefaultButton);

        // Clear save is desktop only; keyDown also skips it on mobile when moving down from
        // restore.
        if(!game.isMobileVersion()) actorListSystem.add(clearSaveButton);

        // Add actors to Display and Audio Tab
        actorListDisplayAndAudio.add(optionsHeadline);

        actorListDisplayAndAudio.add(systemTab);
        actorListDisplayAndAudio.add(displayAudioTab);

        // Mobile shows touch button size and opacity instead of the windowed, resolution, apply,
        // vSync and borderless rows.
        if(game.isMobileVersion()) {

            actorListDisplayAndAudio.add(buttonSizeLabel);
            actorListDisplayAndAudio.add(buttonSizeSlider);

            actorListDisplayAndAudio.add(buttonAlphaLabel);
            actorListDisplayAndAudio.add(buttonAlphaSlider);

        } else {

            actorListDisplayAndAudio.add(windowedFullscreenToggle);

            actorListDisplayAndAudio.add(resolutionLabel);
            actorListDisplayAndAudio.add(resArrowLeft);
            actorListDisplayAndAudio.add(resSelectedLabel);
            actorListDisplayAndAudio.add(resArrowRight);
            actorListDisplayAndAudio.add(perfectResToggle);
            actorListDisplayAndAudio.add(applyVideo);
            actorListDisplayAndAudio.add(applyVideoDesc);
            actorListDisplayAndAudio.add(vSyncLabel);
            actorListDisplayAndAudio.add(vSyncToggle);
            actorListDisplayAndAudio.add(vSyncDesc);
            actorListDisplayAndAudio.add(borderlessLabel);
            actorListDisplayAndAudio.add(borderlessToggle);
            actorListDisplayAndAudio.add(borderlessDesc);
        }


        // Audio
        actorListDisplayAndAudio.add(musicLabel);
        actorListDisplayAndAudio.add(musicMuteCheckbox);
        actorListDisplayAndAudio.add(musicVolumeSlider);
        actorListDisplayAndAudio.add(musicVolumeLabel);
        actorListDisplayAndAudio.add(musicDescLabel);

        actorListDisplayAndAudio.add(soundLabel);
        actorListDisplayAndAudio.add(soundMuteCheckbox);
        actorListDisplayAndAudio.add(soundVolumeSlider);
        actorListDisplayAndAudio.add(soundVolumeLabel);
        actorListDisplayAndAudio.add(soundDescLabel);

        actorListDisplayAndAudio.add(dialogSFXLabel);
        actorListDisplayAndAudio.add(dialogSFXToggle);
        actorListDisplayAndAudio.add(dialogSFXDesc);



        // + low vram + screenflash

        actorListDisplayAndAudio.add(lowVRAMLabel);
        actorListDisplayAndAudio.add(lowVRAMToggle);
        actorListDisplayAndAudio.add(lowVRAMDesc);

        actorListDisplayAndAudio.add(screenFlashLabel);
        actorListDisplayAndAudio.add(screenFlashToggle);
        actorListDisplayAndAudio.add(screenFlashDesc);

        // Back button is added last, so it draws above every row.
        actorListDisplayAndAudio.add(backToMainMenuImage);

    }

    /**
     * Builds the key binding dialog: four columns of labels and buttons, an OK image, a
     * free-floating selector and a keyboard listener that either records a new key or moves focus.
     * keyDown fires keys at this dialog while it is open.
     */
    private void createButtonDialog(){
        //Create nPatch that will actually use
        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        Window.WindowStyle windowStyle;
        windowStyle = new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);

        //This is the listener used for the keyboard
        InputListener keyboardListener;
        buttonDialog = new Dialog("", windowStyle);

        //The white np
        NinePatch whiteNP;
        whiteNP = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        new NinePatchDrawable(whiteNP);

        // OK is 75 wide with its aspect ratio kept, and the dialog arrows take its height.
        okImage = new Image(game.getAtlasForMenu().findRegion("OK"));
        okImage.setSize(75f, 75f * (okImage.getHeight() / okImage.getWidth()));
        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        // Arrow widths use the main screen arrows' aspect ratio.
        arrowLeftSideForDia.setSize(okImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), okImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        tmpArrow.flip(true,false);
        arrowRightSideForDia = new Image(tmpArrow);
        arrowRightSideForDia.setSize(okImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), okImage.getHeight());

        Label.LabelStyle labelStyle = new Label.LabelStyle(fontToUse,Color.WHITE);
        Label jumpLabel = new Label("Jump:", labelStyle);
        Label slideLabel = new Label("Slide:", labelStyle);
        Label upperSkillLabel = new Label("First Skill:",labelStyle);
        Label bottomSkillLabel = new Label("Second Skill:", labelStyle);
        Label startLabel = new Label("Start:",labelStyle);
        Label quickStartLabel = new Label("Quick Start:",labelStyle);

        // Buttons start with keyboard names; at the end they switch to controller names when the
        // gamepad is selected.
        jumpButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)), textButtonStyle);
        slideButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)), textButtonStyle);
        upperSkillButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)), textButtonStyle);
        bottomSkillButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)), textButtonStyle);
        startButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)), textButtonStyle);
        quickStartButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)), textButtonStyle);

        // Clearing drops the dialog's built-in content and button tables, so the rows below go
        // straight into the dialog itself.
        buttonDialog.clear();

        // The selector is added as a free actor rather than a cell, so it can be moved over any
        // item.
        buttonDialog.addActor(diaSelectorNP);

        // Rows are Jump/First Skill, Slide/Second Skill and Start/Quick Start, each button 200
        // wide; the last row centres OK across all four columns.
        buttonDialog.add(jumpLabel).expandX().right().padTop(30f);
        buttonDialog.add(jumpButton).width(200f).left().padRight(30f).padTop(30f);
        buttonDialog.add(upperSkillLabel).expandX().right().padTop(30f);
        buttonDialog.add(upperSkillButton).width(200f).left().padTop(30f);

        buttonDialog.row();
        buttonDialog.add(slideLabel).expandX().right();
        buttonDialog.add(slideButton).width(200f).left();
        buttonDialog.add(bottomSkillLabel).expandX().right();
        buttonDialog.add(bottomSkillButton).width(200f).left();

        buttonDialog.row();
        buttonDialog.add(startLabel).expandX().right();
        buttonDialog.add(startButton).width(200f).left();
        buttonDialog.add(quickStartLabel).expandX().right();
        buttonDialog.add(quickStartButton).width(200f).left().padRight(30f);

        buttonDialog.row();

        buttonDialog.add(okImage).size(okImage.getWidth(), okImage.getHeight()).center().colspan(4).padBottom(20f);
        buttonDialog.center();

        //set bg of buttonDialog
        buttonDialog.setBackground(tmpDialogBackgroundDrawable);
        buttonDialog.setKeepWithinStage(false);
        //Making sure that the buttonDialog is visible
        buttonDialog.setVisible(true);


        // The first frame is computed before layout, while OK still sits at 0,0;
        // pushDialogToScreen recomputes it after the slide-in.
        selectedButtonDiaItem = okImage;
        //frame the selected item with the selector
        diaSelectorSize.set(selectedButtonDiaItem.getWidth() * 1.1f, selectedButtonDiaItem.getHeight() * 1.25f);
        diaSelectorPosition.set(selectedButtonDiaItem.getX() - (selectedButtonDiaItem.getWidth() * 0.05f), selectedButtonDiaItem.getY() - (selectedButtonDiaItem.getHeight() * 0.125f));
        diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
        diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);

        keyboardListener = new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // While capturing, the pressed key replaces the binding of gettingKeyType, that
                // button's text is refreshed and the whole map is saved.
                if(gettingKey){
                    //store the pressed key as the new binding
                    game.keyBindings.put(gettingKeyType,
                            keycode);
                    gettingKey = false;
                    enableAllTheButtons();
                    if(gettingKeyType.equals(RunOrDieGame.GameKeys.JUMP)){
                        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.SLIDE)){
                        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.SLOT1)){
                        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.SLOT2)){
                        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.START)){
                        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.QUICKSTART)){
                        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));
                    }
                    // The entire keyboard map is saved as its toString form under keyBindings.
                    game.prefs.putString("keyBindings",game.keyBindings.toString());
                    //flush changes
                    game.flushPrefs();
                    return super.keyDown(event, keycode);
                }

                //recognizes all the keys we care about
                if(keycode == Input.Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020){
                    // Up: OK goes to Start, Start to Slide, Slide to Jump; on the right column
                    // Quick Start goes to Second Skill, then First Skill; from the top row it
                    // wraps to OK.
                    if(selectedButtonDiaItem == okImage){
                        setDiaMouseOver(startButton);
                    }else if(selectedButtonDiaItem == startButton){
                        setDiaMouseOver(slideButton);
                    }else if(selectedButtonDiaItem == slideButton){
                        setDiaMouseOver(jumpButton);
                    }else if(selectedButtonDiaItem == quickStartButton){
                        setDiaMouseOver(bottomSkillButton);
                    }else if(selectedButtonDiaItem == bottomSkillButton){
                        setDiaMouseOver(upperSkillButton);
                    }else if(selectedButtonDiaItem == jumpButton || selectedButtonDiaItem == upperSkillButton){
                        setDiaMouseOver(okImage);
                    }
                }else if(keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030){
                    // Down mirrors up: OK goes to Jump, each column steps down to Start or Quick
                    // Start, and the bottom row wraps to OK.
                    if(selectedButtonDiaItem == okImage){
                        setDiaMouseOver(jumpButton);
                    }else if(selectedButtonDiaItem == startButton || selectedButtonDiaItem == quickStartButton){
                        setDiaMouseOver(okImage);
                    }else if(selectedButtonDiaItem == slideButton){
                        setDiaMouseOver(startButton);
                    }else if(selectedButtonDiaItem == bottomSkillButton){
                        setDiaMouseOver(quickStartButton);
                    }else if(selectedButtonDiaItem == upperSkillButton){
                        setDiaMouseOver(bottomSkillButton);
                    }else if(selectedButtonDiaItem == jumpButton ){
                        setDiaMouseOver(slideButton);
                    }
                }else if(keycode == Input.Keys.LEFT || keycode == 10040){
                    // Left and right only swap between the two columns of the same row; OK ignores
                    // them.
                    if(selectedButtonDiaItem == quickStartButton){
                        setDiaMouseOver(startButton);
                    }else if(selectedButtonDiaItem == bottomSkillButton){
                        setDiaMouseOver(slideButton);
                    }else if(selectedButtonDiaItem == upperSkillButton){
                        setDiaMouseOver(jumpButton);
                    }
                }else if(keycode == Input.Keys.RIGHT || keycode == 10050){
                    if(selectedButtonDiaItem == startButton){
                        setDiaMouseOver(quickStartButton);
                    }else if(selectedButtonDiaItem == slideButton){
                        setDiaMouseOver(bottomSkillButton);
                    }else if(selectedButtonDiaItem == jumpButton){
                        setDiaMouseOver(upperSkillButton);
                    }
                }else if(keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000){
                    // Confirm clicks the focused item: OK closes the dialog, a binding button
                    // starts capture.
                    click(selectedButtonDiaItem);
                }else if(keycode == Input.Keys.ESCAPE || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == 10001 || keycode ==  Input.Keys.BACK){
                    // Back closes only when OK is focused; otherwise it moves focus to OK, so two
                    // presses close the dialog.
                    if(selectedButtonDiaItem.equals(okImage)){
                        click(selectedButtonDiaItem);
                    }else{
                        setDiaMouseOver(okImage);
                    }
                }
                return super.keyDown(event, keycode);
            }

            // The frame is 10% wider and 25% taller than the item and centred on it, e.g. a 200x50
            // button gets a 220x62.5 frame starting 10 left and 6.25 below.
            private void setDiaMouseOver(Actor menuItem){
                selectedButtonDiaItem = menuItem;
                //frame the selected item with the selector
                diaSelectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f);
                diaSelectorPosition.set(menuItem.getX() - (menuItem.getWidth() * 0.05f), menuItem.getY() - (menuItem.getHeight() * 0.125f));
                diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
                diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
            }
        };

        buttonDialog.addListener(keyboardListener);

        //OK closes the dialog
        okImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so the touchUp goes to this same listener.
                pullDialogFromScreen(buttonDialog);
                menuScreen.restoreFocus();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

            }
        });

        // A selected gamepad at construction switches the texts to controller binding names.
        if (!keyboardSelected){
            //This is what we are drawing on buttons for controllers
            jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
            slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
            upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
            bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
            startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
            quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
        }

    }
    /**
     * Clears safeToDia and shows the dialog on dialogStage; with comeIn, tween type 1 is set to
     * minus the dialog height and moved over one second to screen height / 2.5 minus half the
     * dialog height, e.g. 1080 and a 300 high dialog give 432 - 150 = 282.
     */
    private void pushDialogToScreen(boolean comeIn, final Dialog dialog){
        safeToDia = false;
        if(comeIn) {
            Timeline tmpTimeline;
            tmpTimeline = Timeline.createSequence();
            tmpTimeline.beginParallel()
                    .beginSequence().end()
                    .beginSequence()
                    .push(Tween.set(dialog, 1).target(-dialog.getHeight()))
                    .push(Tween.to(dialog, 1, 1f).target(Gdx.graphics.getHeight() / 2.5f - (dialog.getHeight() / 2)))
                    .end()
                    .start(game.getTweenManagerAllTime());
            // One second later, matching the slide-in, the dialog selector is placed around
            // selectedButtonDiaItem and, for the video dialog, the arrows beside No.
            Tween.call(new TweenCallback(){
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    //frame the selected item with the selector
                    diaSelectorSize.set(selectedButtonDiaItem.getWidth() * 1.1f, selectedButtonDiaItem.getHeight() * 1.25f);
                    diaSelectorPosition.set(selectedButtonDiaItem.getX() - (selectedButtonDiaItem.getWidth() * 0.05f), selectedButtonDiaItem.getY() - (selectedButtonDiaItem.getHeight() * 0.125f));
                    diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
                    diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
                    if(videoDiaActive){
                        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
                        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
                    }
                }
            }).delay(1f).start(game.getTweenManagerAllTime());

        }

        // Dialog.show adds the dialog to dialogStage and gives it keyboard focus there.
        dialog.show(dialogStage);
    }

    /**
     * Stops controller capture, ends the video countdown and tells the menu no dialog is active,
     * then in parallel tweens type 0 to 0 over 0.8 s and type 1 to minus the dialog height over 1
     * s.
     */
    private void pullDialogFromScreen(final Dialog dialog){
        deactivateControllerListener();
        videoDiaActive = false;
        menuScreen.setDiaActive(false);
        Timeline tmpTimeline;
        tmpTimeline = Timeline.createSequence();
        tmpTimeline.beginParallel()
                .beginSequence().push(Tween.to(dialog, 0, 0.8f).target(0)).end()
                .beginSequence().push(Tween.to(dialog, 1, 1f).target(-dialog.getHeight())).end()
                .beginSequence().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                dialog.remove();
                safeToDia = true;
            }
        }).end()
        .start(game.getTweenManagerAllTime())
        ;
        // Focus goes back to the menu right away, before the tweens finish.
        menuScreen.restoreFocus();
    }


	//Tab Section Related Stuff

	private void activateControllerListener() {
        // While added, controller input reaches the setNew methods, which only act while
        // gettingKey is true.
        FlowControllers.addListener(optionsControllerListener);
	}

	private void deactivateControllerListener() {
        FlowControllers.removeListener(optionsControllerListener);
	}

	/**
	 * Stores a d-pad binding as type 2 with value "index:direction", e.g. pov 0 moved north
	 * becomes "0:north", then refreshes the button, re-enables input and saves.
	 */
	protected void setNewDPad(int povIndex, PovDirection newDir) {
        if(gettingKey) {
            game.controllerBindingTypes.put(gettingKeyType, 2);
            game.controllerBindings.put(gettingKeyType, povIndex + ":" + newDir);
            gettingKey = false;
            adaptButton();
            enableAllTheButtons();
            saveControllerBindings();
        }
    }
	
	/**
	 * Stores an axis binding as type 1 with value "axis:direction", e.g. axis 3 pushed to -0.9
	 * becomes "3:-1".
	 */
	protected void setNewAxis(int axisIndex, int axisValue) {
		if(gettingKey) {
            game.controllerBindingTypes.put(gettingKeyType, 1);
            game.controllerBindings.put(gettingKeyType, axisIndex + ":" + String.valueOf(axisValue));
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}
	}
	
	/**
	 * Stores a button binding as type 0 with the code as a string, e.g. button 5 becomes "5".
	 */
	protected void setNewButton(int buttonCode) {
		if(gettingKey) {
			game.controllerBindingTypes.put(gettingKeyType, 0);
			game.controllerBindings.put(gettingKeyType, String.valueOf(buttonCode));
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}
	}
	
	/**
	 * Only the button of gettingKeyType changes, its text taken from game.getBindingName.
	 */
	private void adaptButton() {
		if(gettingKeyType == RunOrDieGame.GameKeys.JUMP) {
			jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
		} else
		if(gettingKeyType == RunOrDieGame.GameKeys.SLIDE) {
			slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
		} else
		if(gettingKeyType == RunOrDieGame.GameKeys.SLOT1) {
			upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
		} else
		if(gettingKeyType == RunOrDieGame.GameKeys.SLOT2) {
			bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
		} else
		if(gettingKeyType == RunOrDieGame.GameKeys.START) {
			startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
		} else
		if(gettingKeyType == RunOrDieGame.GameKeys.QUICKSTART) {
			quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
		}
	}
	
	/**
	 * Both controller maps are saved as their toString forms under cbt and cb and flushed at once.
	 */
	private void saveControllerBindings() {
		game.prefs.putString("cbt", game.controllerBindingTypes.toString());
		game.prefs.putString("cb", game.controllerBindings.toString());
		game.prefs.flush();
	}
	
	/**
	 * Does nothing while another dialog is up; otherwise marks a dialog as active, slides the
	 * binding dialog in and hands input to its stage.
	 */
	private void showButtonDialog() {
		if(safeToDia) {
		    //Mark that a dialog is active
		    menuScreen.setDiaActive(true);
			pushDialogToScreen(true, buttonDialog);

            // getStage returns a stage only after pushDialogToScreen has shown the dialog, so
            // these two calls must keep this order.
            Gdx.input.setInputProcessor(buttonDialog.getStage());
		}
	}

    /**
     * Also starts the 12 second countdown and the one-second input block, both advanced in render.
     */
    private void showVideoSettingsDialog() {
        if(safeToDia) {
            //avoid disabling from last disable command
            disableTimer = true;
            //Mark that a dialog is active
            menuScreen.setDiaActive(true);
            pushDialogToScreen(true, videoSettingsDialog);

            Gdx.input.setInputProcessor(videoSettingsDialog.getStage());

            videoDiaActive = true;
            videoDiaTimer = 0;
        }
    }


    /**
     * Restores the size and mode recorded by the last applyVideoSettings and applies them again;
     * the reversed flag makes the next showSubScreen skip the confirmation dialog.
     */
    protected void reverseVideoSettings() {
        //needed for the moment we return to the menu
        game.setJustReversedNewVideoSettings(true);
        newWidth = game.getLastKnownWidth();
        newHeight = game.getLastKnownHeight();
        newFullscreen = game.getLastKnownFullscreen();
        applyVideoSettings();
    }

    /**
     * Swaps tab art, removes every system actor and attaches every display actor; shared actors
     * are removed and added again, which moves them to the end of the draw order. The background
     * is then resized.
     */
    private void switchToDisplayTab() {
        selectedTab = TAB_DISAU;
        displayAudioTab.setDrawable(displayTabOnD);
        systemTab.setDrawable(systemTabOffD);

        for (Actor a : actorListSystem) {
            a.remove();
        }

        for (Actor a : actorListDisplayAndAudio) {
            stage.addActor(a);
        }
        setBGSize();
    }

    /**
     * Mirror of switchToDisplayTab for the system tab.
     */
    private void switchToSystemTab() {
        selectedTab = TAB_SYSTEM;
        systemTab.setDrawable(systemTabOnD);
        displayAudioTab.setDrawable(displayTabOffD);

        for (Actor a : actorListDisplayAndAudio) {
            a.remove();
        }

        for (Actor a : actorListSystem) {
            stage.addActor(a);
        }
        setBGSize();
    }

	/**
	 * Resets timers and arrow state, attaches the selected tab's actors and focuses its tab
	 * without sound.
	 */
	@Override
	public void showSubScreen() {
	    hiding = false;
		arrowInitialized = false;
		timeSpentInMenu = 0;
		buttonsShownTimer = 10;

		enableTouches();

		if(selectedTab == TAB_SYSTEM) {
            for (Actor a : actorListSystem) {
                stage.addActor(a);
            }
            setMouseOverToNoSound(systemTab);
        } else if(selectedTab == TAB_DISAU) {
            for (Actor a : actorListDisplayAndAudio) {
                stage.addActor(a);
            }
            setMouseOverToNoSound(displayAudioTab);
        }

		if(game.processingInput) {
			disableTouches();
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);

		// Right after new video settings the confirmation dialog opens; after a reversal, or
		// without pending settings, both flags are cleared so the next show starts clean.
		if(game.isJustAppliedNewVideoSettings() && !game.isJustReversedNewVideoSettings()) {
			//Do the appear Stuff if we have justAppliedNewSettings
			game.setJustAppliedNewVideoSettings(false);
            showVideoSettingsDialog();
		} else {
			game.setJustAppliedNewVideoSettings(false);
			game.setJustReversedNewVideoSettings(false);
		}
	}

	/**
	 * Saves sliders, mutes, bomb colour and screen flashes, then renders a snapshot of the screen
	 * into the menu's front frame buffer and wraps it in a sprite of type 3; all tab actors are
	 * removed at the end.
	 */
	@Override
	public void hideSubScreen() {
        //Save the StuffItems
        game.prefs.putFloat("buttonAlpha", game.getButtonAlpha());
        game.prefs.putFloat("buttonSizeMP", game.getButtonSizeMultiplier());
        game.prefs.putFloat("soundVolume", game.soundVolume);
        game.prefs.putFloat("musicVolume", game.musicVolume);
        game.prefs.putBoolean("soundMuted", game.soundMuted);
        game.prefs.putBoolean("musicMuted", game.musicMuted);

        game.prefs.putFloat("BOMBCOLORR", game.getBombColor().r);
        game.prefs.putFloat("BOMBCOLORG", game.getBombColor().g);
        game.prefs.putFloat("BOMBCOLORB", game.getBombColor().b);
        game.prefs.putFloat("BOMBCOLORA", game.getBombColor().a);

        game.prefs.putBoolean("screenflashes", game.isScreenflashes());

        game.flushPrefs();

        hiding = true;
        menuScreen.setFboBackFirst(false);
        menuScreen.setFboBackGetsHidden(false);

        //Remove all actors from stage
        if(selectedTab == TAB_SYSTEM) {
            for (Actor a : actorListSystem) {
                a.remove();
            }
        } else if(selectedTab == TAB_DISAU) {
            for (Actor a : actorListDisplayAndAudio) {
                a.remove();
            }
        }

        menuScreen.clearFrontFrameBuffer();
        menuScreen.frameBufferFront.begin();
        //Clear the screen so the alpha is 0
        Gdx.gl.glClearColor(0, 0, 0, 0);

        // A -1 blend function keeps the stage batch from setting its own blending, so the separate
        // colour and alpha factors below stay in force while it draws.
        stage.getBatch().setBlendFunction(-1, -1);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);

        // First pass draws only background, headline and tabs: colour added at full weight and
        // alpha accumulated with GL_DST_ALPHA.
        stage.addActor(optionsBg);
        stage.addActor(optionsHeadline);
        stage.addActor(systemTab);
        stage.addActor(displayAudioTab);
        stage.draw();

        drawMenuLines();

        // Second pass attaches the tab actors, detaches the frame pieces and draws again with
        // standard alpha blending, so controls land over the frame in the buffer.
        if(selectedTab == TAB_SYSTEM) {
            for (Actor a : actorListSystem) {
                stage.addActor(a);
            }
        } else if(selectedTab == TAB_DISAU) {
            for (Actor a : actorListDisplayAndAudio) {
                stage.addActor(a);
            }
        }

        optionsBg.remove();
        optionsHeadline.remove();
        systemTab.remove();
        displayAudioTab.remove();

        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        stage.draw();

        menuScreen.frameBufferFront.end();

        // Frame buffer textures are stored upside down relative to the sprite, so the sprite is
        // flipped vertically.
        menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
        menuScreen.getFboFront().flip(false, true);
        menuScreen.setFboFrontType(3);

        //Remove all actors from stage
        if(selectedTab == TAB_SYSTEM) {
            for (Actor a : actorListSystem) {
                a.remove();
            }
        } else if(selectedTab == TAB_DISAU) {
            for (Actor a : actorListDisplayAndAudio) {
                a.remove();
            }
        }
	}

	/**
	 * Each frame updates timers, copies every slider value into game state and music volume,
	 * pulses the arrows, then draws background, selector, stage, lines, dialogs, the loading and
	 * key capture overlays and finally the button previews. Because sliders are copied every
	 * frame, settings follow them live without change listeners.
	 */
	@Override
	public void render(float delta) {

		timeSpentInMenu += delta;

        // The video dialog input block lasts one second of accumulated delta, then resets.
        if(disableTimer) {
            disableTime += delta;
            if(disableTime >= 1) {
                disableTime = 0;
                disableTimer = false;
            }
        }

        //The VideoDia Timer and Label Update
        if(videoDiaActive) {
            // Example: after 3.456 s the text ends in 8.54; at 12 s the settings are reverted
            // exactly as if No had been chosen.
            videoDiaTimer += delta;
            videoSettingsCountdown.delete(0, videoSettingsCountdown.length());
            videoSettingsCountdown.append("Would you like to keep those Settings? ");
            videoSettingsCountdown.append(df.format(12 - videoDiaTimer));

            videoSettingsTextLabel.setText(videoSettingsCountdown);
            if(videoDiaTimer >= 12) {
                videoDiaActive = false;
                videoDiaTimer = 0;
                reverseVideoSettings();
            }
        }


        // Exact float comparison: any slider movement changes the multiplier, recomputes the
        // button size, resizes the previews and restarts their 1.5 s display.
        if(game.getButtonSizeMultiplier() != buttonSizeSlider.getValue()) {
            game.setButtonSizeMultiplier(buttonSizeSlider.getValue());
            game.setButtonSize(game.doButtonSizeLerp());

            updateTempButtonSizes();
            buttonsShownTimer = 0;
        }

        // Opacity changes retint the previews and restart their display the same way.
        if(game.getButtonAlpha() != buttonAlphaSlider.getValue()) {
            game.setButtonAlpha(buttonAlphaSlider.getValue());
            //Apply the temp alphas right away
            updateTempButtonSizes();
            buttonsShownTimer = 0;
        }


        // Volumes and bomb colour come straight from the sliders each frame; writing them to
        // preferences waits for hideSubScreen.
        game.soundVolume = soundVolumeSlider.getValue();
        game.musicVolume = musicVolumeSlider.getValue();

        game.getBombColor().r = redSlider.getValue();
        game.getBombColor().g = greenSlider.getValue();
        game.getBombColor().b = blueSlider.getValue();
        game.getBombColor().a = alphaSlider.getValue();

        if(game.isMobileVersion()) {
            alphaNumberLabel.setText(" " + Math.round(game.getBombColor().a * 100));
        } else {
            alphaNumberLabel.setText(" " + Math.round(game.getBombColor().a * 100) + "%");
        }

        musicVolumeLabel.setText(" " + Math.round(game.musicVolume * 100) + "%");
        soundVolumeLabel.setText(" " + Math.round(game.soundVolume * 100) + "%");

        // Both tracks get the new volume, whichever one is playing.
        game.getIngameMusicStart().setVolume(game.musicVolume);
        game.getMenuMusicStart().setVolume(game.musicVolume);

        colorPicker.setColor(game.getBombColor());

        //Flip the arrow fade direction at either end
        if(arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        // Alpha moves twice as fast below 0.5 and is clamped to 0..1; the exact 0 or 1 produced by
        // clamping triggers the flip next frame. At 60 fps rising from 0 takes about 0.25 s to 0.5
        // and 0.5 s more to 1.
        if(arrowAlphaUp) {
            if(arrowAlpha < 0.5F)
                arrowAlpha += delta * 2;
            else
                arrowAlpha += delta;
            if(arrowAlpha > 1)
                arrowAlpha = 1;
        } else {
            if(arrowAlpha < 0.5F)
                arrowAlpha -= delta * 2;
            else
                arrowAlpha -= delta;
            if(arrowAlpha < 0)
                arrowAlpha = 0;
        }

        //Update the stage
        stage.act(delta);

        //-----Render-----
        //Sizes
        stage.getBatch().begin();
        // Background and selector are drawn by hand in the stage batch before the stage, so they
        // sit under every actor; the background is not itself on the stage here.
        optionsBg.draw(stage.getBatch(), 1);

        // On mobile the selector is drawn only while a gamepad is connected.
        if(!game.isMobileVersion() || game.getGamePad() != null) {
            selectorNP.draw(stage.getBatch(), selectorPosition.x, selectorPosition.y, selectorSize.x, selectorSize.y);
        }
        stage.getBatch().end();

        stage.draw();

        // Lines are drawn after the stage so they appear over actors, and the dialog stage after
        // both.
        drawMenuLines();

        //Update the dialog stage and draw
        dialogStage.act(delta);
        dialogStage.draw();


        //Atlas loading in progress
        if(loadingAtlases) {
            // Running out of memory or a libGDX error while loading falls back to the low VRAM
            // atlas through handleOOM.
            try {
                //Here we only have to load the Textures
                game.textureManager.update();
            } catch (OutOfMemoryError | GdxRuntimeException e) {
                System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
                handleOOM();
            }

            //enable blending for the translucent overlay
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            //draw the rectangle with shaperenderer
            gettingKeyRenderer.setProjectionMatrix(gettingKeyCam.combined);
            // Black overlay at 70% opacity covering the whole stage, through the centre-origin
            // camera.
            gettingKeyRenderer.begin(ShapeRenderer.ShapeType.Filled);
            gettingKeyRenderer.setColor(new Color(0, 0, 0, 0.7f));
            gettingKeyRenderer.rect(-stage.getWidth() / 2, -stage.getHeight() / 2, stage.getWidth(), stage.getHeight());
            gettingKeyRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            menuScreen.getBatch().begin();
            game.monaco64.draw(menuScreen.getBatch(), loadingTexturesString, stage.getWidth() / 2 - mc60loadingglyl.width / 2,
                    stage.getHeight() / 2 + mc60loadingglyl.height / 2);
            menuScreen.getBatch().end();


            //If all is done loading the finish
            if(game.textureManager.getProgress() >= 1) {
                // Loading ends only once progress reaches 1; until then the overlay and text are
                // drawn every frame.
                finishAtlasLoading();
            }
        }

        menuScreen.getBatch().begin();

        // Pulsing starts once the screen has been shown longer than timeToAppear and is not
        // hiding; the dialog arrows and the game's arrows follow only while a dialog is open.
        if(timeSpentInMenu > timeToAppear && !hiding) {
            if (!arrowInitialized) {
                arrowAlpha = 0;
                arrowInitialized = true;
            }
            arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
            arrowRightSide.setColor(1, 1, 1, arrowAlpha);

            if(menuScreen.isDiaActive()) {
                game.getArrowLeftSide().setColor(1, 1, 1, arrowAlpha);
                game.getArrowRightSide().setColor(1, 1, 1, arrowAlpha);
                arrowLeftSideForDia.setColor(1, 1, 1, arrowAlpha);
                arrowRightSideForDia.setColor(1, 1, 1, arrowAlpha);
            }
        }

		menuScreen.getBatch().end();
		
		//Draw Notificaion when user has to press a key
		if(gettingKey) {
			//enable blending for the translucent overlay
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

			//draw the rectangle with shaperenderer
			gettingKeyRenderer.setProjectionMatrix(gettingKeyCam.combined);
			gettingKeyRenderer.begin(ShapeRenderer.ShapeType.Filled);
			gettingKeyRenderer.setColor(new Color(0, 0, 0, 0.7f));
			gettingKeyRenderer.rect(-stage.getWidth() / 2, -stage.getHeight() / 2, stage.getWidth(), stage.getHeight());
			gettingKeyRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);

			menuScreen.getBatch().begin();
			game.monaco64.draw(menuScreen.getBatch(), pressAKeyString, stage.getWidth() / 2 - mc60PressAKeyglyl.width / 2,
					stage.getHeight() / 2 + mc60PressAKeyglyl.height / 2);
			menuScreen.getBatch().end();
		}

		//Button Size Display Helper
		if(buttonsShownTimer < 1.5F) {
            // Previews are drawn for 1.5 s after a change; the timer only advances while they
            // show.
            menuScreen.getBatch().begin();

            jumpButtonSprite.draw(menuScreen.getBatch());
            slideButtonSprite.draw(menuScreen.getBatch());
            dashButtonSprite.draw(menuScreen.getBatch());
            leapButtonSprite.draw(menuScreen.getBatch());

            menuScreen.getBatch().end();

            buttonsShownTimer += delta;
        }
	}

    /**
     * Draws the current tab's separators with menuLineRenderer's own projection; the system tab
     * also gets the colour frame. Each branch opens and closes its own line batch.
     */
    private void drawMenuLines() {
        //ShapeRenderer and draw menu lines
        if(selectedTab == TAB_SYSTEM) {
            menuLineRenderer.begin(ShapeRenderer.ShapeType.Line);
            menuLineRenderer.line(lineOneS, lineOneE);
            menuLineRenderer.line(lineTwoS, lineTwoE);
            menuLineRenderer.line(lineThreeS, lineThreeE);

            menuLineRenderer.line(lineFourS, lineFourE);


            menuLineRenderer.rect(colorPickerLineRect.x, colorPickerLineRect.y, colorPickerLineRect.width, colorPickerLineRect.height);
            menuLineRenderer.end();
        } else if(selectedTab == TAB_DISAU) {
            menuLineRenderer.begin(ShapeRenderer.ShapeType.Line);
            menuLineRenderer.line(lineDisOneS, lineDisOneE);
            menuLineRenderer.line(lineDisTwoS, lineDisTwoE);
            menuLineRenderer.line(lineDisThreeS, lineDisThreeE);
            menuLineRenderer.end();
        }
    }

	/**
	 * Starts capture: controller listener added, main stage actors made untouchable, then the
	 * flags set; the next key handled by the dialog's listener, or controller input through the
	 * setNew methods, ends it.
	 */
	protected void listenForKeyFor(RunOrDieGame.GameKeys type) {
		activateControllerListener();
		disableAllTheButtons();
		gettingKey = true;
		gettingKeyType = type;
	}
	
	/**
	 * Only actors on the main stage are disabled; the dialog buttons on dialogStage stay
	 * touchable.
	 */
	private void disableAllTheButtons() {
		for(Actor a: stage.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
	}
	
	/**
	 * Every actor on the main stage is set touchable, then the controller listener is dropped.
	 */
	private void enableAllTheButtons() {
		for(Actor a: stage.getActors()) {
			a.setTouchable(Touchable.enabled);
		}
		deactivateControllerListener();
	}


    /**
     * Requests garbage collection, forces low VRAM, records the out-of-memory state and starts
     * loading the low VRAM atlas; once isOutOfMem is set the animations toggle ignores clicks.
     */
    private void handleOOM(){
        System.gc();
        newLowVRAM = true;
        game.setOutOfMem(true);
        updateLowVRAM();
    }

    /**
     * Central key handler, ignored while capturing or loading. With a dialog open it forwards keys
     * to that dialog; otherwise confirm, back, left, right, up and down move over a hand-built
     * focus order per tab. It always returns true, consuming every key.
     */
    @Override
    public boolean keyDown(int keycode) {
        if(gettingKey || loadingAtlases){

        }
        else{
            // safeToDia being false means a dialog is up; the menu's flags decide which dialog
            // receives the key.
            if(!safeToDia){
                if(menuScreen.isDiaActive() && videoDiaActive){
                    // Keys are dropped during the first second after the video dialog opens or
                    // settings change.
                    if(disableTimer){

                    }
                    else{
                        inputKD.setKeyCode(keycode);
                        inputKD.setType(InputEvent.Type.keyDown);
                        videoSettingsDialog.fire(inputKD);
                        inputKD.setType(InputEvent.Type.keyUp);
                        videoSettingsDialog.fire(inputKD);
                    }
                }
                else if(menuScreen.isDiaActive() && menuScreen.isRunnerNameDiaActive()){
                    inputKD.setKeyCode(keycode);
                    inputKD.setType(InputEvent.Type.keyDown);
                    game.getUserPwDia().fire(inputKD);
                    inputKD.setType(InputEvent.Type.keyUp);
                }
                else if(menuScreen.isDiaActive()){
                    inputKD.setKeyCode(keycode);
                    inputKD.setType(InputEvent.Type.keyDown);
                    buttonDialog.fire(inputKD);
                    inputKD.setType(InputEvent.Type.keyUp);
                    buttonDialog.fire(inputKD);
                }

            }
            else{
                // enter key or action button
                if(keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) ||
                        keycode == Input.Keys.ENTER || keycode == 10000){
                    // Confirm on a volume slider toggles its mute box, on the resolution toggles
                    // the filter, on a colour slider steps to the next one, and on a tab switches
                    // tab then focuses its first row; anything else is clicked.
                    if(selectedItem.equals(musicVolumeSlider)){
                        click(musicMuteCheckbox);
                    }
                    else if(selectedItem.equals(soundVolumeSlider)){
                        click(soundMuteCheckbox);
                    }
                    else if(selectedItem.equals(resSelectedLabel)){
                        click(perfectResToggle);

                    }
                    else if(selectedItem.equals(redSlider)){
                        setMouseOverTo(greenSlider);
                    }
                    else if(selectedItem.equals(greenSlider)){
                        setMouseOverTo(blueSlider);
                    }
                    else if(selectedItem.equals(blueSlider)){
                        setMouseOverTo(alphaSlider);
                    }
                    else if(selectedItem.equals(alphaSlider)){
                        setMouseOverTo(chooseBombColorButton);
                    }
                    else if(selectedItem.equals(systemTab)){
                        click(selectedItem);
                        setMouseOverTo(showRunnerDialogButton);
                    }
                    else if(selectedItem.equals(displayAudioTab)){
                        click(displayAudioTab);
                        setMouseOverTo(windowedFullscreenToggle);
                    }
                    else{
                        click(selectedItem);
                    }
                }
                // slot 2, escape, back or action button 2
                else if(keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) ||
                        keycode == Input.Keys.ESCAPE || keycode == 10001 ||
                        keycode == Input.Keys.BACK){
                    // Back clicks the back button only when it is focused; from a colour slider it
                    // returns to the bomb colour button, elsewhere it first focuses the back
                    // button.
                    if(selectedItem.equals(backToMainMenuImage)){
                        click(backToMainMenuImage);
                    }
                    else if(selectedItem.equals(redSlider) || selectedItem.equals(greenSlider) ||
                            selectedItem.equals(blueSlider) || selectedItem.equals(alphaSlider)) {
                        setMouseOverTo(chooseBombColorButton);
                    }
                    else{
                        setMouseOverTo(backToMainMenuImage);
                    }
                }
                // right key pad or right arrow dpad
                else if(keycode == Input.Keys.RIGHT || keycode == 10050){
                    // On/off toggles and the controls image flip on either left or right by being
                    // clicked; other items change their value instead.
                    if(!selectedItem.equals(quickStartDefaultToggle) &&
                            !selectedItem.equals(windowedFullscreenToggle) &&
                            !selectedItem.equals(controlsImage) &&
                            !selectedItem.equals(vSyncToggle) &&
                            !selectedItem.equals(borderlessToggle) &&
                            !selectedItem.equals(lowVRAMToggle) &&
                            !selectedItem.equals(screenFlashToggle) &&
                            !selectedItem.equals(dialogSFXToggle)){
                        if(selectedItem.equals(resSelectedLabel)){
                            click(resArrowRight);
                        }
                        else if(selectedItem.equals(redSlider)){
                            // Colour sliders step by 0.1, volume and size by 0.05, snapping to 1
                            // within one step of the top, e.g. 0.93 goes to 1.0 and 0.42 to 0.52.
                            if(redSlider.getValue() >= 0.9f){
                                redSlider.setValue(1.0f);
                            }
                            else{
                                redSlider.setValue(redSlider.getValue() + 0.1f);
                            }
                        }
                        else if(selectedItem.equals(greenSlider)){
                            if(greenSlider.getValue() >= 0.9f){
                                greenSlider.setValue(1.0f);
                            }
                            else{
                                greenSlider.setValue(greenSlider.getValue() + 0.1f);
                            }
                        }
                        else if(selectedItem.equals(blueSlider)){
                            if(blueSlider.getValue() >= 0.9f){
                                blueSlider.setValue(1.0f);
                            }
                            else{
                                blueSlider.setValue(blueSlider.getValue() + 0.1f);
                            }
                        }
                        else if(selectedItem.equals(alphaSlider)){
                            if(alphaSlider.getValue() >= 0.9f){
                                alphaSlider.setValue(1.0f);
                            }
                            else{
                                alphaSlider.setValue(alphaSlider.getValue() + 0.1f);
                            }
                        }
                        else if(selectedItem.equals(musicVolumeSlider)){
                            if(musicVolumeSlider.getValue() >= 0.95f){
                                musicVolumeSlider.setValue(1.0f);
                            }
                            else{
                                musicVolumeSlider.setValue(musicVolumeSlider.getValue() + 0.05f);
                            }
                        }
                        else if(selectedItem.equals(buttonSizeSlider)){
                            if(buttonSizeSlider.getValue() >= 0.95f){
                                buttonSizeSlider.setValue(1.0f);
                            }
                            else{
                                buttonSizeSlider.setValue(buttonSizeSlider.getValue() + 0.05f);
                            }
                        }
                        else if(selectedItem.equals(soundVolumeSlider)){
                            if(soundVolumeSlider.getValue() >= 0.95f){
                                soundVolumeSlider.setValue(1.0f);
                            }
                            else{
                                soundVolumeSlider.setValue(soundVolumeSlider.getValue() + 0.05f);
                            }
                        }
                        else if(selectedItem.equals(restoreDefaultButton)){
                            setMouseOverTo(clearSaveButton);
                        }
                        else if(selectedItem.equals(systemTab)){
                            // Focus moves first, so the click lands on the newly focused display
                            // tab and switches tabs.
                            setMouseOverTo(displayAudioTab);
                            click(selectedItem);
                        }
                    }
                    else{
                        click(selectedItem);
                    }
                }
                // left key pad or left arrow dpad
                else if(keycode == Input.Keys.LEFT || keycode == 10040){
                    if(!selectedItem.equals(quickStartDefaultToggle) &&
                            !selectedItem.equals(windowedFullscreenToggle) &&
                            !selectedItem.equals(controlsImage) &&
                            !selectedItem.equals(vSyncToggle) &&
                            !selectedItem.equals(borderlessToggle) &&
                            !selectedItem.equals(lowVRAMToggle) &&
                            !selectedItem.equals(screenFlashToggle) &&
                            !selectedItem.equals(dialogSFXToggle)){
                        if(selectedItem.equals(resSelectedLabel)){
                            click(resArrowLeft);
                        }
                        else if(selectedItem.equals(redSlider)){
                            // Left mirrors right, snapping to 0 within one step of the bottom,
                            // e.g. red at 0.08 goes to 0.
                            if(redSlider.getValue() <= 0.1f){
                                redSlider.setValue(0.0f);
                            }
                            else{
                                redSlider.setValue(redSlider.getValue() - 0.1f);
                            }
                        }
                        else if(selectedItem.equals(greenSlider)){
                            if(greenSlider.getValue() <= 0.1f){
                                greenSlider.setValue(0.0f);
                            }
                            else{
                                greenSlider.setValue(greenSlider.getValue() - 0.1f);
                            }
                        }
                        else if(selectedItem.equals(blueSlider)){
                            if(blueSlider.getValue() <= 0.1f){
                                blueSlider.setValue(0.0f);
                            }
                            else{
                                blueSlider.setValue(blueSlider.getValue() - 0.1f);
                            }
                        }
                        else if(selectedItem.equals(alphaSlider)){
                            if(alphaSlider.getValue() <= 0.1f){
                                alphaSlider.setValue(0.0f);
                            }
                            else{
                                alphaSlider.setValue(alphaSlider.getValue() - 0.1f);
                            }
                        }
                        else if(selectedItem.equals(buttonSizeSlider)){
                            if(buttonSizeSlider.getValue() <= 0.05f){
                                buttonSizeSlider.setValue(0.0f);
                            }
                            else{
                                buttonSizeSlider.setValue(buttonSizeSlider.getValue() - 0.05f);
                            }
                        }
                        else if(selectedItem.equals(musicVolumeSlider)){
                            if(musicVolumeSlider.getValue() <= 0.05f){
                                musicVolumeSlider.setValue(0.0f);
                            }
                            else{
                                musicVolumeSlider.setValue(musicVolumeSlider.getValue() - 0.05f);
                            }
                        }
                        else if(selectedItem.equals(soundVolumeSlider)){
                            if(soundVolumeSlider.getValue() <= 0.05f){
                                soundVolumeSlider.setValue(0.0f);
                            }
                            else{
                                soundVolumeSlider.setValue(soundVolumeSlider.getValue() - 0.05f);
                            }
                        }
                        else if(selectedItem.equals(clearSaveButton)){
                            setMouseOverTo(restoreDefaultButton);
                        }
                        else if(selectedItem.equals(displayAudioTab)){
                            setMouseOverTo(systemTab);
                            click(selectedItem);
                        }
                    }
                    else{
                        click(selectedItem);
                    }
                }
                // down key pad, down arrow dpad or slide key
                else if(keycode == Input.Keys.DOWN ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030){
                    // System tab down order: tab, runner name, quick start, controls, key
                    // bindings, bomb colour, restore, clear save on desktop, back, then around to
                    // the tab; colour sliders chain red to opacity, then bomb colour.
                    if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)){
                        if(selectedTab == TAB_SYSTEM) {
                            setMouseOverTo(showRunnerDialogButton);
                        }
                        else if(selectedTab == TAB_DISAU){
                            // Desktop display order: windowed/fullscreen, resolution, apply,
                            // vSync, borderless, animations, screen flashes, music, sound,
                            // dialogue SFX, back; mobile starts at button size and continues at
                            // animations.
                            if(game.isMobileVersion()) {
                                setMouseOverTo(buttonSizeSlider);
                            }
                            else{
                                setMouseOverTo(windowedFullscreenToggle);
                            }
                        }
                    }
                    else if(selectedItem.equals(buttonSizeSlider)){
                        setMouseOverTo(lowVRAMToggle);
                    }
                    else if(selectedItem.equals(showRunnerDialogButton)){
                        setMouseOverTo(quickStartDefaultToggle);
                    }
                    else if(selectedItem.equals(quickStartDefaultToggle)){
                        setMouseOverTo(controlsImage);
                    }
                    else if(selectedItem.equals(controlsImage)){
                        setMouseOverTo(showControlsDialogButton);
                    }
                    else if(selectedItem.equals(showControlsDialogButton)){
                        setMouseOverTo(chooseBombColorButton);
                    }
                    else if(selectedItem.equals(redSlider)){
                        setMouseOverTo(greenSlider);
                    }
                    else if(selectedItem.equals(greenSlider)){
                        setMouseOverTo(blueSlider);
                    }
                    else if(selectedItem.equals(blueSlider)){
                        setMouseOverTo(alphaSlider);
                    }
                    else if(selectedItem.equals(alphaSlider)){
                        setMouseOverTo(chooseBombColorButton);
                    }
                    else if(selectedItem.equals(chooseBombColorButton)){
                        setMouseOverTo(restoreDefaultButton);
                    }
                    else if(selectedItem.equals(restoreDefaultButton)){
                        if(!game.isMobileVersion()) {
                            setMouseOverTo(clearSaveButton);
                        }
                        else{
                            setMouseOverTo(backToMainMenuImage);
                        }
                    }
                    else if(selectedItem.equals(clearSaveButton)){
                        setMouseOverTo(backToMainMenuImage);
                    }
                    else if(selectedItem.equals(backToMainMenuImage)){
                        if(selectedTab == TAB_SYSTEM) {
                            setMouseOverTo(systemTab);
                        }
                        else if(selectedTab == TAB_DISAU){
                            setMouseOverTo(displayAudioTab);
                        }
                    }
                    else if(selectedItem.equals(windowedFullscreenToggle)){
                        setMouseOverTo(resSelectedLabel);
                    }
                    else if(selectedItem.equals(resSelectedLabel)){
                        setMouseOverTo(applyVideo);
                    }
                    else if(selectedItem.equals(applyVideo)){
                        setMouseOverTo(vSyncToggle);
                    }
                    else if(selectedItem.equals(vSyncToggle)){
                        setMouseOverTo(borderlessToggle);
                    }
                    else if(selectedItem.equals(borderlessToggle)){
                        setMouseOverTo(lowVRAMToggle);
                    }
                    else if(selectedItem.equals(lowVRAMToggle)){
                        setMouseOverTo(screenFlashToggle);
                    }
                    else if(selectedItem.equals(screenFlashToggle)){
                        setMouseOverTo(musicVolumeSlider);
                    }
                    else if(selectedItem.equals(musicVolumeSlider)){
                        setMouseOverTo(soundVolumeSlider);
                    }
                    else if(selectedItem.equals(soundVolumeSlider)){
                        setMouseOverTo(dialogSFXToggle);
                    }
                    else if(selectedItem.equals(dialogSFXToggle)){
                        setMouseOverTo(backToMainMenuImage);
                    }
                }
                // up key pad, up arrow dpad or jump key
                else if(keycode == Input.Keys.UP ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020){
                    // Up reverses the down order; a tab leads to the back button, and the back
                    // button to the last row of the current tab.
                    if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)){
                        setMouseOverTo(backToMainMenuImage);
                    }
                    else if(selectedItem.equals(showRunnerDialogButton) ||
                            selectedItem.equals(buttonSizeSlider) ||
                            selectedItem.equals(windowedFullscreenToggle)){
                        if(selectedTab == TAB_SYSTEM) {
                            setMouseOverTo(systemTab);
                        }
                        else if(selectedTab == TAB_DISAU){
                            setMouseOverTo(displayAudioTab);
                        }
                    }
                    else if(selectedItem.equals(quickStartDefaultToggle)){
                        setMouseOverTo(showRunnerDialogButton);
                    }
                    else if(selectedItem.equals(controlsImage)){
                        setMouseOverTo(quickStartDefaultToggle);
                    }
                    else if(selectedItem.equals(showControlsDialogButton)){
                        setMouseOverTo(controlsImage);
                    }
                    else if(selectedItem.equals(redSlider)){
                        setMouseOverTo(chooseBombColorButton);
                    }
                    else if(selectedItem.equals(greenSlider)){
                        setMouseOverTo(redSlider);
                    }
                    else if(selectedItem.equals(blueSlider)){
                        setMouseOverTo(greenSlider);
                    }
                    else if(selectedItem.equals(alphaSlider)){
                        setMouseOverTo(blueSlider);
                    }
                    else if(selectedItem.equals(chooseBombColorButton)){
                        setMouseOverTo(showControlsDialogButton);
                    }
                    else if(selectedItem.equals(restoreDefaultButton)){
                        setMouseOverTo(chooseBombColorButton);
                    }
                    else if(selectedItem.equals(clearSaveButton)){
                        setMouseOverTo(restoreDefaultButton);
                    }
                    else if(selectedItem.equals(backToMainMenuImage)){
                        if(selectedTab == TAB_SYSTEM) {
                            if (game.isMobileVersion()) {
                                setMouseOverTo(restoreDefaultButton);
                            } else {
                                setMouseOverTo(clearSaveButton);
                            }
                        }
                        else if(selectedTab == TAB_DISAU){
                            setMouseOverTo(dialogSFXToggle);
                        }
                    }
                    else if(selectedItem.equals(resSelectedLabel)){
                        setMouseOverTo(windowedFullscreenToggle);
                    }
                    else if(selectedItem.equals(applyVideo)){
                        setMouseOverTo(resSelectedLabel);
                    }
                    else if(selectedItem.equals(vSyncToggle)){
                        setMouseOverTo(applyVideo);
                    }
                    else if(selectedItem.equals(borderlessToggle)){
                        setMouseOverTo(vSyncToggle);
                    }
                    else if(selectedItem.equals(lowVRAMToggle)) {
                        if(game.isMobileVersion()) {
                            setMouseOverTo(buttonSizeSlider);
                        }
                        else{
                            setMouseOverTo(borderlessToggle);
                        }
                    }
                    else if(selectedItem.equals(screenFlashToggle)){
                        setMouseOverTo(lowVRAMToggle);
                    }
                    else if(selectedItem.equals(musicVolumeSlider)){
                        setMouseOverTo(screenFlashToggle);
                    }
                    else if(selectedItem.equals(soundVolumeSlider)){
                        setMouseOverTo(musicVolumeSlider);
                    }
                    else if(selectedItem.equals(dialogSFXToggle)){
                        setMouseOverTo(soundVolumeSlider);
                    }
                }
                // Checked after the branches above, so a key bound to quick start returns to the
                // main menu from any focused item, even when it also matched a navigation key.
                if(keycode == Input.Buttons.LEFT + 9998 ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
                }
            }
        }
        return true;
    }
    /**
     * ClickListener reports clicked on the touchUp after the touchDown marked it pressed, so both
     * events are needed.
     */
    private void click(Actor actor){
        actor.fire(inputTD);
        actor.fire(inputTU);
    }

    public void enableTouches() {

    }

    public void disableTouches() {

    }

    /**
     * Desktop only. Records the current size and mode as last known for reverseVideoSettings,
     * switches the window, saves the size only when the switch matches exactly, and flags the
     * confirmation dialog; exceptions are printed and controller handling is reactivated.
     */
    private void applyVideoSettings(){
        boolean desktopVersion = !game.isMobileVersion();
        try {
            if(desktopVersion){
                game.setLastKnownWidth(Gdx.graphics.getWidth());
                game.setLastKnownHeight(Gdx.graphics.getHeight());
                game.setLastKnownFullscreen(Gdx.graphics.isFullscreen());
                // Controller handling is paused only when size or mode really changes.
                if(newWidth != game.getLastKnownWidth() || newHeight != game.getLastKnownHeight() || newFullscreen != game.getLastKnownFullscreen()){
                    menuScreen.deactivateController();
                }
                // Choosing the largest display size windowed turns borderless on, in the flag, the
                // toggle and the window decoration.
                if(newWidth == screenMaxWidth && newHeight == screenMaxHeight && !newFullscreen){
                    newBorderless = true;
                    borderlessToggle.setDrawable(onOffOnD);
                    Gdx.graphics.setUndecorated(true);
                }
                menuScreen.setResizing(true);
                if(newBorderless != game.prefs.getBoolean("hideHUD") && !newFullscreen &&
                        newHeight == Gdx.graphics.getHeight() && newWidth == Gdx.graphics.getWidth()){
                }
                // Fullscreen uses game.getDisplayMode, so the picked resolution applies only in
                // windowed mode.
                if(newFullscreen){
                    Gdx.graphics.setFullscreenMode(game.getDisplayMode());
                }
                else{
                    Gdx.graphics.setWindowedMode(newWidth, newHeight);
                }
                // Preferences store the mode only when the window reports the requested size and
                // mode afterwards.
                if(Gdx.graphics.getWidth() == newWidth && Gdx.graphics.getHeight() == newHeight &&
                        Gdx.graphics.isFullscreen() == newFullscreen){
                    game.prefs.putInteger("screenWidth", Gdx.graphics.getWidth());
                    game.prefs.putInteger("screenHeight", Gdx.graphics.getHeight());
                    game.prefs.putBoolean("fullscreen", Gdx.graphics.isFullscreen());
                    game.prefs.putBoolean("hideHUD", newBorderless);
                }
                else if(Gdx.graphics.isFullscreen()) {
                }
                game.prefs.flush();
                // A defaults restore applies silently, without the confirmation dialog.
                if(!game.isRestoringDefaults()) {
                    game.setJustAppliedNewVideoSettings(true);
                }
                // A real change blocks dialog input for its first second.
                if(newWidth != game.getLastKnownWidth() || newHeight != game.getLastKnownHeight() || newFullscreen != game.getLastKnownFullscreen()){
                    disableTimer = true;
                }
            }



        }catch(Exception e){
            e.printStackTrace();
            menuScreen.activateController();
            Gdx.graphics.isFullscreen();
        }
    }

    /**
     * Wires click handlers that change settings and hover handlers that call setMouseOverTo, so
     * the mouse and keyDown move one shared selector.
     */
    private void addListeners(){
        perfectResToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flips the filter, rebuilds resList2 from the chosen source and re-runs
                // initiateResPicker, which reselects the current window size or the first entry.
                showOnlyPefectRes = !showOnlyPefectRes;
                perfectResToggle.setChecked(showOnlyPefectRes);

                resList2.clear();
                if(showOnlyPefectRes){
                    resList2.addAll(perfectList);
                }else{
                    resList2.addAll(allList);
                }

                initiateResPicker();
            }
        });

        lowVRAMToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored after an out-of-memory fallback; otherwise flips the choice and starts
                // reloading atlases.
                if(!game.isOutOfMem()){
                    newLowVRAM = !newLowVRAM;

                    updateLowVRAM();
                }
            }
        });

        screenFlashToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Screen flashes change in the game at once; the preference is written in
                // hideSubScreen.
                game.setScreenflashes(!game.isScreenflashes());
                if(game.isScreenflashes()){
                    screenFlashToggle.setDrawable(onOffOnD);
                }else{
                    screenFlashToggle.setDrawable(onOffOffD);
                }
            }
        });

        borderlessToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Borderless only changes in windowed mode. The height goes down by 2 and back,
                // e.g. 540 to 538 to 540, so the window is set again with the new decoration; the
                // value is saved under hideHUD.
                if(!Gdx.graphics.isFullscreen()){
                    try{
                        menuScreen.deactivateController();
                        newBorderless = !newBorderless;
                        if(newBorderless){
                            Gdx.graphics.setUndecorated(newBorderless);
                            //shrink and restore the height to refresh the window
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()-2);
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()+2);
                        }else{
                            Gdx.graphics.setUndecorated(newBorderless);
                            //shrink and restore the height to refresh the window
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()-2);
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()+2);
                        }
                        menuScreen.activateController();
                        game.prefs.putBoolean("hideHUD",newBorderless);
                        game.flushPrefs();
                    }catch (Exception e){

                    }

                    if(newBorderless){
                        borderlessToggle.setDrawable(onOffOnD);
                    }else{
                        borderlessToggle.setDrawable(onOffOffD);
                    }
                }
            }
        });

        vSyncToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // vSync is applied to the window at once and saved; the toggle image follows the
                // flag even if applying failed.
                try{
                    if(newVsync){
                        Gdx.graphics.setVSync(false);
                        newVsync = false;
                    }else{
                        Gdx.graphics.setVSync(true);
                        newVsync = true;
                    }
                    game.prefs.putBoolean("vSync",newVsync);
                    game.flushPrefs();
                }catch (Exception e){

                }

                if(newVsync){
                    vSyncToggle.setDrawable(onOffOnD);
                }else{
                    vSyncToggle.setDrawable(onOffOffD);
                }
            }
        });

        windowedFullscreenToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the pending mode and image change; Apply changes makes it real.
                newFullscreen = !newFullscreen;
                if(newFullscreen){
                    windowedFullscreenToggle.setDrawable(windowedFullscreenOffD);
                }else{
                    windowedFullscreenToggle.setDrawable(windowedFullscreenOnD);
                }
            }
        });

        quickStartDefaultToggle.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Quick start default is set in the game and saved at once.
                newQuickStartDefault = !newQuickStartDefault;
                game.setQuickStartDefault(newQuickStartDefault);
                if(newQuickStartDefault){
                    quickStartDefaultToggle.setDrawable(onOffOnD);
                }else{
                    quickStartDefaultToggle.setDrawable(onOffOffD);
                }

                game.prefs.putBoolean("quickStartDefault",newQuickStartDefault);
                game.flushPrefs();
            }
        });

        dialogSFXToggle.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Muting shows the off image, matching the inverted mapping used at construction.
                newMuteDialogSound = !newMuteDialogSound;
                game.setMuteDialogSound(newMuteDialogSound);
                if(newMuteDialogSound){
                    dialogSFXToggle.setDrawable(onOffOffD);
                }else{
                    dialogSFXToggle.setDrawable(onOffOnD);
                }

                game.prefs.putBoolean("muteDialogSound",newMuteDialogSound);
                game.flushPrefs();
            }
        });

        controlsImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Switching works only with a gamepad present and changes which names the binding
                // buttons show, not the bindings themselves.
                if(game.getGamePad()!=null){
                    keyboardSelected = !keyboardSelected;
                    if(keyboardSelected){
                        controlsImage.setDrawable(keyboardGamepadOnD);
                        setKeyboardKeys();
                    }else{
                        setControllerKeys();
                        controlsImage.setDrawable(keyboardGamepadOffD);
                    }
                }
            }
        });

        resArrowRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Right wraps from the last entry to the first, e.g. index 3 of 4 becomes 0; the
                // pending size is parsed from the new entry.
                if(currentResIndex<resList2.size()-1){
                    currentResIndex++;
                }else{
                    currentResIndex = 0;
                }

                resSelectedLabel.setText(" "+resList2.get(currentResIndex)+"  ");

                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });

        resArrowLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Left wraps from the first entry to the last.
                if(currentResIndex>0){
                    currentResIndex--;
                }else{
                    currentResIndex = resList2.size()-1;
                }

                resSelectedLabel.setText(" "+resList2.get(currentResIndex)+"  ");

                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });

        chooseBombColorButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuScreen.moveColorChooserIn();
            }
        });

        restoreDefaultButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                restoreDefaults();
            }
        });

        clearSaveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // First click swaps in the confirmation text; the second clears the save and
                // restores the caption.
                if(clearSaveButton.getText().toString().equals(csText)){
                    clearSaveButton.setText(csTextReally);
                }else{
                    clearSaveButton.setText(csText);
                    clearSave();
                }
            }
        });

        systemTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchToSystemTab();
            }
        });

        displayAudioTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchToDisplayTab();
            }
        });

        jumpButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each binding button starts capture for its own action.
                listenForKeyFor(RunOrDieGame.GameKeys.JUMP);
            }
        });

        slideButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.SLIDE);
            }
        });

        upperSkillButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.SLOT1);
            }
        });

        bottomSkillButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.SLOT2);
            }
        });

        startButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.START);
            }
        });

        quickStartButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.QUICKSTART);
            }
        });

        applyVideo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                applyVideoSettings();
            }
        });

        showControlsDialogButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showButtonDialog();
            }
        });

        showRunnerDialogButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // safeToDia is cleared here; this class sets it again only in the pull-out
                // callback or through setSafeToDia.
                if(safeToDia){
                    safeToDia = false;
                    menuScreen.setRunnerNameDiaActive(true);
                    menuScreen.setDiaActive(true);
                    game.showUserPwDialog();
                }
            }
        });

        backToMainMenuImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
            }
        });

        // Hovering any of these items makes it the selected item, with the hover sound when focus
        // changes.
        vSyncToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(vSyncToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        borderlessToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(borderlessToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        lowVRAMToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(lowVRAMToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        screenFlashToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(screenFlashToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        dialogSFXToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(dialogSFXToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        musicVolumeSlider.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(musicVolumeSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        soundVolumeSlider.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(soundVolumeSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        applyVideo.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(applyVideo);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        windowedFullscreenToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(windowedFullscreenToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        resSelectedLabel.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(resSelectedLabel);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        systemTab.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(systemTab);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        displayAudioTab.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(displayAudioTab);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        backToMainMenuImage.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(backToMainMenuImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        showRunnerDialogButton.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(showRunnerDialogButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        quickStartDefaultToggle.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(quickStartDefaultToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        controlsImage.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(controlsImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        showControlsDialogButton.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(showControlsDialogButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        chooseBombColorButton.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(chooseBombColorButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        redSlider.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(redSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        greenSlider.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(greenSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        blueSlider.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(blueSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        alphaSlider.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(alphaSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        restoreDefaultButton.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(restoreDefaultButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        clearSaveButton.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(clearSaveButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        // Clicking the BGM or SFX word toggles its mute box, which fires the change listeners
        // below.
        musicLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                musicMuteCheckbox.toggle();
                super.clicked(event, x, y);
            }
        });

        soundLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundMuteCheckbox.toggle();
                super.clicked(event, x, y);
            }
        });

        musicMuteCheckbox.addListener(new ChangeListener() {
            private Music lastMusicPlayed;

            @Override
            public void changed (ChangeEvent event, Actor actor) {
                if(musicMuteCheckbox.isChecked()){
                    game.musicMuted = true;
                }else{
                    game.musicMuted = false;
                }

                // Pausing remembers which track was playing, kept in this listener between
                // toggles.
                if(game.musicMuted){
                    if(game.getMenuMusicStart().isPlaying()){
                        game.getMenuMusicStart().pause();
                        lastMusicPlayed = game.getMenuMusicStart();
                    }else if(game.getIngameMusicStart().isPlaying()){
                        game.getIngameMusicStart().pause();
                        lastMusicPlayed = game.getIngameMusicStart();
                    }
                }else{
                    // Unmuting resumes the paused track; if this listener never paused one, the
                    // menu music starts.
                    if(lastMusicPlayed!=null){
                        if(lastMusicPlayed.equals(game.getMenuMusicStart())){
                            game.getMenuMusicStart().play();
                        }else if(lastMusicPlayed.equals(game.getIngameMusicStart())){
                            game.getIngameMusicStart().play();
                        }
                    }else{
                        game.getMenuMusicStart().play();
                    }
                }
            }
        });

        soundMuteCheckbox.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                // Only the flag changes here; sound playback code reads it elsewhere.
                if(soundMuteCheckbox.isChecked()){
                    game.soundMuted = true;
                }else{
                    game.soundMuted = false;
                }
            }
        });

    }


    /**
     * Clears the Preferences, and resets some values
     */
    protected void clearSave(){
        // Preferences are wiped first, so restoreDefaults writes its defaults into an empty store;
        // both unlock flags are reset in the game.
        game.clearPreferences();

        game.setDocUnlocked(false);
        game.setMrrUnlocked(false);

        restoreDefaults();

    }



    /**
     * Loads the assets depending on the Low VRAM toggle
     */
    protected void updateLowVRAM(){
        // Unloads the other atlas, swallowing errors when it was not loaded, queues the chosen one
        // and sets loadingAtlases, which makes render poll the texture manager until
        // finishAtlasLoading.
        if(newLowVRAM){
            try {
                game.textureManager.unload(game.getTextureAtlasUIString());
            }catch(Exception e){}

            game.textureManager.load(game.getTextureAtlasUILowVRAMString(), TextureAtlas.class);
            lowVRAMToggle.setDrawable(onOffOffD);
        }else{
            try {
                game.textureManager.unload(game.getTextureAtlasUILowVRAMString());
            }catch(Exception e){}
            game.textureManager.load(game.getTextureAtlasUIString(), TextureAtlas.class);
            lowVRAMToggle.setDrawable(onOffOnD);
        }

        loadingAtlases = true;
    }

    /**
     * Finishes loading the assets and stores the Low VRAM setting.
     */
    protected void finishAtlasLoading(){
        // Hands the loaded atlas to the game and saves the lowVRAM flag; clearing loadingAtlases
        // returns input to keyDown.
        if(newLowVRAM){
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUILowVRAMString()));
            game.setLowVram(true);
        }else{
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUIString()));
            game.setLowVram(false);
        }

        game.prefs.putBoolean("lowVRAM", game.isLowVram());
        game.flushPrefs();
        loadingAtlases = false;
    }

    /**
     * Sets the button texts to the keyboard keys. Does NOT apply those changes!
     */
    protected void setKeyboardKeys(){
        // Names come from keyNames, looked up by the keycode bound to each action.
        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));
    }


    /**
     * Sets the button texts to the controller keys. Does NOT apply those changes!
     */
    protected void setControllerKeys(){
        // Names come from game.getBindingName for each action.
        jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
        slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
        upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
        bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
        startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
        quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
    }

    /**
     * Restores defaults. Needs to set some properties in order, to repair default behaviour.
     */
    protected void restoreDefaults(){

        // On desktop also resets the window to 960x540 windowed with vSync and borderless off.
        if(!game.isMobileVersion()) {
            game.setRestoringDefaults(true); // set the restoringDefaults flag to true

            newWidth = 960; // set the width and height
            newHeight = 540;
            newFullscreen = false;
            newVsync = false;


            Gdx.graphics.setVSync(false); // apply Vsync setting instantly

            System.setProperty("org.lwjgl.opengl.Window.undecorated", "false"); // set borderless to false

            game.prefs.putBoolean("vSync", false); // set Vsync to false in preferences
            game.prefs.putBoolean("hideHUD", false); // set Hide hud to false

        }

        // Defaults for every platform follow; sliders are set as well, because render copies
        // slider values back into game state every frame.
        newMuteDialogSound = false; // set mute dialog sound to false
        newQuickStartDefault = false; // set quick start default to false

        game.musicMuted = false; // set music muted to false and its toggle
        musicMuteCheckbox.setChecked(false);

        game.soundMuted = false; // set sound muted to false and its toggle
        soundMuteCheckbox.setChecked(false);

        // 200 / 400 gives a button size multiplier of 0.5.
        game.setButtonSizeMultiplier(200.0f / 400.0f); // default button size
        game.setButtonSize(game.doButtonSizeLerp());
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());

        game.soundVolume = 0.3f; // sound volume to 0.3f
        game.musicVolume = 0.3f; // same for music volume

        // Red at 80% opacity; refreshBombColor moves the sliders so render keeps this colour.
        game.getBombColor().set(1.0f, 0.0f, 0.0f, 0.8f); // Reset the bomb color
            refreshBombColor();
        musicVolumeSlider.setValue(game.musicVolume); // Set Slider UI values to the now set values
        soundVolumeSlider.setValue(game.soundVolume);

        // Apply and save the preferences

        game.setMuteDialogSound(newMuteDialogSound);
        game.setQuickStartDefault(newQuickStartDefault);

        game.prefs.putBoolean("musicMuted", false);
        game.prefs.putFloat("musicVolume", game.musicVolume);
        game.prefs.putFloat("soundVolume", game.soundVolume);
        game.prefs.putFloat("BOMBCOLORA", game.getBombColor().a);
        game.prefs.putFloat("BOMBCOLORR", game.getBombColor().r);
        game.prefs.putFloat("BOMBCOLORG", game.getBombColor().g);
        game.prefs.putFloat("BOMBCOLORB", game.getBombColor().b);
        game.prefs.putBoolean("soundMuted", false);
        game.prefs.putBoolean("muteDialogSound", false);
        game.prefs.putBoolean("quickStartDefault", false);

        // Binding strings are blanked and saved before the load calls below read them back.
        game.prefs.putString("cb", ""); // clear the stored bindings

        game.prefs.putString("cbt", "");
        game.prefs.putString("keyBindings", "");
        game.prefs.flush(); // flush the new preferences

        // update the toggles to their values
        quickStartDefaultToggle.setDrawable(onOffOffD);
        // Toggle images are set to match the reset flags, dialogue SFX showing on because muting
        // is off.
        vSyncToggle.setDrawable(onOffOffD);
        borderlessToggle.setDrawable(onOffOffD);
        dialogSFXToggle.setDrawable(onOffOnD);

        // reload the key bindings and set the button text to their new values
        game.loadKeyBindings();
        // Button texts are refreshed from the reloaded keyboard map, whatever device was selected.
        game.loadControllerBindings();

        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));


        if(!game.isMobileVersion()) {

            // If the window is already 960x540, it is first set to 960x718 and then back to
            // 960x540.
            if (Gdx.graphics.getWidth() == newWidth && Gdx.graphics.getHeight() == newHeight) {
                int tmpHeight = newHeight; // Work-Around: apply a different height first, then the real one
                newHeight = 718;
                applyVideoSettings();
                newHeight = tmpHeight;
            }

            // Borderless is reset just before the final apply, which reads it.
            newBorderless = false; // set borderless mode to false
            applyVideoSettings(); // apply video settings
        }

    }

    /**
     * Refreshes the bomb color
     */
    public void refreshBombColor(){
        // The preview is tinted at once rather than on the next render.
        alphaSlider.setValue(game.getBombColor().a);
        redSlider.setValue(game.getBombColor().r);
        greenSlider.setValue(game.getBombColor().g);
        blueSlider.setValue(game.getBombColor().b);
        colorPicker.setColor(game.getBombColor());
    }

    /**
     * Sets the given Toggle as selected item, and sets everything about the selector.
     * @param menuItem The given toggle.
     */
    private void setMouseOverTo(Actor menuItem) {

            // Three frame shapes: on/off toggles get 120% width, wide buttons and images 110%,
            // everything else the item's width; height is always 125%, centred. E.g. a 100x40
            // toggle gets 120x50 at x - 10, y - 5.
            if (menuItem != selectedItem) {
                game.playMenuHoverSound(); // PLAY SOUND when not hovering over this one already.
            }
            selectedItem = menuItem; // Set Selected item to the new item

            if (menuItem.equals(quickStartDefaultToggle) || menuItem.equals(vSyncToggle)
                    || menuItem.equals(borderlessToggle) || menuItem.equals(lowVRAMToggle) || menuItem.equals(screenFlashToggle) ||
                    menuItem.equals(dialogSFXToggle)) {
                selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f); // Make width 1.2 times bigger
                selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, // place it at -10% in width
                        menuItem.getY() - menuItem.getHeight() * 0.125f); // and height
            } else if (menuItem.equals(windowedFullscreenToggle) || menuItem.equals(applyVideo) ||
                    menuItem.equals(showRunnerDialogButton) || menuItem.equals(controlsImage) ||
                    menuItem.equals(showControlsDialogButton) || menuItem.equals(chooseBombColorButton)
            || menuItem.equals(restoreDefaultButton) || menuItem.equals(clearSaveButton)) {
                selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f); // 110% width
                selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, // -5%
                        menuItem.getY() - menuItem.getHeight() * 0.125f);
            } else {
                selectorSize.set(menuItem.getWidth(), menuItem.getHeight() * 1.25f); // else, just set height
                selectorPosition.set(menuItem.getX(), menuItem.getY() - menuItem.getHeight() * 0.125f);
            }

    }

    /**
     * Sets the given Toggle as selected item, and sets everything about the selector.
     * No sound will be played
     * @param menuItem The given toggle.
     */
    private void setMouseOverToNoSound(Actor menuItem) {

        // Same geometry as setMouseOverTo without the hover sound, used when the screen opens and
        // after a restore.
        selectedItem = menuItem;

        if (menuItem.equals(quickStartDefaultToggle) || menuItem.equals(vSyncToggle)
                || menuItem.equals(borderlessToggle) || menuItem.equals(screenFlashToggle) || menuItem.equals(lowVRAMToggle) || menuItem.equals(dialogSFXToggle)) {
            selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f); // Make width 1.2 times bigger
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, // place it at -10% in width
                    menuItem.getY() - menuItem.getHeight() * 0.125f); // and height
        } else if (menuItem.equals(windowedFullscreenToggle) || menuItem.equals(applyVideo) ||
                menuItem.equals(showRunnerDialogButton) || menuItem.equals(controlsImage) ||
                menuItem.equals(showControlsDialogButton) || menuItem.equals(chooseBombColorButton)
                || menuItem.equals(restoreDefaultButton) || menuItem.equals(clearSaveButton)) {
            selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f); // 110% width
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, // -5%
                    menuItem.getY() - menuItem.getHeight() * 0.125f);
        } else {
            selectorSize.set(menuItem.getWidth(), menuItem.getHeight() * 1.25f); // else, just set height
            selectorPosition.set(menuItem.getX(), menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
    }

    /**
     * Creates the video settings dialog, so a dialog appears, asking the player "Would you like to keep those settings".
     */
    private void createVideoSettingsDialog(){

        // Builds the keep-settings dialog: a wrapped countdown label, Yes, then No framed by two
        // free arrows, with focus starting on No; keyDown fires keys at it.
        NinePatch tmpDialogBackground = new NinePatch( game.getAtlasForMenu().findRegion("9patch"),
                45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);

        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);

        videoSettingsDialog = new Dialog("",tmpWindowStyle);



        NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        NinePatchDrawable tmpSelectDrawable = new NinePatchDrawable(tmpWhite);



        yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
        noImage = new Image(game.getAtlasForMenu().findRegion("No"));

        // Yes is 75 wide with its aspect ratio kept; No takes Yes's height.
        yesImage.setSize(75, 75 * (yesImage.getHeight() / yesImage.getWidth()));
        noImage.setSize(yesImage.getHeight() * (noImage.getWidth() / noImage.getHeight()), yesImage.getHeight());

        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        arrowLeftSideForDia.setSize(yesImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), yesImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        tmpArrow.flip(true, false);

        arrowRightSideForDia = new Image(tmpArrow);
        arrowRightSideForDia.setSize(yesImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), yesImage.getHeight());

        // Label box is 200x100, or 300x150 on screens wider than 1900.
        int labelHeight = 100;
        int labelWidth = 200;

        if(Gdx.graphics.getWidth() > 1900){ // bigger label on large screens
            labelHeight = 150;
            labelWidth = 300;
        }

        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(fontToUse, Color.WHITE);
        videoSettingsTextLabel = new Label(videoSettingsCountdown, tmpLabelStyle);
        videoSettingsTextLabel.setWrap(true);

        // Clearing drops the built-in tables, so the rows go straight into the dialog.
        videoSettingsDialog.clear();
        videoSettingsDialog.add(videoSettingsTextLabel).width(labelWidth).height(labelHeight).padLeft(4 * 10.0f);
        videoSettingsDialog.row();
        videoSettingsDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
        videoSettingsDialog.row();
        // Arrows are free actors, not cells, so they can move between Yes and No.
        videoSettingsDialog.addActor(arrowLeftSideForDia);
        videoSettingsDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
        videoSettingsDialog.addActor(arrowRightSideForDia);

        videoSettingsDialog.center();
        videoSettingsDialog.setBackground(tmpDialogBackgroundDrawable);
        videoSettingsDialog.setKeepWithinStage(false);
        videoSettingsDialog.setVisible(true);
        // Positions before layout are provisional; pushDialogToScreen places the arrows again
        // after the slide-in.
        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
        selectedDiaItem = noImage;


        // 10030, 10020, 10000 and 9999 are the game's controller key codes
        videoSettingsDialog.addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {

                // Down moves only from Yes to No and up only from No to Yes; other keys leave
                // focus alone.
                if((keycode == Input.Keys.DOWN ||
                            keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) &&
                            selectedDiaItem.equals(yesImage)) {
                    selectedDiaItem = noImage;
                    arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
                    arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
                }

                if((keycode == Input.Keys.UP ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) &&
                        selectedDiaItem.equals(noImage)) {

                    selectedDiaItem = yesImage;
                    arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
                    arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
                }

                // Confirm on Yes closes and keeps the settings; on No it reverts through
                // reverseVideoSettings.
                if(keycode == Input.Keys.ENTER ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000 || keycode == 9999){

                    if(selectedDiaItem.equals(yesImage)){
                        pullDialogFromScreen(videoSettingsDialog);
                    } else {
                        reverseVideoSettings();
                    }
                }

                return super.keyDown(event, keycode);
            }
        });

        // Touching Yes keeps the settings; hovering moves focus and arrows to it.
        yesImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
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

        // Touching No both closes the dialog and reverts.
        noImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
                reverseVideoSettings();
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
	 * Renders the same two-pass snapshot as hideSubScreen into the menu's front frame buffer, but
	 * sets type 0 and saves nothing; the tab actors are removed again afterwards.
	 */
	@Override
	public void setPreRender() {
		menuScreen.clearFrontFrameBuffer();
		
		menuScreen.frameBufferFront.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		// stop the batch from overriding the blend functions set below
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		stage.addActor(optionsBg);
		stage.addActor(optionsHeadline);
		stage.addActor(systemTab);
		stage.addActor(displayAudioTab);
		stage.draw();
		drawMenuLines();
		
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
		}
		
		optionsBg.remove();
		optionsHeadline.remove();
		systemTab.remove();
		displayAudioTab.remove();
		
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();
		
		menuScreen.frameBufferFront.end();
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(0);
		
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				actor.remove();
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				actor.remove();
			}
		}
	}

	public Stage getDialogStage() {
		return dialogStage;
	}
	public void setDialogStage(Stage dialogStage) {
		this.dialogStage = dialogStage;
	}
	public int getSelectedTab() {
		return selectedTab;
	}
	public void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
	}
	public Label getRunnerDialogDescLabel() {
		return runnerDialogDescLabel;
	}
	public void setRunnerDialogDescLabel(Label runnerDialogDescLabel) {
		this.runnerDialogDescLabel = runnerDialogDescLabel;
	}
	public boolean isSafeToDia() {
		return safeToDia;
	}
	public void setSafeToDia(boolean safeToDia) {
		this.safeToDia = safeToDia;
	}

	/**
	 * Releases both shape renderers and the dialog stage; the stage passed in and the atlases are
	 * left alone.
	 */
	public void dispose() {
		gettingKeyRenderer.dispose();
		dialogStage.dispose();
		menuLineRenderer.dispose();
	}

	public Dialog getButtonDialog() {
		return buttonDialog;
	}

	public void setButtonDialog(Dialog buttonDialog) {
		this.buttonDialog = buttonDialog;
	}

	public Slider getMusicVolumeSlider() {
		return musicVolumeSlider;
	}

	public void setMusicVolumeSlider(Slider musicVolumeSlider) {
		this.musicVolumeSlider = musicVolumeSlider;
	}

	public Slider getSoundVolumeSlider() {
		return soundVolumeSlider;
	}

	public void setSoundVolumeSlider(Slider soundVolumeSlider) {
		this.soundVolumeSlider = soundVolumeSlider;
	}

}

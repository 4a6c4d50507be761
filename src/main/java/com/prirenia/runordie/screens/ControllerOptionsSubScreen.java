package com.prirenia.runordie.screens;

import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Controller options screen with a system tab and a display and audio tab,
 * covering video settings, key binding and bomb colour options.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    private RunOrDieGame game;
    private Stage stage;
    private MenuScreen menuScreen;
    private DecimalFormat df;

    private InputEvent inputTD;
    private InputEvent inputTU;
    private InputEvent inputKD;

    private Dialog videoSettingsDialog;
    private Dialog buttonDialog;

    private float halfStageWidth;
    private float halfStageHeight;
    /**
     * Both renderers are created with the instance and are final, so they exist before any
     * drawing. As libGDX ShapeRenderers they hold GPU resources that need disposing.
     */
    private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
    private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();

    private Stage dialogStage;

    private String pressAKeyString;
    private boolean loadingAtlases;


    private Image arrowLeftSideForDia;
    private Image arrowRightSideForDia;
    private Image selectedDiaItem;
    private Image noImage;
    private Image okImage;
    private Image yesImage;
    private Actor selectedButtonDiaItem;

    private Table tableMenu;

    private Table tableLogin;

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

    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable onOffOffD;

    private Label videoSettingsTextLabel;

    private RunOrDieGame.GameKeys gettingKeyType;

    private Actor selectedItem;

    private Vector2 colorPickerLineS;
    private Vector2 colorPickerLineE;

    private Rectangle chosenColor;

    /**
     * Position in the resolution list that is current. It must stay within the bounds of the list
     * in use.
     */
    private int currentResIndex;

    /**
     * Pending video and option choices, kept separately from the applied state until they are
     * confirmed. All default to false or zero.
     */
    private boolean newFullscreen;
    private boolean newVsync;
    private boolean newBorderless;
    private boolean newMuteDialogSound;
    private boolean newQuickStartDefault;
    private boolean newHideHUD;

    private int newWidth;
    private int newHeight;

    /**
     * The video confirmation dialog starts inactive with its timer at zero.
     */
    private boolean videoDiaActive = false;
    private float videoDiaTimer = 0;

    /**
     * The screen starts on the system tab.
     */
    private int selectedTab = TAB_SYSTEM;

    /**
     * Actors belonging to the system tab, kept apart from the display and audio tab's list so that
     * each tab's set can be handled as a group. Both lists start empty.
     */
    private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();

    /**
     * Starting text for the keep-settings prompt. It ends in a two-decimal number, so replacing
     * only that tail keeps the sentence in front of it the same.
     */
    private StringBuilder videoSettingsCountdown = new StringBuilder("Would you like to keep those Settings? 5.00");

    /**
     * Starts true, so a dialog may be opened from the first frame.
     */
    private boolean safeToDia = true;

    private float disableTime;
    private boolean disableTimer;
    private String loadingTexturesString = "Loading Textures ...";

    /**
     * Starts at 10 as a float, so it can be counted down by frame deltas.
     */
    private float buttonsShownTimer = 10f;

    /**
     * Two labels for the same clear-save button: the normal text and the confirmation text.
     */
    private String csText = "Clear Save File";
    private String csTextReally = "Really Clear?";

    //showOnlyPerfectResolutions
    private boolean showOnlyPefectRes;

    private BitmapFont fontToUse;

    private int screenMaxWidth;
    private int screenMaxHeight;

    private OrthographicCamera gettingKeyCam;
    private OrthographicCamera loadingCam;

    /**
     * Resolution string lists. perfectList and allList give two views of the choices, picked
     * between by the perfect-resolution option.
     */
    private ArrayList<String> resList2;

    private ArrayList<String> perfectList;
    private ArrayList<String> allList;

    private TextureRegionDrawable systemTabOnD;
    private TextureRegionDrawable systemTabOffD;

    private TextureRegionDrawable displayTabOnD;
    private TextureRegionDrawable displayTabOffD;

    private TextureRegionDrawable windowedFullscreenOnD;
    private TextureRegionDrawable windowedFullscreenOffD;

    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable keyboardGamepadOnD;

    private boolean newLowVRAM;

    /**
     * Tab ids are compared with selectedTab. They are static but not final, so they must stay
     * distinct and must not be reassigned at runtime.
     */
    private static int TAB_SYSTEM = 0;
    private static int TAB_DISAU = 1;

    /**
     * Slider height of 24, shared by the sliders on this screen.
     */
    private float sliderHeight = 24;
    private float padder;

    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;

    private GlyphLayout mc60PressAKeyglyl;

    private GlyphLayout mc60loadingglyl;
    private boolean hiding;

    private int bgStartX;
    private int bgStartY;

    private Sprite arrowRightSide;

    /**
     * The arrow starts fully opaque, and its alpha is flagged to move upward first.
     */
    private float arrowAlpha = 1f;

    /**
     * Upper bound of 450 on the width of the start game image.
     */
    private int startGameImageMaxWidth = 450;

    private NinePatchDrawable tmpButtonBackgroundDrawable;
    private NinePatch tmpButtonBackground;

    /**
     * Black at 70 percent alpha, so text stays partly see-through.
     */
    private final Color fontColor = new Color(0, 0, 0, 0.7f);
    private float timeSpentInMenu = 0;
    private boolean arrowAlphaUp = true;
    /**
     * Half a unit of appear time, matching the float time counters beside it.
     */
    private float timeToAppear = 0.5f;

    private boolean arrowInitialized = false;

    private boolean gettingKey = false;

    private float timeToFadeOut;

    private Label displayLabel;

    private ControllerListener optionsControllerListener;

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

    private boolean keyboardSelected;

    private Vector2 lineTwoS;

    private TextButton chooseBombColorButton;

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

    private Rectangle colorPickerLineRect;

    private Slider redSlider;
    private Slider greenSlider;
    private Slider blueSlider;
    private Slider alphaSlider;

    private Image colorPicker;
    private Image windowedFullscreenToggle;
    private Label buttonSizeLabel;
    private Slider buttonSizeSlider;
    private Label buttonAlphaLabel;
    private Slider buttonAlphaSlider;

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

    private NinePatch selectorNP;
    private Image diaSelectorNP;
    private Vector2 selectorSize;
    private Vector2 selectorPosition;
    private Vector2 diaSelectorSize;
    private Vector2 diaSelectorPosition;



}

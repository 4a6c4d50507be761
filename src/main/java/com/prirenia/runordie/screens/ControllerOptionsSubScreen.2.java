package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.FlowControllers;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Options sub-screen with two tabs (system and display/audio). The constructor builds and
 * positions every actor once from the current back-buffer size, so a resize means building a new
 * instance.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {

    /**
     * Tab indices compared against selectedTab. Only their distinctness matters.
     */
    private static int TAB_SYSTEM = 0;
    private static int TAB_DISAU = 1;
    private TextureRegionDrawable displayTabOffD;
    private TextureRegionDrawable displayTabOnD;
    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable keyboardGamepadOnD;
    private TextureRegionDrawable onOffOffD;
    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable systemTabOffD;
    private TextureRegionDrawable systemTabOnD;
    private TextureRegionDrawable windowedFullscreenOffD;
    private TextureRegionDrawable windowedFullscreenOnD;
    private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
    private final Color fontColor = new Color(0, 0, 0, 0.7F);
    private int selectedTab = TAB_SYSTEM;
    private String loadingTexturesString = "Loading Textures ...";
    private float sliderHeight = 24;
    private String csText = "Clear Save File";
    private RunOrDieGame game;
    private Stage stage;
    private MenuScreen menuScreen;
    private DecimalFormat df;
    private InputEvent inputTD;
    private InputEvent inputTU;
    private InputEvent inputKD;
    private Stage dialogStage;
    private OrthographicCamera gettingKeyCam;
    private float timeToFadeOut;
    private boolean hiding;
    private OrthographicCamera loadingCam;
    private String pressAKeyString;
    private GlyphLayout mc60loadingglyl;
    private GlyphLayout mc60PressAKeyglyl;
    private int newWidth;
    private int newHeight;
    private boolean newVsync;
    private boolean newBorderless;
    private boolean newFullscreen;
    private boolean newQuickStartDefault;
    private boolean newMuteDialogSound;
    private boolean newLowVRAM;
    private BitmapFont fontToUse;
    private boolean showOnlyPefectRes;
    private int screenMaxWidth;
    private int screenMaxHeight;
    private ArrayList<String> resList2;
    private ArrayList<String> perfectList;
    private ArrayList<String> allList;
    private NinePatch tmpButtonBackground;
    private NinePatchDrawable tmpButtonBackgroundDrawable;
    private Label displayLabel;
    private TextButton.TextButtonStyle textButtonStyle;
    private TextButton.TextButtonStyle textButtonRedStyle;
    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;
    private Image systemTab;
    private Image displayAudioTab;
    private Image optionsHeadline;
    private Image optionsBg;
    private Label runnerDialogDescLabel;
    private Label quickStartDefaultLabel;
    private Image quickStartDefaultToggle;
    private Vector2 lineOneS;
    private Vector2 lineOneE;
    private Label controlsLabel;
    private Image controlsImage;
    private boolean keyboardSelected;
    private Vector2 lineTwoS;
    private TextButton chooseBombColorButton;
    private Vector2 bombColorBoxPosition;
    private TextButton restoreDefaultButton;
    private TextButton clearSaveButton;
    private Label restoreDefaultDescLabel;
    private Vector2 lineFourS;
    private Vector2 lineFourE;
    private Image backToMainMenuImage;
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;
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

    /**
     * When resizing is true, the display/audio tab opens first. A pending restore-defaults request
     * overrides that and forces the system tab, because the check on game.isRestoringDefaults()
     * runs second.
     */
    public ControllerOptionsSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen, boolean resizing) {
        this.game = game;
        this.stage = stage;
        this.menuScreen = menuScreen;

        // Applies only when the screen is rebuilt after a resolution change, so the user stays on
        // the tab where the change was made.
        if (resizing) {
            selectedTab = TAB_DISAU;
        }

        // This must stay after the resizing check so restore-defaults wins when both are set.
        if (game.isRestoringDefaults()) {
            selectedTab = TAB_SYSTEM;
        }

        // Formats slider values with at most two decimals, matching the 0.01 slider step.
        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        // Reusable synthetic events: touch down, touch up and key typed. Their types are fixed
        // here, so later code only needs to fire them.
        inputTD = new InputEvent();
        inputTU = new InputEvent();
        inputKD = new InputEvent();

        inputTD.setType(InputEvent.Type.touchDown);
        inputTU.setType(InputEvent.Type.touchUp);
        inputKD.setType(InputEvent.Type.keyTyped);

        dialogStage = new Stage();

        // Separate camera sized to the stage, used while the screen waits for a key press.
        gettingKeyCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        gettingKeyCam.update();

        timeToFadeOut = menuScreen.getTimeForSubFadeOut();
        menuLineRenderer.setColor(0.5F, 0.5F, 0.5F, 1);

        // Mobile uses larger sliders. On mobile, the colour-picker layout below overwrites this
        // value again.
        if (game.isMobileVersion()) {
            sliderHeight = 96;
        }

        hiding = false;

        // Catches the Android back key so it reaches this screen instead of closing the app.
        Gdx.input.setCatchBackKey(true);

        loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        loadingCam.update();

        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        // One percent of the window width.
        float f = width * 0.01F;

        pressAKeyString = "Press a key";
        mc60loadingglyl = new GlyphLayout(game.monaco64, loadingTexturesString);
        mc60PressAKeyglyl = new GlyphLayout(game.monaco64, pressAKeyString);
        // The pending video settings start at the current state. They are only applied when the
        // user confirms, so unconfirmed edits can be thrown away.
        newWidth = Gdx.graphics.getWidth();
        newHeight = Gdx.graphics.getHeight();
        newVsync = game.prefs.getBoolean("vSync");
        // The borderless flag is read from the "hideHUD" preference key. Keep that key the same
        // wherever borderless is saved.
        newBorderless = game.prefs.getBoolean("hideHUD");
        newFullscreen = Gdx.graphics.isFullscreen();
        newQuickStartDefault = game.isQuickStartDefault();
        newMuteDialogSound = game.isMuteDialogSound();
        newLowVRAM = game.isLowVram();

        fontToUse = game.monaco32;

        // Wide windows (1900 px and up) switch to the larger font. The same threshold also selects
        // the HD button art and the bigger colour swatch.
        if (width >= 1900) {
            fontToUse = game.monaco48;
        }

        // These three widths (960, 1440, 1920) turn on perfect-resolution-only mode by default.
        if (Gdx.graphics.getWidth() == 960 || Gdx.graphics.getWidth() == 1440 || Gdx.graphics.getWidth() == 1920) {
            showOnlyPefectRes = true;
        }

        screenMaxWidth = 0;
        screenMaxHeight = 0;
        ArrayList<String> resList = new ArrayList<String>();
        resList2 = new ArrayList<>();
        perfectList = new ArrayList<>();
        allList = new ArrayList<String>();

        perfectList.add(" 960 x 540");
        perfectList.add(" 1920 x 1080");
        perfectList.add(" 1920 x 1200");

        // Collects every display mode as "W x H" with no leading space, and tracks the largest
        // width and height. On a system that reports no modes, both maxima stay 0.
        for (Graphics.DisplayMode dm : Gdx.graphics.getDisplayModes()) {
            resList.add(dm.width + " x " + dm.height);
            if (dm.width > screenMaxWidth) {
                screenMaxWidth = dm.width;
            }
            if (dm.height > screenMaxHeight) {
                screenMaxHeight = dm.height;
            }
        }

        // The entries keep a leading space for display, and the contains checks use the unspaced
        // form. 960 x 540 and 1440 x 810 are always listed even if the monitor does not report
        // them. The others appear only when the monitor supports them. The order here is the order
        // the picker steps through.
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

        // resList2 is the list the resolution picker cycles through. The perfect-only checkbox
        // presumably swaps it between perfectList and allList.
        if (showOnlyPefectRes) {
            resList2.addAll(perfectList);
        } else {
            resList2.addAll(allList);
        }

        // Nine-patch with 11 px left/right and 24 px top/bottom borders.
        tmpButtonBackground = new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"), 11, 11, 24, 24);
        tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);

        // Must run before any toggle or tab image is created, because those images take the
        // drawables built here.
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

        if (width >= 1900) {
            textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")), fontToUse);
            textButtonRedStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHDRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHDRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHDRed")), fontToUse);
        } else {
            textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")), fontToUse);
            textButtonRedStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonRed")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonRed")), fontToUse);
        }

        // Only the normal button style gets black text. The red style keeps the font's default
        // colour.
        textButtonStyle.fontColor = Color.BLACK;

        showControlsDialogButton = new TextButton(" Key Bindings ", textButtonStyle);
        showRunnerDialogButton = new TextButton(" Change Runner Name ", textButtonStyle);

        // Tab images reflect the initially selected tab. This mirrors the resizing check at the
        // top but ignores restore-defaults; the later switchToSystemTab call handles that case.
        if (resizing) {
            systemTab = new Image(systemTabOffD);
            displayAudioTab = new Image(displayTabOnD);
        } else {
            systemTab = new Image(systemTabOnD);
            displayAudioTab = new Image(displayTabOffD);
        }

        optionsHeadline = new Image(game.getAtlasForMenu().findRegion("optionsHeadline"));
        optionsBg = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45));

        // Tab width is one sixth of the window width, with height kept to the image aspect ratio.
        // Example: at 1920 px wide, the tab is 320 px.
        systemTab.setSize((float) width / 6.0F, (float) width / 6.0F * (systemTab.getHeight() / systemTab.getWidth()));
        // The second tab matches the first tab's height and keeps its own aspect ratio.
        displayAudioTab.setSize((systemTab.getHeight() * (displayAudioTab.getWidth() / displayAudioTab.getHeight())), systemTab.getHeight());
        optionsHeadline.setSize((float) width / 1.5F, (float) width / 1.5F * (optionsHeadline.getHeight() / optionsHeadline.getWidth()));
        // The headline's top edge sits at 95% of the stage height.
        optionsHeadline.setPosition((float) width / 2.0F - optionsHeadline.getWidth() / 2.0F, (float) stage.getHeight() * 0.95F - optionsHeadline.getHeight());

        systemTab.setPosition((float) width / 8.0F, (float) optionsHeadline.getY() - height / 10.0F);
        displayAudioTab.setPosition(width - ((float) width / 8.0F) - displayAudioTab.getWidth(), (float) systemTab.getY());

        showRunnerDialogButton.setPosition((float) systemTab.getX() + (float) width / 30.0F, (float) systemTab.getY() - height / 10.0F);

        // Laid out once with the longest text to measure the inner menu width
        runnerDialogDescLabel = new Label("Change your name displayed for HighscoresHigh", descLabelStyle);
        // Positioned with the placeholder text so that menuInnerWidth spans from the button's left
        // edge to the end of the longest description.
        runnerDialogDescLabel.setPosition((float) showRunnerDialogButton.getRight() + (float) width / 12.0F, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2.0F - runnerDialogDescLabel.getHeight() / 2.0F);

        // Shared width for every divider line. It is computed before the button is re-centred,
        // which works because the distance between them does not change.
        float menuInnerWidth = runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX();

        // Centres the button and its description as one block. The new text is set only after
        // this, so a long user name does not shift the layout.
        showRunnerDialogButton.setPosition(((float) width / 2.0F - (runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX()) / 2.0F), showRunnerDialogButton.getY());
        runnerDialogDescLabel.setText("Current Runner:  " + game.userName);
        runnerDialogDescLabel.setPosition((float) showRunnerDialogButton.getRight() + (float) width / 12.0F, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2.0F - runnerDialogDescLabel.getHeight() / 2.0F);
        quickStartDefaultLabel = new Label("Quick Start Default", labelStyle);

        if (newQuickStartDefault) {
            quickStartDefaultToggle = new Image(onOffOnD);
        } else {
            quickStartDefaultToggle = new Image(onOffOffD);
        }

        quickStartDefaultLabel.setPosition((float) showRunnerDialogButton.getX(), showRunnerDialogButton.getY() - height / 12.0F);

        // On mobile the toggle is centred vertically on its label. On desktop it is bottom-aligned
        // with the label.
        if (game.isMobileVersion()) {
            quickStartDefaultToggle.setPosition(quickStartDefaultLabel.getRight() + (float) width / 20.0F, quickStartDefaultLabel.getY() + quickStartDefaultLabel.getHeight() / 2.0F - quickStartDefaultToggle.getHeight() / 2.0F);
        } else {
            quickStartDefaultToggle.setPosition(quickStartDefaultLabel.getRight() + (float) width / 20.0F, quickStartDefaultLabel.getY());
        }

        // Divider halfway between the button's bottom edge and the top of the label below it.
        lineOneS = new Vector2(showRunnerDialogButton.getX() - (float) width / 50.0F, quickStartDefaultLabel.getTop() + ((showRunnerDialogButton.getY() - quickStartDefaultLabel.getTop()) / 2.0F));
        lineOneE = new Vector2(showRunnerDialogButton.getX() + menuInnerWidth, lineOneS.y);

        // Gamepad names longer than 33 characters are cut to 33 and given "..", which keeps the
        // label inside the column.
        if (game.getGamePad() != null) {
            String tmpName = game.getGamePad().getName();
            if (tmpName.length() > 33) {
                tmpName = tmpName.substring(0, 33) + "..";
            }
            controlsLabel = new Label(tmpName, labelStyle);
            controlsImage = new Image(keyboardGamepadOffD);
            // keyboardSelected starts true only when no gamepad is present. The image shows the
            // matching state.
            keyboardSelected = false;
        } else {
            controlsLabel = new Label("No Gamepad found", labelStyle);
            controlsImage = new Image(keyboardGamepadOnD);
            keyboardSelected = true;
        }

        controlsLabel.setPosition((float) quickStartDefaultLabel.getX(), quickStartDefaultLabel.getY() - height / 12.0F);
        lineTwoS = new Vector2(quickStartDefaultLabel.getX() - (float) width / 50.0F, controlsLabel.getTop() + ((quickStartDefaultLabel.getY() - controlsLabel.getTop()) / 2.0F));
        controlsImage.setPosition((float) controlsLabel.getX(), controlsLabel.getY() - controlsImage.getHeight() - height / 30.0F);

        showControlsDialogButton.setPosition((float) controlsImage.getX(), controlsImage.getY() - showControlsDialogButton.getHeight() - height / 30.0F);
        chooseBombColorButton = new TextButton(" Choose Bomb Color ", textButtonStyle);
        chooseBombColorButton.setPosition((float) showControlsDialogButton.getX(), showControlsDialogButton.getY() - height / 12.0F);
        bombColorBoxPosition = new Vector2(chooseBombColorButton.getRight() + (float) width / 6.0F, chooseBombColorButton.getY());
        restoreDefaultButton = new TextButton("Restore Defaults", textButtonStyle);

        restoreDefaultButton.setPosition(chooseBombColorButton.getX(), chooseBombColorButton.getY() - height / 12.0F);
        clearSaveButton = new TextButton(csText, textButtonRedStyle);

        clearSaveButton.setPosition(restoreDefaultButton.getRight() + (float) width / 12.0F, restoreDefaultButton.getY());
        restoreDefaultDescLabel = new Label("Restore the game to its original format.", descLabelStyle);
        restoreDefaultDescLabel.setPosition(restoreDefaultButton.getRight() + (float) width / 12.0F, restoreDefaultButton.getY() + restoreDefaultButton.getHeight() / 2.0F - restoreDefaultDescLabel.getHeight() / 2.0F);
        lineFourS = new Vector2(chooseBombColorButton.getX() - (float) width / 50.0F, restoreDefaultButton.getTop() + ((chooseBombColorButton.getY() - restoreDefaultButton.getTop()) / 2.0F));
        lineFourE = new Vector2(chooseBombColorButton.getX() + menuInnerWidth, lineFourS.y);

        // Creates an image that is never stored.
        new Image(game.getAtlasForMenu().findRegion("startGame"));

        backToMainMenuImage = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));

        if (game.isMobileVersion()) {
            backToMainMenuImage.setSize((float) width / 2.5F, (float) width / 2.5F * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
            backToMainMenuImage.setPosition(((float) width / 2.0F) - backToMainMenuImage.getWidth() / 2.0F, (float) height / 40.0F);
        } else {
            backToMainMenuImage.setSize((float) width / 3.5F, (float) width / 3.5F * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
            backToMainMenuImage.setPosition(((float) width / 2.0F) - backToMainMenuImage.getWidth() / 2.0F, (float) height / 30.0F);
        }

        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // The arrows match the back button's height and keep their aspect ratio. The right arrow
        // is a horizontally flipped copy placed against the button's right edge.
        arrowLeftSide.setSize((backToMainMenuImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight())), backToMainMenuImage.getHeight());
        arrowLeftSide.setPosition(backToMainMenuImage.getX() - arrowLeftSide.getWidth(), backToMainMenuImage.getY());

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

        if (game.isMobileVersion()) {
            // Alpha is shown as a whole percentage. Example: 0.456 becomes 46. Mobile leaves out
            // the "%" to save space.
            alphaNumberLabel = new Label(" " + Math.round(game.getBombColor().a * 100), labelStyle);
        } else {
            alphaNumberLabel = new Label(" " + Math.round(game.getBombColor().a * 100) + "%", labelStyle);
        }

        if (game.isMobileVersion()) {
            alphaLabel = new Label(" A", labelStyle);
        } else {
            alphaLabel = new Label("Opacity ", labelStyle);
        }

        // Provisional position. Both branches below set it again.
        bombColorLabel.setPosition((float) bombColorBoxPosition.x + (float) width / 30.0F, (float) controlsImage.getTop() + (float) height / 30.0F);
        lineTwoE = new Vector2(quickStartDefaultToggle.getRight() + (bombColorLabel.getX() - quickStartDefaultToggle.getRight()) / 2.0F, lineTwoS.y);
        lineThreeS = new Vector2(showControlsDialogButton.getX() - (float) width / 50.0F, chooseBombColorButton.getTop() + ((showControlsDialogButton.getY() - chooseBombColorButton.getTop()) / 2.0F));
        lineThreeE = new Vector2(lineTwoE.x, lineThreeS.y);

        // Mobile layout: the colour panel fills the band between lineThreeE and lineFourE. Its
        // height runs from the colour button up to the first divider, minus the gap from the
        // button down to the fourth divider. The label takes the top of the panel, and the rest is
        // split into three equal slider rows.
        if (game.isMobileVersion()) {
            colorPickerLineRect = new Rectangle(lineThreeE.x + 10, chooseBombColorButton.getY(), (lineFourE.x - (lineThreeE.x + 10)), lineOneE.y - chooseBombColorButton.getY() - (chooseBombColorButton.getY() - lineFourS.y));
            bombColorLabel.setPosition((float) bombColorBoxPosition.x + (float) width / 30.0F, colorPickerLineRect.getY() + colorPickerLineRect.getHeight() - bombColorLabel.getHeight());
            sliderHeight = (colorPickerLineRect.getHeight() - bombColorLabel.getHeight()) / 3;
            // Always 0, because the three slider rows use the whole remaining height. It is kept
            // as an explicit term in the row offsets.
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

        // Fixes label widths to their text so the sliders start at the same x in every row. The
        // green width is measured as "G " even though its text is "G".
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

        redSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        // Colour sliders are 245 units wide. The repeated setPosition calls place the same slider
        // at the same spot again.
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

        // On mobile, alpha becomes a vertical slider to the right of the RGB sliders, spanning
        // from the bottom of blue to the top of red. On desktop it is a 128-wide horizontal slider
        // placed below.
        if (game.isMobileVersion()) {
            alphaSlider = new Slider(0, 1, 0.01F, true, sliderStyleVert);
            alphaSlider.setSize(sliderHeight, redSlider.getTop() - blueSlider.getY());
            alphaSlider.setPosition(redSlider.getRight(), blueSlider.getY());
            alphaLabel.setPosition(alphaSlider.getX() + alphaSlider.getWidth() / 2 - alphaLabel.getWidth() / 2, bombColorLabel.getY());
        } else {
            alphaSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
            alphaSlider.setSize(128, sliderHeight);
        }

        alphaSlider.setValue(game.getBombColor().a);
        alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaSlider.getY());
        colorPicker = new Image(game.getAtlasForRenderer().findRegion("1pxWhite"));

        // Mobile: widens the panel if the alpha slider sticks out of it, leaving 30 units of
        // margin. The swatch then fills the remaining space with an inset: 5 units on the left and
        // at the top and bottom, and 5 on the right.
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
            if (width >= 1900) {
                colorPicker.setSize(45, 45);
            } else {
                colorPicker.setSize(30, 30);
            }
            colorPicker.setPosition((float) bombColorLabel.getRight() + (float) width / 40.0F, (float) bombColorLabel.getY() + bombColorLabel.getHeight() / 2.0F - colorPicker.getHeight() / 2.0F);
            // On desktop, the panel rectangle is built here, after the swatch is sized, because
            // its width depends on where the swatch ends.
            colorPickerLineRect = new Rectangle(bombColorLabel.getX() - (float) width / 40.0F, chooseBombColorButton.getY(), colorPicker.getRight() - redLabel.getX() + (float) width / 20.0F, lineOneE.y - chooseBombColorButton.getY() - (chooseBombColorButton.getY() - lineFourS.y));
        }

        if (game.isMobileVersion()) {
            // Trims the mobile panel so it ends 5 units past the swatch.
            colorPickerLineRect.setWidth(colorPicker.getRight() - colorPickerLineRect.getX() + 5);
        }

        // The swatch is a 1 px white region, so tinting it shows the bomb colour directly.
        colorPicker.setColor(game.getBombColor());

        if (game.isMobileVersion()) {
            // Mobile: vertically centres each label on its slider row, then centres the title over
            // the RGB sliders.
            redLabel.setPosition((float) bombColorLabel.getX(), (float) redLabel.getY() - redLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            greenLabel.setPosition((float) bombColorLabel.getX(), (float) greenLabel.getY() - greenLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            blueLabel.setPosition((float) bombColorLabel.getX(), (float) blueLabel.getY() - blueLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
            bombColorLabel.setPosition(redSlider.getX() + (redSlider.getRight() - redSlider.getX()) / 2 - bombColorLabel.getWidth() / 2, (float) bombColorLabel.getY());
        } else {
            // Desktop: centres the label-and-slider block vertically in the panel, then
            // repositions every row from the new title position.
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

        // The desktop swatch follows the moved title.
        if (!game.isMobileVersion()) {
            colorPicker.setPosition((float) bombColorLabel.getRight() + (float) width / 40.0F, (float) bombColorLabel.getY() + bombColorLabel.getHeight() / 2.0F - colorPicker.getHeight() / 2.0F);
        }

        // The image shows the opposite state of the fullscreen flag: fullscreen uses the "off"
        // drawable.
        if (newFullscreen) {
            windowedFullscreenToggle = new Image(windowedFullscreenOffD);
        } else {
            windowedFullscreenToggle = new Image(windowedFullscreenOnD);
        }

        windowedFullscreenToggle.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - (float) height / 14.0F);

        buttonSizeLabel = new Label("Button Size   ", labelStyle);
        buttonSizeLabel.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - sliderHeight - (float) height / 40.0F);

        buttonSizeSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        buttonSizeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        buttonSizeSlider.setPosition(buttonSizeLabel.getRight(), buttonSizeLabel.getY());
        // Done after the slider is placed, so the slider keeps the label's original bottom y while
        // the label text is centred on the slider row.
        buttonSizeLabel.setPosition(buttonSizeLabel.getX(), buttonSizeLabel.getY() - buttonSizeLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
        buttonAlphaLabel = new Label("Opacity", labelStyle);
        buttonAlphaLabel.setPosition(showRunnerDialogButton.getX(), buttonSizeSlider.getY() - sliderHeight);

        buttonAlphaSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        buttonAlphaSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        // Both sliders start at the size label's right edge so they line up in one column.
        buttonAlphaSlider.setPosition(buttonSizeLabel.getRight(), buttonAlphaLabel.getY());
        buttonAlphaSlider.setValue(game.getButtonAlpha());

        buttonAlphaLabel.setPosition(buttonAlphaLabel.getX(), buttonAlphaLabel.getY() - buttonAlphaLabel.getHeight() / 2.0F + sliderHeight / 2.0F);
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());

        jumpButtonSprite = game.getAtlasForButtons().createSprite("btn_jump");
        slideButtonSprite = game.getAtlasForButtons().createSprite("btn_slide");
        dashButtonSprite = game.getAtlasForButtons().createSprite("btn_dash");
        leapButtonSprite = game.getAtlasForButtons().createSprite("btn_leap");

        // Must run after the four button sprites are created and the size slider value is set.
        updateTempButtonSizes();

        resolutionLabel = new Label("Resolution   ", labelStyle);
        resolutionLabel.setPosition((float) windowedFullscreenToggle.getX(), (float) windowedFullscreenToggle.getY() - (float) height / 18.0F);

        resArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));
        resArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));
        // Initial text is the widest entry, so the arrows are placed far enough apart for any
        // resolution. initiateResPicker then sets the real value.
        resSelectedLabel = new Label(" 1920 x 1200  ", labelStyle);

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

        // The name "off" does not follow newVsync. Any code that reads it by name gets "off" no
        // matter what the image shows.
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

        // The toggle is inverted: low-VRAM mode means UI animations are off, so true shows the
        // "off" drawable.
        if (newLowVRAM) {
            lowVRAMToggle = new Image(onOffOffD);
        } else {
            lowVRAMToggle = new Image(onOffOnD);
        }

        lowVRAMDesc = new Label("Turn off to reduce (V)RAM usage ", descLabelStyle);

        // On mobile, the row shares the borderless row's y. It is made transparent further down,
        // and screen flashes takes its place.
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

        // Greyed out and not touchable on mobile. This tint is later replaced by full
        // transparency.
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

        if (game.isMobileVersion()) {
            musicLabel.setPosition(borderlessLabel.getX(), screenFlashLabel.getY() - sliderHeight - (float) height / 30.0F);
            musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY() + musicLabel.getHeight() / 2.0F - musicMuteCheckbox.getHeight() / 2.0F);
            // On mobile, the checkbox image cell is resized to a square of sliderHeight so it
            // matches the slider row.
            musicMuteCheckbox.getCells().get(0).size(sliderHeight * 1.0F, sliderHeight * 1.0F);
        } else {
            musicLabel.setPosition(borderlessLabel.getX(), screenFlashLabel.getY() - (float) height / 12.0F);
            musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY());
        }

        musicVolumeSlider = new Slider(0, 1, 0.01F, false, sliderStyle);
        musicVolumeSlider.setValue(game.musicVolume);
        musicVolumeSlider.setPosition(musicMuteCheckbox.getRight() + sliderHeight / 4, musicLabel.getY());
        musicVolumeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        musicVolumeLabel.setPosition(musicVolumeSlider.getRight(), musicVolumeSlider.getY());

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
        // Reuses the " 100% " width measured for the music label, so both percentage labels keep a
        // fixed width.
        soundVolumeLabel.setWidth(glyl.width);
        soundDescLabel = new Label("Sound Effects", descLabelStyle);
        soundDescLabel.setPosition((float) musicDescLabel.getX(), (float) soundVolumeLabel.getY());

        // Mobile: centres the volume text on its slider, then aligns the description, name label
        // and checkbox to that row. The checkbox is repositioned because its label moved.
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

        // Inverted: a muted dialogue sound shows the "off" drawable.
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

        // The first display divider is placed differently per platform, because the mobile layout
        // hides rows above.
        if (game.isMobileVersion()) {
            lineDisOneS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, lowVRAMLabel.getTop() + ((buttonAlphaLabel.getY() - lowVRAMLabel.getTop()) / 2.0F));
            lineDisOneE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisOneS.y);
        } else {
            lineDisOneS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, vSyncLabel.getTop() + ((applyVideo.getY() - vSyncLabel.getTop()) / 2.0F));
            lineDisOneE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisOneS.y);
        }

        lineDisTwoS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, musicLabel.getTop() + ((screenFlashLabel.getY() - musicLabel.getTop()) / 2.0F));
        lineDisTwoE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisTwoS.y);
        lineDisThreeS = new Vector2(windowedFullscreenToggle.getX() - (float) width / 50.0F, dialogSFXLabel.getTop() + ((soundLabel.getY() - dialogSFXLabel.getTop()) / 2.0F));
        lineDisThreeE = new Vector2(windowedFullscreenToggle.getX() + menuInnerWidth, lineDisThreeS.y);

        if (game.isMobileVersion()) {
            // The UI animations option is hidden on mobile; screen flashes takes its place
            lowVRAMDesc.setColor(1, 1, 1, 0.0F);
            lowVRAMLabel.setColor(1, 1, 1, 0.0F);
            lowVRAMToggle.setColor(1, 1, 1, 0.0F);

            // Screen flashes is centred vertically between the first two display dividers, filling
            // the gap left by the hidden row.
            float tmpHeight = lineDisTwoS.y + (lineDisOneS.y - lineDisTwoS.y) / 2 - screenFlashLabel.getHeight() / 2;

            screenFlashLabel.setY(tmpHeight);
            screenFlashToggle.setY(screenFlashLabel.getHeight() / 2 + tmpHeight - screenFlashToggle.getHeight() / 2);
            screenFlashDesc.setY(tmpHeight);
        }

        selectorNP = new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"), 4, 4, 4, 4);
        diaSelectorNP = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"), 4, 4, 4, 4));
        selectorSize = new Vector2(0, 0);
        selectorPosition = new Vector2(0, 0);
        diaSelectorSize = new Vector2(0, 0);
        diaSelectorPosition = new Vector2(0, 0);

        // Listener used while waiting for a gamepad binding. Only buttons, axes beyond ±0.8 and
        // D-pad moves are recorded. Every handler returns false so other listeners still get the
        // event.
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
                // The 0.8 dead zone keeps small stick drift from being taken as a binding. Values
                // between -0.8 and 0.8 are ignored.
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

        // Order matters: actor lists first, then the dialogs, then listeners that refer to them.
        createActorLists();
        createButtonDialog();
        createVideoSettingsDialog();
        addListeners();
        // Restore-defaults is handled once, and the flag is cleared so the next rebuild opens
        // normally.
        if (game.isRestoringDefaults()) {
            switchToSystemTab();
            setMouseOverToNoSound(backToMainMenuImage);
            game.setRestoringDefaults(false);
        }
        // Sizes the background last, after every actor's position is final.
        setBGSize();
    }

}

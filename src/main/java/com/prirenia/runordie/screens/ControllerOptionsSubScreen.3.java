package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;
import java.util.ArrayList;

public class ControllerOptionsSubScreen implements SubScreenInterface {
    /**
     * Tab index used to pick the System tab; any other selectedTab value is treated as the display
     * and audio tab.
     */
    private static int TAB_SYSTEM = 0;

    private int selectedTab = TAB_SYSTEM;

    private Label bombColorLabel;

    private Image windowedFullscreenToggle;

    private Label buttonSizeLabel;
    private Slider buttonSizeSlider;
    private Label buttonAlphaLabel;
    private Slider buttonAlphaSlider;
    private Sprite jumpButtonSprite;
    private Sprite slideButtonSprite;
    private Sprite dashButtonSprite;
    private Sprite leapButtonSprite;

    /**
     * Extra width added to the background, recalculated by setBGSize on every call.
     */
    private float padder;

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
    private CheckBox musicMuteCheckbox;
    private Label musicVolumeLabel;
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

    private RunOrDieGame game;

    private Image controlsImage;

    private boolean keyboardSelected;

    private Label redLabel, greenLabel, blueLabel;
    private Slider redSlider, greenSlider, blueSlider;
    private Image colorPicker;

    private Label alphaNumberLabel;
    private Label alphaLabel;
    private Slider alphaSlider;

    private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();

    private Image optionsBg;
    private Image systemTab;
    private Image displayAudioTab;

    private Image optionsHeadline;

    private TextureRegionDrawable keyboardGamepadOnD;
    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable systemTabOnD;
    private TextureRegionDrawable systemTabOffD;
    private TextureRegionDrawable displayTabOnD;
    private TextureRegionDrawable displayTabOffD;
    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable onOffOffD;
    private TextureRegionDrawable windowedFullscreenOffD;
    private TextureRegionDrawable windowedFullscreenOnD;


    private Label runnerDialogDescLabel;
    private Label quickStartDefaultLabel;
    private Image quickStartDefaultToggle;
    private Label controlsLabel;

    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;

    // Buttons
    private TextButton chooseBombColorButton;

    private TextButton restoreDefaultButton;
    private TextButton clearSaveButton;

    private Image backToMainMenuImage;

    // Resolution picker

    private Label resolutionLabel;
    private Image resArrowLeft;
    private Image resArrowRight;
    private Label resSelectedLabel;
    private ArrayList<String> resList2;
    /**
     * Index into resList2 of the entry matching the current screen size.
     */
    private int currentResIndex;
    private CheckBox perfectResToggle;

    private int newWidth;
    private int newHeight;

    // Sizes the options background to the content of the selected tab and centers it below the tabs
    private void setBGSize() {

        // Narrow screens of up to 1024 px get an extra eighth of the width, so 1024 gives 128 px;
        // wider screens get no extra width.
        if(Gdx.graphics.getWidth() <= 1024) {
            padder = Gdx.graphics.getWidth() / 8.0f;
        } else {
            padder = 0;
        }

        // The height runs from the tabs down to the lowest actor of the current tab, plus a
        // sixteenth of the screen height as a bottom margin; at a height of 720 that adds 45 px.
        if (selectedTab == TAB_SYSTEM) {
            optionsBg.setSize(displayAudioTab.getRight() - systemTab.getX() + padder, systemTab.getY() - restoreDefaultButton.getY() + (Gdx.graphics.getHeight() / 16.0f));
        } else {
            optionsBg.setSize(displayAudioTab.getRight() - systemTab.getX() + padder, systemTab.getY() - dialogSFXLabel.getY() + (Gdx.graphics.getHeight() / 16.0f));
        }

        // Centers the background horizontally under the span from the left edge of the system tab
        // to the right edge of the display tab, and hangs it down from the tabs' bottom edge. With
        // tabs spanning 0 to 800 and a width of 900, x is 400 - 450 = -50.
        optionsBg.setPosition(systemTab.getX() + (displayAudioTab.getRight() - systemTab.getX()) / 2 - optionsBg.getWidth() / 2, systemTab.getY() - optionsBg.getHeight());
    }

    // temporary positions for button overlays
    private void updateTempButtonSizes() {
        // The lerped size is stored on the game first, so every getButtonSize call below reads the
        // new value.
        game.setButtonSize(game.doButtonSizeLerp());
        // All four heights use the jump sprite's height-to-width ratio, so the four overlays end
        // up the same size whatever their own regions are.
        jumpButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));
        slideButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));
        dashButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));
        leapButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight()/jumpButtonSprite.getWidth()));

        // The jump button stays in the bottom-left corner and slide is placed right after it, so
        // jump's size must be set before slide is positioned.
        jumpButtonSprite.setPosition(0, 0);
        jumpButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());
        slideButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());
        dashButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());
        leapButtonSprite.setColor(1, 1, 1, game.getButtonAlpha());

        slideButtonSprite.setPosition(jumpButtonSprite.getX() + jumpButtonSprite.getWidth(), 0);
        // Leap sits flush with the right screen edge and dash goes to its left, so leap must be
        // placed before dash.
        leapButtonSprite.setPosition(Gdx.graphics.getWidth() - leapButtonSprite.getWidth(), 0);
        dashButtonSprite.setPosition(leapButtonSprite.getX() - dashButtonSprite.getWidth(), 0);

    }

    // Shrinks toggle images to 60% of their size
    private void dcIfNeccessary(Actor actor) {
        // The class comparison is exact, so Image subclasses are never shrunk. Drawables are
        // compared against the shared toggle drawables, so this must run after createDrawables and
        // after the toggle's drawable has been assigned.
        if(actor.getClass().equals(Image.class)) {
            // Each call multiplies the current size by 0.6, so calling it twice on the same actor
            // leaves it at 36 percent.
            if(((Image)actor).getDrawable().equals(onOffOffD)
                    || ((Image)actor).getDrawable().equals(onOffOnD)
                    || ((Image)actor).getDrawable().equals(windowedFullscreenOffD)
                    || ((Image)actor).getDrawable().equals(windowedFullscreenOnD)
                    || ((Image)actor).getDrawable().equals(keyboardGamepadOffD)
                    || ((Image)actor).getDrawable().equals(keyboardGamepadOnD) )
                actor.setSize(actor.getWidth() * 0.6f, actor.getHeight() * 0.6f);
        }
    }

    private void initiateResPicker() {
        int i = 0;
        boolean deviceHasNativePaneelAR = false;

        for(String res : resList2) {
            // Matching is by substring, so both numbers only have to appear somewhere in the
            // entry; when several entries match, the last one wins because the loop never stops
            // early.
            if(res.contains(String.valueOf(Gdx.graphics.getWidth())) && res.contains(String.valueOf(Gdx.graphics.getHeight()))) {
                currentResIndex = i;
                deviceHasNativePaneelAR = true;
            }
            i += 1;
        }

        if(deviceHasNativePaneelAR) {
            resSelectedLabel.setText( " " + resList2.get(currentResIndex) + "  ");
        } else {
            // With no matching entry the first entry is shown, but currentResIndex keeps its
            // earlier value; an empty resList2 throws here.
            resSelectedLabel.setText( " " + resList2.get(0) + "  ");
        }

        // The label text is padded with spaces, so each half of the "x" split is trimmed before
        // parsing; " 1280x720  " gives newWidth 1280 and newHeight 720, and text without an "x"
        // throws here.
        newWidth = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[0].trim());
        newHeight = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[1].trim());
    }

    public void setControllerLabels() {
        // The label, the icon, the key bindings and keyboardSelected always change together, so
        // both branches must set all four.
        if(game.getGamePad() != null) {
            String tmpName = game.getGamePad().getName();
            // Long gamepad names are cut to 33 characters followed by "..", which keeps the label
            // at most 35 characters.
            if(tmpName.length() > 33)
                tmpName = tmpName.substring(0,33) + "..";

            controlsLabel.setText(tmpName);
            // The off drawable is the gamepad icon and the on drawable is the keyboard icon.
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

    private void createDrawables() {

        // The mobile check comes first, so a mobile device never reaches the width-based branches,
        // whatever its resolution.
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

            // On mobile the on/off toggles are scaled to a tenth of the screen height while
            // keeping their aspect ratio; a 720 px screen gives a height of 72.
            onOffOnD.setMinWidth(onOffOnD.getMinWidth() / onOffOnD.getMinHeight() * (Gdx.graphics.getHeight() / 10.0f));
            onOffOnD.setMinHeight(Gdx.graphics.getHeight() / 10.0f);

            // The off drawable takes its width from the on drawable, which has already been
            // rescaled, so both toggles end up the same size.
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
     * Builds the actor set for each tab. Shared actors such as the headline, the tabs and the back
     * button go into both lists, so anything applied to every actor in both lists reaches them
     * twice.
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

        // The alpha number label and the clear-save button are left out on mobile.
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

        if(!game.isMobileVersion()) actorListSystem.add(clearSaveButton);

        // Add actors to Display and Audio Tab
        actorListDisplayAndAudio.add(optionsHeadline);

        actorListDisplayAndAudio.add(systemTab);
        actorListDisplayAndAudio.add(displayAudioTab);

        // Mobile shows button size and alpha sliders in place of the window, resolution, vsync and
        // borderless options.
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

        actorListDisplayAndAudio.add(backToMainMenuImage);

    }
}

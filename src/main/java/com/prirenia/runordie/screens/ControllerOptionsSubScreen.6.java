package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;

/**
 * Settings sub-screen of the menu that lets keyboard and controller input move a selection marker
 * between widgets. Navigation is driven entirely by which actor selectedItem currently refers to.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    private RunOrDieGame game;
    private MenuScreen menuScreen;
    private boolean loadingAtlases;
    private boolean disableTimer;
    private boolean gettingKey = false;
    private boolean videoDiaActive = false;
    private Dialog buttonDialog;
    private TextureRegionDrawable onOffOnD;
    private Actor selectedItem;

    private int newWidth;
    private int newHeight;
    private boolean newFullscreen;
    private boolean newBorderless;
    private boolean newLowVRAM;
    private int screenMaxWidth;
    private int screenMaxHeight;
    private static int TAB_SYSTEM = 0;
    private static int TAB_DISAU = 1;
    private int selectedTab = TAB_SYSTEM;

    /*System Tab Widgets*/
    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;
    private Image systemTab;
    private Image displayAudioTab;
    private Image quickStartDefaultToggle;
    private Image controlsImage;
    private TextButton chooseBombColorButton;
    private TextButton restoreDefaultButton;
    private TextButton clearSaveButton;
    private Image backToMainMenuImage;
    private Slider redSlider;
    private Slider greenSlider;
    private Slider blueSlider;
    private Slider alphaSlider;

    /**
     * Called after running out of memory. It forces low-VRAM mode and tells the game, so later
     * asset loading can take the lighter path.
     */
    private void handleOOM(){
        System.gc();
        newLowVRAM = true;
        game.setOutOfMem(true);
        updateLowVRAM();
    }

    /**
     * Translates key and controller codes into focus moves or synthetic clicks on the widget in
     * selectedItem. It always returns true, so the event counts as handled whether or not anything
     * changed.
     */
    @Override
    public boolean keyDown(int keycode) {
        // All input is ignored while a key is being captured or atlases are loading. This keeps a
        // keypress meant for a binding from also moving focus.
        if(gettingKey || loadingAtlases){

        }
        else{
            // When safeToDia is false a dialog owns input. The key is re-fired into that dialog as
            // a keyDown followed by a keyUp, so the dialog sees a full press.
            if(!safeToDia){
                if(menuScreen.isDiaActive() && videoDiaActive){
                    if(disableTimer){

                    }
                    else{
                        // inputKD is one shared event reused for every forwarded key. Its key code
                        // and type must be set before each fire.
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
                    // On a volume slider, confirm toggles the matching mute checkbox instead of
                    // clicking the slider itself.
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
                    // Toggles listed here flip on either horizontal direction, so left and right
                    // both simply click them.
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
                            // Colour sliders move in steps of 0.1 and snap at the ends. For
                            // example, 0.85 becomes 0.95, while 0.92 is at least 0.9 and snaps to
                            // 1.0. The snap stops float error from leaving the value just below 1.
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
                            // Volume and button-size sliders use finer steps of 0.05. At 0.95 or
                            // above they snap to 1.0.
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
                            // Decreasing mirrors increasing. Any value at or below one step snaps
                            // to exactly 0.0 rather than going negative.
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
                    // Down from a tab header enters that tab's first widget. On mobile the display
                    // tab starts at the button-size slider, because the windowed and fullscreen
                    // controls are skipped there.
                    if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)){
                        if(selectedTab == TAB_SYSTEM) {
                            setMouseOverTo(showRunnerDialogButton);
                        }
                        else if(selectedTab == TAB_DISAU){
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
                        // Clear-save is skipped on mobile, so down from restore-defaults goes
                        // straight to the back image.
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
                        // Down from the back image wraps to the header of whichever tab is open,
                        // making each column a loop.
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
                    // Up from a tab header wraps to the back image. Up from any tab's first widget
                    // returns to the open tab's header.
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
                        // Up from the back image goes to the last widget of the open tab. That is
                        // clear-save on desktop and restore-defaults on mobile, matching the down
                        // order.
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
                // This test is separate from the chain above, so the quickstart binding returns to
                // the main menu even if the same code also moved focus.
                if(keycode == Input.Buttons.LEFT + 9998 ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
                }
            }
        }
        return true;
    }
    private boolean safeToDia = true;
    private InputEvent inputKD;
    private InputEvent inputTU;
    private InputEvent inputTD;
    /**
     * Simulates a click by firing touch-down and then touch-up on the actor. Listeners that react
     * only to a full press-and-release need both.
     */
    private void click(Actor actor){
        actor.fire(inputTD);
        actor.fire(inputTU);
    }

    public void enableTouches() {

    }

    public void disableTouches() {

    }
    /*Video Dialog Widgets*/
    private CheckBox perfectResToggle;
    private Image vSyncToggle;
    private Image borderlessToggle;
    private Image windowedFullscreenToggle;
    private Image screenFlashToggle;
    private Image lowVRAMToggle;
    private Slider buttonSizeSlider;
    private Label resSelectedLabel;
    private Image resArrowLeft, resArrowRight;
    private Dialog videoSettingsDialog;
    private TextButton applyVideo;

    /**
     * Applies the pending video choices on desktop and stores them in preferences only when the
     * display actually ended up in the requested mode. On mobile it does nothing.
     */
    private void applyVideoSettings(){
        boolean desktopVersion = !game.isMobileVersion();
        try {
            if(desktopVersion){
                // The current mode is recorded before changing anything, so it can be compared
                // with the request afterwards.
                game.setLastKnownWidth(Gdx.graphics.getWidth());
                game.setLastKnownHeight(Gdx.graphics.getHeight());
                game.setLastKnownFullscreen(Gdx.graphics.isFullscreen());
                // The controller is deactivated before a real mode change. Otherwise input could
                // arrive while the window is being rebuilt.
                if(newWidth != game.getLastKnownWidth() || newHeight != game.getLastKnownHeight() || newFullscreen != game.getLastKnownFullscreen()){
                    menuScreen.deactivateController();
                }
                // A windowed size equal to the screen maximum is forced borderless, and the toggle
                // image is updated to match.
                if(newWidth == screenMaxWidth && newHeight == screenMaxHeight && !newFullscreen){
                    newBorderless = true;
                    borderlessToggle.setDrawable(onOffOnD);
                    Gdx.graphics.setUndecorated(true);
                }
                // The resizing flag is set before the mode call, because the mode switch can
                // trigger a resize callback.
                menuScreen.setResizing(true);
                if(newBorderless != game.prefs.getBoolean("hideHUD") && !newFullscreen &&
                        newHeight == Gdx.graphics.getHeight() && newWidth == Gdx.graphics.getWidth()){
                }
                // Fullscreen always uses the game's stored display mode. newWidth and newHeight
                // only matter for windowed mode.
                if(newFullscreen){
                    Gdx.graphics.setFullscreenMode(game.getDisplayMode());
                }
                else{
                    Gdx.graphics.setWindowedMode(newWidth, newHeight);
                }
                // Settings are written only if the graphics state now matches the request. A
                // rejected mode is never saved as the startup mode.
                if(Gdx.graphics.getWidth() == newWidth && Gdx.graphics.getHeight() == newHeight &&
                        Gdx.graphics.isFullscreen() == newFullscreen){
                    game.prefs.putInteger("screenWidth", Gdx.graphics.getWidth());
                    game.prefs.putInteger("screenHeight", Gdx.graphics.getHeight());
                    game.prefs.putBoolean("fullscreen", Gdx.graphics.isFullscreen());
                    game.prefs.putBoolean("hideHUD", newBorderless);
                }
                else if(Gdx.graphics.isFullscreen()) {
                }
                // Preferences are flushed even when nothing was put, so any earlier pending writes
                // still reach storage.
                game.prefs.flush();
                // Restoring defaults does not set the just-applied flag.
                if(!game.isRestoringDefaults()) {
                    game.setJustAppliedNewVideoSettings(true);
                }
                // A real mode change turns on disableTimer. While it is set, keyDown drops keys
                // instead of forwarding them into the video dialog.
                if(newWidth != game.getLastKnownWidth() || newHeight != game.getLastKnownHeight() || newFullscreen != game.getLastKnownFullscreen()){
                    disableTimer = true;
                }
            }



        }catch(Exception e){
            // If applying fails, the controller is re-enabled so the menu does not stay without
            // input after the deactivate call above.
            e.printStackTrace();
            menuScreen.activateController();
            Gdx.graphics.isFullscreen();
        }
    }

    /*Audio Dialog Widgets*/
    private Slider musicVolumeSlider;
    private Slider soundVolumeSlider;
    private CheckBox musicMuteCheckbox;
    private CheckBox soundMuteCheckbox;
    private Image dialogSFXToggle;
}

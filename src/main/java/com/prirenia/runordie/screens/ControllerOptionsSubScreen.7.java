package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;
import java.util.ArrayList;

/**
 * Options sub-screen of the menu: builds listeners for display, audio, control-binding and
 * save-file widgets. Most toggles flip a local "new..." field and swap the drawable to match; some
 * write to prefs at once, while resolution and fullscreen wait for the apply button.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    private RunOrDieGame game;

    private MenuScreen menuScreen;

    private ArrayList<String> resList2;
    private ArrayList<String> perfectList;
    private ArrayList<String> allList;

    private int currentResIndex;

    //on/off toggle drawables
    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable onOffOffD;

    private TextureRegionDrawable windowedFullscreenOnD;
    private TextureRegionDrawable windowedFullscreenOffD;

    //keyboard/gamepad toggle drawables
    private TextureRegionDrawable keyboardGamepadOnD;
    private TextureRegionDrawable keyboardGamepadOffD;

    //listening key input for
    private TextButton jumpButton;
    private TextButton slideButton;
    private TextButton upperSkillButton;
    private TextButton bottomSkillButton;
    private TextButton startButton;
    private TextButton quickStartButton;

    //video related stuff
    private TextButton applyVideo;
    private boolean newQuickStartDefault;
    private boolean newMuteDialogSound;
    private boolean newVsync;
    private boolean newBorderless;
    private boolean newFullscreen;
    private int newWidth;
    private int newHeight;
    private boolean newLowVRAM;
    private boolean showOnlyPefectRes;

    private boolean safeToDia = true;

    private TextButton showControlsDialogButton;

    private TextButton showRunnerDialogButton;

    private Image systemTab;

    private Image displayAudioTab;

    private String csText = "Clear Save File";
    private String csTextReally = "Really Clear?";

    private Image quickStartDefaultToggle;

    private Image controlsImage;
    private boolean keyboardSelected;

    private TextButton chooseBombColorButton;

    private TextButton restoreDefaultButton;

    private TextButton clearSaveButton;

    private Image backToMainMenuImage;

    //bomb colour stuff
    private Slider redSlider;
    private Slider greenSlider;
    private Slider blueSlider;
    private Slider alphaSlider;
    private Image windowedFullscreenToggle;
    private Image resArrowLeft;
    private Image resArrowRight;
    private Label resSelectedLabel;

    private CheckBox perfectResToggle;

    private Image vSyncToggle;
    private Image borderlessToggle;

    private Image screenFlashToggle;

    private Image lowVRAMToggle;

    private Label musicLabel;
    private CheckBox musicMuteCheckbox;
    private Slider musicVolumeSlider;
    private Label soundLabel;
    private CheckBox soundMuteCheckbox;
    private Slider soundVolumeSlider;

    private Image dialogSFXToggle;

    /**
     * Must run after every widget field is built, since each listener is attached straight to a
     * field and a null widget would throw here. Several widgets get two listeners, a ClickListener
     * for the action and an InputListener whose enter() sets the mouse-over target.
     */
    private void addListeners(){
        perfectResToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The checkbox state is set from the flag rather than read from it, so the flag
                // stays the single source of truth for which list fills resList2.
                showOnlyPefectRes = !showOnlyPefectRes;
                perfectResToggle.setChecked(showOnlyPefectRes);

                // resList2 is refilled in place rather than replaced, so anything already holding
                // the list sees the new contents; initiateResPicker then rebuilds the picker from
                // it.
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
                // While the game reports it is out of memory the low-VRAM choice is frozen, and a
                // click does nothing.
                if(!game.isOutOfMem()){
                    newLowVRAM = !newLowVRAM;

                    updateLowVRAM();
                }
            }
        });

        screenFlashToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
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
                // Borderless only changes in windowed mode; in fullscreen the click is ignored and
                // the drawable is left as it was.
                if(!Gdx.graphics.isFullscreen()){
                    try{
                        // The controller is switched off around the window changes and switched
                        // back on afterwards. If anything in the try block throws, the catch
                        // swallows it, so activateController and the prefs write may be skipped
                        // and newBorderless may already be flipped.
                        menuScreen.deactivateController();
                        newBorderless = !newBorderless;
                        if(newBorderless){
                            // Both branches do the same steps with the new flag; only the flag
                            // value differs.
                            Gdx.graphics.setUndecorated(newBorderless);
                            //shrink and restore the height to refresh the window
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()-2);
                            // Each call reads the current height, so the window first shrinks by 2
                            // and then grows by 2 from that result, ending at the starting size.
                            // For example, 1080 becomes 1078 and then 1080 again.
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()+2);
                        }else{
                            Gdx.graphics.setUndecorated(newBorderless);
                            //shrink and restore the height to refresh the window
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()-2);
                            Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()+2);
                        }
                        menuScreen.activateController();
                        // The borderless choice is stored under the key "hideHUD"; anything
                        // reading that key gets this value.
                        game.prefs.putBoolean("hideHUD",newBorderless);
                        game.flushPrefs();
                    }catch (Exception e){

                    }

                    // The drawable follows newBorderless even when the try block failed, so it
                    // shows the flag, not necessarily the real window state.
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
                try{
                    // The flag is only changed after setVSync returns, so if that call throws, the
                    // flag keeps its old value and the drawable below still matches it.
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

        // Only flips the pending flag and the drawable; nothing changes until the apply button is
        // pressed. The drawables are reversed here: fullscreen shows the "off" image.
        windowedFullscreenToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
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
                // Unlike the video toggles, this takes effect on the game at once and is written
                // to prefs on every click.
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
                newMuteDialogSound = !newMuteDialogSound;
                game.setMuteDialogSound(newMuteDialogSound);
                if(newMuteDialogSound){
                    // The drawable shows sound being on, so muting shows the "off" image, the
                    // reverse of the flag.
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
                // Switching between keyboard and gamepad bindings is only possible while a gamepad
                // is connected; with none, the click is ignored.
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
                // The index wraps around: past the last entry it goes back to 0, and the left
                // arrow below goes from 0 to the last entry. An empty resList2 would make get()
                // throw here.
                if(currentResIndex<resList2.size()-1){
                    currentResIndex++;
                }else{
                    currentResIndex = 0;
                }

                // The padding spaces are for the label only; the width and height are parsed from
                // the raw entry.
                resSelectedLabel.setText(" "+resList2.get(currentResIndex)+"  ");

                // Entries must look like "1920 x 1080": split on "x", each side trimmed, then
                // parsed, giving width 1920 and height 1080. A missing "x" or a non-number throws.
                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });

        resArrowLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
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
                // The clear is done in two steps. The first click changes the label to the confirm
                // text, and a second click, seeing any other label, resets it and clears the save.
                // The check compares the label text, so changing csText also changes this test.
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

        // Each binding button starts listening for the next key for its own GameKeys action; the
        // button-to-action mapping is set only here.
        jumpButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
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
                // safeToDia blocks a second dialog from opening. It is cleared here and never set
                // back in this listener, so something else must reset it before the dialog can
                // open again.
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

        // The InputListeners from here down only track hover through enter(), so keyboard or
        // gamepad focus can follow the mouse. Each calls super to keep the default enter
        // behaviour.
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

        // Clicking the text label toggles its checkbox, which fires the checkbox ChangeListener as
        // if the box itself had been clicked.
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
            // Remembers which track was paused on mute, so unmuting resumes that track and not
            // always the menu music. The field belongs to this one listener instance.
            private Music lastMusicPlayed;

            @Override
            public void changed (ChangeEvent event, Actor actor) {
                if(musicMuteCheckbox.isChecked()){
                    game.musicMuted = true;
                }else{
                    game.musicMuted = false;
                }

                // Only the first playing track is paused, with the menu track checked before the
                // in-game track. If neither is playing, lastMusicPlayed keeps its older value.
                if(game.musicMuted){
                    if(game.getMenuMusicStart().isPlaying()){
                        game.getMenuMusicStart().pause();
                        lastMusicPlayed = game.getMenuMusicStart();
                    }else if(game.getIngameMusicStart().isPlaying()){
                        game.getIngameMusicStart().pause();
                        lastMusicPlayed = game.getIngameMusicStart();
                    }
                }else{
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
                // Only sets the flag; sounds already playing are not stopped here.
                if(soundMuteCheckbox.isChecked()){
                    game.soundMuted = true;
                }else{
                    game.soundMuted = false;
                }
            }
        });

    }
}

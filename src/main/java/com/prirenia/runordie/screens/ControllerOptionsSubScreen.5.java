package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.FlowControllers;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ControllerOptionsSubScreen implements SubScreenInterface {


	private RunOrDieGame game;

	private Stage stage;

	private MenuScreen menuScreen;

	private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
	private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();

	//variables
	private float timeSpentInMenu = 0;
	//resets the menu arrow fade once the menu has been shown long enough
	private boolean arrowInitialized = false;

	//for controller setups we need to listen to keys
	private boolean gettingKey = false;
	private RunOrDieGame.GameKeys gettingKeyType;

	//Tab Section Related Stuff
	//TAB_SYSTEM is displayed when selected tab is 0, TAB_DISAU is displayed when 1 is chosen
	private static int TAB_SYSTEM = 0, TAB_DISAU = 1;
	private int selectedTab = TAB_SYSTEM;
	private TextureRegionDrawable systemTabOnD, systemTabOffD, displayTabOnD, displayTabOffD;

    private ArrayList<Actor> actorListSystem = new ArrayList<>();
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<>();

    //Stuff for Video Settings Change Dialog
    private Dialog videoSettingsDialog;
    private Label videoSettingsTextLabel;
    private boolean videoDiaActive = false;
    private float videoDiaTimer = 0;
    private StringBuilder videoSettingsCountdown =
            new StringBuilder("Would you like to keep those Settings? 5.00");
    private DecimalFormat df;

    private Stage dialogStage;
    private Dialog buttonDialog;

    private OrthographicCamera gettingKeyCam;
    private boolean loadingAtlases;
    private boolean safeToDia = true;
    private float disableTime;
    private boolean disableTimer;

    //For Button Position Display
    private float buttonsShownTimer = 10;

    private boolean hiding;

	//Textfields for dynamic text
	private String loadingTexturesString = "Loading Textures ...";
    private String pressAKeyString;

	//Glyphlayouts
	private GlyphLayout mc60loadingglyl, mc60PressAKeyglyl;

    //Values that are used for the actual video settings
    private int newWidth, newHeight;
    private boolean newFullscreen;

	//Images
	private Image systemTab, displayAudioTab;
    private Image optionsHeadline, optionsBg;

    //Side Images
    private Sprite arrowLeftSide, arrowRightSide;
    private Image arrowLeftSideForDia, arrowRightSideForDia;
    private float arrowAlpha = 1;
    private boolean arrowAlphaUp = true;
    private float timeToAppear = 0.5f;

    //Stuff for Line rendering
	private Vector2 lineOneS, lineOneE, lineTwoS, lineTwoE, lineThreeS, lineThreeE, lineFourS, lineFourE;
    private Rectangle colorPickerLineRect;
    private Vector2 lineDisOneS, lineDisOneE, lineDisTwoS, lineDisTwoE, lineDisThreeS, lineDisThreeE;

    //Sliders
    private Slider buttonSizeSlider, buttonAlphaSlider;
    private Slider redSlider, greenSlider, blueSlider, alphaSlider;
    private Slider soundVolumeSlider, musicVolumeSlider;

    //Labels
    private Label alphaNumberLabel, musicVolumeLabel, soundVolumeLabel;

    //ColorPicker Image
    private Image colorPicker;
    private Sprite jumpButtonSprite, slideButtonSprite, dashButtonSprite, leapButtonSprite;

	//Buttons
    private TextButton upperSkillButton, bottomSkillButton, startButton, jumpButton, slideButton, quickStartButton;

	//Size Ninepatch/selection box for selected controls
	private NinePatch selectorNP;

	//Selection box size
	private Vector2 selectorSize;
	private Vector2 selectorPosition;

	private ControllerListener optionsControllerListener;

	private void activateControllerListener() {
        FlowControllers.addListener(optionsControllerListener);
	}

	private void deactivateControllerListener() {
        FlowControllers.removeListener(optionsControllerListener);
	}

	/**
	 * Binding types are 0 = button, 1 = axis, 2 = POV. The stored string has the matching form:
	 * "code", "axis:value" or "pov:direction". Each call only does anything while a key is being
	 * awaited. It stores the binding, clears gettingKey, relabels the button, restores touches,
	 * removes the listener and saves the bindings.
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
	 * Both maps are stored in their toString form under "cbt" and "cb". Whatever reads them back
	 * must parse that same format.
	 */
	private void saveControllerBindings() {
		game.prefs.putString("cbt", game.controllerBindingTypes.toString());
		game.prefs.putString("cb", game.controllerBindings.toString());
		game.prefs.flush();
	}
	
	private void showButtonDialog() {
		// While safeToDia is false, a dialog request is ignored completely. It does not wait and
		// open later.
		if(safeToDia) {
		    //Mark that a dialog is active
		    menuScreen.setDiaActive(true);
			pushDialogToScreen(true, buttonDialog);

            // The dialog's stage takes all input until the dialog is closed, so the options stage
            // gets no events in the meantime.
            Gdx.input.setInputProcessor(buttonDialog.getStage());
		}
	}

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


    protected void reverseVideoSettings() {
        //needed for the moment we return to the menu
        game.setJustReversedNewVideoSettings(true);
        newWidth = game.getLastKnownWidth();
        newHeight = game.getLastKnownHeight();
        newFullscreen = game.getLastKnownFullscreen();
        applyVideoSettings();
    }

    /**
     * Only one tab's actors are ever on the stage. The old set is removed before the new set is
     * added, and setBGSize resizes the background to fit.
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

		// Touches were enabled above so the tab actors come up in a usable state. They are
		// disabled again if the game is still handling input.
		if(game.processingInput) {
			disableTouches();
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);

		// The confirm dialog only opens right after new video settings were applied, not after a
		// revert. Either way, both flags are cleared here so the next visit starts fresh.
		if(game.isJustAppliedNewVideoSettings() && !game.isJustReversedNewVideoSettings()) {
			//Do the appear Stuff if we have justAppliedNewSettings
			game.setJustAppliedNewVideoSettings(false);
            showVideoSettingsDialog();
		} else {
			game.setJustReversedNewVideoSettings(false);
		}
	}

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

        // The static frame and the current tab's actors are baked into the front frame buffer
        // here. The menu screen then shows that snapshot while this sub screen goes away.
        menuScreen.clearFrontFrameBuffer();
        menuScreen.frameBufferFront.begin();
        //Clear the screen so the alpha is 0
        Gdx.gl.glClearColor(0, 0, 0, 0);

        // Passing -1 for both factors makes the batch leave the GL blend state alone, so the
        // glBlendFuncSeparate call below is what actually applies while the static frame parts are
        // drawn.
        stage.getBatch().setBlendFunction(-1, -1);
        // Source colour uses GL_ONE because the images carry premultiplied alpha into the buffer
        // cleared to alpha 0. The separate alpha factors keep the buffer's alpha coverage so the
        // snapshot can be faded in as a sprite later.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);

        stage.addActor(optionsBg);
        stage.addActor(optionsHeadline);
        stage.addActor(systemTab);
        stage.addActor(displayAudioTab);
        stage.draw();

        drawMenuLines();

        // The tab actors were just taken off so the first draw only holds the frame. They are
        // added back for a second pass with normal alpha blending, then removed again at the end.
        if(selectedTab == TAB_SYSTEM) {
            for (Actor a : actorListSystem) {
                stage.addActor(a);
            }
        } else if(selectedTab == TAB_DISAU) {
            for (Actor a : actorListDisplayAndAudio) {
                stage.addActor(a);
            }
        }

        // The frame images are stage actors only while the snapshot is drawn. During normal
        // rendering, optionsBg is drawn by hand and the lines come from drawMenuLines.
        optionsBg.remove();
        optionsHeadline.remove();
        systemTab.remove();
        displayAudioTab.remove();

        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        stage.draw();

        menuScreen.frameBufferFront.end();

        // Frame buffer textures are stored bottom-up, so the sprite is flipped vertically to show
        // upright.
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

	@Override
	public void render(float delta) {

		timeSpentInMenu += delta;

        // disableTime only grows while disableTimer is set. It resets to 0 and turns the timer off
        // once a full second has passed.
        if(disableTimer) {
            disableTime += delta;
            if(disableTime >= 1) {
                disableTime = 0;
                disableTimer = false;
            }
        }

        //The VideoDia Timer and Label Update
        if(videoDiaActive) {
            videoDiaTimer += delta;
            videoSettingsCountdown.delete(0, videoSettingsCountdown.length());
            videoSettingsCountdown.append("Would you like to keep those Settings? ");
            // The countdown runs from 12 seconds, not the 5.00 in the starting text. For example,
            // after 3.5 s the label reads 12 − 3.5 = 8.5, in whatever pattern df uses.
            videoSettingsCountdown.append(df.format(12 - videoDiaTimer));

            videoSettingsTextLabel.setText(videoSettingsCountdown);
            // If nobody confirms before the timer runs out, the previous resolution and fullscreen
            // mode are restored.
            if(videoDiaTimer >= 12) {
                videoDiaActive = false;
                videoDiaTimer = 0;
                reverseVideoSettings();
            }
        }


        // The game value is compared to the slider every frame, and work is done only when it
        // changes. A change restarts buttonsShownTimer, so the in-game button preview shows for
        // 1.5 s.
        if(game.getButtonSizeMultiplier() != buttonSizeSlider.getValue()) {
            game.setButtonSizeMultiplier(buttonSizeSlider.getValue());
            game.setButtonSize(game.doButtonSizeLerp());

            updateTempButtonSizes();
            buttonsShownTimer = 0;
        }

        if(game.getButtonAlpha() != buttonAlphaSlider.getValue()) {
            game.setButtonAlpha(buttonAlphaSlider.getValue());
            //Apply the temp alphas right away
            updateTempButtonSizes();
            buttonsShownTimer = 0;
        }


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

        game.getIngameMusicStart().setVolume(game.musicVolume);
        game.getMenuMusicStart().setVolume(game.musicVolume);

        colorPicker.setColor(game.getBombColor());

        //Flip the arrow fade direction at either end
        if(arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        if(arrowAlphaUp) {
            // Below half opacity the fade runs at double speed, 2 per second. Above that it runs
            // at 1 per second, so a full cycle takes about 0.75 s each way.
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
        optionsBg.draw(stage.getBatch(), 1);

        // The selection box only helps with keyboard or gamepad navigation. On mobile it is drawn
        // only when a gamepad is connected.
        if(!game.isMobileVersion() || game.getGamePad() != null) {
            selectorNP.draw(stage.getBatch(), selectorPosition.x, selectorPosition.y, selectorSize.x, selectorSize.y);
        }
        stage.getBatch().end();

        stage.draw();

        drawMenuLines();

        //Update the dialog stage and draw
        dialogStage.act(delta);
        dialogStage.draw();


        //Atlas loading in progress
        if(loadingAtlases) {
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
                finishAtlasLoading();
            }
        }

        menuScreen.getBatch().begin();

        if(timeSpentInMenu > timeToAppear && !hiding) {
            if (!arrowInitialized) {
                // The first time the menu has been visible longer than timeToAppear (0.5 s), the
                // arrows start fully transparent. After that they fade in normally.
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
            menuScreen.getBatch().begin();

            jumpButtonSprite.draw(menuScreen.getBatch());
            slideButtonSprite.draw(menuScreen.getBatch());
            dashButtonSprite.draw(menuScreen.getBatch());
            leapButtonSprite.draw(menuScreen.getBatch());

            menuScreen.getBatch().end();

            buttonsShownTimer += delta;
        }
	}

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
	 * The listener is attached only while a binding is awaited, and every stage actor stops taking
	 * touches. enableAllTheButtons undoes both once the binding is set.
	 */
	protected void listenForKeyFor(RunOrDieGame.GameKeys type) {
		activateControllerListener();
		disableAllTheButtons();
		gettingKey = true;
		gettingKeyType = type;
	}
	
	private void disableAllTheButtons() {
		for(Actor a: stage.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
	}
	
	/**
	 * This enables touches on every actor, including ones that were disabled before the binding
	 * started.
	 */
	private void enableAllTheButtons() {
		for(Actor a: stage.getActors()) {
			a.setTouchable(Touchable.enabled);
		}
		deactivateControllerListener();
	}


}

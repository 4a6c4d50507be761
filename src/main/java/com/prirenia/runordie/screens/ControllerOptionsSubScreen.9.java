package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import java.util.ArrayList;

/**
 * Options sub-screen with a system tab and a display and audio tab.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
	private static int TAB_SYSTEM = 0;
	private static int TAB_DISAU = 1;
	
	private Dialog buttonDialog;
	private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
	private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();
	
	private int selectedTab = ControllerOptionsSubScreen.TAB_SYSTEM;
	private ArrayList<Actor> actorListSystem = new ArrayList<>();
	private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<>();
	private boolean safeToDia = true;
	private Stage stage;
	private MenuScreen menuScreen;
	private Stage dialogStage;
	private Image systemTab, displayAudioTab;
	private Image optionsHeadline;
	private Image optionsBg;
	private Label runnerDialogDescLabel;
	private Slider musicVolumeSlider, soundVolumeSlider;
	
	@Override
	public void setPreRender() {
		// Renders the options panel offscreen into the menu's front frame buffer, which the menu
		// then shows as a sprite. Panel pieces are added to the stage only for the draw and
		// removed afterwards, so the stage is left holding none of them.
		menuScreen.clearFrontFrameBuffer();
		
		menuScreen.frameBufferFront.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		// stop the batch from overriding the blend functions set below
		stage.getBatch().setBlendFunction(-1, -1);
		// First pass: chrome, background, headline and tab images, drawn with premultiplied colour
		// blending into the transparent buffer.
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		stage.addActor(optionsBg);
		stage.addActor(optionsHeadline);
		stage.addActor(systemTab);
		stage.addActor(displayAudioTab);
		stage.draw();
		drawMenuLines();
		
		// Tab actors are added only now, after the first draw, so they are drawn once, in the
		// second pass, with the normal alpha blend below.
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
		}
		
		// Chrome leaves the stage before the second draw, so it is not drawn a second time over
		// itself.
		optionsBg.remove();
		optionsHeadline.remove();
		systemTab.remove();
		displayAudioTab.remove();
		
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();
		
		menuScreen.frameBufferFront.end();
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		// The colour texture of a frame buffer is upside down relative to sprite coordinates,
		// hence the vertical flip.
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(0);
		
		// Tab actors are removed only after the buffer is done. The tab is read again here, so
		// changing selectedTab between the two blocks would leave actors attached.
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

	public void dispose() {
		gettingKeyRenderer.dispose();
		// Requires setDialogStage to have been called first, otherwise this throws a
		// NullPointerException.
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

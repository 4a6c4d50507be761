package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;

public class WorldRenderer {
    
    /* GFX */
    private Sprite powerUpBarOne, powerUpBarTwo, blueBarSpriteTop, redBarSpriteTop, greyBarSpriteTop;

    private final RunOrDieGame game;
    private final World world;
    private MenuScreen.GameType gameType;
    private TweenManager tweenManagerForTexts;
    private TweenManager tweenManagerForReadyGo;
    private Flow flow;
    private final StringBuilder tutTextBuilder;
    private final StringBuilder markUpTextBuilder;
    private Widget tutTextOnClickWidget;
    private Doc doc;
    private MrRumples mrRumples;
    private Stage pauseStage, gameOverStage, theButtonStage;
    private Image selectedItem;
    
    private  Image mainMenu, retry, pause, play, submitScoreGameOverImage, quitGameGameOverImage, mainMenuGameOverImage, retryGameOverImage;

    /**
     * Sets the selection without a hover sound and places the two side arrows around it. Pause and
     * play share one spot, so both use pause's bounds, with the arrows fully outside the image.
     * Other items get arrows that overlap the item edge by half an arrow width.
     */
    public void setMouseOverToNoSound(Image menuItem) {
        selectedItem = menuItem;
        if(menuItem.equals(pause) || menuItem.equals(play)){
            arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + (pause.getHeight() / 2) - (arrowLeftSide.getHeight() / 2));
            arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + (pause.getHeight() / 2) - (arrowRightSide.getHeight() / 2));
        } else {
            arrowLeftSide.setPosition(menuItem.getX() - (arrowLeftSide.getWidth() * 0.5f), menuItem.getY() + (menuItem.getHeight() / 2) - (arrowLeftSide.getHeight() / 2));
            arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - (arrowRightSide.getWidth() * 0.5f), menuItem.getY() + (menuItem.getHeight() / 2) - (arrowLeftSide.getHeight() / 2));
        }
    }
    /* END GFX **/
    
    /* HUD */
    private Label continuesLeftLabel;
    private Image startGameImage, continueGameOverImage;
    private Image buyFV, fvEndReached;
    
    private Animation<TextureRegion> docPortraitEnd, docPortraitLoop, flowPortraitEnd, flowPortraitLoop, dialogPortraitEnd, dialogPortraitLoop, petPortraitEnd, petPortraitLoop;
    
    private boolean stillDrawLight, labStuffOn, firstTimeAfterLight, showTutFinished, tutTextPauseActive, tutTextPauseInc, tutTextPauseMessageStillThere;

    private boolean showTutMsg;
    private boolean writingTut;
    private String tmpTutFullText;
    private String dialogCharName;
    private int numberOfMessages;

    private Sprite powerUpTextOne, powerUpTextTwo;

    /* END HUD */
    
    /**
     * *********************** TEXT ***********************
     */
    private int lastLetterNumber;
    private int markUpNumber;
    private float timeForTutLetterToAppear;

    /**
     * ********************* END TEXT *********************
     */
    private float timeSinceGameOver;

    private float empEffectAnimationStateTime;
    
    private float timeSinceTutMsgStarted;

    private Array<ParticleEffectPool.PooledEffect> lightEffects;

    private ParticleEffectPool lightEffectPool;
    
    private Sprite labLight;

    private boolean loadingBarIn;

    private Sprite arrowRightSide, arrowLeftSide;
    private Sprite redBarSpriteBottom, powerUpLoadingSpriteWordLOWVRAM, greyBarSpriteBottom, blueBarSpriteBottom;
    private Sprite powerUpLoadingSpriteWord;
    private MoveController controller;
    private float enFinDiaTimer;
    private boolean enFinBobEndFrameReached;
    
    private boolean allIntelCollected;

    private Color intelUIColor;

    private int collectedIntel;

    /* Dialog */

    public void showTutMessage(String text) {
        // A message still being typed is cut off: its tweens are killed, so its own hide callback
        // never runs and its count is taken back here instead.
        if (writingTut) {
            tweenManagerForTexts.killAll();
            writingTut = false;
            numberOfMessages--;
        }

        // Set before the tweens start so the dialog box is drawn from the first letter on.
        showTutMsg = true;

        // setting the correct animations for who is talking
        if (text.startsWith("DIAF")) {
            dialogPortraitLoop = flowPortraitLoop;
            dialogPortraitEnd = flowPortraitEnd;
            tmpTutFullText = text.replace("DIAF", ""); 

            dialogCharName = "[#77cda3]" + game.userName + "[]";

        } else if (text.startsWith("DIAPET")){
            dialogPortraitLoop = petPortraitLoop;
            dialogPortraitEnd = petPortraitEnd;
            tmpTutFullText = text.replace("DIAPET", "");
            dialogCharName = "[#ffcc00]Mr Rumples[]";
        } else {
            dialogPortraitLoop = docPortraitLoop;
            dialogPortraitEnd = docPortraitEnd;
            tmpTutFullText = text;
            
            dialogCharName = "[#c4c7db]Doc[]";
        }
        // check if the text wants to come with a small pause at the end
        if (tmpTutFullText.endsWith("31347")) {
            tutTextPauseInc = true;
            tmpTutFullText = tmpTutFullText.replace("31347", "");
        } else {
            tutTextPauseInc = false;            
        }
        // The leading colour tag makes the text start in white whatever colour was used before.
        tmpTutFullText = "[WHITE]" + tmpTutFullText;

        // Typing state is reset so the letter callback starts again at index 0 of the new text.
        timeSinceTutMsgStarted = 0;
        lastLetterNumber = 0;
        writingTut = true;

        timeForTutLetterToAppear = 0.05f;

        tutTextBuilder.delete(0, tutTextBuilder.length());
        markUpTextBuilder.delete(0, tutTextBuilder.length());

        // Each message adds one here and takes one away when it hides. A count of 2 or more means
        // a newer message is on screen, and an older one's hide must not clear showTutMsg.
        numberOfMessages += 1;

        /* to get the numbers of chars drawn, we need to cycle through the text and count the chars,
        ignoring the mark up code chars between the [] */
        int numberOfRealLetters = 0;
        // Only visible letters count toward timing. A markup run such as "[WHITE]" is skipped up
        // to its closing bracket, so it adds no letters and no delay.
        for (int i = 0; i < tmpTutFullText.length(); i++) {
            if (tmpTutFullText.charAt(i) == "[".charAt(0)) {
                for (; tmpTutFullText.charAt(i) != "]".charAt(0); i++) {
                }
            } else {
                numberOfRealLetters++;
            }
        }

        markUpNumber = 0;
        // the first call appends a letter too, so it is repeated one time less than there are letters
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                // A markup run is copied whole in the same tick as the letter after it, so a tag
                // is never half shown and never costs a tick of its own.
                if (tmpTutFullText.charAt(lastLetterNumber) == "[".charAt(0)) {
                    for (; tmpTutFullText.charAt(lastLetterNumber) != "]".charAt(0); lastLetterNumber++) {
                        markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                    }
                    markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                    lastLetterNumber++;
                    tutTextBuilder.append(markUpTextBuilder);
                    markUpTextBuilder.delete(0, tutTextBuilder.length());
                } 
                // Exactly one visible letter is added per tick. lastLetterNumber always points at
                // the next character still to copy.
                tutTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                if (!game.soundMuted) {  
                    if (!game.isMuteDialogSound()) {
                        if (world.gameState.equals(World.GameState.INGAME)) {
                            // The letter sound is stopped before it plays again, so fast typing
                            // gives one sound per letter instead of overlapping ones. It only
                            // plays while the game state is INGAME.
                            game.getIngameSoundTutLetter().stop();
                            // At volumes of 0.9 and up, the letter sound is raised by 0.1 over the
                            // set volume.
                            if(game.soundVolume >= 0.9f){
                                game.getIngameSoundTutLetter().play(game.soundVolume + 0.1f);
                            } else {
                                game.getIngameSoundTutLetter().play(game.soundVolume);
                            }
                            }
                    }
                }
                lastLetterNumber++;
            }
        }).repeat(numberOfRealLetters - 1, timeForTutLetterToAppear).start(tweenManagerForTexts);

        // Runs after the last letter. At 0.05 s per letter, a 40-letter message finishes typing at
        // 2.0 s.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                writingTut = false;
                timeSinceTutMsgStarted = 0;
                if (!game.soundMuted) {  
                    if (!game.isMuteDialogSound()) {
                        if (world.gameState.equals(World.GameState.INGAME)) {
                            game.getIngameSoundTutFinishedSentence().play(game.soundVolume);
                                }}} 
                // For a pause message, the click widget is put on the button stage and the
                // controller is told, so a click can end the pause.
                if(tutTextPauseInc){
                    tutTextPauseActive = true;
                    theButtonStage.addActor(tutTextOnClickWidget);
                    controller.initiateTutTextPause();
                }
            }
        }).delay(timeForTutLetterToAppear * (numberOfRealLetters)).start(tweenManagerForTexts);
        
        
        // A normal message stays 3 s after typing ends, so 40 letters hide at 5.0 s. A pause
        // message reaches its hide check right when typing ends.
        float tmpTimeToDisappear = 3f;
        if(tutTextPauseInc){
            tmpTimeToDisappear = 0;
        }
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                // While a pause is active, hiding is left to stopTutTextPause. The flag below
                // tells it that this message still has to be taken down.
                if(!tutTextPauseActive){
                    // Only the last message still counted may clear the box. An older message's
                    // timer just lowers the count.
                    if (numberOfMessages <2){
                        showTutMsg = false;
                    }
                    numberOfMessages -= 1;
                    tutTextPauseMessageStillThere = false;
                } else {
                    tutTextPauseMessageStillThere = true;
                }
            }
        }).delay(timeForTutLetterToAppear * (numberOfRealLetters) + tmpTimeToDisappear).start(tweenManagerForTexts);
    }
    
    /**
     * Ends a text pause: the click widget is removed, and if the message's hide time has already
     * passed, the hide it skipped is done here.
     */
    public void stopTutTextPause(){
        tutTextOnClickWidget.remove();
        tutTextPauseActive = false;
        if(tutTextPauseMessageStillThere){
            if(numberOfMessages <2){
                showTutMsg = false;
            }
            numberOfMessages--;
        }
        tutTextPauseMessageStillThere = false;
    }

    /**
     * Fades the intel UI colour over 1 s toward 0.5, 1, 0.5 on the game's shared tween manager.
     */
    public void allIntelCollected() {
        // The flag is set at once. The colour tween only changes how the intel UI looks over the
        // next second.
        allIntelCollected = true;  
        Tween.to(intelUIColor, 0, 1f).target(0.5f, 1, 0.5f).start(game.getTweenManager());
    }

    public void turnOnTheLight() {  
        // The light starts 4.375 above the finish point with height 0, so it can grow into place.
        // Its x of -0.25 with width 4.5 puts the middle at +2.0.
        labLight.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - 0.25f, world.getEnFinY() + 4.375f);
        labLight.setSize(4.5f, 0);
        float lDur = 1f;
        labStuffOn = true;
        // Both tweens last lDur, so they end together, at the same moment the particle callback
        // below fires.
        Timeline.createParallel()
                .push(Tween.to(labLight, 6, lDur).target(4.375f))
                .push(Tween.to(labLight, 2, lDur).target(world.getEnFinY()))
                .start(game.getTweenManager());

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                ParticleEffectPool.PooledEffect effect = lightEffectPool.obtain();
                // The x offset of -0.25 + 2.25 puts the effect at the middle of the 4.5-wide
                // light, one unit above the finish point's y.
                effect.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - 0.25f + 2.25f, world.getEnFinY() + 1);                           
                // The effect is added to lightEffects and is not freed here.
                effect.setDuration(2000);
                lightEffects.add(effect);
            }
        }).delay(lDur).start(game.getTweenManager());

        if (!game.soundMuted) {
            game.getIngameSoundRODRemoval().play(game.soundVolume);
        }
    }

    /**
     * The reverse of turnOnTheLight: height goes back to 0 and y goes back up by 4.375 over the
     * same 1 s.
     */
    public void turnOffTheLight() {
        firstTimeAfterLight = false;
        float lDur = 1f;
        Timeline.createParallel()
                .push(Tween.to(labLight, 6, lDur).target(0))
                .push(Tween.to(labLight, 2, lDur).target(world.getEnFinY() + 4.375f))
                .start(game.getTweenManager());

        // The drawing flags are only cleared after the 1 s tween ends, so the light stays visible
        // while it shrinks.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                stillDrawLight = false;
                labStuffOn = false;
            }
        }).delay(lDur).start(game.getTweenManager());
    }

    public void setChallengeFinishValues(int collectedIntel) {
        this.collectedIntel = collectedIntel;
    }
    
    /* GETTERS & SETTERS */

    public Sprite getPowerUpBarOne() {
        return powerUpBarOne;
    }

    public void setPowerUpBarOne(Sprite powerUpBarOne) {
        this.powerUpBarOne = powerUpBarOne;
    }

    public Sprite getPowerUpBarTwo() {
        return powerUpBarTwo;
    }

    public void setPowerUpBarTwo(Sprite powerUpBarTwo) {
        this.powerUpBarTwo = powerUpBarTwo;
    }

    public Sprite getBlueBarSpriteTop() {
        return blueBarSpriteTop;
    }

    public void setBlueBarSpriteTop(Sprite blueBarSpriteTop) {
        this.blueBarSpriteTop = blueBarSpriteTop;
    }

    public Sprite getRedBarSpriteTop() {
        return redBarSpriteTop;
    }

    public void setRedBarSpriteTop(Sprite redBarSpriteTop) {
        this.redBarSpriteTop = redBarSpriteTop;
    }

    public Sprite getGreyBarSpriteTop() {
        return greyBarSpriteTop;
    }

    public void setGreyBarSpriteTop(Sprite greyBarSpriteTop) {
        this.greyBarSpriteTop = greyBarSpriteTop;
    }

    public Sprite getBlueBarSpriteBottom() {
        return blueBarSpriteBottom;
    }

    public void setBlueBarSpriteBottom(Sprite blueBarSpriteBottom) {
        this.blueBarSpriteBottom = blueBarSpriteBottom;
    }

    public Sprite getRedBarSpriteBottom() {
        return redBarSpriteBottom;
    }

    public void setRedBarSpriteBottom(Sprite redBarSpriteBottom) {
        this.redBarSpriteBottom = redBarSpriteBottom;
    }

    public Sprite getGreyBarSpriteBottom() {
        return greyBarSpriteBottom;
    }

    public void setGreyBarSpriteBottom(Sprite greyBarSpriteBottom) {
        this.greyBarSpriteBottom = greyBarSpriteBottom;
    }

    public Sprite getPowerUpTextOne() {
        return powerUpTextOne;
    }

    public void setPowerUpTextOne(Sprite powerUpTextOne) {
        this.powerUpTextOne = powerUpTextOne;
    }

    public Sprite getPowerUpTextTwo() {
        return powerUpTextTwo;
    }

    public void setPowerUpTextTwo(Sprite powerUpTextTwo) {
        this.powerUpTextTwo = powerUpTextTwo;
    }

    public Stage getPauseStage() {
        return pauseStage;
    }

    public void setPauseStage(Stage pauseStage) {
        this.pauseStage = pauseStage;
    }

    public Stage getGameOverStage() {
        return gameOverStage;
    }

    public void setGameOverStage(Stage gameOverStage) {
        this.gameOverStage = gameOverStage;
    }

    public Image getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Image selectedItem) {
        this.selectedItem = selectedItem;
    }

    public Image getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(Image mainMenu) {
        this.mainMenu = mainMenu;
    }

    public Image getRetry() {
        return retry;
    }

    public void setRetry(Image retry) {
        this.retry = retry;
    }

    public Image getPause() {
        return pause;
    }

    public void setPause(Image pause) {
        this.pause = pause;
    }

    public Image getPlay() {
        return play;
    }

    public void setPlay(Image play) {
        this.play = play;
    }

    public Flow getBob() {
        return flow;
    }

    public void setBob(Flow flow) {
        this.flow = flow;
    } 

    public Image getSubmitScoreGameOverImage() {
        return submitScoreGameOverImage;
    }

    public void setSubmitScoreGameOverImage(Image submitScoreGameOverImage) {
        this.submitScoreGameOverImage = submitScoreGameOverImage;
    }

    public Image getQuitGameGameOverImage() {
        return quitGameGameOverImage;
    }

    public void setQuitGameGameOverImage(Image quitGameGameOverImage) {
        this.quitGameGameOverImage = quitGameGameOverImage;
    }

    public Image getMainMenuGameOverImage() {
        return mainMenuGameOverImage;
    }

    public void setMainMenuGameOverImage(Image mainMenuGameOverImage) {
        this.mainMenuGameOverImage = mainMenuGameOverImage;
    }

    public Image getRetryGameOverImage() {
        return retryGameOverImage;
    }

    public void setRetryGameOverImage(Image retryGameOverImage) {
        this.retryGameOverImage = retryGameOverImage;
    }

    public float getTimeSinceGameOver() {
        return timeSinceGameOver;
    }

    public void setTimeSinceGameOver(float timeSinceGameOver) {
        this.timeSinceGameOver = timeSinceGameOver;
    }

    public boolean isShowTutFinished() {
        return showTutFinished;
    }

    public void setShowTutFinished(boolean showTutFinished) {
        this.showTutFinished = showTutFinished;
    }

    public Image getStartGameImage() {
        return startGameImage;
    }

    public void setStartGameImage(Image startGameImage) {
        this.startGameImage = startGameImage;
    }

    public float getEmpEffectAnimationStateTime() {
        return empEffectAnimationStateTime;
    }

    public void setEmpEffectAnimationStateTime(float empEffectAnimationStateTime) {
        this.empEffectAnimationStateTime = empEffectAnimationStateTime;
    }

    public MenuScreen.GameType getGameType() {
        return gameType;
    }

    public void setGameType(MenuScreen.GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isLoadingBarIn() {
        return loadingBarIn;
    }

    /**
     * When the loading bar comes in, both loading word sprites are made fully transparent, so they
     * can fade in from alpha 0. Setting false leaves their colour as it is.
     */
    public void setLoadingBarIn(boolean loadingBarIn) {
        this.loadingBarIn = loadingBarIn;
        if(loadingBarIn){
            powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
            powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
        }
    }

    public Doc getDoc() {
        return doc;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }

    public MrRumples getMrRumples() {
        return mrRumples;
    }

    public void setMrRumples(MrRumples mrRumples) {
        this.mrRumples = mrRumples;
    }

    public boolean isEnFinBobEndFrameReached() {
        return enFinBobEndFrameReached;
    }

    public void setEnFinBobEndFrameReached(boolean enFinBobEndFrameReached) {
        this.enFinBobEndFrameReached = enFinBobEndFrameReached;
    }

    public float getEnFinDiaTimer() {
        return enFinDiaTimer;
    }

    public void setEnFinDiaTimer(float enFinDiaTimer) {
        this.enFinDiaTimer = enFinDiaTimer;
    }

    public Stage getTheButtonStage() {
        return theButtonStage;
    }

    public void setTheButtonStage(Stage theButtonStage) {
        this.theButtonStage = theButtonStage;
    }   

    /**
     * Order of addActor sets draw order: pause is added last, so it is drawn on top of play at the
     * shared spot.
     */
    public void addPauseMenu() {
        theButtonStage.addActor(mainMenu);
        theButtonStage.addActor(retry);
        theButtonStage.addActor(play);
        theButtonStage.addActor(pause);
    }
    
    public void removePauseMenu() {
        mainMenu.remove();
        retry.remove();
        play.remove();
        pause.remove();
    }

    /**
     * Swaps pause and play for the end screen and centres the menu around buyFV. The gap is 1/40
     * of the screen width, e.g. 32 px on a 1280-wide screen.
     */
    public void showFVScreen() {
        pause.remove();
        play.remove();
        theButtonStage.addActor(fvEndReached);
        theButtonStage.addActor(buyFV);
        // mainMenu's right edge sits one gap to the left of buyFV.
        mainMenu.setX(buyFV.getX() - mainMenu.getWidth() - Gdx.graphics.getWidth() / 40f);
        // retry's left edge sits one gap to the right of buyFV's right edge.
        retry.setX(buyFV.getRight()  + Gdx.graphics.getWidth() / 40f);
        setMouseOverToNoSound(buyFV);
    }
    
    /**
     * Undoes showFVScreen: the pause controls come back and main menu and retry are spaced around
     * pause again with the same 1/40-width gap.
     */
    public void fvp() {
        fvEndReached.remove();
        buyFV.remove();
        theButtonStage.addActor(pause);
        theButtonStage.addActor(play);
        mainMenu.setX(pause.getX() - mainMenu.getWidth() - Gdx.graphics.getWidth() / 40f);
        retry.setX(pause.getRight()  + Gdx.graphics.getWidth() / 40f);
        setMouseOverToNoSound(pause);
    }

    public Image getBuyFV() {
        return buyFV;
    }

    public void setBuyFV(Image buyFV) {
        this.buyFV = buyFV;
    }

    public Image getContinueGameOverImage() {
        return continueGameOverImage;
    }

    public void setContinueGameOverImage(Image continueGameOverImage) {
        this.continueGameOverImage = continueGameOverImage;
    }

    public Label getContinuesLeftLabel() {
        return continuesLeftLabel;
    }

    public void setContinuesLeftLabel(Label continuesLeftLabel) {
        this.continuesLeftLabel = continuesLeftLabel;
    }

    public boolean isTutTextPauseActive() {
        return tutTextPauseActive;
    }

    public void setTutTextPauseActive(boolean tutTextPauseActive) {
        this.tutTextPauseActive = tutTextPauseActive;
    }

    public TweenManager getTweenManagerForReadyGo() {
        return tweenManagerForReadyGo;
    }

    public void setTweenManagerForReadyGo(TweenManager tweenManagerForReadyGo) {
        this.tweenManagerForReadyGo = tweenManagerForReadyGo;
    }

    public Widget getTutTextOnClickWidget() {
        return tutTextOnClickWidget;
    }

    public void setTutTextOnClickWidget(Widget tutTextOnClickWidget) {
        this.tutTextOnClickWidget = tutTextOnClickWidget;
    }
}

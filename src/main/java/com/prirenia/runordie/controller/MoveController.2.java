package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.TrainingModeSubScreen;
import com.prirenia.runordie.view.WorldRenderer;
import java.util.HashMap;
import java.util.Map;

public class MoveController {

    /**
     * Static, so key states are shared by every instance and persist across screens until
     * released.
     */
    static Map<ControllerKeys, Boolean> controllerKeys = new HashMap<>();
    private long dashPressedTime = 50001L;
    private long rocketJumpPressedTime = 50001L;
    private long stompPressedTime = 50001L;
    private long ionPressedTime = 0;
    private long empPressedTime;
    private int stompCooldown, rocketJumpCooldown, ionCooldown;

    private final WorldRenderer renderer;
    private final World world;
    private Vector2 nextXR;
    public boolean dashOnCooldown;
    private boolean rocketJumpOnCooldown, stompOnCooldown;

    private final RunOrDieGame game;
    private Flow flow;
    public float timeSpentInCheckpoint;

    private boolean nextStageLoaded, nextStageDecided, nextMapAligned, empActive, deathTileHit, musicMutedForPause, xRTurnedOn, dashing, ionOnCooldown, empOnCooldown, preIonActive;

    private int collectedIntel, playedTrack;
    private float empTimer;
    private Cause causeOfDeath;

    private float timePassedAfterDeathTile;
    private final GameScreen gameScreen;
    private boolean jumpingPressed;

    public enum ControllerKeys {
        LEFT, RIGHT, JUMP, FIRE, DASH, SHIELD, STOMP, SLIDE, ROCKETJUMP, ION, EMP
    }

    /**
     * Order matters: flow must be fetched from the world before its state, velocity and the
     * renderer are reset. Every ability key is released here so that no press carries over from
     * before the reset.
     */
    public void resetToLastCheckpoint() {
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
            playReadyGo();
        }
        // periodically clean up objects and spherions the player has already passed
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                world.removePassedObjectsAndSpherions();
            }
        }).repeat(-1, 1.0f).start(game.getTweenManager());
        gameScreen.restoreControls();
        gameScreen.resetKeys();
        deathTileHit = false;
        causeOfDeath = null;
        nextMapAligned = false;
        flow = world.getBob();
        flow.setStateTime(0.0f);
        nextXR = null;
        empActive = false;
        // The EMP timer starts at 0.75 again after each reset.
        empTimer = 0.75f;
        xRTurnedOn = false;
        dashOnCooldown = false;
        rocketJumpOnCooldown = false;
        stompOnCooldown = false;
        ionOnCooldown = false;
        empOnCooldown = false;
        dashing = false;
        preIonActive = false;
        dashReleased();
        empReleased();
        stompReleased();
        rocketJumpReleased();
        ionReleased();
        jumpReleased();
        slideReleased();
        // These 5001 values replace the 50001 set at construction, so the pressed times after a
        // reset are lower than those at first start.
        dashPressedTime = 5001L;
        stompPressedTime = 5001L;
        empPressedTime = 5001L;
        ionPressedTime = 5001L;
        rocketJumpPressedTime = 5001L;
        world.buttonManager.resetAllButtons();
        flow.setState(Flow.State.JUMPING);
        // The run resumes at the world's current top speed, not from zero.
        flow.getVelocity().x = world.getCurrentMaxVel();
        timePassedAfterDeathTile = 0.0f;
        renderer.setBob(flow);
        renderer.resetToLastCheckpoint();
        world.buttonManager.setIngameMenu();
        world.buttonManager.enableButtons();
    }

    public void runBob() {
        flow = world.getBob();
        flow.getVelocity().x = 10.0f;
    }

    public int getStompCooldown() {
        return stompCooldown;
    }

    public void setStompCooldown(int stompCooldown) {
        this.stompCooldown = stompCooldown;
    }

    public int getRocketJumpCooldown() {
        return rocketJumpCooldown;
    }

    public void setRocketJumpCooldown(int rocketJumpCooldown) {
        this.rocketJumpCooldown = rocketJumpCooldown;
    }

    public int getIonCooldown() {
        return ionCooldown;
    }

    public void setIonCooldown(int ionCooldown) {
        this.ionCooldown = ionCooldown;
    }

    public void leftPressed() {
        // put returns the previous value and get then looks that value up as a key; the map ends
        // up holding only the new state for the key, and the get result is ignored.
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.LEFT, true));
    }

    public void rightPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.RIGHT, true));
    }

    public void jumpPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.JUMP, true));
    }

    public void firePressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.FIRE, true));
    }

    public void leftReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.LEFT, false));
    }

    public void dashPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.DASH, true));
    }

    public void dashReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.DASH, false));
    }

    public void rocketJumpPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ROCKETJUMP, true));
    }

    public void rocketJumpReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ROCKETJUMP, false));
    }

    public void ionPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ION, true));
    }

    public void ionReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ION, false));
    }

    public void empPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.EMP, true));
    }

    public void empReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.EMP, false));
    }

    public void pausePressed() {
        pauseGame();
    }

    public void menuPressed() {
        // Music is restarted here only for tracks 2 and 4 as recorded by pauseMusic; track 5
        // (challenge music) is not restarted on the way to the menu.
        if (!game.musicMuted) {
            if (this.playedTrack == 2) {
                game.getMenuMusicStart().play();
            } else if (this.playedTrack == 4) {
                game.getIngameMusicStart().play();
            }
        }
        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
    }

    public void backToChallengeMenu() {
        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
    }

    public void menuReleased() {
    }

    public void playPressed() {
        resumeGame();
    }

    public void playReleased() {
    }

    public void restartPressed() {
        // The currently-restarting flag blocks a second press from creating a second loading
        // screen while one is already on its way.
        if (!game.isCurrentlyRestarting()) {
            game.setCurrentlyRestarting(true);
            // Fast lane is used on mobile, or when quick start is the default and the mode is
            // neither Tutorial nor Daily.
            if (game.isMobileVersion() || (game.isQuickStartDefault() && !(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Daily)))) {
                game.setFastLane(true);
            } else {
                game.setFastLane(false);
            }
            // The current frame is grabbed so the loading screen can show it. The pixmap can be
            // disposed once the texture holds a copy of it.
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            TextureRegion fboRegion = new TextureRegion(new Texture(bla, Pixmap.Format.RGB565, false));
            bla.dispose();
            if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Tutorial));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Challenge));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
                // Daily restarts load as Normal.
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            }
        }
    }

    public void startGame() {
        if (!game.isCurrentlyRestarting()) {
            game.setCurrentlyRestarting(true);
            // Unlike restartPressed, the mobile version does not force fast lane for the Tutorial.
            if ((game.isMobileVersion() && !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) || (game.isQuickStartDefault() && !(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Daily)))) {
                game.setFastLane(true);
            } else {
                game.setFastLane(false);
            }
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            TextureRegion fboRegion = new TextureRegion(new Texture(bla));
            bla.dispose();
            game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
        }
    }

    public void restartFastLanePressed() {
        if (!game.isCurrentlyRestarting()) {
            game.setCurrentlyRestarting(true);
            // Fast lane is only ever turned on here, never off, so for Tutorial and Training the
            // setting left over from before is kept.
            if (!(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Training))) {
                game.setFastLane(true);
            }
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            TextureRegion fboRegion = new TextureRegion(new Texture(bla));
            bla.dispose();
            if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Tutorial));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Challenge));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            }
        }
    }

    public void shieldPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SHIELD, true));
    }

    public void shieldReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SHIELD, false));
    }

    public void slidePressed() {

        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SLIDE, true));
    }

    public void slideReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SLIDE, false));
    }

    public void stompPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.STOMP, true));
    }

    public void stompReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.STOMP, false));
    }

    public void rightReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.RIGHT, false));
    }

    public void jumpReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.JUMP, false));
        jumpingPressed = false;
    }

    public void fireReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.FIRE, false));
    }

    public void pauseMusic() {
        musicMutedForPause = true;

        // playedTrack remembers which music was paused: 0 for none, 2 for menu, 4 for ingame, 5
        // for challenge. When several were playing, the last check wins.
        playedTrack = 0;
        if (!game.musicMuted) {
            if (game.getMenuMusicStart().isPlaying()) {
                game.getMenuMusicStart().pause();
                playedTrack = 2;
            }
            if (game.getIngameMusicStart().isPlaying()) {
                game.getIngameMusicStart().pause();
                playedTrack = 4;
            }
            if (game.getChallengeMusic().isPlaying()) {
                game.getChallengeMusic().pause();
                playedTrack = 5;
            }
            // Rain music is paused without being recorded in playedTrack.
            if (game.getIngameMusicRain().isPlaying()) {
                game.getIngameMusicRain().pause();
            }
        }

    }

    /**
     * Keys are released first so that no held action fires on resume. The same button either
     * pauses, resumes or leaves to the menu depending on the game state.
     */
    private void pauseGame() {
        slideReleased();
        jumpReleased();
        dashReleased();
        rocketJumpReleased();
        stompReleased();
        empReleased();
        ionReleased();
        gameScreen.resetKeys();
        renderer.addPauseMenu();
        Gdx.input.setCursorCatched(false);
        if (world.getGameState().equals(World.GameState.INGAME)) {
            world.setGameState(World.GameState.PAUSE);
            world.buttonManager.setPauseMenu();
            renderer.setMouseOverToNoSound(renderer.getPause());
            // The sound list here must match the one in resumeGame, or a sound would stay paused.
            if (!game.soundMuted) {
                game.getIngameSoundSlide().pause();
                game.getIngameSoundDash().pause();
                game.getIngameSoundRocketJump().pause();
                game.getIngameSoundJump().pause();
                game.getIngameSoundStomp().pause();
                game.getIngameSoundIon().pause();
                game.getIngameSoundEMP().pause();
                game.getIngameSoundRoll().pause();
                game.getIngameSoundReadyGo().pause();
                game.getIngameSoundSafezone().pause();
                game.getIngameSoundSpeedUp().pause();
                game.getIngameSoundRODRemoval().pause();
                game.getIngameSoundDangerWarning().pause();
                game.getIngameSoundLand().pause();
                game.getIngameSoundIntelCollected().pause();
                game.getIngameSoundLaserOn().pause();
                game.getIngameSoundLaserOff().pause();
                game.getIngameSoundSpherionDestructionAlt().pause();
                game.getIngameSoundSpherionDestructionAlt2().pause();
                game.getIngameSoundTutLetter().pause();
                game.getIngameSoundTutFinishedSentence().pause();
                game.getIngameSoundExplosion1().pause();
                game.getIngameSoundGlass1().pause();
                game.getIngameSoundSpherionDestruction().pause();
                game.getIngameSoundSpherionExtension().pause();

            }
        } else if (world.getGameState().equals(World.GameState.PAUSE)) {
            resumeGame();
        } else {
            menuPressed();
        }
    }


    private void finishTutorial() {
        slideReleased();
        jumpReleased();
        dashReleased();
        rocketJumpReleased();
        stompReleased();
        empReleased();
        ionReleased();
        Gdx.input.setCursorCatched(false);


        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
            // A map seen for the first time gets three entries appended, with "false" as its
            // finished flag, so the lookups below always find map, intel and flag in that order.
            if (!game.getChallengeModeProgress().contains(game.getMapToLoad())) {
                game.getChallengeModeProgress().add(game.getMapToLoad());
                game.getChallengeModeProgress().add(collectedIntel + "/" + world.getTotalIntel());
                game.getChallengeModeProgress().add("false");
            }
            // The progress list is flat: each map name is followed by its "collected/total" intel
            // entry and then its finished flag, so index+1 and index+2 address those two entries.
            // Only the collected part before "/" is parsed; a best of 3 is replaced only when more
            // than 3 intel were collected this run.
            if (Integer.parseInt(game.getChallengeModeProgress().get(game.getChallengeModeProgress().indexOf(game.getMapToLoad()) + 1).trim().split("/")[0]) < collectedIntel) {
                game.getChallengeModeProgress().set(game.getChallengeModeProgress().indexOf(game.getMapToLoad()) + 1, collectedIntel + "/" + world.getTotalIntel());
            }
            renderer.setChallengeFinishValues(collectedIntel);
            // The flag is set to "true" after the intel update, so a first finish and a repeat
            // finish both end marked as done.
            game.getChallengeModeProgress().set(game.getChallengeModeProgress().indexOf(game.getMapToLoad()) + 2, "true");
            // The whole list is stored as its toString() form, e.g. "[map, 3/5, true]", so any
            // reader of this key must split that format back apart.
            game.prefs.putString("champ", game.getChallengeModeProgress().toString());
            game.flushPrefs();
        } else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {

            // Training progress holds two entries per map, the name and then its finished flag, so
            // index+1 is the flag.
            if (!game.getTrainingModeProgress().contains(game.getMapToLoad())) {
                game.getTrainingModeProgress().add(game.getMapToLoad());
                game.getTrainingModeProgress().add("false");
            }
            game.getTrainingModeProgress().set(game.getTrainingModeProgress().indexOf(game.getMapToLoad()) + 1, "true");
            game.prefs.putString("trmp", game.getTrainingModeProgress().toString());
            game.flushPrefs();

            boolean containsAll = true;
            // Only the names in trainingStages count for the achievement; the flag values are not
            // checked, and a name that is missing from the list clears containsAll.
            for (String map : TrainingModeSubScreen.trainingStages) {
                if (!game.getTrainingModeProgress().contains(map)) {
                    containsAll = false;
                }
            }

            // Checking isAchieved first means the achievement is set and stored once, not again on
            // every later completion.
            if (game.isUseSteam() && containsAll && !game.getSteamUserStats().isAchieved("TRAINING_COMPLETE", false)) {
                game.getSteamUserStats().setAchievement("TRAINING_COMPLETE");
                game.getSteamUserStats().storeStats();
            }
        }

        // The game-over stage is added first so it sees input before the screen does.
        InputMultiplexer plex = new InputMultiplexer();
        plex.addProcessor(renderer.getGameOverStage());
        plex.addProcessor((InputProcessor) game.getScreen());
        Gdx.input.setInputProcessor(plex);

        if (!game.soundMuted) {
            game.getIngameSoundComplete().play(game.soundVolume);
        }
        // Sizes 8 and 15 are compared against the flat lists, which hold two entries per training
        // map and three per challenge map.
        if (game.getTrainingModeProgress().size() == 8 && !game.isMrrUnlocked()) {
            game.playBling();
        }
        if (game.getChallengeModeProgress().size() == 15 && !game.isDocUnlocked()) {
            game.playBling();
        }
        renderer.setTutorialFinishedScreen();
    }

    public void resumeMusic() {
        if (!game.musicMuted) {
            if (this.playedTrack == 2) {
                game.getMenuMusicStart().play();
            }
            if (this.playedTrack == 4) {
                game.getIngameMusicStart().play();
            }
            if (this.playedTrack == 5) {
                game.getChallengeMusic().play();
            }
            // This resumes rain only while it is already playing, and pauseMusic has paused it, so
            // paused rain is not restarted here.
            if (game.getIngameMusicRain().isPlaying()) {
                game.getIngameMusicRain().play();
            }
        }
    }

    public void resumeGame() {
        renderer.removePauseMenu();
        // The cursor is caught again for play, undoing the release done in pauseGame.
        Gdx.input.setCursorCatched(true);
        if (!game.soundMuted) {
            game.getIngameSoundSlide().resume();
            game.getIngameSoundDash().resume();
            game.getIngameSoundRocketJump().resume();
            game.getIngameSoundJump().resume();
            game.getIngameSoundStomp().resume();
            game.getIngameSoundIon().resume();
            game.getIngameSoundEMP().resume();
            game.getIngameSoundRoll().resume();
            game.getIngameSoundReadyGo().resume();
            game.getIngameSoundSafezone().resume();
            game.getIngameSoundSpeedUp().resume();
            game.getIngameSoundRODRemoval().resume();
            game.getIngameSoundDangerWarning().resume();
            game.getIngameSoundLand().resume();
            game.getIngameSoundIntelCollected().resume();
            game.getIngameSoundLaserOn().resume();
            game.getIngameSoundLaserOff().resume();
            game.getIngameSoundSpherionDestructionAlt().resume();
            game.getIngameSoundSpherionDestructionAlt2().resume();
            game.getIngameSoundTutLetter().resume();
            game.getIngameSoundTutFinishedSentence().resume();
            game.getIngameSoundExplosion1().resume();
            game.getIngameSoundGlass1().resume();
            game.getIngameSoundSpherionDestruction().resume();
            game.getIngameSoundSpherionExtension().resume();
        }
        world.setGameState(World.GameState.INGAME);
        world.buttonManager.setIngameMenu();
        // Only mobile gets the ready-go countdown after a resume.
        if (game.isMobileVersion()) {
            playReadyGo();
        }
    }

    public void playReadyGo() {
        gameScreen.setTimeStopAmount(GameScreen.PAUSETIME);
        gameScreen.setTimeStopActive(true);
        gameScreen.setTimeStopTimer(0.0f);
        renderer.playReadyGoPart2();
    }

    public void initiateTutTextPause() {
        // This very large stop amount holds the time stop until stopTutTextPause replaces it
        // through playReadyGo.
        gameScreen.setTimeStopAmount(999999.0f);
        gameScreen.setTimeStopActive(true);
        gameScreen.setTimeStopTimer(0.0f);
    }

    public void stopTutTextPause() {
        renderer.stopTutTextPause();
        playReadyGo();
    }

    private void restartGame() {

    }

    /**
     * Returns true once the hitbox passes 60 units beyond the active stage's offset (alpha for
     * stage 1, beta otherwise), and only while no next stage is loaded.
     */
    private boolean needToLoadNextStage() {
        if (!nextStageLoaded) {
            if (world.activeStage == 1) {
                return (flow.getPositionHitBox().x > world.currentXOffsetAlpha + 60);
            } else {
                return (flow.getPositionHitBox().x > world.currentXOffsetBeta + 60);
            }
        } else {
            return false;
        }
    }

    /**
     * The next stage is decided at 55 units, before the 60-unit load threshold, so the decision
     * comes first. In a checkpoint stage the trigger is 6 seconds spent there instead of position.
     */
    private boolean needToDecideNextStage() {
        if (!nextStageDecided) {
            if (isInCheckpointStage()) {
                return (timeSpentInCheckpoint >= 6.0f);
            } else if (world.activeStage == 1) {
                return (flow.getPositionHitBox().x > world.currentXOffsetAlpha + 55);
            } else {
                return (flow.getPositionHitBox().x > world.currentXOffsetBeta + 55);
            }
        } else {
            return false;
        }
    }
}

package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class MoveController {
    private final RunOrDieGame game;
    private Flow flow;
    private final WorldRenderer renderer;
    private final World world;
    private final GameScreen gameScreen;
    private final ArrayList<int[]> cellPositions;
    private final ArrayList<RectangleMapObject> maybeCollidingObjects;
    private final ArrayList<Spherion> maybeCollidingSpherions;
    private final ArrayList<Laser> maybeCollidingLasers;
    private final ArrayList<int[]> ionCellPositions;
    private final ArrayList<int[]> ionCellPositionsNextStage;
    private final ArrayList<Integer> destructionSounds;
    private int tmpSoundId;
    private float tmpFloat;
    private Rectangle tmpRectangleForCollision;
    private int tmpInt, nextXOffset, nextYOffset;
    private boolean newHighscore;
    private int currentHighscore, collectedIntel, lastRunDistance;
    private boolean tmpBool;

    private Rectangle ionHitBox;
    private int activeOffsetX, activeOffsetY;
    private int i;
    private Map<int[], TiledMapTileLayer.Cell> cellMap;
    private TiledMapTileLayer layer;
    private TiledMapTileLayer.Cell tmpCell1;
    private final Map<int[], TiledMapTileLayer.Cell> ionCellMap;
    private final Map<int[], TiledMapTileLayer.Cell> ionCellMapNextStage;
    private int soundCounter;
    private ArrayList<Rectangle> intelToRemove;
    private float timeSinceRollStart;
    private Cause causeOfDeath;
    private Random rndGenForSounds;

    private void checkForIntelHit() {
        for (Rectangle r : world.getLoadedIntel()) {
            if (flow.getBoundsHitBox().overlaps(r)) {                      /*   Pick up Intel  */
                // trigger intel hit animation
                intelToRemove.add(r);
                collectedIntel++;
                if (!game.soundMuted)
                    game.getIngameSoundIntelCollected().play(game.soundVolume);
                renderer.startIntelPickupAnimation(r.x, r.y, 130);
                renderer.showIntelGatheredMessage();

                // This fires only when the count hits the total exactly, so it happens once unless
                // collectedIntel is reset.
                if (collectedIntel == world.getTotalIntel()) {
                    renderer.allIntelCollected();
                }
            }
        }
        // Removal is deferred to this point because removing from getLoadedIntel while looping
        // over it would break the iteration.
        if (!intelToRemove.isEmpty()) {
            for (Rectangle r : intelToRemove) {
                world.getLoadedIntel().remove(r);
            }
        }
    }

    public enum Cause {
        BLOCK, DEATHTILE, SPHERION, OBJECT, LASER, SPEEDZERO
    }
    private boolean checkIfOutOfMap() {
        // Either comparison being true counts as out of map: the hitbox is below the bottom height
        // of either stage.
        return flow.getBoundsHitBox().y < world.getMapHeightAlpha() || flow.getBoundsHitBox().y < world.getMapHeightBeta();
    }

    /**
     * This funktion is called as soon as a spherion is destroyed
     * * RECALCULATE EXTENSION
     * * ADDS A SOUND TO THE PLAYING ONES IF LESS THAN 60 ARE PLAYING
     * * TRIGGER SPHERION DESTRUCTION-ANIMATION
     * * REMOVES THE SPHERION FROM RESPECTIVE STAGE
     *
     * @param s     the spherion to be destroyed
     */
    private void destroySpherion(Spherion s) {        /*   SPHERION DESTROYED   */

        // Extension is recalculated before the spherion leaves the loaded lists, while it can
        // still be found there.
        world.calculateSingleExtension(s, true, false);

        // only show sound when less than 60 spherions are blowing up
        if (!game.soundMuted && destructionSounds.size() < 60 && soundCounter < 1) {

            // turn off all previously playing spherion sounds
            game.getIngameSoundSpherionDestruction().stop();
            game.getIngameSoundSpherionDestructionAlt().stop();
            game.getIngameSoundSpherionDestructionAlt2().stop();

            // One of the three destruction sound variants is chosen at random, and all three are
            // stopped first so they do not overlap.
            tmpInt = rndGenForSounds.nextInt(3);

            // The pitch is 1 plus or minus up to 0.1, so it ranges from 0.9 to 1.1; for example,
            // 0.05 negated gives a pitch of 0.95.
            tmpFloat = rndGenForSounds.nextFloat() / 10;
            if (rndGenForSounds.nextBoolean()) {
                tmpFloat = -tmpFloat;
            }

            tmpFloat += 1;

            // A 0.02 boost is added only below 0.98 so the volume never goes above 1.0.
            if (game.soundVolume < 0.98f) {
                if (tmpInt == 0)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestruction().play(game.soundVolume + 0.02f, tmpFloat, 0);
                else if (tmpInt == 1)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt().play(game.soundVolume + 0.02f, tmpFloat, 0);
                else if (tmpInt == 2)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt2().play(game.soundVolume + 0.02f, tmpFloat, 0);
            } else {
                if (tmpInt == 0)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestruction().play(game.soundVolume, tmpFloat, 0);
                else if (tmpInt == 1)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt().play(game.soundVolume, tmpFloat, 0);
                else if (tmpInt == 2)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt2().play(game.soundVolume, tmpFloat, 0);
            }

            destructionSounds.add(tmpSoundId);
            soundCounter++;
            // Each sound id is dropped after one second, in first-in order, which limits
            // destructionSounds to the sounds started in the last second.
            Timeline.createSequence().pushPause(1f).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    destructionSounds.remove(0);
                }
            }).start(game.getTweenManager());
        }
        s.destroy();
        // The spherion is removed from both stage lists because it is not known which one holds
        // it; a removal from the list that does not hold it has no effect.
        world.getLoadedSpherionsAlpha().remove(s);
        world.getLoadedSpherionsBeta().remove(s);
        world.getDestroyedSpherions().add(s);
    }

    private void makeBobRoll() {
        // The stomp landing effect has to be checked before the state is changed to ROLLING,
        // otherwise the previous state is lost.
        if (flow.getState().equals(Flow.State.STOMPING)) {
            renderer.playStompHitGroundEffect();
        }
        flow.setState(Flow.State.ROLLING);

        timeSinceRollStart = 0f;
        flow.setLastYBeforeJump(0);
        flow.setHighestYInJump(0);
    }

    /**
     * Ends the current run: updates statistics and highscore, stops sounds and shows the game over menu.
     */
    private void gameOver() {
        // Only the distance gained since the last game over is added to the totals, so a continued
        // run is not counted twice.
        int additionalRunDistance = (int) flow.getPositionHitBox().x - lastRunDistance;
        lastRunDistance = (int) flow.getPositionHitBox().x;

        newHighscore = false;
        // show an ad every second death
        game.setDeathCounter(game.getDeathCounter() + 1);
        // The counter is reset when an ad is shown, so ads appear on every second death unless
        // isFV is set; the 0.3 second delay lets the game over screen appear first.
        if (!game.isFV() && game.getDeathCounter() >= 2) {
            game.setDeathCounter(0);
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    System.out.println("CALLING AD");
                    game.getMyRequestHandler().showAds(true);
                }
            }).delay(0.3f).start(game.getTweenManager());
        }

        // The ion sound is only stopped if ioning ended less than 0.4 seconds ago, when it may
        // still be playing.
        if (flow.getLastState().equals(Flow.State.IONING) && flow.getLastStateTime() < 0.4f)
            game.getIngameSoundIon().stop();
        Gdx.input.setCursorCatched(false);

        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
            game.totalDeaths += 1;
            game.totalDistance += additionalRunDistance;
            if (game.isUseSteam()) {
                game.setNotShowProgressAgain(false);
                // When isKc is set, only the SHORTEST_RUN achievement is handled and the distance
                // and death stats are skipped; the flag is then cleared.
                if (game.isKc()) {
                    if (!game.getSteamUserStats().isAchieved("SHORTEST_RUN", false)) {
                        game.getSteamUserStats().setAchievement("SHORTEST_RUN");
                    }
                    game.setKc(false);
                } else {
                    game.getSteamUserStats().setStatI("kimos_total", game.getSteamKimosTotal() + additionalRunDistance);
                    game.getSteamUserStats().setStatI("deaths_total", game.getSteamDeathsTotal() + 1);

                    // The distance achievements are not awarded for runs where a continue was
                    // used.
                    if (!gameScreen.isContinueUsed()) {
                        if (lastRunDistance >= 1000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_1000", false))
                            game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_1000");
                        if (lastRunDistance >= 2000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_2000", false))
                            game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_2000");
                        if (lastRunDistance >= 3000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_3000", false))
                            game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_3000");
                    }

                }

                game.getSteamUserStats().storeStats();
            }

            game.prefs.putInteger("totalDeaths", game.totalDeaths);
            game.prefs.putInteger("totalDistance", game.totalDistance);
            game.flushPrefs();
        }

        // Highscore
        currentHighscore = game.longestRun;
        // A highscore counts only in Normal mode and only without a continue; currentHighscore
        // keeps the old value for display.
        if (game.longestRun < lastRunDistance && gameScreen.gameType.equals(MenuScreen.GameType.Normal) && !gameScreen.isContinueUsed()) {
            game.longestRun = lastRunDistance;
            game.prefs.putInteger("longestRun", lastRunDistance);
            game.flushPrefs();
            newHighscore = true;
        }


        // Sounds
        if (!game.soundMuted) {
            if (causeOfDeath != Cause.DEATHTILE && !world.isEnFinReached()) {
                game.getIngameSoundDeath().play(game.soundVolume);
            }

            game.getIngameSoundSlide().stop();
            game.getIngameSoundDash().stop();
            game.getIngameSoundRocketJump().stop();
            game.getIngameSoundJump().stop();
            game.getIngameSoundStomp().stop();
            game.getIngameSoundRoll().stop();
            game.getIngameSoundExplosion1().stop();
            game.getIngameSoundGlass1().stop();
            game.getIngameSoundDangerWarning().stop();
            game.getIngameSoundLand().stop();
        }

        if (!game.musicMuted) {
        }

        world.setGameState(World.GameState.GAMEOVER);
        world.buttonManager.setGameOverMenu(newHighscore);

        // The game over stage is added first so it gets input before the screen does.
        InputMultiplexer plex = new InputMultiplexer();
        plex.addProcessor(renderer.getGameOverStage());
        plex.addProcessor((InputProcessor) game.getScreen());
        Gdx.input.setInputProcessor(plex);

        // Daily runs submit their score only when online; in both cases the main menu button is
        // focused.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
            if (game.onlineAvailable) {
                gameScreen.submitScore();
                renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
            } else {
                renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
            }
        } else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal) && gameScreen.getContinuesLeft() > 0) {
            renderer.setMouseOverToNoSound(renderer.getContinueGameOverImage());
        } else {
            renderer.setMouseOverToNoSound(renderer.getRetryGameOverImage());
        }
    }

    private void getLayerTilesWithOffset(int minX, int minY, int maxX, int maxY, int layerNumber) {
        if (world.activeStage == 1)
            layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(layerNumber);
        else
            layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(layerNumber);

        // Cell indices are local to the stage, so the world bounds are shifted by the active
        // offsets before lookup and shifted back when stored; for example, with activeOffsetX 100
        // and minX 105, the loop starts at cell 5 and records position 105.
        for (int y = minY - activeOffsetY; y <= maxY - activeOffsetY; y++) {
            for (int x = minX - activeOffsetX; x <= maxX - activeOffsetX; x++) {
                tmpCell1 = layer.getCell(x, y);
                if (tmpCell1 != null) {
                    int[] tmpPositionArray = {activeOffsetX + x, activeOffsetY + y};
                    cellPositions.add(tmpPositionArray);
                    // The map is keyed by the same array instance added to cellPositions, so a
                    // lookup only succeeds with that instance, not with an equal new array.
                    cellMap.put(tmpPositionArray, tmpCell1);
                }
            }
        }
    }

    private void getObjectsWhichCouldCollide(int minX, int minY, int maxX, int maxY) {
        // The list is rebuilt on every call, and both stages are scanned, so objects in either
        // stage are candidates.
        maybeCollidingObjects.clear();

        for (RectangleMapObject rmo : world.getRndCollisionObjectsAlpha()) {
            tmpRectangleForCollision = rmo.getRectangle();

            // A candidate must have its range inside the rectangle widened by 2 on each side, with
            // 4 below and 2 above; for x 10 and width 3, minX must exceed 8 and maxX must be below
            // 15.
            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingObjects.add(rmo);
                }
            }
        }

        for (RectangleMapObject rmo : world.getRndCollisionObjectsBeta()) {
            tmpRectangleForCollision = rmo.getRectangle();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingObjects.add(rmo);
                }
            }
        }
    }

    private void getSpherionsWhichCouldCollide(int minX, int minY, int maxX, int maxY) {
        // Spherions from both stages are collected, using the same margins as for map objects.
        maybeCollidingSpherions.clear();

        for (Spherion s : world.getLoadedSpherionsAlpha()) {
            tmpRectangleForCollision = s.getHitbox();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingSpherions.add(s);
                }
            }
        }
        for (Spherion s : world.getLoadedSpherionsBeta()) {
            tmpRectangleForCollision = s.getHitbox();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingSpherions.add(s);
                }
            }
        }
    }

    private void getLasersWhichCouldCollide(int minX, int minY, int maxX, int maxY) {
        maybeCollidingLasers.clear();

        for (Laser laser : world.getLoadedLasersAlpha()) {
            tmpRectangleForCollision = laser.getLaserStartBlock();

            // The range is widened by the laser beam's size plus one cell, so the beam as well as
            // its start block counts; for start x 10, width 1 and beam width 5, maxX must stay
            // below 19.
            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + laser.getLaserCollisionRect().getWidth() + 1 + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + laser.getLaserCollisionRect().getHeight() + 1 + 2) {
                    maybeCollidingLasers.add(laser);
                }
            }
        }

        for (Laser laser : world.getLoadedLasersBeta()) {
            tmpRectangleForCollision = laser.getLaserStartBlock();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + laser.getLaserCollisionRect().getWidth() + 1 + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + laser.getLaserCollisionRect().getHeight() + 1 + 2) {
                    maybeCollidingLasers.add(laser);
                }
            }
        }
    }

    private void calcLayerTilesForIon() {
        nextXOffset = world.nextActiveStagePositionX;
        nextYOffset = world.nextActiveStagePositionY;

        if (world.activeStage == 1)
            layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
        else
            layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);

        // The loop bounds convert the ion hitbox from world units into cell indices of the active
        // stage by subtracting its offset; stored positions add the offset back so they are in
        // world coordinates again.
        for (int y = (int) (ionHitBox.y - activeOffsetY); y <= ionHitBox.y + ionHitBox.height - activeOffsetY; y++) {
            for (int x = (int) (ionHitBox.x - activeOffsetX); x <= ionHitBox.x + ionHitBox.width - activeOffsetX; x++) {
                tmpCell1 = layer.getCell(x, y);
                if (tmpCell1 != null) {
                    int[] tmpPositionArray = {activeOffsetX + x, activeOffsetY + y};
                    tmpBool = false;
                    // Positions are int[] arrays, which compare by identity, so duplicates must be
                    // found by comparing both elements; without this the same cell would be added
                    // on every call while the ion hitbox stays over it.
                    for (int[] i : ionCellPositions) {
                        if (i[0] == tmpPositionArray[0] && i[1] == tmpPositionArray[1])
                            tmpBool = true;
                    }
                    if (!tmpBool) {
                        ionCellPositions.add(tmpPositionArray);
                        ionCellMap.put(tmpPositionArray, tmpCell1);
                    }
                }
            }
        }
        // With three stages rendered the hitbox can reach into the following stage, so its cells
        // are gathered too, using the next stage's offsets and a separate list and map.
        if (world.stagesToRender == 3) {
            // This picks the stage that is not active: alpha when beta is active and beta when
            // alpha is active.
            if (world.activeStage == 2)
                layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
            else
                layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);

            for (int y = (int) (ionHitBox.y - nextYOffset); y <= ionHitBox.y + ionHitBox.height - nextYOffset; y++) {
                for (int x = (int) (ionHitBox.x - nextXOffset); x <= ionHitBox.x + ionHitBox.width - nextXOffset; x++) {
                    tmpCell1 = layer.getCell(x, y);
                    if (tmpCell1 != null) {
                        int[] tmpPositionArray = {nextXOffset + x, nextYOffset + y};
                        // compare by value, arrays do not implement equals
                        tmpBool = false;
                        for (int[] i : ionCellPositionsNextStage) {
                            if (i[0] == tmpPositionArray[0] && i[1] == tmpPositionArray[1])
                                tmpBool = true;
                        }
                        if (!tmpBool) {
                            ionCellPositionsNextStage.add(tmpPositionArray);
                            ionCellMapNextStage.put(tmpPositionArray, tmpCell1);
                        }
                    }
                }
            }
        }
    }
}

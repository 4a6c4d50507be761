package app.overlay;
import math.SpawnPoint;
import math.Vector2;

import com.badlogic.gdx.graphics.g2d.Animation;
import graphics.Batch2;
import graphics.Frame;
import graphics.Sprite;
import app.hud.Level;

public class GameScreen {
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docBreathAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docGlassesAnim;
    private float stateTime;
    private Sprite computerSprite;
    private Frame currentFrame;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> alternateEffectFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> deathFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> coatAnims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> fallFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> landFrames;
    private Sprite backgroundSprite;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> pose12Anims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docThumbsAnim;
    private app.screen.GameWorld levelState;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> chinRubAnims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> crouchFrames2;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docThumbsIdleAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docTypingAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> fadeActors;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> attackFrames2;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> footAnims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> dashSecondAnimation;
    private Vector2 effectPosition;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> climbFrames;
    private Vector2 tempPosition;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> pose9Frames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> emptyFramesB;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> earAnims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> diveFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> pose4bAnims;
    private Sprite backgroundLeftSprite;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> awakeFrames;
    private ui.Label.LabelStyle labelStyle;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> deathFrames2;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> flowSlideAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> verticalEdgeFrames;
    private Sprite backgroundRightSprite;
    private boolean flipped;
    private ui.Panel panel;
    private float frameDelta2;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> horizontalEdgeFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> idleAltFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> fallbackDuration;
    private float animTime2 = 0.0F;
    private final util.Tween firstTween = new util.Tween(1.0F);
    private final util.Tween secondTween = new util.Tween(1.0F);
    private int comboCount;
    private final com.badlogic.gdx.utils.a_2<DialogueEvent> eventQueue;
    private boolean drawSmoke;
    private final Vector2 camera;
    private final com.prirenia.runordie.MainGame game;
    private final Level world;
    private menus.ModeSelectScreen.GameMode gameMode;
    private final Batch2 batch2;
    private app.hud.Typist particles;

    // Places the effect for the current key frame of the given pose, then moves it to the camera.
    private void selectPose(int pose) {
        // Each pose number picks an animation and places the effect for that animation's current
        // frame. Pose numbers with no case place nothing, but the position below is still set to
        // the camera.
        switch (pose) {
            case 1 -> {
                switch (attackFrames2.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 18, 30);
                    }
                    case 1 -> {
                        setFramePos(1, 63, 29);
                    }
                    case 2 -> {
                        setFramePos(2, 124, 30);
                    }
                }
                break;
            }
            case 2 -> {
                // The time is offset by attackFrames2.a() without a modulo, so this part follows
                // pose 1's timing directly.
                switch (dashSecondAnimation.e(stateTime - attackFrames2.a())) {
                    case 0 -> {
                        setFramePos(0, 28, 34);
                    }
                    case 1 -> {
                        setFramePos(1, 66, 39);
                    }
                    case 2 -> {
                        setFramePos(2, 109, 32);
                    }
                    case 3 -> {
                        setFramePos(3, 159, 29);
                    }
                }
                break;
            }
            case 3 -> {
                switch (landFrames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 18, 23);
                    }
                    case 1 -> {
                        setFramePos(1, 67, 25);
                    }
                    case 2 -> {
                        setFramePos(2, 115, 27);
                    }
                }
                break;
            }
            case 4 -> {
                // Java's % keeps the sign of the left operand. While stateTime is below
                // emptyFramesB.a(), the time passed in here is negative.
                switch (pose4bAnims.e((stateTime - emptyFramesB.a()) % (pose4bAnims.a()))) {
                    case 0 -> {
                        setFramePos(0, 18, 31);
                    }
                    case 1 -> {
                        setFramePos(1, 65, 31);
                    }
                    case 2 -> {
                        setFramePos(2, 113, 31);
                    }
                    case 3 -> {
                        setFramePos(3, 161, 31);
                    }
                }
                break;
            }
            case 5 -> {
                // Same sign rule: for stateTime under 0.4, the remainder is negative. For example,
                // 0.1 gives -0.3 when the divisor is larger than 0.3.
                switch (fadeActors.e((stateTime - .4F) % (fadeActors.a()))) {
                    case 0 -> {
                        setFramePos(0, 34, 27);
                    }
                    case 1 -> {
                        setFramePos(1, 82, 27);
                    }
                }
                break;
            }
            case 6 -> {
                switch (crouchFrames2.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 29, 36);
                    }
                    case 1 -> {
                        setFramePos(1, 67, 34);
                    }
                    case 2 -> {
                        setFramePos(2, 117, 31);
                    }
                }
                break;
            }
            case 7 -> {
                switch (fallFrames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 16, 22);
                    }
                    case 1 -> {
                        setFramePos(1, 64, 21);
                    }
                    case 2 -> {
                        setFramePos(2, 113, 21);
                    }
                }
                break;
            }
            case 8 -> {
                switch (emptyFramesB.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 15, 24);
                    }
                    case 1 -> {
                        setFramePos(1, 63, 24);
                    }
                    case 2 -> {
                        setFramePos(2, 114, 26);
                    }
                    case 3 -> {
                        setFramePos(3, 162, 26);
                    }
                }
                break;
            }
            case 9 -> {
                switch (pose9Frames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 18, 27);
                    }
                    case 1 -> {
                        setFramePos(1, 66, 25);
                    }
                    case 2 -> {
                        setFramePos(2, 114, 27);
                    }
                    case 3 -> {
                        setFramePos(3, 162, 25);
                    }
                    case 4 -> {
                        setFramePos(4, 210, 24);
                    }
                }
                break;
            }
            case 10 -> {
                switch (climbFrames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 23, 24);
                    }
                    case 1 -> {
                        setFramePos(1, 79, 38);
                    }
                    case 2 -> {
                        setFramePos(2, 119, 37);
                    }
                    case 3 -> {
                        setFramePos(3, 169, 37);
                    }
                    case 4 -> {
                        setFramePos(4, 210, 39);
                    }
                    case 5 -> {
                        setFramePos(5, 257, 36);
                    }
                }
                break;
            }
            case 11 -> {
                // Poses 11, 12 and 13 take stateTime modulo the value from a(), so they repeat.
                // Poses 1, 3 and 6 to 10 pass stateTime unchanged.
                switch (deathFrames.e(stateTime % deathFrames.a())) {
                    case 0 -> {
                        setFramePos(0, 21, 31);
                    }
                    case 1 -> {
                        setFramePos(1, 69, 30);
                    }
                    case 2 -> {
                        setFramePos(2, 116, 27);
                    }
                    case 3 -> {
                        setFramePos(3, 164, 28);
                    }
                    case 4 -> {
                        setFramePos(4, 211, 34);
                    }
                    case 5 -> {
                        setFramePos(5, 258, 35);
                    }
                    case 6 -> {
                        setFramePos(6, 307, 34);
                    }
                    case 7 -> {
                        setFramePos(7, 357, 31);
                    }
                    case 8 -> {
                        setFramePos(8, 405, 27);
                    }
                    case 9 -> {
                        setFramePos(9, 452, 27);
                    }
                    case 10 -> {
                        setFramePos(10, 500, 31);
                    }
                    case 11 -> {
                        setFramePos(11, 548, 33);
                    }
                }
                break;
            }
            case 13 -> {
                switch (diveFrames.e(stateTime % diveFrames.a())) {
                    case 0 -> {
                        setFramePos(0, 23, 27);
                    }
                    case 1 -> {
                        setFramePos(1, 71, 27);
                    }
                    case 2 -> {
                        setFramePos(2, 119, 27);
                    }
                    case 3 -> {
                        setFramePos(3, 167, 27);
                    }
                }
                break;
            }
            case 12 -> {
                switch (pose12Anims.e(stateTime % pose12Anims.a())) {
                    case 0 -> {
                        setFramePos(0, 19, 44);
                    }
                    case 1 -> {
                        setFramePos(1, 68, 45);
                    }
                    case 2 -> {
                        setFramePos(2, 116, 43);
                    }
                    case 3 -> {
                        setFramePos(3, 165, 45);
                    }
                }
                break;
            }
        }
        // This runs after the switch for every pose and replaces effectPosition with the camera's
        // x and y.
        effectPosition.set(camera.x, camera.y);
    }

    /**
     * Draws the doc figure for the current Typist pose, and in Normal mode the computer beside it.
     * Some one-shot poses switch themselves to COATIDLE once their time runs past a limit, so this
     * method also advances the pose.
     */
    private void drawCharacter() {
        if (!particles.getPose().equals(app.hud.Typist.Pose.GLASSES)) {
            if (particles.getPose().equals(app.hud.Typist.Pose.IDLE)) {
                currentFrame = docBreathAnim.getKeyFrame(particles.getStateTime(), true);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.TYPING)) {
                currentFrame = docTypingAnim.getKeyFrame(particles.getStateTime(), true);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.CHINRUB)) {
                currentFrame = chinRubAnims.getKeyFrame(particles.getStateTime(), false);
                // CHINRUB and COAT play once (looping false) and then hand over to COATIDLE.
                // COATIDLE reuses coatAnims with looping on.
                if (particles.getStateTime() > chinRubAnims.a())
                    particles.setPose(app.hud.Typist.Pose.COATIDLE);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.COAT)) {
                currentFrame = coatAnims.getKeyFrame(particles.getStateTime(), false);
                if (particles.getStateTime() > coatAnims.a())
                    particles.setPose(app.hud.Typist.Pose.COATIDLE);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.COATIDLE)) {
                currentFrame = coatAnims.getKeyFrame(particles.getStateTime(), true);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.THUMBSUPANDIDLE)) {
                // THUMBSUPANDIDLE has no pose change. The same state time first picks the one-shot
                // thumbs animation, then the looping idle one.
                if (particles.getStateTime() < docThumbsAnim.a()) {
                    currentFrame = docThumbsAnim.getKeyFrame(particles.getStateTime(), false);
                } else {
                    currentFrame = docThumbsIdleAnim.getKeyFrame(particles.getStateTime(), true);
                }
            }
        } else {
            currentFrame = docGlassesAnim.getKeyFrame(particles.getStateTime(), true);
           // GLASSES loops, but only until the state time passes twice docGlassesAnim.a(). Then it
           // drops to COATIDLE.
           if (particles.getStateTime() > docGlassesAnim.a()*2) {
                particles.setPose(app.hud.Typist.Pose.COATIDLE);
           }
        }
        // Key frames are shared objects, so mirroring changes the frame for every later user. It
        // is flipped here only for this draw and flipped back at the end of the method.
        if (particles.isFlipped())
            currentFrame.flip(true, false);
        // In Challenge mode at stage 2 the figure is not drawn. Every other mode or stage draws it
        // at 3x3 units.
        if (!gameMode.equals(menus.ModeSelectScreen.GameMode.Challenge)
                || game.getChallengeStage() != 2) {
            batch2.draw(currentFrame, particles.getPosition().x, particles.getPosition().y,
                    3F, 3F);
        }
        if (gameMode.equals(menus.ModeSelectScreen.GameMode.Normal)) {
            // The computer scrolls with the level: its x is the world base plus the scroll, plus
            // 9.9. With base 0 and scroll 2 it sits at 11.9. Its size is 21x33 divided by 16, so
            // 1.3125 x 2.0625 units.
            batch2.draw(computerSprite, (9.9F + (world.getBaseX() + levelState.getScrollX())), world.getBaseY(),
                    21 / 16f, (33 / 16f));
        }

        // Flip the shared frame back so the next draw starts unflipped.
        if (particles.isFlipped())
            currentFrame.flip(true, false);
    }

    /**
     * Turns newly set world points into queued effect events, then draws each queued event and
     * drops it once its animation time is reached.
     */
    private void drawEffects(float delta) {
        if (world.isPointsSet()) {
            // lane keeps only the type of the last point in the batch. The pickup sound plays at
            // most once per batch, and only when that last type is 1 or 10.
            int lane = -1;
            for (var spawn : world.getPoints()) {
                eventQueue.a(new DialogueEvent(new SpawnPoint(spawn.x, spawn.y, spawn.type)));
                comboCount++;
                // The point type is truncated to int here and again in the switch below, so a type
                // of 10.7 counts as lane 10.
                lane = (int) spawn.type;
            }
            if (!game.muted && (lane == 1 || lane == 10)) {
                game.getAudio().play(game.pickupSound);
            }
            // The flag is cleared and the list emptied together. Otherwise the same points would
            // be queued again on the next call.
            world.setPointsSet(false);
            world.getPoints().clear();
        }
        // comboCount rises by one per queued event and falls by one per removed event. It gates
        // the drawing loop, so it must stay in step with the queue.
        if (comboCount > 0) {
            int i = 0;
            for (var event : eventQueue) {
                Animation<Frame> animation;
                switch ((int) event.getPoint().type) {
                    // Types 1 and 10 share one animation and 130 has its own. Any other type uses
                    // fallbackDuration.
                    case 1, 10 -> animation = idleAltFrames;
                    case 130 -> animation = alternateEffectFrames;
                    default -> animation = fallbackDuration;
                }
                float stateTime = event.getStateTime();
                Frame frame = animation.getKeyFrame(stateTime, false);
                batch2.draw(frame, event.getPoint().x, event.getPoint().y, 1f, 1f);
                // The frame is drawn before the age check, so an expiring event is still shown
                // once on the call that removes it.
                if (stateTime >= animation.a()) {
                    comboCount--;
                    eventQueue.o(i);
                }
                // An event's age grows only after its draw, so a new event shows its first frame
                // at time 0.
                event.update(delta);
                i++;
            }
        }
    }

    /**
     * Draws the four animated wall edges from one vertical and one horizontal animation, mirrored
     * for the opposite side.
     */
    private void drawOverlay() {
        Batch2 b = this.batch2;
        b.begin();
        // The left edge starts at the wall's x plus its width minus 6. This puts the 7-wide sprite
        // over the wall's inner side: for x 0 and width 1 it spans -5 to 2.
        b.draw(verticalEdgeFrames.c(animTime2),
                levelState.getLeftWall().x - 5f + levelState.getLeftWall().width - 1, levelState.getWallY(), 7f, 17f);
        // The frame is mirrored for the right wall and mirrored back after the draw. Both draws
        // use the same shared frame at the same time.
        verticalEdgeFrames.c(animTime2).flip(true, false);
        b.draw(verticalEdgeFrames.c(animTime2), levelState.getRightWall().x,
                levelState.getWallY(), 7f, 17f);
        verticalEdgeFrames.c(animTime2).flip(true, false);
        b.draw(horizontalEdgeFrames.c(animTime2), levelState.getTopWall().x, levelState.getTopWall().y,
                17f, 7f);
        // The horizontal frame is flipped vertically for the bottom wall and restored after the
        // draw, using the same pairing as the side walls.
        horizontalEdgeFrames.c(animTime2).flip(false, true);
        b.draw(horizontalEdgeFrames.c(animTime2), levelState.getBottomWall().x, levelState.getBottomWall().y,
                17f, 7f);
        horizontalEdgeFrames.c(animTime2).flip(false, true);
        b.end();
        // The edge animation advances by frameDelta2 after the batch ends. Its timing is separate
        // from stateTime and the delta passed to drawEffects.
        animTime2 += frameDelta2;
    }
}

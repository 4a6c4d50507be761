/*
 * Runs the in-race HUD: the two ability icons and their buttons, the cameras sized to the screen's
 * aspect ratio, and the completion, popup and banner overlays, with every animation driven through
 * the game's tween manager. setupAbilities picks the icon sprite and animation for each side and
 * resets the touch flags, so it has to run before animateLeftPress or animateRightPress, which
 * tween the icon slide vectors and progress for whichever icon was picked. resize stores the
 * screen size in width and height, which showComplete and showBanner later use for placement, and
 * it writes the static gameScale. Many tween callbacks fire later from tween updates and read the
 * screen's fields at that moment, not when they were scheduled.
 */
package screens;

import anim.AnimatedFloat;
import camera.BaseCamera;
import camera.OrthoCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.prirenia.runordie.MainGame;
import controls.ControlEvent;
import easing.SnappyEase;
import easing.StandardEase;
import gfx.Batch2;
import gfx.Frame;
import gfx.Renderable;
import gfx.Sprite;
import input.InputHandler;
import app.hud.Level;
import math.Vector2;
import app.screen2.MainMenuScreen2;
import platform.Platform;
import app.hud.Runner;
import scene.Actor;
import scene.ClickListener;
import scene.InputEvent;
import scene.Stage;
import scene.Touchable;
import tween.Eases;
import tween.TweenBase;
import tween.TweenChain;
import tween.TweenListener;
import tween.Tweener;
import ui.ImageActor;
import ui.Label;

public class GameScreen {
    /**
     * Static, so every instance shares it; resize sets it to the world height in camera units, for
     * example 16.875 for a 1920x1080 screen at 30 units wide.
     */
    public static float gameScale;
    private ImageActor nextButton;
    private Renderable renderable;
    private Sprite overlaySprite2;
    private Frame baseFrame;
    private ImageActor finishButton;
    private Sprite previousLeftIcon;
    private Frame altFrame;
    private Sprite previousRightIcon;
    private Sprite overlaySprite;
    private Frame extraFrame;
    private Sprite leftButtonSprite;
    private Animation<Frame> hudAnimation;
    private Frame spareFrame;
    private Sprite leftPressedSprite;
    private Sprite rightPressedSprite;
    private Sprite leftStompButtonSprite;
    private Sprite rightButtonSprite;
    private Sprite rightStompButtonSprite;
    private Sprite leftRocketJumpIcon;
    private Sprite leftDashIcon;
    private Stage popupStage;
    private Sprite leftStompIcon;
    private OverlayRenderer overlayRenderer;
    private Sprite leftIonIcon;
    private Animation<Frame> effectAnimation;
    private Sprite rightRocketJumpIcon;
    private Runner runner;
    private Sprite rightDashIcon;
    private Sprite rightStompIcon;
    private Sprite rightIonIcon;
    private Animation<Frame> leftAbilityAnimation;
    private Animation<Frame> rightAbilityAnimation;
    private Animation<Frame> burstAnimation;
    private Animation<Frame> sparkAnimation;
    private Vector2 iconSize;
    private Animation<Frame> glowAnimation;
    private Vector2 leftIconPosition;
    private Animation<Frame> pulseAnimation;
    private Sprite leftIcon;
    private Vector2 rightIconPosition;
    private Animation<Frame> flashAnimation;
    private Sprite rightIcon;
    private Animation<Frame> trailAnimation;
    private Sprite backgroundSprite;
    private Animation<Frame> fadeAnimation;
    private Vector2 anchorPoint;
    private Vector2 leftIconSlide;
    private Sprite shadowSprite;
    private Animation<Frame> popAnimation;
    private Animation<Frame> empAnimation;
    private ImageActor secondaryButton;
    private Sprite highlightSprite;
    private Sprite leftEmpIcon;
    private Vector2 rightIconSlide;
    private float runTime;
    private Sprite rightEmpIcon;
    private Animation<Frame> introFollowAnimation;
    /**
     * Slide distance and slide end work as a pair: each press tweens the icon slide out to the
     * distance and then back to the end.
     */
    private int leftSlideDistance;
    private boolean leftTouched;
    private int rightSlideDistance;
    private Animation<Frame> shineAnimation;
    private boolean rightTouched;
    private int leftSlideEnd;
    private boolean leftHeld;
    private int rightSlideEnd;
    private boolean rightHeld;
    private Vector2 leftIconSlideRest;
    private Animation<Frame> introAnimation;
    private Stage worldStage;
    private Vector2 rightIconSlideRest;
    private Animation<Frame> leftDashAnimation;
    private Stage hudStage;
    private Label infoLabel;
    private Animation<Frame> rightDashAnimation;
    private ImageActor rightArrowButton;
    private Animation<Frame> leftIonAnimation;
    private Animation<Frame> rightIonAnimation;
    private ImageActor closeButton;
    private Animation<Frame> leftRocketJumpAnimation;
    private Sprite titleSprite;
    private ImageActor pauseButton;
    private Animation<Frame> rightRocketJumpAnimation;
    private Sprite completeSprite;
    private Animation<Frame> rightStompAnimation;
    private ImageActor continueButton;
    private Animation<Frame> leftStompAnimation;
    private ImageActor homeButton;
    /**
     * Width of the world cameras in units; resize raises it to 32 on some tablet widths, and
     * nothing shown lowers it again.
     */
    public int worldWidth = 30;
    private float stepInterval = 0.1F;
    private float elapsed = 0.0F;
    private float elapsed2 = 0.0F;
    private float shakeTime = 0.0F;
    private float shakeAmount = 0.0F;
    private final int[] TILEMAP_COLORS = {1};
    private final int[] TILEMAP_TILES = {5};
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private float hudFlashTime = 0.0F;
    private final Sprite jetpackSprite = new Sprite();
    private final Sprite tutorialSprite = new Sprite();
    private final Sprite rocketSprite = new Sprite();
    private final Sprite helpSprite = new Sprite();
    private final Sprite EMPSprite = new Sprite();
    private final Sprite tiltSprite = new Sprite();
    private final Sprite bitCoinSprite = new Sprite();
    private Sprite leftButton = new Sprite();
    private Sprite rightButton = new Sprite();
    private int animTime = 1000;
    private float musicScale = 0.0F;
    private boolean playing2;
    private boolean shaking2;
    private final Vector2 midCameraPos;
    private final Vector2 hudMidPos2;
    private final Vector2 groundOffset;
    private final Vector2 groundOffset2;
    private final Vector2 camFieldOfView;
    /**
     * Set only on the boss path of setupAbilities; while it is true, the later branches of
     * setupAbilities and its return value follow the intro case.
     */
    private boolean introPlaying;
    private boolean completed;
    private boolean leftActive;
    private boolean rightActive;
    private boolean grounded;
    /**
     * Counts playOverlay calls across the screen's lifetime and drives the one-time preference
     * flag.
     */
    private int overlayPlays;
    private boolean blocked;
    private boolean ended;
    /**
     * Fade values for the icons, tweened from 1 down to 0 during the boss intro.
     */
    private final AnimatedFloat leftIconFade;
    private final AnimatedFloat rightIconFade;
    private final MainGame game;
    private final Level world;
    private MainMenuScreen2.GameMode gameMode;
    private int width;
    private int height;
    private final OrthoCamera gameCamera;
    private final OrthoCamera hudCamera;
    private final OrthoCamera rewardCamera;
    private final OrthoCamera hudMidCamera;
    private final OrthoCamera groundCamera;
    private final Batch2 spriteBatch;
    private final InputHandler primaryInput;
    private final InputHandler secondaryInput;

    // Sets up the icons and buttons of both abilities and returns how long the start sequence lasts.
    public float setupAbilities(Runner.Ability leftAbility, Runner.Ability rightAbility) {
        // Seconds before the HUD and controls are revealed; it stays 0 for Tutorial, Training,
        // Challenge and quick restarts.
        int startDelay = 0;
        leftTouched = false;
        rightTouched = false;
        leftHeld = false;
        rightHeld = false;
        // Keeps a copy of the icon picked by the previous call before the branches below replace
        // it; on the first call the icon is null and nothing is copied.
        Sprite currentLeftIcon = leftIcon;
        if (currentLeftIcon != null) {
            previousLeftIcon = new Sprite(currentLeftIcon);
        }
        Sprite currentRightIcon = rightIcon;
        if (currentRightIcon != null) {
            previousRightIcon = new Sprite(currentRightIcon);
        }
        // Both overlays start fully transparent so a new run begins with them hidden.
        overlaySprite.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        overlaySprite2.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        Runner currentRunner = runner;
        // Boss intro: the right icon slide starts at rightSlideEnd and its rest vector takes the
        // remainder, so the two always add up to rightSlideDistance, for example 10 + 30 = 40. All
        // three right-side tweens run together for 2.5s, and the left fade starts 1.2s later and
        // also lasts 2.5s, so it finishes at 3.7s.
        if (currentRunner != null && currentRunner.isBossLevel()) {
            leftIconFade.set(1.0F);
            rightIconFade.set(1.0F);
            this.introPlaying = true;
            musicScale = 0.0F;
            rightIconSlide.x = rightSlideEnd;
            rightIconSlideRest = new Vector2(rightSlideDistance - rightSlideEnd, 0.0F);
            TweenChain intro = TweenChain.sequence().beginGroup();
            Tweener slide = Tweener.animate(rightIconSlide, 0, 2.5F).endValue(rightSlideDistance);
            StandardEase ease = Eases.standard;
            intro.add(slide.ease(ease)).add(Tweener.animate(rightIconSlideRest, 0, 2.5F).endValue(0.0F).ease(ease)).add(Tweener.animate(rightIconFade, 0, 2.5F).endValue(0.0F)).endGroup().start(game.getTweenManager());
            ((Tweener) Tweener.animate(leftIconFade, 0, 2.5F).endValue(0.0F).delay(1.2F)).start(game.getTweenManager());
        }
        boolean playingIntro = this.introPlaying;
        // The value 6 survives only on the intro path, where the returns below never read it;
        // every other path overwrites it with startDelay.
        int totalDelay = 6;
        if (playingIntro) {
            startIntro();
        } else {
            MainMenuScreen2.GameMode mode = this.gameMode;
            MainMenuScreen2.GameMode tutorial = MainMenuScreen2.GameMode.Tutorial;
            // A normal mode without a quick restart waits 6s before revealing the HUD.
            if (!mode.equals(tutorial) && !this.gameMode.equals(MainMenuScreen2.GameMode.Training) && !this.gameMode.equals(MainMenuScreen2.GameMode.Challenge)
                    && !game.isQuickRestart()) {
                startDelay = 6;
            }
            ((Tweener) Tweener.callback(new TweenListener() {
                @Override
                public void onEvent(int type, TweenBase<?> source) {
                    GameScreen.this.revealHud();
                    GameScreen.this.revealControls();
                }
            }).delay(startDelay)).start(game.getTweenManager());
            // Countdown: Training waits 1.5s, a quick restart 0.5s and any other mode 4s. The
            // start sound plays 0.33s early and the race starts 0.33s after it, so the race begins
            // exactly at countdownDelay; with 4.0 the sound plays at 3.67s. Tutorial gets neither.
            if (!this.gameMode.equals(tutorial)) {
                float quickDelay = game.isQuickRestart() ? 0.5F : 4.0F;
                float countdownDelay = this.gameMode.equals(MainMenuScreen2.GameMode.Training) ? 1.5F : quickDelay;
                ((Tweener) Tweener.callback(new TweenListener() {
                    @Override
                    public void onEvent(int type, TweenBase<?> source) {
                        if (!GameScreen.this.game.soundMuted) {
                            GameScreen.this.game.getStartSound().play(GameScreen.this.game.soundVolume);
                        }
                        ((Tweener) Tweener.callback(new TweenListener() {
                            @Override
                            public void onEvent(int type, TweenBase<?> source) {
                                GameScreen.this.startRace();
                            }
                        }).delay(0.33F)).start(GameScreen.this.game.getTweenManager());
                    }
                }).delay(countdownDelay - 0.33F)).start(game.getTweenManager());
            }
            totalDelay = startDelay;
        }
        // An ability that matches none of these branches keeps the icon and animation from the
        // previous call; EMP uses the single empAnimation on both sides.
        Runner.Ability dash = Runner.Ability.DASH;
        Animation<Frame> leftAnimation;
        if (leftAbility == dash) {
            leftIcon = leftDashIcon;
            leftAnimation = this.leftDashAnimation;
            leftAbilityAnimation = leftAnimation;
        } else if (leftAbility == Runner.Ability.ROCKETJUMP) {
            leftIcon = leftRocketJumpIcon;
            leftAnimation = leftRocketJumpAnimation;
            leftAbilityAnimation = leftAnimation;
        } else if (leftAbility == Runner.Ability.STOMP) {
            leftIcon = leftStompIcon;
            leftAnimation = leftStompAnimation;
            leftAbilityAnimation = leftAnimation;
        } else if (leftAbility == Runner.Ability.ION) {
            leftIcon = leftIonIcon;
            leftAnimation = leftIonAnimation;
            leftAbilityAnimation = leftAnimation;
        } else if (leftAbility == Runner.Ability.EMP) {
            leftIcon = leftEmpIcon;
            leftAnimation = empAnimation;
            leftAbilityAnimation = leftAnimation;
        }
        Sprite leftIconSprite = leftIcon;
        Vector2 size = iconSize;
        // Size and position go onto whichever sprite was just picked, so every ability icon takes
        // the shared iconSize and the left slot's position.
        leftIconSprite.setSize(size.x, size.y);
        Sprite leftIconSprite2 = leftIcon;
        Vector2 leftPosition = this.leftIconPosition;
        leftIconSprite2.setPosition(leftPosition.x, leftPosition.y);
        Animation<Frame> rightAnimation;
        if (rightAbility == dash) {
            rightIcon = rightDashIcon;
            rightAnimation = this.rightDashAnimation;
            rightAbilityAnimation = rightAnimation;
        } else if (rightAbility == Runner.Ability.ROCKETJUMP) {
            rightIcon = rightRocketJumpIcon;
            rightAnimation = rightRocketJumpAnimation;
            rightAbilityAnimation = rightAnimation;
        } else if (rightAbility == Runner.Ability.STOMP) {
            rightIcon = rightStompIcon;
            rightAnimation = rightStompAnimation;
            rightAbilityAnimation = rightAnimation;
        } else if (rightAbility == Runner.Ability.ION) {
            rightIcon = rightIonIcon;
            rightAnimation = rightIonAnimation;
            rightAbilityAnimation = rightAnimation;
        } else if (rightAbility == Runner.Ability.EMP) {
            rightIcon = rightEmpIcon;
            rightAnimation = empAnimation;
            rightAbilityAnimation = rightAnimation;
        }
        Sprite rightIconSprite = rightIcon;
        Vector2 rightSize = iconSize;
        rightIconSprite.setSize(rightSize.x, rightSize.y);
        Sprite rightIconSprite2 = rightIcon;
        Vector2 rightPosition = rightIconPosition;
        rightIconSprite2.setPosition(rightPosition.x, rightPosition.y);
        Runner.Ability stomp = Runner.Ability.STOMP;
        Sprite button;
        Sprite buttonSprite;
        // Both branches target the same leftButton object; only the template it takes on changes,
        // with a stomp-specific look when the ability is STOMP.
        if (leftAbility == stomp) {
            button = leftButton;
            buttonSprite = leftStompButtonSprite;
        } else {
            button = leftButton;
            buttonSprite = leftButtonSprite;
        }
        button.set(buttonSprite);
        rightButton.set(rightAbility == stomp ? rightStompButtonSprite : rightButtonSprite);
        // The returned time depends on lite mode. In full mode the intro adds the a() values of
        // three animations plus 0.2 and 2.5, while normal modes add the left ability's a() plus
        // 0.2 and totalDelay. In lite mode the intro returns 10.83 and normal modes return
        // totalDelay + 2.63, which is 8.63 with the 6s wait or 2.63 on a quick restart. Tutorial,
        // Training and Challenge return 1.0 in both modes.
        if (!game.isLiteMode()) {
            if (this.introPlaying) {
                return leftAbilityAnimation.a() + 0.2F + introAnimation.a() + introFollowAnimation.a() + 2.5F;
            }
            if (!this.gameMode.equals(MainMenuScreen2.GameMode.Tutorial) && !this.gameMode.equals(MainMenuScreen2.GameMode.Training)
                    && !this.gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                return leftAbilityAnimation.a() + 0.2F + totalDelay;
            }
            return 1.0F;
        }
        if (this.introPlaying) {
            return 10.83F;
        }
        if (!this.gameMode.equals(MainMenuScreen2.GameMode.Tutorial) && !this.gameMode.equals(MainMenuScreen2.GameMode.Training)
                && !this.gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
            return totalDelay + 2.63F;
        }
        return 1.0F;
    }

    public ImageActor getCloseButton() {
        return closeButton;
    }

    public void setOverlayTarget(Vector2 target) {
        overlayRenderer.setTarget(target);
    }

    public Sprite getLeftButton() {
        return leftButton;
    }

    // Keeps the world width fixed and derives the world height from the screen's aspect ratio.
    public void resize(int screenWidth, int screenHeight) {
        width = screenWidth;
        height = screenHeight;
        float widthF = screenWidth;
        float heightF = screenHeight;
        float aspect = widthF / heightF;
        // A tablet exactly 2048 or 1024 pixels wide switches to 32 units, and that width then
        // stays for all later resizes.
        if (game.isTablet() && (screenWidth == 2048 || screenWidth == 1024)) {
            worldWidth = 32;
        }
        int units = worldWidth;
        // Height follows the aspect ratio: at 1920x1080 the aspect is about 1.778, so 30 / 1.778
        // gives 16.875 units.
        float worldHeight = units / aspect;
        gameScale = worldHeight;
        BaseCamera gameCam = gameCamera;
        gameCam.viewportHeight = worldHeight;
        BaseCamera hudCam = hudCamera;
        hudCam.viewportHeight = worldHeight;
        BaseCamera rewardCam = rewardCamera;
        rewardCam.viewportHeight = worldHeight;
        gameCam.viewportWidth = units;
        hudCam.viewportWidth = units;
        rewardCam.viewportWidth = units;
        // The middle HUD and ground cameras work in raw pixels instead of world units, and are
        // updated right away so their matrices match the new size.
        OrthoCamera midCam = hudMidCamera;
        midCam.viewportWidth = widthF;
        midCam.viewportHeight = heightF;
        midCam.update();
        OrthoCamera groundCam = this.groundCamera;
        groundCam.viewportWidth = widthF;
        groundCam.viewportHeight = heightF;
        groundCam.update();
        // Runs only after every viewport has been set.
        updateLayout();
        OverlayRenderer overlay = overlayRenderer;
        if (overlay != null) {
            // Uses the display's own size rather than the arguments; at 1920x1080 the second
            // argument is 1.778 * 960, which truncates to 1706.
            overlay.resize(960, (int) ((float) Platform.display.getWidth() / Platform.display.getHeight() * 480.0F * 2.0F));
        }
    }

    public Sprite getRightButton() {
        return rightButton;
    }

    public void attachPrimaryInput(ControlEvent event) {
        // The event argument is ignored; the handler is always attached to the world's primary
        // target.
        primaryInput.attach(world.primaryTarget);
    }

    public ImageActor getRightArrowButton() {
        return rightArrowButton;
    }

    public void attachSecondaryInput(ControlEvent event) {
        secondaryInput.attach(world.secondaryTarget);
    }

    public ImageActor getNextButton() {
        return nextButton;
    }

    public void setPopupStage(Stage stage) {
        popupStage = stage;
    }

    public ImageActor getPauseButton() {
        return pauseButton;
    }

    public void showComplete() {
        // isCompleted reports this flag.
        completed = true;
        // Outside Tutorial, focus moves to home and the banner is width/1.5 wide with its height
        // scaled to the sprite's aspect. It is centred horizontally and its top sits at 95% of the
        // screen height; at a width of 1200 it is 800 wide. width / 2 is integer division, so an
        // odd width loses half a pixel.
        if (!gameMode.equals(MainMenuScreen2.GameMode.Tutorial)) {
            setFocusButton(homeButton);
            finishButton.remove();
            secondaryButton.remove();
            Sprite complete = game.getAssets().createSprite("Complete");
            completeSprite = complete;
            int screenWidth = width;
            complete.setSize(screenWidth / 1.5F, screenWidth / 1.5F * complete.getHeight() / completeSprite.getWidth());
            Sprite title = completeSprite;
            title.setPosition(width / 2 - title.getWidth() / 2.0F, height * 0.95F - completeSprite.getHeight());
            if (gameMode.equals(MainMenuScreen2.GameMode.Training)) {
                // The replacement button is created before its size arguments are evaluated, so
                // the aspect ratio comes from the new "nextTraining" drawable, and its height
                // matches the continue button's.
                nextButton.remove();
                (nextButton = new ImageActor(game.getAssets().getDrawable("nextTraining"))).setSize(continueButton.getHeight() * (nextButton.getWidth() / nextButton.getHeight()), continueButton.getHeight());
                Actor next = nextButton;
                // Centred below titleSprite, with a gap of one twenty-second of the screen height.
                next.setPosition(width / 2 - next.getWidth() / 2.0F, titleSprite.getY() - nextButton.getHeight() - height / 22.0F);
                nextButton.addListener(new ClickListener() {
                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        GameScreen screen = GameScreen.this;
                        screen.highlightButton(screen.nextButton);
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (!GameScreen.this.gameMode.equals(MainMenuScreen2.GameMode.Tutorial)) {
                            if (!GameScreen.this.gameMode.equals(MainMenuScreen2.GameMode.Training)) {
                                if (GameScreen.this.gameMode.equals(MainMenuScreen2.GameMode.Daily)) {
                                    GameScreen.this.game.setScreen(new MainMenuScreen2(GameScreen.this.game, false, MainMenuScreen2.MenuState.ModeSelect));
                                } else {
                                    GameScreen.this.runner.loadNextLevel();
                                }
                            } else if (GameScreen.this.world.state != Level.State.GAMEOVER) {
                                GameScreen.this.runner.advanceTraining();
                            } else {
                                GameScreen.this.world.reset();
                                GameScreen.this.runner.startLevel();
                            }
                        } else {
                            GameScreen.this.world.reset();
                            GameScreen.this.runner.startLevel();
                        }
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
                // Parses only the first character of the version string; when that digit is 4 the
                // new button is never added to the stage.
                if (Integer.parseInt(game.getPlatformVersion().substring(0, 1)) != 4) {
                    hudStage.addActor(nextButton);
                }
            }
        } else {
            // Tutorial path: the finish button takes the vertical position of the next button
            // before that button is removed, and becomes touchable and focused.
            hudStage.addActor(finishButton);
            Actor finish = finishButton;
            finish.setPosition(width / 2.0F - finish.getWidth() / 2.0F, nextButton.getY());
            finishButton.setTouchable(Touchable.enabled);
            setFocusButton(finishButton);
            nextButton.remove();
            secondaryButton.remove();
            Sprite complete = game.getAssets().createSprite("Complete");
            completeSprite = complete;
            int screenWidth = width;
            // The Tutorial banner is smaller, at width/1.75, and its top edge sits lower, at 90%
            // of the screen height.
            complete.setSize(screenWidth / 1.75F, screenWidth / 1.75F * complete.getHeight() / completeSprite.getWidth());
            Sprite title = completeSprite;
            title.setPosition(width / 2 - title.getWidth() / 2.0F, height * 0.9F - completeSprite.getHeight());
        }
        // All three end buttons start fully transparent whether or not they are on the stage.
        finishButton.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        nextButton.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        homeButton.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        continueButton.remove();
    }

    public ImageActor getFinishButton() {
        return finishButton;
    }

    public void animateLeftPress(float duration) {
        // Any exception ends the method, and the steps already run stay in effect.
        try {
            // Dims every channel of the icon to 0.7, darkening its colour and lowering its alpha
            // together.
            pressedAlpha = 0.7F;
            leftIconAlpha.set(0.7F);
            Sprite icon = leftIcon;
            float alpha = pressedAlpha;
            icon.setColor(alpha, alpha, alpha, alpha);
            leftProgress.x = 0.0F;
            leftButton.set(leftPressedSprite);
            ((Tweener) Tweener.callback(new TweenListener() {
                @Override
                public void onEvent(int type, TweenBase<?> source) {
                    GameScreen.this.leftActive = true;
                    Tweener.animate(GameScreen.this.leftIconAlpha, 0, duration * 0.5F).endValue(1.0F).ease(Eases.standard).start(GameScreen.this.game.getTweenManager());
                }
            }).delay(duration * 0.5F)).start(game.getTweenManager());
            // Progress is reset to 0 above and fills to 1 over the second half, in step with the
            // alpha tween.
            Vector2 progress = leftProgress;
            float halfDuration = 0.5F * duration;
            ((Tweener) Tweener.animate(progress, 0, halfDuration).endValue(1.0F).ease(Eases.standard).delay(halfDuration)).start(game.getTweenManager());
            // Two groups run in sequence: 20% of the duration slides out to leftSlideDistance
            // while the rest vector goes to 0, then 80% slides back to leftSlideEnd while the rest
            // vector returns to distance minus end. Both tweens in a group share duration and
            // ease, so slide plus rest stays equal to the distance. With duration 1.0 the slide is
            // out at 0.2s and back at 1.0s.
            TweenChain chain = TweenChain.sequence().beginGroup();
            Vector2 slide = leftIconSlide;
            float shortDuration = 0.2F * duration;
            Tweener slideOut = Tweener.animate(slide, 0, shortDuration).endValue(leftSlideDistance);
            SnappyEase snappy = Eases.snappy;
            TweenChain group = chain.add(slideOut.ease(snappy)).add(Tweener.animate(leftIconSlideRest, 0, shortDuration).endValue(0.0F).ease(snappy)).endGroup().beginGroup();
            Vector2 slideBack = leftIconSlide;
            float longDuration = duration * 0.8F;
            ((TweenChain) group.add(Tweener.animate(slideBack, 0, longDuration).endValue(leftSlideEnd)).add(Tweener.animate(leftIconSlideRest, 0, longDuration).endValue(leftSlideDistance - leftSlideEnd)).endGroup().onComplete(new TweenListener() {
                @Override
                public void onEvent(int type, TweenBase<?> source) {
                    // On completion the icon returns to white and the button is reset. && binds
                    // tighter than ||, so the stomp look is used when the stomp icon is airborne,
                    // or during the first 5s of a boss level, whatever the icon.
                    GameScreen.this.leftActive = false;
                    GameScreen.this.leftIcon.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    Sprite button;
                    Sprite buttonSprite;
                    if (GameScreen.this.leftIcon == GameScreen.this.leftStompIcon && !GameScreen.this.grounded || GameScreen.this.runner.isBossLevel() && GameScreen.this.runner.elapsedTime < 5.0F) {
                        button = GameScreen.this.leftButton;
                        buttonSprite = GameScreen.this.leftStompButtonSprite;
                    } else {
                        button = GameScreen.this.leftButton;
                        buttonSprite = GameScreen.this.leftButtonSprite;
                    }
                    button.set(buttonSprite);
                }
            })).start(game.getTweenManager());
        } catch (Exception ignored) {}
    }

    public ImageActor getContinueButton() {
        return continueButton;
    }

    public void animateRightPress(float duration) {
        // Mirrors animateLeftPress with the right-side fields and the same timing: active from
        // half the duration, slide out over 20% and back over 80%.
        try {
            pressedAlpha = 0.7F;
            rightIconAlpha.set(0.7F);
            Sprite icon = rightIcon;
            float alpha = pressedAlpha;
            icon.setColor(alpha, alpha, alpha, alpha);
            rightButton.set(rightPressedSprite);
            rightProgress.x = 0.0F;
            TweenBase callbackTween = Tweener.callback(new TweenListener() {
                @Override
                public void onEvent(int type, TweenBase<?> source) {
                    GameScreen.this.rightActive = true;
                    Tweener.animate(GameScreen.this.rightIconAlpha, 0, duration * 0.5F).endValue(1.0F).ease(Eases.standard).start(GameScreen.this.game.getTweenManager());
                }
            });
            float halfDuration = 0.5F * duration;
            ((Tweener) callbackTween.delay(halfDuration)).start(game.getTweenManager());
            ((Tweener) Tweener.animate(rightProgress, 0, halfDuration).endValue(1.0F).ease(Eases.standard).delay(halfDuration)).start(game.getTweenManager());
            TweenChain chain = TweenChain.sequence().beginGroup();
            Vector2 slide = this.rightIconSlide;
            float shortDuration = 0.2F * duration;
            Tweener slideOut = Tweener.animate(slide, 0, shortDuration).endValue(rightSlideDistance);
            SnappyEase snappy = Eases.snappy;
            TweenChain group = chain.add(slideOut.ease(snappy)).add(Tweener.animate(rightIconSlideRest, 0, shortDuration).endValue(0.0F).ease(snappy)).endGroup().beginGroup();
            Vector2 slideBack = this.rightIconSlide;
            float longDuration = duration * 0.8F;
            ((TweenChain) group.add(Tweener.animate(slideBack, 0, longDuration).endValue(rightSlideEnd)).add(Tweener.animate(rightIconSlideRest, 0, longDuration).endValue(rightSlideDistance - rightSlideEnd)).endGroup().onComplete(new TweenListener() {
                @Override
                public void onEvent(int type, TweenBase<?> source) {
                    GameScreen.this.rightIcon.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameScreen.this.rightActive = false;
                    Sprite button;
                    Sprite buttonSprite;
                    // Same rule as the left side, with the same && before || grouping.
                    if (GameScreen.this.rightIcon == GameScreen.this.rightStompIcon && !GameScreen.this.grounded || GameScreen.this.runner.isBossLevel() && GameScreen.this.runner.elapsedTime < 5.0F) {
                        button = GameScreen.this.rightButton;
                        buttonSprite = GameScreen.this.rightStompButtonSprite;
                    } else {
                        button = GameScreen.this.rightButton;
                        buttonSprite = GameScreen.this.rightButtonSprite;
                    }
                    button.set(buttonSprite);
                }
            })).start(game.getTweenManager());
        } catch (Exception ignored) {}
    }

    public Stage getPopupStage() {
        return popupStage;
    }

    public float getHudFlashTime() {
        return hudFlashTime;
    }

    public float getRunTime() {
        return runTime;
    }

    public void playOverlay() {
        overlayRenderer.play();
        // The counter is incremented before the comparison, so the check runs on the fourth call
        // and every later one while rating is on and ALL_TIMES reads false; flush writes the flag
        // to storage.
        if (++overlayPlays >= 4 && game.isRatingEnabled() && !game.getPreferences().getBoolean("ALL_TIMES", false)) {
            game.getPreferences().putFlag("ALL_TIMES");
            game.getPreferences().flush();
        }
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isEnded() {
        return ended;
    }

    public void showPopup() {
        // Needs setPopupStage to have been called first, since the frame and button are added to
        // that stage.
        menuButton.remove();
        closeButton.remove();
        popupStage.addActor(popupFrame);
        popupStage.addActor(popupButton);
        // The arrows flank the popup button with a gap of 1/40 of the display width, which is 40
        // pixels on a 1600-wide display.
        leftArrowButton.setX(popupButton.getX() - leftArrowButton.getWidth() - Platform.display.getWidth() / 40.0F);
        rightArrowButton.setX(popupButton.getRight() + Platform.display.getWidth() / 40.0F);
        setFocusButton(popupButton);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void showBanner() {
        playing2 = true;
        popupTimer = 0.0F;
        // Kills any tweens still running on the banner so a repeated call restarts cleanly instead
        // of competing with them.
        game.getTweenManager().killTarget(popupBanner);
        popupBanner.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The banner starts opaque at height/2 + popupOffset/3. Two parallel 0.75s tweens then
        // run: one toward height/2 + popupOffset/2 and one toward 0.
        popupBanner.setY(height / 2.0F + popupOffset / 3.0F);
        TweenChain.parallel().add(Tweener.animate(popupBanner, 2, 0.75F).endValue(height / 2.0F + popupOffset / 2.0F).ease(Eases.standard))
                .add(Tweener.animate(popupBanner, 0, 0.75F).endValue(0.0F).ease(Eases.soft)).start(game.getTweenManager());
    }
}

/*
 * Builds and runs the training menu that works with the MainMenuScreen2 it is given: a headline, a
 * back button, a challenge-start button and a scrolling list of the TRAINING_NAMES entries. The
 * constructor creates all actors and label styles once. onFinish reloads completion flags into
 * trainingRecords and calls rebuildList, which refills rowTable and resets the selection.
 * currentLevel and maxLevel are shared by the list click listener, moveSelection and rebuildList,
 * and each of them restyles cells and sends the chosen label's text to game.setSelectedTraining.
 * onStart and render capture the panel into the parent's frameBuffer as a transition sprite,
 * onUpdate pulses the arrow sprites, and startGame captures one frame and hands it to a
 * LoadingScreen.
 */
package app.screen2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import j1.r_2;

import java.util.ArrayList;

/**
 * Implements the LoadingListener callbacks onStart, onFinish, onUpdate and onKey, and each of them
 * acts on the stage and parent screen passed to the constructor.
 */
public class TrainingScreen implements LoadingListener {

    /**
     * Source of the list rows: loadTrainingRecords makes one record per entry in this order, and
     * each name is also the key looked up in game.getTrumpets(), so renaming an entry changes
     * which stored flag it reads.
     */
    public static final String[] TRAINING_NAMES = {
            "1 - Dash Training",
            "2 - Leap and Dive Training",
            "3 - Ion and Leap Training",
            "4 - EMP and Dash Training",
    };

    /**
     * Cells of rowTable, taken in rebuildList; it stays null until rebuildList runs, so
     * moveSelection and the list click listener rely on onFinish having been called first.
     */
    private Array<Cell> entries;
    /**
     * Actors handled by render, onStart and onFinish, kept in insertion order with listPane last.
     */
    private final ArrayList<Actor> actors;
    private final MainGame game;
    private final Stage stage;
    private final MainMenuScreen2 screen;
    /**
     * True from onStart until onFinish; while it is set, onUpdate skips drawing the arrows.
     */
    private boolean leaving;

    // Rendering
    private final NinePatch keybindIcon;
    private final NinePatchDrawable keybindImage;
    private final Image headline, backButton, challengeButton, trainingTable;
    private final TextureRegionDrawable challengeStartOff, challengeStartOn;
    /**
     * Set once as trainingTable.z() minus 145; rebuildList caps the list pane's value at this
     * limit.
     */
    private final float listHeight;
    private final LabelStyle listStyle, listStyleSelected, listStyleGold, listStyleGoldSelected,
            listStyleDark, listStyleDarkSelected, listStyleDarkGold, listStyleDarkGoldSelected;
    private final r_2.a_2 scrollPaneStyle;
    private final Table rowTable;
    private final ScrollPane listPane;
    /**
     * pulse stays within 0 to 1 and is stepped by onUpdate; elapsed accumulates deltaTime from the
     * last onFinish and gates the arrows once it passes 0.5.
     */
    private float pulse = 1, elapsed = 0;
    /**
     * Direction of the pulse, flipped each time pulse sits exactly at 0 or 1.
     */
    private boolean fadingIn = true;
    /**
     * Makes onUpdate reset pulse to 0 only on the first frame after the 0.5 delay.
     */
    private boolean fadeStarted = false;
    private final Sprite arrowLeftSprite, arrowRightSprite;
    /**
     * Set to backButton by its b callback and cleared by its c callback; onUpdate reads it only
     * while the controller is active.
     */
    private Image focusedActor;

    // Record Keeper binds the training name maneuver with whether it was completed
    // [0] is name, [1] is a segue, [2] is a boolean string
    private final ArrayList<String[]> trainingRecords = new ArrayList<>();

    /**
     * currentLevel is the row value compared against each cell's o(); maxLevel is the largest o()
     * found by rebuildList and is the upper bound for moveSelection.
     */
    private int currentLevel = 0, maxLevel = 0;

    /**
     * Sizes depend on wide (stage.r0()), on game.isMusicOn() and on Gdx.b.a(), all read only here,
     * so a change to any of them needs a new instance to lay out again.
     */
    public TrainingScreen(final MainGame game, Stage stage, MainMenuScreen2 screen) {
        actors = new ArrayList<>();
        this.game = game;
        this.stage = stage;
        this.screen = screen;

        leaving = false;

        // Enable Input
        Gdx.d.b(3, true);

        float wide = stage.r0();
        keybindIcon = new NinePatch(game.getButtonAtlas().n("buttonKeybind"), 11, 11, 24, 24);
        keybindImage = new NinePatchDrawable(keybindIcon);

        headline = new Image(game.getMenuAtlas().n("trainingHeadline"));
        // Passes wide / 1.5 and that value scaled by the image's z()/L() ratio; with wide 1920 the
        // first value is 1280.
        headline.q0(wide / 1.5f, headline.z() / headline.L() * (wide / 1.5f));
        // The x value is wide/2 minus half of L(), so wide 1920 with L() 1280 gives 320; the y
        // value is 95% of n0() minus z().
        headline.n0(wide / 2f - headline.L() / 2f, stage.n0() * 0.95f - headline.z());

        // Proportions and placement
        backButton = new Image(game.getMenuAtlas().n("backToMainMenu"));
        // The divisor is 2.5 when isMusicOn and 3.5 otherwise, so wide 1920 gives 768 or about
        // 548.6, and the second value keeps the z()/L() ratio.
        backButton.q0(wide / (game.isMusicOn() ? 2.5f : 3.5f), backButton.z() / backButton.L() * (wide / (game.isMusicOn() ? 2.5f : 3.5f)));
        backButton.n0(wide / 2f - backButton.L() / 2f, stage.n0() * 0.1f - backButton.z());

        // Buttons
        challengeStartOff = new TextureRegionDrawable(game.getMenuAtlas().n("ChallengeStartOff"));
        challengeStartOn = new TextureRegionDrawable(game.getMenuAtlas().n("ChallengeStartOn"));
        challengeButton = new Image(challengeStartOff);

        // List Panel
        NinePatch listPanel;
        // With music on the "TrainingTabletr" region is used with a last NinePatch value of 45;
        // otherwise "TrainingTable" with 98; the other three values are the same.
        if (game.isMusicOn()) {
            listPanel = new NinePatch(game.getMenuAtlas().n("TrainingTabletr"), 350, 440, 80, 45);
        } else {
            listPanel = new NinePatch(game.getMenuAtlas().n("TrainingTable"), 350, 440, 80, 98);
        }

        trainingTable = new Image(listPanel);

        // Starts as the gap between headline.O() and backButton.O(); when isMusicOn the scaled
        // challenge button's z() is subtracted from it below.
        float heightLimit = headline.O() - backButton.O();

        // Button logic
        if (game.isMusicOn()) {
            // Picks the largest factor of 4, 3 or 2 for which challengeStartOff.q().c() times the
            // factor does not exceed trainingTable.L(); when Gdx.b.a() is below 1920, factors 4
            // and 3 are skipped, and if even 2 is too large the button keeps its size.
            if (challengeStartOff.q().c() * 4 > trainingTable.L() || Gdx.b.a() < 1920) {
                if (challengeStartOff.q().c() * 3 > trainingTable.L() || Gdx.b.a() < 1920) {
                    if (challengeStartOff.q().c() * 2 > trainingTable.L()) {

                    } else {
                        // Each branch multiplies the current L() and keeps the z()/L() ratio, e.g.
                        // L() 100 and z() 40 with factor 2 give 200 and 80.
                        challengeButton.q0(challengeButton.L() * 2, challengeButton.L() * 2 * (challengeButton.z() / challengeButton.L()));
                    }
                } else {
                    challengeButton.q0(challengeButton.L() * 3, challengeButton.L() * 3 * (challengeButton.z() / challengeButton.L()));
                }
            } else {
                challengeButton.q0(challengeButton.L() * 4, challengeButton.L() * 4 * (challengeButton.z() / challengeButton.L()));
            }

            heightLimit -= challengeButton.z();
        }


        // The first value is a fixed 790; the second is 75% of heightLimit.
        trainingTable.q0(790, heightLimit * 0.75f);
        // The y value is headline.O() minus 15% of heightLimit minus z(); e.g. headline.O() 900,
        // heightLimit 600 and z() 450 give 900 - 90 - 450 = 360.
        trainingTable.n0(wide / 2f - trainingTable.L() / 2f, headline.O() - heightLimit * 0.15f - trainingTable.z());

        // Challenge List Style
        listHeight = trainingTable.z() - 145;

        // Class on Class Style Creation
        if (screen.useAlternateFont()) {
            // Only the font differs between branches: alternateFont or defaultFont for the plain,
            // Selected and Gold styles, while all four Dark styles use recordFont; backgrounds are
            // set after the branch.
            listStyle = new LabelStyle(game.alternateFont, Color.e);
            listStyleSelected = new LabelStyle(game.alternateFont, Color.e);
            listStyleGold = new LabelStyle(game.alternateFont, Color.e);
            listStyleGoldSelected = new LabelStyle(game.alternateFont, Color.e);
            listStyleDark = new LabelStyle(game.recordFont, Color.e);
            listStyleDarkSelected = new LabelStyle(game.recordFont, Color.e);
            listStyleDarkGold = new LabelStyle(game.recordFont, Color.e);
            listStyleDarkGoldSelected = new LabelStyle(game.recordFont, Color.e);

            scrollPaneStyle = new r_2.a_2(keybindImage, keybindImage, keybindImage, game.alternateFont);
        } else {
            listStyle = new LabelStyle(game.defaultFont, Color.e);
            listStyleSelected = new LabelStyle(game.defaultFont, Color.e);
            listStyleGold = new LabelStyle(game.defaultFont, Color.e);
            listStyleGoldSelected = new LabelStyle(game.defaultFont, Color.e);
            listStyleDark = new LabelStyle(game.recordFont, Color.e);
            listStyleDarkSelected = new LabelStyle(game.recordFont, Color.e);
            listStyleDarkGold = new LabelStyle(game.recordFont, Color.e);
            listStyleDarkGoldSelected = new LabelStyle(game.recordFont, Color.e);

            scrollPaneStyle = new r_2.a_2(keybindImage, keybindImage, keybindImage, game.defaultFont);
        }

        // Backgrounds come in pairs: List1 regions for the plain styles, List2 for the Selected
        // styles, and the g variants for the Gold highlight; the Dark styles reuse the same four
        // regions.
        listStyle.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList1tr"));
        listStyleSelected.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList2tr"));
        listStyleGold.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList1gtr"));
        listStyleGoldSelected.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList2gtr"));

        listStyleDark.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList1tr"));
        listStyleDarkSelected.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList2tr"));
        listStyleDarkGold.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList1gtr"));
        listStyleDarkGoldSelected.c = new TextureRegionDrawable(game.getMenuAtlas().n("1pxList2gtr"));

        scrollPaneStyle.q = Color.i;

        rowTable = new Table();

        ScrollPane.ScrollPaneStyle scrollPaneStyle2 = new ScrollPane.ScrollPaneStyle(
                new TextureRegionDrawable(game.getMenuAtlas().n("1pxBlackTransparent")),
                new TextureRegionDrawable(game.getMenuAtlas().n("1pxWhite")),
                new TextureRegionDrawable(game.getMenuAtlas().n("1pxWhite")),
                new TextureRegionDrawable(game.getMenuAtlas().n("scrollbar")),
                new NinePatchDrawable(new NinePatch(game.getMenuAtlas().n("scrollknob"), 13, 14, 20, 20))
        );

        scrollPaneStyle2.a = null;

        listPane = new ScrollPane(rowTable, scrollPaneStyle2);

        // Sizing of panel in relation to panel
        listPane.q0(756, listHeight);
        // Offsets the pane 16 from trainingTable.M() and 15 from trainingTable.O().
        listPane.n0(trainingTable.M() + 16, trainingTable.O() + 15);
        listPane.h0(1, 1, 1, 1);
        listPane.s1(false, false);
        listPane.r1(false);

        // Placement of buttons
        challengeButton.n0(trainingTable.M() + trainingTable.L() / 2f - challengeButton.L() / 2f, trainingTable.O() + 24);

        // When isMusicOn, replaces the y value set on the line above with trainingTable.O() + 2
        // minus the button's z().
        if (game.isMusicOn())
            challengeButton.w0(trainingTable.O() + 2 - challengeButton.z());

        arrowLeftSprite = game.getMenuAtlas().g("arrowLeftSide");

        // Uses backButton.z() for both values, scaling the first by the sprite's x()/s() ratio;
        // arrowRightSprite below is built as a copy of this sprite and sized the same way.
        arrowLeftSprite.M(backButton.z() * (arrowLeftSprite.x() / arrowLeftSprite.s()), backButton.z());
        // The left arrow goes at backButton.M() minus its own x(); the right arrow further down
        // goes at backButton.E().
        arrowLeftSprite.I(backButton.M() - arrowLeftSprite.x(), backButton.O());

        arrowRightSprite = new Sprite(arrowLeftSprite);

        arrowRightSprite.M(backButton.z() * (arrowRightSprite.x() / arrowRightSprite.s()), backButton.z());
        arrowRightSprite.a(true, false);
        arrowRightSprite.I(backButton.E(), backButton.O());

        // Actor List
        actors.add(trainingTable);
        actors.add(headline);
        actors.add(challengeButton);
        actors.add(backButton);
        actors.add(listPane);     // List always on top

        addListeners();
    }

    /**
     * Once the tutorial is done the skip flag is always true; otherwise the caller's go decides.
     * Then game mode 1 is set, screen.render(0) and onUpdate(0) run between frameBuffer.q() and
     * h(), the frameBuffer.V() texture becomes the LoadingScreen's starting frame, and the parent
     * screen is disposed.
     */
    private void startGame(boolean go) {
        // Callers: a challenge click passes false, keys 67 and 9998 pass true, and Submit passes
        // isTutorialDone(), so before the tutorial is done a click gives skip false and a start
        // key gives true.
        if (game.isTutorialDone()) {
            game.setSkipTutorial(true);
        } else {
            game.setSkipTutorial(go);
        }

        game.setGameMode(1);
        GLFrameBuffer<Texture> frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.b.a(), Gdx.b.b(), false);

        frameBuffer.q();
        // A delta of 0 leaves elapsed and pulse unchanged, although onUpdate can still flip
        // fadingIn if pulse is at 0 or 1.
        screen.render(0.0f);
        onUpdate(0.0f);
        frameBuffer.h();

        TextureRegion frame = new TextureRegion(frameBuffer.V());
        game.setScreen(new LoadingScreen(game, frame, MainMenuScreen2.GameMode.Training));

        // The parent is disposed after setScreen, so neither it nor this object's references into
        // it should be used afterwards.
        screen.dispose();
    }

    private void addListeners() {
        // Add Listeners
        backButton.m(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // switch to mode select
                screen.changeScreen(MainMenuScreen2.MenuState.ModeSelect);
            }
        });

        // This second listener on backButton only records focusedActor for the controller branch
        // of onUpdate; calling super keeps the default handling.
        backButton.m(new InputListener() {
            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor actor) {
                focusedActor = backButton;
                super.b(event, x, y, pointer, actor);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor actor) {
                focusedActor = null;
                super.c(event, x, y, pointer, actor);
            }
        });

        // Button Link
        challengeButton.m(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor actor) {
                // b swaps in challengeStartOn and c restores challengeStartOff through G0, so the
                // button image follows these two callbacks.
                challengeButton.G0(challengeStartOn);
                super.b(event, x, y, pointer, actor);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor actor) {
                challengeButton.G0(challengeStartOff);
                super.c(event, x, y, pointer, actor);
            }

            @Override
            public void l(InputEvent event, float x, float y) {
                startGame(false);
                super.l(event, x, y);
            }
        });

        // Click on the item in list
        listPane.m(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                try {
                    // Gets the row from rowTable.s1 using the event target's O() plus
                    // rowTable.t1(0), then restyles every cell the same way moveSelection does;
                    // any exception, including one from entries being null, ends the handler
                    // quietly.
                    currentLevel = rowTable.s1(event.f().O() + rowTable.t1(0));

                    for (Cell value : entries) {

                        // Cells of the current row get gold styles; n() 3 takes the dark gold one,
                        // in line with the fourth label of each row, which rebuildList creates
                        // with a Dark style.
                        if (value.o() == currentLevel) {

                            if (value.n() == 1) {
                                game.setSelectedTraining(((Label) value.k()).F0().toString());
                            }

                            if (value.n() == 3) {
                                ((Label) value.k()).K0(listStyleDarkGold);
                            } else {
                                ((Label) value.k()).K0(listStyleGold);
                            }
                        } else {
                            // Other rows get the alternation used when rebuildList creates them:
                            // odd o() values take the Selected styles and even ones the plain
                            // styles, so row 0 is plain.
                            if (value.o() % 2 == 1) {
                                if (value.n() == 3) {
                                    ((Label) value.k()).K0(listStyleDarkSelected);
                                } else {
                                    ((Label) value.k()).K0(listStyleSelected);
                                }
                            } else {
                                if (value.n() == 3) {
                                    ((Label) value.k()).K0(listStyleDark);
                                } else {
                                    ((Label) value.k()).K0(listStyle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Rebuilds one record per TRAINING_NAMES entry with a blank segue and a "000" flag, then for
     * each name found in game.getTrumpets() copies the element right after it as the flag; e.g. a
     * list holding "1 - Dash Training" followed by "true" sets that record's rec[2] to "true".
     * Only the first occurrence counts, and the next element is cast to String.
     */
    private void loadTrainingRecords() {
        trainingRecords.clear();

        for (String name : TRAINING_NAMES) {
            trainingRecords.add(new String[]{name, " ", "000"});
        }

        for (String[] rec : trainingRecords) {
            if (game.getTrumpets().contains(rec[0])) {
                int i = game.getTrumpets().indexOf(rec[0]);

                rec[2] = (String) game.getTrumpets().get(i + 1);
            }
        }
    }

    /**
     * Clamps the move: up stops at 0 and down stops at maxLevel, so up on row 0 only restyles the
     * rows. It uses entries directly, so it needs rebuildList to have run.
     */
    private void moveSelection(boolean up) {
        if (up && currentLevel > 0) {
            currentLevel--;
        } else if (!up && currentLevel < maxLevel) {
            currentLevel++;
        }

        for (Cell value : entries) {
            if (value.o() == currentLevel) {

                if (value.n() == 1) {
                    game.setSelectedTraining(((Label) value.k()).F0().toString());
                    // Only this keyboard path calls listPane.m1 with the chosen cell's l() and
                    // m(); the click listener does not.
                    listPane.m1(value.l(), value.m(), 1, 100);
                }

                if (value.n() == 3) {
                    ((Label) value.k()).K0(listStyleDarkGold);
                } else {
                    ((Label) value.k()).K0(listStyleGold);
                }
            } else {
                if (value.o() % 2 == 1) {
                    if (value.n() == 3) {
                        ((Label) value.k()).K0(listStyleDarkSelected);
                    } else {
                        ((Label) value.k()).K0(listStyleSelected);
                    }
                } else {
                    if (value.n() == 3) {
                        ((Label) value.k()).K0(listStyleDark);
                    } else {
                        ((Label) value.k()).K0(listStyle);
                    }
                }
            }
        }
    }

    /**
     * Does the same capture as onStart, except it first passes every actor to stage.X and ends
     * with transition state 0 instead of 3. Between screen.frameBuffer.q() and h() it draws
     * through stage.f0() twice, with different Gdx.h.d arguments, and the buffer texture becomes
     * the parent's transition sprite.
     */
    public void render() {
        Sprite sprite;

        for (Actor a : actors) {
            stage.X(a);
        }

        // Output Parent Screen
        screen.renderBackground();
        screen.frameBuffer.q();

        // BACKGROUND
        stage.k0().T(-1, -1);
        Gdx.h.d(1, 771, 1, 772);
        for (Actor a : actors)
            screen.stage.X(a);
        listPane.c0();
        stage.f0();

        for (Actor a : actors) {
            a.c0();
        }

        stage.X(listPane);

        // Change Render Mode
        Gdx.h.d(770, 771, 1, 771);
        stage.f0();

        screen.frameBuffer.h();
        sprite = new Sprite(screen.frameBuffer.V());
        screen.setTransitionSprite(sprite);
        screen.getTransitionSprite().a(false, true);

        screen.setTransitionState(0);

        for (Actor a : actors)
            a.c0();
    }

    /**
     * Refills rowTable with four labels per record: a blank, the name, the segue and a completion
     * flag. Afterwards it sets the pane height, captures entries, resets currentLevel and
     * maxLevel, highlights row 0 and sends its name to setSelectedTraining.
     */
    public void rebuildList() {
        LabelStyle sBB, sA;

        listPane.c0();

        // Clear everything
        rowTable.o();

        // Alternates per record: the first row uses listStyle and listStyleDark, the second
        // listStyleSelected and listStyleDarkSelected, and so on.
        boolean flipFlop = true;

        // Fill in the row table
        for (String[] records : trainingRecords) {
            rowTable.w1();

            if (flipFlop) {
                sBB = listStyle;
                sA = listStyleDark;
            } else {
                sBB = listStyleSelected;
                sA = listStyleDarkSelected;
            }

            Label lt1, lt2, lt3, lt4;
            lt1 = new Label(" ", sBB);           // Blank Space
            lt2 = new Label(records[0], sBB);    // Training name
            lt3 = new Label(records[1], sBB);    // Segue
            // Any flag other than exactly "true", including the default "000", shows "000".
            if (records[2].equals("true")) {
                lt4 = new Label("OOO", sA);        // Flag if completed or not
            } else {
                lt4 = new Label("000", sA);
            }

            // The second B value is 80 when isMusicOn and 40 otherwise; the first values 36, 377
            // and 170 are the same in both branches.
            if (game.isMusicOn()) {
                rowTable.Z0(lt1).B(36, 80);

                rowTable.Z0(lt2).B(377, 80);

                rowTable.Z0(lt3).B(170, 80);

                // With more than 8 records the flag value drops by 27, from 173 to 146; with the
                // four TRAINING_NAMES the 173 branch is taken.
                if (trainingRecords.size() <= 8) {
                    rowTable.Z0(lt4).B(173, 80);
                } else {
                    rowTable.Z0(lt4).B(146, 80);
                }
            } else {
                rowTable.Z0(lt1).B(36, 40);

                rowTable.Z0(lt2).B(377, 40);

                rowTable.Z0(lt3).B(170, 40);

                if (trainingRecords.size() <= 8) {
                    rowTable.Z0(lt4).B(173, 40);
                } else {
                    rowTable.Z0(lt4).B(146, 40);
                }
            }

            flipFlop = !flipFlop;
        }

        // Takes the smaller of rowTable.a() and listHeight, e.g. 160 against 500 gives 160, while
        // 900 against 500 gives 500.
        if (rowTable.a() < listHeight) {
            listPane.k0(rowTable.a());
        } else {
            listPane.k0(listHeight);
        }

        // Computed after the k0 call above, so it subtracts the pane's new z() from
        // trainingTable.J() minus 74.
        listPane.w0(trainingTable.J() - 74 - listPane.z());

        // Taken after every row has been added, so the click listener and moveSelection see all of
        // the cells.
        entries = rowTable.n1();
        rowTable.s0(Touchable.enabled);

        listPane.h0(1, 1, 1, 1);
        listPane.m1(0, rowTable.z(), 1, 1);

        stage.X(listPane);
        stage.w0(listPane);
        stage.v0(listPane);

        // The selection always restarts at row 0 on a rebuild, and the loop below recomputes
        // maxLevel as the largest o().
        currentLevel = 0;
        maxLevel = 0;

        for (Cell value : entries) {
            // Only row 0 is restyled here; the other rows keep the styles they were created with.
            if (value.o() == currentLevel) {

                if (value.n() == 1) {
                    game.setSelectedTraining(((Label) value.k()).F0().toString());
                }

                if (value.n() == 3) {
                    ((Label) value.k()).K0(listStyleDarkGold);
                } else {
                    ((Label) value.k()).K0(listStyleGold);
                }
            }

            if (maxLevel < value.o()) {
                maxLevel = value.o();
            }
        }
    }

    /**
     * Sets leaving so onUpdate stops drawing the arrows, turns off options and challenge unlock on
     * the parent, then captures the panel into screen.frameBuffer as the transition sprite, with
     * transition state 3.
     */
    @Override
    public void onStart() {
        leaving = true;

        screen.setOptionsAvailable(false);
        screen.setChallengeUnlocked(false);

        // Output Parent Screen
        screen.renderBackground();
        screen.frameBuffer.q();

        // BACKGROUND
        stage.k0().T(-1, -1);
        Gdx.h.d(1, 771, 1, 772);
        for (Actor a : actors)
            screen.stage.X(a);
        listPane.c0();
        stage.f0();

        for (Actor a : actors) {
            a.c0();
        }

        stage.X(listPane);

        // Change Render Mode
        Gdx.h.d(770, 771, 1, 771);
        stage.f0();

        screen.frameBuffer.h();
        Sprite sprite = new Sprite(screen.frameBuffer.V());
        screen.setTransitionSprite(sprite);
        screen.getTransitionSprite().a(false, true);

        screen.setTransitionState(3);

        for (Actor a : actors)
            a.c0();
    }

    /**
     * Resets leaving, fadeStarted and elapsed so the arrows come back after elapsed passes 0.5
     * again, and reloads the flags before rebuildList so the rows show current getTrumpets() data.
     */
    @Override
    public void onFinish() {
        leaving = false;
        fadeStarted = false;
        elapsed = 0;

        // Force Reload
        loadTrainingRecords();

        // Actor List
        for (Actor a : actors) {
            stage.X(a);
        }

        rebuildList();
        Gdx.g.j(0, 0, 0, 1);
    }

    /**
     * Advances elapsed, steps pulse, calls stage.W and stage.f0, then draws between getBatch().q()
     * and h() on the parent's batch.
     */
    @Override
    public void onUpdate(float deltaTime) {
        elapsed += deltaTime;

        // Background color
        if (pulse == 1 || pulse == 0) {
            // Flips only at exactly 0 or 1, which the clamps below produce at each end; the first
            // call starts with pulse 1 and fadingIn true, so it turns to fading out.
            fadingIn = !fadingIn;
        }

        if (fadingIn) {
            // The step doubles below 0.5: with deltaTime 0.1, pulse 0.2 becomes 0.4 and 0.6
            // becomes 0.7, then it is clamped at 1.
            pulse = pulse < .5f ? (pulse + (deltaTime * 2)) : pulse + deltaTime;

            if (pulse > 1) {
                pulse = 1;
            }
        } else {
            // Mirrors the step above: with deltaTime 0.1, 0.7 becomes 0.6 and 0.4 becomes 0.2,
            // then it is clamped at 0.
            pulse = pulse < .5f ? (pulse - (deltaTime * 2)) : pulse - deltaTime;

            if (pulse < 0) {
                pulse = 0;
            }
        }

        stage.W(deltaTime);
        try {
            stage.f0();
        } catch (Exception e) {

        }
        // Draw Parent Screen
        screen.getBatch().q();

        // On the first frame that passes this check, pulse is set to 0, so the E alpha given to
        // both arrows starts from 0 rather than from where the pulse had been.
        if (elapsed > .5f && !leaving) {

            if (!fadeStarted) {
                pulse = 0;
                fadeStarted = true;
            }

            arrowLeftSprite.E(1, 1, 1, pulse);

            arrowRightSprite.E(1, 1, 1, pulse);

            boolean focus = screen.isControllerActive();

            // Without controller input both sprites are drawn on the parent batch; with it, the
            // pulse goes through h0 to game.getLeftArrow() and getVerticalThumb() only while
            // focusedActor is backButton.
            if (!focus) {
                arrowLeftSprite.p(screen.getBatch());
                arrowRightSprite.p(screen.getBatch());
            } else {
                if (backButton.equals(focusedActor)) {
                    game.getLeftArrow().h0(1, 1, 1, pulse);
                    game.getVerticalThumb().h0(1, 1, 1, pulse);
                }
            }
        }

        screen.getBatch().h();
    }

    /**
     * Tests fixed codes and the user's keyBindings in order, so a binding equal to 67 or 9998
     * starts the game instead of its own action. Submit calls startGame(isTutorialDone()), and the
     * skip flag it sets equals isTutorialDone() in both cases. Every key returns true.
     */
    @Override
    public boolean onKey(int keycode) {
        if (keycode == 67 || keycode == 9998) {
            // Game Start
            startGame(true);
        } else if (keycode == 111 || keycode == game.keyBindings.get(MainGame.InputAction.SLOT2).intValue()
                || keycode == 10001 || keycode == 4) {
            // Back
            screen.changeScreen(MainMenuScreen2.MenuState.ModeSelect);
        } else if (keycode == 19 || keycode == game.keyBindings.get(MainGame.InputAction.JUMP).intValue()
                || keycode == 10020) {
            // UI Up
            moveSelection(true);
        } else if (keycode == 20 || keycode == game.keyBindings.get(MainGame.InputAction.SLIDE).intValue()
                || keycode == 10030) {
            // UI Down
            moveSelection(false);
        } else if (keycode == 66 || keycode == game.keyBindings.get(MainGame.InputAction.SLOT1).intValue()
                || keycode == 10000 || keycode == 9999) {
            // Submit
            startGame(game.isTutorialDone());
        }
        return true;
    }

    /**
     * Returns the static array itself, so a caller that changes an element changes TRAINING_NAMES
     * for every instance.
     */
    public String[] getTrainingNames() {
        return TRAINING_NAMES;
    }
}

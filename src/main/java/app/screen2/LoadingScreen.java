/*
 * Shows a loading screen that queues the map or maps for the chosen GameMode and then swaps itself
 * for a GameScreen. The constructor lays out sprites and anchor points from the screen size.
 * show() builds the runner animation, a random tip and the key labels, then queues maps on
 * game.assetManager. runIntroSequence() starts tweens on the grey panel sprites. render() advances
 * the HUD camera and a clamped clock, draws the panel, and hands over to GameScreen once
 * assetManager.update() succeeds and enough time has passed, sooner when game.isHidden() is true.
 * Getters expose the transition sprites and timing, and releaseResources() frees what dispose()
 * does not.
 */
package app.screen2;

import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.prirenia.runordie.MainGame;
import com.prirenia.runordie.MainGame.InputAction;

import core.Gdx;
import graphics.Color;
import graphics.Texture;
import graphics2d.GlyphLayout;
import graphics2d.Sprite;
import graphics2d.TextureRegion;
import maps.TiledMap;
import math.Vector2;
import scene.Actor;
import scene.Stage;
import app.screen2.MainMenuScreen2.GameMode;
import app.screen2.MainMenuScreen2.MainMenuState;
import tween.Ease;
import tween.Timeline;
import tween.Tween;
import ui.Label;
import viewport.ScreenViewport;

public class LoadingScreen extends BaseScreen {
public ArrayList<String> listName = new ArrayList<String>();
public String endFinalName = "16nEnFin";
public String endLastName = "16nEnLast";
public String checkpointName = "16nCheckpoint";
public String transitionName = "16nTransition";
public String prologueName = "16prologue";
public String prologueTutorialName = "16prologueTutorial";
public String trainingPrologueName = "TrainingPrologue";
public String challengePrologueName = "ChallengePrologue";
/**
 * Chosen in the constructor from the resolved mode; show() builds map paths from the name fields
 * directly rather than from this value.
 */
public String sceneName;
/**
 * Holds the value sceneName had right after the constructor picked it.
 */
public String sceneNameCopy;
public int startIndex = 1;
private final Texture frameTexture;
private Animation<TextureRegion> runAnim;
private Animation<TextureRegion> blinkAnim;
/**
 * Groups of map base names. The sets ending in 1, 2, 3 and 4 repeat identical contents, so editing
 * one variant does not change the others.
 */
public String[] namesEOld1 = {"E_OLD"};
public String[] namesNdef1 = {"16ndef1", "16ndef2"};
public String[] namesJd1 = {"16nJD1", "16nJD2", "16nJD3"};
public String[] namesSt1 = {"16nST1", "16nST2", "16nST3"};
public String[] namesIo1 = {"16nIO1", "16nIO2", "16nIO3"};
public String[] namesRj1 = {"16nRJ1", "16nRJ2", "16nRJ3"};
public String[] namesJdrj1 = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
public String[] namesJdst1 = {"16nJDST1", "16nJDST2", "16nJDST3"};
public String[] namesJdio1 = {"16nJDIO1", "16nJDIO2"};
public String[] namesRjst1 = {"16nRJST1", "16nRJST2"};
public String[] namesRjio1 = {"16nRJIO1", "16nRJIO2"};
public String[] namesStio1 = {"16nSTIO1", "16nSTIO2"};
public String[] namesStem1 = {"16nSTEM1", "16nSTEM2"};
public String[] namesIoem1 = {"16nIOEM1", "16nIOEM2"};
public String[] namesJdem1 = {"16nJDEM1", "16nJDEM2"};
public String[] namesRjem1 = {"16nRJEM1", "16nRJEM2"};
public String[] namesEm1 = {"16nEM1", "16nEM2", "16nEM3"};

public String[] namesNdef2 = {"16ndef1", "16ndef2"};
public String[] namesJd2 = {"16nJD1", "16nJD2", "16nJD3"};
public String[] namesSt2 = {"16nST1", "16nST2", "16nST3"};
public String[] namesIo2 = {"16nIO1", "16nIO2", "16nIO3"};
public String[] namesRj2 = {"16nRJ1", "16nRJ2", "16nRJ3"};
public String[] namesJdrj2 = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
public String[] namesJdst2 = {"16nJDST1", "16nJDST2", "16nJDST3"};
public String[] namesJdio2 = {"16nJDIO1", "16nJDIO2"};
public String[] namesRjst2 = {"16nRJST1", "16nRJST2"};
public String[] namesRjio2 = {"16nRJIO1", "16nRJIO2"};
public String[] namesStio2 = {"16nSTIO1", "16nSTIO2"};
public String[] namesStem2 = {"16nSTEM1", "16nSTEM2"};
public String[] namesIoem2 = {"16nIOEM1", "16nIOEM2"};
public String[] namesJdem2 = {"16nJDEM1", "16nJDEM2"};
public String[] namesRjem2 = {"16nRJEM1", "16nRJEM2"};
public String[] namesEm2 = {"16nEM1", "16nEM2", "16nEM3"};

public String[] namesNdef3 = {"16ndef1", "16ndef2"};
public String[] namesJd3 = {"16nJD1", "16nJD2", "16nJD3"};
public String[] namesSt3 = {"16nST1", "16nST2", "16nST3"};
public String[] namesIo3 = {"16nIO1", "16nIO2", "16nIO3"};
public String[] namesRj3 = {"16nRJ1", "16nRJ2", "16nRJ3"};
public String[] namesJdrj3 = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
public String[] namesJdst3 = {"16nJDST1", "16nJDST2", "16nJDST3"};
public String[] namesJdio3 = {"16nJDIO1", "16nJDIO2"};
public String[] namesRjst3 = {"16nRJST1", "16nRJST2"};
public String[] namesRjio3 = {"16nRJIO1", "16nRJIO2"};
public String[] namesStio3 = {"16nSTIO1", "16nSTIO2"};
public String[] namesStem3 = {"16nSTEM1", "16nSTEM2"};
public String[] namesIoem3 = {"16nIOEM1", "16nIOEM2"};
public String[] namesJdem3 = {"16nJDEM1", "16nJDEM2"};
public String[] namesRjem3 = {"16nRJEM1", "16nRJEM2"};
public String[] namesEm3 = {"16nEM1", "16nEM2", "16nEM3"};

public String[] namesNdef4 = {"16ndef1", "16ndef2"};
public String[] namesJd4 = {"16nJD1", "16nJD2", "16nJD3"};
public String[] namesSt4 = {"16nST1", "16nST2", "16nST3"};
public String[] namesIo4 = {"16nIO1", "16nIO2", "16nIO3"};
public String[] namesRj4 = {"16nRJ1", "16nRJ2", "16nRJ3"};
public String[] namesJdrj4 = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
public String[] namesJdst4 = {"16nJDST1", "16nJDST2", "16nJDST3"};
public String[] namesJdio4 = {"16nJDIO1", "16nJDIO2"};
public String[] namesRjst4 = {"16nRJST1", "16nRJST2"};
public String[] namesRjio4 = {"16nRJIO1", "16nRJIO2"};
public String[] namesStio4 = {"16nSTIO1", "16nSTIO2"};
public String[] namesStem4 = {"16nSTEM1", "16nSTEM2"};
public String[] namesIoem4 = {"16nIOEM1", "16nIOEM2"};
public String[] namesJdem4 = {"16nJDEM1", "16nJDEM2"};
public String[] namesRjem4 = {"16nRJEM1", "16nRJEM2"};
public String[] namesEm4 = {"16nEM1", "16nEM2", "16nEM3"};

/**
 * Zero-length array; each Vh array below holds exactly one name.
 */
public String[] namesEmpty = {};
public String[] namesVhJd = {"16nVHJD1"};
public String[] namesVhSt = {"16nVHST1"};
public String[] namesVhIo = {"16nVHIO1"};
public String[] namesVhRj = {"16nVHRJ1"};
public String[] namesVhRjem = {"16nVHRJEM1"};
public String[] namesVhJdrj = {"16nVHJDRJ1"};
public String[] namesVhJdst = {"16nVHJDST1"};
public String[] namesVhJdio = {"16nVHJDIO1"};
public String[] namesVhRjst = {"16nVHRJST1"};
public String[] namesVhRjio = {"16nVHRJIO1"};
public String[] namesVhStio = {"16nVHSTIO1"};
public String[] namesVhStem = {"16nVHSTEM1"};
public String[] namesVhIoem = {"16nVHIOEM1"};
public String[] namesVhJdem = {"16nVHJDEM1"};
public String[] namesVhEm = {"16nVHEM1"};
private final Stage hudStage;
private GameMode mode;
private final Sprite backdropSprite;
private final Sprite frameSprite = new Sprite();
/**
 * Screen time in seconds, built from the clamped delta in render. It drives the animation frames
 * and the 3 s and 3.35 s hand-over thresholds.
 */
private float elapsed;
private Sprite fadeGrey;
private Sprite fadeGreyMirror;
private Sprite grayLine;
private Sprite grayLineMirror;
private Sprite line;
private Sprite lineCentered;
/**
 * Guards the non-hidden switch to GameScreen so setScreen runs once even though render keeps being
 * called.
 */
private boolean transitionDone = false;
private GlyphLayout tipGlyph;
private Label tipLabel;
/**
 * This field initializer runs after super(game) returns, so game must already be usable here. Two
 * entries embed the display name of the key bound to QUICKSTART.
 */
private String[] tips = { "With a well timed dash you can even close the biggest gaps.", "Dash and Ion cancel any Up or Downward movement", "You can take the fast lane if you press " + game.keyNames.get(game.keyBindings.get(MainGame.InputAction.QUICKSTART)) + " to retry!", "Button mashing kills kittens. Stay strong and do not mash buttons!", "Keeping cool in desperate situations can save your life!", "The Doc has a pet called Mr Rumples", "There is a Training mode where you can get accustomed to the R.O.D. suit", "There is an Intro where the Doc brings you up to speed and explains the R.O.D.'s functionalities", "Try dive to make yourself roll instead of just sliding", "You can let go of slide when you are sliding through a tight space", "The Doc can communicate with Flow via the R.O.D. Suit", "The Slide slows you down. Use it to get enough time in tight quarters", "Pressing " + game.keyNames.get(game.keyBindings.get(MainGame.InputAction.QUICKSTART)) + " on the Main Menu screen instantly starts Endless Mode"};
private final Sprite loadingBg;
private final Sprite loadingPanel;
/**
 * Pixel size used to draw the runner animation: 144 above 1900 px screen width, otherwise 96.
 */
private final int logoSize;
private final Sprite rodLogo;
private final Sprite loadingBgSprite;
/**
 * Top-left corner of loadingBg when centred on screen. All the label anchors below are fractions
 * of loadingBg's size measured from this corner.
 */
private final int bgX;
private final int bgY;
private final Vector2 tipPosition;
private final Vector2 slotPosition;
private final Vector2 jumpPosition;
private final Vector2 jumpTextPosition;
private final Vector2 slot1Position;
private final Vector2 slot1TextPosition;
private final Vector2 slidePosition;
private final Vector2 slideTextPosition;
private final Vector2 slot2Position;
private final Vector2 slot2TextPosition;
/**
 * Makes the fadeInPanels call and the hidden-mode setScreen in render happen once; resize clears
 * it.
 */
private boolean transitionStarted;
/**
 * Intro tween duration from runIntroSequence: 0.25 s when game.isHidden() is true, else 0.5 s. It
 * is also the minimum wait before the hidden hand-over.
 */
private float timing;

/**
 * Only the texture behind frameTexture is kept, so backdropSprite draws that whole texture, not
 * just the region.
 */
public LoadingScreen(MainGame game, TextureRegion frameTexture, GameMode mode) {
super(game);
float posX, posY;
int logoSize;
int offset_Y = 4;
// With music on, the tip list is replaced by one with no key-name entries.
if (game.isMusicOn()) {
tips = new String[] { "With a well timed dash you can even close the biggest gaps.", "Dash and Ion cancel any Up or Downward movement", "Button mashing kills kittens. Stay strong and do not mash buttons!", "Keeping cool in desperate situations can save your life!", "The Doc has a pet called Mr Rumples", "You can let go of slide when you are sliding through a tight space", "There is a Training mode where you can get accustomed to the R.O.D. suit", "There is an Intro where the Doc brings you up to speed and explains the R.O.D.'s functionalities", "Try dive to make yourself roll instead of just sliding", "Dive not only works to destroy Sphereons, but it also grounds you faster", "The Doc can communicate with Flow via the R.O.D. Suit", "The Slide slows you down. Use it to get enough time in tight quarters"};
}
hudStage = new Stage(new ScreenViewport());
Gdx.input.setCatchBackKey(true);
this.frameTexture = frameTexture.getTexture();

this.mode = mode;

// A set HUD-visible flag forces Normal mode whatever mode was passed, and the flag is cleared so
// the override happens once.
if (game.isHudVisible()) {
this.mode = GameMode.Normal;
game.setHudVisible(false);
}
if (this.mode.equals(GameMode.Tutorial)) game.setCharacterIndex(1);

backdropSprite = new Sprite(this.frameTexture);
// Flips the backdrop vertically.
backdropSprite.flip(false, true);

fadeGrey = game.getAssets().getSprite("fadeGreyWhite");
// Panel sprites are sized against the live screen: each fade panel is 30% of the width and half
// the height.
fadeGrey.setSize(Gdx.graphics.getWidth() * 0.3f, Gdx.graphics.getHeight() * 0.5f);

fadeGreyMirror = new Sprite(fadeGrey);
fadeGreyMirror.flip(true, false);

grayLine = game.getAssets().getSprite("1pxGrey");
grayLine.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f);

grayLineMirror = new Sprite(grayLine);
// Initial layout: fadeGreyMirror starts at the right edge in the upper half and fadeGrey sits
// fully off-screen to the left at x = -width. Each grey strip is placed relative to these. render
// later re-anchors the strips to the panels every frame.
fadeGreyMirror.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f);

fadeGrey.setPosition(-fadeGrey.getWidth(), 0);
grayLine.setPosition(fadeGreyMirror.getX() + fadeGreyMirror.getWidth(), fadeGreyMirror.getY());

grayLineMirror.setPosition(fadeGrey.getX() + grayLineMirror.getWidth(), fadeGrey.getY());

line = game.getAssets().getSprite("line");
// A 1 px wide bar, 4% of the screen height tall, starting at the horizontal centre and 48% up the
// screen.
line.setSize(1, Gdx.graphics.getHeight() * .04f);
line.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() * 0.48f);

lineCentered = new Sprite(line);
// The copy sits one pixel left of centre.
lineCentered.setX(((Gdx.graphics.getWidth() / 2f) - 1));



if (this.mode.equals(GameMode.Tutorial))
sceneName = prologueTutorialName;
else if (this.mode.equals(GameMode.Training))
sceneName = trainingPrologueName;
else if (this.mode.equals(GameMode.Challenge))
sceneName = challengePrologueName;
else
sceneName = prologueName;

sceneNameCopy = sceneName;


// Wide screens (above 1900 px) use the panel art at its own size with a larger logo and a 6 px
// label offset. Narrower screens scale the same background to 1024x576 and use the smaller panel,
// a 96 px logo and a 4 px offset.
if(Gdx.graphics.getWidth() > 1900) {

	loadingBg = game.getAssets().getSprite("LoadingScreen1080");
	loadingPanel = game.getAssets().getSprite("ScariotLoadingPanel1080p");
	logoSize = 144;
	offset_Y = 6;
} else {
	
	loadingBg = game.getAssets().getSprite("LoadingScreen1080");
	loadingBg.setSize(1024, 576);
	loadingPanel = game.getAssets().getSprite("ScariotLoadingPanel");
	logoSize = 96;
	offset_Y = 4;
}

loadingBgSprite = new Sprite(game.getAssets().getSprite("LoadingBGFlow"));
// Under 1280 px wide, the Flow backdrop is fixed at 1280x720 and centred, so it overhangs smaller
// screens. Example: 1024x600 gives x = 512 - 640 = -128 and y = 300 - 360 = -60.
if(Gdx.graphics.getWidth() < 1280) {

loadingBgSprite.setSize(1280, 720);
posX = Gdx.graphics.getWidth()/2f - loadingBgSprite.getWidth()/2;
posY = Gdx.graphics.getHeight();
loadingBgSprite.setPosition(posX, posY/2 - loadingBgSprite.getHeight()/2);

} else {
// 16:9 is about 1.7778; the bounds are that ±0.05. A 1920x1080 screen gives 1.7778 and fills the
// screen exactly. A 2560x1080 screen gives 2.37, so the image is 2560 wide, its height follows the
// image's aspect, and it is centred vertically.
float device_ratio = Gdx.graphics.getWidth()/(float)Gdx.graphics.getHeight();
// only screens close to 16:9 are stretched, others keep the image's aspect and get centered
if(device_ratio > 1.8277777f || device_ratio < 1.7277778f) {

loadingBgSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getWidth()*(loadingBgSprite.getHeight()/loadingBgSprite.getWidth()));
posX = Gdx.graphics.getWidth()/2f - loadingBgSprite.getWidth()/2;
posY = Gdx.graphics.getHeight();
loadingBgSprite.setPosition(posX, posY/2 - loadingBgSprite.getHeight()/2);

} else loadingBgSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

}

this.logoSize = logoSize;
// Example for a 1280x720 screen with the 1024x576 background: bgX = 640 - 512 = 128 and bgY = 360
// - 288 = 72. The tip anchor is then x = 128 + 1024 * 0.456 ≈ 595 and y = 72 + 576 * 0.85 ≈ 562.
bgX = (int) (Gdx.graphics.getWidth()/2 - loadingBg.getWidth()/2);
bgY = (int) (Gdx.graphics.getHeight()/2 - loadingBg.getHeight()/2);
tipPosition = new Vector2(bgX + loadingBg.getWidth()*0.4560f, bgY + loadingBg.getHeight()*0.8500f);
slotPosition = new Vector2(bgX + loadingBg.getWidth()*0.6201f, bgY + loadingBg.getHeight()*0.1475f);
// Jump/slot1 and slide/slot2 share a row height. Key names use the 0.4765 and 0.7158 columns;
// their descriptions start at 0.5488 and 0.789.
jumpPosition = new Vector2(bgX + loadingBg.getWidth()*0.4765f, bgY + loadingBg.getHeight()*0.5087f + offset_Y);
jumpTextPosition = new Vector2(bgX + loadingBg.getWidth()*0.5488f, bgY + loadingBg.getHeight()*0.5087f + offset_Y);
slot1Position = new Vector2(bgX + loadingBg.getWidth()*0.7158f, bgY + loadingBg.getHeight()*0.5087f + offset_Y);
slot1TextPosition = new Vector2(bgX + loadingBg.getWidth()*0.7890f, bgY + loadingBg.getHeight()*0.5087f + offset_Y);
slidePosition = new Vector2(bgX + loadingBg.getWidth()*0.4765f, bgY + loadingBg.getHeight()*0.4132f + offset_Y);
slideTextPosition = new Vector2(bgX + loadingBg.getWidth()*0.5488f, bgY + loadingBg.getHeight()*0.4132f + offset_Y);
slot2Position = new Vector2(bgX + loadingBg.getWidth()*0.7158f, bgY + loadingBg.getHeight()*0.4132f + offset_Y);
slot2TextPosition = new Vector2(bgX + loadingBg.getWidth()*0.7890f, bgY + loadingBg.getHeight()*0.4132f + offset_Y);
loadingBg.setPosition(bgX, bgY);
loadingPanel.setPosition(bgX, bgY);
rodLogo = game.getAssets().getSprite("rodLogo");
// The logo is scaled to 1.5 times the screen width with its aspect kept, centred, and made fully
// transparent through the colour's alpha.
rodLogo.setSize(Gdx.graphics.getWidth()*1.5f, (Gdx.graphics.getWidth()*1.5f)*(rodLogo.getHeight()/rodLogo.getWidth()));
rodLogo.setPosition(Gdx.graphics.getWidth()/2 - rodLogo.getWidth()/2, Gdx.graphics.getHeight()/2 - rodLogo.getHeight()/2);
rodLogo.setColor(1, 1, 1, 0);

}

/**
 * Runs tween type 0 toward 1 over 0.35 s on the line and the four panel sprites in parallel. It
 * reverses the type-0 tweens toward 0 that runIntroSequence schedules. render calls it once, when
 * loading completes outside hidden mode.
 */
private void fadeInPanels() {
    Timeline.createParallel()
    .push(Tween.to(line, 0, 0.35f).target(1f)).push(Tween.to(grayLineMirror, 0, 0.35f).target(1f))
    .push(Tween.to(fadeGrey, 0, 0.35f).target(1f)).push(Tween.to(grayLine, 0, 0.35f).target(1f))
    .push(Tween.to(fadeGreyMirror, 0, 0.35f).target(1f))
    .start(game.getHudCamera());
}

@Override
public boolean scrolled(float x, float y) {
return false;
}

@Override
public void dispose() {
super.dispose();
}

@Override
public void show() {
if(mode.equals(GameMode.Tutorial) || mode.equals(GameMode.Training)) game.setHudVisible(false);
// Music volume is reapplied from the stored setting unless sound is muted.
if (!game.soundMuted) game.getLevelMusic().setVolume(game.soundVolume);

backdropSprite.setPosition(0, 0);

int animFrames;
String animName;
// The lives value picks the runner sheet: 2 gives "doc" with 8 frames, 3 gives "rumples" with 12,
// and any other value gives "flow" with 8.
if (game.getLives() == 2) {
animFrames = 8;
animName = "doc";
} else if (game.getLives() == 3) {
animFrames = 12;
animName = "rumples";
} else {
animFrames = 8;
animName = "flow";
}

TextureRegion frames = new TextureRegion(game.getAtlas().findRegion(animName + "-run"));
// The strip is cut into animFrames equal columns on a single row. For example, a 768 px wide
// rumples strip gives 12 frames of 64 px, and only row 0 is copied.
TextureRegion[][] tmp = frames.split(frames.getRegionWidth() / animFrames, frames.getRegionHeight() / 1);
TextureRegion[] runFrames = new TextureRegion[animFrames];
int index = 0;
for(int i = 0; i < animFrames; i++) {
runFrames[index++] = tmp[0][i];
}

// At 0.08 s per frame, an 8-frame loop lasts 0.64 s and a 12-frame loop 0.96 s.
runAnim = new Animation<TextureRegion>(0.08f, runFrames);
// The blink sheet is always the flow one with 8 frames, whatever the lives count. render overlays
// it only when lives is 1.
TextureRegion frameBlink = new TextureRegion(game.getAtlas().findRegion("flow-run-blink"));
TextureRegion[][] tmpBlink = frameBlink.split(frameBlink.getRegionWidth() / 8, frameBlink.getRegionHeight() / 1);
TextureRegion[] blinkFrames = new TextureRegion[8];
index = 0;
for(int i = 0; i < 8; i++) {
blinkFrames[index++] = tmpBlink[0][i];
}

blinkAnim = new Animation<TextureRegion>(0.08f, blinkFrames);
frameSprite.setRegion(blinkAnim.getKeyFrame(0, true));

// frameSprite's type-0 value is first set to 0, then pulses toward 1 over 2 s with repeat count -1
// and no delay between repeats.
Tween.set(frameSprite, 0).target(0).start(game.getHudCamera());

Tween.to(frameSprite, 0, 2.f).target(1f).ease(Ease.pulse).repeat(-1, 0).start(game.getHudCamera());

Random rand = new Random();

Label.LabelStyle style, button, main;

// The same 1900 px cut-off as the constructor picks the large or small font. The tip and
// descriptions are white; key names use the black style.
if (Gdx.graphics.getWidth() > 1900) {
style = new Label.LabelStyle(game.largeFont, new Color(1, 1, 1, 1));

button = new Label.LabelStyle(game.largeFont, new Color(1, 1, 1, 1));

main = new Label.LabelStyle(game.largeFont, new Color(0, 0, 0, 1));
} else {
style = new Label.LabelStyle(game.smallFont, new Color(1, 1, 1, 1));

button = new Label.LabelStyle(game.smallFont, new Color(1, 1, 1, 1));

main = new Label.LabelStyle(game.smallFont, new Color(0, 0, 0, 1));
}


String labelText = tips[rand.nextInt(tips.length)];
// Picks a random entry from the current tips array, so the text may differ from labelText.
// tipGlyph measures that text in the tip font.
tipLabel = new Label(tips[rand.nextInt(tips.length)], style);
tipGlyph = new GlyphLayout(style.font, tipLabel.getText().toString());

tipLabel.setWrap(true);
// The tip wraps within 36% of the background width.
tipLabel.setWidth(loadingBg.getWidth() * 0.36f);
tipLabel.setAlignment(8);

Actor jumpButton, slideButton, slot1Button, slot2Button;
Actor jumpLabel;               
Actor slideLabel;              
Actor slot1Label;            
Actor slot2Label;

// Key text has three sources, checked in order. A set stats-saved flag uses the game's binding
// labels. Otherwise, with music on, fixed button names are used. Otherwise the names of the bound
// keys are looked up in keyNames.
if (game.isStatsSaved() == true) {
        jumpButton = new Label(game.getBindingLabel(InputAction.JUMP), main);
        slideButton = new Label(game.getBindingLabel(InputAction.SLIDE), main);
        slot1Button = new Label(game.getBindingLabel(InputAction.SLOT1), main);
        slot2Button = new Label(game.getBindingLabel(InputAction.SLOT2), main);
    } else if (game.isMusicOn()){
        jumpButton = new Label("Left Button 1", main); 
        slideButton = new Label("Left Button 2", main);
        slot1Button = new Label("Right Button 1", main); 
        slot2Button = new Label("Right Button 2", main);
    } else {
        jumpButton = new Label(game.keyNames.get(game.keyBindings.get(InputAction.JUMP)), main); 
        slideButton = new Label(game.keyNames.get(game.keyBindings.get(InputAction.SLIDE)), main);
        slot1Button = new Label(game.keyNames.get(game.keyBindings.get(InputAction.SLOT1)), main); 
        slot2Button = new Label(game.keyNames.get(game.keyBindings.get(InputAction.SLOT2)), main);
   }
        jumpLabel = new Label(": Jump", button); 
        slideLabel = new Label(": Slide", button); 
        slot1Label = new Label(": Upper Skill", button);  
        slot2Label = new Label(": Lower Skill", button);

// Key names are centred on their anchor by subtracting half their width; description labels are
// left-aligned at their text anchors.
jumpButton.setPosition(jumpPosition.x - jumpButton.getWidth()/2, jumpPosition.y);
jumpLabel.setPosition(jumpTextPosition.x, jumpTextPosition.y);
slideButton.setPosition(slidePosition.x - slideButton.getWidth()/2, slidePosition.y);
slideLabel.setPosition(slideTextPosition.x, slideTextPosition.y);
slot1Button.setPosition(slot1Position.x - slot1Button.getWidth()/2, slot1Position.y);
slot1Label.setPosition(slot1TextPosition.x, slot1TextPosition.y);
slot2Button.setPosition(slot2Position.x - slot2Button.getWidth()/2, slot2Position.y);
slot2Label.setPosition(slot2TextPosition.x, slot2TextPosition.y);

// The measured text height is subtracted so the tip hangs below tipPosition instead of rising
// above it.
tipLabel.setPosition(tipPosition.x, tipPosition.y - tipGlyph.height);
hudStage.addActor(tipLabel);
hudStage.addActor(jumpLabel);
hudStage.addActor(slideLabel);
hudStage.addActor(slot1Label);
hudStage.addActor(slot2Label);
hudStage.addActor(jumpButton);
hudStage.addActor(slideButton);
hudStage.addActor(slot1Button);
hudStage.addActor(slot2Button);

// Map loading starts from a zero count. Each queued path is also recorded with setNameHint or
// setSearchHint and added to getChampions, and the count goes up by one per map. That makes 1 map
// for Tutorial and Normal and 2 for Training and Challenge. render polls assetManager.update() to
// finish the queue.
game.assetManager.setLoader(TiledMap.class, game.mapLoader);
game.setMapCount(0);
    if (this.mode.equals(GameMode.Tutorial)) {

  game.assetManager.load("tmx/" + prologueTutorialName + ".tmx", TiledMap.class);
  game.setNameHint("tmx/" + prologueTutorialName + ".tmx");
  game.incrementMapCount();
  game.getChampions().add("tmx/" + prologueTutorialName + ".tmx");

}  else if (this.mode.equals(GameMode.Training)) {
  game.assetManager.load("tmx/" + trainingPrologueName + ".tmx", TiledMap.class);
  // The second map's base name comes from game.getSearchText(), so that text must name an existing
  // file under tmx/.
  game.assetManager.load("tmx/" + game.getSearchText() + ".tmx", TiledMap.class);
  game.setNameHint("tmx/" + trainingPrologueName + ".tmx");
  game.setSearchHint("tmx/" + game.getSearchText() + ".tmx");
  game.getChampions().add("tmx/" + trainingPrologueName + ".tmx");
  game.getChampions().add("tmx/" + game.getSearchText() + ".tmx");
  game.incrementMapCount();
  game.incrementMapCount();

}  else if (this.mode.equals(GameMode.Challenge)) {

try {
    // Challenge maps come from "challenges/" when the game reports paused, otherwise from
    // "challengeMode/". Both branches queue the prologue plus the searched map.
    if (game.isPaused() == true) {
        game.assetManager.load("challenges/" + challengePrologueName + ".tmx", TiledMap.class);
        game.assetManager.load("challenges/" + game.getSearchText() + ".tmx", TiledMap.class);
        game.setNameHint("challenges/" + challengePrologueName + ".tmx");
        game.setSearchHint("challenges/" + game.getSearchText() + ".tmx");
        game.getChampions().add("challenges/" + challengePrologueName + ".tmx");
        game.getChampions().add("challenges/" + game.getSearchText() + ".tmx");
        game.incrementMapCount();
        game.incrementMapCount();
      } else {
        game.assetManager.load("challengeMode/" + challengePrologueName + ".tmx", TiledMap.class);
        game.assetManager.load("challengeMode/" + game.getSearchText() + ".tmx", TiledMap.class);
        game.setNameHint("challengeMode/" + challengePrologueName + ".tmx");
        game.setSearchHint("challengeMode/" + game.getSearchText() + ".tmx");
        game.getChampions().add("challengeMode/" + challengePrologueName + ".tmx");
        game.getChampions().add("challengeMode/" + game.getSearchText() + ".tmx");
        game.incrementMapCount();
        game.incrementMapCount();
      }
} catch (Exception e) {
e.printStackTrace();
game.setScreen(new MainMenuScreen2(game, false, MainMenuState.Challenge));
}

  } else {

  game.assetManager.load("tmx/" + prologueName + ".tmx", TiledMap.class);
  game.setNameHint("tmx/" + prologueName + ".tmx");
  game.getChampions().add("tmx/" + prologueName + ".tmx");
  game.incrementMapCount();
}

runIntroSequence();
}

private void runIntroSequence() {

    // Hidden mode halves the intro to 0.25 s. render also uses this value as the minimum wait
    // before the hidden hand-over.
    timing = game.isHidden() ? 0.25f : 0.5f;

    // Tween type 1 moves fadeGreyMirror to minus its own width and fadeGrey to grayLineMirror's
    // width over timing, in parallel.
    Timeline.createParallel()
    .push(Tween.to(fadeGreyMirror, 1, timing).target(-fadeGreyMirror.getWidth()).ease(Ease.smooth))
    .push(Tween.to(fadeGrey, 1, timing).target(grayLineMirror.getWidth()).ease(Ease.smooth))
    .start(game.getHudCamera());


    // Outside hidden mode, the backdrop's type-0 value is set to 0 and the line and panels tween
    // to 0 over 0.35 s. This starts timing + 0.1 s in, so at 0.6 s it ends at 0.95 s when timing
    // is 0.5.
    if (!game.isHidden())
    Timeline.createParallel()
    .push(Tween.set(backdropSprite, 0).target(0))
    .push(Tween.to(line, 0, 0.35f).target(0f))
    .push(Tween.to(grayLineMirror, 0, 0.35f).target(0f))
    .push(Tween.to(fadeGrey, 0, 0.35f).target(0f))
    .push(Tween.to(grayLine, 0, 0.35f).target(0f))
    .push(Tween.to(fadeGreyMirror, 0, 0.35f).target(0f)).delay(timing + 0.1f)
    .start(game.getHudCamera());

    // After timing/2, the line's type 5 goes to the screen width and its type 1 to 0 over
    // timing/3. With timing 0.5 that runs from 0.25 s to about 0.42 s.
    Timeline.createParallel().push(Tween.to(line, 5, timing/3f).target(Gdx.graphics.getWidth()).ease(Ease.smooth)).push(Tween.to(line, 1, timing/3f).target(0).ease(Ease.smooth)).delay(timing/2f).start(game.getHudCamera());
}

@Override
public void render(float frameTime) {
Gdx.gl.glClearColor(0.15294118f, 0.15294118f, 0.1882353f, 1.0f);
Gdx.gl.glClear(16384);
// Delta is capped at 0.02 s, so a 0.1 s frame adds only 0.02 to elapsed. The 3 s and 3.35 s
// thresholds can therefore take longer in wall time on slow frames.
float delta = frameTime;
if (frameTime > 0.02f) delta = 0.02f;

game.getHudCamera().update(delta);
elapsed += delta;
// The loading panel, the tip and key labels, and the runner are drawn only outside hidden mode.
if (!game.isHidden()) {

getBatch().begin();
loadingBgSprite.draw(getBatch());
loadingBg.draw(getBatch());
getBatch().end();

hudStage.act(delta);
hudStage.draw();
frameSprite.setRegion(blinkAnim.getKeyFrame(elapsed, true));
getBatch().begin();
// The runner is drawn as a logoSize square at slotPosition; with one life, the blink frames are
// drawn over it at the same spot.
getBatch().draw(runAnim.getKeyFrame(elapsed, true), slotPosition.x, slotPosition.y, logoSize, logoSize);
if (game.getLives() == 1)getBatch().draw(blinkAnim.getKeyFrame(elapsed, true), slotPosition.x, slotPosition.y, logoSize, logoSize);

getBatch().end();
    }


    // Both clauses need assetManager.update() to report completion. Hidden mode also needs elapsed
    // past timing; otherwise at least 3 s must pass. Because || short-circuits, in hidden mode
    // update() can be called a second time in the same frame when the first clause fails.
    if ((game.isHidden() && game.assetManager.update() && elapsed > timing)
        || (game.assetManager.update() && elapsed >= 3f)) {
        
        // Outside hidden mode, fadeInPanels runs on the first completed frame only.
        if (!transitionStarted && !game.isHidden()) {
            transitionStarted = true;
            fadeInPanels();
        }
        
        getBatch().begin();
        grayLineMirror.setX(0);
        grayLine.setX(0);
        // The line is stretched across the full width unless the current screen is already a
        // GameScreen.
        if (!game.getScreen().getClass().equals(GameScreen.class)) {
            line.setSize(Gdx.graphics.getWidth(), line.getHeight());
            line.setX(0);
        }
        fadeGreyMirror.setX(-fadeGreyMirror.getWidth());
        fadeGrey.setX(grayLineMirror.getWidth());
        grayLineMirror.draw(getBatch());
        grayLine.draw(getBatch());
        line.draw(getBatch());
        getBatch().end();

        // Hidden mode switches as soon as the load condition holds, once, guarded by
        // transitionStarted.
        if (game.isHidden() && !transitionStarted) {
            transitionStarted = true;
            game.setScreen(new GameScreen(game, this, mode));
        }

        // 3.35 s is the 3 s minimum plus the 0.35 s of fadeInPanels. transitionDone keeps the
        // switch from repeating. This screen is handed to GameScreen.
        if (!game.isHidden() && elapsed >= 3.35f && !transitionDone) {
            transitionDone = true;
            game.setScreen(new GameScreen(game, this, mode));
        }
        
    } else {
        // Until loading completes, the backdrop and the moving panels are drawn, with a GL
        // capability switched on for the draw and off again after the batch ends.
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
        getBatch().begin();
        backdropSprite.draw(getBatch());
        // Each grey strip follows its panel every frame: grayLine sits at fadeGreyMirror's right
        // edge, and grayLineMirror ends at fadeGrey's left edge.
        grayLine.setPosition(fadeGreyMirror.getX() + fadeGreyMirror.getWidth(), grayLine.getY());
        grayLineMirror.setPosition(fadeGrey.getX() - grayLineMirror.getWidth(), grayLineMirror.getY());
        fadeGrey.draw(getBatch());
        fadeGreyMirror.draw(getBatch());
        grayLineMirror.draw(getBatch());
        grayLine.draw(getBatch());
        line.draw(getBatch());
        getBatch().end();
        Gdx.gl.glDisable(3042);
    }
    // Game music starts only when neither the start nor the menu track is playing, music is not
    // muted, and the game track is not already playing.
    if(!game.getStartMusic().isPlaying() && !game.getMenuMusic().isPlaying()) {
    	if (!game.musicMuted && !game.getGameMusic().isPlaying()) {
    		game.playMusic(game.getGameMusic());
    	}
    }

}

@Override
public void resize(int width, int height) {
    // Replaces the viewport of the base class's stage; hudStage keeps its own.
    stage.setViewport(new ScreenViewport());
    // Clearing the flag lets the once-only steps in render that check transitionStarted run again.
    transitionStarted = false;
}

@Override
public void hide() {
}

/**
 * Frees the texture behind the region given to the constructor and the HUD stage. dispose() only
 * calls super.dispose(), so these are released only through this call.
 */
public void releaseResources() {
frameTexture.dispose();
hudStage.dispose();
}

/**
 * Intro duration chosen in runIntroSequence; it is 0 until show() has run.
 */
public float getTiming() {
return timing;
}


/**
 * The returned sprites are the live instances this screen tweens and draws, so changes made
 * through them show up here too.
 */
public Sprite getLine() {
return line;
}

/**
 * The one-pixel-left copy of line made in the constructor. It is not tweened here.
 */
public Sprite getLineCentered() {
return lineCentered;
}

public Sprite getFadeGrey() {
return fadeGrey;
}

public Sprite getGrayLineMirror() {
return grayLineMirror;
}

public Sprite getFadeGreyMirror() {
return fadeGreyMirror;
}

public Sprite getGrayLine() {
return grayLine;
}

}

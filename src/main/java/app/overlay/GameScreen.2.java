package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import tween.AnimatedFloat;

import core.Gdx;

import geom.Bounds;
import geom.Vector2;

import graphics.AssetLoader;
import graphics.Color;

import render.AnimationSet;
import render.Batch2;
import render.Frame;
import render.PhysicsWorld;
import render.Sprite;

import ui.ImageActor;

import app.hud.Level;
import app.hud.Runner;
import app.hud.TutorialScript;

import com.prirenia.runordie.MainGame;

public class GameScreen {

	private Frame bodyRegion;
	private Frame altRegion;

	private final ShapeRenderer shapeRenderer = new ShapeRenderer();

	private float drawOffsetX;

	private final Sprite particlesN = new Sprite();
	private final Sprite coinSprite = new Sprite();
	private final Sprite particlesP = new Sprite();
	private final Sprite particlesQ = new Sprite();
	private final Sprite particlesR = new Sprite();
	private float alpha;
	private float dayTime;

	private boolean finished = false;
	private boolean flagT = false;
	private boolean flagU = false;
	private boolean flagV = false;
	private boolean flagW = false;
	private boolean gameOverShown;

	private final AnimatedFloat tweenA = new AnimatedFloat(1.0f);
	private final AnimatedFloat tweenB = new AnimatedFloat(1.0f);

	private Bounds bounds;
	private boolean finished2;

	private boolean flagT2;
	private PhysicsWorld.TextureAtlasPart cameraMotion;
	private AnimationSet.EffectEntry activeProjectile;
	private Vector2 bounds2;
	private boolean active;

	private ImageActor musicButton;

	private Sprite anchorSprite;

	private Sprite cardA;

	private Sprite bodySprite;
	private Sprite buttonSpriteP;
	private Sprite backSprite;
	private Sprite buttonSpriteD;
	private Sprite buttonSpriteU;

	private float hitFlash2;
	private Sprite leftRunner, overlaySprite;
	private Sprite ionSpriteA;
	private Vector2 effectPosition;
	private Sprite cloudSpriteA;
	private Sprite chest;
	private Sprite cloudSpriteC;
	private Sprite cloudSpriteD;
	private Sprite cloudSpriteE;
	private Sprite cloudSpriteF;
	private Sprite cloudSpriteG;
	private Sprite cloudSpriteH;
	private Sprite cloudSpriteJ;

	private Sprite buttonSpriteE;
	private Sprite buttonSpriteP2;

	private Animation<Frame> diveFrames;

	private Animation<Frame> fallAnimationB;
	private Animation<Frame> emptyFramesB;

	private Animation<Frame> hitAnimation;

	private Sprite anchor;
	private Sprite overlayImage;
	private Sprite iconSprite;
	private Sprite badgeSprite;

	private int iterCount;
	private Vector2 buttonPos;
	private float lifeTime;

	private final Batch2 batch2;
	private final Vector2 camera;

	private float frameDelta2;

	//Animation
	private float elapsed2 = 0f;

	private final MainGame game;
	private Animation<Frame> attackFrames, attackFrames2;
	private Animation<Frame> crouchFrames2;
	private Animation<Frame> deathFrames, deathFrames2, deathAnimationB;
	private Animation<Frame> dashFrames2, dashSecondAnimation;

	private Animation<Frame> fallFrames;
	private Animation<Frame> landFrames;
	private Animation<Frame> earAnims;
	private Animation<Frame> flowSlideAnim;
	private Animation<Frame> jumpAnimationA;
	private Animation<Frame> climbFrames;
	private Animation<Frame> coinAnimation;
	private Animation<Frame> fadeActors;
	private Animation<Frame> pose4bAnims;
	private Animation<Frame> bladeSprites;
	private Animation<Frame> pillarAnimation;
	private Animation<Frame> dustSprites;
	private Animation<Frame> buttonActors;

	private final Level world;
	private final TutorialScript backdrop3;

	private final AssetLoader assetLoader;
	private int frameCount;
	private Runner.RunnerState currentState;
	private Runner player;
	private int screenWidth, screenHeight;

	private float stateTime;

	private float effectTime;

	private boolean flipped;

	private final Vector2 coinPosition;
	private final Vector2 coinSize;
	private final Vector2 cameraPan;
	private final Vector2 playerPosition;

	private Vector2 targetPos;

	private float scale;


	private void layoutBody() {
		Sprite sprite;
		sprite = anchorSprite;
		// Width is set to scale and height keeps the sprite's own aspect ratio. Example: a 200x100
		// sprite with scale 400 becomes 400x200.
		sprite.setSize(scale, (sprite.getHeight() / sprite.getWidth()) * scale);
		sprite = anchorSprite;
		sprite.setPosition(Gdx.graphics.getWidth() / 2.0f - sprite.getWidth() / 2, Gdx.graphics.getHeight() / 2.0f - sprite.getHeight() / 2);
		sprite = cloudSpriteJ;
		// cloudSpriteJ takes anchorSprite's ratio and centre so the two sprites overlap exactly.
		// Both start fully transparent.
		sprite.setSize(scale, (anchorSprite.getHeight() / anchorSprite.getWidth()) * scale);
		sprite = cloudSpriteJ;
		sprite.setPosition(Gdx.graphics.getWidth() / 2.0f - anchorSprite.getWidth() / 2, Gdx.graphics.getHeight() / 2.0f - anchorSprite.getHeight() / 2);
		sprite = anchorSprite;
		sprite.setColor(1, 1, 1, 0);
		sprite = cloudSpriteJ;
		sprite.setColor(1, 1, 1, 0);
		sprite = cloudSpriteA;
		sprite.setPosition(anchorSprite.getX(), anchorSprite.getY());
		// Each alignSprite call places a sprite relative to the one before it. The X nudges must
		// come right after their own link so that every later sprite inherits the shift.
		alignSprite(cloudSpriteA, chest);
		sprite = chest;
		sprite.setX(sprite.getX() - cloudSpriteA.getWidth() * 0.28f);
		alignSprite(chest, cloudSpriteC);
		alignSprite(cloudSpriteC, cloudSpriteD);
		sprite = cloudSpriteD;
		sprite.setX(sprite.getX() - cloudSpriteC.getWidth() * 0.39f);
		alignSprite(cloudSpriteD, cloudSpriteE);
		sprite = cloudSpriteE;
		sprite.setX(sprite.getX() - cloudSpriteD.getWidth() * 0.175f);
		alignSprite(cloudSpriteE, cloudSpriteF);
		alignSprite(cloudSpriteF, cloudSpriteG);
		alignSprite(cloudSpriteG, cloudSpriteH);
		layoutActor(cloudSpriteA);
		layoutActor(chest);
		layoutActor(cloudSpriteC);
		layoutActor(cloudSpriteD);
		layoutActor(cloudSpriteE);
		layoutActor(cloudSpriteF);
		layoutActor(cloudSpriteG);
		layoutActor(cloudSpriteH);
		// The true/false pattern alternates so neighbouring pieces shift in opposite directions.
		shiftPosition(cloudSpriteA, true);
		shiftPosition(chest, false);
		shiftPosition(cloudSpriteC, true);
		shiftPosition(cloudSpriteD, false);
		shiftPosition(cloudSpriteE, true);
		shiftPosition(cloudSpriteF, false);
		shiftPosition(cloudSpriteG, true);
		shiftPosition(cloudSpriteH, false);
	}

	private void updateFlash() {
		// hitFlash2 only accumulates here. Once the total passes 0.75 seconds, gameOverShown is
		// cleared on every call until the value is reset elsewhere.
		if ((hitFlash2 += frameDelta2) > 0.75f) {
			gameOverShown = false;
		}
	}

	private void layoutArms() {
		Sprite sprite;
		sprite = bodySprite;
		Vector2 ce = buttonPos;
		sprite.setPosition(ce.x, ce.y);
		sprite = bodySprite;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteP;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteE;
		sprite.setColor(1, 1, 1, 0);
		sprite = backSprite;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteD;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteU;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteP2;
		sprite.setColor(1, 1, 1, 0);
		// Same chaining as the body layout. Each button is placed from its predecessor, so the 0.2
		// and 0.7 width nudges carry on down the chain.
		positionSprite(bodySprite, buttonSpriteP);
		sprite = buttonSpriteP;
		sprite.setX(sprite.getX() + buttonSpriteP.getWidth() * 0.2f);
		positionSprite(buttonSpriteP, buttonSpriteE);
		positionSprite(buttonSpriteE, backSprite);
		positionSprite(backSprite, buttonSpriteD);
		positionSprite(buttonSpriteD, buttonSpriteU);
		sprite = buttonSpriteU;
		sprite.setX(sprite.getX() + buttonSpriteU.getWidth() * 0.7f);
		positionSprite(buttonSpriteU, buttonSpriteP2);
	}

	private void applyFade() {

		// Alpha is only written while a tween is below 1. The RGB values are kept so only the
		// transparency changes.
		if ((alpha = this.tweenA.floatValue()) < 1) {
			if (leftRunner != null) {
				leftRunner.setColor(leftRunner.getColor().r, leftRunner.getColor().g, leftRunner.getColor().b, alpha);
			}
		}

		if ((alpha = this.tweenB.floatValue()) < 1) {
			if (overlaySprite != null)
				overlaySprite.setColor(leftRunner.getColor().r, leftRunner.getColor().g, leftRunner.getColor().b, alpha);
		}
	}

	// Turns a pixel anchor inside frame "num" of a sheet of 48px-wide cells into world units relative to the player
	private void setFramePos(int num, int rootX, int rootY) {
		// Pixel anchors become world units at 3 units per 48px cell, with y flipped from the top.
		// Example: num 1, rootX 64, rootY 25 gives x = player.x + (64 - 48) * 3 / 48 = player.x +
		// 1.0 and y = player.y + (48 - 25) * 3 / 48 = player.y + 1.4375.
		camera.x = (player.getPosition().x) + (((rootX - num * 48) * 3) / 48f);
		camera.y = (player.getPosition().y) + (((48 - rootY) * 3) / 48f);
	}

	//스탭 애니메이션
	private void updateSteps() {
		// This reset runs before the threshold checks, so a cycle that has passed 0.24 starts
		// again from zero with every after-image free to be placed once more.
		if (effectTime > 0.24000001f) {
			effectTime = 0;
			finished = false;
			flagT = false;
			flagU = false;
			flagV = false;
			flagW = false;
		}

		// While rising, the after-images sit 0.125 behind the player. Once falling or at the peak,
		// they sit 0.25 behind.
		if (currentState.equals(Runner.RunnerState.JUMPING)) {
			if (player.getVelocity().y > 0) {
				drawOffsetX = 0.125f;
			} else {
				float at;
				Animation<Frame> ani;
				if (player.getState().equals(Runner.RunnerState.ROCKETJUMPING)) {
					at = stateTime;
					ani = emptyFramesB;
				} else {
					at = stateTime;
					ani = crouchFrames2;
				}
				float duration = ani.a();
				int gt = (at < duration ? -1 : (at == duration ? 0 : 1));
				drawOffsetX = 0.25f;
			}
		}

		if (effectTime > 0.06f) {
			// Each flag lets its after-image take the body frame and position only once per cycle,
			// at its own delay, so the images trail the runner at staggered times.
			if (!finished) {//0.06
				finished = true;
				particlesN.setRegion(bodyRegion);
				particlesN.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.12f) {
			if (!flagT) {//0.12
				flagT = true;
				coinSprite.setRegion(bodyRegion);
				coinSprite.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.17999999f) {
			if (!flagU) {//0.18
				flagU = true;
				particlesP.setRegion(bodyRegion);
				particlesP.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.24f) {
			if (!flagV) {//0.24
				flagV = true;
				particlesQ.setRegion(bodyRegion);
				particlesQ.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.29999998f) {
			if (!flagW) {//0.30
				flagW = true;
				particlesR.setRegion(bodyRegion);
				particlesR.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}
	}

	private void checkBoundary() {
		TutorialScript backdrop = backdrop3;
		// This fires on every call while the player's bounds x is past the trigger, not just once
		// when the player crosses it.
		if (backdrop.getTriggerX() < player.getBounds().x) {
			typeDialogue(backdrop.getNextLine());
		}
	}

	private void applyState(int num) {
		float stateTime2;
		switch (num) {
			case 1:
				stateTime2 = stateTime;
				// Each case maps the current key frame to that frame's hand-picked pixel anchor.
				// An index with no case leaves camera as it was from the last call, and that old
				// value is still copied into effectPosition at the end.
				switch (attackFrames2.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 29, 21);
						break;
					case 1:
						setFramePos(1, 64, 25);
						break;
					case 2:
						setFramePos(2, 110, 20);
						break;
				}
				break;
			case 2:
				// The second dash animation is timed from the end of attackFrames2, so its frame 0
				// lines up with the moment the first animation finishes.
				stateTime2 = stateTime - attackFrames2.a();
				switch (dashSecondAnimation.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 17, 22);
						break;
					case 1:
						setFramePos(1, 65, 22);
						break;
					case 2:
						setFramePos(2, 112, 22);
						break;
					case 3:
						setFramePos(3, 160, 22);
						break;
				}
				break;
			case 3:
				stateTime2 = stateTime;
				switch (crouchFrames2.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 13, 22);
						break;
					case 1:
						setFramePos(1, 61, 21);
						break;
					case 2:
						setFramePos(2, 110, 21);
						break;
				}
				break;
			case 4:
				// Time is measured from the end of emptyFramesB and wrapped by the dust duration,
				// so the dust anchors loop after that lead-in.
				stateTime2 = (stateTime - emptyFramesB.a()) % dustSprites.a();
				switch (dustSprites.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 11, 21);
						break;
					case 1:
						setFramePos(1, 60, 20);
						break;
					case 2:
						setFramePos(2, 108, 19);
						break;
					case 3:
						setFramePos(3, 156, 19);
						break;
				}
				break;
			case 5:
				// The 0.4 second lead-in is skipped before the two fall frames start looping.
				switch (fallFrames.getKeyFrameIndex((stateTime - 0.4f) % fallFrames.a())) {
					case 0:
						setFramePos(0, 37, 22);
						break;
					case 1:
						setFramePos(1, 85, 22);
						break;
				}
				break;
			case 6:
				stateTime2 = stateTime;
				switch (jumpAnimationA.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 20, 27);
						break;
					case 1:
						setFramePos(1, 64, 36);
						break;
					case 2:
						setFramePos(2, 112, 35);
						break;
				}
				break;
			case 7:
				stateTime2 = stateTime;
				switch (landFrames.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 14, 20);
						break;
					case 1:
						setFramePos(1, 61, 20);
						break;
					case 2:
						setFramePos(2, 109, 20);
						break;
				}
				break;
			case 8:
				stateTime2 = stateTime;
				switch (emptyFramesB.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 16, 20);
						break;
					case 1:
						setFramePos(1, 63, 22);
						break;
					case 2:
						setFramePos(2, 108, 20);
						break;
					case 3:
						setFramePos(3, 156, 19);
						break;
				}
				// For this state and the next, the anchor is moved back by the same offset used
				// for the step after-images, so the effect follows the drawn body.
				camera.x -= drawOffsetX;
				break;
			case 9:
				stateTime2 = stateTime;
				switch (hitAnimation.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 15, 24);
						break;
					case 1:
						setFramePos(1, 62, 23);
						break;
					case 2:
						setFramePos(2, 109, 22);
						break;
					case 3:
						setFramePos(3, 158, 22);
						break;
					case 4:
						setFramePos(4, 207, 22);
						break;
				}
				camera.x -= drawOffsetX;
				break;
			case 10:
				stateTime2 = stateTime;
				switch (climbFrames.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 12, 13);
						break;
					case 1:
						setFramePos(1, 64, 43);
						break;
					case 2:
						setFramePos(2, 110, 42);
						break;
					case 3:
						setFramePos(3, 164, 25);
						break;
					case 4:
						setFramePos(4, 218, 14);
						break;
					case 5:
						setFramePos(5, 275, 20);
						break;
				}
				break;
			case 11:
				stateTime2 = stateTime;
				switch (deathFrames.getKeyFrameIndex(stateTime2 % deathFrames.a())) {
					case 0:
						setFramePos(0, 25, 28);
						break;
					case 1:
						setFramePos(1, 71, 25);
						break;
					case 2:
						setFramePos(2, 118, 21);
						break;
					case 3:
						setFramePos(3, 167, 24);
						break;
					case 4:
						setFramePos(4, 217, 28);
						break;
					case 5:
						setFramePos(5, 274, 29);
						break;
					case 6:
						setFramePos(6, 324, 26);
						break;
					case 7:
						setFramePos(7, 370, 28);
						break;
				}
				break;
			case 12:
				stateTime2 = stateTime;
				switch (pose4bAnims.getKeyFrameIndex(stateTime2 % pose4bAnims.a())) {
					case 0:
						setFramePos(0, 10, 45);
						break;
					case 1:
						setFramePos(1, 58, 45);
						break;
					case 2:
						setFramePos(2, 106, 45);
						break;
					case 3:
						setFramePos(3, 154, 45);
						break;
				}
				break;
			case 13:
				stateTime2 = stateTime;
				switch (flowSlideAnim.getKeyFrameIndex(stateTime2 % flowSlideAnim.a())) {
					case 0:
						setFramePos(0, 11, 12);
						break;
					case 1:
						setFramePos(1, 59, 12);
						break;
					case 2:
						setFramePos(2, 107, 12);
						break;
					case 3:
						setFramePos(3, 155, 12);
						break;
				}
				break;
		}
		effectPosition.set(camera.x, camera.y);
	}

	private void updateFollow() {
		if (flipped && !finished2) {
			Vector2 pp = playerPosition;

			iterCount = 0;
			if (frameDelta2 < 0.01f) {
				while (iterCount < 10) {Vector2 vm = targetPos;
					if (effectPosition.y > vm.y) vm.y = vm.y+(effectPosition.y-vm.y)*0.05f;
					else if (effectPosition.y < vm.y) vm.y = vm.y-(vm.y-effectPosition.y)*0.05f;
					if (effectPosition.x > vm.x) vm.x = vm.x+(effectPosition.x-vm.x)*0.05f;
					else if (effectPosition.x < vm.x) vm.x = vm.x-(vm.x-effectPosition.x)*0.05f;
					activeProjectile.setPosition(vm.x + pp.x, vm.y + pp.y);
					if (game.getBombColor().a > 0.01f) ((com.badlogic.gdx.graphics.g2d.b_2) activeProjectile.getEmitters().get(0)).b();
					++iterCount;
				}
			} else {
				while (iterCount < 14) {Vector2 vm = targetPos;
					if (effectPosition.y > vm.y) vm.y = vm.y+(effectPosition.y-vm.y)*0.04f;
					else if (effectPosition.y < vm.y) vm.y = vm.y-(vm.y-effectPosition.y)*0.04f;
					if (effectPosition.x > vm.x) vm.x = vm.x+(effectPosition.x-vm.x)*0.04f;
					else if (effectPosition.x < vm.x) vm.x = vm.x-(vm.x-effectPosition.x)*0.04f;
					activeProjectile.setPosition(vm.x + pp.x, vm.y + pp.y);
					if (game.getBombColor().a > 0.01f) ((com.badlogic.gdx.graphics.g2d.b_2) activeProjectile.getEmitters().get(0)).b();
					++iterCount;
				}
			}
		}
		// The final draw position takes x straight from effectPosition but y from the eased
		// targetPos, so only the vertical motion lags.
		activeProjectile.setPosition(effectPosition.x+playerPosition.x, targetPos.y+playerPosition.y);
		activeProjectile.draw(batch2, frameDelta2);
	}

	private void renderShadow() {
		// Nothing is drawn when the level has no listener.
		if (world.listener != null) {
			// Blending is enabled only around the translucent fills and disabled afterwards, so
			// later drawing is not blended.
			Gdx.gl.glEnable(3042);
			Gdx.gl.glBlendFunc(770, 771);

			shapeRenderer.U(assetLoader.projection);
			shapeRenderer.g(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(new Color(0.0f, 0.0f, 0.0f, 0.4f));
			Bounds area = world.listener.getPrimaryBounds();
			// Bounds are shifted by half the screen size to match the projection's centred origin.
			shapeRenderer.F(area.x - screenWidth / 2f, area.y - screenHeight / 2f, area.width, area.height);
			Bounds area2 = world.listener.getSecondaryBounds();
			shapeRenderer.F(area2.x - screenWidth / 2f, area2.y - screenHeight / 2f, area2.width, area2.height);
			shapeRenderer.h();

			Gdx.gl.glDisable(3042);
		}
	}

	private void drawCoinAnimation(float delta) {
		// The frame is picked before delta is added, so the first call shows the frame at time 0.
		batch2.draw(coinAnimation.getKeyFrame(elapsed2), coinPosition.x, coinPosition.y, coinSize.x, coinSize.y);
		elapsed2 += delta;
	}
}

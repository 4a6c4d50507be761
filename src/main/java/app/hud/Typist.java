package app.hud;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.MainGame;

/**
 * Drives a scripted sequence of poses; poseTime restarts at zero on every real pose change.
 */
public class Typist {

	private Vector2 position = new Vector2();
	private final Vector2 offset = new Vector2(0, 0);
	private Rectangle bounds = new Rectangle();
	private Pose pose = Pose.IDLE;
	private boolean flipped = false;
	private float poseTime = 0;
	private final Vector2 previousAbsolutePosition = new Vector2();
	private final MutableFloat speedTween = new MutableFloat(0);
	private final MainGame game;

	public Typist(Vector2 start, MainGame mainGame) {
		game = mainGame;
		position = start;
		bounds.x = position.x;
		bounds.y = position.y;
		bounds.height = 3;
		bounds.width = 3;

		// speedTween mirrors the x coordinate so the GLASSES pose can read x back from it.
		speedTween.setValue(bounds.x);
	}

	public Vector2 getAbsolutePosition() {
		return new Vector2(position.x + offset.x, position.y + offset.y);
	}

	public Pose getPose() {
		return pose;
	}

	public float getPoseTime() {
		return poseTime;
	}

	/** Runs the timed sequence of poses, ending in an endless flip. */
	public void playScript() {
		Timeline.createSequence().push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = true;
				setPose(Pose.COATIDLE);
			}
		})).pushPause(19).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setPose(Pose.GLASSES);
			}
		})).pushPause(2).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = false;
				setPose(Pose.TYPING);
			}
		})).pushPause(1).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = true;
				setPose(Pose.CHINRUB);
			}
		})).pushPause(1).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = false;
				setPose(Pose.TYPING);
			}
		})).pushPause(3).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = true;
				setPose(Pose.GLASSES);
			}
		})).pushPause(2).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setPose(Pose.THUMBSUPANDIDLE);
			}
		})).pushPause(9.5f).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = true;
				setPose(Pose.COATIDLE);
			}
		})).pushPause(18).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setPose(Pose.CHINRUB);
			}
		})).pushPause(4).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setPose(Pose.GLASSES);
			}
		})).pushPause(4).push(Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				flipped = true;
				setPose(Pose.THUMBSUPANDIDLE);
				// Inside the last callback this starts a second tween that repeats forever,
				// inverting flipped on each repeat, and it is never stopped.
				Tween flip = Tween.call(new TweenCallback() {

					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						flipped = !flipped;
					}
				}).repeat(-1, 1);

				// Both tweens are started on the object returned by getHudCamera, so they advance
				// only when that is updated.
				flip.start(game.getHudCamera());
			}
		})).start(game.getHudCamera());

	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setPosition(float x, float y) {
		position.x = x;
		// speedTween is updated together with position.x so advancePose in GLASSES does not jump x
		// back to an older value.
		speedTween.setValue(x);
		position.y = y;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public void onPoseChanged(Pose previousPose) {

	}

	public void setPose(Pose newPose) {
		// Setting the current pose again is ignored, which keeps poseTime running.
		if (!newPose.equals(pose)) {

			if (!game.soundMuted) {
				if (newPose.equals(Pose.TYPING)) {

				}
			}

			// onPoseChanged receives the old pose because pose is still unchanged at this point.
			onPoseChanged(pose);
			poseTime = 0;
			pose = newPose;
		}

	}

	public void advancePose(float delta) {

		switch (pose) {
		case GLASSES:
			// In GLASSES, x follows speedTween, which changes only through setPosition here.
			position.x = speedTween.floatValue();
			// GLASSES time runs at about 0.287 of real time, so one second of delta adds roughly
			// 0.287.
			poseTime += delta *0.28688526f;
			break;
		default:
			poseTime += delta;
		}

	}

	public enum Pose {
		IDLE, GLASSES, TYPING, THUMBSUPANDIDLE, CHINRUB, COAT,COATIDLE
	}

}

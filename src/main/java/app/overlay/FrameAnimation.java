package app.overlay;

import world.Trajectory;

import java.util.Random;

import com.badlogic.gdx.graphics.g2d.Animation;
import graphics.Frame;

/**
 * Frame animation with a mode, a name, a trajectory and a random start offset.
 * **/
public class FrameAnimation extends Animation<Frame> {

    private Trajectory track;
    private String name;
    private float duration;
    private float offset;
    private int mode;

    /**
     * Each animation owns its own Random, so the start offsets of different animations are drawn
     * independently.
     */
    private final Random random = new Random();

    /**
     * Default Constructor
     * @param frameDuration duration for each frame
     * @param mode mode of this animation
     * @param name name of the animation state
     * @param track trajectory of the animation
     * @param duration duration stored with this animation
     * **/
    public FrameAnimation(float frameDuration, int mode, String name, Trajectory track,  float duration, final Frame... frames) {
        // Animation keeps the frame duration and frames; the fields below hold only the extra
        // state.
        super(frameDuration, frames);
        this.mode = mode;
        this.track = track;
        // This value is stored as given and is not derived from frameDuration times the frame
        // count.
        this.duration=duration;
        this.name=name;
        // random offset in the range [0, 3)
        offset=random.nextFloat()+random.nextFloat()+random.nextFloat();
    }

    public float getDuration() {
        return duration;
    }

    public int getMode() {
        return mode;
    }

    public Trajectory getTrack() {
        return track;
    }

    /**
     * Sum of three uniform draws, so values cluster near 1.5 rather than spreading evenly over [0,
     * 3).
     */
    public float getOffset() {
        return offset;
    }

    public String getName() {
        return name;
    }
}

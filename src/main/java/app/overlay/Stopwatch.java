package app.overlay;

import world.SpawnPoint;

/**Stopwatch that accumulates the elapsed time for a SpawnPoint **/

public class Stopwatch {
    private final SpawnPoint target;
    /**
     * Starts at zero and has no reset.
     */
    private float elapsed=0.0f;

    public Stopwatch(final SpawnPoint target) {
        this.target=target;
    }

    /**
     * The step is added unchecked, so a negative step lowers the total.
     */
    public void advance(float step){
        elapsed +=step;
    }

    public float getElapsed() {
        return elapsed;
    }

    public SpawnPoint getTarget(){
        return target;
    }
}

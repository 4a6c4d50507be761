/*
 * Callbacks for loading start, finish, progress updates and key presses.
 */
package app.screen2;

public interface LoadingListener {
    void onStart();

    void onFinish();

    void onUpdate(float prog);

    boolean onKey(int keyCode);
}

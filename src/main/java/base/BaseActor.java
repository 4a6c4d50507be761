package base;

import scene.SceneNode;

/**
 * Base class for the game's actors.
 * **/
public abstract class BaseActor extends SceneNode {
}

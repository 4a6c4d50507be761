package app.hud;

import app.screen.GameWorld;
import h1.Actor;
import h1.InputEvent;
import h1.InputListener;
import h1.Touchable;
import k0.Color;
import l0.Batch;
import l0.TextureAtlas;
import l0.TextureRegion;

/**
 * Resumes the level on press and calls onPause on release.
 */
public class PlayButton  extends Actor {

    TextureRegion sprite;
    public PlayButton(GameWorld world,  TextureAtlas atlas) {
       sprite= atlas.n("play");
        super.s0(Touchable.enabled);
        super.u0(2f);
        super.k0(2f);
        super.v0(-10);
        super.w0(-10);

        m(new InputListener() {
            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                // Runs on touchDown, before release. A press that is dragged off still resumes.
                world.resumeLevel();
                return true;
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                // Called on every release, including one right after the resume above, so onPause
                // must handle the order resume followed by pause.
                world.onPause();
            }
        });
    }

    @Override
    public void t(Batch batch, float parentAlpha) {
        Color c = x();
        batch.s(c.a, c.b, c.c, c.d * parentAlpha);
        batch.S(
                sprite,
                M(), O(),
                B(), C(),
                L(), z(),
                G(),
                H(),
                F()
        );
    }

}

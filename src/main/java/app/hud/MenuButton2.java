package app.hud;

import app.screen.GameWorld;
import h1.Actor;
import h1.InputEvent;
import h1.Touchable;
import k0.Color;
import k1.ClickListener;
import l0.Batch;
import l0.TextureAtlas;
import l0.TextureRegion;

/**
 * Menu button. A full click starts a challenge run, and pressing shows the pressed sprite.
 */
public class MenuButton2 extends Actor {
    TextureRegion sprite;

    public MenuButton2(GameWorld world, TextureAtlas.AtlasRegion sprite) {
        this.sprite = sprite;
        super.s0(Touchable.enabled);
        super.u0(2f);
        super.k0(2f);
        super.v0(-10);
        super.w0(-10);

        m(new ClickListener() {
            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                // Reads the region from the world's assets on every press, not from a cached skin.
                MenuButton2.this.sprite = world.getAssets().skin.getMenuPressedRegion();
                return super.i(event, x, y, pointer, button);
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                MenuButton2.this.sprite = world.getAssets().skin.getMenuRegion();
                super.k(event, x, y, pointer, button);
            }

            @Override
            public void l(InputEvent event, float x, float y) {
                // Runs only on a completed click inside the actor.
                world.startChallengeRun();
                super.l(event, x, y);
            }
        });
    }

    @Override
    public void t(Batch batch, float parentAlpha) {
        Color c = x();
        batch.s(c.a, c.b, c.c, c.d);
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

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
 * Hold-to-shield button. The shield is on from touchDown until touchUp.
 */
public class ShieldButton extends Actor {
    TextureRegion sprite;
    public ShieldButton(GameWorld world, SkillBarHud skins, TextureAtlas atlas) {
       sprite = atlas.n("shield");
        super.s0(Touchable.enabled);
        super.u0(2f);
        super.k0(2f);
        super.v0(-10);
        super.w0(-10);

        m(new InputListener() {
            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                world.activateShield();
                // Claiming the touch guarantees the matching touchUp, so the shield is always
                // turned off when released.
                return true;
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                world.deactivateShield();
            }
        });
    }

    @Override
    public void t(Batch batch, float parentAlpha) {
        Color c = x();
        // Multiplies by parentAlpha, so this button fades along with its group.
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

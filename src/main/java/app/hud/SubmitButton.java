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
 * Submit button that claims touches but triggers no action.
 */
public class SubmitButton  extends Actor {

    TextureRegion sprite;
    public SubmitButton(GameWorld world,  TextureAtlas atlas) {
       sprite= atlas.n("submit");
        super.s0(Touchable.enabled);
        super.u0(2f);
        super.k0(2f);
        super.v0(-10);
        super.w0(-10);

        m(new InputListener() {
            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true consumes the press so that actors beneath it do not receive it.
                return true;
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {

            }
        });
    }

    @Override
    public void t(Batch batch, float parentAlpha) {
        Color c = x();
        // Alpha includes parentAlpha, so the button fades with its parent group.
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

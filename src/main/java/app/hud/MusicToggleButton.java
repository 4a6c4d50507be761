package app.hud;

import app.screen.GameWorld;
import h1.Actor;
import h1.Event;
import h1.InputEvent;
import h1.Touchable;
import k0.Color;
import k1.ClickListener;
import l0.Batch;
import l0.TextureAtlas;
import l0.TextureRegion;

/**
 * This is a retry button despite its name. A click calls retryLevel, and pressing swaps between
 * the pause sprites.
 */
public class MusicToggleButton extends Actor {
    TextureRegion sprite;
    public MusicToggleButton(final GameWorld world, final SkillBarHud skins, TextureAtlas.AtlasRegion sprite) {
        this.sprite = sprite;
        // Lets the actor receive touches. The setters after it set a 2x2 size and place the actor
        // at -10,-10 until layout moves it.
        super.s0(Touchable.enabled);
        super.u0(2f);
        super.k0(2f);
        super.v0(-10);
        super.w0(-10);

        m(new ClickListener() {
            @Override
            public boolean a(Event event) {
                return super.a(event);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void l(InputEvent event, float x, float y) {
                // Fires only on a full click, meaning the press and release happen on the actor.
                // Releasing elsewhere does not retry.
                world.retryLevel();
                super.l(event, x, y);
            }

            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                // Shows the pressed image for as long as the pointer is down. The touchUp below
                // always restores the normal image.
                MusicToggleButton.this.sprite = skins.getPausePressedRegion();
                return super.i(event, x, y, pointer, button);
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                MusicToggleButton.this.sprite = skins.getPauseRegion();
                super.k(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void t(Batch batch, float parentAlpha) {
        Color c = x();
        // Uses the actor's alpha without parentAlpha, so this button ignores fades on its parent.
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

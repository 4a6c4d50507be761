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
 * Stomp control. The pressed sprite comes from markDashReady and the idle sprite from
 * getDiveRegion.
 */
public class ArrowButton extends Actor {
    TextureRegion sprite;
    private final SkillBarHud skins;
    public ArrowButton(GameWorld world, SkillBarHud skins, TextureAtlas.AtlasRegion sprite) {
        this.sprite = sprite;
        this.skins = skins;
        super.s0(Touchable.enabled);
        super.u0(2f);
        super.k0(2f);
        super.v0(-10);
        super.w0(-10);

        m(new InputListener() {
            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                world.activateStomp();
                // markDashReady both supplies the sprite and is called on each enter or press. Any
                // side effect it has happens each time.
                ArrowButton.this.sprite = skins.markDashReady();
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor toActor) {
                world.deactivateStomp();
                ArrowButton.this.sprite = skins.getDiveRegion();
                super.c(event, x, y, pointer, toActor);
            }

            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                world.activateStomp();
                ArrowButton.this.sprite = skins.markDashReady();

                // Claiming the touch keeps touchUp routed here, so the stomp is released even off
                // the button.
                return true;
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                world.deactivateStomp();
                // Deactivates on both touchUp and exit, so it may run twice per touch.
                ArrowButton.this.sprite = skins.getDiveRegion();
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

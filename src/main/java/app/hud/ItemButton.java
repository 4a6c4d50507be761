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
 * Hold-style rocket jump control. The jump stays active while the pointer is down or over the
 * button.
 */
public class ItemButton extends Actor {
    TextureRegion sprite;
    private final SkillBarHud skins;
    public ItemButton(GameWorld world, SkillBarHud skins, TextureAtlas.AtlasRegion sprite) {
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
                // Activating on enter as well as touchDown means sliding a finger onto the button
                // also triggers it. It can then be activated twice per touch, so
                // activateRocketJump has to tolerate repeats.
                world.activateRocketJump();
                ItemButton.this.sprite = skins.getLeapPressedRegion();
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor toActor) {
                world.deactivateRocketJump();
                ItemButton.this.sprite = skins.getLeapRegion();
                super.c(event, x, y, pointer, toActor);
            }

            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                world.activateRocketJump();
                ItemButton.this.sprite = skins.getLeapPressedRegion();

                // Returning true claims the touch, so touchUp is still delivered here after the
                // pointer leaves.
                return true;
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                // Runs on touchUp and also on exit, so deactivation can happen twice.
                world.deactivateRocketJump();
                ItemButton.this.sprite = skins.getLeapRegion();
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

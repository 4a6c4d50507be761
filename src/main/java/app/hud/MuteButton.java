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
 * This is a slide control despite its name. Slide stays active while the pointer is down on the
 * button or over it.
 */
public class MuteButton extends Actor {
    TextureRegion sprite;
    private final SkillBarHud skins;
    public MuteButton(GameWorld world, SkillBarHud skins, TextureAtlas.AtlasRegion sprite) {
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
                // Enter and touchDown both activate, so activateSlide may be called twice in one
                // press.
                world.activateSlide();
                MuteButton.this.sprite = skins.getSlidePressedRegion();
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor toActor) {
                world.deactivateSlide();
                MuteButton.this.sprite = skins.getSlideRegion();
                super.c(event, x, y, pointer, toActor);
            }

            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                world.activateSlide();
                MuteButton.this.sprite = skins.getSlidePressedRegion();

                // Claims the touch, so touchUp arrives here even when the pointer is released
                // outside the actor.
                return true;
            }

            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                world.deactivateSlide();
                // Exit and touchUp both deactivate, so deactivateSlide must accept repeated calls.
                MuteButton.this.sprite = skins.getSlideRegion();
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

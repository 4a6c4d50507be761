/*
 * Packs the images in one folder into a texture atlas file with its page images, using fixed
 * padding, linear filtering and a 2048-pixel page limit, as a standalone program.
 */
package com.prirenia.runordie.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;

public class TextureSetup {
    public static void main(String[] args){
        TexturePacker.Settings param = new TexturePacker.Settings();
        param.paddingX = 6;
        param.paddingY = 6;
        param.edgePadding = true;
        // Copying edge pixels into the padding keeps linear filtering from blending neighbouring
        // regions.
        param.duplicatePadding = true;
        param.filterMag = Texture.TextureFilter.Linear;
        param.filterMin = Texture.TextureFilter.Linear;
        param.maxWidth = 2048;
        param.maxHeight = 2048;
        // Writes textures.atlas and its page images into the output folder.
        TexturePacker.process(param, "/Users/devuser/Documents/rodImages/MN","/Users/devuser/Desktop/TEST/android/assets/images/texturesMN/","textures.atlas");
    }
}

/*
 * Holds the data for one parallax background layer: its texture region, scroll ratio, start
 * position, padding between repeated regions, name, layer number and viewport size multipliers.
 * Every field is public, and accessors cover only some of them.
 */
package com.prirenia.runordie.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class ParallaxLayer
{
    public TextureRegion region;
    public Vector2 parallaxRatio; // the speed for z axis parallax effect
    public Vector2 startPosition;
    public Vector2 padding; // the padding between regions
    public String name; //name of layer (type)
    public int layerNumber;
    /**
     * Both multipliers default to 1, and the four-argument constructor also passes 1 for each.
     */
    public float viewPortWidthMultiplier = 1;
    public float viewPortHeightMultiplier = 1;


    public TextureRegion getRegion() {
         return region;
     }

     public void setRegion(TextureRegion region) {
         this.region = region;
     }

     public Vector2 getParallaxRatio() {
         return parallaxRatio;
     }

     public void setParallaxRatio(Vector2 parallaxRatio) {
         this.parallaxRatio = parallaxRatio;
     }
     public String getName() {return name;}
     public void setName(String name) {this.name = name;}


    public ParallaxLayer (TextureRegion region, Vector2 parallaxRatio, Vector2 padding, String name) {
        // Delegates with start position (0, 0), layer number 0 and both viewport multipliers set
        // to 1.
        this(region, parallaxRatio, new Vector2(0, 0), padding, name, 0, 1, 1);
    }

    /**
     * The width and height arguments are stored as the viewport multipliers.
     */
    public ParallaxLayer (TextureRegion region, Vector2 parallaxRatio, Vector2 startPosition, Vector2 padding, String name, int layerNumber, float width, float height) {
        this.region = region;
        this.parallaxRatio = parallaxRatio;
        this.startPosition = startPosition;
        this.padding = padding;
        this.name = name;
        viewPortWidthMultiplier = width;
        viewPortHeightMultiplier = height;
        this.layerNumber = layerNumber;
    }

    /**
     * getIntName and setIntName read and write layerNumber, so they reach the same field the
     * constructor sets.
     */
    public int getIntName() {
        return layerNumber;
    }
    public void setIntName(int intName) {
        this.layerNumber = intName;
    }
}

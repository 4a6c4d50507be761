/*
 * Draws a scrolling, layered background with a day and night cycle: a sky and three scenery
 * depths, each held as a pair of layers, one for the current time of day and one for the next. The
 * constructor picks the starting time from a rotating queue whose head is always the next time,
 * builds the eight layers from atlas regions named after depth and time, and rolls which
 * background animations appear. Each render call scrolls the main camera by the speed from
 * setSpeed and the sky camera slowly, tiles every layer across its width and overlays the
 * animations of the matching depth. While the controller reports the checkpoint stage, each pair
 * is cross-faded over ten seconds; once the stage ends, render advances the queue and retargets
 * the old time's layers to the new next time. changeToNextTimeOfDay rolls animations for the
 * coming time, and setCamera recomputes the tile padding that render reads.
 */
package com.prirenia.runordie.view;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.controller.TweenColorAccessor;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class ParallaxBackground
{
	/**
	 * Depth codes stored as each layer's layerNumber and each animation's layer; render uses them
	 * to choose clamping, the sky camera and which animations go on which layer.
	 */
	public static final int LAYER1 = 0;
	public static final int LAYER2 = 1;
	public static final int LAYER3 = 2;
	public static final int LAYERTOD = 3;
	public static final int LAYERTODSKY = 4;
	
	/**
	 * Suffixes of atlas region and layer names; layers and animations are matched to a time by
	 * substring search on these.
	 */
	public static final String TIME_MORNING = "Morning";
	public static final String TIME_DAWN = "Dawn";
	public static final String TIME_NIGHT = "Night";
	public static final String TIME_DUSK = "Dusk";
	
	/**
	 * Prefixes that swapToNewEnvironment looks for to find the three scenery depths by name.
	 */
	public static final String LAYER_FIRST = "First";
	public static final String LAYER_SECOND = "Second";
	public static final String LAYER_THIRD = "Third";
    
    /**
     * Vertical clamp for the scenery depths in render: their offset is kept within plus or minus
     * this value.
     */
    public float halfRealHeight;

    /**
     * Scratch position of the tile being drawn, recomputed per layer and per tile in render.
     */
    private float currentX;
    private float currentY;

    private final SpriteBatch batch;
	/**
	 * Eight layers in pairs, drawn in array order: sky, third, second, then first depth. In each
	 * pair one layer shows the current time and the other the next; which slot holds which flips
	 * at every switch.
	 */
	private final ParallaxLayer layers[];
	/**
	 * Scroll velocity in units per second, applied by render to the main camera.
	 */
	private final Vector2 speed = new Vector2();
	/**
	 * Main camera moved by speed; only its position and viewport size feed the drawing offsets.
	 */
	private Camera camera;
	/**
	 * Separate camera for the sky layers, drifting right in-game; only its x position and viewport
	 * size are read.
	 */
	private Camera cameraSky;
	private MoveController controller;
	
	private BackgroundAnimation chimneySmoke;
	private BackgroundAnimation chimneySmoke2;
	private BackgroundAnimation chimneySmoke3;
	private BackgroundAnimation chimneySmoke4;
	private BackgroundAnimation campFire;
	private BackgroundAnimation letterO;
	private BackgroundAnimation letterT;

	/**
	 * True once the checkpoint fade has reached its ten-second end; stays set until the checkpoint
	 * stage ends and render performs the switch.
	 */
	private boolean didChangeBG = false;
	/**
	 * Last suffix given to swapToNewEnvironment; changeToNextTimeOfDay does nothing while it is
	 * OurIndoorMall.
	 */
	private String currentEnvironment = "E_OLD";
	
	/**
	 * Batch alpha saved around an animation draw so the layer's alpha can be put back.
	 */
	private float tmpAlphaSave = 0;
	/**
	 * Alphas for animations leaving and entering during the checkpoint fade, set in render from
	 * the time spent in checkpoint.
	 */
	private float alphaObjectsToFadeOut = 1f;
	private float alphaObjectsToFadeIn = 0f;
	private final float alphaOut = 1f;
	private final float alphaIn = 0f;
	
    /**
     * True while the next time's layer of each pair is drawn after the current one, so the next
     * fades in on top; when false the current layer is drawn last and fades out over the next.
     * Toggled at each switch because the switch renames the slots that held the old time.
     */
    private boolean peekInFront = true;
    
    // Solid BG Change stuff
    private final Queue<String> timeCycleQueue = new LinkedList<String>();
    /**
     * Order of the cycle. The queue built from it is rotated so its head is the time that follows
     * timeOfDay; each switch polls the head and re-adds it at the tail.
     */
    private final String[] timesOfDayArray = new String[] {TIME_MORNING, TIME_DUSK, TIME_NIGHT, TIME_DAWN};
    private String timeOfDay;
    private final Color currentBGColor = new Color();
    /**
     * Tint whose rgb is reused in every batch.setColor call of the cross-fade; only the alpha
     * changes per layer.
     */
    private final Color currentBatchColor = new Color();
    /**
     * Color per time of day, keyed in timesOfDayArray order and read by changeToNextTimeOfDay for
     * the coming time.
     */
    private final Hashtable<String, Color> timeOfDayColors = new Hashtable<String, Color>();
    /**
     * Height multiplier for scenery tiles, ar relative to 16:9; it is 1 whenever ar is 16/9, as it
     * is without a renderer.
     */
    private float arMp;
      
    /**
     * Set by the first depth when its vertical offset was clamped for the current tile.
     */
    private boolean borderHit = false;
    private String tmpString;
    private int tmpInt;
    private float lastYPositionForThird = 0;
    
    // Transitions
    private final Color nextColorForTimeOfDay = new Color();
    
    // Rnd chance Objects
    private final Random rndGen;
    /**
     * Every animation, built once in loadBGBackgroundAnimations; each time of day draws its set
     * from this pool.
     */
    private final ArrayList<BackgroundAnimation> allObjects = new ArrayList<BackgroundAnimation>();
    /**
     * Animations active for the outgoing time but not listed for the coming one; drawn with the
     * fade-out alpha until the switch drops them.
     */
    private final ArrayList<BackgroundAnimation> activeObjectsToFadeOut = new ArrayList<BackgroundAnimation>();
    /**
     * Animations active now and also listed for the coming time; kept without a new chance roll.
     */
    private final ArrayList<BackgroundAnimation> activeObjectsToStayAlive = new ArrayList<BackgroundAnimation>();
    /**
     * Animations rolled for a time of day; while a fade runs these are the ones entering.
     */
    private final ArrayList<BackgroundAnimation> activeObjects = new ArrayList<BackgroundAnimation>();
    
    private RunOrDieGame game;
    
    /**
     * 30 over CAMERA_HEIGHT with a renderer, 16/9 without.
     */
    private float ar; // Aspect Ratio
    /**
     * Vertical shift subtracted from layer offsets on screens narrower than 16:9.
     */
    private float yAROffset;
    /**
     * True for screens at most 1.4 times as wide as tall, such as 4:3, where the third depth is
     * stretched further.
     */
    private boolean hugeHeight;
    /**
     * May be null; every in-game path (aspect setup, challenge map, animation drawing) checks it
     * first.
     */
    private final WorldRenderer renderer;
    
    
    /**
     * The speed values are copied into the field, so later changes to the caller's vector have no
     * effect until setSpeed.
     */
    public ParallaxBackground(float width, float height, Vector2 speed, MoveController controller, WorldRenderer worldRenderer, boolean isMenu, RunOrDieGame game)
    {
    	// Must be set before loadBGBackgroundAnimations, which reads the game's atlas.
    	this.game = game;
    	
    	rndGen = new Random();
    	renderer = worldRenderer;

    	// Register Tween Accessors
    	Tween.registerAccessor(Color.class, new TweenColorAccessor());
        
    	// Load animations
    	loadBGBackgroundAnimations();

    	// Aspect ratio setup
    	if(renderer != null)
    	{
    		// In-game the viewport is 480 units wide and 16 * CAMERA_HEIGHT tall, so 480 / (16 *
    		// CAMERA_HEIGHT) reduces to this 30 / CAMERA_HEIGHT.
    		ar = 30f / WorldRenderer.CAMERA_HEIGHT;
    		yAROffset = 0f;
    		
    		float tmpAR = (float)Gdx.graphics.getWidth() / (float)Gdx.graphics.getHeight();
        	
			if(tmpAR < 16f / 9f) {
				// Linear shift for narrower screens: 4:3 gives -120 * 1.333 + 212 = 52 and 16:10
				// gives -192 + 212 = 20; at 16:9 or wider it stays 0.
				yAROffset = -120f * tmpAR + 212f;
			}
				
        	// 4:3 (1.333) qualifies, 16:10 (1.6) does not.
        	if((float)Gdx.graphics.getWidth() / (1f * Gdx.graphics.getHeight()) <= 1.4f)
        	{
        		hugeHeight = true;
        	}
    	}
    	else
    	{
    		ar = 16f / 9f;
    	}
    	 	
        // Day Night Cycle setup
    	for(final String time : timesOfDayArray)
    		timeCycleQueue.add(time);

    	// Check For Challenge Mode
    	if(renderer != null && renderer.getGameType().equals(MenuScreen.GameType.Challenge))
        {
    		// Check what type of BG and what type of objects we have with TOD setting here
    		TiledMap tmpMap;
    		// User challenges and built-in ones are read from different folders; the map must
    		// already be in the game's asset manager.
    		if(game.isUserChallenge())
        		tmpMap = (TiledMap) game.manager.get("challenges/" + game.getMapToLoad() + ".tmx");
        	else
        		tmpMap = (TiledMap) game.manager.get("challengeMode/" + game.getMapToLoad() + ".tmx");
            
            // Without a TimeOfDay property the default cycle below is kept.
            if(tmpMap.getProperties().containsKey("TimeOfDay"))
            {
            	// timeIndex counts queue rotations so the later poll returns the map's time. From
            	// the base order Morning, Dusk, Night, Dawn, Dawn on mobile is 1 + 2 = 3
            	// rotations, giving Dawn, Morning, Dusk, Night; on desktop 1 rotation plus the two
            	// below gives the same. An unknown value leaves timeIndex at 0 and the default
            	// start.
            	int timeIndex = 0;
            	timeOfDay = tmpMap.getProperties().get("TimeOfDay").toString();
                
            	if(timeOfDay.equals(TIME_NIGHT))
            		timeIndex = 0;
            	else if(timeOfDay.equals(TIME_DAWN))
            		timeIndex = 1;
            	else if(timeOfDay.equals(TIME_MORNING))
            		timeIndex = 2;
            	else if(timeOfDay.equals(TIME_DUSK))
            		timeIndex = 3;
            	
            	// The indices above include the two desktop-only rotations below, so mobile adds them here
            	if(game.isMobileVersion() && Arrays.asList(timesOfDayArray).contains(timeOfDay))
            		timeIndex += 2;
            	
            	// Rotate the Time of Day List
            	for(int i = timeIndex; i > 0; i--)
                	timeCycleQueue.add(timeCycleQueue.poll());
            }
        }


		// Rotate the cycle twice if not on mobile
		if(!game.isMobileVersion())
		{
			// Two rotations turn Morning, Dusk, Night, Dawn into Night, Dawn, Morning, Dusk, so
			// desktop starts at Night by default and mobile at Morning.
			timeCycleQueue.add(timeCycleQueue.poll());
			timeCycleQueue.add(timeCycleQueue.poll());
		}

	   	timeOfDayColors.put(timesOfDayArray[0], new Color(0.1f, 0.1f, 0.1f, 1f));
	   	timeOfDayColors.put(timesOfDayArray[1], new Color(0.2f, 0.2f, 0.2f, 1f));
	   	timeOfDayColors.put(timesOfDayArray[2], new Color(0.65f, 0.65f, 0.65f, 1f));
	   	timeOfDayColors.put(timesOfDayArray[3], new Color(1f, 1f, 0.85f, 1f));
	   	
		// Polling and re-adding the head makes timeOfDay the current time and leaves the following
		// time at the head, which peek returns from here on.
		timeOfDay = timeCycleQueue.poll();
		timeCycleQueue.add(timeOfDay);

       	// Aspect ratio multiplier
       	arMp = ar / (16f / 9f);

    	// Horizontal factors for the three depths, largest for the first depth and smallest for
    	// the third, and larger without a renderer.
    	float firstLScrollSpeed;
    	float secondLScrollSpeed;
    	float thirdLScrollSpeed;
		if(renderer != null)
		{
			// Half the in-game viewport height, 16 * CAMERA_HEIGHT / 2, plus 64 units of margin.
			halfRealHeight = (16f * WorldRenderer.CAMERA_HEIGHT / 2f) + 32f * 2;
			firstLScrollSpeed = 0.5f;
			secondLScrollSpeed = 0.2f;
			thirdLScrollSpeed = 0.1f;
		}
		else
		{
			firstLScrollSpeed = 1f;
			secondLScrollSpeed = 0.6f;
			thirdLScrollSpeed = 0.25f;
	        halfRealHeight = 104f;
		}

		// The even slot of each pair starts on timeOfDay and the odd slot on the next time, e.g.
		// NightSky and DawnSky on a default desktop start.
		ParallaxLayer[] layers = new ParallaxLayer[8];

		// Add Sky
		layers[0] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion(timeOfDay+"Sky"), new Vector2(0f, 0f), new Vector2(0f,0f), new Vector2(0f,0f), timeOfDay+"Sky", LAYERTODSKY, 1f, 1f);
		layers[1] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion(timeCycleQueue.peek()+"Sky"), new Vector2(0f, 0f), new Vector2(0f,0f), new Vector2(0f,0f), timeCycleQueue.peek()+"Sky", LAYERTODSKY, 1f, 1f);

		// Third layer
		layers[2] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion("ThirdE_OLD_" + timeOfDay), new Vector2(thirdLScrollSpeed, 0f), new Vector2(0f, 0f), new Vector2(0f,0f), "ThirdE_OLD_" + timeOfDay, LAYER3, 1f, 1f);
		layers[3] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion("ThirdE_OLD_" + timeCycleQueue.peek()), new Vector2(thirdLScrollSpeed, 0f), new Vector2(0f, 0f), new Vector2(0f,0f), "ThirdE_OLD_" + timeCycleQueue.peek(), LAYER3, 1f, 1f);

		// Second Layer
		layers[4] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion("SecondE_OLD_" + timeOfDay), new Vector2(secondLScrollSpeed, 0.08f), new Vector2(0f, -halfRealHeight), new Vector2(0f,0f), "SecondE_OLD_" + timeOfDay, LAYER2, 2f, 1 * (4f / 3f));
		layers[5] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion("SecondE_OLD_" + timeCycleQueue.peek()), new Vector2(secondLScrollSpeed, 0.08f), new Vector2(0f, -halfRealHeight), new Vector2(0f,0f), "SecondE_OLD_" + timeCycleQueue.peek(), LAYER2, 2f, 1 * (4f / 3f));
        
		// Main Layer
		layers[6] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion("FirstE_OLD_" + timeOfDay), new Vector2(firstLScrollSpeed, 0.1f), new Vector2(0f, -halfRealHeight), new Vector2(0f,0f), "FirstE_OLD_" + timeOfDay, LAYER1, 4f, 2f);
		layers[7] = new ParallaxLayer(game.getAtlasForParallaxBG().findRegion("FirstE_OLD_" + timeCycleQueue.peek()), new Vector2(firstLScrollSpeed, 0.1f), new Vector2(0f, -halfRealHeight), new Vector2(0f,0f), "FirstE_OLD_" + timeCycleQueue.peek(), LAYER1, 4f, 2f);

        // Set up parallax layer
        this.layers = layers;

        // Set up camera
        this.speed.set(speed);
        // May be null; render then always scrolls and skips every checkpoint and fade branch.
        this.controller = controller;
        
        if(renderer != null)
        {
        	// Same height as the in-game viewport used for ar and halfRealHeight.
        	camera = new OrthographicCamera(480f, WorldRenderer.CAMERA_HEIGHT * 16f); 
        	cameraSky = new OrthographicCamera(480f, WorldRenderer.CAMERA_HEIGHT * 16f); 
        }
        else
        {
        	// 480 by 270 is 16:9, matching ar without a renderer.
        	camera = new OrthographicCamera(480f, 270f); 
        	cameraSky = new OrthographicCamera(480f, 270f); 
        }
        
	    batch = new SpriteBatch();
	    // Starts opaque white so no layer begins faded.
	    setRenderColors();
	    // Rolls the first set of animations; activeObjects is still empty, so nothing is split
	    // into stay-alive or fade-out.
	    activateBGEffects(timeOfDay);
    }
    
    // Start default animations here
    private void activateBGEffects(final String commingTimeOfDay)
    {
    	// Unused animations now should be added to fading animations
    	for(final BackgroundAnimation ba : activeObjects)
    	{
    		// An animation built with TIME_MORNING + TIME_DAWN + TIME_NIGHT matches Dawn but not
    		// Dusk. Going from Night to Dawn, active chimney smoke stays alive while the
    		// Night-only campfire fades out.
    		if(ba.getTimesOfDay().contains(commingTimeOfDay))
    			activeObjectsToStayAlive.add(ba);
    		else
    			activeObjectsToFadeOut.add(ba);
    	}
    	
    	// Cleared so it holds only the newly rolled animations; the kept ones wait in
    	// activeObjectsToStayAlive until the switch.
    	activeObjects.clear();
    	
        // Add new animations to active objects and roll chance
    	for(final BackgroundAnimation ba : allObjects)
    	{
    		// nextFloat is in [0, 1), so a chance of 0.5 passes about half the time and a chance
    		// of 1 always passes. An animation that failed its earlier roll can roll again here
    		// and then fades in.
    		if(ba.getTimesOfDay().contains(commingTimeOfDay) && ba.getChance() >= rndGen.nextFloat())
    		{
    			// Skip animations that are already alive
    			if(!activeObjectsToStayAlive.contains(ba))
    				activeObjects.add(ba);
    		}
    	}
    }
    
    /**
     * Called when render switches time: kept animations rejoin the active list beside the newly
     * rolled ones, and the faded-out ones are dropped.
     */
    private void deactivateOldAnimations()
    {
    	activeObjects.addAll(activeObjectsToStayAlive);
    	activeObjectsToStayAlive.clear();
    	activeObjectsToFadeOut.clear();
    }
    
    /**
     * Cuts each animation strip into frames and registers each animation in allObjects with its
     * depth and its times of day.
     */
    private void loadBGBackgroundAnimations()
    {
        int numberOfFrames = 8;
        TextureRegion atlasSprites = new TextureRegion(game.getAtlasForParallaxBG().findRegion("chimneySmoke"));
        // One row of equal frames; integer division drops any leftover pixel columns at the right
        // end.
        TextureRegion[][] tmpFrames = atlasSprites.split(atlasSprites.getRegionWidth() / numberOfFrames, atlasSprites.getRegionHeight() / 1);
        // A fresh array per strip, so the array handed to earlier animations is not overwritten
        // when the next strip is cut.
        TextureRegion[] cachedFrames = new TextureRegion[numberOfFrames];
        int index = 0;      
        
        for (int i = 0; i < numberOfFrames; i++) {
            cachedFrames[index++] = tmpFrames[0][i];
        }
        
       	// The four chimneys share one frame array and differ only in their Vector2 argument; none
       	// of them is listed for Dusk.
       	chimneySmoke = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(153,252),  0.5f,cachedFrames);
       	chimneySmoke2 = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(1891,248),  0.5f,cachedFrames);
       	chimneySmoke3 = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(713,353),  0.5f,cachedFrames);
       	chimneySmoke4 = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(725,357),  0.5f,cachedFrames);
  	
       	allObjects.add(chimneySmoke);
       	allObjects.add(chimneySmoke2);
       	allObjects.add(chimneySmoke3);
       	allObjects.add(chimneySmoke4);
       	
       	numberOfFrames = 10;
       	atlasSprites = new TextureRegion(game.getAtlasForParallaxBG().findRegion("campfire"));
       	tmpFrames = atlasSprites.split(atlasSprites.getRegionWidth() / numberOfFrames, atlasSprites.getRegionHeight() / 1);
       	cachedFrames = new TextureRegion[numberOfFrames];
        index = 0;      
        
        for (int i = 0; i < numberOfFrames; i++) {
            cachedFrames[index++] = tmpFrames[0][i];
        }
        
       	// The campfire sits on the second depth and only at Night.
       	campFire = new BackgroundAnimation(0.15f, LAYER2, TIME_NIGHT, new Vector2(851,163),  0.8f,cachedFrames);
       	allObjects.add(campFire);
      
       	numberOfFrames = 13;
       	atlasSprites = new TextureRegion(game.getAtlasForParallaxBG().findRegion("O_flicker"));
       	tmpFrames = atlasSprites.split(atlasSprites.getRegionWidth() / numberOfFrames, atlasSprites.getRegionHeight() / 1);
       	cachedFrames = new TextureRegion[numberOfFrames];
        index = 0;      
        
        for (int i = 0; i < numberOfFrames; i++) {
            cachedFrames[index++] = tmpFrames[0][i];
        }
        
       	// Both flickering letters are Night-only on the first depth.
       	letterO = new BackgroundAnimation(0.1f, LAYER1, TIME_NIGHT, new Vector2(223,324),  0.5f,cachedFrames);
       	allObjects.add(letterO);
     
       	numberOfFrames = 13;
       	atlasSprites = new TextureRegion(game.getAtlasForParallaxBG().findRegion("T_flicker"));
       	tmpFrames = atlasSprites.split(atlasSprites.getRegionWidth() / numberOfFrames, atlasSprites.getRegionHeight() / 1);
       	cachedFrames = new TextureRegion[numberOfFrames];
        index = 0;      
        
        for (int i = 0; i < numberOfFrames; i++) {
            cachedFrames[index++] = tmpFrames[0][i];
        }
        
       	letterT = new BackgroundAnimation(0.1f, LAYER1, TIME_NIGHT, new Vector2(1776,329),  0.5f,cachedFrames);
       	allObjects.add(letterT);
    }
    
    /**
     * Resets to opaque white; render reuses currentBatchColor's rgb for every alpha change, so
     * this also clears any fade left on the batch.
     */
    private void setRenderColors()
    {
    	currentBatchColor.set(1f, 1f, 1f, 1f);
        batch.setColor(1f, 1f, 1f, 1f);        
    }
    
    public void setController(MoveController controller) {
        this.controller = controller;
    }
    
    /**
     * Rebuilds both cameras at the in-game size whether or not a renderer exists, resets ar and
     * arMp to their in-game values and computes each layer's padding.
     */
    public void setCamera(int width, int height) {
    	camera = new OrthographicCamera(480f, WorldRenderer.CAMERA_HEIGHT * 16f); 
    	cameraSky = new OrthographicCamera(480f, WorldRenderer.CAMERA_HEIGHT * 16f); 

    	// nextFloat in [0, 1) places the sky camera at an x in (-800, 700].
    	cameraSky.position.x = 700 - rndGen.nextFloat() * 1500;
      	ar = 30f / WorldRenderer.CAMERA_HEIGHT;
      	arMp = ar / (16f / 9f);
      	
        for (ParallaxLayer layer : layers) {
            // Padding makes the tile period, region width plus padding, equal the drawn width,
            // viewport width times multiplier: the first depth with multiplier 4 repeats every
            // 1920 units whatever its region's size, so tiles abut.
            final float paddingX = (camera.viewportWidth * layer.viewPortWidthMultiplier) - layer.region.getRegionWidth();
            final float paddingY = (camera.viewportHeight * layer.viewPortHeightMultiplier) - layer.region.getRegionHeight();
            layer.padding = new Vector2(paddingX, paddingY);
        }
    }
    
    /**
     * Negative vertical speed is stretched by 10 percent, so -10 becomes -11; a zero y, including
     * -0, is stored as 0.
     */
    public void setSpeed(Vector2 speed) {
        if(Math.abs(speed.y) > 0)
        {
	        if (speed.y < 0)
	        	this.speed.set(speed.x, speed.y * 1.1f);
	        else
	        	this.speed.set(speed.x, speed.y);
        }
        else
        	this.speed.set(speed.x, 0);
    }
    
    public void render(float delta) { 
        
        // Reset the render colors while in the checkpoint stage
    	if(renderer != null && renderer.isIngame() && controller != null && controller.isInCheckpointStage())
    		setRenderColors();
        
    	// Scrolling stops while the controller's character will die; without a controller it
    	// always scrolls.
    	if(controller != null && !controller.getBob().willDie() || controller == null)
    	{
	    	// The vertical step is truncated to whole units per frame: speed.y 50 at delta 0.016
	    	// gives 0.8, hence 0, so slow vertical speeds never move the camera.
	    	tmpInt = (int)(speed.y * delta);
	    	
	        // Scroll camera by the current speed
            camera.position.add(speed.x*delta, tmpInt, 0);
            if(controller != null && controller.getWorld().gameState.equals(World.GameState.INGAME)) {
            	// The sky drifts 20 units per second, only in the INGAME state.
            	cameraSky.position.add(20 * delta, 0, 0);
            }
    	}
    	
        for (ParallaxLayer layer : layers) {			
            // Only the projection is used, not a combined matrix, so the camera's position never
            // moves the drawing directly; scrolling comes entirely from currentX and currentY.
            batch.setProjectionMatrix(camera.projection);
            
            // Cross-fade the current and next time of day while in the checkpoint stage
            if(controller != null && controller.isInCheckpointStage() && !didChangeBG)
            {
            	// Current-time layers: at 10 seconds they turn invisible and the fade is marked
            	// done. Before that they stay opaque when the next layer is in front, otherwise
            	// they fade out, e.g. 4 seconds in gives alpha 0.6.
            	if(layer.name.contains(timeOfDay))
            	{
            		// Check to see if the time spent in checkpoint limit passed
            		if(controller.timeSpentInCheckpoint >= 10f)
            		{
            			batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 0f);
            			alphaObjectsToFadeOut = 0f;
            			alphaObjectsToFadeIn = 1f;
            			didChangeBG = true;
            		}
            		else
            		{
            			// Animation alphas follow the same ten-second ramp: at 4 seconds, 0.6 for
            			// leaving and 0.4 for entering ones.
            			alphaObjectsToFadeOut = 1f - (controller.timeSpentInCheckpoint / 10f);
            			alphaObjectsToFadeIn = (controller.timeSpentInCheckpoint / 10f);
            			
            			Gdx.gl.glDisable(GL20.GL_BLEND);
            			
	            		if(peekInFront)
	            			batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1);
	            		else
	            			batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, (10f - controller.timeSpentInCheckpoint) / 10f);
            		}
            	}
            	else if(layer.name.contains(timeCycleQueue.peek()))
            	{
            		// Check to see if the time spent in checkpoint limit passed
            		if(controller.timeSpentInCheckpoint >= 10f)
            		{
            			// Next-time layers: opaque once done; before that they fade in when drawn
            			// in front and stay opaque when behind the fading current layer.
            			batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1);
            			didChangeBG = true;
            		}
            		else
            		{
            			if(peekInFront)
            				batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, controller.timeSpentInCheckpoint / 10f);
            			else
            				batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1);
            		}
            	}
            	else
            	{
            		// Layers naming neither time, such as after swapToNewEnvironment, stay opaque.
            		batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1);
            	}
            }

            // After the fade completes and while the checkpoint stage lasts, the current layers
            // stay hidden and all others opaque.
            if(didChangeBG) {
            	if(layer.name.contains(timeOfDay))
	            	batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 0f);
            	else if(layer.name.contains(timeCycleQueue.peek()))
            		batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
            	else
            		batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
            }
            
            // Switch to the next time of day once the checkpoint stage is over
            if(didChangeBG && controller != null && !controller.isInCheckpointStage())
            {
            	// Cleared first so the switch runs once; the layers still to come in this frame
            	// are drawn under their new names.
            	didChangeBG = false;

            	deactivateOldAnimations();
            	
            	// The slots that held the old time are about to take the new next time, so the
            	// next layers move to the other slot of each pair and the drawing order flips.
            	peekInFront = !peekInFront;
            	
            	final String oldTimeOfDay = timeOfDay;
            	
            	// The old next time becomes current; re-adding keeps all four times in the queue
            	// and exposes the one after it.
            	timeOfDay = timeCycleQueue.poll();
                timeCycleQueue.add(timeOfDay); // Re-add
            	
            	// On reaching Dawn or Dusk the sky camera jumps to a random x in (-800, 700].
            	if(timeOfDay.equals(TIME_DAWN) || timeOfDay.equals(TIME_DUSK))
            		cameraSky.position.x = 700 - rndGen.nextFloat() * 1500;
            	
                // i tracks p's slot so the array entry is updated; only layers naming the old time
                // are retargeted to the new next time.
                int i = 0;
            	for(ParallaxLayer p : layers)
            	{
            		if(p.name.equals(oldTimeOfDay+"H"))
            		{
            			layers[i].name = timeCycleQueue.peek()+"H";
            			layers[i].region = game.getAtlasForParallaxBG().findRegion(timeCycleQueue.peek()+"H");
            		}
            		else if(p.name.equals(oldTimeOfDay+"Sky"))
            		{
            			layers[i].name = timeCycleQueue.peek()+"Sky";
            			layers[i].region = game.getAtlasForParallaxBG().findRegion(timeCycleQueue.peek()+"Sky");
            		}
            		else if(p.layerNumber == LAYER1 && p.name.contains(oldTimeOfDay))
            		{
            			// Strips the old time and appends the new next time: ThirdE_OLD_Night
            			// becomes ThirdE_OLD_Morning when Dawn has just become current.
            			tmpString = p.name;
            			tmpString = tmpString.replace(oldTimeOfDay, "");
            			
            			layers[i].name = tmpString+timeCycleQueue.peek();
            			layers[i].region = game.getAtlasForParallaxBG().findRegion(tmpString+timeCycleQueue.peek());
            		}
            		else if(p.layerNumber == LAYER2 && p.name.contains(oldTimeOfDay))
            		{
            			tmpString = p.name;
            			tmpString = tmpString.replace(oldTimeOfDay, "");
            			
            			layers[i].name = tmpString+timeCycleQueue.peek();
            			layers[i].region = game.getAtlasForParallaxBG().findRegion(tmpString+timeCycleQueue.peek());
            		}
            		else if(p.layerNumber == LAYER3 && p.name.contains(oldTimeOfDay))
            		{
            			tmpString = p.name;
            			tmpString = tmpString.replace(oldTimeOfDay, "");
            			
            			layers[i].name = tmpString+timeCycleQueue.peek();
            			layers[i].region = game.getAtlasForParallaxBG().findRegion(tmpString+timeCycleQueue.peek());
            		}
            		
            		i++;
            	}
            	
            	// Back to opaque white so no alpha from the fade carries into the next cycle.
            	setRenderColors();
            }

        	// Layers of the next time of day are only drawn during the checkpoint stage
        	if(controller != null && controller.isInCheckpointStage() || layer.name.contains(timeOfDay) || !layer.name.contains(timeCycleQueue.peek()))
        	{
                // Layers naming neither time, such as after an environment swap, pass the check
                // above and are drawn every frame.
                batch.begin();
                
                // Sky layers scroll with the sky camera
                if(layer.layerNumber == LAYERTODSKY)
                {
                	// The sky moves at a tenth of its camera's x. Subtracting one period keeps the
                	// first tile at or left of 0 even when that x is negative and the remainder
                	// comes out positive.
                	currentX = -(cameraSky.position.x * 0.1f) % (layer.region.getRegionWidth() + layer.padding.x);
                	currentX += -(layer.region.getRegionWidth() + layer.padding.x);
                }
                else
                	currentX = -(camera.position.x * layer.parallaxRatio.x) % (layer.region.getRegionWidth() + layer.padding.x);
                
                // Java's % keeps the dividend's sign: camera x 2500, ratio 0.5 and period 1920
                // give -1250. Moving left drives x negative, e.g. -300 gives 150, which would
                // leave a gap at the left edge, so one period is taken off: 150 - 1920 = -1770.
                currentX += speed.x < 0 ? -(layer.region.getRegionWidth() + layer.padding.x) : 0;
                
                
                // Draws tiles one period apart until the row reaches the layer's drawn width:
                // starting at -1250 with period 1920, tiles go at -1250 and 670, then 2590 ends
                // the loop.
                do { 
                	// Recomputed for each tile, so the clamp below applies to every tile alike.
                	currentY = camera.position.y * layer.parallaxRatio.y;
                	
                	// Apply Aspect Ratio for in-game
                	if(!layer.name.equals(timeOfDay) && !layer.name.equals(timeCycleQueue.peek()))
                		currentY -= yAROffset;
                	
                    // Only the three scenery depths are clamped; sky layers keep the raw offset.
                    if(layer.layerNumber == LAYER1 || layer.layerNumber == LAYER2 || layer.layerNumber == LAYER3)
                    {
                    	if(layer.layerNumber == LAYER1)
                    		borderHit = false;
                    	
                    	if(currentY > halfRealHeight)
                    	{
                        	if(layer.layerNumber == LAYER1)
                        		borderHit = true;
                    		
                    		currentY = halfRealHeight;
                    	}
                    	
                    	if(currentY < -halfRealHeight)
                    	{
                        	if(layer.layerNumber == LAYER1)
                        		borderHit = true;
                    		
                    		currentY = -halfRealHeight;
                    	}
                    	
                    	if(borderHit && layer.layerNumber == LAYER3)
                    		currentY = 0;
                    	
                    	// The third depth is pinned to y 0, so it never moves vertically.
                    	if(layer.layerNumber == LAYER3)
                    	{
                    		currentY = 0;
                    		lastYPositionForThird = 0;
                    	}
                    }

                    // Names ending in H are drawn at exactly one viewport, scrolled only when a
                    // controller exists.
                    if(layer.name.equals(timeOfDay+"H") || layer.name.equals(timeCycleQueue.peek()+"H"))
                    {
                    	if(controller != null) {
                    		batch.draw(layer.region, 	
                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x,  					
                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y,
                                    camera.viewportWidth,
                                    camera.viewportHeight);
                    	}
                    	else
                    		batch.draw(layer.region, 	
                                    -camera.viewportWidth / 2f + layer.startPosition.x,  					
                                    -camera.viewportHeight / 2f + layer.startPosition.y,
                                    camera.viewportWidth,
                                    camera.viewportHeight);
                    }
                    else if(layer.name.equals(timeOfDay+"Sky") || layer.name.equals(timeCycleQueue.peek()+"Sky"))
                    {
                    	// Dawn and Dusk skies, and every sky without a controller, are drawn fixed
                    	// at the view's origin; other skies scroll with currentX and currentY.
                    	if(controller != null && !layer.name.equals("DawnSky") && !layer.name.equals("DuskSky"))
                    	{
	                    	batch.draw(layer.region, 	
	                                    -cameraSky.viewportWidth / 2f  + currentX + layer.startPosition.x,  					
	                                    -cameraSky.viewportHeight / 2f - currentY + layer.startPosition.y,
	                                    cameraSky.viewportWidth,
	                                    cameraSky.viewportHeight);
                    	}
                    	else
                    		batch.draw(layer.region, 	
                                    -cameraSky.viewportWidth / 2f + layer.startPosition.x,  					
                                    -cameraSky.viewportHeight / 2f + layer.startPosition.y,
                                    cameraSky.viewportWidth,
                                    cameraSky.viewportHeight);
                    }
                    else
                    {
                        // Scenery tiles are stretched vertically by arMp; on tall screens the
                        // third depth gets a further 1.3.
                        if(hugeHeight)
                        {
                        	if(layer.layerNumber == LAYER3)
                        	{
	                    		batch.draw(layer.region, 	
	                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x,  					
	                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y,
	                                    camera.viewportWidth * layer.viewPortWidthMultiplier, 
	                                    camera.viewportHeight * layer.viewPortHeightMultiplier * (arMp* 1.3f));
                        	}
                        	else
                        	{
	                    		batch.draw(layer.region, 	
	                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x,  					
	                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y,
	                                    camera.viewportWidth * layer.viewPortWidthMultiplier, 
	                                    camera.viewportHeight * layer.viewPortHeightMultiplier * (arMp));
                        	}
                        }
                        else
                        {
                    		batch.draw(layer.region, 	
                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x,  					
                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y,
                                    camera.viewportWidth * layer.viewPortWidthMultiplier, 
                                    camera.viewportHeight * layer.viewPortHeightMultiplier * (arMp));
                        }
                    }
                    
                    // Animations are drawn only with a renderer, whose total time drives their
                    // frames; this block reads controller, so it needs one whenever a renderer is
                    // set.
                    if(renderer != null)
                    {
                		// Active Animations
                        for(BackgroundAnimation ba : activeObjects)
                        {
                        	// Active animations attach to the current time's layer of their depth
                        	// and are drawn once per tile, offset from the tile's origin.
                        	if(layer.layerNumber == ba.getLayer() && layer.name.contains(timeOfDay))
                        	{
                	    		// Fade in
                	    		if(controller.isInCheckpointStage()) {
                	    			// During the checkpoint stage they use the fade-in alpha with
                	    			// white rgb; afterwards the saved alpha is restored but the
                	    			// rgb stays white.
                	    			tmpAlphaSave = batch.getColor().a;
                	        		 batch.setColor(1f, 1f, 1f, alphaObjectsToFadeIn);
                	    		}
                        		
                        		// Looping frame at the renderer's total time plus the animation's
                        		// own offset; the size is taken from the frame at 0.1 seconds, as
                        		// all frames of a strip are equal.
                        		batch.draw(ba.getKeyFrame(renderer.getTimeTotal() + ba.getRndTimeOffset(), true), 	
	                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x + ba.getPosition().x,  					
	                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y + ba.getPosition().y,
	                                    ba.getKeyFrame(0.1f).getRegionWidth(),
	                                    ba.getKeyFrame(0.1f).getRegionHeight());
	                	    		
	                	    		// Restore alpha
	                	    		if(controller.isInCheckpointStage())
	                	        		 batch.setColor(1f, 1f, 1f, tmpAlphaSave);
                        	}
                        }
                        
                        // Active to disable
                        for(BackgroundAnimation ba : activeObjectsToFadeOut)
                        {
                        	// Leaving animations use the fade-out alpha on the current layer until
                        	// the switch clears them.
                        	if(layer.layerNumber == ba.getLayer() && layer.name.contains(timeOfDay))
                        	{
                	    		tmpAlphaSave = batch.getColor().a;
                	    		
                	        	// Fade out
                        		batch.setColor(1f, 1f, 1f, alphaObjectsToFadeOut);
                		    
                		    	batch.draw(ba.getKeyFrame(renderer.getTimeTotal() + ba.getRndTimeOffset(), true), 	
		                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x + ba.getPosition().x,  					
		                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y + ba.getPosition().y,
		                                    ba.getKeyFrame(0.1f).getRegionWidth(),
		                                    ba.getKeyFrame(0.1f).getRegionHeight());
		                	    		
		                	        	// Restore alpha
		                		    	 batch.setColor(1f, 1f, 1f, tmpAlphaSave);
	                		    }
	                		}
	                		
	                		// Active stay alive
	                		for(BackgroundAnimation ba : activeObjectsToStayAlive)
	                		{
	                			// No name check here, so kept animations appear on every drawn
	                			// layer of their depth, including the next time's layer during the
	                			// checkpoint stage, with that layer's alpha.
	                			if(layer.layerNumber == ba.getLayer())
	                			{		                		    	
	                		    	batch.draw(ba.getKeyFrame(renderer.getTimeTotal() + ba.getRndTimeOffset(), true), 	
			                                    -camera.viewportWidth / 2f  + currentX + layer.startPosition.x + ba.getPosition().x,  					
			                                    -camera.viewportHeight / 2f - currentY + layer.startPosition.y + ba.getPosition().y,
			                                    ba.getKeyFrame(0.1f).getRegionWidth(),
			                                    ba.getKeyFrame(0.1f).getRegionHeight());
			                	    		
	                		    }
	                		}
                        }
                                    
                    // Advances one period; the loop test compares against the drawn width, not the
                    // viewport width.
                    currentX += layer.region.getRegionWidth() + layer.padding.x;
                } while(currentX < camera.viewportWidth * layer.viewPortWidthMultiplier);
                batch.end();
                
                // Keep blending disabled while the fade is still running
                if(controller != null && controller.isInCheckpointStage() && !didChangeBG)
                {
                	if((layer.name.contains(timeOfDay) || layer.name.equals(timeCycleQueue.peek()) || layer.name.contains(timeCycleQueue.peek())))
                	{
                		if(controller.timeSpentInCheckpoint < 10f)
                			Gdx.gl.glDisable(GL20.GL_BLEND);
                	}
                }
        	}
        }
    }
    
    /**
     * Current time of day, the suffix carried by the visible layers' names.
     */
    public String getTimeOfDay()
    {
    	return timeOfDay;
    }
    
    /**
     * Next time of day, the queue head; peek leaves it in place.
     */
    public String getNextTimeOfDay()
    {
    	return timeCycleQueue.peek();
    }
    
    /**
     * Renames and re-regions every scenery layer whose name holds a depth prefix, so both layers
     * of a pair end up on the same region. The new names carry no time, so later switches leave
     * them alone and render draws them every frame; sky layers are untouched.
     */
    public void swapToNewEnvironment(String stageEnvironmentSuffix)
    {
    	currentEnvironment = stageEnvironmentSuffix;
    	
        for (ParallaxLayer layer : layers) {
        	
        	if(layer.name.contains(LAYER_FIRST))
        	{
        		layer.setName(LAYER_FIRST+stageEnvironmentSuffix);
        		layer.setRegion(game.getAtlasForParallaxBG().findRegion(layer.name));
        		System.out.println("Swapping First Layer!");
        	}
        	else if(layer.name.contains(LAYER_SECOND))
        	{
        		layer.setName(LAYER_SECOND+stageEnvironmentSuffix);
        		layer.setRegion(game.getAtlasForParallaxBG().findRegion(layer.name));
        		System.out.println("Swapping Second Layer!");
        	}
        	else if(layer.name.contains(LAYER_THIRD))
        	{
        		layer.setName(LAYER_THIRD+stageEnvironmentSuffix);
        		layer.setRegion(game.getAtlasForParallaxBG().findRegion(layer.name));
        		System.out.println("Swapping Third Layer!");
        	}
        }
        
        // The indoor environment starts from opaque white and also stops changeToNextTimeOfDay
        // from acting.
        if(stageEnvironmentSuffix.equals("OurIndoorMall"))
        	setRenderColors();
    }
    
    /**
     * Clears the animation lists and frees the batch; render must not be called afterwards.
     */
    public void dispose()
    {
    	activeObjects.clear();
    	activeObjectsToFadeOut.clear();
    	activeObjectsToStayAlive.clear();
        batch.dispose();
    }
    
    /**
     * Prepares the coming time without switching: rolls its animations and stores its color. The
     * switch itself happens in render once the checkpoint fade has finished and the stage has
     * ended.
     */
    public void changeToNextTimeOfDay()
    {
    	if(!currentEnvironment.equals("OurIndoorMall"))
    	{
	    	activateBGEffects(timeCycleQueue.peek());
	    	// Copies the coming time's color values into the reused field rather than keeping the
	    	// map's instance.
	    	nextColorForTimeOfDay.set(timeOfDayColors.get(timeCycleQueue.peek()));
    	}
    }
    
}

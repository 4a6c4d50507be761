package com.prirenia.runordie.view;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;

public class WorldRenderer
{
	private Flow flow;
	private TextureRegion flowFrame, bobShield;
	private Animation<TextureRegion> flowIdleAnimation, flowHuffingAnimation, flowSleepIntroAnimation, flowSleepLoopAnimation;
	private Animation<TextureRegion> bobRunAnimation, bobRunBlinkAnimation, bobJumpAnimation, bobJumpBlinkAnimation, bobRocketJumpAnimation, bobRocketJumpBlinkAnimation,
	bobRocketFallAnimation, bobRocketFallBlinkAnimation, bobFallLoopAnimation, bobFallLoopBlinkAnimation, bobFallAnimation, bobFallBlinkAnimation, bobDashP1Animation, bobDashP1BlinkAnimation, bobDashP2Animation, bobDashP2BlinkAnimation, bobIonP1Animation, 
	bobIonP1BlinkAnimation, bobIonP2Animation, bobIonP2BlinkAnimation, bobSlideAnimation, bobSlideBlinkAnimation, bobRollAnimation, bobRollBlinkAnimation, bobStompAnimation, bobStompBlinkAnimation, bobStompRollAnimation, bobWalkAnimation;
	
	private final Sprite bobBlinkFrame;

	private float flowSpriteXOffset, currentStateTime;
	private float slidingFrameDuration, fallXOffset;
	private Vector2 currentSize, bobBombEffectPosition;
	private Flow.State flowState;
	private SpriteBatch spriteBatch;
	private final World world;
	private boolean blinking, enFinBobEndFrameReached;
	private final RunOrDieGame game;
	
	
	private void drawFlow()
	{
		// This state is shared by the whole method. Size, offset and blinking are reset on every
		// call so values left over from the previous state do not leak into this frame.
		flowState = flow.getState();
		currentSize.set(3,3);
		currentStateTime = flow.getStateTime();
		flowSpriteXOffset = 0;
		blinking = false;
		// Every state except idle may draw the blink overlay. Dying turns blinking back off below.
		if(!flowState.equals(Flow.State.IDLE))
		{
			blinking = true;
		}
		if(flowState.equals(Flow.State.RUNNING))
		{
			if(flow.isStopInitiated())
			{
				// Below a stopping velocity of 5 the hero walks instead of running, and below 2.5
				// the code starts waiting for the end frame. Between the two thresholds it only
				// walks.
				if(flow.getStoppingStateVel() <= 5)
				{
					// Once the end frame has been reached, the walk frame is no longer updated, so
					// the last frame chosen stays on screen while the end sequence runs.
					if(!enFinBobEndFrameReached)
						flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime,true);
					// the end sequence starts once the walk animation reaches its seventh frame
					if(flow.getStoppingStateVel() <= 2.5f && !enFinBobEndFrameReached)
					{
						// The end sequence starts only when the walk animation shows its seventh
						// key frame (index 6), so the hero stops on a fixed pose rather than
						// mid-stride. The flag then keeps initiateEndSequence from being called
						// again on later frames.
						if(flowFrame.equals(bobWalkAnimation.getKeyFrames()[6]))
						{
							flow.initiateEndSequence();
							enFinBobEndFrameReached = true;
						}
						else
						{
							// The state time is read again and the walk frame recomputed, so the
							// next pass compares against a fresh frame until index 6 comes up.
							currentStateTime = flow.getStateTime();
							flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime,true);
						}
					}
				}
				else
					flowFrame = bobRunAnimation.getKeyFrame(currentStateTime,true);
			}
			else
				flowFrame = bobRunAnimation.getKeyFrame(currentStateTime,true);
			// The per-frame offset tables apply to hero 1, and to every hero once the level end is
			// reached. Heroes 2 and 3 get their bomb position from a helper instead. The number
			// passed to the helper is fixed per state and phase, and the same number is reused
			// wherever two branches share an animation, as both fall loops do with 4.
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			// The running animation loops, so the state time is wrapped into one cycle with the
			// modulo before asking for the frame index; each of the eight frames gets its own
			// bomb-effect offset from the sprite bounds.
			switch(bobRunAnimation.getKeyFrameIndex(currentStateTime%bobRunAnimation.getAnimationDuration()))
			{
				case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 0.63f);
				break;
				case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.81000006f);
				break;
				case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 1.05f);
				break;
				case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 0.99f);
				break;
				case 4: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 0.63f);
				break;
				case 5: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.50f, flow.getBoundsSprite().y + 0.87f);
				break;
				case 6: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 0.99f);
				break;
				case 7: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.99f);
				break;
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(11);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(11);
			}
			bobBlinkFrame.setRegion(bobRunBlinkAnimation.getKeyFrame(currentStateTime, true));
		}
		else if(flowState.equals(Flow.State.SLIDING))
		{
			// This value is derived from horizontal speed (for example, a velocity of 20 gives 2),
			// but it is not applied to the slide animation here.
			slidingFrameDuration = flow.getVelocity().x/10;
			flowFrame = bobSlideAnimation.getKeyFrame(currentStateTime, true);
			bobBlinkFrame.setRegion(bobSlideBlinkAnimation.getKeyFrame(currentStateTime, true));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			// All four slide frames share one offset, so the switch only fixes the effect to the
			// sprite while sliding.
			switch(bobSlideAnimation.getKeyFrameIndex(currentStateTime%bobSlideAnimation.getAnimationDuration()))
			{
			case 0:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			case 1:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			case 2:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			case 3:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(12);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(12);
			}
			currentSize.set(3,3);
		}
		else if(flowState.equals(Flow.State.ROCKETJUMPING))
		{
			flowFrame = bobRocketJumpAnimation.getKeyFrame(currentStateTime, false);
			bobBlinkFrame.setRegion(bobRocketJumpBlinkAnimation.getKeyFrame(currentStateTime, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			switch(bobRocketJumpAnimation.getKeyFrameIndex(currentStateTime))
			{
			case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
			break;
			case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			case 4: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(9);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(9);
			}
		}
		else if(flowState.equals(Flow.State.STOMPING))
		{
			flowFrame = bobStompAnimation.getKeyFrame(currentStateTime, true);
			// Unlike the looping stomp frame, the stomp blink overlay is sampled without looping,
			// so it holds its last frame.
			bobBlinkFrame.setRegion(bobStompBlinkAnimation.getKeyFrame(currentStateTime, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			switch(bobStompAnimation.getKeyFrameIndex(currentStateTime%bobStompAnimation.getAnimationDuration()))
			{
			case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(13);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(13);
			}
		}
		else if(flowState.equals(Flow.State.SHIELDING))
		{
			flowFrame = bobShield;
		}
		else if(flowState.equals(Flow.State.JUMPING))
		{
			if(flow.getVelocity().y > 0)
				{
					flowFrame = bobJumpAnimation.getKeyFrame(currentStateTime, false);
					// While rising, the sprite shifts back by half the fall offset. Falling uses
					// the full offset, so the pose moves smoothly between rise and fall.
					flowSpriteXOffset = fallXOffset/2;
					bobBlinkFrame.setRegion(bobJumpBlinkAnimation.getKeyFrame(currentStateTime, false));
				if(game.getHeroSelected() == 1 || world.isEnFinReached())
				{
				switch(bobJumpAnimation.getKeyFrameIndex(currentStateTime))
				{
				case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
				break;
				case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.38f);
				break;
				case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
				break;
				}
			 }
				else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(7);
				}
				else if(game.getHeroSelected() == 3)
				{
					setMrrBombPosition(7);
				}
			}
			else
				if(flow.getLastState().equals(Flow.State.ROCKETJUMPING))
				{
					// After a rocket jump, the rocket-fall animation plays once and then hands
					// over to the fall loop. Any other jump uses the plain fall animation below as
					// its one-shot lead-in.
					if(currentStateTime < bobRocketFallAnimation.getAnimationDuration())
					{
						flowFrame = bobRocketFallAnimation.getKeyFrame(currentStateTime, false);
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobRocketFallBlinkAnimation.getKeyFrame(currentStateTime, false));
						if(game.getHeroSelected() == 1 || world.isEnFinReached())
						{
						switch(bobRocketFallAnimation.getKeyFrameIndex(currentStateTime))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 1.4399999f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.4399999f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.56f);
						break;
						case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.38f);
						break;
					
						}
					  }
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(8);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(8);
						}
					}
					else
					{
						// The fall loop starts where the one-shot rocket fall ended, so the rocket
						// fall duration is subtracted. Otherwise the loop would begin partway
						// through a cycle.
						flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true);	
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobFallBlinkAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true));
						if(game.getHeroSelected() == 1 || world.isEnFinReached())
						{
						// The offset time is wrapped by the loop duration so the index stays
						// inside the four looped frames however long the fall lasts.
						switch(bobFallLoopAnimation.getKeyFrameIndex((currentStateTime- bobRocketFallAnimation.getAnimationDuration())%bobFallLoopAnimation.getAnimationDuration()))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
						break;
							}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(4);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(4);
						}
					}
				}
				else 
					if(currentStateTime < bobFallAnimation.getAnimationDuration())
					{
						flowFrame = bobFallAnimation.getKeyFrame(currentStateTime, false);
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobFallBlinkAnimation.getKeyFrame(currentStateTime, false));
						if(game.getHeroSelected() == 1 || world.isEnFinReached())
						{
						switch(bobFallAnimation.getKeyFrameIndex(currentStateTime))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
						break;
						}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(3);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(3);
						}
					}
					else
					{
						flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true);	
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobFallLoopBlinkAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true));
						if(game.getHeroSelected() == 1|| world.isEnFinReached())
						{
						switch(bobFallLoopAnimation.getKeyFrameIndex((currentStateTime - bobFallAnimation.getAnimationDuration())%bobFallLoopAnimation.getAnimationDuration()))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
						break;
							}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(4);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(4);
						}
					}
		}
		else if(flowState.equals(Flow.State.JUMPDASHING) || flowState.equals(Flow.State.DASHING))
		{
			// A dash plays part 1 once, then part 2 is timed from the end of part 1, so part 2
			// always starts on its first frame.
			if(currentStateTime < bobDashP1Animation.getAnimationDuration())
			{
				flowFrame = bobDashP1Animation.getKeyFrame(currentStateTime, false);
				bobBlinkFrame.setRegion(bobDashP1BlinkAnimation.getKeyFrame(currentStateTime, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
				switch(bobDashP1Animation.getKeyFrameIndex(currentStateTime))
				{
					case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.2f);
					break;
					case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 1.14f);
					break;
					case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
					break;
				}
			}
			else if(game.getHeroSelected() == 2)
			{
				setDocBombPosition(1);
			}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(1);
			}
			}
			else
			{
				flowFrame = bobDashP2Animation.getKeyFrame(currentStateTime - bobDashP1Animation.getAnimationDuration(), false);
				bobBlinkFrame.setRegion(bobDashP2BlinkAnimation.getKeyFrame(currentStateTime - 0.08f, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
				switch(bobDashP2Animation.getKeyFrameIndex(currentStateTime - bobDashP1Animation.getAnimationDuration()))
				{
					case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
					break;
					case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
					break;
					case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.38f);
					break;
					case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.3199999f);
					break;
				}
			}
			else if(game.getHeroSelected() == 2)
			{
				setDocBombPosition(2);
			}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(2);
			}
				
			}
		}
		else if(flowState.equals(Flow.State.IONING))
		{
			// Ion part 1 lasts a fixed 0.4 seconds, and part 2 loops on time measured from that
			// point. If part 1's frame count or speed changes, this constant must change with it.
			if(currentStateTime < 0.4f)
				{
					flowFrame = bobIonP1Animation.getKeyFrame(currentStateTime,false);
					bobBlinkFrame.setRegion(bobIonP1BlinkAnimation.getKeyFrame(currentStateTime, false));
				if(game.getHeroSelected() == 1|| world.isEnFinReached())
				{
				switch(bobIonP1Animation.getKeyFrameIndex(currentStateTime))
				{
					case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.87f);
					break;
					case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.93f);
					break;
					case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.81000006f);
					break;
				}
				}
				else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(6);
				}
				else if(game.getHeroSelected() == 3)
				{
					setMrrBombPosition(6);
				}
				}
				else
					{
						flowFrame = bobIonP2Animation.getKeyFrame(currentStateTime - 0.4f,true);
						bobBlinkFrame.setRegion(bobIonP2BlinkAnimation.getKeyFrame(currentStateTime - 0.4f, true));
						if(game.getHeroSelected() == 1|| world.isEnFinReached())
						{
						// Part 2 loops, so its elapsed time is wrapped before the index lookup.
						// Without the wrap, the index would be clamped to the last frame.
						switch(bobIonP2Animation.getKeyFrameIndex((currentStateTime - 0.4f)%bobIonP2Animation.getAnimationDuration()))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
						break;
						}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(5);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(5);
						}
					}
		}
		else if(flowState.equals(Flow.State.DYING))
		{
			blinking = false;
			// Moving the bomb effect far off-screen hides it while dying, because the hero sprite
			// is not drawn in this state.
			bobBombEffectPosition.set(-100, -100);
		}
		else if(flowState.equals(Flow.State.IDLE))
		{
			flowFrame = flowIdleAnimation.getKeyFrame(flow.getStateTime(),true);
		}
		else if(flowState.equals(Flow.State.HUFFING))
		{
			flowFrame = flowHuffingAnimation.getKeyFrame(flow.getStateTime(),true);
		}
		else if(flowState.equals(Flow.State.SLEEPING))
		{
			// Sleeping plays the intro once and then switches to the loop. The loop is sampled on
			// the full state time, not time since the intro ended.
			if(flow.getStateTime() < flowSleepIntroAnimation.getAnimationDuration())
			{
				flowFrame = flowSleepIntroAnimation.getKeyFrame(flow.getStateTime(),false);
			}
			else
			{
				flowFrame = flowSleepLoopAnimation.getKeyFrame(flow.getStateTime(), true);
			}
		}
		else if(flowState.equals(Flow.State.ROLLING))
		{
			if(flow.getLastState().equals(Flow.State.STOMPING))
			{
				flowFrame = bobStompRollAnimation.getKeyFrame(currentStateTime, false);
				bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
			}
			else
				{
					flowFrame = bobRollAnimation.getKeyFrame(currentStateTime, false);
					bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
				}
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			// The roll offsets are keyed to the plain roll animation's frame index even when the
			// stomp-roll frames are drawn, so the two animations are expected to share frame
			// timing.
			switch(bobRollAnimation.getKeyFrameIndex(currentStateTime))
			{
			case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.54f);
			break;
			case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.75f);
			break;
			case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.50f, flow.getBoundsSprite().y + 0.3f);
			break;
			case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.24f);
			break;
			case 4: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.24f);
			break;
			case 5: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 0.57f);
			break;
			}
			}
			else if(game.getHeroSelected() == 2)
			{
				setDocBombPosition(10);
			}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(10);
			}
		}
			
			if(flowFrame == bobRunAnimation.getKeyFrame(0.1f, true))
			{
			}

			// Dying is skipped, and so is a null frame, which can occur if no state branch has set
			// one yet.
			if (!flowState.equals(Flow.State.DYING) && flowFrame != null) {
				spriteBatch.draw(flowFrame, flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y, currentSize.x, currentSize.y);
				// For hero 1, the bomb effect is shifted by the same offset as the sprite so the
				// effect stays attached to the drawn pose. The per-frame positions above are
				// computed before this offset.
				if(game.getHeroSelected() == 1)
					bobBombEffectPosition.set(bobBombEffectPosition.x - flowSpriteXOffset, bobBombEffectPosition.y);
			}
			
			if(blinking)
				{
					// The blink overlay is drawn on top of the hero with the same position and
					// size, so it has to follow the main draw call. Its region was set in the
					// matching state branch.
					if(game.getHeroSelected() == 1 || world.isEnFinReached())
					{
					bobBlinkFrame.setPosition(flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y);
					bobBlinkFrame.setSize(currentSize.x,currentSize.y);
					bobBlinkFrame.draw(spriteBatch);
					}
				}
	}
		
}

/*
 * Holds the scripted text for a run: a fixed list of 62 tutorial messages, each paired with a
 * distance threshold, plus dialogue pairs, halfway and near-end lines, and an ending sequence. The
 * constructor builds every list once, picking some wording from the game's settings, from the
 * lives count and from the player name. After that, messageIndex is the only state that changes.
 * nextMessage hands out messages in order and advances it, getCurrentDistance reads the threshold
 * for the next message, and seekTo jumps the index to match a given distance. pickRandomDialogue
 * draws from a Random whose seed depends on the game mode.
 */
package app.hud;

import app.screen2.MainMenuScreen2;
import com.prirenia.runordie.MainGame;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public class TutorialScript {
	/**
	 * Index of the message nextMessage will return next. It is advanced only by nextMessage and
	 * reset only by seekTo, and it ranges from 0 to 62.
	 */
	private int messageIndex = 0;
	/**
	 * One threshold per message plus one extra final entry, so entry i belongs to message i. The
	 * values are strictly ascending and distinct, and seekTo relies on both.
	 */
	private final ArrayList<Integer> distances;
	private final ArrayList<String> messages;
	/**
	 * Two-line exchanges, each a String[2]. Which set gets loaded depends on getLives() at
	 * construction time.
	 */
	private final ArrayList<String[]> dialogues;
	private final ArrayList<String> finalMessages;
	/**
	 * Shared by every call to pickRandomDialogue, so with a fixed seed the results depend on how
	 * many draws came before.
	 */
	private final Random random;
	private final String[] halfwayLines;
	private final String[] nearEndLines;

	public TutorialScript(MainGame game, MainMenuScreen2.GameMode mode) {
		new Hashtable<String, String>();
		distances = new ArrayList<Integer>();
		messages = new ArrayList<String>();
		dialogues = new ArrayList<String[]>();
		finalMessages = new ArrayList<String>();

		// A Daily run with a non-zero dailySeed is seeded from it, and a Tutorial run always uses
		// seed 2, so both replay the same dialogue draws. Any other case is unseeded, including
		// Daily when dailySeed is 0.
		random = game.dailySeed != 0 && mode.equals(MainMenuScreen2.GameMode.Daily) ? new Random(game.dailySeed) : mode.equals(MainMenuScreen2.GameMode.Tutorial) ? new Random(2) : new Random();

		String jumpKey, slideKey, leapKey, diveKey;
		// The labels come from one of three sources: getBindingLabel when isStatsSaved() is true,
		// fixed words when only isMusicOn() is true, and otherwise a keyNames lookup on the
		// keyBindings entry. Later messages read these labels only when isMusicOn() is false.
		if (game.isStatsSaved()) {
			jumpKey = game.getBindingLabel(MainGame.InputAction.JUMP);
			slideKey = game.getBindingLabel(MainGame.InputAction.SLIDE);
			leapKey = game.getBindingLabel(MainGame.InputAction.SLOT1);
			diveKey = game.getBindingLabel(MainGame.InputAction.SLOT2);
		} else if (game.isMusicOn()) {
			jumpKey = "Jump";
			slideKey = "Slide";
			leapKey = "Left Skill";
			diveKey = "Right Skill";
		} else {
			jumpKey = game.keyNames.get(game.keyBindings.get(MainGame.InputAction.JUMP));
			slideKey = game.keyNames.get(game.keyBindings.get(MainGame.InputAction.SLIDE));
			leapKey = game.keyNames.get(game.keyBindings.get(MainGame.InputAction.SLOT1));
			diveKey = game.keyNames.get(game.keyBindings.get(MainGame.InputAction.SLOT2));
		}

		// Messages are stored exactly as written, with bracketed colour tags, leading letter
		// prefixes and trailing digits left in the text for whatever reads them. String
		// concatenation turns a null userName into the text "null".
		messages.add("Alright [#55ee55]"+game.userName+"[WHITE], let's get things started. You need to get out of [#55ee55]Alize City[WHITE] pronto!");
		messages.add("That pesky bomb in the suit ain't removing itself and getting you back to the lab won't be easy.");
		messages.add("However, the suit will give you enough stamina to make it through!");
		String slideMsg;
		// Both branches add two messages here and set slideMsg, which is added just below. The
		// message count therefore stays the same whichever branch runs, and that keeps each
		// message lined up with its distance.
		if (game.isMusicOn()) {
			messages.add("Now, on to the basics. Press [#55ee55]Arrow Up[WHITE] to jump over obstacles.31347");
			messages.add("Good. Careful not to fall down below now kiddo!");
			slideMsg = "Likewise, press [#55ee55]Arrow Down[WHITE] to slide under obstacles.31347";
		} else {
			messages.add("Now, on to the basics. Press [#55ee55]"+jumpKey+"[WHITE] to jump over obstacles.31347");
			messages.add("Good. Careful not to fall down below now kiddo!");
			slideMsg = "Likewise, press [#55ee55]"+slideKey+"[WHITE] to slide under obstacles.31347";
		}
		messages.add(slideMsg);
		messages.add("Nice! Saw that Warning though? If you slide for too long the suit will overheat and..");
		messages.add("It's far too unstable in its current condition.");

		messages.add("Moving on... Jump or Slide to dodge those [#55ee55]D-Blocks31347");
		messages.add("...But! They can be quite helpful... [#55ee55]Up ahead, do not jump! You'll see.");

		messages.add("Ah! I see the [#55ee55]Robotik Optimized Dynamo[WHITE] suit just booted up, or R.O.D. for short.");
		messages.add("My best invention yet! Although not quite finished it's still operational.");
		messages.add("Well... somewhat operational. Sadly, [#55ee55]only two skills can be used at a time.");
		messages.add("I have a map of the city though and I'll be wirelessly loading the skills you need!");
		messages.add("Not my best idea, but better than being [#55ee55]Scariot[WHITE]'s prisoner, eh?");
		messages.add("DIAFI'm just thankful I made it out alive thanks to the suit, even in its current state.");
		// Each conditional expression on these two lines adds exactly one message either way,
		// which also keeps the indexes aligned with distances.
		messages.add(game.isMusicOn() ? "The first two skills you see at the top are [#55ee55]Leap[WHITE] and [#55ee55]Dive[WHITE]." : "The first two skills you will be learning are [#55ee55]Leap[WHITE] and [#55ee55]Dive[WHITE].");
		messages.add(game.isMusicOn() ? "In the bottom right, press the [#55ee55]Left Button[WHITE], and the [#55ee55]Right Button[WHITE] to use them." : "Press [#55ee55]"+leapKey+"[WHITE] to use the first (top) skill, and [#55ee55]"+diveKey+"[WHITE] for the second (bottom) one.");

		messages.add("Sometimes, jumping isn't good enough, in those cases use [#55ee55]Leap[WHITE]! Give it a try.31347");
		messages.add("Note that [#55ee55]you can also jump, then Leap to reach even higher places!");
		messages.add("Ugh, look ahead. See those little buggers up there?");
		messages.add("Those are [#55ee55]Sphereons[WHITE]. But not to worry, they can easily be destroyed with your skills.");
		messages.add("Use [#55ee55]Leap[WHITE] to break right through them!31347");

		messages.add("Boom! Great. Speaking of great, because of their self-defence mechanism...");
		messages.add(""
				+ " [#55ee55]Their shields are flat enough for you to be able to run on them.[WHITE]"
				+ "Use that to your advantage, yes?");
		messages.add("Ok, let's get back down. Your second skill, [#55ee55]Dive[WHITE], can only be [#55ee55]used when in mid-air.");
		messages.add("First jump, and use [#55ee55]Dive[WHITE] in mid-air!31347");
		messages.add("Perfect! The [#55ee55]R.O.D.[WHITE] suit is performing flawlessly.");
		messages.add("Now using all you've learned so far, let's get you to the [#55ee55]Safe Zone[WHITE] ahead.");
		messages.add("Oh, and before I forget,[#55ee55] Leap can also be used while falling!");
		messages.add("Excellent! I must be a great teacher. No need to thank me.");

		messages.add("You reached a [#55ee55]Safe Zone[WHITE]! I don't detect danger ahead so I'll load 2 new skills.");
		messages.add("DIAFI can't believe so much time has passed.....");
		messages.add("You been out of the game for quite a while, kiddo. Just focus on getting back here now. ");
		messages.add("Next up, you'll be learning [#55ee55]Dash[WHITE] and [#55ee55]E.M.P.[WHITE] Let's start with [#55ee55]Dash[WHITE] first.");
		messages.add("The [#55ee55]Sphereons[WHITE] are going to try to block your path so...you have no choice but to smash through them!");
		messages.add("Use [#55ee55]Dash[WHITE] to break through!31347");
		messages.add("Double Dash incoming, watch out!31347");
		messages.add("The [#55ee55]E.M.P.[WHITE] will send a wave to disable any [#55ee55]Lasers[WHITE] blocking the path.");
		messages.add("You didn't think you could just go through using brute force did you? ...hooligan.");
		messages.add("Use the [#55ee55]E.M.P.[WHITE] to disable those lasers ahead!31347");
		messages.add("Working as intended! Man, is my [#55ee55]R.O.D.[WHITE] Suit awesome or what?");
		messages.add("Additionally, the [#55ee55]E.M.P.[WHITE] has [#55ee55]its own timer and can be used along any skill simultaneously.");
		messages.add("Use [#55ee55]Dash[WHITE] and [#55ee55]E.M.P.[WHITE] simultaneously to get through!31347");
		messages.add("Nice hand-eye coordination. That suit is incredible!");
		messages.add("Another [#55ee55]Safe Zone[WHITE] nearby. Make it!");
		messages.add("Nice job, [#55ee55]"+game.userName+"[WHITE]. We're almost done!");
		messages.add("DIAFIt's hard to believe that I don't feel exhausted at all... no wonder they wanted this suit for themselves.");
		messages.add("Yes. The [#55ee55]R.O.D.[WHITE]'s technology is quite unique since it gives its host unlimited energy.");
		messages.add("DIAFAt least one thing less to worry about...");
		messages.add("Ok! Last but not least, is the [#55ee55]Ion Beam![WHITE] Locked and loaded, ready to rock.");
		messages.add("We'll send the hordes of [#55ee55]Sphereons[WHITE] to oblivion and they won't see it comin'!");
		messages.add("Furthermore, [#55ee55]the intensity of the beam will keep you airborne for a few seconds.");
		messages.add("Now then, blow those suckers up!31347");
		messages.add("Boom! Best part? Infinite ammo baby. However, it takes a long time to use again.");
		messages.add("So, remember the airborne part I mentioned?");
		messages.add("Let's use Dive  and Ion Beam together. Timing here is key!31347");
		messages.add("Break through the [#55ee55]Sphereons[WHITE] with [#55ee55]Dive[WHITE] , then use [#55ee55]Ion[WHITE]!");

		messages.add("Amazing. Simply amazing, I could not be prouder of my own genius. Oh, and you did okay as well!..");
		messages.add("That covers mostly everything! The rest is up to you! Best of luck to you "+game.userName+"!");
		messages.add("Now, now[#ffcc00] Mr Rumples[WHITE] you get no belly rubrubs before dinn-. ...Oh sh*t, is this thing still on?");
		messages.add("DIAPETYaaaaaaay, belly rubs!!!");


		// There are 63 entries for 62 messages. Adding or removing a message needs a matching
		// threshold change at the same position, or every later message shifts to the wrong
		// distance.
		distances.add(35);
		distances.add(95);
		distances.add(160);
		distances.add(210);
		distances.add(272);
		distances.add(320);
		distances.add(380);
		distances.add(460);
		distances.add(490);
		distances.add(587);
		distances.add(715);
		distances.add(760);
		distances.add(810);
		distances.add(860);
		distances.add(905);
		distances.add(950);
		distances.add(1000);
		distances.add(1050);
		distances.add(1100);
		distances.add(1250);
		distances.add(1300);
		distances.add(1345);
		distances.add(1395);
		distances.add(1443);
		distances.add(1495);
		distances.add(1550);
		distances.add(1603);
		distances.add(1650);
		distances.add(1698);
		distances.add(1745);
		distances.add(1925);
		distances.add(2010);
		distances.add(2070);
		distances.add(2130);
		distances.add(2185);
		distances.add(2235);
		distances.add(2285);
		distances.add(2341);
		distances.add(2445);
		distances.add(2500);
		distances.add(2547);
		distances.add(2600);
		distances.add(2645);
		distances.add(2705);
		distances.add(2765);
		distances.add(2815);
		distances.add(2995);
		distances.add(3105);
		distances.add(3170);
		distances.add(3225);
		distances.add(3260);
		distances.add(3318);
		distances.add(3375);
		distances.add(3430);
		distances.add(3508);
		distances.add(3550);
		distances.add(3590);
		distances.add(3650);
		distances.add(3700);
		distances.add(3780);
		distances.add(4050);
		distances.add(4130);
		// This value lies far past every other threshold. getCurrentDistance returns it once all
		// 62 messages have been taken, so that call stays within the list.
		distances.add(999999999);

		// Exactly 3 lives loads two dialogues and exactly 2 loads two others. Every other value,
		// including 0, 1 or more than 3, falls to the last branch with four dialogues.
		if (game.getLives() == 3) {
			dialogues.add(new String[] {"Hello little boy! Be sure to stay safe!", "DIAPETOf course Sir! The suit for me works perfect!"});
			dialogues.add(new String[] {"DIAFHi [#ffcc00]Mr Rumples[WHITE]! I'm so glad that you got the Serum!", "DIAPETYes!! I hope [#c4c7db]Doc[WHITE] will be able to help other people with it!"});
		} else if (game.getLives() == 2) {
			dialogues.add(new String[] {"DIAFHey [#c4c7db]Doc[WHITE]! I didn't think an old man like you could handle the suit!", "Never underestimate me kiddo! I am almost as..uh..talk to you later!"});
			dialogues.add(new String[] {"DIAPETI am so glad Flow is now here to take care of me when you're away!", "DIAFHappy to be here as well little buddy! Now we only need [#c4c7db]Doc[WHITE] to return!"});
		} else {
			dialogues.add(new String[] {game.userName+"!! Thank god you're still alive, I thought I lost you after the last Safezone..", "Please stay safe from now on!"});
			dialogues.add(new String[] {"Hey "+game.userName+", it's Doc! Hope the R.O.D is performing flawlessly?", "I will update it with new Skills to get you through the next part of the city now!"});
			dialogues.add(new String[] {"DIAPETHello "+game.userName+"!!! It's [#ffcc00]Mr Rumples[WHITE]! I can't wait for you to finally arrive!!", "DIAFSame here little buddy....."});
			dialogues.add(new String[] {"DIAPETWhen will you arrive?? The [#c4c7db]Doc[WHITE] never takes me for a walk!!", "DIAFI promise: When I get there, I will take you for a walk as long as you want to!"});
		}
		// In every branch halfwayLines has two entries and nearEndLines has three, so callers can
		// index them the same way whatever the lives count.
		if (game.getLives() == 3) {
			halfwayLines = new String[] {" [#ffcc00]Mr Rumples[WHITE]! You stole the serum? Awesome! You are halfway! Hurry!", "DIAPETI got it!! Let's hope you can analyze it when I get it to the Lab!"};
			nearEndLines = new String[] {"Almost [#ffcc00]Mr Rumples[WHITE]! Just a bit and I can finally get my hands on the serum", "DIAPETI will do my best Sir!", "..We could save lives if I manage to reproduce it..go for it!"};
		} else if (game.getLives() == 2) {
			halfwayLines = new String[] {"Hey "+game.userName+", it's [#c4c7db]Doc[WHITE]! You are halfway to my lab! Keep Going!", "What? Why am I talking to myself? I know where my lab is. I need sleep."};
			nearEndLines = new String[] {"You almost made it!!! Only one last part before you reach the lab!", "I KNOW [#ffcc00]DOC[WHITE]. I mean, I KNOW...", "Why did I even put on that suit myself..WHY!"};
		} else {
			halfwayLines = new String[] {"Hey "+game.userName+", it's [#c4c7db]Doc[WHITE]! You are halfway to my lab! Keep Going!", "DIAFHalfway?!............. Okay, leave the door open, I'm coming!"};
			nearEndLines = new String[] {"You almost made it!!! Only one last part before you reach the lab!", "DIAFLet me guess, it's the hardest one...", "..."+"You made it this far, you can do it "+game.userName+", have faith!"};
		}

		// There are 22 final messages, so valid indexes for getFinalMessage are 0 to 21.
		finalMessages.add("Good work kiddo, you've made it!");
		finalMessages.add("DIAFWait, what? All I see is a dead end ahead. Are you mad!?");
		finalMessages.add("DIAPETTrust us Flow! You'll be ok!");
		finalMessages.add("DIAFWell, okay. Can't stop now...!");
		finalMessages.add("DIAFOw! Man… how about following safety regulations!?");
		finalMessages.add("Shenanigans! Welcome our guest, won't you [#ffcc00]Mr Rumples[WHITE]?");
		finalMessages.add("DIAPETAye Aye, sir!");
		finalMessages.add("DIAFMr Rumples!!!     Jeez. I never thought I was going to make it!");
		finalMessages.add("Face recognition... approved! Open the hatches!");
		finalMessages.add("Steady now, I built the Stationary Walker Apparatus so the R.O.D. suit's reactor remains stable.");
		finalMessages.add("DIAFA Stationary wha-? This is a treadmill...");
		finalMessages.add("Barbarian! How dare you compare my brilliant invention to a calorie burning appliance!");
		finalMessages.add("DIAPETMaster!!");
		finalMessages.add("Ah yes, let us focus now! Nice and easy.. R.O.D. Removal... Activate!");
		finalMessages.add("Hahahahaha... Yeeeesss. It worksss!!");
		finalMessages.add("DIAPETYaaay! No more danger! No more danger!");
		finalMessages.add("DIAFI can finally rest... whoa... suddenly... I'm... really... tired...");
		finalMessages.add("That's the R.O.D. no longer invigorating you.");
		finalMessages.add("DIAFThat's... nice... I think... I'ma take a... na-..");
		finalMessages.add("Rest well kiddo, you deserve it!");
		finalMessages.add("DIAPETSo now that Flow's safe, what now Doc? What will we do against Scariot?");
		finalMessages.add("Wish I had the answer to that, but that's another story. Maybe.");
	}

	/**
	 * Returns the array held by this object, so changes made through it are seen by later calls.
	 * The same holds for getHalfwayLines.
	 */
	public String[] getNearEndLines() {
		return nearEndLines;
	}

	public String[] getHalfwayLines() {
		return halfwayLines;
	}

	/**
	 * Performs no range check, so an index outside 0 to 21 throws IndexOutOfBoundsException from
	 * the list.
	 */
	public String getFinalMessage(int ind) {
		String msg = finalMessages.get(ind);
		return msg;
	}

	/**
	 * Reads at the current index and then increments it. The first call returns message 0, and a
	 * 63rd call without a seekTo in between throws IndexOutOfBoundsException.
	 */
	public String nextMessage() {
		String message = messages.get(messageIndex++);

		return message;
	}

	/**
	 * Returns the threshold paired with the message nextMessage would return next, without
	 * advancing. At the start it returns 35, after one nextMessage 95, and after all 62 the final
	 * large value.
	 */
	public int getCurrentDistance() {
		return distances.get(messageIndex);
	}

	/**
	 * nextFloat lies in [0, 1), so the check passes about one time in five. Only then is a second
	 * draw made, picking uniformly among the 2 or 4 loaded dialogues. Otherwise the result is
	 * null, which callers must handle. The stored array itself is returned.
	 */
	public String[] pickRandomDialogue() {

		if (random.nextFloat() <= 0.2f) {
			return dialogues.get(random.nextInt(dialogues.size()));
		}

		return null;
	}

	/**
	 * Leaves messageIndex equal to the number of thresholds at or below distance, so every message
	 * at or before that distance counts as passed. For example, seekTo(200) matches 35, 95 and
	 * 160, giving index 3, and getCurrentDistance then returns 210. seekTo(0) gives 0 and
	 * seekTo(5000) gives 62.
	 */
	public void seekTo(int distance) {
		messageIndex = 0;
		for (Integer threshold : distances) {
			if (threshold <= distance) {
				// indexOf returns the first equal entry, which is the right position only because
				// the thresholds are distinct. Since the list is ascending, the last match is the
				// largest threshold passed, and +1 moves to the message after it.
				messageIndex = distances.indexOf(threshold) + 1;
			}
		}
	}
}

/*
 * Holds every scripted dialog line for a run and hands the lines out in order as the player
 * advances. The constructor fills all lists once. These are tutorial lines paired by index with
 * trigger places, hero-specific random pairs for endless play, halfway and final-stage exchanges,
 * and a closing sequence, with the player's name and current control labels written into the text.
 * After that, the only tutorial state is one cursor, nextTutTextNumber: getNextTextPlace reads
 * where the next line is due, getNextText returns that line and advances, and startAtNumber or
 * resetToPlace move the cursor directly. A seeded Random decides when an endless pair appears and
 * which one.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.RunOrDieGame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

/**
 * All text is built once in the constructor from values read at that moment, so a later change of
 * user name, hero or key bindings only shows in a newly constructed provider.
 */
public class  TutorialTextProvider {
    public static final String MARKUP_BLUE = "[BLUE]";
    public static final String MARKUP_RED = "[RED]";
    public static final String MARKUP_WHITE = "[WHITE]";
    /**
     * MARKUP_KEY and MARKUP_CONTROLS hold the same tag; the tutorial lines use MARKUP_KEY before
     * highlighted words and usually MARKUP_WHITE right after them to switch the colour back.
     */
    public static final String MARKUP_KEY = "[#55ee55]";
    /**
     * Unlike the bracketed tags this is a plain digit string; it is appended to the end of certain
     * tutorial lines, such as the jump and slide prompts, and this class only appends it and never
     * reads it back.
     */
    public static final String MARKUP_PAUSE = "31347";
    public static final String MARKUP_DOC = "[#c4c7db]";
    public static final String MARKUP_MRRUMPLES = "[#ffcc00]";
    public static final String MARKUP_NAME = "[#77cda3]";
    public static final String MARKUP_CONTROLS = "[#55ee55]";
    public static final String MARKUP_CYAN = "[CYAN]";

    /**
     * Index of the next tutorial line to hand out; the same value indexes textPlaces, so both
     * lists must stay aligned entry for entry.
     */
    private int nextTutTextNumber = 0;
    private Hashtable<Integer, String> tutorialDict = new Hashtable<Integer, String>();
    /**
     * Trigger places in strictly ascending order, one per tutorial line at the same index,
     * followed by 999999999 as a final sentinel.
     */
    private ArrayList<Integer> textPlaces = new ArrayList<Integer>();
    /**
     * Tutorial lines in display order; their indices must match textPlaces, so adding or removing
     * a line needs the same change there.
     */
    private ArrayList<String> tutTexts = new ArrayList<String>();
    /**
     * Arrays of endless-mode lines picked by getRandomDialog; every hero branch in the constructor
     * adds at least two, so it is never empty.
     */
    private ArrayList<String[]> endlessTexts = new ArrayList<String[]>();
    /**
     * Closing sequence, read by position through getNextEnFinText rather than through the tutorial
     * cursor.
     */
    private ArrayList<String> enFinTexts = new ArrayList<String>();
    /**
     * Seeded from game.randomSeed, so the same seed and the same order of calls repeat the same
     * dialog choices.
     */
    private Random rndGen;
    /**
     * Compared against nextFloat, which lies in [0, 1), so roughly one call in five to
     * getRandomDialog yields a dialog.
     */
    private float chanceOfDialog = 0.2f;
    private RunOrDieGame game;
    /**
     * Two lines for each hero, returned as is by getHalfwayDialog.
     */
    private String[] halfwayText;
    /**
     * Three lines for each hero, returned as is by getFinalStageDialog.
     */
    private String[] finalStageText;

    /**
     * Only this constructor fills the lists, so it must add a tutorial line and its place in
     * matching order; getHeroSelected picks the endless, halfway and final-stage sets.
     */
    public TutorialTextProvider(RunOrDieGame game) {
        this.game = game;
        String jumpKey;
        String slideKey;
        String upperSkillKey;
        String bottomSkillKey;
        rndGen = new Random(game.randomSeed);

        int baseLength = 175;
        int partLength = 2000;
        int totalLength = baseLength + partLength;
        int part2total = 900;
        int stageTotal = part2total + 2350;

        // The gamepad check comes first, so a game started with a gamepad uses its binding names
        // even on mobile; mobile gets fixed button labels; otherwise each action's keyboard
        // binding is looked up in keyNames to get a readable name.
        if (game.isStartedAsGamepad()) {
            jumpKey = game.getBindingName(RunOrDieGame.GameKeys.JUMP);
            slideKey = game.getBindingName(RunOrDieGame.GameKeys.SLIDE);
            upperSkillKey = game.getBindingName(RunOrDieGame.GameKeys.SLOT1);
            bottomSkillKey = game.getBindingName(RunOrDieGame.GameKeys.SLOT2);
        } else if (game.isMobileVersion()) {
            jumpKey = "Jump";
            slideKey = "Slide";
            upperSkillKey = "Left Skill";
            bottomSkillKey = "Right Skill";
        } else {
            jumpKey = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP));
            slideKey = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE));
            upperSkillKey = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1));
            bottomSkillKey = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2));
        }

        // Tutorial texts, indices match places

        // Intro texts
        tutTexts.add("Alright " + MARKUP_KEY + game.userName + MARKUP_WHITE + ", let's get things started. You need to get out of " + MARKUP_KEY + "Alize City" + MARKUP_WHITE + " pronto!");
        tutTexts.add("That pesky bomb in the suit ain't removing itself and getting you back to the lab won't be easy.");
        tutTexts.add("However, the suit will give you enough stamina to make it through!");

        // Press up to jump
        if (game.isMobileVersion()) {
            // On mobile the prompts name fixed arrow labels instead of jumpKey and slideKey; both
            // branches add three lines, so the index count stays the same on every platform.
            tutTexts.add("Now, on to the basics. Press " + MARKUP_KEY + "Arrow Up" + MARKUP_WHITE + " to jump over obstacles." + MARKUP_PAUSE + "");
            tutTexts.add("Good. Careful not to fall down below now kiddo!");
            tutTexts.add("Likewise, press " + MARKUP_KEY + "Arrow Down" + MARKUP_WHITE + " to slide under obstacles." + MARKUP_PAUSE + "");
        } else {
            tutTexts.add("Now, on to the basics. Press " + MARKUP_KEY + jumpKey + MARKUP_WHITE + " to jump over obstacles." + MARKUP_PAUSE + "");
            tutTexts.add("Good. Careful not to fall down below now kiddo!");
            tutTexts.add("Likewise, press " + MARKUP_KEY + slideKey + MARKUP_WHITE + " to slide under obstacles." + MARKUP_PAUSE + "");
        }

        // Press down for a while
        tutTexts.add("Nice! Saw that Warning though? If you slide for too long the suit will overheat and..");
        tutTexts.add("It's far too unstable in its current condition.");

        // Appending the int 31347 to a string gives the same digits as MARKUP_PAUSE, so this line
        // ends with that marker too.
        tutTexts.add("Moving on... Jump or Slide to dodge those " + MARKUP_KEY + "D-Blocks" + 31347 + "");
        tutTexts.add("...But! They can be quite helpful... " + MARKUP_KEY + "Up ahead, do not jump! You'll see.");


        // Get new skill
        tutTexts.add("Ah! I see the " + MARKUP_KEY + "Robotik Optimized Dynamo" + MARKUP_WHITE + " suit just booted up, or R.O.D. for short.");
        tutTexts.add("My best invention yet! Although not quite finished it's still operational.");
        tutTexts.add("Well... somewhat operational. Sadly, " + MARKUP_KEY + "only two skills can be used at a time.");
        tutTexts.add("I have a map of the city though and I'll be wirelessly loading the skills you need!");
        tutTexts.add("Not my best idea, but better than being " + MARKUP_KEY + "Scariot" + MARKUP_WHITE + "'s prisoner, eh?");
        // Leading prefixes such as this one stay part of the stored string; nothing in this class
        // strips or interprets them.
        tutTexts.add("DIAFI'm just thankful I made it out alive thanks to the suit, even in its current state.");
        // Each platform branch here and below adds exactly one line, keeping tutTexts aligned with
        // textPlaces.
        if (game.isMobileVersion()) {
            tutTexts.add("The first two skills you see at the top are " + MARKUP_KEY + "Leap" + MARKUP_WHITE + " and " + MARKUP_KEY + "Dive" + MARKUP_WHITE + ".");
        } else {
            tutTexts.add("The first two skills you will be learning are " + MARKUP_KEY + "Leap" + MARKUP_WHITE + " and " + MARKUP_KEY + "Dive" + MARKUP_WHITE + ".");
        }
        if (game.isMobileVersion()) {
            tutTexts.add("In the bottom right, press the " + MARKUP_KEY + "Left Button" + MARKUP_WHITE + ", and the " + MARKUP_KEY + "Right Button" + MARKUP_WHITE + " to use them.");
        } else {
            tutTexts.add("Press " + MARKUP_KEY + upperSkillKey + MARKUP_WHITE + " to use the first (top) skill, and " + MARKUP_KEY + bottomSkillKey + MARKUP_WHITE + " for the second (bottom) one.");
        }

        // Use leap
        tutTexts.add("Sometimes, jumping isn't good enough to reach high places, in those cases use " + MARKUP_KEY + "Leap" + MARKUP_WHITE + "! Give it a try." + MARKUP_PAUSE + "");
        tutTexts.add("Note that " + MARKUP_KEY + "you can also jump, then Leap to reach even higher places!");

        // Look up, see spheroids
        tutTexts.add("Ugh, look ahead. See those little buggers up there?");
        tutTexts.add("Those are " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + ". But not to worry, they can easily be destroyed with your skills.");
        tutTexts.add("Use " + MARKUP_KEY + "Leap" + MARKUP_WHITE + " to break right through them!" + MARKUP_PAUSE + "");

        // Run on sphereon
        tutTexts.add("Boom! Great. Speaking of great, because of their self-defence mechanism...");
        tutTexts.add(" " + MARKUP_KEY + "Their shields are flat enough for you to be able to run on them." + MARKUP_WHITE + "Use that to your advantage, yes?");

        // Use dive in mid-air
        tutTexts.add("Ok, let's get back down. Your second skill, " + MARKUP_KEY + "Dive" + MARKUP_WHITE + ", can only be " + MARKUP_KEY + "used when in mid-air.");
        tutTexts.add("First jump, and use " + MARKUP_KEY + "Dive" + MARKUP_WHITE + " in mid-air!" + MARKUP_PAUSE + "");

        // Head for the Safe Zone
        tutTexts.add("Perfect! The " + MARKUP_KEY + "R.O.D." + MARKUP_WHITE + " suit is performing flawlessly.");
        tutTexts.add("Now using all you've learned so far, let's get you to the " + MARKUP_KEY + "Safe Zone" + MARKUP_WHITE + " ahead.");
        tutTexts.add("Oh, and before I forget," + MARKUP_KEY + " Leap can also be used while falling!");
        tutTexts.add("Excellent! I must be a great teacher. No need to thank me.");

        // Checkpoint and stuff
        tutTexts.add("You reached a " + MARKUP_KEY + "Safe Zone" + MARKUP_WHITE + "! I don't detect danger ahead so I'll load 2 new skills.");
        tutTexts.add("DIAFI can't believe so much time has passed.....");
        tutTexts.add("You been out of the game for quite a while, kiddo. Just focus on getting back here now. ");
        tutTexts.add("Next up, you'll be learning " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " and " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " Let's start with " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " first.");

        // Dash through Sphereons
        tutTexts.add("The " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + " are going to try to block your path so...you have no choice but to smash through them!");
        tutTexts.add("Use " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " to break through!" + MARKUP_PAUSE + "");

        // Double Dash
        tutTexts.add("Double Dash incoming, watch out!" + MARKUP_PAUSE + "");

        // EMP over lasers
        tutTexts.add("The " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " will send a wave to disable any " + MARKUP_KEY + "Lasers" + MARKUP_WHITE + " blocking the path.");
        tutTexts.add("You didn't think you could just go through using brute force did you? ...hooligan.");
        tutTexts.add("Use the " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " to disable those lasers ahead!" + MARKUP_PAUSE + "");

        // Dash and EMP together
        tutTexts.add("Working as intended! Man, is my " + MARKUP_KEY + "R.O.D." + MARKUP_WHITE + " Suit awesome or what?");
        tutTexts.add("Additionally, the " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " has " + MARKUP_KEY + "its own timer and can be used along any skill simultaneously.");
        tutTexts.add("Use " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " and " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " simultaneously to get through!" + MARKUP_PAUSE + "");

        // Reach second Safe Zone
        tutTexts.add("Nice hand-eye coordination. That suit is incredible!");
        tutTexts.add("Another " + MARKUP_KEY + "Safe Zone" + MARKUP_WHITE + " nearby. Make it!");
        tutTexts.add("Nice job, " + MARKUP_KEY + game.userName + MARKUP_WHITE + ". We're almost done!");
        tutTexts.add("DIAFIt's hard to believe that I don't feel exhausted at all... no wonder they wanted this suit for themselves.");
        tutTexts.add("Yes. The " + MARKUP_KEY + "R.O.D." + MARKUP_WHITE + "'s technology is quite unique since it gives its host unlimited energy.");
        tutTexts.add("DIAFAt least one thing less to worry about...");

        // Ion Beam
        tutTexts.add("Ok! Last but not least, is the " + MARKUP_KEY + "Ion Beam!" + MARKUP_WHITE + " Locked and loaded, ready to rock.");
        tutTexts.add("We'll send the hordes of " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + " to oblivion and they won't see it comin'!");
        tutTexts.add("Furthermore, " + MARKUP_KEY + "the intensity of the beam will keep you airborne for a few seconds.");
        tutTexts.add("Now then, blow those suckers up!" + MARKUP_PAUSE + "");

        // Shoot Sphereons
        tutTexts.add("Boom! Best part? Infinite ammo baby. However, it takes a long time to use again.");
        tutTexts.add("So, remember the airborne part I mentioned?");
        tutTexts.add("Let's use Dive  and Ion Beam together. Timing here is key!");

        // Dive and Ion Beam together
        tutTexts.add("Break through the " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + " with " + MARKUP_KEY + "Dive" + MARKUP_WHITE + " , then use " + MARKUP_KEY + "Ion" + MARKUP_WHITE + "!" + MARKUP_PAUSE + "");


        // Tutorial end
        tutTexts.add("Amazing. Simply amazing, I could not be prouder of my own genius. Oh, and you did okay as well!..");
        tutTexts.add("That covers mostly everything! The rest is up to you! Best of luck to you " + game.userName + "!");


        // Last lines
        tutTexts.add("Now, now" + MARKUP_MRRUMPLES + " Mr Rumples" + MARKUP_WHITE + " you get no belly rubrubs before dinn-. ...Oh sh*t, is this thing still on?");
        tutTexts.add("DIAPETYaaaaaaay, belly rubs!!!");


        // Entry k triggers tutTexts entry k. For example, the first jump prompt is entry 3, after
        // three intro lines, and is due at 210. The 62 places here match the 62 lines added above
        // on every platform.
        textPlaces.add(35);
        textPlaces.add(95);
        textPlaces.add(160);
        textPlaces.add(210);
        textPlaces.add(272);
        textPlaces.add(320);
        textPlaces.add(380);
        textPlaces.add(460);
        textPlaces.add(490);
        textPlaces.add(587);
        textPlaces.add(715);
        textPlaces.add(760);
        textPlaces.add(810);
        textPlaces.add(860);
        textPlaces.add(905);
        textPlaces.add(950);
        textPlaces.add(1000);
        textPlaces.add(1050);
        textPlaces.add(1120);
        textPlaces.add(1250);
        textPlaces.add(1300);
        textPlaces.add(1345);
        textPlaces.add(1395);
        textPlaces.add(1443);
        textPlaces.add(1495);
        textPlaces.add(1550);
        textPlaces.add(1603);
        textPlaces.add(1650);
        textPlaces.add(1698);
        textPlaces.add(1745);
        textPlaces.add(1925);
        textPlaces.add(2010);
        textPlaces.add(2070);
        textPlaces.add(2130);
        textPlaces.add(2185);
        textPlaces.add(2235);
        textPlaces.add(2285);
        textPlaces.add(2341);
        textPlaces.add(2445);
        textPlaces.add(2500);
        textPlaces.add(2547);
        textPlaces.add(2600);
        textPlaces.add(2645);
        textPlaces.add(2705);
        textPlaces.add(2765);
        textPlaces.add(2815);
        textPlaces.add(2995);
        textPlaces.add(3105);
        textPlaces.add(3170);
        textPlaces.add(3225);
        textPlaces.add(3260);
        textPlaces.add(3318);
        textPlaces.add(3375);
        textPlaces.add(3430);
        textPlaces.add(3508);
        textPlaces.add(3550);
        textPlaces.add(3590);
        textPlaces.add(3650);
        textPlaces.add(3720);
        textPlaces.add(3780);
        textPlaces.add(4050);
        // The sentinel added after this place is never reached by a real position, so once every
        // line is used getNextTextPlace keeps returning 999999999 instead of running off the list.
        textPlaces.add(4130);

        // end

        textPlaces.add(999999999);

        //endless dialog
        if (game.getHeroSelected() == 3) {
            //Rumples
            endlessTexts.add(
                    new String[]{
                            "Hello little boy! Be sure to stay safe!",
                            "DIAPETOf course Sir! The suit for me works perfect!"
                    });

            // Selection values 3 and 2 each get two pairs; any other value falls through to the
            // four-pair set further down.
            endlessTexts.add(
                    new String[]{
                            "DIAFHi " + MARKUP_MRRUMPLES + "Mr Rumples" + MARKUP_WHITE + "! I'm so glad that you got the Serum!",
                            "DIAPETYes!! I hope " + MARKUP_DOC + "Doc" + MARKUP_WHITE + " will be able to help other people with it!"
                    });
        } else if (game.getHeroSelected() == 2) {
            //Doc
            endlessTexts.add(
                    new String[]{
                            "DIAFHey " + MARKUP_DOC + "Doc" + MARKUP_WHITE + "! I didn't think an old man like you could handle the suit!",
                            "Never underestimate me kiddo! I am almost as..uh..talk to you later!"
                    });

            endlessTexts.add(
                    new String[]{
                            "DIAPETI am so glad Flow is now here to take care of me when you're away!",
                            "DIAFHappy to be here as well little buddy! Now we only need " + MARKUP_DOC + "Doc" + MARKUP_WHITE + " to return!"
                    });
        } else {
            //Flow
            endlessTexts.add(
                    new String[]{
                            game.userName + "!! Thank god you're still alive, I thought I lost you after the last Safezone..",
                            "Please stay safe from now on!",
                    });

            // game.userName is read here once, so these endless lines keep the name that was set
            // when the provider was built.
            endlessTexts.add(
                    new String[]{
                            "Hey " + game.userName + ", it's Doc! Hope the R.O.D is performing flawlessly?",
                            "I will update it with new Skills to get you through the next part of the city now!",
                    });

            endlessTexts.add(
                    new String[]{
                            "DIAPETHello " + game.userName + "!!! It's " + MARKUP_MRRUMPLES + "Mr Rumples" + MARKUP_WHITE + "! I can't wait for you to finally arrive!!",
                            "DIAFSame here little buddy....."
                    });

            endlessTexts.add(
                    new String[]{
                            "DIAPETWhen will you arrive?? The " + MARKUP_DOC + "Doc" + MARKUP_WHITE + " never takes me for a walk!!",
                            "DIAFI promise: When I get there, I will take you for a walk as long as you want to!"
                    });
        }

        //halfway stage Dialog
        if (game.getHeroSelected() == 3) {
            //Rumples
            halfwayText = new String[]{
                    " " + MARKUP_MRRUMPLES + "Mr Rumples" + MARKUP_WHITE + "! You stole the serum? Awesome! You are halfway! Hurry!",
                    "DIAPETI got it!! Let's hope you can analyze it when I get it to the Lab!"
            };
        } else if (game.getHeroSelected() == 2) {
            //Doc
            halfwayText = new String[]{
                    "Hey " + game.userName + ", it's " + MARKUP_DOC + "Doc" + MARKUP_WHITE + "! You are halfway to my lab! Keep Going!",
                    "What? Why am I talking to myself? I know where my lab is. I need sleep."
            };
        } else {
            //Flow
            halfwayText = new String[]{
                    "Hey " + game.userName + ", it's " + MARKUP_DOC + "Doc" + MARKUP_WHITE + "! You are halfway to my lab! Keep Going!",
                    "DIAFHalfway?!............. Okay, leave the door open, I'm coming!"
            };
        }

        //final stage Dialog
        if (game.getHeroSelected() == 3) {
            //Rumples
            finalStageText = new String[]{
                    "Almost " + MARKUP_MRRUMPLES + "Mr Rumples" + MARKUP_WHITE + "! Just a bit and I can finally get my hands on the serum",
                    "DIAPETI will do my best Sir!",
                    "..We could save lives if I manage to reproduce it..go for it!"
            };
        } else if (game.getHeroSelected() == 2) {
            //Doc
            finalStageText = new String[]{
                    "You almost made it!!! Only one last part before you reach the lab!",
                    "I KNOW " + MARKUP_MRRUMPLES + "DOC" + MARKUP_WHITE + ". I mean, I KNOW...",
                    "Why did I even put on that suit myself..WHY!",
            };
        } else {
            //Flow
            finalStageText = new String[]{
                    "You almost made it!!! Only one last part before you reach the lab!",
                    "DIAFLet me guess, it's the hardest one...",
                    "...You made it this far, you can do it " + game.userName + ", have faith!"
            };
        }

        //end of level

        enFinTexts.add("Good work kiddo, you've made it!");
        // The closing sequence has 22 entries in all, so valid positions for getNextEnFinText run
        // from 0 to 21.
        enFinTexts.add("DIAFWait, what? All I see is a dead end ahead. Are you mad!?");
        enFinTexts.add("DIAPETTrust us Flow! You'll be ok!");
        enFinTexts.add("DIAFWell, okay. Can't stop now...!");
        enFinTexts.add("DIAFOw! Man… how about following safety regulations!?");
        enFinTexts.add("Shenanigans! Welcome our guest, won't you " + MARKUP_MRRUMPLES + "Mr Rumples" + MARKUP_WHITE + "?");
        enFinTexts.add("DIAPETAye Aye, sir!");
        enFinTexts.add("DIAFMr Rumples!!!     Jeez. I never thought I was going to make it!");
        enFinTexts.add("Face recognition... approved! Open the hatches!");
        enFinTexts.add("Steady now, I built the Stationary Walker Apparatus so the R.O.D. suit's reactor remains stable.");
        enFinTexts.add("DIAFA Stationary wha-? This is a treadmill...");
        enFinTexts.add("Barbarian! How dare you compare my brilliant invention to a calorie burning appliance!");
        enFinTexts.add("DIAPETMaster!!");
        enFinTexts.add("Ah yes, let us focus now! Nice and easy.. R.O.D. Removal... Activate!");
        enFinTexts.add("Hahahahaha... Yeeeesss. It worksss!!");
        enFinTexts.add("DIAPETYaaay! No more danger! No more danger!");
        enFinTexts.add("DIAFI can finally rest... whoa... suddenly... I'm... really... tired...");
        enFinTexts.add("That's the R.O.D. no longer invigorating you.");
        enFinTexts.add("DIAFThat's... nice... I think... I'ma take a... na-..");
        enFinTexts.add("Rest well kiddo, you deserve it!");
        enFinTexts.add("DIAPETSo now that Flow's safe, what now Doc? What will we do against Scariot?");
        enFinTexts.add("Wish I had the answer to that, but that's another story. Maybe.");


    }


    /**
     * A plain lookup by position that does not move any cursor; a number outside 0..21 makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    public String getNextEnFinText(int number) {
        return enFinTexts.get(number);
    }

    /**
     * Advances the cursor first and then returns the line it had pointed to, so the first call
     * returns entry 0 and leaves the cursor at 1. Sixty-two calls use up every line, and one more
     * throws IndexOutOfBoundsException.
     */
    public String getNextText() {
        nextTutTextNumber++;
        return tutTexts.get(nextTutTextNumber - 1);
    }

    /**
     * Returns entry tutNumber and leaves the cursor at tutNumber + 1, the same state as after
     * tutNumber + 1 calls to getNextText. For example, startAtNumber(10) returns entry 10, and the
     * next getNextTextPlace gives 760.
     */
    public String startAtNumber(int tutNumber)
    {
        this.nextTutTextNumber = tutNumber + 1;
        return tutTexts.get(tutNumber);
    }
    /**
     * Reads the place of the line under the cursor without moving it; after all 62 lines this is
     * the sentinel.
     */
    public int getNextTextPlace() {
        return textPlaces.get(nextTutTextNumber);
    }

    /**
     * Puts the cursor just after the last place at or before the given one, so lines already
     * passed are skipped. Example: place 500 passes 35 through 490, entries 0 to 8, so the cursor
     * becomes 9 and the next place is 587.
     */
    public void resetToPlace(int place) {

        // Reset first, so a place below 35 restarts the tutorial at entry 0.
        this.nextTutTextNumber = 0;
        // The loop also visits the sentinel, so an argument at or beyond 999999999 would move the
        // cursor past the end of the list.
        for (Integer possiblePlace : textPlaces) {
            // Because the list ascends, each match overwrites the previous one and the last match
            // comes from the largest place not beyond the argument; indexOf finds the right entry
            // because all places are distinct.
            if (possiblePlace <= place)
                nextTutTextNumber = textPlaces.indexOf(possiblePlace) + 1;
        }
    }

    /**
     * Returns one endless-mode array or null; null is the more common result, so callers must
     * check for it.
     */
    public String[] getRandomDialog() {
        // The first random draw decides whether anything is shown; only if it passes does a second
        // draw pick an entry, each with equal chance.
        if (rndGen.nextFloat() <= chanceOfDialog) {
            // nextInt needs a positive bound, which holds because endlessTexts is never empty.
            return endlessTexts.get(rndGen.nextInt(endlessTexts.size()));
        }
        // Returned whenever the draw exceeds chanceOfDialog; no random number is taken for the
        // pick in this case.
        return null;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes what
     * later calls return.
     */
    public String[] getHalfwayDialog() {
        return halfwayText;
    }

    /**
     * Like getHalfwayDialog, this hands out the shared stored array rather than a copy.
     */
    public String[] getFinalStageDialog() {
        return finalStageText;
    }
}

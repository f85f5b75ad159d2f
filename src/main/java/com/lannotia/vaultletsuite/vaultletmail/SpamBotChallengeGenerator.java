/*
 * Builds word lists as local arrays in a static initializer that runs once when the class is
 * initialized: number words, collectable items, two groups of subjects, and verbs for possessing,
 * giving and taking things. The class declares no other members.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import java.util.Random;

public class SpamBotChallengeGenerator {

	static {
		new Random();

		// The index equals the value, so numerics[3] is "three", covering zero through ten.
		String [] numerics				= new String[] { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten" };
		String [] collectables			= new String[] { "woozle(s)", "thing(s)", "whatchamacallit(s)", "widget(s)", "dealybob(s)", "trufula tree(s)", "zamboni(s)", "left handed screwdriver(s)", "submarine screen door(s)", "black box(s)", "singularity(s)"};

		String [] subject1Words			= new String[] { "i", "bob", "alice", "everybody and their neighbor", "big bird", "bert", "ernie"};
		String [] subject2Words			= new String[] { "you", "them", "the lady upstairs", "paul", "carol", "dave", "ted"};

		String [] possessionVerbs		= new String[] { "possess", "are the owner of", "own", "are the custodian of", "have custodianship of", "have on hand"};
		String [] giftVerbs				= new String[] { "give", "bequeath", "donate", "loan", "grant", "surrender", "present"};
		String [] theftVerbs			= new String[] { "nick", "steal", "take away", "borrow", "make dissappear", "vaporize", "filtch", "grab", "loot"};
	}
}

/*
 * Builds a draw of eight pairings. shuffleSlots scatters the numbers 0 to 15 across a 16-slot
 * table, and fillEntries pairs consecutive slots into Selector entries. appendFrom then forms
 * further pairings from the winners of another deck's entries. reset must run before each
 * reshuffle, because placement only fills slots still holding -1.
 */
package soccer;

import java.util.Enumeration;
import java.util.Vector;

public class Deck {
	public int[] shuffleTable;
	public Vector entries;
	public int level = 0;

	public Deck() {
		this.entries = new Vector();
		reset();
	}

	public void fillEntries() {
		for (int i = 0; i < 16; i += 2) {
			this.entries.addElement(new Selector(this.shuffleTable[i], this.shuffleTable[i + 1]));
		}
	}

	public void appendFrom(Deck d) {
		int first = 0;
		int second = 0;
		Enumeration walker = d.entries.elements();
		// Consecutive entries of the other deck are combined pairwise
		while (walker.hasMoreElements()) {
			Selector s = (Selector) walker.nextElement();
			first = s.winner;
			s = (Selector) walker.nextElement();
			second = s.winner;
			this.entries.addElement(new Selector(first, second));
		}
	}

	public void reset() {
		this.shuffleTable = new int[16];

		for (int i = 0; i < 16; i++) {
			this.shuffleTable[i] = -1;
		}

		this.entries.removeAllElements();
	}

	public void shuffleAndFill() {
		shuffleSlots();

		fillEntries();
	}

	/**
	 * Entries involving teamIndex take the given result, and all other entries call rollResult.
	 */
	public void updateEntries(int teamIndex, int first, int second) {
		Enumeration walker = this.entries.elements();
		while (walker.hasMoreElements()) {
			Selector s = (Selector) walker.nextElement();

			if (s.firstTeam == teamIndex || s.secondTeam == teamIndex) {
				s.setResult(first, second);
			} else {
				s.rollResult();
			}
		}
	}

	/**
	 * Each number 0 to 15 goes into a random slot, probing forward with wraparound if that slot is
	 * taken. Every slot must be -1 beforehand, or the probe can never find a free one.
	 */
	public void shuffleSlots() {
		int i = 0;
		while (i < 16) {
			int x = SoccerGame.nextRandom() % 16;

			// Probe forward to the next free slot
			while (this.shuffleTable[x] > -1) {
				x++;
				x %= 16;
			}
			this.shuffleTable[x] = i++;
		}
	}
}

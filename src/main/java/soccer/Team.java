/*
 * Holds a squad of players plus a separate keeper sprite, the tactic data and packed kit colours,
 * and per-frame team state. loadSquad builds ten players from a flat string list and places each
 * by shirt number from SLOT_POSITIONS; it must run before renderPlayers. updateFlags recomputes
 * stateFlags from ball possession and whether players are in position, and hasFlag tests them.
 * findNearestPlayer caches the player closest to the ball for one second.
 */
package soccer;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Team {
	/**
	 * These bits are combined in stateFlags. hasFlag tests for any overlap, so a mask of several
	 * bits returns true if any one of them is set.
	 */
	public static final int HOLDER_FLAG = 4;
    public static final int NOT_HOLDER_FLAG = 8;
    public static final int NOT_READY_FLAG = 1;
    public static final int READY_FLAG = 2;
    public static final int NO_FLAG = 0;
	public String teamName = "[TEAMNAME]";
	public String shortName = "[TNM]";
	public int speed;
	public int skill;
	public int stamina;
	public Image playerImage;
	public byte[] tacticData;
	public PlayerSprite keeper;

	public short primaryColor;
	public short secondaryColor;
	public Vector players;
	public int stateFlags = 0;
	public String tacticName;
	public boolean mirrored = true;
	/**
	 * Holds ten x,y pairs in design units, indexed by (shirt number - 1) * 2, so shirt 1 uses
	 * (120, 63). For unmirrored teams y is flipped to 640 - y.
	 */
	public static final int[] SLOT_POSITIONS = { 120, 63, 240, 63, 360, 63, 180, 126, 320, 126, 120, 189, 240, 189,
			360, 189, 200, 252, 300, 252 };

	/**
	 * Holds the starting-line x for each player, indexed by shirt number minus one.
	 */
	public static final int[] LINE_X_POSITIONS = { 500, 550, 580, 600, 630, 640, 560, 610, 570, 590, 620, };
	public Player selectedPlayer;
	public boolean selectable = true;
	public boolean visible = true;
	public boolean hasTackler = false;
	public Player cachedNearest = null;
	/**
	 * Time in milliseconds of the last full findNearestPlayer scan.
	 */
	public long nearestTime = 0;

	/**
	 * Colour indices outside 0 to 5 pass through unchanged. The cast to short keeps only the low
	 * 16 bits, so 65262 is stored as -274.
	 */
	public Team(String shortName, String teamName, int primaryColorIndex, int secondaryColorIndex, int speed,
			int skill, int stamina, String tacticName, boolean mirrored) {
		this.players = new Vector();
		this.teamName = teamName;
		this.shortName = shortName;
		this.speed = speed;
		this.skill = skill;
		this.stamina = stamina;
		// Colour indices are mapped to packed 16-bit colour values
		switch (primaryColorIndex) {
		case 5:
			primaryColorIndex = 61455;
			break;
		case 4:
			primaryColorIndex = 65520;
			break;
		case 3:
			primaryColorIndex = 65280;
			break;
		case 2:
			primaryColorIndex = 65424;
			break;
		case 1:
			primaryColorIndex = 61680;
			break;
		case 0:
			primaryColorIndex = 65262;
		}
		switch (secondaryColorIndex) {
		case 5:
			secondaryColorIndex = 65280;
			break;
		case 4:
			secondaryColorIndex = 61680;
			break;
		case 3:
			secondaryColorIndex = 61455;
			break;
		case 2:
			secondaryColorIndex = 61713;
			break;
		case 1:
			secondaryColorIndex = 65262;
			break;
		case 0:
			secondaryColorIndex = 65262;
		}

		this.primaryColor = (short) primaryColorIndex;
		this.secondaryColor = (short) secondaryColorIndex;
		this.mirrored = mirrored;
		this.tacticName = tacticName;
	}

	public void addPlayer(Player p) {
		this.players.addElement(p);
	}

	public boolean hasFlag(int flag) {
		return (this.stateFlags & flag) > 0;
	}

	/**
	 * keeper is dereferenced unconditionally, so loadSquad must have run first.
	 */
	public void renderPlayers(Graphics g) {

		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();

			p.updateState(g);
		}

		this.keeper.updateState(g);
	}

	public void updatePlayerPositions(Graphics g) {
		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();

			p.placeOnGrid(g, true);
		}

	}

	/**
	 * shirtNumber must parse as an integer from 1 up. For example, shirt 3 on an unmirrored team
	 * gets home (360, 640-63 = 577) before scaling. With setSprite, the sprite starts on a line at
	 * y 360 for unmirrored teams or 270 for mirrored ones.
	 */
	public void placePlayer(Player p, boolean setSprite) {
		int index = (Integer.parseInt(p.shirtNumber) - 1) * 2;

		if (!this.mirrored) {
			p.setHomePosition(FieldPainter.scaleValue(SLOT_POSITIONS[index]),
					FieldPainter.scaleValue(640 - SLOT_POSITIONS[index + 1]));

			if (setSprite) {
				p.setSpriteOffset(FieldPainter.scaleValue(LINE_X_POSITIONS[index / 2]),
						FieldPainter.scaleValue(360));
			}
		} else {

			if (setSprite) {
				p.setSpriteOffset(FieldPainter.scaleValue(LINE_X_POSITIONS[index / 2]),
						FieldPainter.scaleValue(270));
			}
			p.setHomePosition(FieldPainter.scaleValue(SLOT_POSITIONS[index]),
					FieldPainter.scaleValue(SLOT_POSITIONS[index + 1]));
		}
	}

	/**
	 * Returns players to their home targets without moving their sprites, and clears inPosition so
	 * updateFlags reports NOT_READY_FLAG until each one is in position again.
	 */
	public void resetPlayerStates(Graphics g) {

		Enumeration walker = this.players.elements();
		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();

			placePlayer(p, false);

			p.inPosition = false;
			p.diving = false;
			p.frozen = false;

		}
	}

	public Player createDefaultPlayer() {
		Player p = new Player(this, SoccerGame.getCachedImage("player1", true), null, null, null, this.primaryColor,
				this.secondaryColor);

		return p;
	}

	/**
	 * Returns the player with the smallest squared distance to the ball's cached position; ties
	 * keep the earlier player. The result can be up to a second stale. An empty squad yields null,
	 * which is not reused, so every call rescans.
	 */
	public Player findNearestPlayer() {
		// The last result is reused for one second
		if (this.nearestTime + 1000L > System.currentTimeMillis() && this.cachedNearest != null) {
			return this.cachedNearest;
		}
		int minDist = 999999999;
		Player best = null;

		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();

			if (GameCanvas.distanceSquared(SoccerGame.ball.ballX, SoccerGame.ball.ballY, p.pixelX,
					p.pixelY) < minDist) {
				minDist = GameCanvas.distanceSquared(SoccerGame.ball.ballX, SoccerGame.ball.ballY,
						p.pixelX, p.pixelY);
				best = p;
			}
		}
		this.cachedNearest = best;
		this.nearestTime = System.currentTimeMillis();
		return best;
	}

	public void loadSquad(boolean home) {
		// The squad is rebuilt from scratch, and the old players are collected before the new ones
		// are added.
		this.players = null;
		SoccerGame.runGc();
		this.players = new Vector();
		String[] arr = GameUtils.buildPlayerList(this.primaryColor, this.secondaryColor, this.speed,
				this.skill);
		this.tacticData = GameUtils.loadTactic(this.tacticName + ".png");

		// Each player takes eight consecutive entries of the list
		for (int i = 0; i < 10 * 8; i += 8) {
			SoccerGame.log("i:" + i);

			this.playerImage = null;

			if (home) {
				this.playerImage = SoccerGame.getCachedImage("player1", true);
			} else {

				this.playerImage = SoccerGame.getCachedImage("player2", true);
			}
			Player p = new Player(this, this.playerImage, null, null, null, this.primaryColor,
					this.secondaryColor);

			p.shirtNumber = (arr[i] == "0" ? "GK" : arr[i]);
			p.label = arr[i + 1];
			p.maxSpeed = Integer.parseInt(arr[i + 6]);
			p.tackleRadius = Integer.parseInt(arr[i + 7]);
			p.canAct = true;
			placePlayer(p, true);
			addPlayer(p);

			// After the loop, selectedPlayer is the last player created.
			this.selectedPlayer = p;
		}

		this.keeper = new PlayerSprite(this);
	}

	/**
	 * Only the chosen player ends up with canAct false.
	 */
	public void selectPlayer(Player p) {
		this.deselectAll();
		p.canAct = false;
		this.selectedPlayer = p;
	}

	public void removePlayer(Player p) {
		this.players.removeElement(p);
	}

	public void deselectAll() {
		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();
			p.canAct = true;
		}
	}

	/**
	 * This replaces the previous flags rather than merging with them. READY_FLAG survives only
	 * if every player is in position or the squad is empty; otherwise NOT_READY_FLAG is set instead.
	 */
	public void updateFlags(int flags) {
		this.stateFlags = flags;

		// Possession bits are added only when someone holds the ball, so with a loose ball neither
		// HOLDER_FLAG nor NOT_HOLDER_FLAG is set.
		if (SoccerGame.ball.selectedPlayer != null) {
			if (this == SoccerGame.ball.selectedPlayer.team) {
				this.stateFlags |= HOLDER_FLAG;
			} else {
				this.stateFlags |= NOT_HOLDER_FLAG;
			}
		}

		this.stateFlags |= READY_FLAG;
		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();

			if (!p.inPosition) {
				this.stateFlags |= NOT_READY_FLAG;
				this.stateFlags &= ~READY_FLAG;
			}
		}
	}

	public void startRecovery(int time) {
		Enumeration walker = this.players.elements();
		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();
			p.startRecovery(time);
		}
	}

	/**
	 * Gathers every player at the same scaled point (520, 320), frozen but able to act, and clears
	 * tackling and diving. Sprites move there only when syncSprites is set.
	 */
	public void layoutPlayers(Graphics g, boolean syncSprites) {
		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();

			p.screenX = FieldPainter.scaleValue(520);
			p.screenY = FieldPainter.scaleValue(320);
			p.canAct = true;
			p.tackling = false;
			p.diving = false;
			p.frozen = true;

			if (syncSprites)
				p.setSpriteOffset(p.screenX, p.screenY);
		}
	}

	public void endRecovery() {
		Enumeration walker = this.players.elements();

		while (walker.hasMoreElements()) {
			Player p = (Player) walker.nextElement();
			p.recovering = false;
		}
	}
}

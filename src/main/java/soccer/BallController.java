/*
 * Keeps the ball sprite and its shadow, either pinned to the player holding it or flying under an
 * impulse after a kick, pass or shot. render is the per-frame entry: it animates the ball, snaps
 * it to the holder's facing slot while gameState is 1 or 9, and draws ball and player in an order
 * set by facing. It then copies the sprite position into ballX/ballY and draws the shadow there,
 * shifted by offsetX/offsetY. Releasing the ball moves selectedPlayer into previousPlayer, and
 * previousPlayer is cleared once the flight has no impulse frames left.
 */
package soccer;

import javax.microedition.lcdui.Graphics;

public class BallController {
	public Sprite ballSprite;
	public Sprite shadowSprite;
	/**
	 * Frame count of the last kick, pass or shot, all of which set it to 55. getKickProgress
	 * divides by it, and kickTowardSide leaves it unchanged.
	 */
	public int kickDuration = 0;
	public int kickPower = 0;
	public int phase = 0;

	public int pendingX;
	public int pendingY;

	public int ballY;
	public Player selectedPlayer;
	public Player previousPlayer;
	/**
	 * Set on every selectPlayer and never cleared here, unlike selectedPlayer, which is nulled on
	 * each release.
	 */
	public Player lastSelected;

	public int ballX;
	/**
	 * Holds x,y offset pairs indexed by direction*2, one pair for each direction 0 to 7, placing
	 * the ball relative to the holder's animation position. For example, direction 5 reads entries
	 * 10 and 11, giving (-17, 0).
	 */
	public int[] slotOffsets = new int[] { -13, -3, 0, -3, -5, 5, -5, -5, 5, 0, -17, 0, 0, 0, -13, 0 };
	public int offsetX;
	public int offsetY;

	public BallController(int mode) {

		this.ballSprite = new Sprite(SoccerGame.getCachedImage("ball", false), 10, 1);
		this.shadowSprite = new Sprite(SoccerGame.getCachedImage("shadow", false), 1, 1);
	}

	public void render(Graphics g) {
		updateBall();

		this.ballSprite.animate(g);

		// Once the flight has no frames left, the kicker no longer counts as previousPlayer.
		if (this.ballSprite.impulseFrames == 0) {
			this.previousPlayer = null;
		}

		// The ball is pinned to the holder only in states 1 and 9. In other states it is drawn
		// where its sprite already is, even while a player is selected.
		if (this.selectedPlayer != null && (SoccerGame.gameState == 1 || SoccerGame.gameState == 9)) {
			moveToSlot(this.selectedPlayer);

			// The facing direction decides whether the ball is drawn in front of or behind the player
			switch (this.selectedPlayer.animation.animationIndex) {
			case 0:
				this.ballSprite.draw(g);
				this.selectedPlayer.animation.renderSprites(g);

				break;

			case 1:
				this.ballSprite.draw(g);
				this.selectedPlayer.animation.renderSprites(g);
				break;
			case 2:
				this.selectedPlayer.animation.renderSprites(g);
				this.ballSprite.draw(g);
				break;
			case 3:
				this.ballSprite.draw(g);
				this.selectedPlayer.animation.renderSprites(g);
				break;
			case 4:
				this.selectedPlayer.animation.renderSprites(g);
				this.ballSprite.draw(g);
				break;
			case 5:
				this.selectedPlayer.animation.renderSprites(g);
				this.ballSprite.draw(g);
				break;
			case 6:
				this.selectedPlayer.animation.renderSprites(g);
				this.ballSprite.draw(g);
				break;
			case 7:
				this.selectedPlayer.animation.renderSprites(g);
				this.ballSprite.draw(g);
				break;
			}

		} else {
			this.ballSprite.draw(g);
		}

		// Cached after drawing, so Camera and Team read this frame's position.
		this.ballX = this.ballSprite.posX;
		this.ballY = this.ballSprite.posY;

		this.shadowSprite.setPosition(this.ballX + this.offsetX, this.ballY + this.offsetY);

		this.shadowSprite.draw(g);
	}

	/**
	 * Returns the percentage of the current flight already elapsed. For example, kickDuration 55
	 * with 11 frames left gives 44*100/55 = 80. A zero duration returns 0 instead of dividing by
	 * zero.
	 */
	public int getKickProgress() {
		int elapsed = this.kickDuration - this.ballSprite.impulseFrames;
		int pct = 0;

		if (this.kickDuration > 0) {
			pct = elapsed * 100 / this.kickDuration;
		}
		return pct;
	}

	/**
	 * Maps the ball to a cell of a 5-wide grid numbered zoneY*5+zoneX, splitting design-scaled x
	 * into 103-unit columns and y into 92-unit rows. Without invert both axes are flipped. For
	 * example, scaled (210, 100) gives zoneX 4-2=2 and zoneY 6-1=5, so zone 27; with invert it
	 * gives 1*5+2 = 7.
	 */
	public int computeZone(boolean invert) {
		int zoneX;

		int zoneY;

		if (!invert) {
			zoneX = 4 - FieldPainter.scaleFromDesign(this.ballSprite.posX) / 103;
			zoneY = 6 - FieldPainter.scaleFromDesign(this.ballSprite.posY) / 92;
		} else {
			zoneX = FieldPainter.scaleFromDesign(this.ballSprite.posX) / 103;
			zoneY = FieldPainter.scaleFromDesign(this.ballSprite.posY) / 92;
		}
		return zoneY * 5 + zoneX;
	}

	/**
	 * Does nothing when no one holds the ball. Otherwise it launches the ball along (dirX, dirY)
	 * scaled by power. For example, power 2 gives components dirX*20 and dirY*20, a third argument
	 * of 90*2*2/4 = 90, and kickPower 180.
	 */
	public void kick(int dirX, int dirY, int power) {
		if (this.selectedPlayer == null) {
			return;
		}
		this.previousPlayer = this.selectedPlayer;
		this.selectedPlayer = null;

		this.ballSprite.setImpulse(55, dirX * 10 * power, dirY * 10 * power, 90 * power * 2 / 4, 150);
		this.kickDuration = 55;
		this.kickPower = 90 * power;
	}

	/**
	 * Ignored in state 9 and when the ball is loose, and a null target falls back to
	 * kickTowardSide. The impulse is the raw pixel offset to the target times 100, so a longer
	 * pass gets a proportionally larger push.
	 */
	public void passTo(Player target) {
		if (SoccerGame.gameState == 9) {
			return;
		}
		if (this.selectedPlayer == null) {
			return;
		}

		if (target == null) {
			kickTowardSide();

			return;
		}

		this.previousPlayer = this.selectedPlayer;
		this.selectedPlayer = null;

		int dx = target.pixelX - this.ballX;
		int dy = target.pixelY - this.ballY;

		this.ballSprite.setImpulse(55, dx * 100, dy * 100, 6750, 150);

		this.kickDuration = 55;
		this.kickPower = 8000;
	}

	/**
	 * Works like passTo, except that the third impulse argument is 9000 instead of 6750.
	 */
	public void shootTo(Player target) {
		if (SoccerGame.gameState == 9) {
			return;
		}
		if (this.selectedPlayer == null) {
			return;
		}
		if (target == null) {
			kickTowardSide();
			return;
		}
		this.previousPlayer = this.selectedPlayer;
		this.selectedPlayer = null;

		int dx = target.pixelX - this.ballX;
		int dy = target.pixelY - this.ballY;

		this.ballSprite.setImpulse(55, dx * 100, dy * 100, 9000, 150);

		this.kickDuration = 55;
		this.kickPower = 8000;
	}

	/**
	 * Directions 8 and above get no offset, so the ball sits exactly at the holder's animation
	 * position.
	 */
	public void moveToSlot(Player p) {
		int offX = 0;
		int offY = 0;

		if (p.direction < 8) {
			offX = this.slotOffsets[p.direction * 2];
			offY = this.slotOffsets[p.direction * 2 + 1];
		}

		this.ballSprite.setPosition(p.animation.currentX + offX, p.animation.currentY + offY);
	}

	public void selectPlayer(Player p) {
		this.selectedPlayer = p;
		this.lastSelected = p;

		p.team.selectedPlayer = p;
		if (SoccerGame.homeTeam == p.team) {
			SoccerGame.homeTeam.deselectAll();
			p.team.selectedPlayer = p;
			p.canAct = false;
		}
	}

	/**
	 * assignSlot must run first, so the player is placed around the ball's current position before
	 * keys 4 and 5 nudge the ball 5 units sideways and 7 up.
	 */
	public void switchPlayer(Player p, int selectionKey) {
		assignSlot(p, selectionKey);

		if (selectionKey == 4) {
			this.ballSprite.setPosition(this.ballSprite.posX - 5, this.ballSprite.posY - 7);
		}

		if (selectionKey == 5) {
			this.ballSprite.setPosition(this.ballSprite.posX + 5, this.ballSprite.posY - 7);
		}
		selectPlayer(p);
	}

	/**
	 * Works as the inverse of moveToSlot: the player's sprite is set to ball minus slot offset, so
	 * the ball ends up in that player's slot. Directions 8 and above keep the player's current
	 * direction and frame and use no offset.
	 */
	public void assignSlot(Player p, int dir) {
		int adjX = 0;
		int adjY = 0;

		if (dir < 8) {
			p.direction = dir;

			p.animation.setFrame(p.direction);

			adjX = this.slotOffsets[p.direction * 2];
			adjY = this.slotOffsets[p.direction * 2 + 1];
		}
		p.setSpriteOffset(this.ballSprite.posX - adjX, this.ballSprite.posY - adjY);
	}

	public void setBallPosition(int x, int y) {
		this.ballSprite.setPosition(x, y);

		this.ballX = x;
		this.ballY = y;
	}

	/**
	 * Direction is the sign of the former holder's gridX and gridY, each -1, 0 or 1, so both zero
	 * gives no x or y push. kickDuration and kickPower are not updated here.
	 */
	public void kickTowardSide() {
		if (this.selectedPlayer == null) {
			return;
		}
		this.previousPlayer = this.selectedPlayer;
		this.selectedPlayer = null;

		int dirX = 0;

		int dirY = 0;

		if (this.previousPlayer.gridX > 0)
			dirX = 1;
		if (this.previousPlayer.gridX < 0) {
			dirX = -1;
		}
		if (this.previousPlayer.gridY > 0)
			dirY = 1;
		if (this.previousPlayer.gridY < 0) {
			dirY = -1;
		}

		this.ballSprite.setImpulse(55, dirX * 1000, dirY * 1000, 6750, 150);
	}

	/**
	 * Clears the pending target and the ball's x/y impulse. impulseFrames is not touched.
	 */
	public void reset() {
		this.pendingX = 0;
		this.pendingY = 0;
		this.ballSprite.impulseX = 0;
		this.ballSprite.impulseY = 0;
	}

	public void updateBall() {
		this.ballSprite.setRow(1);
	}
}

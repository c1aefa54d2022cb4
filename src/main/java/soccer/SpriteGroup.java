/*
 * Bundles up to four sprite layers of one figure and applies every position, row, column, delay
 * and velocity change to each layer present, so the layers stay aligned. Only the first three
 * layers are drawn and animated; the fourth only receives the shared updates. The primary sprite
 * is required, because the constructor sets its frameDelay unconditionally. renderSprites copies
 * its position into currentX/currentY, which BallController reads to place the ball.
 */
package soccer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteGroup {
	public Sprite primarySprite;
	public Sprite secondarySprite;
	public Sprite tertiarySprite;
	/**
	 * Last row passed to setFrame. BallController switches on it to decide whether the ball is
	 * drawn before or after the figure.
	 */
	public int animationIndex;
	public int currentX;
	public int currentY;
	public Sprite quaternarySprite;

	/**
	 * col1 and col2 reach only the primary sprite; the other layers use the constructor without
	 * colours.
	 */
	public SpriteGroup(Image primaryImage, Image secondaryImage, Image tertiaryImage, Image quaternaryImage, int w,
			int h, short col1, short col2) {
		if (primaryImage != null) {
			this.primarySprite = new Sprite(primaryImage, w, h, col1, col2);
		}
		this.primarySprite.frameDelay = 1;

		if (secondaryImage != null) {
			this.secondarySprite = new Sprite(secondaryImage, w, h);
		}

		if (tertiaryImage != null) {
			this.tertiarySprite = new Sprite(tertiaryImage, w, h);
		}

		if (quaternaryImage != null) {
			this.quaternarySprite = new Sprite(quaternaryImage, w, h);
		}
	}

	/**
	 * currentX/currentY are refreshed only here, so they reflect the last drawn frame rather than
	 * later setLocation calls.
	 */
	public void renderSprites(Graphics g) {
		this.primarySprite.draw(g);

		if (this.secondarySprite != null) {
			this.secondarySprite.draw(g);
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.draw(g);
		}

		this.currentX = this.primarySprite.posX;
		this.currentY = this.primarySprite.posY;
	}

	public void addVelocity(int dx, int dy, int speed) {
		this.primarySprite.addVelocity(dx, dy, speed);

		if (this.secondarySprite != null) {
			this.secondarySprite.addVelocity(dx, dy, speed);
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.addVelocity(dx, dy, speed);
		}

		if (this.quaternarySprite != null) {
			this.quaternarySprite.addVelocity(dx, dy, speed);
		}
	}

	public void setFrameDelay(int delay) {
		this.primarySprite.frameDelay = delay;

		if (this.secondarySprite != null) {
			this.secondarySprite.frameDelay = delay;
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.frameDelay = delay;
		}

		if (this.quaternarySprite != null) {
			this.quaternarySprite.frameDelay = delay;
		}
	}

	/**
	 * Changing row first resets every layer to column 0, so a new animation starts at its first
	 * frame. Setting the same row again keeps the current column, so an ongoing animation is not
	 * restarted.
	 */
	public void setFrame(int row) {
		if (this.primarySprite.row != row) {
			setColumn(0);
		}

		this.primarySprite.setRow(row);

		if (this.secondarySprite != null) {
			this.secondarySprite.setRow(row);
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.setRow(row);
		}

		if (this.quaternarySprite != null) {
			this.quaternarySprite.setRow(row);
		}

		this.animationIndex = row;
	}

	public void setColumn(int column) {
		this.primarySprite.column = column;

		if (this.secondarySprite != null) {
			this.secondarySprite.column = column;
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.column = column;
		}

		if (this.quaternarySprite != null) {
			this.quaternarySprite.column = column;
		}
	}

	public void setLocation(int newX, int newY) {
		this.primarySprite.setPosition(newX, newY);

		if (this.secondarySprite != null) {
			this.secondarySprite.setPosition(newX, newY);
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.setPosition(newX, newY);
		}

		if (this.quaternarySprite != null) {
			this.quaternarySprite.setPosition(newX, newY);
		}
	}

	public void animateSprites(Graphics g) {
		this.primarySprite.animate(g);

		if (this.secondarySprite != null) {
			this.secondarySprite.animate(g);
		}

		if (this.tertiarySprite != null) {
			this.tertiarySprite.animate(g);
		}
	}
}

/*
 * Computes the screen scroll offset each frame and writes it to the canvas viewX/viewY. The focus
 * is the top-left corner that would centre the chosen target. When a player holds the ball, the
 * camera eases toward the focus in capped steps; otherwise it snaps straight to it.
 * setFollowTarget and stopFollowing toggle follow mode, and any value from setFocus is overwritten
 * by the next updateCamera.
 */
package soccer;

public class Camera {
	public int focusX;
	public int cameraX;
	public int focusY;
	public int cameraY;
	private boolean followingPlayer;
	private Player followTarget;
	private int offset = 0;

	public Camera(int mode) {
		this.cameraX = FieldPainter.scaleValue(512);
		this.cameraY = FieldPainter.scaleValue(220);
	}

	/**
	 * The focus centres the screen on the follow target, the loose ball or the holder, in that
	 * priority. followTarget must be non-null whenever followingPlayer is set.
	 */
	public void updateCamera(GameCanvas c) {
		if (this.followingPlayer) {
			this.focusX = this.followTarget.pixelX - c.screenWidth / 2;
			this.focusY = this.followTarget.pixelY - c.screenHeight / 2;
		} else if (SoccerGame.ball.selectedPlayer == null) {
			this.focusX = SoccerGame.ball.ballX - c.screenWidth / 2;
			this.focusY = SoccerGame.ball.ballY - c.screenHeight / 2;
		} else {
			this.focusX = SoccerGame.ball.selectedPlayer.pixelX - c.screenWidth / 2;

			this.focusY = SoccerGame.ball.selectedPlayer.pixelY - c.screenHeight / 2;
		}

		// Glide while a player holds the ball, otherwise jump straight to the focus
		if (SoccerGame.ball.selectedPlayer != null) {
			stepTowardFocus();
		} else {
			this.cameraX = this.focusX;
			this.cameraY = this.focusY;
		}

		c.viewX = this.cameraX;
		c.viewY = this.cameraY;
	}

	public void setFollowTarget(Player p) {
		this.followingPlayer = true;
		this.followTarget = p;
	}

	public void setFocus(int x, int y) {
		this.focusX = x;
		this.focusY = y;
	}

	public void stopFollowing() {
		this.followingPlayer = false;
	}

	/**
	 * Step size per axis grows with the gap: 1 by default, 2 above 10, 3 above 20 and 6 above 30,
	 * then takes the gap's sign. For example, a gap of -25 moves -3 per frame. Gaps of 2 or less
	 * are left alone, so the camera can rest up to 2 units off focus.
	 */
	public void stepTowardFocus() {
		int stepX = 1;

		int stepY = 1;

		if (Math.abs(this.focusX - this.cameraX) > 10) {
			stepX = 2;
		}
		if (Math.abs(this.focusY - this.cameraY) > 10) {
			stepY = 2;
		}
		if (Math.abs(this.focusX - this.cameraX) > 20) {
			stepX = 3;
		}
		if (Math.abs(this.focusY - this.cameraY) > 20) {
			stepY = 3;
		}
		if (Math.abs(this.focusX - this.cameraX) > 30) {
			stepX = 6;
		}
		if (Math.abs(this.focusY - this.cameraY) > 30) {
			stepY = 6;
		}
		if (this.focusX - this.cameraX < 0) {
			stepX *= -1;
		}
		if (this.focusY - this.cameraY < 0) {
			stepY *= -1;
		}

		if (Math.abs(this.focusX - this.cameraX) > 2) {
			this.cameraX += stepX;
		}

		if (Math.abs(this.focusY - this.cameraY) > 2) {
			this.cameraY += stepY;
		}
	}
}

/*
 * A player that guards a fixed origin spot: placeInGoal sets that spot near the top or bottom of
 * the field by team side, and updateState, run each frame, draws the sprite, copies its position
 * into pixelX and pixelY and reacts to the shared ball. When the ball comes near the origin and
 * this player neither holds nor last held it, the sprite steps toward it, counts touches for the
 * current match and may start a goal kick; otherwise it walks back through moveTowards and
 * moveSprite.
 */
package soccer;

import javax.microedition.lcdui.Graphics;

public class PlayerSprite extends Player {

   public Sprite sprite;
   public int originPixelX;
   public int originPixelY;
   public Team ownerTeam;
   public int direction2;

   public PlayerSprite(Team team) {
      super(team, SoccerGame.getCachedImage("player1", false), null, null, null, (short) -241, (short) -1);
      this.direction2 = 0;
      this.ownerTeam = team;
      this.sprite = new Sprite(SoccerGame.getCachedImage("player1", true), 14, 2, (short) -241, (short) -1);
   }

   /**
    * Takes the ball within 10 px (squared distance under 100, e.g. offsets 6 and 7 give 85) unless
    * the ball sprite is on row 5; the previous holder gets a 2000 ms recovery.
    */
   public void pursueBall() {
      if(SoccerGame.ball.ballSprite.row != 5) {
         if(((SoccerGame.ball.ballX - this.pixelX) * (SoccerGame.ball.ballX - this.pixelX) + (SoccerGame.ball.ballY - this.pixelY) * (SoccerGame.ball.ballY - this.pixelY)) < 100) {
            SoccerGame.ball.selectedPlayer.startRecovery(2000L);
            SoccerGame.ball.selectPlayer(this);
         }

      }
   }

   public void updateState(Graphics g) {
      this.sprite.draw(g);
      this.animation.setLocation(this.sprite.posX, this.sprite.posY);
      this.sprite.setRow(this.ownerTeam.mirrored?0:3);
      this.pixelX = this.sprite.posX;
      this.pixelY = this.sprite.posY;
      // A hidden team's player is drawn and tracked but takes no action.
      if(!this.ownerTeam.visible) {
         return;
      }
      if(SoccerGame.ball.selectedPlayer == null || SoccerGame.ball.selectedPlayer != this) {
         if(SoccerGame.ball.lastSelected != this) {
            // 8000 is a squared distance, about 89 px: the ball at dx 60, dy 50 from the origin
            // gives 6100 and is chased, dx 80, dy 60 gives 10000 and sends the player back.
            if(SoccerGame.distanceSquared(this.originPixelX, this.originPixelY, SoccerGame.ball.ballX, SoccerGame.ball.ballY) < 8000) {
               if(Math.abs(SoccerGame.ball.ballY - this.pixelY) < 10) {
                  SoccerGame.log("dx:" + Math.abs(SoccerGame.ball.ballX - this.pixelX));
                  // Within 10 px vertically and up to 24 px to either side, the player steps 2 px
                  // toward the ball.
                  if(SoccerGame.ball.ballX - this.pixelX < 25 && SoccerGame.ball.ballX - this.pixelX > 0) {
                     SoccerGame.log("jump1");
                     this.sprite.setRow(this.ownerTeam.mirrored?8:10);
                     this.sprite.column = 1;
                     this.moveSprite(g, 2, 0);
                  } else if(SoccerGame.ball.ballX - this.pixelX < 0 && SoccerGame.ball.ballX - this.pixelX > -25) {
                     SoccerGame.log("jump2");
                     this.sprite.setRow(this.ownerTeam.mirrored?9:11);
                     this.sprite.column = 1;
                     this.moveSprite(g, -2, 0);
                  }
               }

               // A touch is counted on every frame the ball stays in this 10 by 5 box; the first
               // counter is used only when the owner is the away team and that team is the match's
               // first team, every other case counts for the second.
               if(Math.abs(SoccerGame.ball.ballX - this.pixelX) < 10 && Math.abs(SoccerGame.ball.ballY - this.pixelY) < 5) {
                  if(SoccerGame.ball.selectedPlayer != this) {
                     if(this.ownerTeam == SoccerGame.awayTeam && SoccerGame.awayTeam == SoccerGame.teamData[SoccerGame.currentMatch.firstTeam]) {
                        ++SoccerGame.currentMatch.firstKeeperTouches;
                     } else {
                        ++SoccerGame.currentMatch.secondKeeperTouches;
                     }

                     // About one chance in five per counted touch.
                     if(SoccerGame.nextRandom() % 5 == 0) {
                        SoccerGame.goalKick(g, this.ownerTeam.mirrored, true, this.ownerTeam.mirrored);
                     }
                  }

                  SoccerGame.log("should get");
                  return;
               }
            } else {
               this.moveTowards(this.originPixelX, this.originPixelY, g, false);
            }

         }
      }
   }

   public void placeInGoal() {
      this.sprite = new Sprite(this.ownerTeam.playerImage, 14, 2, this.ownerTeam.primaryColor, this.ownerTeam.secondaryColor);
      // Origin x is 256 field units for both sides; y is 25 when mirrored and 615 otherwise, each
      // converted by FieldPainter.scaleValue.
      this.originPixelX = FieldPainter.scaleValue(256);
      if(this.ownerTeam.mirrored) {
         SoccerGame.log("on upside");
         this.originPixelY = FieldPainter.scaleValue(25);
      } else {
         SoccerGame.log("on downside");
         this.originPixelY = FieldPainter.scaleValue(615);
      }

      this.sprite.setPosition(this.originPixelX, this.originPixelY);
   }

   public void moveSprite(Graphics g, int dx, int dy) {
      if(dx != 0 || dy != 0) {
         // Team speed is raised by a fifth in integer math: speed 7 gives 84 / 10 = 8.
         this.sprite.addVelocity(dx * 1000, dy * 1000, this.ownerTeam.speed * 12 / 10);
         this.sprite.animate(g);
         this.direction2 = 0;
         this.sprite.setRow(0);
         // Direction codes: 0 up, 1 right or down-right, 2 left or down-left, 3 down, 4 up-left, 5
         // up-right; a zero move leaves row and direction2 unchanged.
         if(dx > 0 && dy > 0) {
            this.sprite.setRow(1);
            this.direction2 = 1;
         } else if(dx > 0 && dy < 0) {
            this.sprite.setRow(5);
            this.direction2 = 5;
         } else if(dx < 0 && dy < 0) {
            this.sprite.setRow(4);
            this.direction2 = 4;
         } else if(dx < 0 && dy > 0) {
            this.sprite.setRow(2);
            this.direction2 = 2;
         } else if(dx > 0 && dy == 0) {
            this.sprite.setRow(1);
            this.direction2 = 1;
         } else if(dx < 0 && dy == 0) {
            this.sprite.setRow(2);
            this.direction2 = 2;
         } else if(dx == 0 && dy < 0) {
            this.sprite.setRow(0);
            this.direction2 = 0;
         } else if(dx == 0 && dy > 0) {
            this.sprite.setRow(3);
            this.direction2 = 3;
         }

      }
   }

   /**
    * Steps 5 px per axis toward (x, y) with a 5 px dead zone, so from x 100 to 103 no x step is
    * made; returns true, without moving, once both axes are within 5 px.
    */
   public boolean moveTowards(int x, int y, Graphics g, boolean returning) {
      int dx = 0;
      int dy = 0;
      if(this.pixelX - x > 5) {
         dx = -5;
      }

      if(this.pixelX - x < -5) {
         dx = 5;
      }

      if(this.pixelY - y > 5) {
         dy = -5;
      }

      if(this.pixelY - y < -5) {
         dy = 5;
      }

      if(dx == 0 && dy == 0) {
         return true;
      } else {
         this.moveSprite(g, dx, dy);
         return false;
      }
   }
}

package soccer;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player {
  /** The shirt number of the player */
  public String shirtNumber = "";
  public String label = "";
  /** The possible state of a player */
  protected final int flagNone = 0;
  protected final int flagHasBall = 8;
  protected final int flagChase = 16;
  protected final int flagSupport = 32;
  protected final int flagSprint = 64;
  protected final int flagBallLoose = 128;
  protected final int flagDefend = 256;
  /** An int that will hold a value that represents the players state */
  public int stateMask = 0;
  /** The home x position of the player */
  public int homeX;
  /** The home y position of the player */
  public int homeY;
  /** Set to true once the player has reached its kickoff position */
  public boolean inPosition = false;
  /** True if the player only keeps to its formation position */
  public boolean frozen = false;
  protected boolean tackling = false;
  public boolean recovering = false;
  public int maxSpeed = 8000;
  public int tackleRadius = 10;
  /** The direction the player is facing, from 0 to 7 */
  public int direction = 0;
  /** The last horizontal movement step */
  public int gridX;
  /** The last vertical movement step */
  public int gridY;
  /** The horizontal pixel position of the player in the field */
  public int pixelX;
  /** The vertical pixel position of the player in the field */
  public int pixelY;
  public int screenX;
  public int screenY;
  /** The group of sprites that draws the player */
  public SpriteGroup animation;
  /** The zone index used to look up the player's formation position */
  public int zoneIndex = 255;
  /** A copy of the team's mirrored flag */
  public boolean leftSide = false;
  public boolean canAct = false;
  public boolean diving = false;
  /** The opponent that this player is tackling */
  protected Player markedPlayer;
  public long recoveryEndTime;
  public long diveEndTime;
  public long lastLookTime = 0;
  public Player nearestPlayer;
  public Team team;

  public Player (Team team, Image left, Image right, Image up, Image down, short hair, short skin) {
    animation = new SpriteGroup (left, right, up, down, 14, 2, hair, skin); animation.setFrameDelay (3);
    this.team = team;
    leftSide = team.mirrored;
  }

  public void pursueBall () {
    // the ball cannot be touched until its kick progress reaches 30
    if (SoccerGame.ball.getKickProgress() < 30) return;
    // the ball cannot be taken while its sprite is on row 5
    if (SoccerGame.ball.ballSprite.row == 5) return;
    // if you were the last to touch the ball, then you just wait for it to come to you
    if (SoccerGame.ball.previousPlayer == this) return;

    // if the recover flag is set, then we cannot absorb the ball
    if (recovering) return;

    // distance from the ball
    if (((SoccerGame.ball.ballX - pixelX) * (SoccerGame.ball.ballX - pixelX)) + ((SoccerGame.ball.ballY - pixelY) * (SoccerGame.ball.ballY - pixelY)) < (tackleRadius * tackleRadius)) {
      if (SoccerGame.ball.selectedPlayer == null) {// if there is no selected player, then lets make one

        SoccerGame.ball.selectPlayer (this); if (team == SoccerGame.homeTeam) SoccerGame.homeTeam.selectPlayer (this);
      } else if ((System.currentTimeMillis() % 5 == 0) || diving) { // if there is already a selected player, then we have to make the problem harder

        if (SoccerGame.ball.selectedPlayer.team == team) return; // dont can select someone from your own team

        // pursueBall returns while recovering, so the previous holder can't take the ball back for
        // 2000 ms.
        SoccerGame.ball.selectedPlayer.startRecovery (2000); // set the recovery time for the previous player
        SoccerGame.ball.selectPlayer (this); if (team == SoccerGame.homeTeam) SoccerGame.homeTeam.selectPlayer (this);

      } else {
        clearTackle();
      }
    }
  }

  /**
   * Every bit of value must be set. A value of 0 always matches.
   */
  public boolean hasFlag (int value) {
    return ((stateMask & value) == value);
  }

  public void updateAi (Graphics g) {
    // if there are several players that could steal the ball, then make everyone but the nearest stop
    if (markedPlayer == null) {
      if (team.findNearestPlayer() != this) {
        clearTackle();
      }
    }

    if (hasFlag (flagHasBall)) {
      clearTackle();
    }

    if (hasFlag (flagChase)) {
      clearTackle();
    }
    // if the marked player no longer has the ball, then drop the tackle
    if ((markedPlayer != null) && (! (SoccerGame.ball.selectedPlayer == markedPlayer))) {
      clearTackle();
    }
    // if anyone but the nearest is still marked tackling
    if (markedPlayer != null && tackling && (team.findNearestPlayer() != this)) {
      clearTackle();
    }
    // nothing more to do unless we are tackling
    if (! tackling) return;

    if (markedPlayer == null) {
      moveTowards (SoccerGame.ball.ballX, SoccerGame.ball.ballY, g, false);
    } else {
      if (moveTowards (markedPlayer.pixelX, markedPlayer.pixelY, g, false)) {
        SoccerGame.log ("Number " + shirtNumber + " tackling opponent");
        // A dive starts only when the millisecond clock is a multiple of 4.
        if ((System.currentTimeMillis() % 4) == 0) {
          startDive (g);
        }
      }
    }
  }

  /** Moves the player towards its formation position for the ball's current zone */
  public void placeOnGrid (Graphics g, boolean invoked) {

    byte index = lookupTactic();
    if (index != -1) {
      // The byte packs the grid column in the low nibble and the grid row in the high nibble, so
      // 0x3A gives x 10, y 3. -1 means no position.
      int x = index & 0x0f; int y = (index & 0xf0) / 16;

      if (! (team.mirrored)) {
        // Unmirrored teams read the grid flipped on both axes.
        y = 14 - y; x = 15 - x;
      }
      if (SoccerGame.halfTimeStart == 0L) {
        // The grid row sets the horizontal position and the grid column the vertical one. A y of 7
        // gives 512 * 7 / 14 = 256 before scaling. The target is recomputed only while
        // SoccerGame.halfTimeStart is 0.
        screenX = FieldPainter.scaleValue(512 * y / 14);
        screenY = FieldPainter.scaleValue(640 * x / 15);
      }
      if (invoked)
      setSpriteOffset (screenX, screenY);

      boolean complete = moveTowards (screenX, screenY, g, true);
      if (complete && (SoccerGame.ball.selectedPlayer == this) && (team == SoccerGame.awayTeam)) {
        // once the away player holding the ball has reached its computed position, then we pass
        SoccerGame.ball.passTo (findNearestPlayer (direction));
      }
    }
  }

  public void moveToKickoff (Graphics g) {
    // find the position of the kickoff player from the active team
    if ((team == SoccerGame.activeTeam) && (shirtNumber.equals ("9") || shirtNumber.equals ("10"))) {
      screenY = FieldPainter.scaleValue(320);
      if (shirtNumber.equals ("9")) screenX = homeX + FieldPainter.scaleValue(25);
      else screenX = homeX - FieldPainter.scaleValue(25);
    }

    // inPosition is true only while the player is within 5 pixels of its target on both axes.
    if (moveTowards (screenX, screenY, g, false)) {
      inPosition = true;
    } else {
      inPosition = false;
    }
  }

  public void updateRecovery () {
    if (! recovering) return;
    // Recovery ends strictly after recoveryEndTime.
    if (System.currentTimeMillis() > recoveryEndTime) recovering = false;
  }

  public void updateDive (Graphics g) {
    if (! diving) return;
    if (System.currentTimeMillis() > diveEndTime) {
      diving = false;
    }

    // The dive keeps the last step, including on the update where it ends.
    moveSprite (g, gridX, gridY);
  }

  public void updateState (Graphics g) {
    animation.renderSprites (g);
    pixelX = animation.currentX;
    pixelY = animation.currentY;

    if ((SoccerGame.homeTeam != null) && (SoccerGame.homeTeam.selectedPlayer != null) && (SoccerGame.homeTeam.selectedPlayer == this)) {
      // The marker row is 1 while this player holds the ball, 0 otherwise. It is drawn only in
      // states 1 and 2, and the player's sprites are rendered again after it.
      SoccerGame.selectionSprite.setPosition (animation.currentX + 2, animation.currentY + 6);
      SoccerGame.selectionSprite.setRow (0);
      if ((SoccerGame.ball.selectedPlayer != null) && (SoccerGame.ball.selectedPlayer == this)) SoccerGame.selectionSprite.setRow (1);

      if ((SoccerGame.gameState == 1) || (SoccerGame.gameState == 2)) SoccerGame.selectionSprite.draw (g);
      animation.renderSprites (g);
    }

    if ((SoccerGame.awayTeam.selectedPlayer != null) && (SoccerGame.awayTeam.selectedPlayer == this)) {
      // Same as above, using the away team's marker.
      SoccerGame.eselectionSprite.setPosition (animation.currentX + 2, animation.currentY + 6);
      SoccerGame.eselectionSprite.setRow (0);
      if ((SoccerGame.ball.selectedPlayer != null) && (SoccerGame.ball.selectedPlayer == this)) SoccerGame.eselectionSprite.setRow (1);

      if ((SoccerGame.gameState == 1) || (SoccerGame.gameState == 2)) 
        SoccerGame.eselectionSprite.draw (g);
      animation.renderSprites (g);
    }

    // Players of an invisible team are rendered but run no state logic.
    if (! team.visible) return;

    team.updateFlags (0);
    updateStateFlags();

    switch (SoccerGame.gameState) {
      case 1:
        if (frozen) {
          // frozen players only follow their formation position.
          placeOnGrid (g, false); return;
        }

        // hasFlag needs every bit of its argument, and each pair here matches only one mask from
        // updateStateFlags, so at most one branch runs.
        if (hasFlag (flagHasBall | flagBallLoose)) {
          int distance = 0;

          if (canAct) {

            Player client = SoccerGame.ball.selectedPlayer;

            if (SoccerGame.ball.selectedPlayer.team.mirrored) {
              // A kick needs the squared distance from the holder to the target point below 20000,
              // about 141 pixels. The kick is a fifth of the vector from holder to target, shifted
              // by the same random offset on both axes. A holder 80 pixels below the target with
              // offset 0 kicks (0, -16).
              distance = GameCanvas.distanceSquared (client.pixelX, client.pixelY, FieldPainter.scaleValue(256), FieldPainter.scaleValue(320));
              int offset = (SoccerGame.nextRandom() % FieldPainter.scaleValue(30)) - FieldPainter.scaleValue(15);
              int dx = -1 * (client.pixelX - FieldPainter.scaleValue(256) + offset) / 5;
              int dy = -1 * (client.pixelY - FieldPainter.scaleValue(320) + offset) / 5;
              if (distance < 20000) SoccerGame.ball.kick (dx, dy, 120);
            } else {
              distance = GameCanvas.distanceSquared (client.pixelX, client.pixelY, FieldPainter.scaleValue(256), FieldPainter.scaleValue(0));
              int offset = (SoccerGame.nextRandom() % FieldPainter.scaleValue(30)) - FieldPainter.scaleValue(15);
              int dx = -1 * (client.pixelX - FieldPainter.scaleValue(256) + offset) / 5;
              int dy = -1 * (client.pixelY - FieldPainter.scaleValue(0) + offset) / 5;
              if (distance < 20000) SoccerGame.ball.kick (dx, dy, 120);
            }
          }

          // The holder keeps moving to its formation position whether or not it kicked.
          if (canAct) placeOnGrid (g, false);
        } else if (hasFlag (flagChase | flagBallLoose)) {
          if (canAct) placeOnGrid (g, false);
        } else if (hasFlag (flagSprint | flagBallLoose)) {
          if (canAct) updateAi (g);
          // Tackling with no marked player makes updateAi move toward the ball itself.
          if (canAct && (team.findNearestPlayer() == this)) tackleBall();
          if (canAct && (! tackling)) placeOnGrid (g, false);
        } else if (hasFlag (flagDefend | flagSupport)) {
          if (canAct) updateAi (g);
          // Only the team's nearest player marks the holder.
          if (canAct && (team.findNearestPlayer() == this)) startTackling (SoccerGame.ball.selectedPlayer);
          if (canAct && (! tackling)) {
            placeOnGrid (g, false);
          }
        }

        updateDive (g);        
        updateRecovery();
        pursueBall();
        break;

      case 8:
        // State 8 passes to 9 on the next update.
        SoccerGame.gameState = 9;
        break;
      
      case 9:
        // move each team into the correct sides, place one player positioned near the center
        moveToKickoff (g);
        // Kickoff waits until both teams are ready. The active team's player at index 9 then
        // gets the ball, facing direction 5.
        if (SoccerGame.awayTeam.hasFlag (Team.READY_FLAG) && SoccerGame.homeTeam.hasFlag (Team.READY_FLAG)) {
          Player kickoff = (Player)SoccerGame.activeTeam.players.elementAt(9);
          kickoff.animation.setFrame (5);
          kickoff.direction = 5;
          SoccerGame.ball.moveToSlot (kickoff);

          SoccerGame.gameState = 10;
        }
        break;
        
      case 10:
        if (SoccerGame.ball.selectedPlayer == this) {
          if (canAct) {
            // While the holder can act it starts a 2000 ms timer. Otherwise play starts with a
            // pass to the home player at index 8 once fire is held.
            SoccerGame.setTimer (2000);
          } else {
            SoccerGame.log ("p");
            if ((GameCanvas.keyState & GameCanvas.ACTION_FIRE) > 0) {
              SoccerGame.gameState = 1;
              SoccerGame.ball.passTo ((Player)SoccerGame.homeTeam.players.elementAt(8));
              // do pass and enter match state
            }  
            SoccerGame.log ("q");
          }
        }
        break;
    }
  }

  public void tackleBall () {
    if (tackling) return; // ensure we dont do the same tackle twice
    if (team.hasTackler) return;
    tackling = true;
    markedPlayer = null;
    // team.hasTackler allows one tackler per team at a time; clearTackle releases it.
    team.hasTackler = true;
  }

  public void startTackling (Player marked) {
    if (tackling) return; // ensure we dont do the same tackle twice
    if (team.hasTackler) return; // ensure we dont do the same tackle twice
    tackling = true;
    markedPlayer = marked;
    team.hasTackler = true;
  }

  /** Performs a simple search
    * Slower than the direct accesor, but will find the player with the lowest real squared distance from this player
    * that also matches the requested direction
    */
  public Player findNearestPlayer (int direction) {
    // A found player is reused for 2000 ms whatever direction is asked and however players have
    // moved. A null result is never reused.
    if (((lastLookTime + 2000) > System.currentTimeMillis()) && (nearestPlayer != null)) {
      SoccerGame.log ("cached");
      return nearestPlayer;
    }
    int distance = 999999999; Player result = null;
    Player player;
    for (Enumeration e = team.players.elements(); e.hasMoreElements();) {
      player = (Player)e.nextElement();
      if (player == this) continue;
      if ((GameCanvas.distanceSquared (player.pixelX, player.pixelY, this.pixelX, this.pixelY) < distance) && isTargetValid (player.pixelX, player.pixelY, this.pixelX, this.pixelY, direction)) {
        distance = GameCanvas.distanceSquared (player.pixelX, player.pixelY, this.pixelX, this.pixelY);
        result = player;
      }

    }
    nearestPlayer = result;
    lastLookTime = System.currentTimeMillis();
    return result;
  }

  public byte lookupTactic () {
    zoneIndex = SoccerGame.ball.computeZone (team.mirrored);    
    // Each shirt number owns 35 bytes of tacticData, and the zone is added to an offset of 9.
    // Shirt "3" in zone 4 reads byte 2 * 35 + 4 + 9 = 83. shirtNumber must parse as an integer, so
    // the default "" throws NumberFormatException.
    int tacticOffset = ((Integer.parseInt (shirtNumber) - 1) * 35) + zoneIndex + 9;
    return team.tacticData[tacticOffset];    
  }

  /** Moves the player sprite by the given step and sets the matching facing frame */
  public void moveSprite (Graphics g, int x, int y) {
    if ((x == 0) && (y == 0)) return;
    int speed = maxSpeed;
    if ((SoccerGame.ball.selectedPlayer == this) && (SoccerGame.gameState == 1)) speed = maxSpeed * 6/5;

    // add difficulty modifiers
    if ((SoccerGame.ball.selectedPlayer == this) && (SoccerGame.gameState == 1)) {
      // For the holder in state 1, difficulty 0, 1 and 2 give 6/5, 5/5 and 4/5 of maxSpeed (9600,
      // 8000 and 6400 with the default). Other values keep the 6/5 set above. Everyone else moves
      // at maxSpeed.
      if (SoccerGame.difficulty == 0) speed = maxSpeed * 6/5;
      if (SoccerGame.difficulty == 1) speed = maxSpeed * 5/5;
      if (SoccerGame.difficulty == 2) speed = maxSpeed * 4/5;
      // the away team always keeps the faster speed
      if (SoccerGame.ball.selectedPlayer.team == SoccerGame.awayTeam) speed = maxSpeed * 6/5;
    }

    animation.addVelocity ((x * 1000), (y * 1000), speed);
    animation.animateSprites (g);
    gridX = x;
    gridY = y;

    // Zero components match more than one test, so the order decides: (0, 3) takes frame 10 and
    // (-3, 0) frame 12.
    if (diving) {
      if ((x >= 0) && (y >= 0)) {animation.setFrame (10); direction = 6; return;}
      if ((x >= 0) && (y <= 0)) {animation.setFrame (13); direction = 1; return;}
      if ((x <= 0) && (y <= 0)) {animation.setFrame (12); direction = 0; return;}
      if ((x <= 0) && (y >= 0)) {animation.setFrame (11); direction = 7; return;}
    }

    // The walking frame equals the direction: 0 (-x,-y), 1 (+x,-y), 2 (0,+y), 3 (0,-y), 4 (+x,0),
    // 5 (-x,0), 6 (+x,+y), 7 (-x,+y).
    if ((x > 0) && (y > 0)) {animation.setFrame (6); direction = 6; return;}
    if ((x > 0) && (y < 0)) {animation.setFrame (1); direction = 1; return;}
    if ((x < 0) && (y < 0)) {animation.setFrame (0); direction = 0; return;}
    if ((x < 0) && (y > 0)) {animation.setFrame (7); direction = 7; return;}

    if ((x > 0) && (y == 0)) {animation.setFrame (4); direction = 4; return;}
    if ((x < 0) && (y == 0)) {animation.setFrame (5); direction = 5; return;}
    if ((x == 0) && (y < 0)) {animation.setFrame (3); direction = 3; return;}
    if ((x == 0) && (y > 0)) {animation.setFrame (2); direction = 2; return;}
  }

  /** Takes a target x, y and then works out if the player is within reach of it
    * If not, takes one fixed step towards it with the sprite animation
    */
  public boolean moveTowards (int x, int y, Graphics g, boolean dr) {
    int dx = 0;
    int dy = 0;

    int diffX = pixelX - x;
    int diffY = pixelY - y;

    // No movement is needed on an axis whose target is within 5 pixels. The step of 3 is smaller
    // than the 11-pixel dead zone, so the player can't jump across it and oscillate. A difference
    // of (20, 3) gives a step of (-3, 0).
    if ((diffX) > 5) dx = -3;
    if ((diffX) < -5) dx = 3;
    if ((diffY) > 5) dy = -3;
    if ((diffY) < -5) dy = 3;
    
    if ((dx == 0) && (dy == 0)) return true;


    // With dr set and the ball held by an away player of this team, the vertical step is forced to
    // one side whatever the target: positive when mirrored, negative otherwise.
    if (dr
     && ((SoccerGame.ball.selectedPlayer != null))
     && (SoccerGame.ball.selectedPlayer.team == SoccerGame.awayTeam)
     && (SoccerGame.ball.selectedPlayer.team == team)) {
       // we want to run past the ball
      if (! (team.mirrored)) {
        if (dy > 0) dy = dy * -1;
      } else {
        if (dy < 0) dy = dy * -1;
      }
    }
    
    moveSprite (g, dx, dy);

    return false;
  }

  public boolean isTargetValid (int pX, int pY, int sX, int sY, int direction) {
    if (direction == -1) return true;

    return false;
  }

  /**
   * Rejects a direction whose sign on an axis, in moveSprite's mapping, opposes the step. For
   * example, x > 0 rules out 0, 7 and 5.
   */
  public boolean isDirectionAllowed (int x, int y, int direction) {
    if ((x > 0) && (direction == 0)) return false;
    if ((x > 0) && (direction == 7)) return false;
    if ((x > 0) && (direction == 5)) return false;
    if ((x < 0) && (direction == 6)) return false;
    if ((x < 0) && (direction == 4)) return false;
    if ((x < 0) && (direction == 1)) return false;
    if ((y > 0) && (direction == 0)) return false;
    if ((y > 0) && (direction == 3)) return false;
    if ((y > 0) && (direction == 1)) return false;
    if ((y < 0) && (direction == 7)) return false;
    if ((y < 0) && (direction == 2)) return false;
    if ((y < 0) && (direction == 6)) return false;

    return true;
  }

  public void setHomePosition (int x, int y) {
    screenX = x; screenY = y;
    homeX = x; homeY = y;    
  }

  public void setSpriteOffset (int x, int y) {
    animation.setLocation (x, y);
  }

  /** Populates the stateMask so that methods can determine the active state of the player */
  public void updateStateFlags () {
    if (SoccerGame.ball.selectedPlayer == null) {
      stateMask = flagSprint | flagBallLoose;
    } else {
      if (SoccerGame.ball.selectedPlayer == this) {
        stateMask = flagHasBall | flagBallLoose;
      } else {
        Player selection = SoccerGame.ball.selectedPlayer;
        if (selection.team == team) {
          stateMask = flagChase | flagBallLoose;
        } else if (selection.team != team) {
          stateMask = flagDefend | flagSupport;
        }
      }
    }

  }

  public void startRecovery (long time) {
    recoveryEndTime = System.currentTimeMillis() + time; recovering = true;
  }

  public void clearTackle() {
    tackling = false;
    team.hasTackler = false;
  }

  public void startDive (Graphics g) {
    if (diving) return;
    // A dive lasts one second. Calls while diving don't extend it.
    diveEndTime = System.currentTimeMillis() + 1000; diving = true;
  }
}

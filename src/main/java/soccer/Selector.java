/*
 * Record of one match between two team indices: goals, corners, minute, possession, keeper touches
 * and throw-ins per side, plus the winning team index, which stays -1 until rollResult or
 * setResult runs.
 */
package soccer;

public class Selector {
   int firstTeam;
   int secondTeam;
   int winner = -1;
   int firstGoals;
   int secondGoals;
   int firstCorners;
   int secondCorners;
   int minute;
   int firstPossession;
   int secondPossession;
   int phaseF;
   int phaseG;
   int firstKeeperTouches;
   int secondKeeperTouches;
   int firstThrowIns;
   int secondThrowIns;


   public Selector(int first, int second) {
      this.firstGoals = -1;
      this.secondGoals = -1;
      this.firstKeeperTouches = 0;
      this.phaseF = 0;
      this.firstCorners = 0;
      this.firstThrowIns = 0;
      this.firstPossession = 0;
      this.secondKeeperTouches = 0;
      this.phaseG = 0;
      this.secondCorners = 0;
      this.secondThrowIns = 0;
      this.secondPossession = 0;
      this.minute = 0;
      this.firstTeam = first;
      this.secondTeam = second;
   }

   /**
    * Draws 0 to 6 goals per side; a tie gives the first team one more, so there is never a draw
    * and its total can reach 7: 3 and 3 become 4 and 3.
    */
   public void rollResult() {
      this.firstGoals = SoccerGame.nextRandom() % 7;
      this.secondGoals = SoccerGame.nextRandom() % 7;
      if(this.firstGoals == this.secondGoals) {
         ++this.firstGoals;
      }

      if(this.firstGoals >= this.secondGoals) {
         this.winner = this.firstTeam;
      } else {
         this.winner = this.secondTeam;
      }

   }

   /**
    * A tie counts as a first-team win.
    */
   public void setResult(int a, int b) {
      this.firstGoals = a;
      this.secondGoals = b;
      if(this.firstGoals >= this.secondGoals) {
         this.winner = this.firstTeam;
      } else {
         this.winner = this.secondTeam;
      }

   }
}

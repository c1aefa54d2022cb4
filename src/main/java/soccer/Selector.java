package soccer;

public class Selector {
   int firstValue;
   int secondValue;
   int selected = -1;
   int indexA;
   int indexB;
   int phaseA;
   int phaseB;
   int phaseC;
   int phaseD;
   int phaseE;
   int phaseF;
   int phaseG;
   int phaseH;
   int phaseI;
   int phaseJ;
   int phaseK;


   public Selector(int first, int second) {
      this.indexA = -1;
      this.indexB = -1;
      this.phaseH = 0;
      this.phaseF = 0;
      this.phaseA = 0;
      this.phaseJ = 0;
      this.phaseD = 0;
      this.phaseI = 0;
      this.phaseG = 0;
      this.phaseB = 0;
      this.phaseK = 0;
      this.phaseE = 0;
      this.phaseC = 0;
      this.firstValue = first;
      this.secondValue = second;
   }

   public void rollSelection() {
      this.indexA = SoccerGame.nextRandom() % 7;
      this.indexB = SoccerGame.nextRandom() % 7;
      if(this.indexA == this.indexB) {
         ++this.indexA;
      }

      if(this.indexA >= this.indexB) {
         this.selected = this.firstValue;
      } else {
         this.selected = this.secondValue;
      }

   }

   public void setPair(int a, int b) {
      this.indexA = a;
      this.indexB = b;
      if(this.indexA >= this.indexB) {
         this.selected = this.firstValue;
      } else {
         this.selected = this.secondValue;
      }

   }
}

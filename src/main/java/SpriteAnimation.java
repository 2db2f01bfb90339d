import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* ============================================================
 *  SpriteAnimation  —  plays frame sequences built from image
 *  regions, combining per-part and per-frame flip flags.
 * ============================================================ */
public final class SpriteAnimation {
    /**
     * Each row is {x, y, width, height} within image; width and height are read swapped when the
     * drawn transform index is above 3.
     */
    private short[][] regions;
    /**
     * Indexed [frame part list][part] as {region index, x offset, y offset, flip bits}.
     */
    private short[][][] frameParts;
    /**
     * Indexed [sequence][frame] as {frameParts index, duration in ticks, x offset, y offset, flip
     * bits}.
     */
    private short[][][] sequences;
    private boolean disabled = true;
    private Image image;
    private int currentSequence;
    private int currentFrame;
    private int loopCount;
    private int loopsDone;
    private int frameTicks;
    private boolean finished;

   // maps combined flip bits to the transform index passed to drawRegion
   private static int[] transformOrder = {0, 2, 1, 3, 5, 7, 4, 6};

   /**
    * Any null argument leaves the animation disabled, so play, update and paint all return at
    * once.
    */
   public SpriteAnimation(Image image, short[][] regions, short[][][] frameParts, short[][][] sequences) {
      if (image != null & regions != null & frameParts != null & sequences != null) {
         this.image = image;
         disabled = false;
         this.regions = regions;
         this.frameParts = frameParts;
         this.sequences = sequences;
      } else {
         disabled = true;
      }

      // Starts finished so isFinished is true until play is called.
      finished = true;
   }

   // loops == 0 repeats forever
   public final void play(int sequence, int unused, int loops) {
      if (disabled) return;            // disabled guard

      // An out-of-range sequence falls back to sequence 0; a negative index is not caught.
      if (sequence >= sequences.length) {
         sequence = 0;
      }

      currentSequence = sequence;
      currentFrame = 0;
      loopCount = loops;
      frameTicks = 0;
      loopsDone = 0;
      finished = false;
   }

   public final void update() {
      if (disabled) return;            // disabled guard
      // A frame with duration 2 shows for 3 updates, since the frame advances only once the tick
      // count exceeds the duration.
      if (sequences[currentSequence][currentFrame][1] < ++frameTicks) {
         frameTicks = 0;
         ++currentFrame;
         if (currentFrame > sequences[currentSequence].length - 1) { // stepped past the last frame: one pass of the sequence is complete
            // With loops == 3 the sequence plays three times, then holds on its last frame with
            // finished set.
            if (loopCount == 0 || ++loopsDone < loopCount) {
               currentFrame = 0;
               finished = false;
            } else {
               --currentFrame;
               finished = true;
            }
         }
      }
   }

   public final void paint(Graphics g, int x, int y) {
      if (disabled) return;            // disabled guard
      short part = sequences[currentSequence][currentFrame][0];
      x += sequences[currentSequence][currentFrame][2];
      y += sequences[currentSequence][currentFrame][3];
      short frameFlip = sequences[currentSequence][currentFrame][4];

      if (disabled) return;            // second disabled guard

      int partIndex;
      for (partIndex = 0; partIndex < frameParts[part].length; partIndex++) {
         int screenFlip = frameFlip;

         // part is rotated but the frame is not: a single-axis frame flip is inverted
         if ((frameParts[part][partIndex][3] & 4) != 0
            && (frameFlip & 4) == 0) {
            if ((frameFlip & 1) != 0 && (frameFlip & 2) == 0) {
               screenFlip = ~frameFlip & 7;
            }

            if ((frameFlip & 2) != 0 && (frameFlip & 1) == 0) {
               screenFlip = ~frameFlip & 7;
            }
         }

         // combine the frame's flip bits with the part's flip bits
         int combinedFlip;
         if ((frameParts[part][partIndex][3] & 4) != 0 && (frameFlip & 4) != 0) {
            // Both part and frame rotated: the flip bits are inverted together, e.g. frame 5 and
            // part 4 give ~5 & ~4 & 7 = 2.
            combinedFlip = ~frameFlip & ~frameParts[part][partIndex][3] & 7;
         } else {
            combinedFlip = frameParts[part][partIndex][3] ^ screenFlip
               | ((frameParts[part][partIndex][3] & 4) != 0 && (frameFlip & 4) == 0
                  ? 4 : 0); // keep the rotation bit
         }
         // The combined bits select the transform through transformOrder, e.g. bits 2 give
         // transform 1.
         int partTransform = transformOrder[combinedFlip];

         int frameTransform;
         int destX;
         int destY;
         // The frame's own transform decides how part offsets are mirrored; the drawn part's
         // transform decides which region side counts as its width.
         if ((frameTransform = transformOrder[frameFlip]) <= 3) {
            if (frameTransform <= 1) {
               destX = x + frameParts[part][partIndex][1]; // dx = partX
            } else { // dx = -partX - width
               // Mirrored horizontally, the part's far edge sits at -x, so its width is
               // subtracted, e.g. x 4 and width 10 give dx -14.
               destX = x +
                  (-frameParts[part][partIndex][1] - ((partTransform <= 3) ? regions[frameParts[part][partIndex][0]][2] : regions[frameParts[part][partIndex][0]][3]));
            } // ends if (frameTransform <= 1)

            if (frameTransform % 2 == 0) {
               destY = y + frameParts[part][partIndex][2]; // dy = partY
            } else { // dy = -partY - height
               destY = y +
                  (-frameParts[part][partIndex][2] - ((partTransform <= 3) ? regions[frameParts[part][partIndex][0]][3] : regions[frameParts[part][partIndex][0]][2]));
            }
         } else { // rotated frame: part x and y offsets swap axes
            if (frameTransform <= 5) {
               destY = y + frameParts[part][partIndex][1];
            } else {
               destY = y + (-frameParts[part][partIndex][1] - ((partTransform <= 3) ? regions[frameParts[part][partIndex][0]][3] : regions[frameParts[part][partIndex][0]][2]));
            }

            if (frameTransform % 2 == 0) {
               destX = x + frameParts[part][partIndex][2];
            } else {
               destX = x + (-frameParts[part][partIndex][2] - (partTransform <= 3 ? regions[frameParts[part][partIndex][0]][2] : regions[frameParts[part][partIndex][0]][3]));
            }
         }

         short region = frameParts[part][partIndex][0];
         if (!disabled) {
            GameScreen.drawRegion(g, image, regions[region][0], regions[region][1], regions[region][2], regions[region][3], partTransform, destX, destY, 0);
         }
      } // ends FOR loop
   } // ends paint

   public final boolean isFinished() {
      return finished;
   }
} // ends class SpriteAnimation

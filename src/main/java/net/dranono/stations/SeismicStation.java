/*
 * Tracks the live state of one seismic station and turns its readings into trigger and alert
 * levels. updateLevel and updateAcceleration push each new reading into fixed-size histories, and
 * updateLevel also derives a rising flag from the slope over a time window. shouldLock and
 * updateStatus then weigh the station against the Member entries in history to set
 * accelerationState, triggerState, alertLevel and levelAlert. locked holds back triggering; the
 * instCount timer, tickLock and neighbour confirmation set or release it. The constructor tunes
 * window sizes and gates by distance to fixed coordinates. extras, memberSet and linkSet stay null
 * until initLinks runs.
 */
package net.dranono.stations;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dranono.app.ColorUtil;
import net.dranono.app.Main;
import net.dranono.app.Settings;
import net.dranono.debug.DebugTrigger;

import org.jxmapviewer.util.GeoDistance;

/**
 * Instances compare equal by grid cell alone (see equals), so two stations with different ids in
 * the same cell are equal.
 */
public final class SeismicStation extends MonitoredStation {
   /**
    * Starting value of both hold countdowns: once a zero state or lower alert begins arriving, the
    * 30th such call is the one that clears the level.
    */
   private static int monitorThreshold = 30;
   /**
    * trailingHold is tested with a post-decrement "trailingHold-- < 0", so from 3 the checks see
    * 3, 2, 1, 0 and -1, and triggerState 1 clears on the fifth qualifying tick.
    */
   private static int trailingHoldThr = 3;
   /**
    * quietWindow, instWindow and holdSeconds are defaults that the constructor may override by
    * region; the arrays that depend on them are rebuilt at the end of the constructor.
    */
   private int quietWindow = 3;
   private int instWindow = 8;
   private long holdSeconds = 4L;
   private int id;
   private final float factor;
   private final int kind;
   private final int groupId;
   private final int gridX;
   private final int gridY;
   private final int offsetX;
   private final int offsetY;
   private float distance = 0.0F;
   private float acceleration = -1.0F;
   /**
    * Oldest level sits at index 0 and the newest at instWindow - 1, the opposite order to
    * timeBuffer.
    */
   private float[] levelBuffer = new float[instWindow];
   private float level;
   /**
    * Newest timestamp, in whole seconds, sits at index 0; updateLevel shifts only slots 0 to 8.
    */
   private long[] timeBuffer = new long[9];
   private byte intensity = 0;
   private float pendingLevel = -1.0F;
   private byte pendingIntensity = 0;
   private boolean locked = false;
   private boolean paused = false;
   private boolean dirty = true;
   private boolean inUse;
   private int tally = 0;
   private int lockTicks = 0;
   private int holdTicks = 0;
   private int phaseCount = 20;
   private int instCount = 0;
   private int quietTicks = 60;
   private List history;
   private List extras;
   private Set memberSet;
   private Set linkSet;
   /**
    * Tick-seconds a station may stay at level 0.4 or above with no trigger before updateStatus
    * locks it; setThreshold stores its argument plus one.
    */
   private double instThr = 15.0D;
   private byte accelerationState = 0;
   private byte triggerState = 0;
   private double homeDistance;
   private boolean rising = false;
   private boolean shaking = false;
   private boolean primed = false;
   /**
    * The rise gate is spread over the window: with numGate 0.7 and instWindow 8, rising needs more
    * than 0.7 / 7 = 0.1 level units per second.
    */
   private float numGate = 0.7F;
   private boolean needsInit = true;
   /**
    * Milliseconds on the wall clock; Long.MAX_VALUE keeps isExpired false until setExpiry is
    * called.
    */
   private long expiresAt = Long.MAX_VALUE;
   /**
    * Base of both vote thresholds: shouldLock needs instGap + stepSeconds + 1 votes and
    * updateStatus needs scores of instGap + stepSeconds.
    */
   private float instGap = 2.0F;
   private int timer = -4;
   private long lastRiseTime = 0L;
   private long riseStartTime = 0L;
   private long currentTime = 0L;
   /**
    * Acceleration history, newest at index 0, filled by updateAcceleration.
    */
   private float[] logHist = new float[9];
   /**
    * Level history, newest at index 0; the drop hold in updateLevel reads index 0, and -3 marks an
    * empty slot.
    */
   private float[] fitHist = new float[9];
   private float slope = 0.0F;
   private float score = 0.0F;
   private boolean smartScore = false;
   private boolean falling = false;
   private boolean pending = false;
   private boolean active = false;
   private boolean spike = false;
   private int accelHoldCountdown = monitorThreshold;
   private int alertHoldCountdown = monitorThreshold;
   private int trailingHold = trailingHoldThr;
   private byte alertLevel = 0;
   private byte levelAlert = 0;
   /**
    * Newest at index 0; each entry records whether quietTicks had reached 60 at that reading.
    */
   private boolean[] quietHistory = new boolean[quietWindow];
   /**
    * Decremented by stepSeconds on each locked, quiet updateStatus call, so it counts seconds
    * rather than calls.
    */
   private int lockReleaseTicks = 60;
   private long lastIncreaseTime = 0L;
   private Target target;
   private final String sourceKey;

   public SeismicStation(
      String sourceKey,
      int id,
      String name,
      String romaji,
      String region,
      int kind,
      int groupId,
      int gridX,
      int gridY,
      int offsetX,
      int offsetY,
      float latitude,
      float longitude,
      boolean inUse,
      float factor
   ) {
      super(name, romaji, latitude, longitude);
      this.sourceKey = sourceKey;
      this.id = id;
      this.kind = kind;
      this.groupId = groupId;
      this.gridX = gridX;
      this.gridY = gridY;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.inUse = inUse;
      this.factor = factor;
      // Created here so shouldLock and updateStatus can iterate before initLinks, which swaps in a
      // new empty list.
      this.history = Collections.synchronizedList(new ArrayList<>());
      this.homeDistance = GeoDistance.meters(
         this.getLatitude(),
         this.getLongitude(),
         Settings.getConfig().getHomeLatitude(),
         Settings.getConfig().getHomeLongitude()
      );
      // regional tuning of the detection parameters by distance to fixed points
      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 31.742455, 129.811439) < 24000.0) {
         this.instGap = 1.0F;
         this.holdSeconds = 2L;
         this.instWindow = 8;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 42.005567, 145.250876) < 160000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 2L;
         this.instWindow = 6;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 31.667826, 130.521187) < 40000.0) {
         this.holdSeconds = 0L;
         this.instWindow = 6;
         this.instGap = 3.0F;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 35.105994, 136.838254) < 46000.0) {
         this.holdSeconds = 0L;
         this.instWindow = 6;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 35.691251, 139.743388) < 90000.0) {
         this.instGap = 2.5F;
         this.numGate = 0.5F;
         this.holdSeconds = 0L;
         this.instWindow = 8;
      }

      // A station 50 km from this point first gets instGap 2.5 and window 8 from the 90 km block,
      // then instGap 3 and window 6 here, and the 45 to 100 km band below sets window 6 again.
      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 35.691251, 139.743388) < 55000.0) {
         this.instGap = 3.0F;
         this.numGate = 0.5F;
         this.holdSeconds = 0L;
         this.instWindow = 6;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 36.561392, 139.985555) < 40000.0) {
         this.instGap = 3.0F;
         this.numGate = 0.5F;
         this.holdSeconds = 0L;
         this.instWindow = 6;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 32.796609, 130.819929) < 2000.0) {
         this.instGap = 3.0F;
         this.numGate = 0.5F;
         this.holdSeconds = 0L;
         this.instWindow = 6;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 35.691251, 139.743388) >= 45000.0
         && GeoDistance.meters(this.getLatitude(), this.getLongitude(), 35.691251, 139.743388) < 100000.0) {
         this.holdSeconds = 0L;
         this.instWindow = 6;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 25.868988, 127.074368) < 640000.0) {
         this.instGap = 1.0F;
         this.holdSeconds = 5L;
         this.quietWindow = 5;
         this.instWindow = 8;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 43.778138, 141.372528) < 6000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 0L;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 37.195149, 140.335416) < 6000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 0L;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 35.145745, 136.911319) < 21000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 0L;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 34.061479, 134.567332) < 5000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 0L;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 31.577367, 130.347097) < 5000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 0L;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 37.88215, 138.982071) < 25000.0) {
         this.instGap = 3.0F;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 33.101435, 139.784729) < 162000.0) {
         this.instGap = 1.0F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 40.2962, 141.0145) < 1000.0) {
         this.instGap = 3.0F;
         this.holdSeconds = 0L;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 37.553996, 140.10676) < 10000.0) {
         this.instGap = 3.0F;
         this.numGate = 0.5F;
      }

      if (GeoDistance.meters(this.getLatitude(), this.getLongitude(), 26.19703, 127.743426) < 25000.0) {
         this.instGap = 2.0F;
         this.numGate = 0.5F;
         this.holdSeconds = 5L;
      }

      // Comes after every regional block, so these four names always end with instGap 3.5.
      if (name.equalsIgnoreCase("稲武")
         || name.equalsIgnoreCase("広尾")
         || name.equalsIgnoreCase("日吉")
         || name.equalsIgnoreCase("清水")) {
         this.instGap = 3.5F;
      }

      // Arrays are sized only after tuning because instWindow and quietWindow may have changed;
      // timeBuffer keeps at least the 9 slots that updateLevel shifts.
      this.levelBuffer = new float[this.instWindow];
      this.timeBuffer = new long[Math.max(9, this.instWindow)];
      this.quietHistory = new boolean[this.quietWindow];
      // -4 marks "no reading yet", below the -2.9 quiet threshold used in updateLevel.
      this.level = -4.0F;

      for (int index = 0; index < this.instWindow; index++) {
         this.levelBuffer[index] = -4.0F;
      }

      for (int index = 0; index < 9; index++) {
         this.logHist[index] = 0.0F;
         this.fitHist[index] = -3.0F;
      }
   }

   // polynomial estimate of the level from three measured components
   public static double computeLevel(float[] values) {
      double result = 0.0;
      float first = values[0];
      float second = values[1];
      float third;
      // Unless third exceeds 0.1 and second exceeds 0.75, result stays 0 and the method returns
      // -3.
      if ((third = values[2]) > 0.1 && second > 0.75) {
         // The polynomial is chosen by first: above 0.1476, between 0.001 and 0.1476, or at most
         // 0.001, where only third is used. With first 0 and third 1 the last form gives 0.890229,
         // which scales to 5.90229.
         if (first > 0.1476) {
            result = 280.31 * Math.pow(first, 6.0) - 916.05 * Math.pow(first, 5.0) + 1142.6 * Math.pow(first, 4.0) - 709.95 * Math.pow(first, 3.0) + 234.65 * Math.pow(first, 2.0) - 40.27 * first + 3.2217;
         }

         if (first <= 0.1476 && first > 0.001) {
            result = 120.87 * Math.pow(first, 4.0) - 40.129 * Math.pow(first, 3.0) + 5.8593 * Math.pow(first, 2.0) - 2.4588 * first + 0.90571;
         }

         if (first <= 0.001) {
            result = -0.005171 * Math.pow(third, 2.0) - 0.3282 * third + 1.2236;
         }
      }

      // Clamping makes -3 the lowest value this method can return.
      if (result < 0.0) {
         result = 0.0;
      }

      // Scales and shifts the estimate: a raw 0.5 becomes 10 * 0.5 - 3 = 2.0.
      return 10.0 * result - 3.0;
   }

   public final void updateLevel(float logLevel, long timestampMs, Color color) {
      // Integer division truncates to whole seconds, so every time window below works in seconds.
      this.currentTime = timestampMs / 1000L;
      byte newIntensity;
      // Only a rise in intensity index restarts the 20-second hold that the next block checks.
      if ((newIntensity = (byte)ColorUtil.toIntensityIndex(logLevel)) > this.intensity) {
         this.lastIncreaseTime = this.currentTime;
      }

      // keep the previous reading for a short while after a drop
      if (this.intensity > 0 && newIntensity < this.intensity && this.currentTime - this.lastIncreaseTime <= 20L) {
         // The held value is pushed into fitHist again below, so the hold repeats on each lower
         // reading until 20 seconds have passed since the last increase.
         logLevel = this.fitHist[0];
         newIntensity = (byte)ColorUtil.toIntensityIndex(logLevel);
         color = this.getColor();
      }

      this.setColor(color);
      this.intensity = newIntensity;

      for (int index = 8; index > 0; index--) {
         this.fitHist[index] = this.fitHist[index - 1];
      }

      this.fitHist[0] = logLevel;
      // quietTicks counts readings, not seconds: any level at or above -2.9 resets it, and it
      // stops at 60.
      if (logLevel >= -2.9F) {
         this.quietTicks = 0;
      } else if (this.quietTicks < 60) {
         this.quietTicks++;
      }

      for (int index = this.quietWindow - 1; index > 0; index--) {
         this.quietHistory[index] = this.quietHistory[index - 1];
      }

      // True only after 60 quiet readings in a row; the init branch below overwrites every slot on
      // the first reading.
      this.quietHistory[0] = this.quietTicks >= 60;
      // The first reading after construction or reset fills every buffer with itself and the same
      // timestamp, so no slope can be computed and rising stays unchanged on that call.
      if (this.needsInit) {
         for (int index = 0; index < this.instWindow; index++) {
            this.levelBuffer[index] = logLevel;
         }

         for (int index = 0; index < 9; index++) {
            this.timeBuffer[index] = this.currentTime;
         }

         for (int index = this.quietWindow - 1; index >= 0; index--) {
            this.quietHistory[index] = logLevel < -2.9F;
         }

         this.quietTicks = 60;
         this.primed = false;
         this.needsInit = false;
      } else {
         // levelBuffer shifts toward index 0 and takes the new value at the end, while timeBuffer
         // shifts toward the end and takes the new time at index 0.
         for (int index = 0; index < this.instWindow - 1; index++) {
            this.levelBuffer[index] = this.levelBuffer[index + 1];
         }

         for (int index = 8; index > 0; index--) {
            this.timeBuffer[index] = this.timeBuffer[index - 1];
         }

         this.levelBuffer[this.instWindow - 1] = logLevel;
         this.timeBuffer[0] = this.currentTime;

         // Finds the smallest span whose timestamp lies at least instWindow - 1 seconds before the
         // newest one. With instWindow 8 and one reading per second it stops at span 7; with a
         // reading every 2 seconds it stops at span 4, where the gap is 8.
         int span;
         for (span = 1;
            this.timeBuffer[0] - this.timeBuffer[span] < this.instWindow - 1 && span < this.instWindow - 1;
            span++
         ) {
         }

         // If even the largest span falls short of the window, slope keeps its previous value and
         // rising is cleared.
         if (this.timeBuffer[0] - this.timeBuffer[span] >= this.instWindow - 1) {
            // Example with instWindow 8: a level going from 0.0 to 1.4 over 7 seconds gives slope
            // 1.4 and rate 0.2, above 0.7 / 7, so the station is marked rising.
            this.slope = this.levelBuffer[this.instWindow - 1] - this.levelBuffer[this.instWindow - 1 - span];
            float rate = this.slope / (this.timeBuffer[0] - this.timeBuffer[span]);
            if (this.slope < 0.0F) {
               this.falling = true;
            } else {
               this.falling = false;
            }

            if (rate > this.numGate / (this.instWindow - 1)) {
               if (!this.rising) {
                  // The start time moves only if the last start is more than 15 seconds old, so a
                  // rise that pauses and resumes keeps its start; updateStatus matches starts
                  // between neighbours to within 2 seconds.
                  if (this.currentTime - this.riseStartTime > 15L) {
                     this.riseStartTime = this.currentTime;
                  }

                  this.rising = true;
               }

               this.lastRiseTime = this.currentTime;
            } else if (this.currentTime - this.lastRiseTime <= 0L || this.currentTime - this.lastRiseTime >= this.holdSeconds) {
               this.rising = false;
            }
         } else {
            this.rising = false;
         }
      }

      // After the init branch this is simply the current reading.
      this.level = this.levelBuffer[this.instWindow - 1];
   }

   public final void updateAcceleration(float value, Color color) {
      this.setAccelerationColor(color);
      this.acceleration = value;
      // Sets timer to 5 on every acceleration reading; reset sets the same value.
      this.timer = 5;

      for (int index = 8; index > 0; index--) {
         this.logHist[index] = this.logHist[index - 1];
      }

      this.logHist[0] = value;
   }

   /**
    * Averages the seven older slots, indexes 2 to 8, so the newest value and the one before it
    * never raise the baseline they are compared with. Seven slots of 1.0 give 1.0, and a new
    * reading of 4.0 then leads by 3.0.
    */
   private float averageAcceleration() {
      float sum = 0.0F;

      for (int index = 8; index > 1; index--) {
         sum += this.logHist[index];
      }

      return sum / 7.0F;
   }

   public static double computeAcceleration(float[] values, int unused) {
      double result;
      // Maps a level to acceleration as 10^(level / 2 - 0.5): level 5 gives 100. Results are
      // capped at 980.
      if ((result = Math.pow(10.0, computeLevel(values) / 2.0 - 0.5)) > 980.0) {
         result = 980.0;
      }

      return result;
   }

   public static double fitValue(float[] values) {
      return computeLevel(values);
   }

   public final float getLevel() {
      return this.level;
   }

   // puts the station in use when no other station lies within two grid cells
   public final void updateInUse() {
      if (!this.inUse) {
         boolean alone = true;

         for (Object item : StationMonitor.getStations()) {
            SeismicStation other = (SeismicStation)item;
            if (other.id != this.id
               && Math.pow(other.gridX + other.offsetX - (this.gridX + this.offsetX), 2.0)
                     + Math.pow(other.gridY + other.offsetY - (this.gridY + this.offsetY), 2.0)
                  <= 4.0) {
               alone = false;
            }
         }

         this.inUse = alone;
      }
   }

   public final int getKind() {
      return this.kind;
   }

   public final int getGridX() {
      return this.gridX;
   }

   public final int getGridY() {
      return this.gridY;
   }

   public final int getOffsetX() {
      return this.offsetX;
   }

   public final int getOffsetY() {
      return this.offsetY;
   }

   public final float getDistance() {
      return this.distance;
   }

   public final float getPendingLevel() {
      return this.pendingLevel;
   }

   public final boolean isPaused() {
      return this.paused;
   }

   public final boolean isInUse() {
      return this.inUse;
   }

   @Override
   public final String toString() {
      return this.name + ": " + this.gridX + "," + this.gridY + "; " + this.position.getLatitude() + "," + this.position.getLongitude() + "; " + this.intensity;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else if (this.getClass() != other.getClass()) {
         return false;
      } else {
         SeismicStation station;
         if (this.gridX != (station = (SeismicStation)other).gridX) {
            return false;
         } else {
            return this.gridY != station.gridY ? false : true;
         }
      }
   }

   public final void setDistance(float value) {
      this.distance = value;
   }

   /**
    * Always stores 0, and the intensity index for 0, whatever value is passed.
    */
   public final void resetPendingLevel(float value) {
      this.pendingLevel = 0.0F;
      this.pendingIntensity = (byte)ColorUtil.toIntensityIndex(0.0F);
   }

   public final byte getPendingState() {
      return this.pendingIntensity;
   }

   /**
    * dirty is cleared only when the paused flag actually changes. Pausing clears every trigger and
    * alert field, while unpausing leaves state as it is.
    */
   public final void setPaused(boolean value) {
      if (this.paused != value) {
         this.paused = value;
         this.dirty = false;
      }

      if (value) {
         this.accelerationState = 0;
         this.triggerState = 0;
         this.pending = false;
         this.active = false;
         this.alertLevel = 0;
         this.levelAlert = 0;
         this.lockTicks = 0;
      }
   }

   public final int getTally() {
      return this.tally;
   }

   public final void setTally(int value) {
      this.tally = value;
   }

   public final int getHoldTicks() {
      return this.holdTicks;
   }

   public final void setHoldTicks(int value) {
      this.holdTicks = value;
   }

   public final int getId() {
      return this.id;
   }

   public final List getMembers() {
      return this.history;
   }

   public final List getExtras() {
      return this.extras;
   }

   private boolean hasAccelerationTrigger() {
      // Stations of kind 1 never report an acceleration trigger, whatever accelerationState holds.
      return (this.kind != 1 ? this.accelerationState : (byte)0) > 0;
   }

   /**
    * A nonzero state takes effect at once; zero takes effect only when the countdown runs out,
    * which also clears alertLevel and restores both countdowns. A nonzero state does not restore
    * the countdown.
    */
   private void updateAccelerationState(byte state) {
      if (state != 0) {
         this.accelerationState = state;
      } else {
         if (--this.accelHoldCountdown <= 0) {
            this.accelerationState = state;
            this.alertLevel = 0;
            this.accelHoldCountdown = monitorThreshold;
            this.alertHoldCountdown = monitorThreshold;
         }
      }
   }

   /**
    * Counts votes only when acceleration is at least 4 and the station is not paused: the current
    * mode, its own jump over the baseline, and up to three per tier-1 neighbour. The return value
    * is true when triggered and unlocked, or otherwise when a mode is set and acceleration is
    * still at least 4.
    */
   public final boolean shouldLock() {
      int votes = 0;
      double current;
      if ((current = this.acceleration) >= 4.0) {
         if (!this.paused) {
            votes = 0 + this.getMode();
            if (this.acceleration - this.averageAcceleration() > 2.0F) {
               votes++;
            }

            for (Object item : this.history) {
               Member member = (Member)item;
               SeismicStation other = member.station;
               // A neighbour with exactly the same acceleration is ignored, as is any neighbour
               // that is paused or not tier 1.
               if (member.tier == 1 && !other.paused && other.acceleration != this.acceleration) {
                  // The 2.5 jump counts only while this station's own acceleration is 200 or less;
                  // the 3.5 jump counts at any level, so one neighbour can add two votes here.
                  if (other.acceleration - other.averageAcceleration() > 2.5 && current <= 200.0) {
                     votes++;
                  }

                  if (other.acceleration - other.averageAcceleration() > 3.5) {
                     votes++;
                  }

                  float otherAcceleration = other.acceleration;
                  float peak = 0.0F;

                  // The peak covers slots 1 to 8 and starts at 0, so the newest value is compared
                  // with the highest earlier one.
                  for (int index = 8; index > 0; index--) {
                     if (peak < other.logHist[index]) {
                        peak = other.logHist[index];
                     }
                  }

                  if (otherAcceleration - peak > 3.9) {
                     votes++;
                  }
               }
            }
         }
      }

      // votes is an int compared with a float. With instGap 2 and RealtimeImages.stepSeconds returning
      // 1, at least 4 votes are needed.
      boolean triggered = votes >= this.instGap + RealtimeImages.stepSeconds(Settings.getConfig().getUpdateRate()) + 1.0F;
      if (triggered && !this.locked) {
         // Below 200 the acceleration state is 2, otherwise 3.
         if (current < 200.0) {
            this.updateAccelerationState((byte)2);
         } else {
            this.updateAccelerationState((byte)3);
         }

         // Below the configured low threshold the alert level is not touched, so it can still be
         // held by its countdown.
         if (current >= Settings.getConfig().getAccelerationThresholdLow()) {
            if (current >= Settings.getConfig().getAccelerationThresholdHigh()) {
               this.updateAlertLevel((byte)3);
            } else {
               this.updateAlertLevel((byte)2);
            }
         }
      }

      // Each untriggered call spends one step of the acceleration hold countdown.
      if (!triggered && this.accelerationState > 0) {
         this.updateAccelerationState((byte)0);
      }

      if (this.locked || !triggered) {
         return this.getMode() > 0 && current >= 4.0;
      }

      return true;
   }

   public final boolean updateStatus(boolean tick) {
      float riseScore = 0.0F;
      float jointScore = 0.0F;
      float extraScore = 0.0F;
      boolean confirmed = false;
      boolean memberPending = false;
      // With instGap 2 and stepSeconds 1, both scores must reach 3.
      float required = this.instGap + 0.0F + RealtimeImages.stepSeconds(Settings.getConfig().getUpdateRate());
      // Once expired, stations with instGap 1 need one point less.
      if (this.isExpired() && this.instGap == 1.0F) {
         required -= 1.0F;
      }

      // At level 0.4 or more with no trigger of any kind, ticks accumulate; with stepSeconds 1 and
      // instThr 15 the station locks on the 15th tick. Any trigger, or a lower level, resets the
      // count.
      if (this.level >= 0.4 && this.triggerState <= 0 && !this.hasAccelerationTrigger()) {
         if (tick) {
            this.instCount++;
         }

         if (this.instCount * RealtimeImages.stepSeconds(Settings.getConfig().getUpdateRate()) >= this.instThr) {
            this.locked = true;
         }
      } else {
         this.instCount = 0;
      }

      // Neighbours are weighed only when the station is loud or rising and not paused; otherwise
      // control skips to the decay path after this block.
      if ((this.level >= 0.5 || this.rising) && !this.paused) {
         Iterator iterator = this.history.iterator();
         // The station's own level counts as one point toward riseScore, but not while locked.
         if (this.level >= 0.5 && !this.locked) {
            riseScore = 1.0F;
         }

         if (this.wasQuiet() && this.rising) {
            jointScore = 1.0F;
         }

         int lockedNeighbours = 0;
         while (iterator.hasNext()) {
            Member member = (Member)iterator.next();
            SeismicStation other = member.station;
            Double memberDistance = member.distance;
            // A neighbour reporting exactly this level is skipped unless the monitor's two scans ran
            // in the same second and its acceleration differs.
            if (other.level == this.level) {
               if (StationMonitor.getLastAcmapScan() != StationMonitor.getLastIntensityScan()) {
                  continue;
               }

               if (other.acceleration == this.acceleration) {
                  continue;
               }
            }

            // A tier-1 neighbour confirms at once if either station already holds a trigger. While
            // locked, only a neighbour at triggerState 2 or above does so, and it also releases
            // the lock.
            if (this.level >= 0.5 && !other.paused) {
               if (member.tier == 1 && (this.triggerState >= 2 || other.triggerState > 0 || this.hasAccelerationTrigger())) {
                  if (!this.locked) {
                     confirmed = true;
                     break;
                  }

                  if (other.triggerState >= 2) {
                     this.instCount = 0;
                     this.locked = false;
                     this.lockReleaseTicks = 60;
                     confirmed = true;
                     break;
                  }
               }

               // Rising neighbours add 1 when tier 1 and 0.334 otherwise, so three rising
               // neighbours of another tier add about 1.002.
               if (!this.locked) {
                  if (other.rising) {
                     if (member.tier == 1) {
                        riseScore += 1.0F;
                     } else {
                        riseScore += 0.334F;
                     }
                  }

                  // Steep joint rises earn extra points: slope of 3 or more here, plus a quiet
                  // neighbour, or a neighbour with slope 2 or more whose rise began within 2
                  // seconds of this one.
                  if (member.tier == 1 && this.rising && other.rising && this.slope >= 3.0) {
                     if (other.wasQuiet()) {
                        riseScore += 1.0F;
                     }

                     if (other.slope >= 2.0 && this.riseStartTime != 0L && Math.abs(this.riseStartTime - other.riseStartTime) <= 2L) {
                        riseScore += 1.0F;
                     }
                  }
               } else if (other.locked && !other.paused && other.level >= 0.5) {
                  lockedNeighbours++;
               }
            }

            // Example: a rising tier-1 neighbour that is active and was quiet adds 1 + 0.5 + 0.25
            // = 1.75.
            if (other.rising && this.rising && !other.paused) {
               if (member.tier == 1) {
                  jointScore += 1.0F;
                  if (other.active) {
                     jointScore += 0.5F;
                  }

                  if (other.wasQuiet()) {
                     jointScore += 0.25F;
                  }
               } else if (!other.wasQuiet()) {
                  jointScore += 0.334F;
               } else {
                  jointScore += 0.5F;
               }
            }

            // A triggered tier-1 neighbour with distance below 10 adds 10 when this station is
            // rising, far more than the other contributions.
            if (member.tier == 1 && other.getMode() > 0 && this.rising && !other.paused && memberDistance < 10.0) {
               jointScore += 10.0F;
            }
         }

         // With instGap 2, three locked loud neighbours release the lock and confirm.
         if (lockedNeighbours >= this.instGap + 1.0F) {
            this.instCount = 0;
            this.locked = false;
            this.lockReleaseTicks = 60;
            confirmed = true;
         }

         this.score = jointScore;
         // A locked station is never active, whatever its scores.
         if (!(jointScore >= required) && !(riseScore >= required) && !(extraScore >= required + 2.0F) || this.locked) {
            this.active = false;
         } else {
            this.active = true;
         }

         // Active stations at level -1.5 or above drop to triggerState 1 here; the decision block
         // below raises them back to 2 or 3 when confirmed.
         if (this.active && this.level >= -1.5F) {
            this.triggerState = 1;
            if (this.kind != 1) {
               this.pending = true;
            }
         }

         if (!confirmed) {
            confirmed = riseScore >= required;
         }

         // Confirmation at level 0.5 or above sets state 2, or 3 from level 4.5 up, and skips the
         // clearing path. If neither confirmation nor jointScore reaches the bar, the state decays
         // and the method returns false.
         decision: {
            if (confirmed || Main.debugMode && DebugTrigger.isActive()) {
               if (this.level >= 0.5F) {
                  if (this.level < 4.5F) {
                     this.triggerState = 2;
                     break decision;
                  }

                  this.triggerState = 3;
                  break decision;
               }
            }

            if (jointScore < required && extraScore < required + 2.0F) {
               // On a tick, state 2 or 3 clears at once, while state 1 clears only after
               // trailingHold is used up.
               if (tick && (this.triggerState == 1 && this.trailingHold-- < 0 || this.triggerState >= 2)) {
                  this.triggerState = 0;
                  this.levelAlert = 0;
                  this.trailingHold = trailingHoldThr;
                  this.lockTicks = 0;
               }

               if (this.pending && this.falling) {
                  this.pending = false;
               }

               return false;
            }
         }

         // State 1 raises an alert only when the low threshold is configured below 0.5.
         if (Settings.getConfig().getLevelThresholdLow() < 0.5 && this.triggerState == 1 && this.level >= Settings.getConfig().getLevelThresholdLow()) {
            this.levelAlert = 1;
         }

         // From state 2, the level maps to alert 3, 2 or 1 against the configured thresholds; a
         // level below the low threshold leaves levelAlert unchanged.
         if (this.triggerState >= 2) {
            if (this.level >= Settings.getConfig().getLevelThresholdHigh()) {
               this.levelAlert = 3;
            } else if (this.level >= Settings.getConfig().getLevelThresholdMid()) {
               this.levelAlert = 2;
            } else if (this.level >= Settings.getConfig().getLevelThresholdLow()) {
               this.levelAlert = 1;
            }
         }

         return this.triggerState > 0;
      }

      this.active = false;
      // Same decay as in the decision block, used when the station is quiet, not rising, or
      // paused.
      if (tick && (this.triggerState == 1 && this.trailingHold-- < 0 || this.triggerState >= 2)) {
         this.triggerState = 0;
         this.levelAlert = 0;
         this.trailingHold = trailingHoldThr;
         this.lockTicks = 0;
      }

      this.score = 0.0F;
      if (this.pending && this.falling) {
         this.pending = false;
      }

      // A locked quiet station counts down lockReleaseTicks unless any neighbour is pending: with
      // stepSeconds 1 it unlocks after 60 such calls.
      if (this.locked) {
         for (Object item : this.history) {
            Member member = (Member)item;
            if (member.station.pending) {
               memberPending = true;
               break;
            }
         }

         if (!memberPending) {
            this.lockReleaseTicks -= RealtimeImages.stepSeconds(Settings.getConfig().getUpdateRate());
            if (this.lockReleaseTicks <= 0) {
               this.lockReleaseTicks = 60;
               this.instCount = 0;
               this.locked = false;
               return false;
            }
         }

         return false;
      }

      return false;
   }

   public final int getState() {
      // Reports the higher of the acceleration-based and level-based alerts; stations of kind 1
      // always report 0.
      if (this.kind != 1) {
         return Math.max(this.alertLevel, this.levelAlert);
      }

      return 0;
   }

   @Override
   public final int getStage() {
      return this.getState();
   }

   public final byte getMode() {
      if (this.kind != 1) {
         return this.triggerState;
      }

      return 0;
   }

   /**
    * Returns the raw triggerState, even for stations of kind 1, which getMode reports as 0.
    */
   public final byte getModeDirect() {
      return this.triggerState;
   }

   public final double getHomeDistance() {
      return this.homeDistance;
   }

   /**
    * Clears acceleration and alert state and both reading histories but leaves triggerState and
    * locked as they are. Setting fitHist back to -3 also changes the value the drop hold in
    * updateLevel would restore.
    */
   public final void resetQuietCount() {
      this.accelerationState = 0;
      this.pending = false;
      this.active = false;
      this.accelHoldCountdown = monitorThreshold;
      this.alertLevel = 0;
      this.levelAlert = 0;

      for (int index = 0; index < 9; index++) {
         this.logHist[index] = 0.0F;
         this.fitHist[index] = -3.0F;
      }
   }

   /**
    * Sets needsInit, so the next updateLevel refills every buffer from that reading. quietHistory
    * and the two histories are not cleared here.
    */
   public final void reset() {
      this.needsInit = true;
      this.triggerState = 0;
      this.triggerState = 0;
      this.riseStartTime = 0L;
      this.setColor(new Color(0, 0, 255));
      this.rising = false;
      this.timer = 5;
      this.tally = 0;
      this.lockTicks = 0;
      this.holdTicks = 0;
      this.phaseCount = 0;
      this.paused = false;
      this.locked = false;
      this.riseStartTime = 0L;
      this.pendingLevel = 0.0F;
      this.instCount = 0;
      this.lockReleaseTicks = 60;
      this.pending = false;
      this.active = false;
      this.trailingHold = trailingHoldThr;
      this.levelAlert = 0;
      this.alertLevel = 0;
      this.setHighlighted(false);

      for (int index = 0; index < this.instWindow; index++) {
         this.levelBuffer[index] = -4.0F;
      }

      for (int index = 0; index < this.instWindow; index++) {
         this.levelBuffer[index] = -4.0F;
      }

      this.level = -4.0F;
   }

   public final boolean isRising() {
      return this.rising;
   }

   /**
    * Receiving readings: set on the first reading, cleared after 10 missed frames.
    */
   public final boolean isShaking() {
      return this.shaking;
   }

   public final void setShaking(boolean value) {
      this.shaking = value;
   }

   public final int getGroupId() {
      return this.groupId;
   }

   public final int getPhaseCount() {
      return this.phaseCount;
   }

   public final void setPhaseCount(int value) {
      this.phaseCount = value;
   }

   public final boolean isExpired() {
      // Compares the wall clock in milliseconds with expiresAt.
      return System.currentTimeMillis() > this.expiresAt ? true : false;
   }

   public final boolean isNearExpiry() {
      // Turns true 5000 ms before isExpired does.
      return System.currentTimeMillis() > this.expiresAt - 5000L ? true : false;
   }

   @Override
   public final boolean isNearDelay() {
      return this.isNearExpiry();
   }

   public final void setExpiry(long value) {
      this.expiresAt = value;
   }

   public final int getTimer() {
      return this.timer;
   }

   public final void setTimer(int value) {
      this.timer = value;
   }

   public final double getSlope() {
      return this.slope;
   }

   public final boolean isLocked() {
      return this.locked;
   }

   public final float getScore() {
      return this.score;
   }

   public final float getMargin() {
      return this.instGap;
   }

   /**
    * Range index 0, 1 or 2 picks the near, mid or far setting, multiplied by 1000 before
    * comparison with distance; any other index gives false.
    */
   public final boolean isWithinRange(int range) {
      switch (range) {
         case 0:
            return this.distance < Settings.getConfig().getNearRange() * 1000.0F;
         case 1:
            return this.distance < Settings.getConfig().getMidRange() * 1000.0F;
         case 2:
            return this.distance < Settings.getConfig().getFarRange() * 1000.0F;
         default:
            return false;
      }
   }

   /**
    * Replaces history with an empty list, which drops every member, and sets instThr back to 15,
    * so it must run before setThreshold or that value is lost.
    */
   public final void initLinks() {
      this.history = Collections.synchronizedList(new ArrayList<>());
      this.extras = Collections.synchronizedList(new ArrayList<>());
      this.linkSet = Collections.synchronizedSet(new LinkedHashSet<>());
      this.memberSet = Collections.synchronizedSet(new LinkedHashSet<>());
      this.instThr = 15.0;
   }

   public final void setThreshold(double value) {
      // Passing 14 stores 15.
      this.instThr = value + 1.0;
   }

   public final boolean isPending() {
      return this.pending;
   }

   public final void clearPending() {
      this.pending = false;
   }

   public final boolean hasMember(SeismicStation station) {
      for (Object item : this.history) {
         // Compares by identity, not by the grid-cell equals.
         if (((Member)item).station == station) {
            return true;
         }
      }

      return false;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final void markDirty() {
      this.dirty = true;
   }

   public final byte getStateAlpha() {
      if (this.kind != 1) {
         return this.alertLevel;
      }

      return 0;
   }

   /**
    * A higher or equal value applies at once. A lower value only counts down, and when the
    * countdown runs out the alert goes to 0 rather than to the lower value.
    */
   private void updateAlertLevel(byte value) {
      if (value >= this.alertLevel) {
         this.alertLevel = value;
      } else if (--this.alertHoldCountdown <= 0) {
         this.alertLevel = 0;
         this.alertHoldCountdown = monitorThreshold;
      }
   }

   public final byte getStateBeta() {
      if (this.kind != 1) {
         return this.levelAlert;
      }

      return 0;
   }

   /**
    * After 60 seconds of ticks (lockTicks times RealtimeImages.stepSeconds) the station locks and drops
    * every alert. instCount starts at 5, so the count toward instThr resumes partway.
    */
   public final void tickLock() {
      // updateStatus and setPaused set lockTicks back to 0 when a trigger clears or the station is
      // paused, so only an unbroken trigger reaches the 60-second lock.
      this.lockTicks++;
      if (this.lockTicks * RealtimeImages.stepSeconds(Settings.getConfig().getUpdateRate()) >= 60) {
         this.locked = true;
         this.accelerationState = 0;
         this.triggerState = 0;
         this.pending = false;
         this.active = false;
         this.alertLevel = 0;
         this.levelAlert = 0;
         this.lockTicks = 0;
         this.instCount = 5;
      }
   }

   public final boolean isActive() {
      return this.active;
   }

   /**
    * True if any of the last quietWindow readings followed 60 quiet readings in a row.
    */
   private boolean wasQuiet() {
      boolean quiet = false;

      for (int index = this.quietWindow - 1; index >= 0; index--) {
         quiet |= this.quietHistory[index];
      }

      return quiet;
   }

   public final Set getMemberSet() {
      return this.memberSet;
   }

   public final Set getLinkSet() {
      return this.linkSet;
   }

   public final Target getTarget() {
      return this.target;
   }

   public final void setTarget(Target value) {
      this.target = value;
   }

   public final float getFactor() {
      return this.factor;
   }

   // Names the intensity painter uses for the members above.

   public final boolean hasData() {
      return this.shaking;
   }

   public final boolean isExcluded() {
      return this.paused;
   }

   public final boolean isAlertMuted() {
      return this.paused;
   }

   public final byte getIntensityLevel() {
      return this.intensity;
   }

   public final byte getMaxIntensity() {
      // Returns the pending intensity index, which resetPendingLevel sets.
      return this.getPendingState();
   }

   public final int getTriggerCount() {
      return this.getMode();
   }

   public final boolean matchesMode(int mode) {
      // The mode is used as a range index for isWithinRange.
      return isWithinRange(mode);
   }

   public final boolean isSuspect() {
      return this.locked;
   }

   /**
    * True once 60 identical readings above 3 came in a row.
    */
   public final boolean isFaulty() {
      return this.phaseCount >= 60;
   }

   public final float getDebugValue() {
      return this.score;
   }

   public final String getSourceKey() {
      return this.sourceKey;
   }

   public final float getPga() {
      return this.acceleration;
   }

   public final float getShindo() {
      return this.level;
   }

   public final byte getAlertLevel() {
      return this.getStateAlpha();
   }

   public final boolean isTriggered() {
      return this.active;
   }
}

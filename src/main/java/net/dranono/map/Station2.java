/*
 * Tracks one station's readings and decides, together with its neighbouring stations, whether it
 * takes part in a detected event and at which stage. addSample turns a stream of at most one value
 * per second into sliding windows, which yield a slope, a rising flag and an eight-sample jump
 * flag, while setRawValue keeps a separate nine-entry raw history. evaluateAlert scores the raw
 * stream against its own recent mean and peak and against ring-1 neighbours. evaluateTrend counts
 * votes from the flags of neighbouring Station2 objects reached through Sample entries, reading
 * their fields directly, so a neighbour's flags are whatever its own last update left. Stages
 * decay through countdowns rather than dropping at once, and setMuted, reset, clearState and
 * resetAll each clear a different subset of this state.
 */
package net.dranono.map;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jxmapviewer.util.GeoDistance;

import net.dranono.app.Intensity;
import net.dranono.app.Main;
import net.dranono.app.Settings;
import net.dranono.playback.Playback;

/**
 * Only the neighbour list is created in the constructor, so getAlertTargets, getNearbyStations and
 * getLinkedStations return null until initLists has run.
 */
public final class Station2 extends Station {
  private int stationCode;
  private final int cellHeight;
  private final float weight;
  /**
   * Where this equals 1, getMaxStage, getAlertLevel, getTrendStage, getStageA and getStageB all
   * report 0, and evaluateTrend never sets alertActive.
   */
  private final int kind;
  private final int spanLimit;
  private final int gridX;
  private final int gridY;
  private final int cellWidth;
  /**
   * Metres, as isBelowLimit compares it with kilometre settings times 1000; only setHomeDistance
   * changes it.
   */
  private float homeDistance = 0;
  /**
   * Latest raw reading from setRawValue; -1 before the first one, and clearState sets it to 0.
   */
  private float rawValue = -1;
  /**
   * Sliding window with the oldest value at index 0 and the newest at windowSize-1, the reverse of
   * valueHistory; the constructor reallocates it once windowSize has been tuned.
   */
  private float[] recentValues = new float[8];
  private float latestValue;
  /**
   * Intensity index of the last accepted value, which the 20-second hold in addSample compares
   * against.
   */
  private byte level = 0;
  private float peakValue = -1;
  private byte peakStage = 0;
  private boolean muted = false;
  /**
   * Starts true, is cleared whenever the muted state actually changes, and is set again only by
   * markFlagged.
   */
  private boolean flagged = true;
  private boolean alerting;
  private int pendingCount = 0;
  private int suppressTicks = 0;
  private int stepCounter = 0;
  private int delay = 20;
  /**
   * Sample entries, each giving a neighbour station, its ring and its distance; the votes in
   * evaluateAlert and evaluateTrend iterate this list.
   */
  private List neighbours;
  private List alertTargets;
  private Set nearbyStations;
  private Set linkedStations;
  /**
   * Compared with streakCount times the per-update seconds to decide when a long-high station
   * becomes inhibited; setDistanceLimit stores its argument plus 1.
   */
  private double distanceLimit = 15.0D;
  /**
   * 0, 2 or 3 as set by evaluateAlert; it only falls to 0 through the setPendingStage countdown,
   * setMuted, reset or clearState.
   */
  private byte pendingStage = 0;
  /**
   * 0 to 3 as set by evaluateTrend; 1 means triggered, 2 and 3 mean firing, chosen by latestValue
   * below or at least 4.5.
   */
  private byte alertStage = 0;
  private boolean rising = false;
  private boolean highDelta = false;
  /**
   * Total rise over the window that counts as rising; addSample divides it by windowSize-1 to get
   * a per-second limit.
   */
  private float slopeLimit = 0.7F;
  /**
   * True until the first sample after construction or resetAll, so that sample can seed every
   * window.
   */
  private boolean fresh = true;
  /**
   * Epoch milliseconds; at Long.MAX_VALUE isDelayed stays false until setDelayUntil moves it.
   */
  private long delayUntil = Long.MAX_VALUE;
  /**
   * Base number of votes needed; the constructor may override it by location or by station name.
   */
  private float threshold = 2.0F;
  private int counter = -4;
  /**
   * Last second in which the window slope exceeded the limit; holdSeconds counts from here.
   */
  private long lastHighTime = 0L;
  /**
   * Second at which the current rise began; evaluateTrend pairs neighbours whose onsets lie within
   * 2 seconds.
   */
  private long riseStart = 0L;
  private long alertStartSec = 0L;
  private long lastSecond = 0L;
  /**
   * Raw and accepted-value histories, both with the newest entry at index 0.
   */
  private float[] rawHistory = new float[9];
  private float[] valueHistory = new float[9];
  private float slope = 0.0F;
  private float lastScore = 0.0F;
  private float recentSlope = 0.0F;
  private boolean spare = false;
  private boolean falling = false;
  private boolean alertActive = false;
  private boolean triggered = false;
  private boolean unusedFlag = false;
  /**
   * Lowering calls to setPendingStage and setStageA count down these two budgets before the stage
   * is dropped.
   */
  private int holdCountdown;
  private int holdBudget;
  private byte stageA = 0;
  private byte stageB = 0;
  /**
   * Each entry records whether the station had been quiet for 60 seconds at that sample;
   * hasRecentTrigger ORs all entries.
   */
  private boolean[] triggerHistory;
  /**
   * Seconds an inhibited station must spend with no alert-active neighbour before evaluateTrend
   * lifts the inhibition.
   */
  private int quitCountdown;
  private long lastAlertSec = 0L;
  private int repeatCount;
  private Overlay overlay;
  /**
   * Both hold budgets are refilled to this after a drop, so a stage survives 30 lowering calls.
   */
  private static int DEFAULT_HOLD = 30;
  /**
   * Refill value for triggerCountdown; because the test is a post-decrement compared with zero,
   * alertStage 1 clears on the fifth qualifying pass.
   */
  private static int DEFAULT_COUNT = 3;
  /**
   * repeatFlag is set once 40 accepted seconds have repeated the same value of at least 0.5.
   */
  private static int STILL_LIMIT = 40;
  private int historyLength;
  private int windowSize;
  /**
   * Seconds that rising persists after the last steep sample; 0 drops it at the first shallow
   * sample.
   */
  private long holdSeconds;
  /**
   * While set, a station's own value casts no setA vote and cannot trigger, and its pending and
   * stageA updates are skipped.
   */
  private boolean inhibited;

  /**
   * Second stamps of accepted samples, newest at index 0, matching the recentValues window in
   * reverse.
   */
  private long[] sampleTimes;
  private boolean repeatFlag;
  private int triggerCountdown;
  private double baseDistance;


  public Station2(String code, int stationCode, String name, String secondName, String unusedIcon,
                  int kind, int spanLimit, int gridX, int gridY, int cellWidth, int cellHeight,
                  float lat, float lon, boolean alerting, float weight) {
    super(name, secondName, lat, lon);
    this.holdCountdown = DEFAULT_HOLD;
    this.holdBudget = DEFAULT_HOLD;
    this.inhibited = false;
    this.repeatCount = 0;
    this.triggerCountdown = DEFAULT_COUNT;
    this.stageA = 0;
    this.stageB = 0;
    this.quitCountdown = 60;
    this.historyLength = 3;
    this.windowSize = 8;
    this.holdSeconds = 4L;
    this.stationCode = stationCode;
    this.kind = kind;
    this.spanLimit = spanLimit;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.gridX = gridX;
    this.gridY = gridY;
    this.alerting = alerting;
    this.weight = weight;
    this.neighbours = Collections.synchronizedList(new ArrayList<Sample>());
    // Measured once from the home coordinates in the settings at construction, unlike
    // homeDistance, which callers set.
    this.baseDistance = GeoDistance.meters(this.getLatitude(), this.getLongitude(),
                            Settings.getConfig().getHomeLatitude(), Settings.getConfig().getHomeLongitude());

    // Regional tuning of the detection parameters, keyed on the distance (in metres) to fixed points
    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            31.742455D, 129.811439D) < 24000.0D) {
      this.threshold = 1.0F;
      this.holdSeconds = 2L;
      this.windowSize = 8;
      this.slopeLimit = 0.5F;
    }

    // The location blocks run in order, and each later match overwrites the fields that an earlier
    // match set.
    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            42.775567D, 145.250876D) < 160000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 2L;
      this.windowSize = 6;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            31.667826D, 130.521187D) < 40000.0D) {
      this.holdSeconds = 0L;
      this.windowSize = 6;
      this.threshold = 3.0F;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            35.105994D, 136.838254D) < 46000.0D) {
      this.holdSeconds = 0L;
      this.windowSize = 6;
      this.slopeLimit = 0.5F;
    }

    // A station 50 km from this point also matches the next block, which wins with threshold 3.0
    // and windowSize 6; at 70 km only this block matches, giving threshold 2.5, and the 45 to 100
    // km band test below then sets windowSize 6 and holdSeconds 0.
    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            35.691251D, 139.743388D) < 90000.0D) {
      this.threshold = 2.5F;
      this.slopeLimit = 0.5F;
      this.holdSeconds = 0L;
      this.windowSize = 8;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            35.691251D, 139.743388D) < 55000.0D) {
      this.threshold = 3.0F;
      this.slopeLimit = 0.5F;
      this.holdSeconds = 0L;
      this.windowSize = 6;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            36.561392D, 139.985555D) < 40000.0D) {
      this.threshold = 3.0F;
      this.slopeLimit = 0.5F;
      this.holdSeconds = 0L;
      this.windowSize = 6;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            32.796609D, 130.819929D) < 2000.0D) {
      this.threshold = 3.0F;
      this.slopeLimit = 0.5F;
      this.holdSeconds = 0L;
      this.windowSize = 6;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            35.691251D, 139.743388D) >= 45000.0D
        && GeoDistance.meters(this.getLatitude(), this.getLongitude(),
               35.691251D, 139.743388D) < 100000.0D) {
      this.holdSeconds = 0L;
      this.windowSize = 6;
    }

    // This is the only block that raises historyLength, so recent-quiet periods are remembered
    // over five samples instead of three.
    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            25.868988D, 127.074368D) < 640000.0D) {
      this.threshold = 1.0F;
      this.holdSeconds = 5L;
      this.historyLength = 5;
      this.windowSize = 8;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            43.778138D, 141.372528D) < 6000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 0L;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            37.195149D, 140.335416D) < 6000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 0L;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            35.145745D, 136.911319D) < 21000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 0L;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            34.061479D, 134.567332D) < 5000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 0L;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            31.577367D, 130.347097D) < 5000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 0L;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            37.882150D, 138.982071D) < 25000.0D) {
      this.threshold = 3.0F;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            33.101435D, 139.784729D) < 162000.0D) {
      this.threshold = 1.0F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            40.2962D, 141.0145D) < 1000.0D) {
      this.threshold = 3.0F;
      this.holdSeconds = 0L;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            37.553996D, 140.10676D) < 10000.0D) {
      this.threshold = 3.0F;
      this.slopeLimit = 0.5F;
    }

    if (GeoDistance.meters(this.getLatitude(), this.getLongitude(),
            26.19703D, 127.743426D) < 25000.0D) {
      this.threshold = 2.0F;
      this.slopeLimit = 0.5F;
      this.holdSeconds = 5L;
    }

    // Names are matched case-insensitively; since this test comes last, its threshold of 3.5
    // replaces any threshold set by location.
    if (name.equalsIgnoreCase("\u7a32\u6b66")
        || name.equalsIgnoreCase("\u5e83\u5c3e")
        || name.equalsIgnoreCase("\u65e5\u5409")
        || name.equalsIgnoreCase("\u6e05\u6c34")) {
      this.threshold = 3.5F;
    }

    // The arrays are sized only after tuning because windowSize and historyLength are final by
    // this point; sampleTimes needs at least nine slots because the shift and the eight-second
    // search below index up to 8.
    this.recentValues = new float[this.windowSize];
    this.sampleTimes = new long[Math.max(9, this.windowSize)];
    this.triggerHistory = new boolean[this.historyLength];

    // -4 marks "no value yet" and lies below the -2.9 quiet level and every voting bound.
    this.latestValue = -4.0F;
    for (int k = 0; k < this.windowSize; k++) {
      this.recentValues[k] = -4.0F;
    }

    for (int k = 0; k < 9; k++) {
      this.rawHistory[k] = 0.0F;
      this.valueHistory[k] = -3.0F;
    }
  }

  // Polynomial fit from the three sample components to an intensity estimate
  public static double estimateIntensity(float[] values) {
    // values[0] selects one of three polynomial fits, but all of them apply only when values[2] >
    // 0.1 and values[1] > 0.75; otherwise the fit stays 0.
    double b = values[0];
    double a = values[1];
    double d = values[2];
    double intensity = 0.0D;

    if (d > 0.1D && a > 0.75D) {
      if (b > 0.1476D) {
        intensity = 280.31D * java.lang.Math.pow(b, 6.0D)
                    - 916.05D * java.lang.Math.pow(b, 5.0D)
                    + 1142.6D * java.lang.Math.pow(b, 4.0D)
                    - 709.95D * java.lang.Math.pow(b, 3.0D)
                    + 234.65D * java.lang.Math.pow(b, 2.0D)
                    - 40.27D * b + 3.2217D;
      }

      if (b <= 0.1476D && b > 0.001D) {
        intensity = 120.87D * java.lang.Math.pow(b, 4.0D)
                    - 40.129D * java.lang.Math.pow(b, 3.0D)
                    + 5.8593D * java.lang.Math.pow(b, 2.0D)
                    - 2.4588D * b + 0.90571D;
      }

      // At or below 0.001 the fit switches from values[0] to values[2].
      if (b <= 0.001D) {
        intensity = -0.005171D * java.lang.Math.pow(d, 2.0D) - 0.3282D * d + 1.2236D;
      }
    }

    // Negative fits are floored so the result never goes below -3.0.
    if (intensity < 0.0D) {
      intensity = 0.0D;
    }

    // A fit of 0, which includes the gated-off case, returns -3.0; with values[0] ≤ 0.001 and
    // values[2] = 1 the fit is 1.2236 - 0.3282 - 0.005171 = 0.890229, which returns 5.90229.
    return 10.0D * intensity - 3.0D;
  }

  /**
   * Only the first call in each whole second of time (milliseconds) is used; later calls within
   * that second are dropped along with their fill.
   */
  public final void addSample(float value, long time, Color fill) {
    long sec;
    float lastRaw;
    byte index;

    if ((sec = time / 1000L) != this.lastSecond) {
      this.lastSecond = sec;

      // A rise above the current level restarts the 20-second hold window.
      if ((index = (byte)Intensity.toIndex(value)) > this.level) {
        this.lastAlertSec = sec;
      }

      // count how long the value has stayed unchanged
      if ((lastRaw = this.latestValue) >= 0.5F && lastRaw == value) {
        // Counting stops once repeatFlag is set at STILL_LIMIT; latestValue here is still the
        // previous sample's value.
        if (!this.repeatFlag) {
          this.repeatCount++;
          this.repeatFlag = this.repeatCount == STILL_LIMIT;
        }
      }

      // valueHistory[0] still holds the previous accepted value, so any change clears the repeat
      // count, even after repeatFlag was set.
      if (this.valueHistory[0] != value) {
        this.repeatCount = 0;
        this.repeatFlag = false;
      }

      // hold a recently reached higher level for up to 20 seconds
      if (this.level > 0 && index < this.level && sec - this.lastAlertSec <= 20L) {
        // If level 3 was reached at second 100 and the reading falls to index 2 at second 110, the
        // previous value and the current fill are kept; at second 121 the lower reading is
        // accepted.
        index = (byte)Intensity.toIndex(value = this.valueHistory[0]);
        fill = getFill();
      }

      setFill(fill);
      this.level = index;
      int k;
      for (k = 8; k > 0; k--) {
        this.valueHistory[k] = this.valueHistory[k - 1];
      }

      this.valueHistory[0] = value;

      // quietTicks counts consecutive seconds below -2.9 and stops at 60; any higher value
      // restarts it.
      if (value >= -2.9F) {
        this.quietTicks = 0;
      } else if (this.quietTicks < 60) {
        this.quietTicks++;
      }

      for (k = this.historyLength - 1; k > 0; k--) {
        this.triggerHistory[k] = this.triggerHistory[k - 1];
      }

      // This entry becomes true once the station has been quiet for 60 seconds, and it stays
      // visible to hasRecentTrigger for historyLength samples after that.
      this.triggerHistory[0] = this.quietTicks >= 60;

      // Seeding every window with the first value makes the first slope 0 rather than a jump from
      // -4; quietTicks starts at 60, so a quiet first value counts as a recent quiet period at
      // once.
      if (this.fresh) {
        for (k = 0; k < this.windowSize; k++) {
          this.recentValues[k] = value;
        }
        for (k = 8; k >= 0; k--) {
          this.valueHistory[k] = value;
        }
        for (k = 0; k < 9; k++) {
          this.sampleTimes[k] = sec;
        }
        for (k = this.historyLength - 1; k >= 0; k--) {
          this.triggerHistory[k] = (value < -2.9F);
        }
        this.quietTicks = 60;
        this.highDelta = false;
        this.fresh = false;
      } else {
        for (k = 0; k < this.windowSize - 1; k++) {
          this.recentValues[k] = this.recentValues[k + 1];
        }
        for (k = 8; k > 0; k--) {
          this.sampleTimes[k] = this.sampleTimes[k - 1];
        }

        this.recentValues[this.windowSize - 1] = value;
        this.sampleTimes[0] = sec;

        // k walks back until the span reaches windowSize-1 seconds or until windowSize-1 entries
        // have been checked. With one sample per second and windowSize 8, k ends at 7 for a
        // 7-second span; with a sample every 2 seconds it stops at k = 4 for an 8-second span.
        k = 1;
        while ((this.sampleTimes[0] - this.sampleTimes[k]) < (this.windowSize - 1) && k < (this.windowSize - 1)) {
          k++;
        }

        // j does the same search for an 8-second span, looking back at most eight entries.
        int j = 1;

        while ((this.sampleTimes[0] - this.sampleTimes[j]) < 8L && j < 8) {
          j++;
        }

        // highDelta changes only when such a span exists, otherwise it keeps its old value;
        // valueHistory[8] is eight accepted samples back, so a value gain of at least 0.25 across
        // them sets it.
        if ((this.sampleTimes[0] - this.sampleTimes[j]) >= 8L) {
          this.highDelta = (this.valueHistory[0] - this.valueHistory[8]) >= 0.25D;
        }

        // Without a full window span the station is never rising.
        if ((this.sampleTimes[0] - this.sampleTimes[k]) >= (this.windowSize - 1)) {
          this.slope = (this.recentValues[this.windowSize - 1] - this.recentValues[this.windowSize - 1 - k]);
          this.recentSlope = (this.recentValues[this.windowSize - 1] - this.recentValues[this.windowSize - 2]);
          // With windowSize 8, slopeLimit 0.7 and one sample per second, the limit is 0.1 per
          // second, so the value must climb more than 0.7 over 7 seconds.
          float slopePerSec = this.slope / (this.sampleTimes[0] - this.sampleTimes[k]);

          if (this.slope < 0.0F) {
            this.falling = true;
          } else {
            this.falling = false;
          }

          if (slopePerSec > (this.slopeLimit / (this.windowSize - 1))) {
            if (!this.rising) {
              // The onset moves only when the previous one lies more than 15 seconds back, so
              // rises that follow each other closely share an onset.
              if (sec - this.riseStart > 15L) {
                this.riseStart = sec;
              }
              this.rising = true;
            }
            this.lastHighTime = sec;
          } else if (sec - this.lastHighTime <= 0L || sec - this.lastHighTime >= this.holdSeconds) {
            this.rising = false;
          }
        } else {
          this.rising = false;
        }
      }
      // latestValue mirrors the newest window entry, which the hold above may have replaced with
      // the previous value.
      this.latestValue = this.recentValues[this.windowSize - 1];
      return;
    }
  }

  /**
   * Unlike addSample, this has no once-per-second filter: every call shifts the raw history and
   * sets counter to 5.
   */
  public final void setRawValue(float value, Color outline) {
    setOutline(outline);
    this.rawValue = value;
    this.counter = 5;

    for (int k = 8; k > 0; k--) {
      this.rawHistory[k] = this.rawHistory[k - 1];
    }
    this.rawHistory[0] = value;
  }

  /**
   * Maximum of entries 1 to 8, leaving out the newest reading, floored at 0.
   */
  private float peakRecent() {
    float m = 0.0F;
    for (int k = 8; k > 0; k--) {
      if (m < this.rawHistory[k]) {
        m = this.rawHistory[k];
      }
    }
    return m;
  }

  /**
   * Mean of entries 2 to 8, so the two newest readings are left out; with older readings of 1 and
   * a new reading of 4, the difference of 3 exceeds the 2.0 jump test in evaluateAlert.
   */
  private float meanRecent() {
    float s = 0.0F;
    int k = 8;
    while (k > 1) {
      s += this.rawHistory[k];
      k--;
    }
    return s / 7.0F;
  }

  public static double scaleAmplitude(float[] arrays, int idx) {
    double estimate = estimateIntensity(arrays);

    // An estimate of -3 gives 0.01 and an estimate of 5 gives 100; the 980 cap applies from an
    // estimate of about 6.98.
    double a = java.lang.Math.pow(10.0D, estimate / 2.0D - 0.5D);
    if (a > 980.0D)
      a = 980.0D;
    return a;
  }

  public final float getLatestValue() {
    return this.latestValue;
  }

  public final float getLatestRaw() {
    return this.rawValue;
  }

  public final void updateNeighbours() {
    // Once set, the flag is never recomputed here, so a station found isolated stays isolated.
    if (this.alerting) {
      return;
    }

    // a station counts as isolated when no other station lies within two grid cells
    boolean local = true;
    List places = StationMap.getStations();
    double dx, dy;
    for (Iterator it = places.iterator(); it.hasNext(); ) {
      // Every element of the station map list must be a Station2, or this cast throws.
      Station2 comparator = (Station2)it.next();
      if (comparator.stationCode != this.stationCode) {
        // The test uses squared offsets of grid position plus cell size: offsets of (1, 1) give 2
        // ≤ 4, which means a neighbour, while (2, 1) give 5, which does not.
        dx = Math.pow(comparator.gridX + comparator.cellWidth - (this.gridX + this.cellWidth), 2.0D);
        dy = Math.pow(comparator.gridY + comparator.cellHeight - (this.gridY + this.cellHeight), 2.0D);
        if (dx + dy <= 4.0D) {
          local = false;
        }
      }
    }

    this.alerting = local;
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

  public final int getSpan() {
    return this.cellWidth;
  }

  public final int getPhase() {
    return this.cellHeight;
  }

  public final float getHomeDistance() {
    return this.homeDistance;
  }

  public final byte getLevel() {
    return this.level;
  }

  public final float getPeakValue() {
    return this.peakValue;
  }

  public final boolean isMuted() {
    return this.muted;
  }

  public final boolean isAlerting() {
    return this.alerting;
  }

  @Override
  public final String toString() {
    return new StringBuilder(String.valueOf(this.primaryName)).append(": ").append(this.gridX).append(",").append(this.gridY)
        .append("; ").append(this.location.getLatitude()).append(",").append(this.location.getLongitude()).append("; ")
        .append(this.level).toString();
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (getClass() != other.getClass()) {
      return false;
    }
    Station2 station = (Station2)other;
    if (this.gridX != station.gridX) {
      return false;
    }
    if (this.gridY != station.gridY) {
      return false;
    }
    return true;
  }

  public final void setHomeDistance(float value) {
    this.homeDistance = value;
  }

  public final void resetPeak(float value) {
    // Zeros the peak, and its stage becomes the intensity index of 0.
    this.peakValue = 0.0F;
    this.peakStage = (byte)Intensity.toIndex(0.0F);
  }

  public final byte getPeakStage() {
    return this.peakStage;
  }

  public final void setMuted(boolean muted) {
    // Only a real change of state clears flagged; muting always drops every alert stage and
    // countdown, while unmuting restores nothing.
    if (this.muted != muted) {
      this.muted = muted;
      this.flagged = false;
    }

    if (muted) {
      this.pendingStage = 0;
      this.alertStage = 0;
      this.alertActive = false;
      this.triggered = false;
      this.alertStartSec = 0L;
      this.stageA = 0;
      this.stageB = 0;
      this.suppressTicks = 0;
    }
  }

  public final int getPendingCount() {
    return this.pendingCount;
  }

  public final void setPendingCount(int value) {
    this.pendingCount = value;
  }

  public final int getStepCounterValue() {
    return this.stepCounter;
  }

  public final void setStepCounter(int value) {
    this.stepCounter = value;
  }

  public final int getStationCode() {
    return this.stationCode;
  }

  public final List getNeighbours() {
    return this.neighbours;
  }

  public final List getAlertTargets() {
    return this.alertTargets;
  }

  private boolean hasPendingAlert() {
    return getAlertLevel() > 0;
  }

  private void setPendingStage(byte stage) {
    // A nonzero stage applies at once without refilling holdCountdown, so lowering calls add up
    // across interruptions until 30 of them have occurred.
    if (stage != 0) {
      this.pendingStage = stage;
      return;
    }
    if (--this.holdCountdown <= 0) {
      this.pendingStage = stage;
      this.stageA = 0;
      this.holdCountdown = DEFAULT_HOLD;
      this.holdBudget = DEFAULT_HOLD;
    }
  }

  /**
   * Adds up a score from this station's trend stage, its raw jump over its own history, and ring-1
   * neighbour jumps, then raises pendingStage and stageA when the score reaches the threshold.
   */
  public final boolean evaluateAlert() {
    int score = 0;

    // Below a raw value of 4, or while muted, the score stays 0.
    if (this.rawValue >= 4.0D && !this.muted) {
      List nbrs = this.neighbours;
      score += getTrendStage();
      if (this.rawValue > 100.0D) {
        score++;
      }

      if (this.rawValue - meanRecent() > 2.0D) {
        score++;
        // A jump counts double when the previous eight readings peaked below 0.01.
        if (peakRecent() < 0.01D)
          score++;
      }
      for (Iterator it = nbrs.iterator(); it.hasNext(); ) {
        Sample s = (Sample)it.next();
        Station2 n;

        // Neighbours whose raw reading equals this station's reading are skipped.
        if (s.ring == 1
            && !(n = s.station).muted
            && n.rawValue != this.rawValue)
        {
          if (n.rawValue - n.meanRecent() > 2.5D && this.rawValue <= 200.0D)
            score++;
          if (n.rawValue - n.meanRecent() > 3.5D)
            score++;
          if (n.rawValue - n.peakRecent() > 3.9D) {
            score++;
          }
        }
      }
    }

    this.lastScore = score;
    // With threshold 2.0 and a per-update value of 1, a score of 4 is needed.
    boolean active = score >= (this.threshold + Forecaster.secondsPerUpdate(Settings.getConfig().getUpdateInterval()) + 1.0F);
    // If the countdown has not run out, pendingStage stays above 0, and getAlertLevel then
    // re-raises it below, so a pending stage lasts until its hold budget is spent.
    if (!active && this.pendingStage > 0) {
      setPendingStage((byte)0);
    }

    if ((active || getAlertLevel() > 0) && !this.inhibited) {

      // Raw values of at least 200 give stage 3; below that, stage 2 is set unless stage 3 is
      // already held.
      if (this.rawValue < 200.0D) {
        if (this.pendingStage != 3) {
          setPendingStage((byte)2);
        }
      } else {
        setPendingStage((byte)3);
      }

      // Below the stage-2 amplitude setting, stageA is not touched at all and neither rises nor
      // decays.
      if (this.rawValue >= Settings.getConfig().getMinAmplitudeStage2()) {
        if (this.rawValue >= Settings.getConfig().getMinAmplitudeStage3()) {
          setStageA((byte)3);
        } else {
          setStageA((byte)2);
        }
      }
    }

    if (this.inhibited || !active) {
      // Even without an active score, an existing trend stage with a raw value of at least 4 still
      // reports true.
      if (getTrendStage() > 0 && this.rawValue >= 4.0D) {
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * Counts neighbour votes into three sums: setA for raised values, setB for joint rises and setC
   * for joint jumps. From them it sets triggered, alertStage and stageB, and manages the
   * inhibition of stations that stay high alone. The caller's flag decides whether stages may
   * decay on this pass.
   */
  public final boolean evaluateTrend(boolean active) {
    float setA = 0.0F, setB = 0.0F, setC = 0.0F;
    boolean firing = false;

    float need = this.threshold;

    need += Forecaster.secondsPerUpdate(Settings.getConfig().getUpdateInterval());
    // Once the delay time has passed, stations tuned to threshold 1.0 need one vote fewer.
    if (isDelayed() && this.threshold == 1.0F) {
      need--;
    }
    boolean anyAlerting = false;

    // Each active pass spent at 0.4 or more with no stage of its own extends the streak; at
    // distanceLimit seconds, 16 by default after setDistanceLimit(15), the station is inhibited.
    if (this.latestValue >= 0.4D && this.alertStage <= 0 && !hasPendingAlert()) {

      if (active) this.streakCount++;

      if (this.streakCount * Forecaster.secondsPerUpdate(Settings.getConfig().getUpdateInterval()) >= this.distanceLimit && !this.alertActive)
        this.inhibited = true;
    } else {
      this.streakCount = 0;
    }
    // Stations that are neither raised, rising nor jumping skip voting and go to the decay path at
    // the end.
    if (this.latestValue >= 0.5D || this.rising || this.highDelta || this.alertActive && this.latestValue >= 0.5D) {
      if (!this.muted) {
        List nbrs = this.neighbours;

        Iterator it = nbrs.iterator();
        int hits = 0;
        if (this.latestValue >= 0.5D && !this.inhibited) setA++;
        if (hasRecentTrigger() && this.rising) setB++;
        while (it.hasNext()) {
          Sample s = (Sample)it.next();
          Station2 n = s.station;
          Double dist = s.distance;
          // A neighbour with the same value is skipped unless the map's last update and last
          // selection fall in the same second and the raw readings differ.
          if (n.latestValue == this.latestValue) {
            if (StationMap.getLastUpdateSecond() != StationMap.getLastSelectTime()) {
              continue;
            }
            if (n.rawValue == this.rawValue) {
              continue;
            }
          }

          if (this.latestValue >= 0.5D && !n.muted) {
            // A ring-1 neighbour that already has a stage fires this station at once; an inhibited
            // station is fired, and its inhibition lifted, only by a neighbour at stage 2 or
            // higher.
            if (s.ring == 1 && (this.alertStage >= 2 || n.alertStage > 0 || hasPendingAlert())) {
              if (!this.inhibited) {
                firing = true;
                break;
              }
              if (n.alertStage >= 2) {
                this.streakCount = 0;
                this.inhibited = false;
                this.quitCountdown = 60;
                firing = true;
                break;
              }
            }
            if (!this.inhibited) {
              if (n.rising || n.alertActive) {
                if (s.ring == 1) {
                  setA += 1.0F;
                } else {
                  // Neighbours on any ring other than 1 count about a third of a vote.
                  setA += 0.334F;
                }
              }
              if (s.ring == 1 && this.rising && n.rising && this.slope >= 3.0D) {
                if (n.hasRecentTrigger()) setA += 1.0F;
                if (n.slope >= 2.0D && this.riseStart != 0L && Math.abs(this.riseStart - n.riseStart) <= 2L) setA += 1.0F;
              }
            } else if (n.inhibited && !n.muted && n.latestValue >= 0.5D) {
              hits++;
            } else if (this.alertStartSec != 0L && n.alertStartSec != 0L && Math.abs(n.alertStartSec - this.alertStartSec) <= 3L) {
              hits++;
            }
          }
          if (this.highDelta && n.highDelta) {
            if (s.ring == 1) setC++;
            if (s.ring == 2) setC = (float)(setC + 0.5D);
          }

          // Joint rises add 1 for ring 1 and a third or a half otherwise, with bonuses for a
          // triggered neighbour, one with a recent quiet period, or steep last steps on both
          // sides.
          if (n.rising && this.rising && !n.muted) {
            if (s.ring == 1) {
              setB++;
              if (n.triggered) setB += 0.5F;
              if (n.hasRecentTrigger()) setB += 0.25F;
            } else if (!n.hasRecentTrigger()) {
              setB += 0.334F;
            } else {
              setB += 0.5F;
            }
            if (this.recentSlope > 2.25D && n.recentSlope > 2.0F) setB += 0.3F;
          }

          if (s.ring == 1 && n.getTrendStage() > 0 && this.rising && !n.muted && dist < 10.0D) setB++;
        }
        // Enough matching neighbours lift the inhibition: with threshold 2.0, three hits are
        // needed.
        if (hits >= this.threshold + 1.0F) {
          this.streakCount = 0;
          this.inhibited = false;
          this.quitCountdown = 60;
          firing = true;
        }
        // Values from -2.0 up to -1.5 need one more vote.
        if (this.latestValue >= -2.0F && this.latestValue < -1.5F) need++;
        // With need 3, a rising station that had a recent quiet period and has two rising ring-1
        // neighbours reaches setB = 3 and triggers; setC needs 5.
        if ((setB >= need || setA >= need || setC >= (need + 2.0F)) && !this.inhibited) {
          this.triggered = true;
        } else {
          this.triggered = false;
        }

        if (this.triggered && this.latestValue >= -2.0F) {
          this.alertStage = 1;
          if (this.kind != 1) {
            if (!this.alertActive)
              this.alertStartSec = System.currentTimeMillis() / 1000L;
            this.alertActive = true;
          }
        }
        if (!firing) {
          firing = setA >= need;
        }
        // Firing also requires a value of at least 0.5, except in debug mode during playback.
        if ((firing || (Main.debugMode && Playback.isRunning())) && this.latestValue >= 0.5F) {
          if (this.latestValue < 4.5F) {
            this.alertStage = 2;
          } else {
            this.alertStage = 3;
          }
        } else if (setB < need && setC < (need + 2.0F)) {
          // Decay happens only on passes where the caller's flag is true: stage 2 or higher clears
          // at once, and stage 1 clears after its countdown runs out.
          if (active && ((this.alertStage == 1 && this.triggerCountdown-- < 0) || this.alertStage >= 2)) {
            this.alertStage = 0;
            this.alertActive = false;
            this.alertStartSec = 0L;
            this.stageB = 0;
            this.triggerCountdown = DEFAULT_COUNT;
            this.suppressTicks = 0;
          }
          if (this.alertActive && this.falling) {
            this.alertActive = false;
            this.alertStartSec = 0L;
          }
          return false;
        }

        // When the stage-1 intensity setting is below 0.5, a triggered station at stage 1 can
        // already report stageB 1.
        if (Settings.getConfig().getMinIntensityStage1() < 0.5D && this.alertStage == 1
            && this.latestValue >= Settings.getConfig().getMinIntensityStage1()) {
          this.stageB = 1;
        }

        if (this.alertStage >= 2) {
          if (this.latestValue >= Settings.getConfig().getMinIntensityStage3()) {
            this.stageB = 3;
          } else if (this.latestValue >= Settings.getConfig().getMinIntensityStage2()) {
            this.stageB = 2;
          } else if (this.latestValue >= Settings.getConfig().getMinIntensityStage1()) {
            this.stageB = 1;
          }
        }
        if (this.alertStage > 0) return true;
        return false;
      }
    }

    // The non-voting path always returns false, but it still decays stages and counts down the
    // inhibition.
    this.triggered = false;

    if (active && ((this.alertStage == 1 && this.triggerCountdown-- < 0) || this.alertStage >= 2)) {
      this.alertStage = 0;
      this.stageB = 0;
      this.triggerCountdown = DEFAULT_COUNT;
      this.suppressTicks = 0;
    }

    if (this.alertActive && this.falling) {
      this.alertActive = false;
      this.alertStartSec = 0L;
    }

    if (this.inhibited) {
      for (Iterator it = this.neighbours.iterator(); it.hasNext(); ) {
        Sample s = (Sample)it.next();
        if (s.station.alertActive) {
          anyAlerting = true;
          break;
        }
      }
      if (!anyAlerting) {
        // The inhibition ends only after quitCountdown seconds with no alert-active neighbour; the
        // first alert-active neighbour pauses the countdown without refilling it.
        this.quitCountdown -= Forecaster.secondsPerUpdate(Settings.getConfig().getUpdateInterval());
        if (this.quitCountdown <= 0) {
          this.quitCountdown = 60;
          this.streakCount = 0;
          this.inhibited = false;
          return false;
        }
      }
      return false;
    }

    return false;
  }

  public final int getMaxStage() {
    if (this.kind != 1) {
      // The higher of the amplitude stage and the intensity stage.
      return Math.max(this.stageA, this.stageB);
    }
    return 0;
  }

  public final byte getAlertLevel() {
    if (this.kind != 1) {
      return this.pendingStage;
    }
    return 0;
  }

  public final byte getTrendStage() {
    if (this.kind != 1) {
      return this.alertStage;
    }
    return 0;
  }

  public final byte getTrendStageRaw() {
    // Unlike getTrendStage, this ignores kind.
    return this.alertStage;
  }

  public final double getBaseDistance() {
    return this.baseDistance;
  }

  /**
   * Clears the raw-reading side and the pending stage, but keeps alertStage, inhibition and the
   * value window.
   */
  public final void clearState() {
    this.pendingStage = 0;
    this.alertActive = false;
    this.triggered = false;
    this.holdCountdown = DEFAULT_HOLD;
    this.stageA = 0;
    this.stageB = 0;
    this.lastScore = 0.0F;
    this.rawValue = 0.0F;
    for (int idx = 0; idx < 9; idx++) {
      this.rawHistory[idx] = 0.0F;
      this.valueHistory[idx] = -3.0F;
    }
  }

  public final void resetAll() {
    // The next addSample reseeds every window, because fresh is set again.
    this.fresh = true;
    this.alertStage = 0;
    this.alertStage = 0;
    this.riseStart = 0L;
    this.alertStartSec = 0L;
    setFill(new Color(0, 0, 255));
    this.rising = false;
    this.counter = -5;
    this.pendingCount = 0;
    this.suppressTicks = 0;
    this.stepCounter = 0;
    this.delay = 0;
    this.muted = false;
    this.inhibited = false;
    this.riseStart = 0L;
    this.peakValue = 0.0F;
    this.streakCount = 0;
    this.quitCountdown = 60;
    this.alertActive = false;
    this.triggered = false;
    this.triggerCountdown = DEFAULT_COUNT;
    this.stageB = 0;
    this.stageA = 0;
    this.highDelta = false;
    this.repeatFlag = false;
    this.repeatCount = 0;
    for (int idx = 0; idx < this.windowSize; idx++) {
      this.recentValues[idx] = -4.0F;
    }

    for (int idx = 0; idx < this.windowSize; idx++) {
      this.recentValues[idx] = -4.0F;
    }
    this.latestValue = -4.0F;
    // clearState runs last and also resets the raw histories and the pending stage.
    clearState();
  }

  public final int getSpanLimit() {
    return this.spanLimit;
  }

  public final int getDelay() {
    return this.delay;
  }

  public final void setDelay(int value) {
    this.delay = value;
  }

  public final boolean isDelayed() {
    // isNearDelay reports true from 5 seconds before the same instant.
    return System.currentTimeMillis() > this.delayUntil;
  }

  public final boolean isNearDelay() {
    return System.currentTimeMillis() > this.delayUntil - 5000L;
  }

  public final void setDelayUntil(long value) {
    this.delayUntil = value;
  }

  public final int getCounterOf() {
    return this.counter;
  }

  public final void setCounter(int value) {
    this.counter = value;
  }

  public final double getSlope() {
    return this.slope;
  }

  public final boolean isInhibited() {
    return this.inhibited;
  }

  public final float getThreshold() {
    return this.threshold;
  }

  public final boolean isBelowLimit(int level) {
    // Only levels 0 to 2 have a radius; any other level returns false.
    switch (level) {
      case 0:
        return (this.homeDistance < Settings.getConfig().getRadiusKmForLevel0() * 1000.0F);
      case 1:
        return (this.homeDistance < Settings.getConfig().getRadiusKmForLevel1() * 1000.0F);
      case 2:
        return (this.homeDistance < Settings.getConfig().getRadiusKmForLevel2() * 1000.0F);
    }
    return false;
  }

  public final void initLists() {
    // Replaces the neighbour list created in the constructor, so any Sample entries added earlier
    // are dropped, and distanceLimit returns to 15.
    this.neighbours = Collections.synchronizedList(new ArrayList<Sample>());
    this.alertTargets = Collections.synchronizedList(new ArrayList<Sample>());
    this.linkedStations = Collections.synchronizedSet(new LinkedHashSet());
    this.nearbyStations = Collections.synchronizedSet(new LinkedHashSet());
    this.distanceLimit = 15.0D;
  }

  public final void setDistanceLimit(double value) {
    this.distanceLimit = value + 1.0D;
  }

  public final boolean isAlertActive() {
    return this.alertActive;
  }

  public final void clearAlertActive() {
    this.alertActive = false;
    this.alertStartSec = 0L;
  }

  public final boolean hasNeighbour(Station2 place) {
    for (Iterator it = this.neighbours.iterator(); it.hasNext(); ) {
      Sample nRef = (Sample)it.next();
      // Compares by identity, not by the grid-based equals.
      if (nRef.station == place) {
        return true;
      }
    }
    return false;
  }

  public final boolean isFlagged() {
    return this.flagged;
  }

  public final void markFlagged() {
    this.flagged = true;
  }

  public final byte getStageA() {
    if (this.kind != 1) {
      return this.stageA;
    }
    return 0;
  }

  private void setStageA(byte stage) {
    // Raising or repeating a stage applies at once; lower requests drain holdBudget, and after 30
    // of them the stage drops straight to 0.
    if (stage >= this.stageA) {
      this.stageA = stage;
      return;
    }
    if (--this.holdBudget <= 0) {
      this.stageA = 0;
      this.holdBudget = DEFAULT_HOLD;
    }
  }

  public final byte getStageB() {
    if (this.kind != 1) {
      return this.stageB;
    }
    return 0;
  }

  public final void reset() {
    // Each call adds a tick; once the ticks reach 60 seconds of updates (60 calls at one second
    // per update), the station is inhibited, every stage is cleared, and the streak starts at 5.
    this.suppressTicks++;
    if (this.suppressTicks * Forecaster.secondsPerUpdate(Settings.getConfig().getUpdateInterval()) >= 60) {
      this.inhibited = true;
      this.pendingStage = 0;
      this.alertStage = 0;
      this.alertStartSec = 0L;
      this.alertActive = false;
      this.triggered = false;
      this.stageA = 0;
      this.stageB = 0;
      this.suppressTicks = 0;
      this.streakCount = 5;
    }
  }

  public final boolean isTriggered() {
    return this.triggered;
  }

  public final boolean isHighDelta() {
    return this.highDelta;
  }

  private boolean hasRecentTrigger() {
    // True if any of the last historyLength samples came after 60 quiet seconds.
    boolean acc = false;
    for (int k = this.historyLength - 1; k >= 0; k--) {
      acc |= this.triggerHistory[k];
    }
    return acc;
  }

  public final Set getNearbyStations() {
    return this.nearbyStations;
  }

  public final Set getLinkedStations() {
    return this.linkedStations;
  }

  public final Overlay getOverlay() {
    return this.overlay;
  }

  public final void setOverlay(Overlay overlay) {
    this.overlay = overlay;
  }

  public final float getWeight() {
    return this.weight;
  }

  public final float getLastScore() {
    return this.lastScore;
  }

  // Names StationMap uses for the members above.

  public final void updateShindo(float value, long time, Color fill) {
    addSample(value, time, fill);
  }

  public final void updateAcmap(float value, Color outline) {
    setRawValue(value, outline);
  }

  public static double estimateAcmapValue(float[] values, int idx) {
    // The index argument is passed through to scaleAmplitude.
    return scaleAmplitude(values, idx);
  }

  public final float getShindoValue() {
    return getLatestValue();
  }

  public final float getAcmapValue() {
    return getLatestRaw();
  }

  public final void setAcmapValue(float value) {
    // The argument does not set the peak; the peak is zeroed.
    resetPeak(value);
  }

  public final byte getShindoKind() {
    // The intensity-based stage, while getAcmapKind returns the amplitude-based stage.
    return getStageB();
  }

  public final byte getAcmapKind() {
    return getStageA();
  }

  public final byte getWarningLevel() {
    return getTrendStage();
  }

  public final boolean hasShindo(boolean active) {
    return evaluateTrend(active);
  }

  public final boolean hasAcmap() {
    return evaluateAlert();
  }

  public final boolean isMonitored() {
    return isAlerting();
  }

  public final boolean isSuspended() {
    return isMuted();
  }

  public final void setSuspended(boolean suspended) {
    setMuted(suspended);
  }

  public final boolean isReported() {
    return isFlagged();
  }

  public final void markReported() {
    markFlagged();
  }

  public final int getShakeCounter() {
    return getCounterOf();
  }

  public final void setShakeCounter(int value) {
    setCounter(value);
  }

  public final int getShindoNoise() {
    return getStepCounterValue();
  }

  public final void setShindoNoise(int value) {
    setStepCounter(value);
  }

  public final int getAcmapNoise() {
    return getPendingCount();
  }

  public final void setAcmapNoise(int value) {
    setPendingCount(value);
  }

  public final int getStuckCount() {
    return getDelay();
  }

  public final void setStuckCount(int value) {
    setDelay(value);
  }

  public final int getCellX() {
    return getGridX();
  }

  public final int getCellY() {
    return getGridY();
  }

  public final int getCellWidth() {
    return getSpan();
  }

  public final int getCellHeight() {
    return getPhase();
  }

  public final int getCategory() {
    return getKind();
  }

  public final List getNeighbors() {
    return getNeighbours();
  }

  public final float getDistance() {
    return getHomeDistance();
  }

  public final void setDistance(float value) {
    setHomeDistance(value);
  }

  public final float getAlertDistance() {
    // Returns the same home distance as getDistance.
    return getHomeDistance();
  }

  public final void resetShindo() {
    resetAll();
  }

  public final void resetAcmap() {
    clearState();
  }

  public final void setArrivalTime(long value) {
    setDelayUntil(value);
  }

  public final void clearMarker() {
    clearAlertActive();
  }

  public final Color getAcmapColor() {
    return getOutline();
  }

  public final int getStage() {
    return getMaxStage();
  }

  public final int getNeighborIndex() {
    // Returns spanLimit, the value given to the constructor.
    return getSpanLimit();
  }

  public final void resolveNeighbors() {
    updateNeighbours();
  }

  public final void markPeak() {
    // Counts toward inhibition through reset and does not touch peakValue.
    reset();
  }

  /**
   * Recolours the marker from the current reading.
   */
  public final void updateDisplay() {
    // Overwrites the fill that addSample chose, including a fill kept during its 20-second hold.
    setFill(IntensityColors.forShindo(getLatestValue()));
  }

  public final int getRegion() {
    return getStationCode();
  }

  /**
   * Receiving readings: set on the first reading, cleared after 10 missed passes.
   */
  public final boolean isShaking() {
    // Changed only through setShaking.
    return this.shaking;
  }

  public final void setShaking(boolean value) {
    this.shaking = value;
  }

  private boolean shaking = false;

  private int streakCount = 0;
  private int quietTicks = 60;
}

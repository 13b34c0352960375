/*
 * Measures elapsed play time and, while running, notifies the stage with a ChangeEvent every 100
 * ms from a daemon Timer thread so the display can refresh; start and stop also notify once each.
 */
package jp.fenretor.npp;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.event.ChangeEvent;

import jp.fenretor.npp.gui.NppCache;

public class NppGameTimer
{
  private static final long TIMER_CYCLE = 100L;
  private long startTime_;
  private boolean isRunning_;
  private TimerTask task_;
  private boolean isCompleted_ = true;

  public void start() {
    // Cancels any task left from an earlier start before scheduling a new one, marking that run as
    // not completed.
    stop(false);
    isRunning_ = true;
    this.task_ = new NppGameTask(this); 
    startTime_ = System.currentTimeMillis();
    Timer timer = new Timer(true);
    timer.schedule(this.task_, 0L, TIMER_CYCLE);
    fireTimerChanged();
  }

  public void stop(boolean isCompleted){
    isRunning_ = false;
    isCompleted_ = isCompleted;
    if (task_ != null) {
      task_.cancel();
    }
    fireTimerChanged();
  }

  public boolean isCompleted()
  {
    return isCompleted_;
  }
  public boolean isRunning() {
    return isRunning_;
  }

  public long getTime() {
    // Zero before the first start; after stop the value keeps growing, since startTime_ is set
    // only in start.
    if (startTime_ == 0L) {
      return 0L;
    }
    return System.currentTimeMillis() - startTime_;
  }
  public void fireTimerChanged() {
    ChangeEvent event = new ChangeEvent(this);
    NppCache.getStage().stateChanged(event);
  }

  private static class NppGameTask extends TimerTask
  {
    final NppGameTimer timer;

    NppGameTask(NppGameTimer timer)
    {
      this.timer = timer;
    }

    public void run()
    {
      this.timer.fireTimerChanged();
    }
  }
}

/*
 * Fans out chest countdown ticks and finish events from ChestCountDownTimer to every registered
 * listener, in registration order. The single instance is created eagerly when the class loads.
 */
package com.yixia.verhvideo.video.view.treasurebox;

import java.util.ArrayList;
import java.util.List;

public class TreasureTickDispatcher {

    public interface TickListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    private static TreasureTickDispatcher instance = new TreasureTickDispatcher();
    /**
     * Not synchronized. A listener added twice gets each event twice, and each remove call drops
     * only its first entry.
     */
    private List<TickListener> listeners = new ArrayList<>();

    private TreasureTickDispatcher() {
    }

    public static TreasureTickDispatcher getInstance() {
        return instance;
    }

    public void addListener(TickListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TickListener listener) {
        listeners.remove(listener);
    }

    public void dispatchTick(long millisUntilFinished) {
        // An exception from one listener is swallowed; the remaining listeners still get the tick.
        for (int i = 0; i < listeners.size(); i++) {
            try {
                    listeners.get(i).onTick(millisUntilFinished);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void dispatchFinish() {
        // Same isolation as dispatchTick: an exception from one listener is swallowed and the rest
        // still receive the finish.
        for (int i = 0; i < listeners.size(); i++) {
            try {
                listeners.get(i).onFinish();
            } catch (Exception e) {
                // ignore
            }
        }

    }

}

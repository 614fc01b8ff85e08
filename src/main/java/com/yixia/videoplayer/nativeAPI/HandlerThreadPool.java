/*
 * Hands out up to 16 reusable HandlerThreads, one per slot, so callers share long-lived threads
 * instead of creating their own. The slot array is built lazily on the first obtainThread call.
 * obtainThread scans the slots in index order and claims the first one not marked Running,
 * starting its thread if the slot has none or its old one has ended. releaseThread finds the slot
 * whose thread equals the one given and marks it Idle, leaving the thread running for the next
 * caller. When all 16 slots are Running, obtainThread returns null.
 */
package com.yixia.videoplayer.nativeAPI;

import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class HandlerThreadPool {
    /**
     * Double-checked initialisation: the unsynchronised check skips the lock once setup is done.
     * The second check inside the class lock stops two racing callers from both building slots.
     * The flag is volatile and is written after every slot is stored, so a thread that sees true
     * also sees the filled array.
     */
    static public void initThreads() {
        if (!g_bThreadInitiated) {
            synchronized(HandlerThreadPool.class) {
                if (!g_bThreadInitiated) {
                    // Only slot objects are created here; no HandlerThread is started until a slot
                    // is first obtained.
                    for (int i = 0; i < g_iThreadLimit; i++) {
                        ThreadSlot slot = new ThreadSlot();
                        slot.index = i;
                        g_slots[i] = slot;
                        Log.e(g_strLogTag, "thread:[" + i + "] -- " + slot.hashCode());
                    }
                    g_bThreadInitiated = true;
                }
            }
        }
    }
    
    /**
     * Returns the thread of the lowest-index slot that is not Running. A slot whose thread was
     * released is reused before a later, never-used slot.
     */
    static public HandlerThread obtainThread() {
        initThreads();
        
        HandlerThread thread = null;
        for (int i = 0; i < g_iThreadLimit; i++) {
        	thread = g_slots[i].obtain();
            if (thread != null) break;
        }
        
        return thread;
    }
    
    /**
     * Stops at the first slot holding this thread; a null or unknown thread matches no slot and
     * nothing changes.
     */
    static public void releaseThread(HandlerThread thread) {
        for (int i = 0; i < g_iThreadLimit; i++) {
            if (g_slots[i].release(thread)) {
                break;
            }
        }
    }
    
    private static String g_strLogTag = "KAGE_Thread";
    private static final int g_iThreadLimit = 16;
    private static volatile boolean g_bThreadInitiated = false;
    private static ThreadSlot[] g_slots = new ThreadSlot[g_iThreadLimit];
    
    /**
     * None means the slot was never handed out, Running means it is claimed, and Idle means it was
     * released.
     */
    static enum ThreadState {
    	EYXThreadState_None,
    	EYXThreadState_Running,
    	EYXThreadState_Idle,
    }
    static class ThreadSlot {   	      
        private int index = -1;
        /**
         * Volatile because obtain reads and replaces the thread after releasing the lock, while
         * release reads it under the lock.
         */
        private volatile HandlerThread thread = null;
        private ThreadState state = ThreadState.EYXThreadState_None;
        private ReentrantLock lock = new ReentrantLock();
        
        /**
         * The state test and the switch to Running happen together under the lock, so only one
         * caller can claim a slot. The slower thread check and creation run after unlocking, and
         * other callers already skip the slot as Running. Returns null if the slot was already
         * claimed.
         */
        HandlerThread obtain()
        {
            HandlerThread threadCtx = null;
            lock.lock();
            
            if (state == ThreadState.EYXThreadState_Running) {
                lock.unlock();
            }
            else
            {
                state = ThreadState.EYXThreadState_Running;
                lock.unlock();
                
                // A thread that has already ended cannot be reused, so it is dropped and replaced
                // below.
                if (thread != null && !thread.isAlive()) {
                    thread.quit();
                    thread = null;
                }
                if (thread == null) {
                    thread = new HandlerThread("SYXThreadCtx_" + hashCode());
                    thread.start();
                }
                
                Log.e(g_strLogTag, "obtainThread:[" + index + "] --" + this.hashCode());
                threadCtx = thread;
            }
            
            return threadCtx;
        }
        
        /**
         * Returns true only when this slot owns the given thread. The state is not checked first,
         * and the thread is not quit; it stays alive for the next obtain.
         */
        boolean release(HandlerThread threadCtx)
        {
        	boolean bRet = false;
        	lock.lock();
        	try {
			if (holdsThread(threadCtx)) {   
				state = ThreadState.EYXThreadState_Idle;
				Log.e(g_strLogTag, "unObtainThread:[" + index + "] --" + this.hashCode());
				bRet = true;
			}
        	} finally {
        		lock.unlock();
        	}
        	
        	return bRet;
        }
        
        boolean holdsThread(HandlerThread threadCtx)
        {
            // False if either side is null, so a never-started slot never matches.
            return (thread !=null && threadCtx != null && thread.equals(threadCtx));
        }
    };
}

/*
 * Pools nine native media players in fixed slots so that urls can be prepared ahead of playback
 * and handed out already opened. setContext must run before getInstance builds the slots, the
 * worker HandlerThread and a timer. Prepare requests are posted to the worker thread, which
 * assigns urls to slots; most later messages on that thread close slots marked to stop, open one
 * pending url and trim prepared slots back to three, while timer ticks reopen prepared slots left
 * idle too long. openPlayer and closePlayer run on the caller's thread and move slots into and out
 * of the in-use state under each slot's lock. Native notifications feed static bookkeeping of
 * on-disk cache entries that keeps the shared cache directory near 512 MiB.
 */
package com.yixia.videoplayer.nativeAPI;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class PlayerCacheManager implements AudioManager.OnAudioFocusChangeListener, YXBaseMediaPlayer.NativeSubMsgNotify
{

	/**
	 * Milliseconds a prepared slot with no playKey may stay open before isExpired reports it; also
	 * the first delay of the maintenance timer.
	 */
	private static final int ACTIVE_GAP = 48000; // 2*24*1000;	
	/**
	 * Number of slots, each owning one player and its own cache subdirectory.
	 */
	private final static int MAX_PLAYER_COUNT = 9;
	/**
	 * Caps both the urls taken from one prepare request and the prepared (state 3) slots kept
	 * after each maintenance pass.
	 */
	private final static int MAX_PREPARE_COUNT = 3;
	/**
	 * Reopens allowed for an expired prepared slot before reopenExpired marks it to stop;
	 * assignUrls resets the count when the url is requested again.
	 */
	private final static int MAX_RETRY_COUNT = 10;
	
	/**
	 * Message codes for WorkHandler; MSG_QUERY_PREPARE, MSG_QUERY_PREPARED_DONE, MSG_PREPARED_DONE
	 * and MSG_PREPARING continue into the shared maintenance pass, the rest return after their own
	 * work.
	 */
	private static final int MSG_PREPARE = 0;
	private static final int MSG_QUERY_PREPARE = 1;
	private static final int MSG_QUERY_PREPARED_DONE = 2;
	private static final int MSG_PREPARED_DONE = 3;
	private static final int MSG_PREPARING = 4;
	private static final int MSG_FPS_RESET = 5;
	private static final int MSG_REWIND_OPEN = 6;
	private static final int MSG_CACHE_ADD = 7;
	private static final int MSG_CACHE_REMOVE = 8;
	
	private PlayerCacheManager.WorkHandler mHandler = null;
	private HandlerThread mThread = null;
	private PlayerCacheManager.PlayerSlot[] mPlayerSlots = new PlayerCacheManager.PlayerSlot[MAX_PLAYER_COUNT];
	private UrlCache mUrlCache = new UrlCache();
	private static PlayerCacheManager sInstance = null;
	private AudioManager mAudioManager = null;
	private boolean mHasAudioFocus = false;
	/**
	 * Set by openPlayer on the caller's thread; for 500 ms afterwards prepare requests are
	 * deferred into mPending and cache trimming stops.
	 */
	private long mLastInteractiveTimestamp = 0;
	private Timer mTimer = null;
	private boolean isOpenProtect = false;
	/**
	 * Source of slot sequence numbers; a higher number means the slot was assigned or requested
	 * more recently.
	 */
	private AtomicLong idx = new AtomicLong(0);
	private static Context mContext = null;
	private static boolean mInit = false;
	
	/**
	 * Urls deferred while isRecentlyActive holds, read and cleared only on the worker thread.
	 */
	ArrayList<String> mPending = new ArrayList<String>();
	/**
	 * Receives urls beyond the first three of a request and urls of prepared slots released by
	 * releaseExtraPlayers.
	 */
	private UrlSink mUrlSink = null;

	public interface UrlSink
	{
		void accept(String url);
	}	
	
	/**
	* 设置Context , 需要在getInstance之前
	*/
	public synchronized static void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Creates the instance on first call but sets up slots, the worker thread and the timer only
	 * once a context is known; without setContext it returns null and a later call retries the
	 * setup.
	 */
	public synchronized static PlayerCacheManager getInstance()
	{
		if (sInstance == null){
			sInstance = new PlayerCacheManager();
		}
		if (!mInit){
			if ( mContext == null){
				Log.e("KAGE","You should set app context first!!!");
				return null;
			}
			sInstance.initSlots(mContext);
			mInit = true;
		}
		
		return sInstance;
	}

	/**
	* Release method for PlayerCacheManager
	*/
	public synchronized static void release()
	{
		if (sInstance != null) {
			sInstance.shutdown();
			sInstance = null;
		}
		mInit = false;
	}

	/**
	* 从当前PlayerCacheManager中获取, 
	* 如果原来为初始化则返回空的PlayerCacheManager，而不是null
	*/
	public synchronized static PlayerCacheManager peekInstance()
	{
		if (sInstance == null) {
			sInstance = new PlayerCacheManager();
		}
		return sInstance;
	}	
		
	public static void deleteDirectory(String dir)
	{
		File file = new File(dir);
		recursiveDelete(file);
	}

	/**
	 * Deletes files and subdirectories depth first, then the directory itself; a plain file, a
	 * missing path, a failed listing or an empty directory is left untouched.
	 */
	public static void recursiveDelete(File dir)
	{
		if (dir == null)
			return;
		if (!dir.exists())
			return;
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null)
				return;
			if (files.length <= 0)
				return;
			for (File sub : files) {
				if (sub.isFile()) {
					sub.delete();
				} else if (sub.isDirectory()) {
					recursiveDelete(sub);
				}
			}
			dir.delete();
		}
	}

	private static String cacheRootDir = null;
	private static boolean cacheDirReady = false;

	/**
	 * The first call wipes the chosen root (external app cache, else external storage, plus
	 * tempMediaCache) and zeroes the static cache total; later calls reuse that root. A non-null
	 * owner gets a subdirectory named by its hashCode, so a slot keeps its folder even when its
	 * player is replaced. The result is a JSON object whose tempCacheDir is the path, or empty if
	 * mkdirs failed.
	 */
	public static String getCacheDir(Context context, Object owner)
	{
		String dir = null;

		if (cacheRootDir != null) {
			dir = cacheRootDir;
		} else {
			if (context != null) {
				File externalCacheDir = context.getExternalCacheDir();
				if (externalCacheDir == null) {
					dir = Environment.getExternalStorageDirectory()
							.getPath() + "/tempMediaCache/";
				} else {
					dir = externalCacheDir
							.getAbsolutePath() + "/tempMediaCache/";
				}
			} else {
				dir = Environment.getExternalStorageDirectory()
						.getPath() + "/tempMediaCache/";
			}
		}

		if (!cacheDirReady) {
			deleteDirectory(dir);
			cacheRootDir = dir;
			cacheDirReady = true;
			totalCacheSize = 0;
		}

		if (owner != null) {
			dir += owner.hashCode() + "/";
		}

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				Log.e("KAGE", "create temp media cache dir filed!!!\n");
				dir = null;
			}
			dirFile.deleteOnExit();
		}

		return String.format(Locale.getDefault(), "{\n    \"tempCacheDir\": \"%s\"\n}",dir==null?"":dir);
	}

	/**
	 * Starts the worker thread and its handler, then builds nine slots in state 0, each with its
	 * own player and cache subdirectory. The timer posts MSG_PREPARING first after 48 s and then
	 * every 5 s.
	 */
	private void initSlots(Context context)
	{
		mContext = context;
		
		mThread = new HandlerThread("YXYXBaseMediaPlayerMgrThread");
		mThread.start();
		mHandler = new PlayerCacheManager.WorkHandler(mThread.getLooper());

		PlayerCacheManager.PlayerSlot playerSlot;

		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			// initialize player slot
			playerSlot = new PlayerCacheManager.PlayerSlot();
			playerSlot.index = i;
			playerSlot.url = null;
			playerSlot.player = new YXBaseMediaPlayer();
			playerSlot.state = 0;
			playerSlot.player.setNativeSubMsgNotify(this);

			String targetFolder = getCacheDir(context, playerSlot);

			playerSlot.player.initPlayer(targetFolder);

			playerSlot.player.setVideoClipMode(1);
			
			mPlayerSlots[i] = playerSlot;
		}

		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = new Message();
				message.what = PlayerCacheManager.MSG_PREPARING;
				mHandler.sendMessage(message);
			}
		}, ACTIVE_GAP, 5000);
	}

	/**
	 * Quits the worker looper first, which discards queued messages, then closes and releases
	 * every initialized player and marks its slot 8.
	 */
	private void shutdown()
	{
		PlayerCacheManager.PlayerSlot slot;

		if (mThread != null) {
			mThread.quit();
		}

		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			slot = mPlayerSlots[i];
			// Missing slots and slots still at -1 hold no player. All others are closed, released
			// and marked reusable.
			if (slot == null || slot.state == -1) continue;
			slot.state = 7;
			slot.player.closeUrl(true);
			slot.player.releasePlayer();
			slot.state = 8;
		}

		// 丢失用的音频焦点
		abandonAudioFocus();

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/* External API below */
	
	public void prepareUrls(String[] aUrls)
	{
		// Null or empty arrays post nothing; otherwise the array goes to the worker thread as is.
		if (aUrls == null || aUrls.length <= 0) return;
		
		final Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putStringArray("urls", aUrls);
		msg.setData(bd);
		msg.what = MSG_PREPARE;
		mHandler.sendMessage(msg);
	}

	@Override
	public void nativeMsgNotify(Object sender, int what, int extra, String data)
	{
		if (what == YXBaseMediaPlayer.SUB_MSG_QUERY) {	
			Message msg = new Message();
			msg.what = PlayerCacheManager.MSG_QUERY_PREPARED_DONE;
			mHandler.sendMessage(msg);
		} else if (extra == 1015) {				
			Message msg = new Message();
			msg.what = PlayerCacheManager.MSG_CACHE_ADD;
			Bundle bd = new Bundle();
			bd.putString("scid", data);
			msg.setData(bd);
			mHandler.sendMessage(msg);
			Log.e("KAGE", "msg MSG_CACHE_ADD");
		} else if (extra == 1016) {
			Message msg = new Message();
			msg.what = PlayerCacheManager.MSG_CACHE_REMOVE;
			Bundle bd = new Bundle();
			bd.putString("scid", data);
			msg.setData(bd);
			mHandler.sendMessage(msg);
			Log.e("KAGE", "msg MSG_CACHE_REMOVE");
		}
	}
	
	/** 设置超过最多播放器数量的Url落地Sink */
	public void setOverflowSink(UrlSink sink)
	{
		this.mUrlSink = sink;
	}

	/**
	 * The worker then marks every pending and prepared slot to stop and closes them in the same
	 * message; slots handed out by openPlayer are not touched.
	 */
	public void clearQueue()
	{
		// 注入重置列表操作
		Message msg = new Message();
		msg.what = PlayerCacheManager.MSG_FPS_RESET;
		mHandler.sendMessage(msg);
	}

	/**
	 * True only when UrlCache knows the url and a slot in state 3 still holds the resolved url; a
	 * slot currently in use (state 5) does not count.
	 */
	public boolean isCached(String aUrl) {
		String retUrl = mUrlCache.getCachedUrl(aUrl);
		if (retUrl != null) {
			PlayerCacheManager.PlayerSlot slot = findOpenSlot(retUrl);
			if (slot == null)
				retUrl = null;
		}
		return retUrl != null;
	}
	
	/**
	 * Hands out an opened player in state 5 on the caller's thread. A matching prepared slot is
	 * reused unless it is expired or its lock is busy; otherwise a slot is taken in the order
	 * idle, marked to stop, oldest pending, oldest prepared, and the url is opened synchronously.
	 * Returns null when no slot qualifies, its lock is busy, or an exception is thrown.
	 */
	public YXBaseMediaPlayer openPlayer(String aUrl)
	{
		final String playKey = UrlCache.extractKey(aUrl);
		
		final long startMs = System.currentTimeMillis();
		YXBaseMediaPlayer player = null;
		PlayerCacheManager.PlayerSlot playerSlot = null;
		
		try {
			if (aUrl != null) {
				//find cached slot
				PlayerCacheManager.PlayerSlot cachedSlot = findOpenSlot(aUrl);

				// An expired match is marked 6 so a maintenance pass closes it, and the search
				// moves on to another slot.
				if (cachedSlot != null && cachedSlot.lock.tryLock()) {
					boolean cacheReady = false;
					if (cachedSlot.isExpired()) {
						cachedSlot.state = 6;
						Log.e("KAGE", "预加载过期了！！！");

					} else {
						player = cachedSlot.player;
						cachedSlot.state = 5;
						cacheReady = true;
						Log.e("KAGE", "预加载生效了！！！");
					}
					cachedSlot.lock.unlock();
					if (cacheReady) playerSlot = cachedSlot;
				}
				
				if (playerSlot == null) {
					//find idle slot
					playerSlot = findIdleSlot();
					
					//find expired slot
					if (playerSlot == null)
						playerSlot = findExpiredSlot();
					
					//find pending slot
					if (playerSlot == null)
						playerSlot = findOldestPending();
					
					//find opened slot
					if (playerSlot == null)
						playerSlot = findOldestOpened();
					
					if (playerSlot != null && playerSlot.lock.tryLock()) {
						// Opening
						playerSlot.state = 4;

						// Closes whatever the slot held, replacing the player if closing reports
						// failure, before the new url is opened.
						replacePlayerIfStuck(playerSlot);
					
						// refresh statistic of player state
						playerSlot.player.refreshStatisticState(2);

						// open media source
						playerSlot.player.openUrl(aUrl, false);

						// update player slot
						playerSlot.url = aUrl;
						playerSlot.urlKey = UrlCache.extractKey(aUrl);
						playerSlot.state = 5;
						playerSlot.openTime = System.currentTimeMillis();
						// A non-null playKey keeps isExpired false for this slot until
						// closeStoppedSlots, openPendingUrl or releaseExtraPlayers clears it.
						playerSlot.playKey = playKey;
						playerSlot.lock.unlock();
					} else {
						playerSlot = null;
					}
				} else {
					//refresh statistic only for a cached player
					playerSlot.player.refreshStatisticState(3);
					playerSlot.player.refreshStatisticState(0);
				}

				//record the opened time relatively
				mLastInteractiveTimestamp = System.currentTimeMillis();
			}

			if (playerSlot != null) {
				player = playerSlot.player;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//print logs to check bugs
		String logString = buildStatsString(true);
		Log.e("KAGE", "Open cost " + (System.currentTimeMillis() - startMs) + "ms " + logString);
		
		return player;
	}

	/**
	 * Waits for the slot lock, pauses the player and posts follow-up work. A still-valid source
	 * goes to state 9 so rewindPrepared seeks it to 0 and returns it to the prepared pool; any
	 * other becomes 6 and a pass without opening closes it. Players not found in a slot are
	 * ignored, and the result is always 0.
	 */
	public int closePlayer(YXBaseMediaPlayer aPlayer) {
		int ret = 0;
		if (aPlayer != null) {
			Log.e("KAGE","closePlayer IN");			
			
			PlayerCacheManager.PlayerSlot slot = findSlotByPlayer(aPlayer);
			if (slot != null) {
				slot.lock.lock();
				aPlayer.pause(false);		
				
				Message msg = new Message();			
				if (aPlayer.isSourceOpenValid()) {
					// source still valid: rewind and keep it prepared
					aPlayer.refreshStatisticState(1);
					slot.state = 9;							
					msg.what = PlayerCacheManager.MSG_REWIND_OPEN;		
					Log.e("KAGE","close change to prepared msg");
				} else {
					// otherwise let it be stopped
					slot.state = 6;					
					msg.what = PlayerCacheManager.MSG_PREPARED_DONE;						
				}
				mHandler.sendMessage(msg);	
				slot.lock.unlock();
			}				
			Log.e("KAGE","closePlayer OUT");	
		}
		return ret;
	}

	/* End of was Public API */

	/* Audio Focus Part Below */

	private void abandonAudioFocus() {
		// Acts only while mHasAudioFocus is set and clears it, so a second call does nothing.
		if (mHasAudioFocus) {
			mAudioManager.abandonAudioFocus(null);
			mHasAudioFocus = false;
		}
	}

	@Override
    public void onAudioFocusChange(int focusMode) {
		try {
			for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
				PlayerCacheManager.PlayerSlot slot = mPlayerSlots[i];
				if (slot != null) {
					if (slot.state == 5) { /* Only to opened player */
						slot.player.onInterruptEvent(focusMode);
					}
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/* Audio Focus Part Above */

	/* Cache Check Code Below */
	private static long totalCacheSize = 0;
	/**
	 * Keys of cache entries in the order they were last reported, oldest first; trimCache deletes
	 * from index 0.
	 */
	private static ArrayList<String> cachedKeys = new ArrayList<String>();
	/**
	 * Last known byte size of each entry's data file, used to keep totalCacheSize in step.
	 */
	private static HashMap<String, Long> cachedSizes = new HashMap<String, Long>();
	/**
	 * 512 MiB limit on the summed entry sizes before trimCache starts deleting.
	 */
	private final static int MAX_CACHE_SIZE = 512 * 1024 * 1024;

	/**
	 * Size in bytes of the entry's _xdata file under the cache root, or 0 if it does not exist.
	 */
	private long cacheFileSize(String key) {
		String m_BCIPath = String.format(Locale.getDefault(), "%s/%s_xdata",
				cacheRootDir, key);
		File bciFile = new File(m_BCIPath);
		if (bciFile.exists()) {
			return bciFile.length();
		}
		return 0;
	}

	/**
	 * Deletes the entry's _xdata and _xmap files and returns the size recorded for the key; if the
	 * data file is already gone nothing is deleted and 0 is returned.
	 */
	private long deleteCacheEntry(String key) {
		String m_BCIPath = String.format(Locale.getDefault(), "%s/%s_xdata",
				cacheRootDir, key);

		File bciFile = new File(m_BCIPath);
		if (bciFile.exists()) {
			String m_BMIPath = String.format(Locale.getDefault(),
					"%s/%s_xmap", cacheRootDir, key);
			bciFile.delete();
			new File(m_BMIPath).delete();
			Long tmp = cachedSizes.get(key);
			if (tmp != null) {
				return tmp;
			}
		}
		return 0;
	}

	/**
	 * Runs only when the total exceeds 512 MiB and more than ten entries exist, then deletes the
	 * oldest entries until the excess is freed, ten entries remain, or openPlayer ran within the
	 * last 500 ms. At 600 MiB the excess is 88 MiB, so with 30 MiB entries three are removed and
	 * 510 MiB remain.
	 */
	private long trimCache() {
		int tts = 0;
		if (totalCacheSize > MAX_CACHE_SIZE && cachedKeys.size() > 10) { // 大于512M
			long delta = totalCacheSize - MAX_CACHE_SIZE;
			try {
				while (tts < delta && cachedKeys.size() > 10 && !isRecentlyActive()) {
					String key = cachedKeys.get(0);
					tts += deleteCacheEntry(key);
					cachedSizes.remove(key);
					cachedKeys.remove(0);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		totalCacheSize -= tts;
		
		if (tts > 0) {
			Log.e("KAGE",String.format(Locale.getDefault(),
					"clear  %10d now %10d", tts, totalCacheSize));
		}
		return tts;
	}

	/* Cache Check Code Above */

	/**
	* Test if has recent active
	*/
	private boolean isRecentlyActive()
	{
		// Covers the 500 ms after the last openPlayer call; before any call the timestamp is 0, so
		// it is false.
		return System.currentTimeMillis() - mLastInteractiveTimestamp < 500;
	}

	final private static int MAX_URLS = MAX_PREPARE_COUNT;

	/**
	 * Duplicates are judged by UrlCache.extractKey and the first url with a key wins; null entries
	 * are skipped. For [u1, u2, u3] where u1 and u3 share a key, the result is [u1, u2, null].
	 */
	private String[] filterUrls(String[] aUrls)
	{
		if (aUrls == null || aUrls.length <= 1) {
			return aUrls;
		}
		
		// The result keeps every distinct url in order. Entries left over after deduplication stay
		// null at the end, and assignUrls stops at the first null. An array of one element or
		// fewer is returned unchanged.
		String[] urls = new String[aUrls.length];

		HashMap<String, String> rawMap = new HashMap<>();
		
		int ix = 0;
		for (int i = 0; i < aUrls.length && ix < urls.length; ++i) {
			String u = aUrls[i];
			if (u == null) continue;
			String key = UrlCache.extractKey(u);
			if (!rawMap.containsKey(key)) {
				rawMap.put(key, u);
				urls[ix++] = u;
			}
		}

		return urls;
	}

	/* assign up to MAX_URLS urls to player slots for preparing */
	private void assignUrls(String[] aNewUrls)
	{
		// 去重网络地址
		aNewUrls = filterUrls(aNewUrls);
		if (aNewUrls == null) return;
		
		final int oldLength = aNewUrls.length;
		
		final int newLength = Math.min(oldLength, MAX_URLS);
				
		buildStatsString(true);		

		PlayerCacheManager.PlayerSlot stopSlot = null;
		
		for (int i = 0; i < newLength; ++i) {
			if (aNewUrls[i] == null) {
				Log.e("KAGE", "Invalid url " + aNewUrls[i]);
				break;
			}
			
			//find url has preparing
			stopSlot = findSlotForUrl(aNewUrls[i]);
			if (stopSlot != null) {
				// still in use or pending
				if (stopSlot.state != 6) {
					Log.i("KAGE", "Url " + aNewUrls[i] + " --> skip !!!");
					continue;
				}else {
					// waiting to be stopped: take it back
					if (stopSlot.lock.tryLock()) {
						// The fresh sequence makes it the newest slot, so releaseExtraPlayers
						// closes it last.
						stopSlot.sequence = idx.addAndGet(1);
						stopSlot.state = 3; // Keep it alive and opened
						stopSlot.retryCount = 0;
						stopSlot.lock.unlock();
						Log.i("KAGE", "Url " + aNewUrls[i] + " --> skip will stop item !!!");
						continue;
					}
				}
			}
			
			//find url has prepared		
			PlayerCacheManager.PlayerSlot openSlot = findOpenSlot(aNewUrls[i]);
			if (openSlot != null) {
				if (openSlot.lock.tryLock()) {
					openSlot.sequence = idx.addAndGet(1);
					if (openSlot.isExpired()) {
						openSlot.state = 2;
						openSlot.reopen();
						openSlot.state = 3;
						openSlot.retryCount = 0;
					}
					openSlot.lock.unlock();
				}
			} else {

				//find idle slot
				Log.e("KAGE", "prepare url =" + aNewUrls[i]);
				
				
				PlayerCacheManager.PlayerSlot playerSlot = findIdleSlot();
				
				//find expired slot
				if (playerSlot == null)
					playerSlot = findExpiredSlot();
				
				//find oldest pending slot
				if (playerSlot == null)
					playerSlot = findOldestPending();

				if (playerSlot != null) {
					if (playerSlot.lock.tryLock()) {
						playerSlot.sequence = idx.addAndGet(1);
						playerSlot.url = aNewUrls[i];
						playerSlot.urlKey = UrlCache.extractKey(playerSlot.url);
						playerSlot.state = 1; /** Set to be PENDING */
						playerSlot.retryCount = 0;
						playerSlot.lock.unlock();
					}
				} else {
					Log.e("KAGE", "No valid player context for use");
				}
			}
		}

		Message msg = new Message();
		msg.what = PlayerCacheManager.MSG_QUERY_PREPARE;
		mHandler.sendMessage(msg);
		
		// Urls past the third go to the overflow sink; five distinct urls prepare the first three
		// and pass the last two. The null padding from filterUrls ends the loop.
		for (int j = newLength; j < oldLength && aNewUrls[j] != null && mUrlSink != null; ++j) {
			mUrlSink.accept(aNewUrls[j]);
		}
	}

	/**
	 * Counts refreshed by buildStatsString; of these, only preparedCount is read by other methods.
	 */
	int idleCount, willPrepareCount, preparingCount, preparedCount,
			openCount, willStopCount, stoppingCount, otherCount;

	/** Release the oldest prepared players beyond MAX_PREPARE_COUNT */
	private void releaseExtraPlayers()
	{
		/* Stats the running player count */
		buildStatsString(false);

		// With five prepared slots n is 2, so the two with the lowest sequence are closed; a slot
		// whose lock is busy still uses up one of the n tries. Each closed url goes to the
		// overflow sink before it is cleared.
		final int n = preparedCount - MAX_PREPARE_COUNT;
		
		PlayerCacheManager.PlayerSlot slot = null;
		for (int i = 0; i < n; ++i) {
			slot = findOldestOpened();
			if (slot == null) break;
			if (!slot.lock.tryLock()) continue;
			slot.state = 7;
			replacePlayerIfStuck(slot);			
			slot.openTime = 0;
			slot.state = 8;
			
			if (mUrlSink != null) {
				try {
					mUrlSink.accept(slot.url);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			slot.url = null;
			slot.playKey = null;
			slot.lock.unlock();
		}
	}

	/**
	* Close the slot's url; if closing fails, replace the player with a new one.
	*/
	private void replacePlayerIfStuck(PlayerCacheManager.PlayerSlot slot)
	{
		if (slot != null) {
			// A closeUrl result of 1 triggers replacement; the new player gets the same cache
			// subdirectory because getCacheDir names it by the same slot's hashCode.
			int err = slot.player.closeUrl(true);
			if (err == 1) {
				Log.e("KAGE", "closeUrl failed!!! replace by new player!!!");
				slot.player.releasePlayer();
				slot.player = new YXBaseMediaPlayer();
				slot.player.setNativeSubMsgNotify(this);

				String targetFolder = getCacheDir(mContext, slot);
				slot.player.initPlayer(targetFolder);
				slot.player.setVideoClipMode(1);
			}
		}
	}

	/**
	 * Moves each slot in state 6 whose lock is free through 7 to 8, closing its url and clearing
	 * url and playKey so findIdleSlot can reuse it; busy slots wait for a later pass.
	 */
	private void closeStoppedSlots()
	{
		// Release all willStop url if possible
		PlayerCacheManager.PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			slot = mPlayerSlots[i];
			if (slot.state == 6) { // will stop
				if (slot.lock.tryLock()) {
					slot.state = 7; // stopping
					replacePlayerIfStuck(slot);
					slot.url = null;
					slot.playKey = null;
					slot.state = 8; // close success
					slot.lock.unlock();
				}
			}
		}
	}
	
	/**
	 * Opens at most one url per call, the oldest pending one, on the worker thread. A failed open
	 * is retried once on a later pass, then the slot is marked 8. Success stamps openTime, records
	 * the url in UrlCache and sets state 3. Either way the posted query message starts another
	 * pass, so pending slots open one per message until none are left.
	 */
	private void openPendingUrl()
	{
		int err;
		PlayerCacheManager.PlayerSlot playerSlot = findOldestPending();
		if (playerSlot != null && playerSlot.state == 1) { // pending to open url of this player
			if (playerSlot.lock.tryLock()) {
				playerSlot.playKey = null;
				playerSlot.state = 2; /* Opening */
				replacePlayerIfStuck(playerSlot);
				err = playerSlot.player.openUrl(playerSlot.url, true);
				if (err < 0) {
					if (playerSlot.retryCount < 1) {
						playerSlot.retryCount = 1;
						playerSlot.state = 1; // reset to pending
					} else {
						// Give up anyway
						replacePlayerIfStuck(playerSlot);
						playerSlot.state = 8; /* Invalid */
					}
				} else {
					playerSlot.openTime = System.currentTimeMillis();
					// remember the url as cached
					mUrlCache.cacheUrl(playerSlot.url);
					playerSlot.retryCount = 0;
					playerSlot.state = 3; // opened
				}
				
				// Notify query done to update
				nativeMsgNotify(null, YXBaseMediaPlayer.SUB_MSG_QUERY, -1, null);
				playerSlot.lock.unlock();
			}
		}
	}

	/**
	 * Takes slots that closePlayer left in state 9 through 10 to 3, seeking to 0 and pausing so a
	 * later openPlayer for that url starts from the beginning; busy slots stay in 9.
	 */
	private void rewindPrepared()
	{
		PlayerCacheManager.PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			slot = mPlayerSlots[i];
			if (slot.state == 9) { // closed with a valid source
				if (slot.lock.tryLock()) {
					slot.state = 10;
					slot.player.seek(0.0f, true);
					slot.player.pause(true);
					slot.state = 3; // opened, paused at 0
					slot.lock.unlock();
				}
			}
		}
	}

	/**
	 * Run on timer ticks. A prepared slot idle past 48 s is closed and reopened, which refreshes
	 * openTime and counts a retry; after ten reopens it is marked 6 for closing instead.
	 */
	private void reopenExpired()
	{
		PlayerCacheManager.PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			slot = mPlayerSlots[i];
			if (slot.state == 3 && slot.isExpired()) { // opened and expired
				if (slot.lock.tryLock()) {
					if (slot.retryCount < MAX_RETRY_COUNT) {
						slot.state = 2;
						slot.reopen();
						slot.state = 3;
					} else {
						slot.state = 6; //will stop
					}
					slot.lock.unlock();
				}
			}
		}
	}
	
	/**
	 * Drops deferred urls and marks pending and prepared slots 6, which MSG_FPS_RESET then closes
	 * through closeStoppedSlots. Slots whose lock is busy keep their state.
	 */
	private void resetPendingSlots()
	{
		mPending.clear();

		PlayerCacheManager.PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			slot = mPlayerSlots[i];
			// PENDING or OPENED -> will stop
			if (slot.state == 3 || slot.state == 1) {
				if (slot.lock.tryLock()) {
					slot.state = 6;
					slot.lock.unlock();
				}
			}
		}
	}

	/**
	 * Maps the url through UrlCache.resolveUrl and returns the first state 3 slot whose url equals
	 * it, ignoring case, or null.
	 */
	private PlayerSlot findOpenSlot(String url) {
		PlayerSlot slot = null;
		if (url != null) {
			String rawKey = mUrlCache.resolveUrl(url);
			for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
				if (mPlayerSlots[i].state == 3
						&& mPlayerSlots[i].url.equalsIgnoreCase(rawKey)) {
					return mPlayerSlots[i];
				}
			}
		}
		return slot;
	}
	
	/**
	 * Compares the raw url, ignoring case, against slots pending (1), opening in openPlayer (4),
	 * in use (5) or marked to stop (6); prepared slots are found by findOpenSlot instead.
	 */
	private PlayerSlot findSlotForUrl(String url) {
		PlayerSlot slot = null;
		if (url != null) {
			for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
				slot = mPlayerSlots[i];
				if (slot.url != null
						&& slot.url.equalsIgnoreCase(url)
						&& (slot.state == 1 || slot.state == 4 
						|| slot.state == 5 || slot.state == 6 /* stop pending'*/)) {
					return slot;
				}
			}
		}
		return null;
	}

	/**
	 * First slot in index order that is fresh (0) or closed (8).
	 */
	private PlayerSlot findIdleSlot() {
		PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			if (mPlayerSlots[i].state == 0 || mPlayerSlots[i].state == 8) {
				slot = mPlayerSlots[i];
				break;
			}
		}
		return slot;
	}

	/**
	 * First slot in index order marked to stop (6); callers reuse it without waiting for
	 * closeStoppedSlots, since every open path first closes the old url.
	 */
	private PlayerSlot findExpiredSlot() {
		PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			if (mPlayerSlots[i].state == 6) {
				slot = mPlayerSlots[i];
				break;
			}
		}
		return slot;
	}

	private PlayerSlot findSlotByPlayer(YXBaseMediaPlayer aPlayer) {
		PlayerSlot slot = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			if (mPlayerSlots[i].player == aPlayer) {
				slot = mPlayerSlots[i];
				break;
			}
		}
		return slot;
	}

	private PlayerSlot findOldestOpened() {
		// opened slot with the lowest sequence wins
		PlayerSlot oldest = null;

		// Ties keep the lower index because the comparison is strict.
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			if (mPlayerSlots[i].state == 3) {
				if (oldest == null) {
					oldest = mPlayerSlots[i];
				} else if (mPlayerSlots[i].sequence < oldest.sequence) {
					oldest = mPlayerSlots[i];
				}
			}
		}
		return oldest;
	}

	private PlayerSlot findOldestPending() {
		// pending slot with the lowest sequence wins
		PlayerSlot oldest = null;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			if (mPlayerSlots[i].state == 1) { // Pending
				if (oldest == null) {
					oldest = mPlayerSlots[i];
				} else if (mPlayerSlots[i].sequence < oldest.sequence) {
					oldest = mPlayerSlots[i];
				}
			}
		}
		
		return oldest;
	}
	
	/**
	 * Recounts all slot states into the count fields on every call; states such as 4, 9 and 10
	 * land in otherCount. Returns the formatted line only when aPrint is true, otherwise null.
	 */
	private String buildStatsString(boolean aPrint)
	{	
		String ret = null;
		
		idleCount = willPrepareCount = preparingCount = preparedCount = openCount =
				willStopCount = stoppingCount = this.otherCount = 0;
		for (int i = 0; i < MAX_PLAYER_COUNT; ++i) {
			switch (this.mPlayerSlots[i].state) {
				case 0:
				case 8:
					++idleCount;
					break;
				case 1: // prepare pending
					++willPrepareCount;
					break;
				case 2: // url opening
					++preparingCount;
					break;
				case 3: // url prepared
					++preparedCount;
					break;
				case 5: // openned
					++openCount;
					break;
				case 6: // Will stop pending
					++willStopCount;
					break;
				case 7: // already stopping
					++stoppingCount;
					break;
				default:
					++this.otherCount;
			}
		}

		if (aPrint) { 
			ret = String.format(
					Locale.getDefault(),
					"call refreshStateCount state idle:[%d] willPreapre:[%d] preparing:[%d] prepared:[%d] open:[%d] willStop:[%d] stopping:[%d] mOther:[%d]\n",
					idleCount, willPrepareCount, preparingCount,
					preparedCount, openCount, willStopCount, stoppingCount,
					this.otherCount);
			
		}

		return ret;
	}
	
	/* Internal Stuff Below */

	private class PlayerSlot
	{

		public Integer index = null;
		public YXBaseMediaPlayer player = null;
		/**
		 * -1 until initSlots sets 0; shutdown skips slots still at -1. Written on caller threads
		 * and the worker thread, so volatile makes each write visible to the other.
		 */
		public volatile int state = -1;
		public String url = null;
		/**
		 * Time in ms of the last open or reopen; 0 after releaseExtraPlayers, which makes
		 * isExpired true whenever playKey is null.
		 */
		public long openTime = 0;
		// ordering when choosing the oldest slot
		public long sequence = 0;
		public int retryCount = 0;
		/**
		 * Guards state changes; most paths use tryLock and skip a busy slot, while closePlayer
		 * waits.
		 */
		public ReentrantLock lock = new ReentrantLock();
		/**
		 * Key of the url while the slot is in use through openPlayer; a non-null value blocks
		 * expiry.
		 */
		public String playKey = null;
		public String urlKey;

		public PlayerSlot()
		{
		}

		/**
		 * A slot opened at 10000 ms with no playKey is expired from 58001 ms on.
		 */
		public boolean isExpired()
		{
			return playKey==null && (System.currentTimeMillis() - openTime) > ACTIVE_GAP;
		}

		/**
		 * Closes and reopens the same url, setting state 7 then 2 on the way; callers restore
		 * state 3 afterwards. openTime is reset before opening, so the 48 s window restarts, and
		 * the open result is not checked.
		 */
		public void reopen()
		{
			if (url != null && player != null) {
				state = 7;
				player.closeUrl(true);
				state = 2; /* Opening */
				this.openTime = System.currentTimeMillis();
				player.openUrl(url, true);
				retryCount++;
			}
		}
	}

	private class WorkHandler extends Handler
	{

		WorkHandler(Looper looper)
		{
			super(looper);
		}

		/**
		 * Cases that return do their own work; those that break continue into the maintenance pass
		 * below. MSG_PREPARED_DONE clears open so that pass closes and trims without opening a
		 * pending url.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			boolean open = true;
			switch (msg.what) {
			case MSG_PREPARE: 
			{
				String[] incoming = msg.getData().getStringArray("urls");			
				if (isRecentlyActive()) {
					if (incoming != null) {
						// Each request's urls are inserted at the front in their own order, so the
						// latest request comes first and its urls take the three prepare places.
						int at = 0;
						for (String u : incoming) {
							if (u != null && !u.isEmpty()) { 
								// keep it until the open protection is over
								mPending.add(at++, u);
							}
						}
						Log.e("KAGE", "缓冲地址");
					}
					return;
				}
				
				assignUrls(incoming);
				return;
			}
			case MSG_QUERY_PREPARE:
			case MSG_QUERY_PREPARED_DONE:
				break;
			case MSG_PREPARED_DONE:
				open = false;
				break;
			case MSG_PREPARING:	
				// isOpenProtect is only read here; when set, timer ticks do nothing.
				if (isOpenProtect) {
					return;
				}
				reopenExpired();				
				break;
			case MSG_FPS_RESET:
				resetPendingSlots();
				closeStoppedSlots();
				return;
			case MSG_REWIND_OPEN:
				rewindPrepared(); 
				return;
			case MSG_CACHE_ADD:
			{
				Log.e("KAGE", "on msg MSG_CACHE_ADD");
				try {
					// Moves the key to the end of cachedKeys and replaces any earlier size, so the
					// total counts each key once; an entry with no data file is ignored.
					String sbGUID = msg.getData().getString("scid");
					long deltaSize = cacheFileSize(sbGUID);
					if (deltaSize <= 0) return;
					cachedKeys.remove(sbGUID);
					cachedKeys.add(sbGUID);
					Long tmp = cachedSizes.get(sbGUID);
					if (tmp != null) {
						totalCacheSize -= tmp;
						cachedSizes.remove(sbGUID);
					}
					totalCacheSize += deltaSize;
					cachedSizes.put(sbGUID, deltaSize);
					Log.e("KAGE",String.format(
							Locale.getDefault(),
							"Add    %10d now %10d",
							deltaSize, totalCacheSize));
					trimCache();
				}catch (Exception e) 
				{
					e.printStackTrace();
				}
				return;
			}
			case MSG_CACHE_REMOVE:
			{
				try {				
					Log.e("KAGE", "on msg MSG_CACHE_REMOVE");
					String sbGUID = msg.getData().getString("scid");
					// Only keys with a recorded positive size are dropped from the bookkeeping; no
					// files are deleted here.
					Long removeSize = cachedSizes.get(sbGUID);
					if (removeSize != null && removeSize > 0) {
						cachedKeys.remove(sbGUID);
						totalCacheSize -= removeSize;
						cachedSizes.remove(sbGUID);				
						Log.e("KAGE",String.format(Locale.getDefault(),
								"Remove %10d now %10d", removeSize, totalCacheSize));	
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				return;
			}
			default:
				return;
			}

			try {
				// Closing marked slots first frees them before openPendingUrl and
				// releaseExtraPlayers count and pick slots.
				closeStoppedSlots();
				if (open) {
					openPendingUrl();
				}
				releaseExtraPlayers(); // 关闭多余的播放，保持播放器个数
				
				// The urls deferred during the 500 ms window are handed to assignUrls on the first
				// pass after it ends. Only the first three distinct keys are prepared.
				if (!isRecentlyActive()) {
					if (mPending.size() > 0) {
						String[] urls = toArray(mPending);
						assignUrls(urls);
						mPending.clear();
					}
				} else {
					Log.e("KAGE", "isOpenProtect = true");
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null for an empty list; the caller checks the size first.
	 */
	private String[] toArray(ArrayList<String> lst) {
		String[] arr = null;
		int len = lst.size();
		if (len > 0) {
			arr = new String[len];
			for (int i = 0; i < len; ++i) {
				arr[i] = lst.get(i);
			}
		}
		
		return arr;
	}

}

/*
 * Owns the game's audio: one looping MediaPlayer for background music and a single-stream
 * SoundPool for short effects, each gated by a stored setting. onCreate maps effect file names to
 * raw resources and records load results per sample; playEfSound loads a sample on first use and
 * plays it on later calls once loading has succeeded. Background music must be prepared with
 * prepareBgMusic before play or pause do anything, and stop releases the player, so it must be
 * prepared again. Clients reach the instance through ServiceBinder.
 */
package com.dornetia.mojodroid.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseIntArray;

import com.dornetia.mojodroid.sg.pure.R;
import com.dornetia.mojodroid.util.CommonFunction;

import java.util.HashMap;

public class SoundService extends Service {

	public static final String ACTION_BG_PLAY = "com.dornetia.mojodroid.PLAY_BACKGROUND_MUSIC";
	MediaPlayer mBgMusicPlayer = null;
	private final IBinder mBinder = new ServiceBinder(this);
	SoundPool mEfSoundPlayer = null;

	/**
	 * Effect name to the sample id that SoundPool returned from load; an entry means loading has
	 * at least started.
	 */
	private HashMap mSoundsId = null;
	/**
	 * Sample id to the load status from the completion listener; 0 means the sample loaded
	 * successfully.
	 */
	SparseIntArray mSoundsPrepareState = null;
	/**
	 * Effect name to raw resource id; a name missing here makes playEfSound throw on intValue,
	 * which its catch swallows.
	 */
	private HashMap mSoundsTable = null;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mSoundsId = new HashMap();
		mSoundsPrepareState = new SparseIntArray();
		mSoundsTable = new HashMap();
		mSoundsTable.put("a_00_background.mp3", R.raw.s_00_background);
		mSoundsTable.put("a_03_male_voice.mp3", R.raw.s_03_male_voice);
		mSoundsTable.put("a_04_female_voice.mp3", R.raw.s_04_female_voice);
		mSoundsTable.put("a_05_equip_weapon.mp3", R.raw.s_05_equip_weapon);
		mSoundsTable.put("a_06_equip_armor.mp3", R.raw.s_06_equip_armor);
		mSoundsTable.put("a_07_equip_mount.mp3", R.raw.s_07_equip_mount);
		mSoundsTable.put("a_08_equip_treasure.mp3", R.raw.s_08_equip_treasure);
		mSoundsTable.put("a_11_level_up.mp3", R.raw.s_11_level_up);
		mSoundsTable.put("a_12_action_do.mp3", R.raw.s_12_action_do);
		mSoundsTable.put("a_13_action_attack.mp3", R.raw.s_13_action_attack);
		mSoundsTable.put("a_17_slotmachine.mp3", R.raw.s_17_slotmachine);
		mSoundsTable.put("a_18_new_card.mp3", R.raw.s_18_new_card);
		mSoundsTable.put("a_19_battle_win.mp3", R.raw.s_19_battle_win);
		mSoundsTable.put("a_20_battle_lose.mp3", R.raw.s_20_battle_lose);

		// At most one stream plays at a time, so a new effect can cut off one that is still
		// sounding.
		mEfSoundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mEfSoundPlayer
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundpool,
							int sampleId, int status) {
						mSoundsPrepareState.put(sampleId, status);
					}
				});
	}

	@Override
	public void onDestroy() {
		if (mBgMusicPlayer != null) {
			try {
				mBgMusicPlayer.stop();
				mBgMusicPlayer.release();
			} finally {
				mBgMusicPlayer = null;
			}
		}
		if (mEfSoundPlayer != null) {
			try {
				mEfSoundPlayer.release();
			} finally {
				mEfSoundPlayer = null;
			}
		}
		this.stopSelf();

		super.onDestroy();
	}

	public void pauseBgMusic() {
		if (!CommonFunction.getSettings(getApplicationContext(), "bgmusic")) {
			return;
		}
		if (mBgMusicPlayer != null) {
			if (mBgMusicPlayer.isPlaying()) {
				mBgMusicPlayer.pause();
			}
		}
	}

	public void playBgMusic() {
		if (!CommonFunction.getSettings(getApplicationContext(), "bgmusic",
				false)) {
			return;
		}

		if (mBgMusicPlayer != null) {
			if (!mBgMusicPlayer.isPlaying()) {
				mBgMusicPlayer.start();
			}
		}
	}

	public void playEfSound(String efSoundName) {
		if (!CommonFunction.getSettings(getApplicationContext(), "effectsound")) {
			return;
		}
		try {
			String soundName = efSoundName;
			if (soundName == null) {
				soundName = "a_12_action_do.mp3";
			}
			Integer soundId = (Integer) mSoundsId.get(soundName);
			if (soundId == null) {
				// the first request only loads the sound; it plays once loading has completed
				soundId = mEfSoundPlayer.load(this,
						((Integer) mSoundsTable.get(soundName)).intValue(),
						1);
				mSoundsId.put(soundName, soundId);
			} else if (mSoundsPrepareState.get(soundId.intValue(), 8888) == 0) {
				mEfSoundPlayer.play(soundId.intValue(), 1.0F, 1.0F, 0, 0, 1.0F);
			}

		} catch (Throwable exp) {
			exp.printStackTrace();
		}
	}

	public void prepareBgMusic() {
		if (!CommonFunction.getSettings(getApplicationContext(), "bgmusic",
				false)) {
			return;
		}

		// Any previous player is stopped and released first, so repeated calls never leave two
		// players alive.
		if (mBgMusicPlayer != null) {
			mBgMusicPlayer.stop();
			mBgMusicPlayer.release();
			mBgMusicPlayer = null;
		}
		// create can return null, in which case music stays off until the next prepare.
		mBgMusicPlayer = MediaPlayer.create(this, R.raw.s_00_background);
		if (mBgMusicPlayer != null) {
			mBgMusicPlayer.setLooping(true);
			mBgMusicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp != null) {
						// try to create it again
						mp.stop();
						mp.release();
						mp = mBgMusicPlayer = MediaPlayer
								.create(SoundService.this, R.raw.s_00_background);
						mp.setLooping(true);
					}
					// Returning true marks the error as handled, so the completion listener is not
					// called; the replacement is stored in mBgMusicPlayer but not started here.
					return true;
				}
			});
		}
	}

	public void stopBgMusic() {
		if (!CommonFunction.getSettings(getApplicationContext(), "bgmusic")) {
			return;
		}

		// Releasing drops the player entirely, so playBgMusic does nothing until prepareBgMusic
		// runs again.
		if (mBgMusicPlayer != null) {
			mBgMusicPlayer.stop();
			mBgMusicPlayer.release();
			mBgMusicPlayer = null;
		}
	}

	/**
	 * Class for clients to access the service.
	 */
	public class ServiceBinder extends Binder {
		/**
		 * Holds the service passed in at construction so that bound clients can call its methods
		 * directly.
		 */
		private SoundService binder = null;

		public ServiceBinder(SoundService service) {
			binder = service;
		}

		public SoundService getService() {
			return binder;
		}
	}
}

/*
 * Plays raw video resources in the Launcher's shared VideoView and stops them. Both playVideo
 * overloads share static timestamps and drop any call that comes within one second of the last
 * accepted call. An accepted call goes to playVideoImpl, which shows the view and plays the
 * resource. When playback completes or fails, it hides the view again and runs an optional
 * callback. Below ICE_CREAM_SANDWICH no video plays, and the callback runs at once.
 */
package com.dornetia.mojodroid.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.VideoView;

import com.dornetia.mojodroid.sg.Launcher;

public class AnimationPlayManager
{
	/**
	 * TIME_STAMP_CURRENT为当前时间戳
	 * 这样就可以在客户端播放动画时屏蔽一定时间戳之内的重复请求 增加体验
	 */
	public static long TIME_STAMP_CURRENT = 0;
	/**
	 * Updated only when a call is accepted. For example, calls at 0, 600 and 1100 ms play at 0 and
	 * 1100: 600 is within 1000 of 0, and 1100 is not. Because of Math.abs, a clock that jumps back
	 * by less than a second also blocks playback.
	 */
	public static long TIME_STAMP_PREVIOUS = 0;
	
	public static final int PLAY_ANIMATION_VIDEO = 0;
	public static final int PLAY_ANIMATION_BATTLE = 1;
	public static final int STOP_ANIMATION_BATTLE = 2;
	public static final int PLAY_ANIMATION = 3;

	public static final String ANI_RES_PATH = "ani_res_path";
	public static final String ANI_PATH = "ani_path";
	public static final String MUSIC_COMPOSITE = "composite";
	public static final String MUSIC_ENHANCE = "enhance";
	public static final String MUSIC_FIGHT = "fight";
	public static final String MUSIC_CARDPACK = "cardpack";

	public static final int ANIMATION_FIGHT = 18;
	public static final int ANIMATION_REBIRTH = 16;
	public static final int ANIMATION_INTENSIFY = 17;
	public static final int ANIMATION_COMPOSITE_5 = 19;
	public static final int ANIMATION_COMPOSITE_3 = 20;
	public static final int ANIMATION_CARDPACK = 21;
	
	//-----------------MediaPlayer Control---------------------
	public static void playVideo(final int resId)
	{
		TIME_STAMP_CURRENT = System.currentTimeMillis();
		if(Math.abs(TIME_STAMP_CURRENT - TIME_STAMP_PREVIOUS) < 1000)
		{
			return;
		}
		TIME_STAMP_PREVIOUS = TIME_STAMP_CURRENT;
		
		// This overload posts to the UI thread, because VideoView must be used there. The other
		// overload calls playVideoImpl directly, so its caller must already be on the UI thread.
		Launcher.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				playVideoImpl(Launcher.instance, Launcher.instance.mVideoView, resId, null);
			}
		});
	}

	public static void playVideo(final int resId, final Runnable finishedListener) {
		TIME_STAMP_CURRENT = System.currentTimeMillis();
		if(Math.abs(TIME_STAMP_CURRENT - TIME_STAMP_PREVIOUS) < 1000)
		{
			return;
		}
		TIME_STAMP_PREVIOUS = TIME_STAMP_CURRENT;
		playVideoImpl(Launcher.instance, Launcher.instance.mVideoView, resId, finishedListener);
	}

	static void playVideoImpl(final Launcher launcher, final VideoView view, int resId, final Runnable finishedListener) {
		// On these older versions the view is hidden and the listener still runs, so a caller
		// waiting for it carries on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			view.setVisibility(View.GONE);
			if (finishedListener != null) {
				finishedListener.run();
			}
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		view.setVideoURI(Uri.parse("android.resource://" + launcher.getPackageName() + "/" + resId));
		// Completion and error both hide the view and run the callback, so a caller is told about
		// either outcome.
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				view.setVisibility(View.GONE);
				if (finishedListener != null) {
					finishedListener.run();
				}
			}
		});
		view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				view.setVisibility(View.GONE);
				if (finishedListener != null) {
					finishedListener.run();
				}
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog.
				return true;
			}
		});
		view.start();
	}

	public static void stop()
	{
		try {
			// The null check and the catch let stop be called before the view exists. The view is
			// hidden before playback stops. The timestamps are not reset, and the finished
			// callback is not run.
			if(Launcher.instance.mVideoView != null){
				Launcher.instance.mVideoView.setVisibility(View.GONE);
				Launcher.instance.mVideoView.stopPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Static helpers that pass app install, launch, uninstall and force-stop requests to Android
 * through intents or ActivityManager, and that manage one shared MediaPlayer and the music-stream
 * volume. Every playback method works on the single static mediaPlayer. Each start variant
 * releases the previous player before it builds a new one, so at most one clip is loaded at a
 * time, and pause, resume and stop act on whichever player is current. setMaxVolume records the
 * prior music volume in savedVolume so that recoverVolume can put it back; calling recoverVolume
 * before any setMaxVolume does nothing.
 */
package com.dortarex.emm.Tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AppControlUtils {

	/**
	 * Player shared by all start, pause, resume and stop calls; it is null when nothing is loaded,
	 * after a failed create, and after release.
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * Music-stream level captured by setMaxVolume; -1 marks that nothing has been captured yet.
	 */
	private static int savedVolume = -1;

	/**
	 * 安装应用程序
	 *
	 * @param filePath
	 *            要安装的应用程序的绝对路径
	 */
	public static void installPackage(Context mContext, String filePath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 为这个新apk开启一个新的activity栈
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");// 给这个intent设置参数令它打开一个apk文件
		mContext.startActivity(intent);
	}

	/**
	 * 通过包名启动程序
	 *
	 * @param packagename
	 *            包名
	 * @param mContext
	 *            上下文环境
	 */
	public static void launchApplication(Context mContext, String packagename)
	{
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and in that case nothing is started.
		Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packagename);
		if (launchIntent != null)
		{
			mContext.startActivity(launchIntent);
		}
	}

	// 后台暂停多媒体
	public static void pauseMediaPlayer()
	{

		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	public static void recoverVolume(Context mContext)
	{
		// savedVolume is not reset after it is restored, so calling this again re-applies the same
		// level; flags 0 changes the volume without showing the system volume UI.
		if (-1 != savedVolume)
		{
			((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
					.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
	}

	// 恢复多媒体
	public static void resumeMediaPlayer()
	{
		// Resumes from the paused position; there is no isPlaying check, so it relies on the
		// player being in a state where start is allowed.
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	public static void setMaxVolume(Context mContext)
	{
		AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The current level is saved even when it already equals the maximum. For example, with
		// max 15 and current 7, the stream is raised to 15 and a later recoverVolume sets it back
		// to 7.
		savedVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (savedVolume < maxVolume)
		{
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		}
	}

	// 播放多媒体
	public static void startMediaPlayer(Context mContext, int resId)
	{
		startMediaPlayer(mContext, resId, false);
	}

	// 播放多媒体
	public static void startMediaPlayer(Context mContext, int resId, boolean isloop)
	{
		// Releasing first frees the old player's native resources, so the static field never
		// leaves a previous player running.
		releaseMediaPlayer();
		mediaPlayer = MediaPlayer.create(mContext, resId);
		// MediaPlayer.create returns null when the source cannot be opened or prepared; the field
		// then stays null and pause, resume and stop do nothing.
		if (mediaPlayer == null)
		{
			return;
		}
		mediaPlayer.setLooping(isloop);
		mediaPlayer.start();
	}

	// 播放多媒体
	public static void startMediaPlayer(Context mContext, Uri uri)
	{
		startMediaPlayer(mContext, uri, false);
	}

	// 播放多媒体
	public static void startMediaPlayer(Context mContext, Uri uri, boolean isloop)
	{
		releaseMediaPlayer();
		mediaPlayer = MediaPlayer.create(mContext, uri);
		if (mediaPlayer == null)
		{
			return;
		}
		mediaPlayer.setLooping(isloop);
		mediaPlayer.start();
	}

	// 播放多媒体
	public static void startMediaPlayer(AssetFileDescriptor afd)
	{
		startMediaPlayer(afd, false);
	}

	// 播放多媒体
	public static void startMediaPlayer(AssetFileDescriptor afd, boolean isloop)
	{
		try
		{
			releaseMediaPlayer();
			// releaseMediaPlayer has just set the field to null, so this branch runs on every
			// call.
			if (mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();
				// Only the asset's byte range is played: the start offset and length inside the
				// shared file descriptor.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayer.prepare();
				mediaPlayer.setLooping(isloop);
			}
			mediaPlayer.start();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			// Any failure releases the partly set-up player, so the field returns to null.
			releaseMediaPlayer();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			releaseMediaPlayer();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			releaseMediaPlayer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			releaseMediaPlayer();
		}

	}

	/**
	 * Used only by the start methods; unlike stopMediaPlayer, it releases without calling stop
	 * first.
	 */
	private static void releaseMediaPlayer()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 强制停止一个应用程序
	 *
	 * @param packagename
	 *            要停止的应用程序的包名
	 */
	public static void stopApplication(Context mContext, String packagename)
	{
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Hands the package name to ActivityManager.restartPackage; the outcome depends on the
		// platform and on the caller's permissions.
		manager.restartPackage(packagename);
	}

	// 停止多媒体
	public static void stopMediaPlayer()
	{
		if (mediaPlayer != null)
		{
			// After stop, release and clearing the field, resumeMediaPlayer and pauseMediaPlayer
			// do nothing until a new start call.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 卸载已安装的应用程序
	 *
	 * @param packagename
	 *            要卸载的应用程序的包名
	 */
	public static void uninstallPackage(Context mContext, String packagename)
	{
		try
		{
			// ACTION_DELETE with a package: URI opens the system uninstall prompt.
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and any exception, such
			// as there being no handler, is printed and ignored.
			Uri packageUri = Uri.parse("package:" + packagename);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

package evvavik.com.mainpage;

import android.content.Context;
import android.media.AudioManager;

import com.evvavik.dev.R;

/**
 * Tables and helpers of this build: the product wheel icons, the colours, the title layout on the
 * reference screens (row 0 portrait 480x800, row 1 landscape 800x480; points are {x, y}, areas
 * {x, y, width, height}) and the sound volume helpers.
 */
public class APP extends BasicAPP {

	/** Icons on the product wheel. */
	public static final int maxItem = 8;

	/**
	 * The wheel icons, in ProductRef.func.id order (KP, BBT, KG, KN, KI, KE, DTT, KB).
	 */
	public static final int[] iconItem_1 = {
			R.drawable.main_kp,
			R.drawable.main_kd,
			R.drawable.main_kg,
			R.drawable.main_kn,
			R.drawable.main_ki,
			R.drawable.main_ki_8160,
			R.drawable.main_dtt,
			R.drawable.main_kb
	};

	public static final int paintCircleColor = 0xFF1F8A9A;
	public static final int titleColor = 0xFF1F8A9A;
	/**
	 * The title's colour at alpha 0xC8 (200 of 255), so whatever lies below shows through.
	 */
	public static final int resultBg1Color = 0xC81F8A9A;
	public static final int charBgColor = 0xFFEFF7E7;

	/** The version text's right end, near the far corner (as InductTitle draws it). */
	public static final int[][] versionPOS = {{470, 790}, {790, 470}};
	/** The title baseline start (as InductTitle draws it). */
	public static final int[][] titlePOS = {{47, 115}, {49, 110}};
	/** Width and height of the title icon of list rows. */
	public static final int[] titleImg = {50, 40};
	/** Width and height of the user icon. */
	public static final int[] userImg = {50, 50};

	/** The hospital-mode button, top right above the content. */
	public static final int[][] hospitalPOS = {{396, 48, 72, 63}, {716, 4, 72, 63}};
	/** The partner text, below the partner logo. */
	public static final int[][] walgreensPOS = {{270, 124, 200, 40}, {430, 20, 190, 40}};
	/** The partner logo, left of the hospital-mode button. */
	public static final int[][] walgreensLogoPOS = {{300, 48, 88, 63}, {630, 4, 72, 63}};

	/** Ring volume saved by SetRingMute; -1 while the ring is not muted by the app. */
	private static int savedRingVolume = -1;

	/**
	 * Puts the music stream back to the volume saved before the audio-jack link raised it.
	 */
	public static void RestoreStreamVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// ProductRef.MediaVolume must hold the volume read before the raise. Flag 0 changes the
		// volume without showing the system volume panel.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, ProductRef.MediaVolume, 0);
	}

	/**
	 * Silences the ringer during a measurement, keeping the volume to restore; a second call
	 * keeps the first saved volume.
	 */
	public static void SetRingMute(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only a call with no saved volume saves one; otherwise a second call would store the 0
		// set by the first, and the ring could never come back.
		if (savedRingVolume < 0) {
			savedRingVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		}
		am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
	}

	/**
	 * Gives the ringer back the volume SetRingMute saved; without a saved volume it does nothing.
	 */
	public static void RestoreRingVolume(Context context) {
		if (savedRingVolume < 0) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
		// Back to -1, so the next SetRingMute saves the volume in force at that time.
		savedRingVolume = -1;
	}
}

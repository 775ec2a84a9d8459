/*
 * Exercises the static helpers of APP and ProductRef against Robolectric's AudioManager. It covers
 * muting and restoring the ring stream, setting the music stream back to ProductRef.MediaVolume,
 * converting weights by ProductRef.iWeiUnitShow, and recording the previous screen in
 * setScreenType. The state is static and lives on between tests, so reset puts the weight unit
 * back to 0 after each test.
 */
package evvavik.com.mainpage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evvavik.SCREEN_TYPE;

/**
 * The helpers of the shared state: the ringer muted during a measurement and given back, the
 * music volume restored after the audio-jack link, weights in the shown unit, screen changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductRefAppTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	@After
	public void reset() {
		ProductRef.iWeiUnitShow = 0;
	}

	@Test
	public void ringMutedForAMeasurementGetsItsVolumeBackOnce() {
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// The second mute must not overwrite the saved 5 with the muted 0, or the restore below
		// would give 0.
		APP.SetRingMute(context);
		APP.SetRingMute(context);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));

		APP.RestoreRingVolume(context);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));

		// nothing saved any more: a second restore leaves the user's setting alone
		am.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		APP.RestoreRingVolume(context);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void musicVolumeGoesBackToTheSavedMediaVolume() {
		ProductRef.MediaVolume = 4;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
		APP.RestoreStreamVolume(context);
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void weightsAreShownInTheChosenUnitAndReadBackInKilograms() {
		// With unit 0 the value comes back unchanged.
		assertEquals(700, ProductRef.getWeight(700));
		ProductRef.iWeiUnitShow = 1;	// lb
		// 700 times about 2.2046 is about 1543.
		assertEquals(1543, ProductRef.getWeight(700));
		assertEquals(70.0, ProductRef.getWeightKg(ProductRef.getWeight(70.0)), 1e-9);
		ProductRef.iWeiUnitShow = 2;	// st
		// 700 divided by about 6.35 gives 110.
		assertEquals(110, ProductRef.getWeight(700));
	}

	@Test
	public void aScreenChangeKeepsTheScreenLeft() {
		ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
		ProductRef.refashScreen = false;
		// The screen left, MEASURE, moves to pre_screen_type, and refashScreen is raised.
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.pre_screen_type);
		assertEquals(true, ProductRef.refashScreen);
	}
}

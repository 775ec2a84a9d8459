/*
 * Plays a queue of sounds on the ring stream from a background thread after an initial delay.
 * English uses resource IDs and other languages use URI strings, with the language read from
 * preferences keyed by product type. While it runs, a runnable on the handler made in onPreExecute
 * calls tweakVolume every 100 ms until ProductRef.m_keep_running or ProductRef.VoiceTaskStop is
 * set. The task clears VoiceTaskStop at start and before each track, and setting it or clearing
 * ProductRef.isActRunning cuts playback short. onPostExecute sets it to end the volume loop.
 */
package evvavik.pub;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.evvavik.dev.R;

import java.io.IOException;
import java.util.Arrays;

import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class VoiceTask
        extends AsyncTask<Integer, Integer, Void> {
    public static final int ON_DO_NOT_DISTURB_CALLBACK_CODE = 999;

    private static final String TAG = "VoiceTask";

    private Context mContext;
    /**
     * The caller's own array, not a copy; a 0 entry ends the list, and inserting the beep writes
     * into the caller's array.
     */
    private int[] mPlaylistResId;
    /**
     * Also the caller's array; a null entry ends the list and is the slot the beep URI fills.
     */
    private String[] mPlaylistPath;
    /**
     * Created in onPreExecute, so the volume runnable runs on that method's thread rather than the
     * background thread.
     */
    Handler handler;

    public VoiceTask(Context context, int[] resId, String[] path) {
        Log.d(TAG, "playlistPath: " + Arrays.toString(path));
        mContext = context;
        mPlaylistResId = resId;
        mPlaylistPath = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Cleared so that a stop flag left over from an earlier task does not end the new volume
        // loop or playback at once.
        ProductRef.VoiceTaskStop = false;
        handler = new Handler();
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Delay execution by the given timeout
        SystemClock.sleep(params[0]);

        int language;
        // select_type indexes PID values; HOSPITAL reads a shared language key, while every other
        // product reads a key with userId appended, and both default to the English ordinal.
        switch (PID.values()[ProductRef.select_type]) {
            case HOSPITAL:
                language = SharedPrefsUtil.getValue(mContext, "hospital_language", LANGUAGE.ENGLISH.ordinal());
                break;
            default:
                language = SharedPrefsUtil.getValue(mContext, "language" + ProductRef.userId, LANGUAGE.ENGLISH.ordinal());
                break;
        }

        // The runnable reschedules itself only while both flags are false, so it keeps running
        // alongside playback until one of them is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tweakVolume();
                if (!ProductRef.m_keep_running && !ProductRef.VoiceTaskStop) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);

        MediaPlayer mediaPlayer = null;
        Log.i(TAG, "LANGUAGE: " + LANGUAGE.values()[language].toString());
        switch (LANGUAGE.values()[language]) {
            case ENGLISH:
                // Clearing AlarmBeep8s stops later tasks adding the beep again until the flag is
                // set elsewhere; if no slot is 0, the beep is not added.
                if (ProductRef.KdRfcType > 0 && KdRef.getProduct().equals(KdRef.PRODUCT.CBT) && !mContext.getPackageName().contains("CBT") && ProductRef.AlarmBeep8s && ProductRef.KdRFCAlarmEnable) {
                    ProductRef.AlarmBeep8s = false;
                    // Put the 8 s emergency beep into the first free slot
                    for (int aPlaylistResId = 0; aPlaylistResId < mPlaylistResId.length; aPlaylistResId++) {
                        if (mPlaylistResId[aPlaylistResId] == 0) {
                            mPlaylistResId[aPlaylistResId] = R.raw.beeper_emergency_call_8s;
                            break;
                        }
                    }
                }
                for (int aPlaylistResId : mPlaylistResId) {
                    if (aPlaylistResId == 0) {
                        break;
                    }
                    try {
                        Log.i(TAG, "Play Voice: " + mContext.getResources().getResourceName(aPlaylistResId));
                        // The player from create is released at once; setAudioStreamType must be
                        // called before prepare, which create has already done, so a fresh player
                        // is built from an android.resource URI.
                        mediaPlayer = MediaPlayer.create(mContext, aPlaylistResId);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        mediaPlayer.setDataSource(
                                mContext.getApplicationContext(),
                                Uri.parse("android.resource://" + mContext.getPackageName() + "/" + "raw/" + mContext.getResources().getResourceEntryName(aPlaylistResId)));

                        ProductRef.VoiceTaskStop = false;

                        mediaPlayer.prepare();
                        mediaPlayer.start();

                        // Busy-waits on isPlaying. Playback goes on while the activity runs and no
                        // stop is requested, or always when the delay was 10 ms or less, so a task
                        // started with 0 plays to the end. Otherwise the player is freed and the
                        // whole playlist is abandoned.
                        while (mediaPlayer.isPlaying()) {
                            if ((ProductRef.isActRunning &&
                                    !ProductRef.VoiceTaskStop) ||
                                    params[0] <= 10)
                                continue;
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            return null;
                        }
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | Resources.NotFoundException | IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Frees the player after normal completion or an error; after the early
                        // return it is already null, so nothing is released twice.
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                }
                break;
            default:
                // Same beep insertion as the English branch, but as a URI string in the first null
                // path slot.
                if (ProductRef.KdRfcType > 0 && KdRef.getProduct().equals(KdRef.PRODUCT.CBT) && !mContext.getPackageName().contains("CBT") && ProductRef.AlarmBeep8s && ProductRef.KdRFCAlarmEnable) {
                    ProductRef.AlarmBeep8s = false;
                    // Put the 8 s emergency beep into the first free slot
                    for (int i = 0; i < mPlaylistPath.length; i++) {
                        if (mPlaylistPath[i] == null) {
                            mPlaylistPath[i] = "android.resource://" + mContext.getPackageName() + "/" + "raw/" + mContext.getResources().getResourceEntryName(R.raw.beeper_emergency_call_8s);
                            break;
                        }
                    }
                }
                Log.i(TAG, "path: " + Arrays.toString(mPlaylistPath));
                for (String path : mPlaylistPath) {
                    if (path == null) {
                        break;
                    }
                    Uri uri = Uri.parse(path);
                    try {
                        Log.i(TAG, "Play Voice: " + uri);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        mediaPlayer.setDataSource(mContext.getApplicationContext(), uri);
                        mediaPlayer.prepare();
                        mediaPlayer.start();

                        // Same stop rule as the English loop: a delay of 10 ms or less ignores
                        // stop requests and activity state.
                        while (mediaPlayer.isPlaying()) {
                            if ((ProductRef.isActRunning && !ProductRef.VoiceTaskStop) || params[0] <= 10) {
                                continue;
                            }

                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            return null;
                        }
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                }
                break;

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ProductRef.VoiceTaskStop = true;
        ProductRef.voiceMode = true;
    }

    /**
     * Any exception is caught and logged so the 100 ms runnable keeps rescheduling.
     */
    private void tweakVolume() {
        try {
            requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
        } catch (Exception e) {
            Log.d("notificationManager", "Exception:" + e);
        }
    }

    /**
     * Reaches the system services through the static EvvaVikActivity.activity and acts only when
     * notification policy access is granted. A ring volume of 0 is left alone. At 1 it raises then
     * lowers, so the level never drops to 0. Otherwise it lowers then raises, so a raise at
     * maximum cannot be lost. Either way the level normally ends where it began, and the flag
     * suppresses sound and vibration.
     */
    public static void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
        {
            NotificationManager notificationManager = (NotificationManager) EvvaVikActivity.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // isNotificationPolicyAccessGranted exists only from API 23, as the method name notes.
            Log.d("notificationManager", "notificationManager:" + notificationManager.isNotificationPolicyAccessGranted());

            if (notificationManager.isNotificationPolicyAccessGranted()) {
                AudioManager audioManager = (AudioManager) EvvaVikActivity.activity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {

                } else {
                    // Nudge the ring volume up and down again, leaving it unchanged
                    if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 1) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    } else {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }


                }
            }
        }
    }
}

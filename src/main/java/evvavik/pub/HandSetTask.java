/*
 * An AsyncTask that plays an encoded command as 44.1 kHz, 16-bit stereo PCM while a wired headset
 * is plugged in. onPreExecute sets the ProductRef task flags, builds and starts an AudioTrack at
 * the minimum buffer size, passes that size to Command, and raises music volume to 14.
 * doInBackground decodes the command into Command.m_out_bytes and writes it up to the requested
 * number of times, waiting Command.getSleep() milliseconds after each write. Setting
 * ProductRef.keepRunCmdTask to false elsewhere ends the loop early. onPostExecute releases the
 * track and clears both flags.
 */
package evvavik.pub;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import evvavik.COMMAND;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.Command;

public class HandSetTask extends AsyncTask<Integer, Integer, Integer>{
	private int m_out_buf_size;
	@SuppressWarnings("deprecation")
	private AudioTrack m_out_trk =null;
	Context context;
	AudioManager amAudioManager;
	Resources res;
	public HandSetTask(Context context, Resources res, AudioManager am) {
		this.context=context;
		this.amAudioManager=am;
		this.res=res;
	}
	private static final int RECORDER_SAMPLERATE = 44100;
	@Override
	protected void onPreExecute() 
	{
		ProductRef.cmdTaskisAlive = true;
		ProductRef.keepRunCmdTask = true;
		m_out_buf_size = AudioTrack.getMinBufferSize(RECORDER_SAMPLERATE,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		
		m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
				RECORDER_SAMPLERATE, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size,
				AudioTrack.MODE_STREAM);
		m_out_trk.setStereoVolume(1, 1);
		Command.setOutBuf(m_out_buf_size);
		amAudioManager.setMode(AudioManager.MODE_NORMAL);
		amAudioManager.setSpeakerphoneOn(false); // 設定為非擴音模式
		// The earlier volume is saved in MediaVolume only when the volume is changed. At 14
		// already, MediaVolume keeps whatever it held before.
		if (amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				!= 14) 
		{
			ProductRef.MediaVolume = amAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 14,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		m_out_trk.play();
	}

	@Override
	protected Integer doInBackground(Integer... params) 
	{
		
		// params needs three elements: a COMMAND ordinal, a repeat count (null gives 1) and a
		// stage (null gives 0).
		ProductRef.preCmd = params[0];
		COMMAND m_command = COMMAND.values()[params[0]];
		int cmd_num = (params[1] == null) ? 1 : params[1];
		int stage = (params[2] == null) ? 0 : params[2];
		Command.decode(res, m_command,stage);
		
		if (ProductRef.keepRunCmdTask)
		{
			// the command is always sent at least once
			int i = 0;
			do
			{
				long delayTime = System.currentTimeMillis();
				m_out_trk.write(Command.m_out_bytes, 0, Command.m_out_bytes.length);

				// This loop spins until the sleep time has passed. If the headset is unplugged,
				// the track is stopped and released and the flag is cleared, which ends both
				// loops.
				while ((System.currentTimeMillis() < (delayTime + Command
						.getSleep())) && ProductRef.keepRunCmdTask) 
				{
					if(!amAudioManager.isWiredHeadsetOn())	//判断耳机是否插上
					{							
						try
						{
							m_out_trk.stop();
							m_out_trk.release();
						}
						catch(Exception e)
							{ }
						ProductRef.keepRunCmdTask = false;
					}
				}
			} while (++i < cmd_num && ProductRef.keepRunCmdTask && amAudioManager.isWiredHeadsetOn());
		}
		
		// Returns the requested count, not the number of writes made.
		return cmd_num;
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		try
		{
			// The track may already be released in doInBackground; any exception from stop or
			// release is swallowed.
			m_out_trk.stop();
			m_out_trk.release();
		}
		catch(Exception e)
			{ }
		m_out_trk = null;
		ProductRef.keepRunCmdTask = false;
		ProductRef.cmdTaskisAlive = false;
	}

}

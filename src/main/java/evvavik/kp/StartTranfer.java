/*
 * An AsyncTask that starts a link check and then sends the KP device four ALARM/CLOCK command
 * pairs followed by one STOP, reporting progress to MyDialog. It coordinates with the message
 * handlers only by busy-waiting on the static ProductRef flags cmd_status, curPID, cmdTaskisAlive
 * and isTransfer. If isTransfer is cleared or curPID stops being KP, every wait ends and no
 * further commands are sent. onPreExecute sets isTransfer and onPostExecute clears it.
 */
package evvavik.kp;

import android.os.AsyncTask;
import android.os.Messenger;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.PID;
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class StartTranfer extends AsyncTask<Messenger, Integer, String> {
	private int count = 0;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		count = 0;
		ProductRef.isTransfer = true;
	}

	@Override
	protected String doInBackground(Messenger... arg) {
		publishProgress(count);

		// The spin ends once the link reply returns cmd_status to IDEL, curPID is no longer KP, or
		// isTransfer is cleared; if curPID is not KP at this point, it ends at once and the task
		// returns.
		ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
		while (!(ProductRef.cmd_status == CMD_STATUS.IDEL) && ProductRef.curPID == PID.KP && ProductRef.isTransfer);
		if (ProductRef.curPID == PID.KP) { /* connected */
			while (ProductRef.cmdTaskisAlive && ProductRef.isTransfer);
			// Each pass waits for the previous command task to finish, sends ALARM then CLOCK, and
			// reports progress 1 and 2, then 3 and 4, and so on up to 8 when count reaches 4.
			while ((ProductRef.curPID == PID.KP) && count < 4 && ProductRef.isTransfer) {
				if ((ProductRef.curPID == PID.KP) && count < 4) {
					while (ProductRef.cmdTaskisAlive && (ProductRef.curPID == PID.KP) && ProductRef.isTransfer);
					if (ProductRef.curPID == PID.KP) {
						try {
							MyTask.Companion.sendAudioCmd(EvvaVikActivity.activity, COMMAND.ALARM.ordinal(), 2, -1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					publishProgress(count * 2 + 1);
				}
				if ((ProductRef.curPID == PID.KP) && count < 4) {
					while (ProductRef.cmdTaskisAlive && (ProductRef.curPID == PID.KP) && ProductRef.isTransfer);
					if (ProductRef.curPID == PID.KP) {
						try {
							MyTask.Companion.sendAudioCmd(EvvaVikActivity.activity, COMMAND.CLOCK.ordinal(), 2, -1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					publishProgress(++count * 2);
				}
			}
			while (ProductRef.cmdTaskisAlive && ProductRef.curPID == PID.KP && ProductRef.isTransfer);
			if ((ProductRef.curPID == PID.KP)) {
				try {
					MyTask.Companion.sendAudioCmd(EvvaVikActivity.activity, COMMAND.STOP.ordinal(), 5, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			while (ProductRef.cmdTaskisAlive && (ProductRef.curPID == PID.KP) && ProductRef.isTransfer);
			return null;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Each progress step is 12.5 percent, so step 3 shows 37 and step 8 reaches exactly 100,
		// which switches the cancel button's text.
		MyDialog.setProgressPercent((int)(values[0]*12.5));
		if (values[0]*12.5 == 100) {
			MyDialog.btnCancel.setText("<");
		}
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		// Clearing the flag here also releases any other code waiting on isTransfer.
		ProductRef.isTransfer = false;
	}


}

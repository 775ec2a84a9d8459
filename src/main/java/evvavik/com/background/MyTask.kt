/*
 * Turns app calls into one-off background jobs. Each public method builds a OneTimeWorkRequest for
 * MyWorker whose input Data carries an "ACTION" int (the ordinal of a STATUS entry) plus any
 * arguments under fixed string keys, then hands it to WorkManager. The calling thread only logs
 * and enqueues, and no result comes back to the caller. The requests are never chained, so
 * WorkManager sets no order between, say, a bleConnect and a following bleWrite.
 */
package evvavik.com.background

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkRequest
import java.util.Arrays
import evvavik.PID
import evvavik.STATUS
import evvavik.com.nfc.Helper

/**
 * Holds only a companion object, so every entry point is called as MyTask.name(context, ...)
 * without an instance.
 */
class MyTask {
    companion object {

        /**
         * Log tag taken from the class's simple name, which resolves to "MyTask".
         */
        private val TAG = MyTask::class.java.simpleName

        /**
         * Debug log under TAG; several methods below call it before building their request, while
         * others log nothing.
         */
        private fun event(text: String) {
            Log.d(TAG, text)
        }

        /**
         * Queues an SMS job carrying the phone number and message text as given, with no
         * validation here.
         */
        fun sendSmsTask(context: Context, phoneNumber: String, message: String) {
            event("sendSmsTask")
            // Only this request asks for expedited execution;
            // OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST lets it fall back to ordinary
            // scheduling instead of failing when the app's expedited quota is used up.
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.SEND_SMS.ordinal)
                        .putString("PHONE", phoneNumber)
                        .putString("MESSAGE", message)
                        .build())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
            // Enqueue returns at once; the job runs later on WorkManager's schedule, and its
            // outcome is not reported back to the caller here.
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a language-setting job; temp is forwarded under "LANGUAGE" unchanged, with no
         * range check on its value.
         */
        fun speakLang(context: Context, temp: Int) {
            event("speakLang")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.VOICE_LANG_SET.ordinal)
                        .putInt("LANGUAGE", temp)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a voice-stop job with no extra data; because the requests are independent, it may
         * run before voice jobs that were queued earlier.
         */
        fun voiceStop(context: Context) {
            event("voiceStop")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.VOICE_STOP.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a result announcement with the PID entry stored as its ordinal, so changing the
         * order of PID's entries changes what the job receives.
         */
        fun playResultVoice(context: Context, pid: PID, language: Int, result: IntArray) {
            event("playResultVoice")
            // Arrays.toString logs all elements in order, e.g. [1, 2, 3], so a large result
            // produces a long log line.
            event("result: ${Arrays.toString(result)}")
            // Data serialises the int array; if the total goes above Data.MAX_DATA_BYTES, build()
            // throws before anything is queued.
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.VOICE_RESULT.ordinal)
                        .putInt("PID", pid.ordinal)
                        .putInt("LANGUAGE", language)
                        .putIntArray("RESULT", result)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Same payload as playResultVoice minus the PID, sent under the VOICE_RESULT_AGO action.
         */
        fun playResultAgoVoice(context: Context, language: Int, result: IntArray) {
            event("playResultAgoVoice")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.VOICE_RESULT_AGO.ordinal)
                        .putInt("LANGUAGE", language)
                        .putIntArray("RESULT", result)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a BLE scan start carrying only the ACTION value; nothing ties it to a later
         * bleScanStop request.
         */
        fun bleScanStart(context: Context) {
            event("bleScanStart")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_SCAN_START.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Counterpart of bleScanStart; a stop enqueued right after a start has no guaranteed
         * ordering relative to it.
         */
        fun bleScanStop(context: Context) {
            event("bleScanStop")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_SCAN_STOP.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues the BLE_SET_RW_CHAR action with no arguments; no characteristic is passed from
         * here.
         */
        fun setBleCharRW(context: Context) {
            event("setBleCharRW")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_SET_RW_CHAR.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a read request; any value read is not returned to this caller, since enqueue
         * hands back no result.
         */
        fun bleRead(context: Context) {
            event("bleRead")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_READ.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues bytes to write under "BLE_WRITE_CHAR"; the array goes into Data as it is, so it
         * counts toward Data's size limit.
         */
        fun bleWrite(context: Context, data: ByteArray) {
            event("bleWrite: " + Helper.getHexStr(data))
            // Logs the same hex text a second time under a separate fixed tag, so it also shows up
            // outside TAG's filter.
            Log.d("KP6525_START_CMD", "bleWrite: " + Helper.getHexStr(data))
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_WRITE.ordinal)
                        .putByteArray("BLE_WRITE_CHAR", data)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a connect job with the address string passed through unvalidated; later read and
         * write jobs are separate requests with no dependency on this one.
         */
        fun bleConnect(context: Context, address: String) {
            event("bleConnect")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_CONNECT.ordinal)
                        .putString("ADDRESS", address)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues a disconnect with no arguments; no address is sent, so the request names no
         * particular device.
         */
        fun bleDisConnect(context: Context) {
            event("bleDisConnect")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_DISCONNECT.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * bleStateOn through bleLocationStateOff each queue a single ACTION code with no
         * arguments, one for each BLE and location on/off state.
         */
        fun bleStateOn(context: Context) {
            event("bleLocationStateOn")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_STATE_ON.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        fun bleStateOff(context: Context) {
            event("bleLocationStateOn")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.BLE_STATE_OFF.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        fun bleLocationStateOn(context: Context) {
            event("bleLocationStateOn")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.LOCATION_STATE_ON.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        fun bleLocationStateOff(context: Context) {
            event("bleLocationStateOff")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.LOCATION_STATE_OFF.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Public key names, unlike the inline literals used elsewhere, so other code can refer to
         * these two Data keys by constant.
         */
        const val RESTSEC = "RESTSEC"
        const val BUSBSY = "BUSBSY"
        /**
         * Queues the AUDIO_IDEL_TIME action with restSec and busBusy stored under RESTSEC and
         * BUSBSY.
         */
        fun audioTime(context: Context, restSec: Int, busBusy: Int) {
            event("audioTime")
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.AUDIO_IDEL_TIME.ordinal)
                        .putInt(RESTSEC, restSec)
                        .putInt(BUSBSY, busBusy)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues three raw command ints under CMD1 to CMD3 for the SEND_COMMAND action; unlike
         * most methods here, it logs nothing.
         */
        fun sendAudioCmd(context: Context, cmd1: Int, cmd2: Int, cmd3: Int) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.SEND_COMMAND.ordinal)
                        .putInt("CMD1", cmd1)
                        .putInt("CMD2", cmd2)
                        .putInt("CMD3", cmd3)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues the LOCK_DIDADI action alone, with no arguments and no log line.
         */
        fun lockDiDaDi(context: Context) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.LOCK_DIDADI.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Same shape as lockDiDaDi, but for LOCK_BEEP.
         */
        fun lockBeep(context: Context) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.LOCK_BEEP.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues STOP_COMMAND as an independent request, so it is not ordered after an earlier
         * sendAudioCmd.
         */
        fun stopAudioCmd(context: Context) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.STOP_COMMAND.ordinal)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Queues VOICE_RELAX with the language int passed through unchecked.
         */
        fun voiceRelax(context: Context, language: Int) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.VOICE_RELAX.ordinal)
                        .putInt("LANGUAGE", language)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Same pattern as voiceRelax, for the VOICE_ERR action.
         */
        fun voiceError(context: Context, language: Int) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt("ACTION", STATUS.VOICE_ERR.ordinal)
                        .putInt("LANGUAGE", language)
                        .build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}

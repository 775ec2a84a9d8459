/*
 * Runs one-off background jobs for the app's measuring devices, chosen by the integer "ACTION"
 * input, which is read as a STATUS ordinal. Voice jobs clear the two 20-slot playlists, fill them
 * through a LangCountry encoder, then start a VoiceTask on the main looper. Other jobs play a
 * ringtone, start an audio command task, forward a timer message or open an SMS composer. BLE jobs
 * scan, connect, read and write through MyBluetoothLeService, and choose the notify and write
 * characteristics after a firmware check. State is shared through static fields on ProductRef,
 * BluetoothBuilder, BluetoothScan and MyBluetoothLeService, and through the scan callback kept in
 * the companion object.
 */
package evvavik.com.background

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evvavik.dev.R
import java.util.Locale
import java.util.UUID
import evvavik.LANGUAGE
import evvavik.PID
import evvavik.SCREEN_TYPE
import evvavik.STATUS
import evvavik.com.bluetooth.BLEProcessor
import evvavik.com.bluetooth.BluetoothBuilder
import evvavik.com.bluetooth.BluetoothScan
import evvavik.com.bluetooth.CheckBLEScan
import evvavik.com.bluetooth.MyBluetoothLeService
import evvavik.com.bluetooth.SampleGattAttributes
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.com.nfc.Helper
import evvavik.kd.KdRef
import evvavik.lang.decode.ArType
import evvavik.lang.decode.DeType
import evvavik.lang.decode.En
import evvavik.lang.decode.EnType
import evvavik.lang.decode.EsType
import evvavik.lang.decode.FrType
import evvavik.lang.decode.IdType
import evvavik.lang.decode.ItType
import evvavik.lang.decode.KoType
import evvavik.lang.decode.LangCountry
import evvavik.lang.decode.PtType
import evvavik.lang.decode.RuType
import evvavik.lang.decode.ThType
import evvavik.lang.decode.TrType
import evvavik.lang.decode.TwType
import evvavik.lang.decode.VnType
import evvavik.lang.decode.ZhType
import evvavik.ou21010518.MyServiceWithBle
import evvavik.ou21010518.SharedPrefsUtil
import evvavik.pub.AudioCmdTask
import evvavik.pub.BLE_SET
import evvavik.pub.VoiceTask

/**
 * Background worker that runs the voice, ringtone, SMS and BLE action given by the "ACTION" input.
 */
class MyWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val tag = MyWorker::class.java.getSimpleName()
    /**
     * English playback list: each slot holds a raw sound resource ID, and 0 marks an empty slot.
     * The encoders write into it in order, and each returns the index where the next sound goes.
     */
    private var playlist = IntArray(20)
    /**
     * Playback list for the other languages: each slot holds a sound file path, and null marks an
     * empty slot. initVoiceData clears it over playlist.size, so both lists must keep the same
     * length.
     */
    private var strPlaylist = arrayOfNulls<String>(20)

    //####################################################################################
    //otherCountryLanguage:  voice encoders indexed by the downloaded language setting
    //otherCountryLanguage[0] English
    //otherCountryLanguage[1] Chinese
    //otherCountryLanguage[2] German
    //otherCountryLanguage[3] French
    //otherCountryLanguage[4] Arabic
    //otherCountryLanguage[5] Portuguese
    //otherCountryLanguage[6] Spanish
    //otherCountryLanguage[7] Italian
    //otherCountryLanguage[8] Indonesian
    //otherCountryLanguage[9] Vietnamese
    //otherCountryLanguage[10] Thai
    //otherCountryLanguage[12] Turkish
    //otherCountryLanguage[13] Russian
    //otherCountryLanguage[14] Korean
    //otherCountryLanguage[15] TAIWANESE
    //####################################################################################
    private val otherCountryLanguage: Array<LangCountry> = arrayOf(
        EnType(),
        ZhType(),
        DeType(),
        FrType(),
        ArType(),
        PtType(),
        EsType(),
        ItType(),
        IdType(),
        VnType(),
        ThType(),
        ZhType(),
        TrType(),
        RuType(),
        KoType(),
        TwType()
    )
    /**
     * A new instance is made for every worker. stopScan only stops a scan started with the same
     * callback object, so scanLeDevice keeps the one it starts in activeScanCallback.
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {
        // Called for each advertisement seen during the unfiltered scan. Only devices whose name
        // is in BluetoothScan.KJumpDevice are kept. Keeping one adds it to the shared mLeDevices
        // list and raises EvvaVikActivity.isFindDevice.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.device
            // Devices that advertise no name are ignored, because the match below is made by name.
            if (device.name == null) {
                return
            }
            try {
                val name = device.name
                if (BluetoothScan.KJumpDevice.contains(name)) {
                    Log.d("MyScanCallback", "name：$name ,device：$device")
                    EvvaVikActivity.isFindDevice = true
                    BluetoothScan.mLeDevices.add(device)
                }
            } catch (e: Exception) {
                Log.d("MyScanCallback", "curry Exception: $e")
            }
        }

        // Only logs each result (RSSI, raw record as hex, name, address). It adds no devices. A
        // null entry or a missing scan record throws inside the try, so only that entry is
        // skipped.
        override fun onBatchScanResults(results: List<ScanResult?>) {
            super.onBatchScanResults(results)
            Log.d("MyScanCallback", "onBatchScanResults")
            if (results.size > 0) {
                for (ss in results) {
                    try {
                        val result = ss!!
                        val device = result.device
                        Log.d("MyScanCallback", "getRssi: " + result.rssi)
                        val record = result.scanRecord
                        Log.d("MyScanCallback", "getBytes: " + Helper.getHexStr(record!!.bytes))
                        Log.d("MyScanCallback", "getName: " + device.name)
                        Log.d("MyScanCallback", "getAddress: " + device.address)
                        Log.d("MyScanCallback", "======================================")
                    } catch (e: Exception) {
                        Log.d("MyScanCallback", "Exception2: $e")
                    }
                }
            }
        }

        // Clears mScanning so that a later BLE_SCAN_START, which only starts a scan when the flag
        // is false, can try again.
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            BluetoothBuilder.mScanning = false
            Log.d("MyScanCallback", "errorCode: $errorCode")
        }
    }

    /**
     * Reads "ACTION" and runs the matching branch on the worker thread. Only a positive ordinal is
     * handled, so both the default -1 and ordinal 0 return failure. Every handled action returns
     * success, even when a branch does nothing or catches an exception. The one exception is
     * VOICE_RESULT with a -1 PID, which returns failure.
     */
    override fun doWork(): Result {
        // get action from input data
        val status_action = inputData.getInt("ACTION", -1)
        // valid action
        if (status_action > 0) {
            event("action: " + STATUS.entries[status_action])

            // process each action
            when (STATUS.entries[status_action]) {
                // A missing or empty phone number or message ends the job with success and opens
                // no composer.
                STATUS.SEND_SMS -> {
                    val phone = inputData.getString("PHONE")
                    val sms = inputData.getString("MESSAGE")
                    if (phone == null || phone.isEmpty()) {
                        return Result.success()
                    }
                    if (sms == null || sms.isEmpty()) {
                        return Result.success()
                    }
                    sendSMSByIntent(phone, sms)
                }

                // Builds the spoken result for the product named by "PID" from the "RESULT" array,
                // then plays it. If RESULT is missing, nothing is encoded or played, but the job
                // still succeeds.
                STATUS.VOICE_RESULT -> {
                    val pid_type: Int = inputData.getInt("PID", -1)
                    val language_type: Int = inputData.getInt("LANGUAGE", 0)
                    val resultShow: IntArray? = inputData.getIntArray("RESULT")
                    // "PID" defaults to -1, so a missing PID is rejected here. "LANGUAGE" defaults
                    // to 0, so it is never -1 unless -1 is passed in explicitly.
                    if (pid_type == -1 || language_type == -1) {
                        event("Invalid PID or LANGUAGE")
                        return Result.failure()
                    }
                    // get real pid value
                    var pidType = PID.entries[pid_type]
                    val languageType = LANGUAGE.entries[language_type]
                    event("pidType: $pid_type")
                    event("languageType: $language_type")
                    // resultShow is array for VOICE_RESULT_AGO/VOICE_RESULT
                    val resultShowString = resultShow.contentToString()
                    // contentToString gives "null" for a missing array, so this log line cannot
                    // throw.
                    event("resultShow: $resultShowString")
                    if (resultShow != null) {
                        // KI and KE share the KD encoder. KD switches to the English-only encoder
                        // when ProductRef.KdRfcType is the OUTSIDE_HUMIDITY mode. PIDs not listed
                        // here leave both playlists as they were.
                        when (pidType) {
                            PID.KP -> kpResultVoice(languageType, resultShow, 0)
                            PID.KD -> if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal) {
                                kD3033ResultVoice(resultShow)
                            } else {
                                kdResultVoice(languageType, resultShow)
                            }

                            PID.KG -> kgResultVoice(languageType, resultShow)
                            PID.KN -> knResultVoice(resultShow)
                            PID.KI, PID.KE -> kdResultVoice(languageType, resultShow)
                            PID.KB -> kbResultVoice(languageType, resultShow)
                            else -> {}
                        }


                        // VoiceTask is started from the main looper. The worker thread returns at
                        // once, and the task reads the shared playlist arrays once it runs.
                        Handler(Looper.getMainLooper()).post {
                            try {
                                VoiceTask(
                                    applicationContext, playlist, strPlaylist
                                ).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    300
                                )
                            } catch (e: Exception) {
                                event("Exception in VOICE_RESULT: $e")
                            }
                        }
                    }
                }

                // Same as VOICE_RESULT for the KP product, but with head 3, so the encoder types
                // used are 4, 5 and 6 instead of 1, 2 and 3. The VoiceTask is started with 1200
                // instead of 300.
                STATUS.VOICE_RESULT_AGO -> {
                    val resultShow: IntArray? = inputData.getIntArray("RESULT")
                    val language_type: Int = inputData.getInt("LANGUAGE", 0)
                    val languageType: LANGUAGE = LANGUAGE.entries[language_type]
                    if (resultShow != null) {
                        kpResultVoice(languageType, resultShow, 3)

                        Handler(Looper.getMainLooper()).post {
                            try {
                                VoiceTask(
                                    applicationContext, playlist, strPlaylist
                                ).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    1200
                                )
                            } catch (e: Exception) {
                                event("Exception in VOICE_RESULT_AGO: $e")
                            }
                        }
                    }
                }

                // Raising VoiceTaskStop also ends the LOCK_DIDADI ringtone loop, which clears the
                // flag again when it sees it.
                STATUS.VOICE_STOP -> ProductRef.VoiceTaskStop = true
                // Plays a language sample after a language change and switches the resource locale
                // through setLang or langText.
                STATUS.VOICE_LANG_SET -> {
                    initVoiceData()
                    val lang_type: Int = inputData.getInt("LANGUAGE", 0)
                    val languageType: LANGUAGE = LANGUAGE.entries[lang_type]
                    when (languageType) {
                        LANGUAGE.ENGLISH -> {
                            // The sound for English is taken from the DEFAULT_VOICE array at
                            // position lang_type. For ENGLISH, that is the enum's own ordinal.
                            playlist[0] = applicationContext.getResources().obtainTypedArray(
                                R.array.DEFAULT_VOICE
                            )
                                .getResourceId(lang_type, 0)
                            val locale = Locale.ENGLISH
                            setLang(locale)
                            ProductRef.voiceMode = false
                        }

                        else -> {
                            // Example: with lang_type 2, the path is "<rawFileDir>/2/999.mp3".
                            strPlaylist[0] =
                                ProductRef.rawFileDir + "/" + lang_type + "/" + 999 + ".mp3"
                            ProductRef.voiceMode = true
                            langText(lang_type)
                        }
                    }
                    // Both flags are reset before the VoiceTask starts, so a stop left over from
                    // earlier does not cancel this sample.
                    ProductRef.m_keep_running = false
                    ProductRef.VoiceTaskStop = false

                    Handler(Looper.getMainLooper()).post {
                        try {
                            VoiceTask(
                                applicationContext, playlist, strPlaylist
                            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 9)
                        } catch (e: Exception) {
                            event("Exception in VOICE_LANG_SET: $e")
                        }
                    }
                }

                // as the service's RFC_CMD: the command is played on the jack (AudioCmdTask); a
                // repeat of the running command is dropped, another one stops it
                STATUS.SEND_COMMAND -> if (ProductRef.cmdTaskisAlive) {
                    // CMD1 defaults to 0. Only a CMD1 different from preCmd clears keepRunCmdTask.
                    // The new command is not started here; only the running one is stopped.
                    if (ProductRef.preCmd != inputData.getInt("CMD1", 0)) {
                        ProductRef.keepRunCmdTask = false
                    }
                } else {
                    // CMD2 defaults to 1, and CMD1 and CMD3 default to 0. The task is created on
                    // the main looper, and the arguments are read inside the posted block.
                    Handler(Looper.getMainLooper()).post {
                        AudioCmdTask(applicationContext, applicationContext.resources,
                            applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputData.getInt("CMD1", 0),
                            inputData.getInt("CMD2", 1), inputData.getInt("CMD3", 0))
                    }
                }

                // the rest countdown, to the service's tick as its TIMER (restSec, busBusy)
                STATUS.AUDIO_IDEL_TIME -> MyServiceWithBle.mMessenger?.send(Message.obtain(null,
                    STATUS.TIMER.ordinal, inputData.getInt(MyTask.RESTSEC, -1), inputData.getInt(MyTask.BUSBSY, 0)))

                // Clears the run flag only if a command task is running; otherwise this does
                // nothing.
                STATUS.STOP_COMMAND -> if (ProductRef.cmdTaskisAlive) {
                    ProductRef.keepRunCmdTask = false
                }

                // Plays the ringtone again and again on the worker thread, each time it is not
                // already playing. The loop ends only when VoiceTaskStop is found raised after a
                // play, and the flag is then reset. Any exception, for example a null ringtone, is
                // swallowed and the job still succeeds.
                STATUS.LOCK_DIDADI -> try {
                    val uri =
                        Uri.parse("android.resource://" + applicationContext.packageName + "/" + 2131558403)
                    val ring = RingtoneManager.getRingtone(applicationContext, uri)
                    while (true) {
                        // avoid if already running
                        if (!ring.isPlaying) {
                            ring.play()
                            SystemClock.sleep(500)
                            // check if need exit loop
                            if (ProductRef.VoiceTaskStop) {
                                ProductRef.VoiceTaskStop = false
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                // Spins while the ringtone reports it is playing, then plays it once. Exceptions
                // are swallowed.
                STATUS.LOCK_BEEP -> try {
                    val uri =
                        Uri.parse("android.resource://" + applicationContext.packageName + "/" + 2131558469)
                    val ring = RingtoneManager.getRingtone(applicationContext, uri)
                    // to avoid if already running
                    while (ring.isPlaying) {
                    }
                    ring.play()
                } catch (e: Exception) {
                }

                // Clears both lists, then plays the Relax.mp3 file from the language folder named
                // by "LANGUAGE" (default 0). The path is built inside the posted block.
                STATUS.VOICE_RELAX -> {
                    initVoiceData()

                    Handler(Looper.getMainLooper()).post {
                        try {
                            val lang_type: Int = inputData.getInt("LANGUAGE", 0)
                            strPlaylist[0] =
                                ProductRef.rawFileDir + "/" + lang_type + "/Relax.mp3"
                            VoiceTask(
                                applicationContext, playlist, strPlaylist
                            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 9)
                        } catch (e: Exception) {
                            event("Exception in VOICE_RELAX: $e")
                        }
                    }
                }

                // Same as VOICE_RELAX, but the file played is Measure_fail.mp3.
                STATUS.VOICE_ERR -> {
                    initVoiceData()

                    Handler(Looper.getMainLooper()).post {
                        try {
                            val lang_type: Int = inputData.getInt("LANGUAGE", 0)
                            strPlaylist[0] =
                                ProductRef.rawFileDir + "/" + lang_type + "/Measure_fail.mp3"
                            VoiceTask(
                                applicationContext, playlist, strPlaylist
                            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 9)
                        } catch (e: Exception) {
                            event("Exception in VOICE_ERR: $e")
                        }
                    }
                }

                // A second start while mScanning is set does nothing, so one scan runs at a time.
                STATUS.BLE_SCAN_START -> if (!BluetoothBuilder.mScanning) {
                    if (BluetoothBuilder.mBluetoothAdapter!!.isEnabled) {
                        scanLeDevice(true)
                    }
                }

                // Stops the scan only while mScanning is set. scanLeDevice clears the flag.
                STATUS.BLE_SCAN_STOP -> if (BluetoothBuilder.mScanning) {
                    scanLeDevice(false)
                }

                // Finds the firmware-revision characteristic to decide Gen1 or Gen2, then sets up
                // the notify and write characteristics on the config service. Services are handled
                // in list order, and is_gen2_det starts as true. If the config service comes
                // before the device-information service, it is set up with true. BLEDeviceInit is
                // only set if the loop finishes without an exception.
                STATUS.BLE_SET_RW_CHAR -> try {
                    Log.d("UUIDInfo", "Start BLE_SET_RW_CHAR")

                    var is_gen2_det = true
                    var uuid: String
                    // supportedGattServices is asserted non-null. If it is null, the catch below
                    // logs the exception, and BLEDeviceInit stays unset.
                    val gattServices: List<BluetoothGattService?> =
                        MyBluetoothLeService.supportedGattServices!!
                    for (gattService in gattServices) {
                        if (gattService == null) continue
                        uuid = gattService.uuid.toString()
                        if (uuid == SampleGattAttributes.EvvaVik_Device_Information_Service) {
                            for (gattCharacteristic in gattService.characteristics) {
                                val uuid2 = gattCharacteristic.uuid.toString()
                                if (uuid2 == SampleGattAttributes.EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING) {
                                    Log.d(
                                        "GenConfig123", "uuid: " + gattService
                                            .uuid + ",  character: " + gattCharacteristic.uuid
                                    )
                                    // checkGen2Device blocks until the read is answered, at
                                    // most 2 s.
                                    is_gen2_det = checkGen2Device(gattService)
                                    ProductRef.isGen2BTModule = is_gen2_det
                                }
                            }
                        } else {
                            // The service UUID is compared with the CONFIG characteristic
                            // constant; the same constant is passed on, which selects the EvvaVik
                            // branch in configureCharacteristics.
                            if (uuid == SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG) {
                                configureCharacteristics(
                                    gattService,
                                    SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG,
                                    is_gen2_det
                                )
                            }
                        }
                    }
                    // Marks the BLE setup as done for the code that reads ProductRef.
                    ProductRef.BLEDeviceInit = true
                } catch (e: Exception) {
                    Log.d("UUIDInfo", "Exception: $e")
                }

                // Reads whatever characteristic is stored in mReadCharacteristic. That field is
                // set in setupVScaleCharacteristics.
                STATUS.BLE_READ -> MyBluetoothLeService.readCharacteristic(
                    MyBluetoothLeService.mReadCharacteristic
                )

                // Writes the "BLE_WRITE_CHAR" bytes to the characteristic chosen during
                // BLE_SET_RW_CHAR. If there are no bytes or no characteristic, nothing is written,
                // but the log line still runs.
                STATUS.BLE_WRITE -> {
                    var data = inputData.getByteArray("BLE_WRITE_CHAR")
                    if (data != null) {
                        if (MyBluetoothLeService.mWriteCharacteristic != null) {
                            MyBluetoothLeService.writeCharacteristic(
                                MyBluetoothLeService.mWriteCharacteristic!!, data
                            )
                        }
                    }
                    Log.d("KP6525_START_CMD", "BLE_WRITE: " + Helper.getHexStr(data))
                }

                // The service is initialized before every connect. An address that
                // BluetoothAdapter.getRemoteDevice rejects throws here, and the catch logs it.
                STATUS.BLE_CONNECT -> try {

                    // connect to device
                    // if the device is not connected, connect to the device
                    MyBluetoothLeService.initialize(applicationContext)
                    val bleAddress = inputData.getString("ADDRESS")
                    if (bleAddress != null) {
                        var bleDevice: BluetoothDevice? = null
                        if (BluetoothBuilder.mBluetoothAdapter != null) {
                            bleDevice =
                                BluetoothBuilder.mBluetoothAdapter.getRemoteDevice(bleAddress)
                        }
                        if (bleDevice != null) {
                            MyBluetoothLeService.connect(applicationContext, bleDevice)
                        }
                    }
                } catch (e: Exception) {
                    event("BLE_CONNECT Exception: $e")
                }

                // Besides the GATT disconnect, clears the found-device list and the stored
                // connection fields, so the next scan and connect start empty.
                STATUS.BLE_DISCONNECT -> {
                    MyBluetoothLeService.disconnect()
                    BluetoothScan.mLeDevices.clear()
                    ProductRef.tryConnect = false
                    ProductRef.connectbleDevice = null
                    ProductRef.deviceName = null
                }

                // BLE_STATE_ON and LOCATION_STATE_ON both make the same enableBLE call.
                STATUS.BLE_STATE_ON -> BLEProcessor.enableBLE(applicationContext)
                // mScanning is cleared so that a scan can be started again once the adapter is
                // back on.
                STATUS.BLE_STATE_OFF -> {
                    BluetoothBuilder.mScanning = false
                    BLE_SET.bleStateChanged(false)
                }

                STATUS.LOCATION_STATE_ON -> BLEProcessor.enableBLE(applicationContext)
                STATUS.LOCATION_STATE_OFF -> BLE_SET.locationStateChanged(false)
                else -> {}
            }
            return Result.success()
        } else {
            return Result.failure()
        }
    }

    /**
     * Opens an SMS composer with the number and body filled in. It does not send the message
     * itself; the user sends it from the app that handles "smsto:". If no app resolves the intent,
     * nothing is started.
     */
    private fun sendSMSByIntent(phoneNumber: String?, message: String?) {
        event("phoneNumber: $phoneNumber,  message: $message ")
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:$phoneNumber")
            putExtra("sms_body", message)
        }
        // Add the required flags
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        if (intent.resolveActivity(applicationContext.packageManager) != null) {
            applicationContext.startActivity(intent)
            event("startActivity")
        }
    }

    /**
     * Changes the locale of the app's resources, but only when the selected product type is KP.
     * For any other type, the call does nothing.
     */
    private fun setLang(l: Locale) {
        if (ProductRef.select_type == PID.KP.ordinal) {
            val resources = applicationContext.getResources()
            val dm = resources.displayMetrics
            val config = resources.configuration
            config.locale = l
            resources.updateConfiguration(
                config,
                dm
            )
        }
    }

    /**
     * Maps a language setting to a resource locale: 1 gives TAIWAN, 3 gives GERMAN, and 5 picks by
     * the stored languageOther text. Any other value, or an unmatched text, leaves the locale
     * unchanged.
     */
    private fun langText(msg: Int) {
        println("LangText:$msg")
        when (msg) {
            1 -> {
                val l = Locale.TAIWAN
                setLang(l)
            }

            3 -> {
                val lg = Locale.GERMAN
                setLang(lg)
            }

            5 -> if (SharedPrefsUtil.languageOther == "台語") {
                val lz = Locale.TAIWAN
                setLang(lz)
            } else if (SharedPrefsUtil.languageOther == "English") {
                val le = Locale.ENGLISH
                setLang(le)
            }
        }
    }

    //for KD
    private fun kdResultVoice(language_type: LANGUAGE, resultShow: IntArray) {
        initVoiceData()

        // English encodes the whole result array into playlist with resource IDs. Other languages
        // use the encoder saved under "download_language<ordinal>" and fill strPlaylist with file
        // paths.
        when (language_type) {
            LANGUAGE.ENGLISH -> En().encoder(resultShow, playlist)
            else -> {
                // Stores which LANGUAGE was chosen for other code that reads ProductRef. This is
                // the enum ordinal, not the encoder index.
                ProductRef.select_other_language = language_type.ordinal
                val language_index: Int = SharedPrefsUtil.getValue(
                    applicationContext,
                    "download_language" + language_type.ordinal,
                    0
                )
                otherCountryLanguage[language_index].encoder(resultShow, strPlaylist)
            }
        }
    }

    //for KD3033
    private fun kD3033ResultVoice(resultShow: IntArray) {
        // Always English, whatever the language setting: the whole array goes to the resource-ID
        // list.
        initVoiceData()
        En().encoder(resultShow, playlist)
    }

    /**
     * Speaks systolic, diastolic and pulse from resultShow[0..2]. head shifts the encoder types:
     * head 0 gives types 1, 2, 3, and head 3 gives types 4, 5, 6. Each encoder call returns the
     * index where the next sound starts, so the three values follow one another.
     */
    private fun kpResultVoice(language_type: LANGUAGE, resultShow: IntArray, head: Int) {
        initVoiceData()

        // English adds the per-minute sound in the slot returned after the pulse. Example: if
        // pulse ends at index 7, playlist[7] becomes english_per_minute.
        if (language_type == LANGUAGE.ENGLISH) {
            val index = encodeResults(En(), resultShow, head, playlist)
            playlist[index] = R.raw.english_per_minute
        } else {
            ProductRef.select_other_language = language_type.ordinal
            var language_index: Int = SharedPrefsUtil.getValue(
                applicationContext,
                "download_language" + language_type.ordinal,
                0
            )
            // A stored index outside 0..15 falls back to entry 0.
            if (language_index < 0 || language_index >= otherCountryLanguage.size) {
                language_index = 0
            }
            SharedPrefsUtil.Language = language_index
            val country = otherCountryLanguage[language_index]
            // Values are used as they are in mmHg mode. Otherwise they are divided by 7.5 and
            // spoken as floats: a systolic 120 becomes 16.0 and a diastolic 75 becomes 10.0. Pulse
            // is never converted.
            val index = if (ProductRef.is_mmHg) {
                val positionAfterSystolic =
                    country.encoder(head + 1, resultShow[0], 0, strPlaylist)
                country.encoder(head + 2, resultShow[1], positionAfterSystolic, strPlaylist)
            } else {
                val positionAfterSystolic =
                    country.encoder(head + 1, (resultShow[0] / 7.5).toFloat(), 0, strPlaylist)
                country.encoder(head + 2, (resultShow[1] / 7.5).toFloat(), positionAfterSystolic, strPlaylist)
            }
            val indexAfterPulse = country.encoder(head + 3, resultShow[2], index, strPlaylist)

            // The closing sound depends on the encoder. Entry 12 adds type 12, but only for head
            // 3. Entry 14 adds type 17 on the RESULT screen and type 18 elsewhere. Every other
            // entry adds type 7.
            when (language_index) {
                12 -> if (head == 3) {
                    country.encoder(12, 0, indexAfterPulse, strPlaylist)
                }

                14 -> if (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal) {
                    country.encoder(17, 0, indexAfterPulse, strPlaylist)
                } else {
                    country.encoder(18, 0, indexAfterPulse, strPlaylist)
                }

                else -> country.encoder(7, 0, indexAfterPulse, strPlaylist)
            }
        }
    }

    //function:  for KG
    //ProductRef.KGUNIT = true; //true:mg/dL, false:mmol/L
    private fun kgResultVoice(language_type: LANGUAGE, resultShow: IntArray) {
        // Speaks resultShow[0] divided by 10: 1055 becomes 105.5. In English, the unit sound
        // chosen by KGUNIT is placed at the returned index.
        initVoiceData()
        // English voice
        if (language_type == LANGUAGE.ENGLISH) {
            val index = En().encoder(10, resultShow[0] / 10.0f, 0, playlist)
            playlist[index] =
                if (ProductRef.KGUNIT) R.raw.english_mili_gram else R.raw.english_mili_mole
        } else {
            // The value read here is overwritten below by the "download_language" lookup, so only
            // that lookup decides the encoder.
            var language_index: Int = 0
            if (ProductRef.hospitalMode) {
                language_index = SharedPrefsUtil.getValue(
                    applicationContext, "hospital_language", 0
                )
            } else {
                language_index = SharedPrefsUtil.getValue(
                    applicationContext, "language" + ProductRef.userId, 0
                )
            }

            ProductRef.select_other_language = language_type.ordinal

            language_index = SharedPrefsUtil.getValue(
                applicationContext,
                "download_language" + language_type.ordinal,
                0
            )
            if (language_index < 0 || language_index >= otherCountryLanguage.size) {
                language_index = 0
            }
            val country = otherCountryLanguage[language_index]
            // Other languages use type 9, while English uses type 10. Entry 14 then adds type 18
            // after the value.
            val index = country.encoder(9, resultShow[0] / 10.0f, 0, strPlaylist)
            if (language_index == 14) {
                country.encoder(18, 0, index, strPlaylist)
            }
        }
    }

    /**
     * English only: resultShow[0] is encoded with type -1, then the pulse from resultShow[1] with
     * type 3. The per-minute sound goes in the slot after them.
     */
    private fun knResultVoice(resultShow: IntArray) {
        initVoiceData()

        val v = En()
        val bp = v.encoder(-1, resultShow[0], 0, playlist)
        val pulse = v.encoder(3, resultShow[1], bp, playlist)
        playlist[pulse] = R.raw.english_per_minute
    }


    /**
     * Speaks a weight of resultShow[0] divided by 10 (725 becomes 72.5), then a unit chosen by
     * iWeiUnitShow: 0 is kg, 1 is lb, and 2 is stone.
     */
    private fun kbResultVoice(language_type: LANGUAGE, resultShow: IntArray) {
        initVoiceData()

        //for English
        if (language_type == LANGUAGE.ENGLISH) {
            // The kilograms sound is written first and replaced in the same slot when the unit is
            // 1 or 2.
            val index = En().encoder(12, (resultShow[0] / 10.0).toFloat(), 0, playlist)
            playlist[index] = R.raw.english_kilograms
            if (ProductRef.iWeiUnitShow == 1) { //1: lb
                playlist[index] = R.raw.english_pounds
            }

            if (ProductRef.iWeiUnitShow == 2) { //2:st:lb
                playlist[index] = R.raw.english_stone
            }
        } else {
            ProductRef.select_other_language = language_type.ordinal
            var language_index: Int = SharedPrefsUtil.getValue(
                applicationContext,
                "download_language" + language_type.ordinal,
                0
            )
            if (language_index < 0 || language_index >= otherCountryLanguage.size) {
                language_index = 0
            }
            val country = otherCountryLanguage[language_index]

            var index = country.encoder(16, (resultShow[0] / 10.0f), 0, strPlaylist)
            // The unit sound uses type 13, 14 or 15, and each call moves index on. With any other
            // iWeiUnitShow value, no unit is spoken.
            when (ProductRef.iWeiUnitShow) {
                //0:kg
                0 -> index = country.encoder(13, 0, index, strPlaylist)
                //1: lb
                1 -> index = country.encoder(14, 0, index, strPlaylist)
                // 2:st:lb
                2 -> index = country.encoder(15, 0, index, strPlaylist)
            }
            // Entry 14 adds type 17 one slot past the returned index.
            if (language_index == 14) {
                country.encoder(17, 0, index + 1, strPlaylist)
            }
        }
    }

    private fun encodeResults(
        country: LangCountry,
        results: IntArray,
        index_head: Int,
        listArray: IntArray
    ): Int {
        var index: Int
        // In mmHg mode the ratio is 1, so the first two values stay as they are. Otherwise they
        // are divided by 7.5, the same as the non-English KP path.
        val ratio = if (ProductRef.is_mmHg) 1f else 7.5f

        // Encode systolic, diastolic, and pulse values
        index = country.encoder(index_head + 1, results[0] / ratio, 0, listArray)
        // Each call starts at the index returned by the one before, so the values follow on in
        // listArray.
        index = country.encoder(index_head + 2, results[1] / ratio, index, listArray)
        index = country.encoder(index_head + 3, results[2], index, listArray)

        // This is the first free slot after the pulse. kpResultVoice writes the per-minute sound
        // there.
        return index
    }

    /**
     * Starts or stops the shared BLE scan. Nothing is done if the device cannot scan or the scan
     * permission is missing; in that case mScanning is also left unchanged.
     */
    fun scanLeDevice(enable: Boolean) {
        if (!CheckBLEScan.ability(applicationContext)) {
            return
        }
        if (!checkPermissions()) {
            return
        }

        // Starting clears mLeDevices first, so the list holds only devices found by this scan.
        if (enable) {
            BluetoothBuilder.mScanning = true
            BluetoothScan.mLeDevices.clear()
            // An empty filter list means every advertisement is reported. onScanResult does the
            // filtering by name.
            val filters: List<ScanFilter> = emptyList()


            // Low-latency mode scans at the highest duty cycle, which finds devices fastest.
            val settings: ScanSettings =
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
            if (BluetoothBuilder.mBluetoothLeScanner != null) {
                // The callback is saved before the scan starts so that any later worker can pass
                // this same object to stopScan.
                activeScanCallback = scanCallback
                BluetoothBuilder.mBluetoothLeScanner.startScan(filters, settings, scanCallback)
            }
        } else {
            // mScanning is cleared even if no scanner is set.
            BluetoothBuilder.mScanning = false
            if (BluetoothBuilder.mBluetoothLeScanner != null) {
                // Uses the saved callback, falling back to this worker's own when none is saved,
                // then forgets it so that the next start saves a fresh one.
                BluetoothBuilder.mBluetoothLeScanner.stopScan(activeScanCallback ?: scanCallback)
                activeScanCallback = null
            }
        }
    }

    private fun checkPermissions(): Boolean {
        // Android 12 and later need BLUETOOTH_SCAN, Android 10 and 11 need fine location, and
        // older versions need coarse location. Only that one permission is checked.
        val fineLocationPermission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            android.Manifest.permission.BLUETOOTH_SCAN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.Manifest.permission.ACCESS_FINE_LOCATION
        } else {
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        }

        return ActivityCompat.checkSelfPermission(
            applicationContext,
            fineLocationPermission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Zeroes every playlist slot and nulls every strPlaylist slot. This is called before each
     * encode, so no sounds from an earlier result remain.
     */
    private fun initVoiceData() {
        val playlistLen = playlist.size
        for (x in 0 until playlistLen) {
            playlist[x] = 0
            strPlaylist[x] = null
        }
    }

    /**
     * Returns false when the service has no firmware-revision characteristic. Otherwise, a value
     * whose hex equals the Gen1 constant means false, and any other value means true. The calling
     * thread blocks for up to 2 s.
     */
    private fun checkGen2Device(gattService: BluetoothGattService): Boolean {
        var isGen2Device = false
        val firmwareRevisionCharac: BluetoothGattCharacteristic? =
            gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING))
        if (firmwareRevisionCharac != null) {
            // The flag is cleared before the read is sent, so a finished flag left from an earlier
            // command does not end the wait early.
            ProductRef.bleCmdFinished = false
            MyBluetoothLeService.readCharacteristic(firmwareRevisionCharac)
            // The read is asynchronous: its reply (onCharacteristicRead) sets bleCmdFinished, which
            // is waited for up to 2 s. If none comes, the old or null value is compared instead.
            val outTime = System.currentTimeMillis() + 2000
            while (!ProductRef.bleCmdFinished && System.currentTimeMillis() < outTime) SystemClock.sleep(1)
            // Reads the characteristic's cached value. That is the new reply only if it came
            // within the 2 s.
            val firmrevision = Helper.getHexStr(firmwareRevisionCharac.value)
            isGen2Device = !(firmrevision == SampleGattAttributes.UUID2A26_VALUE_GEN1)
            Log.d("GenConfig123", "Ble firmware is Gen2 ? $isGen2Device  --- Firmware version: $firmrevision")
            Log.d("GenConfig123", "uuid2a26: " + firmwareRevisionCharac.uuid)
        }
        return isGen2Device
    }

    /**
     * Runs once for every characteristic of the service. When both UUIDs are the CONFIG constant,
     * that characteristic is set up for notify or write. When both are the VSCALE constant, the
     * whole VSCALE setup, including its 200 ms pause, runs again for each characteristic.
     */
    private fun configureCharacteristics(
        gattService: BluetoothGattService,
        evvaVikServiceUuid: String,
        isGen2Device: Boolean
    ) {
        for (gattCharacteristic in gattService.characteristics) {
            val serviceUuid = gattService.uuid.toString()
            if (serviceUuid == SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG && evvaVikServiceUuid == SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG) {
                setupCharacteristicNotifications(gattCharacteristic, isGen2Device)
                Log.d("configureCharacteristics", "serviceUuid: $serviceUuid,  isGen2Device: $isGen2Device")
                Log.d("configureCharacteristics", "-------------------------------")
            } else if (serviceUuid == SampleGattAttributes.VSCALE_CHARACTERISTIC_CONFIG && evvaVikServiceUuid == SampleGattAttributes.VSCALE_CHARACTERISTIC_CONFIG) {
                setupVScaleCharacteristics(gattService)
            }
        }
    }

    /**
     * Routes one characteristic by UUID. READ becomes the notify characteristic. WRITE is used
     * only for Gen1, and WRITE_F3 only for Gen2, so a service that has both keeps the one that
     * matches the firmware check.
     */
    private fun setupCharacteristicNotifications(gattCharacteristic: BluetoothGattCharacteristic, isGen2Device: Boolean) {
        val charaUuid: String = gattCharacteristic.uuid.toString()
        Log.d("GenConfig123", "Setting up characteristic with UUID: $charaUuid")
        if (charaUuid == SampleGattAttributes.EvvaVik_CHARACTERISTIC_READ) {
            //read data characteristic
            MyBluetoothLeService.mNotifyCharacteristic = gattCharacteristic
            // Turns on notifications for the read characteristic, so that device data comes in
            // through the service's callback.
            MyBluetoothLeService.setCharacteristicNotification(MyBluetoothLeService.mNotifyCharacteristic, true)
            // The Android GATT client runs one operation at a time, so the loop pauses 200 ms
            // before going on to the next characteristic.
            SystemClock.sleep(200)
            Log.d("GenConfig123", "Read: ${SampleGattAttributes.EvvaVik_CHARACTERISTIC_READ} , isGen2Device: $isGen2Device")
            Log.d("GenConfig123", "----------------------------")

        } else if (charaUuid == SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE) {
            // Write data characteristic
            if (!isGen2Device) {
                MyBluetoothLeService.mWriteCharacteristic = gattCharacteristic
            }
            Log.d("GenConfig123", "Write: ${SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE} , isGen2Device: $isGen2Device")
            Log.d("GenConfig123", "----------------------------")

        } else if (charaUuid == SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE_F3) {
            // Write data characteristic for Gen2
            if (isGen2Device) {
                MyBluetoothLeService.mWriteCharacteristic = gattCharacteristic
            }
            Log.d("GenConfig123", "Write3: ${SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE_F3} , isGen2Device: $isGen2Device")
            Log.d("GenConfig123", "----------------------------")

        } else {
            Log.d("GenConfig123", "Not found!")
            Log.d("GenConfig123", "----------------------------")
        }
    }

    /**
     * Takes the read, write and notify characteristics directly from the VSCALE service. Notify
     * and read point to the same READ characteristic. getCharacteristic returns null for a UUID
     * the service does not have.
     */
    private fun setupVScaleCharacteristics(gattService: BluetoothGattService) {
        MyBluetoothLeService.mNotifyCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_READ))
        MyBluetoothLeService.mWriteCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_WRITE))
        MyBluetoothLeService.mReadCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_READ))
        // Enables notifications on the READ characteristic, then waits 200 ms, like
        // setupCharacteristicNotifications does.
        MyBluetoothLeService.setCharacteristicNotification(MyBluetoothLeService.mNotifyCharacteristic, true)
        SystemClock.sleep(200)
    }

    private fun event(message: String) {
        Log.d(TAG, message)
    }

    /**
     * The companion fields are shared by every MyWorker instance, because WorkManager makes a new
     * worker for each job.
     */
    companion object {
        private const val TAG = "MyWorker"

        // callback of the scan started by an earlier worker, so a later worker can stop it
        @Volatile
        private var activeScanCallback: ScanCallback? = null
    }
}

/*
 * After a KP tag has been read, shows its newest reading and stores every reading it holds.
 * saveAndDrawUI first copies the newest memory into the shared ProductRef fields that drive the
 * result screen and starts the spoken result. It then saves the reader's memory list into the
 * user's result database. Existing rows are loaded once by readDB, and checkDuplicated lets a
 * reading through only if no row has the same date-time text and the same three readings.
 * ProductRef.RESULT_ID ends up holding the id returned for the last row saved.
 */
package evvavik.com.nfc.st.kp

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.RemoteException
import android.util.Log

import norveto.main.main.st.KPCheckDBExistObject
import norveto.main.main.st.KPMemory

import java.text.SimpleDateFormat
import java.util.Date

import evvavik.PID
import evvavik.SCREEN_TYPE
import evvavik.STATUS
import evvavik.com.mainpage.ProductRef
import evvavik.com.nfc.st.ST25DV16KReader
import evvavik.misc.SpeakVoice
import evvavik.ou21010518.DBConnection
import evvavik.ou21010518.SharedPrefsUtil

class NdefAfterReadKP {

    companion object {
        private val tag = NdefAfterReadKP::class.java.simpleName

        private fun nfcLog(text: String) {
            Log.d(tag, text)
        }

        /**
         * The UI step runs before the save, so RESULT_ID is set only after the result fields are
         * filled.
         */
        fun saveAndDrawUI(st25DV16KReader: ST25DV16KReader, context: Context) {
            //----------------------------
            //set last memory to UI
            //----------------------------
            setLastMemoryUI(st25DV16KReader, context)

            //----------------------------
            //save DB
            //----------------------------
            saveDB(st25DV16KReader, context)
        }

        fun isNotEmpty(st25DV16KReader: ST25DV16KReader): Boolean {
            var memoryList = st25DV16KReader.ndefKpReader.memoryList

            return memoryList.isNotEmpty()
        }

        private fun setLastMemoryUI(st25DV16KReader: ST25DV16KReader, context: Context) {
            var newestMemory = st25DV16KReader.ndefKpReader.newestMemory
            // object -> ProductRef
            ProductRef.select_type = PID.KP.ordinal
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal
            ProductRef.Systolic = newestMemory.systolic
            ProductRef.Diastolic = newestMemory.diastolic
            ProductRef.Pulse = newestMemory.pulse
            ProductRef.IPD = newestMemory.ipd
            ProductRef.AFIB = newestMemory.afib
            ProductRef.temperatureF = newestMemory.temperature
            // The limit is strict: 38.5 sets haveTemp, while 38 does not.
            ProductRef.haveTemp = ProductRef.temperatureF > 38

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val simpleTimeFormat = SimpleDateFormat("HH:mm")

            // Date() starts at the current time and only the fields below are replaced, so seconds
            // come from now; the formats used drop them.
            val date = Date()
            // Date counts years from 1900 and months from 0, so the stored offset from 2000 gets
            // 100 added and a stored month of 1 becomes 0.
            date.year = newestMemory.year + 100
            date.month = newestMemory.month - 1
            date.date = newestMemory.day
            date.hours = newestMemory.hour
            date.minutes = newestMemory.minute

            ProductRef.resultDate = simpleDateFormat.format(date)
            ProductRef.resultTime = simpleTimeFormat.format(date)

            Log.d(KPMemory::class.java.simpleName, "=========================");
            Log.d(KPMemory::class.java.simpleName, "Systolic: " + ProductRef.Systolic.toString());
            Log.d(KPMemory::class.java.simpleName, "Diastolic: " + ProductRef.Diastolic.toString());
            Log.d(KPMemory::class.java.simpleName, "Pulse: " + ProductRef.Pulse.toString());
            Log.d(KPMemory::class.java.simpleName, "resultDate: " + ProductRef.resultDate);
            Log.d(KPMemory::class.java.simpleName, "resultTime: " + ProductRef.resultTime);
            Log.d(KPMemory::class.java.simpleName, "IPD: " + ProductRef.IPD.toString());
            Log.d(KPMemory::class.java.simpleName, "AFIB: " + ProductRef.AFIB.toString());

            //----------------------------
            //read result
            //----------------------------
            try {
                ProductRef.VoiceTaskStop = true
                SpeakVoice(context).send(STATUS.VOICE_RESULT)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        private fun saveDB(st25DV16KReader: ST25DV16KReader, context: Context) {
            var memoryList = st25DV16KReader.ndefKpReader.memoryList
            // Rows are loaded once before the loop and the list is not updated after an insert, so
            // each reading is compared only against rows that existed before this call.
            var dbList = readDB(context)

            for(memory in memoryList) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val simpleTimeFormat = SimpleDateFormat("HH:mm")

                val date = Date()
                date.year = memory.year + 100
                date.month = memory.month - 1
                date.date = memory.day
                date.hours = memory.hour
                date.minutes = memory.minute

                val dateString = simpleDateFormat.format(date)
                val timeString = simpleTimeFormat.format(date)
                val systolic = memory.systolic
                val diastolic = memory.diastolic
                val pulse = memory.pulse
                val temperature = memory.temperature
                val haveTemp = if(temperature > 38) true else false
                val ipd = if(memory.ipd) 1 else 0
                val afib = if(memory.afib) 1 else 0

                // Built in the same "yyyy-MM-dd HH:mm" form as the mydatetime column, so it can be
                // compared with the strings readDB returns.
                val timeString2 = dateString + " " + timeString

                var resultContentValues = ContentValues()
                val objectForCheck = KPCheckDBExistObject(timeString2, systolic, diastolic, pulse)

                // A true result means no stored row matches, so only new readings are inserted.
                if(checkDuplicated(objectForCheck, dbList)) {
                    resultContentValues.put("mydatetime", dateString+ " "+timeString)
                    resultContentValues.put("systonic", systolic)
                    resultContentValues.put("diastonic", diastolic)
                    resultContentValues.put("heartrate", pulse)
                    resultContentValues.put("temperature", temperature)
                    resultContentValues.put("haveTemperature", haveTemp)
                    // AFIB goes into bit 3 and IPD into bit 0: both set gives 8 or 1 = 9, AFIB
                    // alone gives 8.
                    resultContentValues.put("ipd", (afib shl 3) or ipd)

                    // Overwritten on each insert, so it keeps the id from the last new reading;
                    // when nothing is new it keeps its earlier value.
                    ProductRef.RESULT_ID = DBConnection.saveDb(context, resultContentValues, "result_data_db_")
                }
            }
        }


        /**
         * Returns true when the reading is new, that is, when no row matches on time text,
         * systolic, diastolic and pulse; temperature and the flags are not compared.
         */
        private fun checkDuplicated(memoryObject: KPCheckDBExistObject, dbObjects: List<KPCheckDBExistObject>): Boolean {
            for(dbObject in dbObjects) {
                if(memoryObject.timeString == dbObject.timeString &&
                   memoryObject.systolic == dbObject.systolic &&
                   memoryObject.diastolic == dbObject.diastolic &&
                   memoryObject.pulse == dbObject.pulse ) {
                    return false
                }
            }

            return true
        }

        private fun readDB(context: Context): List<KPCheckDBExistObject> {
            var list = mutableListOf<KPCheckDBExistObject>()
            var orderBy = "mydatetime" + " DESC" + " , " + "id" + " DESC"
            // The database name carries the stored user id, which defaults to 0 when none is
            // saved.
            val dbName = "result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0)
            val db = DBConnection(context, dbName).readableDatabase
            // Reads the whole resultdata table; the newest-first order has no effect on the
            // duplicate check.
            val cursor: Cursor = db.query("resultdata", null, null, null, null, null, orderBy)

            var item: KPCheckDBExistObject

            while (cursor.moveToNext()) {
                var timestring = cursor.getString(cursor.getColumnIndex("mydatetime"))
                var systolic = cursor.getInt(cursor.getColumnIndex("systonic"))
                var diastolic = cursor.getInt(cursor.getColumnIndex("diastonic"))
                var pulse = cursor.getInt(cursor.getColumnIndex("heartrate"))

                // The !! throws if a row has a null mydatetime.
                item = KPCheckDBExistObject(timestring!!, systolic, diastolic, pulse)
                list.add(item)
            }

            return list
        }
    }
}

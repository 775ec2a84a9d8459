/*
 * Raises a replug error when the KD-2206 reports a result ('R') but no 'P' follows within 20
 * seconds. Each 'R' sets a flag and starts a thread that sleeps for that time, while a 'P' clears
 * the flag. The last thread to wake checks the flag and the device name, shows the error, clears
 * ProductRef.deviceName and moves from the measure screen to the main screen.
 */
package evvavik.pub.KD2206

import android.content.Context

import evvavik.SCREEN_TYPE
import evvavik.com.frame.MyDialog
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.pub.DialogSwitch
import evvavik.pub.POP

class KD2206StartChecker(val context: Context) {
    var getResultRecently = false

    var waitThreadCount: Int = 0
    val waitTime: Long = 20 * 1000

    fun getCode(recData: IntArray) {
        if(recData.size > 0) {
            var code = recData[0]

            when(code) {
                'P'.toInt() -> {
                    // Clearing the flag makes every wait thread that is already running do nothing
                    // when it wakes.
                    getResultRecently = false
                }
                'R'.toInt() -> {
                    getResultRecently = true
                    //------------------
                    //wait start thread
                    //------------------
                    object : Thread("wait start thread") {
                        override fun run() {
                            super.run()
                            threadContent()
                        }
                    }.start()
                }
            }
        }
    }

    private fun threadContent() {
        try {
            // With 'R' at 0 s and again at 5 s, only the second thread reaches a count of 0, so
            // the check happens at 25 s.
            waitThreadCount += 1

            Thread.sleep(waitTime)

            waitThreadCount -= 1

            // The flag still being true means no 'P' arrived since the last 'R'.
            if(waitThreadCount == 0 && getResultRecently && ProductRef.deviceName == "KD-2206") {
                showErrDialog("", "Please replug and turn on thermometer again.")
                ProductRef.deviceName = null
                if(ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal) {
                    ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal
                    ProductRef.refashScreen = true
                }
            }
        }
        catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun showErrDialog(title: String, msg: String) {
        (context as EvvaVikActivity).runOnUiThread {
            MyDialog.cancel()
            DialogSwitch.info(context, POP.INTERNET_ERR.ordinal)
            MyDialog.typeTxt.setText(title)
            MyDialog.msgTxt.setText(msg)
        }
    }
}

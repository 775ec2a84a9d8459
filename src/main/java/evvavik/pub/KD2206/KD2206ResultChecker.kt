/*
 * Watches the codes the KD-2206 sends and raises a replug error when a measurement does not finish
 * in time. Each 'P' starts a thread that sleeps 30 seconds, and 'S' and 'R' set flags along the
 * way. When the last pending thread wakes and either flag is still false while the device is still
 * KD-2206, it shows the error dialog. It then clears ProductRef.deviceName and moves from the
 * measure screen to the main screen.
 */
package evvavik.pub.KD2206

import android.content.Context

import evvavik.SCREEN_TYPE
import evvavik.com.frame.MyDialog
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.pub.DialogSwitch
import evvavik.pub.POP

class KD2206ResultChecker(val context: Context) {
    var getMeasuringRecently = false
    var getResultRecently = false

    var waitThreadCount: Int = 0
    val waitTime: Long = 30 * 1000

    /**
     * Only the first value is read; an empty array and codes other than P, S and R are ignored.
     */
    fun getCode(recData: IntArray) {
        if(recData.size > 0) {
            var code = recData[0]

            when(code) {
                'P'.toInt() -> {
                    // Both flags are reset only when both are set, so a 'P' after an 'S' alone
                    // leaves getMeasuringRecently true.
                    if(getMeasuringRecently and getResultRecently) {
                        getMeasuringRecently = false
                        getResultRecently = false
                    }

                    object : Thread("wait measure thread") {
                        override fun run() {
                            super.run()
                            threadContent()
                        }
                    }.start()
                }
                'S'.toInt() -> {
                    getMeasuringRecently = true
                }
                'R'.toInt() -> {
                    getResultRecently = true
                }
            }
        }
    }



    private fun threadContent() {
        try {
            // With 'P' at 0 s and again at 10 s, the first thread wakes at 30 s and brings the
            // count to 1, so it does not check; the second wakes at 40 s, reaches 0 and checks.
            waitThreadCount += 1

            Thread.sleep(waitTime)


            waitThreadCount -= 1

            // The error fires if either an 'S' or an 'R' has not been seen.
            if(waitThreadCount == 0 && (!getMeasuringRecently || !getResultRecently) && ProductRef.deviceName == "KD-2206") {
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

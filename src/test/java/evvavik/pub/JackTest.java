package evvavik.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import evvavik.Host;
import evvavik.CMD_STATUS;
import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.HistoryRows;
import evvavik.kg.KgFunc;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * A KP meter (and a KG meter, a KI thermometer) on the earphone jack (the jack stand-in answering
 * from a file), through the started service and EvvaVikActivity: the link, the start button, the
 * measurement and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class JackTest {
    private Host host;

    @After
    public void close() {
        // Host is made in each test and closed after it.
        host.close();
    }

    /** Opens the KP page, plugs the KP meter of the jack file there (see the README: on the wheel
     * the wheel asks it for GET_DEVICE_INFO, which has no frame) and waits for the link (and the
     * end of its command: another command is dropped while one plays). */
    private void kpPage(String jack) throws Exception {
        host = new Host(480, 800);
        // The tap opens the KP page.
        host.tap(240, 572);
        host.plugJack("src/test/resources/jack/" + jack);
        // The wait is up to 20 s. It needs both the link and an idle command task before the next
        // tap.
        assertTrue(host.runUntil(() -> ProductRef.curPID == PID.KP && !ProductRef.cmdTaskisAlive, 20000));
    }

    private static boolean on(SCREEN_TYPE screen) {
        return ProductRef.screen_type == screen.ordinal();
    }

    @Test
    public void kpMeasuresShowsAndSpeaksTheResult() throws Exception {
        kpPage("kp.txt");
        // This is the start button. A second tap at the same place stops the measurement.
        host.tap(381, 714);
        assertTrue(host.runUntil(() -> on(SCREEN_TYPE.RESULT), 15000));
        assertEquals(135, ProductRef.Systolic);
        assertEquals(88, ProductRef.Diastolic);
        assertEquals(64, ProductRef.Pulse);
        assertTrue(host.heard().contains("START"));
        // spoken in English, in the order the code builds: the systolic phrase first
        assertTrue(host.runUntil(() -> host.voices.size() > 1, 10000));
        assertTrue(host.voices.toString(), host.voices.get(1).endsWith("raw/english_systolic_result"));
    }

    @Test
    public void theResultIsSpokenInTheChosenLanguagesDownloadedVoice() throws Exception {
        kpPage("kp.txt");
        // the user chose Chinese, with its downloaded voice pack ZhType (download_language 1); in
        // the settings of the app and of the one WorkManager (MyWorker) runs in, the JVM's first
        for (android.content.Context app : new android.content.Context[]{RuntimeEnvironment.getApplication(),
                WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getApplicationContext()}) {
            SharedPrefsUtil.putValue(app, "language" + ProductRef.userId, LANGUAGE.CHINESE.ordinal());
            SharedPrefsUtil.putValue(app, "download_language" + LANGUAGE.CHINESE.ordinal(), 1);
        }
        host.tap(381, 714);
        assertTrue(host.runUntil(() -> on(SCREEN_TYPE.RESULT), 15000));
        // the meter pulled out once it has its result, so no new link command cuts the voice
        host.unplugJack();
        // the clips' time passes on the main looper's clock
        for (long end = System.currentTimeMillis() + 20000; host.voices.size() < 11 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // 135/88, pulse 64 in the pack's words, from ProductRef.rawFileDir/<language>/
        List<String> said = new ArrayList<>();
        // 135 is said as 100, 030, 005. 88 is said as 080, 008, and the pulse 64 as 060, 004.
        for (String clip : "systolic_result 100 030 005 diastolic_result 080 008 pulse_result 060 004 glucose_was".split(" ")) {
            said.add("/sdcard/EvvaVik/voice/1/" + clip + ".mp3");
        }
        // The whole list is compared, so the order of the clips counts.
        assertEquals(said, new ArrayList<>(host.voices));
    }

    @Test
    public void stopDuringTheMeasurementStopsItAndReturnsToTheKpPage() throws Exception {
        kpPage("kp-stop.txt");
        host.tap(381, 714);
        // 170 comes from the jack file, so the measurement is under way before the stop.
        assertTrue(host.runUntil(() -> ProductRef.value_pressure == 170, 15000));
        host.tap(381, 714);
        // This is checked straight after the tap with no wait: the return to MAIN happens on the
        // tap itself.
        assertTrue(on(SCREEN_TYPE.MAIN));
        assertTrue(host.runUntil(() -> ProductRef.cmd_status == CMD_STATUS.IDEL, 10000));
        assertTrue(host.heard().toString(), host.heard().contains("STOP"));
    }

    @Test
    public void aBadChecksumGivesNoResultAndAnErrorCodeItsPopUp() throws Exception {
        // Cleared first, so a result left by another test can't make the last assertion pass.
        ProductRef.Systolic = 0;
        kpPage("kp-error.txt");
        host.tap(381, 714);
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
        assertEquals("Measurement error P. Please measure again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The error keeps the app on the measure screen.
        assertTrue(on(SCREEN_TYPE.MEASURE));
        assertEquals(0, ProductRef.Systolic);
    }

    @Test
    public void aKgMeterWaitingOnKgsHistoryOpensKgsMeasureScreen() throws Exception {
        host = new Host(480, 800);
        host.show(PID.KG, SCREEN_TYPE.MAIN);
        // Slot 1 of the function bar, at 56 + 92 * 1 = 148, opens KG's history.
        host.tap(148, 42);
        host.plugJack("src/test/resources/jack/kg.txt");
        assertTrue(host.runUntil(() -> on(SCREEN_TYPE.MEASURE), 20000));
        assertEquals(PID.KG, ProductRef.curPID);
        assertEquals(928, KgFunc.code);
        // The first command heard after the link is USER_DATA.
        assertEquals("USER_DATA", host.heard().get(0));
        assertTrue(host.heard().contains("STOP"));
    }

    @Test
    public void aKiThermometerOnKisPageLinksAsAKi8260() throws Exception {
        host = new Host(480, 800);
        // This static is shared between tests. It is cleared so the wait sees this link set it.
        ProductRef.is8260 = false;
        host.show(PID.KI, SCREEN_TYPE.MAIN);
        host.plugJack("src/test/resources/jack/ki.txt");
        assertTrue(host.runUntil(() -> ProductRef.is8260, 20000));
        assertEquals("KI8260_FIRST_LINK", host.heard().get(0));
        assertEquals(CMD_STATUS.IDEL, ProductRef.cmd_status);
    }

    /** KI's page (forehead mode) with the KI thermometer of the jack file plugged in. */
    private void kiPage(String jack) throws Exception {
        host = new Host(480, 800);
        ProductRef.is8260 = false;
        ProductRef.GET_TEMPER = false;
        KiFunc.isMeasure = false;
        KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
        host.show(PID.KI, SCREEN_TYPE.MAIN);
        host.plugJack("src/test/resources/jack/" + jack);
    }

    /** KI's page with the KI-8260 of the jack file linked (IDEL, the link's answer handled), then a
     * touch on its start area. */
    private void ki8260Started(String jack) throws Exception {
        kiPage(jack);
        assertTrue(host.runUntil(() -> ProductRef.is8260 && ProductRef.cmd_status == CMD_STATUS.IDEL, 20000));
        // Lets the main looper finish the link's pending work before the touch.
        host.settle();
        // This is the start area of KI's page.
        host.tap(240, 440);
    }

    @Test
    public void kisStartAreaMeasuresAKi8260AndShowsAndSavesTheReading() throws Exception {
        ki8260Started("ki.txt");
        assertTrue(host.runUntil(() -> ProductRef.GET_TEMPER, 20000));
        List<String> heard = host.heard();
        // KI8260_OFFSET and then KI_START are the last two commands heard.
        assertEquals(Arrays.asList("KI8260_OFFSET", "KI_START"), heard.subList(heard.indexOf("KI8260_OFFSET"), heard.size()));
        assertEquals(372, KiFunc.tempRam[1]);
        assertEquals(List.of(List.of("372", "990")), HistoryRows.of("ki_result_data_db_FOREHEAD", "systonic", "diastonic"));
    }

    @Test
    public void aLowBatteryShowsItsPopUpAndSavesNothing() throws Exception {
        ki8260Started("ki-low.txt");
        assertTrue(host.runUntil(() -> MyDialog.dialog != null && MyDialog.dialog.isShowing(), 20000));
        assertTrue(ProductRef.lowBettary);
        assertEquals(CMD_STATUS.IDEL, ProductRef.cmd_status);
        assertEquals(List.of(), HistoryRows.of("ki_result_data_db_FOREHEAD", "systonic"));
    }

    /** The mode icon turns to object; another KI than the KI-8260 measures at once (KI_MEASURE);
     * the e-mail button drawn after the reading sends it. */
    @Test
    public void theModeIconTurnsToObjectAndTheEmailButtonSendsTheReading() throws Exception {
        kiPage("ki-object.txt");
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        // The first e-mail slot is chosen and given an address.
        SharedPrefsUtil.putValue(host.activity, SharedPrefsUtil.email_select[0], true);
        SharedPrefsUtil.putValue(host.activity, SharedPrefsUtil.email_items[0], "amy@home.test");
        ProductRef.userName = "Amy";
        ProductRef.Scale = true;
        // the headset's detection has set KI_FIRST_LINK, which the thermometer doesn't answer
        assertTrue(host.runUntil(() -> host.heard().contains("KI8260_FIRST_LINK"), 20000));
        // This is the mode icon.
        host.tap(78, 248);
        assertEquals(KiRef.MODE.OBJECT.ordinal(), KiRef.SelectMode);
        host.tap(240, 440);
        assertTrue(host.runUntil(() -> ProductRef.GET_TEMPER, 20000));
        // 250 is saved, and the mail shows it as 25.0 ℃, so the reading is in tenths of a degree.
        assertEquals(List.of(List.of("250")), HistoryRows.of("ki_result_data_db_OBJECT", "systonic"));
        // the page ends the result shown (value_pressure cleared, drawn again from the reading)
        assertTrue(host.runUntil(() -> !KiFunc.isMeasure, 10000));
        host.settle();
        // This is the e-mail button.
        host.tap(337, 236);
        // The started intent is read directly for its extras.
        Intent email = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("amy@home.test", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("[Amy]\n[25.0 \u2103]\n[Object]\n"));
    }

    @Test
    public void unpluggingDuringTheMeasurementShowsTheUnplugPopUp() throws Exception {
        kpPage("kp-unplug.txt");
        host.tap(381, 714);
        assertTrue(host.runUntil(() -> ProductRef.value_pressure == 170, 15000));
        host.unplugJack();
        assertTrue(host.runUntil(() -> MyDialog.dialog != null && MyDialog.dialog.isShowing(), 5000));
        // Unplugging clears the linked product to NULL.
        assertEquals(PID.NULL, ProductRef.curPID);
    }
}

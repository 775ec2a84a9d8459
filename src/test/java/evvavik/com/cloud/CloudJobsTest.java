/*
 * Drives the app's cloud jobs through a Host on a 480x800 portrait screen against a local
 * CloudServer that keeps each posted JSON body for the test to read back by path: record upload,
 * push pairing and notification, result sharing by e-mail and SMS, LINE token and notify, and CSV
 * export. Each test gets a new server and Host in start, and close stops them and resets static
 * state that tests change and that would otherwise carry into the next test. The delete-list
 * helpers load kd.txt, open KD's main page and tap slot 3 to reach the list that a second slot-3
 * tap uploads from.
 */
package evvavik.com.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.excel.CSVUtils;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.misc.SendResult;
import evvavik.standin.CloudServer;
import evvavik.ui.result.KdNfcBathResult;

/**
 * The cloud jobs through the app's code, against the server stand-in (stubs/), on a 480x800
 * portrait screen whose bar slots 0..4 are centred at (56 + 92 i, 42).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudJobsTest {
    /**
     * Started fresh for each test; posted(path) lists the bodies it received on that path, in
     * order.
     */
    private CloudServer server;
    /**
     * The app's activity at 480x800, which sets where the tapSlot coordinates land.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        // the app reads the address once, so every test's server takes the port of the first
        String at = System.getProperty("evvavik.cloud", ":0");
        server = new CloudServer();
        // Takes the digits after the last colon, so "host:4100" gives 4100 and the default ":0"
        // gives 0.
        server.start(Integer.parseInt(at.substring(at.lastIndexOf(':') + 1)));
        host = new Host(480, 800);
    }

    @After
    public void close() {
        host.close();
        server.stop();
        // KdRef's type and product are static, so tests that switch them to NFC, BATH, CBT or DTT
        // would leave that choice to later tests without this reset.
        KdRef.setType(KdRef.TYPE.BODY);
        KdRef.setProduct(KdRef.PRODUCT.BBT);
        SharedPrefsUtil.LOWBAT = false;
        // lineAlertStillOnIsSentOnce leaves "Low Battery" here, and a stored previous message can
        // keep the next test's alert from posting.
        SharedPrefsUtil.MATPreviousMsg[2] = "";
    }

    private void tapSlot(int slot) {
        // Slot centres sit 92 px apart from x = 56, so slot 3 lands at (332, 42) and slot 4 at
        // (424, 42).
        host.tap(56 + 92 * slot, 42);
    }

    private void waitForDialog() {
        // Waits up to 5000 ms for the shared progress dialog to close and fails with the given
        // text if it is still showing; settle then runs the UI work queued after the task.
        Host.must(host.runUntil(() -> !MyDialog.dialog.isShowing(), 5000), "the task done");
        host.settle();
    }

    /** The KD delete list with its two records (the ear readings of kd.txt), none checked. */
    private void openKdDeleteList() throws Exception {
        KdRef.setProduct(KdRef.PRODUCT.CBT);
        KdRef.setType(KdRef.TYPE.BODY);
        // Sets KdRfcType to 0 so the list matches the two ear readings of kd.txt that the tests
        // expect.
        ProductRef.KdRfcType = 0;
        host.records("src/test/resources/records/kd.txt");
        host.show(PID.KD, SCREEN_TYPE.MAIN);
        // From KD's main page, slot 3 opens the delete list; tapped again on that list, it starts
        // the upload.
        tapSlot(3);
    }

    /** The KD delete list with its two records, both checked. */
    private void checkTwoKdRecords() throws Exception {
        openKdDeleteList();
        // Each item click toggles that row's entry in ProductRef.isSelected, so rows 0 and 1 end
        // up checked.
        shadowOf(host.activity.getListView()).performItemClick(0);
        shadowOf(host.activity.getListView()).performItemClick(1);
    }

    /** KD (KP has no delete list): two checked records go up with the user's info. */
    @Test
    public void checkedRecordsUpload() throws Exception {
        ProductRef.userName = "Amy";
        // The birthday is stored under DOB plus the user id, which is where the upload's user
        // block reads it from.
        SharedPrefsUtil.putValue(host.activity, SharedPrefsUtil.DOB + ProductRef.userId, "1980-02-03");
        checkTwoKdRecords();
        // With rows checked, this second slot-3 tap starts the upload task and its progress
        // dialog.
        tapSlot(3);
        waitForDialog();

        List<?> posts = server.posted("uploads/thermometer");
        assertEquals(1, posts.size());
        JsonObject body = (JsonObject) posts.get(0);
        assertEquals("Amy", body.getAsJsonObject("user").get("name").getAsString());
        assertEquals("1980-02-03", body.getAsJsonObject("user").get("birthday").getAsString());
        assertEquals(2, body.getAsJsonArray("records").size());
        // the temperature as DataToCloudTask words KD's (hundredths; these ear readings are tenths)
        JsonObject newest = body.getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(" 3.74", newest.get("temperature").getAsString());
        assertTrue(newest.get("time").getAsString().endsWith("09:00"));
        // A successful upload clears both checks.
        assertFalse(ProductRef.isSelected.get(0) || ProductRef.isSelected.get(1));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    /** With no row checked nothing goes up, and the toast doesn't say it did. */
    @Test
    public void noCheckedRowIsNotReportedAsSent() throws Exception {
        openKdDeleteList();
        tapSlot(3);
        waitForDialog();
        // No rows are checked, so nothing is posted, and the toast reports failure.
        assertTrue(server.posted("uploads/thermometer").isEmpty());
        assertEquals("Failure !!", ShadowToast.getTextOfLatestToast());
    }

    /** A pair made, joined and confirmed; its status; a result pushed. */
    @Test
    public void pushPairAndNotification() {
        ProductRef.userName = "Amy";
        PushPair pair = ConnectServerN.lineMessage("phone-1", "Amy", "KS-4310", 1);
        // Registers the model for the pair's id, which getConnentDevics then returns.
        ConnectServerN.setConnectDevice(pair.getId(), "0", "KS-4310");
        assertEquals("KS-4310", ConnectServerN.getConnentDevics(pair.getId()).getModel());
        // Before clickOk the pair's status is "joined"; after it, the status is "paired".
        assertEquals("joined", ConnectServerN.ouChick(pair.getId(), pair.getSecret()));
        assertEquals("paired", ConnectServerN.clickOk(pair.getId(), "phone-1", pair.getSecret()));
        assertEquals("paired", ConnectServerN.ouChick(pair.getId(), pair.getSecret()));

        // With KP selected, SendResult words the message as blood pressure: systolic, diastolic
        // and pulse lines under the name.
        ProductRef.select_type = PID.KP.ordinal();
        ProductRef.Systolic = 121;
        ProductRef.Diastolic = 79;
        ProductRef.Pulse = 66;
        ConnectServerN.sendMsg("phone-1", pair.getSecret(), new SendResult().getSmsString());
        JsonObject note = (JsonObject) server.posted("pushNotification").get(0);
        assertTrue(note.get("body").getAsString().startsWith("[Amy]\n[121 mmHg]\n[79 mmHg]\n[66 /min]"));
    }

    /** The bath result's e-mail and SMS buttons (after its next button) send the result. */
    @Test
    public void resultByEmailAndSms() throws Exception {
        Context app = host.activity.getApplicationContext();
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        ComponentName sms = new ComponentName("sms.app", "sms.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        // WorkManager keeps the application of the test that first started it; this one gets its own
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
        // Only entry 1 of the e-mail list and entry 0 of the SMS list are selected, so one address
        // and one number receive the result.
        SharedPrefsUtil.putValue(app, SharedPrefsUtil.email_select[1], true);
        SharedPrefsUtil.putValue(app, SharedPrefsUtil.email_items[1], "amy@home.test");
        SharedPrefsUtil.putValue(app, SharedPrefsUtil.sms_select[0], true);
        SharedPrefsUtil.putValue(app, SharedPrefsUtil.sms_items[0], "0912345678");

        KdRef.setProduct(KdRef.PRODUCT.NFC);
        KdRef.setType(KdRef.TYPE.BATH);
        // Resets the result's button page so slot 4 starts from the first set of buttons.
        KdNfcBathResult.resetBtnIndex();
        ProductRef.userName = "Amy";
        // Scale false gives Fahrenheit; the values are thousandths, so 100400 is shown as 100.4,
        // and Systolic, Pulse and Diastolic fill Max, Latest and Min.
        ProductRef.Scale = false;
        ProductRef.Systolic = 100400;
        ProductRef.Pulse = 99500;
        ProductRef.Diastolic = 98600;
        host.show(PID.KD, SCREEN_TYPE.RESULT);
        // Slot 4 is the next button; on the page it opens, slot 2 sends e-mail and slot 3 sends
        // SMS.
        tapSlot(4);
        tapSlot(2);
        Intent email = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("amy@home.test", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("[Amy]\n[Max : 100.4 \u2109]\n[Latest : 99.5 \u2109]\n[Min : 98.6 \u2109]"));

        tapSlot(3);
        Intent[] sent = {null};
        // The SMS intent is started from the application rather than the activity, and not
        // straight away, so the test polls the application; the one-slot array lets the lambda
        // hand back the intent it found.
        Host.must(host.runUntil(() -> (sent[0] = shadowOf(host.activity.getApplication()).getNextStartedActivity()) != null,
                5000), "the SMS sent");
        assertEquals("smsto:0912345678", sent[0].getDataString());
        // The SMS body is the same text as the e-mail.
        assertEquals(text, sent[0].getStringExtra("sms_body"));
    }

    /** LINE token, status and an alert; a refused token is logged with its status. */
    @Test
    public void lineTokenStatusAndMessage() throws Exception {
        // authorize gives a code for the target name, and getLineAccessToken exchanges it for a
        // token at the server.
        String token = Ks4310_LineSever.getLineAccessToken(server.authorize("Amy's family"));
        assertEquals("Amy's family", Ks4310_LineSever.uploadAllData(token).getTarget());
        // uploadAllData also copies the target's name into the static LINE_NAME.
        assertEquals("Amy's family", SharedPrefsUtil.LINE_NAME);

        // Stores the token under "LINE_ID" plus the current ProductRef.pos, where the send task
        // reads it.
        host.activity.getSharedPreferences("LINE", 0).edit().putString("LINE_ID" + ProductRef.pos, token).commit();
        SharedPrefsUtil.LOWBAT = true;
        // get() blocks until the send task has finished, so the post is on the server before it is
        // read.
        new Ks4310_LineSever.sendLineMsg().execute(host.activity).get();
        JsonObject note = (JsonObject) server.posted("notify").get(0);
        assertEquals("Low Battery", note.get("message").getAsString());

        // A refused token returns null, and its HTTP status is logged as "status:401".
        assertNull(Ks4310_LineSever.uploadAllData("not-a-token"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("status:401")));
    }

    /** An alert still on is sent once: the next calls post no empty message and keep it stored. */
    @Test
    public void lineAlertStillOnIsSentOnce() throws Exception {
        String token = Ks4310_LineSever.getLineAccessToken(server.authorize("Amy's family"));
        host.activity.getSharedPreferences("LINE", 0).edit().putString("LINE_ID" + ProductRef.pos, token).commit();
        SharedPrefsUtil.LOWBAT = true;
        // Three sends with the low-battery alert still on give one post; the later sends see the
        // same message already stored in MATPreviousMsg[2].
        for (int i = 0; i < 3; i++) {
            new Ks4310_LineSever.sendLineMsg().execute(host.activity).get();
        }
        List<?> notes = server.posted("notify");
        assertEquals(1, notes.size());
        assertEquals("Low Battery", ((JsonObject) notes.get(0)).get("message").getAsString());
        assertEquals("Low Battery", SharedPrefsUtil.MATPreviousMsg[2]);
    }

    /** One CSV line per record, into the file named by EvvaVikActivity.fileNameStr. */
    @Test
    public void csvExport() throws Exception {
        EvvaVikActivity.fileNameStr = "mat-2024";
        // Each call appends one line holding its two numbers, so the second call's line ends in
        // ",4,8".
        CSVUtils.csvFile(3, 7);
        CSVUtils.csvFile(4, 8);
        // The file sits under MomiSure on external storage and is named fileNameStr plus ".csv".
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "MomiSure/mat-2024.csv").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).endsWith(",4,8"));
    }

    /** With the server down the upload is logged, the toast tells of the failure, the records stay checked. */
    @Test
    public void serverUnreachable() throws Exception {
        checkTwoKdRecords();
        // Stopped after the records are checked, so only the upload itself finds the server down.
        server.stop();
        tapSlot(3);
        waitForDialog();
        assertEquals("Failure !!", ShadowToast.getTextOfLatestToast());
        assertTrue(ProductRef.isSelected.get(0) && ProductRef.isSelected.get(1));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("uploads/thermometer upload failed")));
        // Status checks also return "error" while the server is down.
        assertEquals("error", ConnectServerN.ouChick("1", "secret"));
        tapSlot(0);
        // The two records are still listed, so the failed upload did not remove them.
        assertEquals(2, host.activity.getListView().getAdapter().getCount());
        // Started again on the configured port, so the stop in close has a running server to stop.
        server.start(Integer.parseInt(System.getProperty("evvavik.cloud").replaceAll(".*:", "")));
    }

    /** A Fahrenheit reading opened from history is texted with its Fahrenheit value (kept in Diastolic). */
    @Test
    public void historyFahrenheitReadingIsTextedInFahrenheit() {
        ProductRef.userName = "Amy";
        ProductRef.select_type = PID.KD.ordinal();
        KdRef.setProduct(KdRef.PRODUCT.DTT);
        // HISTORY_TO_RESULT marks a reading opened from history, which SendResult words from
        // Diastolic.
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.Scale = false;
        ProductRef.Systolic = 370;
        // The Fahrenheit value in tenths: 986 is sent as 98.6, while Systolic's 370 is the Celsius
        // value and does not appear.
        ProductRef.Diastolic = 986;
        String sms = new SendResult().getSmsString();
        assertTrue(sms, sms.startsWith("[Amy]\n[98.6 \u2109]\n"));
    }
}

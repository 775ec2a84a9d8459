package evvavik.com.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;

/**
 * Tags held to the phone on the wheel (Host.hold with the tag files of src/test/resources/tags),
 * through EvvaVikActivity's NFC dispatch and the read tasks, on a 480x800 portrait screen where
 * the function bar's slots are centred at (56 + 92 i, 42).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcReadTest {
    private Host host;

    @Before
    public void start() {
        host = new Host(480, 800);
    }

    @After
    public void close() {
        host.close();
        KdRef.setType(KdRef.TYPE.BODY);
        KdRef.setProduct(KdRef.PRODUCT.BBT);
    }

    private void hold(String name) throws IOException {
        host.hold("src/test/resources/tags/" + name);
    }

    private int saved(String database) {
        SQLiteDatabase db = new DBConnection(host.activity, database + ProductRef.userId).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM resultdata", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    private void onScreen(SCREEN_TYPE screen, PID product) {
        assertEquals(screen.ordinal(), ProductRef.screen_type);
        assertEquals(product.ordinal(), ProductRef.select_type);
    }

    /** From the result: back to the product page (slot 0), then its history (slot 1). */
    private int historyRows() {
        host.tap(56, 42);
        host.tap(148, 42);
        assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
        return host.activity.getListView().getAdapter().getCount();
    }

    /** Opens KP's page (the wheel's current icon): on the wheel, the service's tick that turns it
     * to KP's page (Evvavik.busIdelFunction) can come during an 'L' record's read and put KP in
     * place of the product the read has set. */
    private void onKpPage() {
        host.tap(240, 572);
        assertTrue(host.runUntil(() -> ProductRef.screen_type == SCREEN_TYPE.MAIN.ordinal(), 5000));
    }

    private void until(SCREEN_TYPE screen) {
        assertTrue(host.runUntil(() -> ProductRef.screen_type == screen.ordinal(), 5000));
    }

    /** A KD body thermometer (NfcA chip 0x60, its ID record over IsoDep). The reading
     * carries the minute it was read, so a second read within that minute is the same record. */
    @Test
    public void kdTagShowsAndSavesItsTemperature() throws IOException, InterruptedException {
        if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(11000);
        }
        hold("kd-body.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KD);
        assertEquals(368, ProductRef.Systolic);
        hold("kd-body.txt");
        assertEquals(1, saved(KdRef.getDatabaseName()));
        assertEquals(1, historyRows());
    }

    /** A 't' record of the ambient mode at room temperature (22.0 C): the body limits don't hold
     * for it, so it shows and is saved as read. */
    @Test
    public void ambientReadingIsNotHeldToTheBodyLimits() throws IOException {
        hold("kd-ambient.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KD);
        assertEquals(KdRef.MODE.AMBIENT.ordinal(), ProductRef.KdRfcType);
        assertEquals(220, ProductRef.Systolic);
        assertEquals(1, saved(KdRef.getDatabaseName()));
    }

    /** The NDEF path: a KD-2188 record (KDNdefReader, NdefAfterRead), a basal reading in
     * hundredths. */
    @Test
    public void kd2188NdefRecord() throws IOException {
        hold("kd2188.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KD);
        assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
        assertEquals(3680, ProductRef.Systolic);
        assertEquals(1, saved(KdRef.getDatabaseName()));
        assertEquals(1, historyRows());
    }

    /** The ST25DV16K reader: a KP record's newest memory is the result; its memories are
     * history rows, and a second read adds none. */
    @Test
    public void kpSt25dv16kMemories() throws IOException {
        hold("kp-st25.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KP);
        assertEquals(128, ProductRef.Systolic);
        hold("kp-st25.txt");
        assertEquals(3, saved("result_data_db_"));
        assertEquals(3, historyRows());
    }

    /** A KP tag on a 0x82 chip (NFCAReadTask's EEPROM path), in last-memory mode. */
    @Test
    public void kpNfcATag() throws IOException {
        hold("kp-nfca.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KP);
        assertEquals(120, ProductRef.Systolic);
        assertEquals(78, ProductRef.Diastolic);
        assertEquals(1, saved("result_data_db_"));
    }

    /** A blank tag has no product header: NFCVReadTask's retry message, nothing saved. */
    @Test
    public void blankTagIsRejected() throws IOException {
        hold("blank-nfcv.txt");
        assertEquals(" Retry again !!", ShadowToast.getTextOfLatestToast());
        assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
        assertEquals(0, saved("result_data_db_"));
        assertEquals(0, saved(KdRef.getDatabaseName()));
    }

    /** A KG meter's tag on a 0x64 chip, its 'L' record (KdFormatRFC, KgFormat): KG's
     * result (120 mg/dL, kept x10), saved and listed in KG's history. */
    @Test
    public void kgNfcATag() throws IOException {
        onKpPage();
        hold("kg-nfca.txt");
        until(SCREEN_TYPE.RESULT);
        onScreen(SCREEN_TYPE.RESULT, PID.KG);
        assertEquals(1200, ProductRef.Systolic);
        assertEquals(1, saved("kg_result_data_db_"));
        assertEquals(1, historyRows());
    }

    /** A KI thermometer's tag on a 0x64 chip, its 'L' record (KdFormatRFC, KiFormat): KI's
     * result, a forehead 36.5 C, saved. */
    @Test
    public void kiNfcATag() throws IOException {
        onKpPage();
        hold("ki-nfca.txt");
        until(SCREEN_TYPE.RESULT);
        onScreen(SCREEN_TYPE.RESULT, PID.KI);
        assertEquals(365, ProductRef.Systolic);
        assertEquals(1, saved("ki_result_data_db_" + KiRef.MODE.FOREHEAD));
    }

    /** A KD-2162's tag, its 'L' record (kd2162Format): KdBbtResult's menses and heart icons
     * (480x800: centred at (427, 667) and (354, 667)) mark the result's row, which KD's BBT history
     * shows; the row's result, touched again, takes its mark off. */
    @Test
    public void kd2162MensesAndHeartMarks() throws IOException {
        onKpPage();
        hold("kd2162.txt");
        until(SCREEN_TYPE.RESULT);
        onScreen(SCREEN_TYPE.RESULT, PID.KD);
        assertEquals(3663, ProductRef.Systolic);
        host.tap(427, 667);
        host.tap(354, 667);
        assertEquals(0x18, ProductRef.INFO);
        assertEquals(1, historyRows());
        assertEquals(View.VISIBLE, mark(R.id.imageViewMenses));
        assertEquals(View.VISIBLE, mark(R.id.imageViewSex));

        shadowOf(host.activity.getListView()).performItemClick(0);
        host.settle();
        assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
        host.tap(427, 667);
        assertEquals(0x10, ProductRef.INFO);
        host.tap(56, 42);
        assertEquals(View.INVISIBLE, mark(R.id.imageViewMenses));
        assertEquals(View.VISIBLE, mark(R.id.imageViewSex));
    }

    /** A bath thermometer's reading (kd-bath.txt, KD's type BATH as no page sets it) shows
     * KdNfcBathResult on its first page and buttons (slot 2 the scale), whichever the result of the
     * reading before shows: its history page (slot 3) and its e-mail and SMS buttons (slot 4). */
    @Test
    public void bathResultOpensOnItsFirstPage() throws IOException {
        KdRef.setProduct(KdRef.PRODUCT.NFC);
        KdRef.setType(KdRef.TYPE.BATH);
        host.show(PID.KD, SCREEN_TYPE.MAIN);
        hold("kd-bath.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KD);
        assertEquals(100400, ProductRef.Systolic);
        host.tap(332, 42);
        host.tap(424, 42);
        // the history page's high band over the top right quarter, where the first page's low is
        assertEquals(Color.rgb(255, 148, 175), host.render().getPixel(470, 180));
        hold("kd-bath.txt");
        onScreen(SCREEN_TYPE.RESULT, PID.KD);
        assertEquals(Color.rgb(154, 221, 231), host.render().getPixel(470, 180));
        boolean scale = ProductRef.Scale;
        host.tap(240, 42);
        assertEquals(!scale, ProductRef.Scale);
    }

    /** The visibility of a mark on the history's first row. */
    private int mark(int id) {
        ListView list = host.activity.getListView();
        return list.getAdapter().getView(0, null, list).findViewById(id).getVisibility();
    }

    /** An 'L' record whose counter is 0 is empty: NO_DATA's message, not RETRAY's; nothing saved. */
    @Test
    public void emptyRfcRecordHasNoData() throws IOException {
        onKpPage();
        hold("kg-nfca-empty.txt");
        assertTrue(host.runUntil(() -> "No memory data".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
        assertEquals(0, saved("kg_result_data_db_"));
    }
}

package evvavik.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.TASK_RESULT;
import evvavik.com.bluetooth.BleShadows;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.result.HospitalResult;
import evvavik.ui.result.ResultInterface;

/**
 * The hospital jobs through EvvaVikActivity as joined: a DCC device file in range (BleShadows) is
 * listed and chosen; the app links to it and DccBleFunction reads it through the ST bridge task,
 * HOSPITAL's result page showing what it reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {BleShadows.Scanner.class, BleShadows.Device.class, BleShadows.Gatt.class})
public class HospitalJobsTest {
    private Host host;

    @After
    public void close() throws Exception {
        ProductRef.stillReading = false; // DccBleFunction polls until it is cleared
        Host.must(waitFor(() -> !Host.running(DccBleFunction.class)), "the read ended");
        BleShadows.forget();
        ProductRef.userName = null;
        ProductRef.userIdstr = null;
        ProductRef.Systolic = 0;
        ProductRef.ddc_mode = new PID[]{PID.KP, PID.KI, PID.KG, PID.KB};
        // the product and the bridge task's flags back as the app starts
        ProductRef.select_type = PID.KP.ordinal();
        ProductRef.isTransfer = false;
        ProductRef.isBLE = false;
        host.close();
    }

    private boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 10000);
    }

    private boolean waitFor(BooleanSupplier done, long ms) {
        return host.runUntil(done, ms);
    }

    /** Bluetooth turned on, the device of the file listed, its row's check box touched. */
    private void choose(String file) throws Exception {
        BleShadows.inRange("src/test/resources/ble/" + file);
        host = new Host(480, 800);
        ProductRef.VoiceTaskStop = true;
        BleShadows.turnOn(host.activity);
        assertTrue("listed", waitFor(() -> list() != null && list().getAdapter().getItemCount() == 1));
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isCheck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        ViewGroup touch = host.activity.findViewById(R.id.touchLayout);
        for (int i = 0; i < touch.getChildCount(); i++) {
            if (touch.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) touch.getChildAt(i);
            }
        }
        return null;
    }

    private ResultInterface resultPage() throws ReflectiveOperationException {
        java.lang.reflect.Field f = EvvaVikActivity.class.getDeclaredField("result");
        f.setAccessible(true);
        return (ResultInterface) f.get(host.activity);
    }

    /** A health card and its visit are read and shown on HospitalResult; a touch on its first small cell brings that reading to the large one. */
    @Test
    public void healthCardAndVisitAreShown() throws Exception {
        choose("dcc.txt");
        assertTrue("read", waitFor(() -> ProductRef.Blood_data == 110, 40000)); // each flag write waits 0.2 s, each reading is spoken
        assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
        assertTrue(resultPage() instanceof HospitalResult);
        assertEquals("ChenHsiao-Ming", ProductRef.userName);
        assertEquals("56789", ProductRef.userIdstr);
        assertEquals(128, ProductRef.Systolic);
        assertEquals(82, ProductRef.Diastolic);
        assertEquals(366, ProductRef.Temperature);
        assertEquals(623f, ProductRef.Weight, 0.01f);
        Rect first = resultPage().Btn1Rccts();
        host.tap(first.centerX(), first.centerY());
        assertEquals(PID.KI, ProductRef.ddc_mode[0]);
        assertEquals(PID.KP, ProductRef.ddc_mode[1]);
    }

    /** A version 3 device whose slot has the type bit set holds an insurance card, its Big5 name decoded. */
    @Test
    public void insuranceCardIsTheOtherType() throws Exception {
        choose("dcc-insurance.txt");
        assertTrue("read", waitFor(() -> ProductRef.userName != null && ProductRef.Systolic == 128, 40000));
        assertEquals(3, HospitalRef.getVersion());
        assertEquals(1, HospitalRef.getCardType());
        assertEquals("王小明", ProductRef.userName);
        assertEquals("A123456789", ProductRef.userIdstr);
    }

    /** The base-address rule for version 1: 60-byte slots (slot 1 at 252), each an insurance card with no type byte. */
    @Test
    public void versionOneSlotsAreSixtyBytes() throws Exception {
        choose("dcc-v1.txt");
        assertTrue("read", waitFor(() -> ProductRef.Systolic == 140, 40000));
        assertEquals(1, HospitalRef.getCardType());
        assertEquals("王小明", ProductRef.userName);
        assertEquals(90, ProductRef.Diastolic);
    }

    /** An unwritten record pointer fails each poll; after four the read ends asking to reconnect, nothing read. */
    @Test
    public void badPointerEndsWithReconnect() throws Exception {
        choose("dcc-bad.txt");
        assertTrue("ended", waitFor(() -> EvvaVikActivity.hospitalEnd != null));
        assertEquals(TASK_RESULT.TIMEOUT_AND_RECONNECT, EvvaVikActivity.hospitalEnd);
        assertNull(ProductRef.userName);
    }
}

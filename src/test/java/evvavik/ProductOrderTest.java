package evvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evvavik.dev.R;

import org.junit.Test;

import evvavik.bar.MainFunctionBar;
import evvavik.bar.SubFunctionBar;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;

/**
 * The orders that stored and sent ordinals rely on: the product index (PID) that the bar tables
 * are listed by, the wheel icons by ProductRef.func.id, and the STATUS positions MyServiceWithBle
 * handles by number.
 */
public class ProductOrderTest {

	@Test
	public void productOrdinalsIndexTheBarTablesOfTheirOwnProduct() {
		// Each row pairs a product with the bar tables it must find at its own ordinal. Reordering
		// PID moves the index, and the row then fails.
		Object[][] group0 = {
				{PID.KP, MainFunctionBar.mainBarArea_000, SubFunctionBar.subBarArea_000},
				{PID.KD, MainFunctionBar.mainBarArea_001, SubFunctionBar.subBarArea_001},
				{PID.KG, MainFunctionBar.mainBarArea_002, SubFunctionBar.subBarArea_002},
				{PID.KN, MainFunctionBar.mainBarArea_003, SubFunctionBar.subBarArea_003},
				{PID.KI, MainFunctionBar.mainBarArea_004, SubFunctionBar.subBarArea_004},
				{PID.KE, MainFunctionBar.mainBarArea_005, SubFunctionBar.subBarArea_005},
				{PID.KL, MainFunctionBar.mainBarArea_006, SubFunctionBar.subBarArea_006},
				{PID.KB, MainFunctionBar.mainBarArea_007, SubFunctionBar.subBarArea_007},
				{PID.OUWATCH, MainFunctionBar.mainBarArea_008, SubFunctionBar.subBarArea_008},
				{PID.HOSPITAL, MainFunctionBar.mainBarArea_009, SubFunctionBar.subBarArea_009},
				{PID.KS, MainFunctionBar.mainBarArea_010, SubFunctionBar.subBarArea_010},
		};
		for (Object[] row : group0) {
			// The tables are indexed by ordinal, so they must stay listed in PID declaration
			// order.
			int i = ((PID) row[0]).ordinal();
			assertSame(row[0].toString(), row[1], MainFunctionBar.mainBarGroup[0][i]);
			assertSame(row[0].toString(), row[2], SubFunctionBar.funcBarGroup[i]);
		}
		// The second main-bar group is checked only at its KP and KB ends.
		assertSame(MainFunctionBar.mainBarArea_100, MainFunctionBar.mainBarGroup[1][PID.KP.ordinal()]);
		assertSame(MainFunctionBar.mainBarArea_107, MainFunctionBar.mainBarGroup[1][PID.KB.ordinal()]);
	}

	@Test
	public void wheelIconsFollowTheFuncIdOrder() {
		// There is one slot per func.id. An id left unset here stays 0, and iconItem_1 must then
		// hold 0 for it too.
		int[] icon = new int[ProductRef.func.id.values().length];
		icon[ProductRef.func.id.KP.ordinal()] = R.drawable.main_kp;
		icon[ProductRef.func.id.BBT.ordinal()] = R.drawable.main_kd;
		icon[ProductRef.func.id.KG.ordinal()] = R.drawable.main_kg;
		icon[ProductRef.func.id.KN.ordinal()] = R.drawable.main_kn;
		icon[ProductRef.func.id.KI.ordinal()] = R.drawable.main_ki;
		icon[ProductRef.func.id.KE.ordinal()] = R.drawable.main_ki_8160;
		icon[ProductRef.func.id.DTT.ordinal()] = R.drawable.main_dtt;
		icon[ProductRef.func.id.KB.ordinal()] = R.drawable.main_kb;

		// A wheel of maxItem items reads iconItem_1 to its end, so the two lengths must agree.
		assertEquals(APP.maxItem, APP.iconItem_1.length);
		for (ProductRef.func.id id : ProductRef.func.id.values()) {
			assertEquals(id.toString(), icon[id.ordinal()], APP.iconItem_1[id.ordinal()]);
		}
		// Evvavik takes the DTT icon as iconItem_1[6]
		assertEquals(R.drawable.main_dtt, APP.iconItem_1[6]);
	}

	@Test
	public void statusPositionsTheBleServiceHandlesByNumberAreKept() {
		STATUS[] s = STATUS.values();
		// These positions are checked by number because they are handled by number. Inserting a
		// STATUS before one of them shifts it and fails here.
		assertSame(STATUS.SET_PROTOCOL, s[16]);
		assertSame(STATUS.VOICE_BEEP, s[17]);
		assertSame(STATUS.BLE_STATE_ON, s[31]);
		assertSame(STATUS.BLE_STATE_OFF, s[32]);
		assertSame(STATUS.LOCATION_STATE_ON, s[33]);
		assertSame(STATUS.LOCATION_STATE_OFF, s[34]);
		assertSame(STATUS.VOICE_RELAX, s[35]);
		assertSame(STATUS.VOICE_ERR, s[36]);
	}
}

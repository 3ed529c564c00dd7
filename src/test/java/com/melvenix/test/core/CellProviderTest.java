package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.melvarex.x.j.cell.Api29CellProvider;
import com.melvarex.x.telephony.model.TimedCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;

import java.util.Arrays;
import java.util.List;

/** The cell collector reads the towers the phone sees: the serving 5G cell and a GSM neighbour. */
@RunWith(RobolectricTestRunner.class)
public class CellProviderTest {

    @Test
    public void readsTheServingCellAndItsNeighbours() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> seen = Arrays.asList(
                CellInfoGsmBuilder.newBuilder().setRegistered(false).setCellIdentity(
                        CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00").setLac(4107).setCid(20211).build()).build(),
                CellInfoNrBuilder.newBuilder().setRegistered(true).setCellIdentity(
                        CellIdentityNrBuilder.newBuilder().setMcc("460").setMnc("01").setTac(88).setNci(123456789L).build()).build());
        shadowOf(telephony).setAllCellInfo(seen);

        Api29CellProvider provider = new Api29CellProvider(app);
        TimedCell serving = provider.getCell();
        assertEquals("22", serving.getType());
        assertEquals(460, serving.getMcc());
        assertEquals(1, serving.getMnc());
        assertEquals(123456789L, serving.getCid());
        assertTrue(serving.getTimestamp() > 0);

        List<TimedCell> all = provider.getCellList();
        assertEquals(2, all.size());
        assertEquals("1", all.get(0).getType());
        assertEquals(4107, all.get(0).getLac());
        assertEquals(20211L, all.get(0).getCid());
    }
}

/*
 * Tests PushResponse and the response entities it wraps: each entity reports a command, and
 * PushResponse answers its classification questions from that command together with the entity's
 * code, as the same code giving different answers for login and message responses shows. The
 * response helper sets the code on the entity and wraps it with no data. Further tests cover what
 * the login entity's toString leaves out, a Parcel round trip, and HeartBeatResponseEntity's
 * change tracking through a static last status.
 */
package com.brirevan.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.EncryptSetResponseEntity;
import com.brirevan.im.core.common.response.entity.HeartBeatResponseEntity;
import com.brirevan.im.core.common.response.entity.LoginResponseEntity;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushResponseTest {

    private static PushResponse response(ResponseEntity entity, int code) {
        entity.setCode(code);
        return new PushResponse(entity, null);
    }

    @Test
    public void commandComesFromTheEntityAnnotation() {
        assertEquals(4, response(new LoginResponseEntity(), 0).getCommand());
        assertEquals(34, new EncryptSetResponseEntity().getCommand());
        assertEquals(0, new ResponseEntity().getCommand());
    }

    @Test
    public void classifiesResponsesByCommandAndCode() {
        // A sync-inform response is terminal even with code 0, while a message response is
        // terminal only with Code.OK and recoverable with Code.SUCCESS.
        PushResponse syncInform = response(new SyncInformResponseEntity(), 0);
        assertTrue(syncInform.isTerminal());
        assertFalse(syncInform.isRecoverable());

        PushResponse ok = response(new MessageResponseEntity(), PushResponse.Code.OK);
        assertTrue(ok.isTerminal());
        assertFalse(ok.isRecoverable());
        PushResponse success = response(new MessageResponseEntity(), PushResponse.Code.SUCCESS);
        assertFalse(success.isTerminal());
        assertTrue(success.isRecoverable());

        // SYNC_REQUIRED flags a sync on a login response but not on a message response, and
        // REJECTED counts as a server rejection for encrypt-set but not for login.
        assertTrue(response(new LoginResponseEntity(), PushResponse.Code.SYNC_REQUIRED).isSyncRequired());
        assertFalse(response(new LoginResponseEntity(), PushResponse.Code.SYNC_REQUIRED).isPollNeeded());
        assertTrue(response(new LoginResponseEntity(), PushResponse.Code.POLL_REQUIRED).isPollNeeded());
        assertFalse(response(new MessageResponseEntity(), PushResponse.Code.SYNC_REQUIRED).isSyncRequired());

        assertTrue(response(new EncryptSetResponseEntity(), PushResponse.Code.REJECTED).isServerRejected());
        assertFalse(response(new LoginResponseEntity(), PushResponse.Code.REJECTED).isServerRejected());
    }

    @Test
    public void loginResponseStringKeepsTheSessionKeyOut() {
        LoginResponseEntity login = new LoginResponseEntity();
        // toString must leave out the encrypt key while still listing fields such as serverTime.
        login.setEncryptKey("session-secret");
        login.setServerTime(42L);
        String text = login.toString();
        assertFalse(text.contains("session-secret"));
        assertTrue(text.contains("serverTime=42"));
    }

    @Test
    public void parcelRoundTripKeepsDataAndEntityType() {
        PushResponse sent = new PushResponse(new ResponseEntity(), new byte[]{1, 2, 3});
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise CREATOR would start past the
        // written data.
        parcel.setDataPosition(0);
        PushResponse read = PushResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(new byte[]{1, 2, 3}, read.getData());
        assertEquals(ResponseEntity.class, read.getResponseEntity().getClass());
    }

    @Test
    public void heartBeatReportsOnlyRealStatusChanges() {
        // lastServerStatus is static and shared by all instances, so it is seeded first to keep an
        // earlier test's value out.
        HeartBeatResponseEntity.lastServerStatus = HeartBeatResponseEntity.STATUS_CLOSED;
        HeartBeatResponseEntity beat = new HeartBeatResponseEntity();
        beat.setServerStatus(HeartBeatResponseEntity.STATUS_CLOSED);
        assertFalse(beat.isStatusChanged());
        beat.setServerStatus(HeartBeatResponseEntity.STATUS_OPEN);
        assertTrue(beat.isStatusChanged());
        // A second call with no new status reports no change, so isStatusChanged records the
        // status it just reported as the last one.
        assertFalse(beat.isStatusChanged());
        beat.setServerStatus(HeartBeatResponseEntity.STATUS_CLOSED);
        assertTrue(beat.isStatusChanged());
    }
}

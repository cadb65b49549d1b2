/*
 * Drives IDaemonService.Stub through raw binder transactions, as a remote caller would. The
 * interface transaction answers with the descriptor string, and the first call transaction runs
 * performAction once.
 */
package com.drarivio.ipc;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void stubAnswersItsDescriptorAndRunsTheAction() throws Exception {
        final int[] actions = {0};
        IDaemonService.Stub stub = new IDaemonService.Stub() {
            @Override
            public void performAction() {
                actions[0]++;
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        reply.setDataPosition(0);
        assertEquals("com.tushu.tsdaemon.ITSAidlInterface", reply.readString());

        data = Parcel.obtain();
        reply = Parcel.obtain();
        // The call must start with the same descriptor as its token. The data position is rewound
        // so the stub reads from the start.
        data.writeInterfaceToken("com.tushu.tsdaemon.ITSAidlInterface");
        data.setDataPosition(0);
        assertTrue(stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
        reply.setDataPosition(0);
        // Reading the exception header passes only if the stub wrote a reply without an error.
        reply.readException();
        assertEquals(1, actions[0]);
        assertSame(stub, stub.queryLocalInterface("com.tushu.tsdaemon.ITSAidlInterface"));
    }
}

/*
 * Binder interface for a one-way call, Z, that passes an array of table names to another process.
 * Proxy writes the interface token and the array into a Parcel and sends transaction code 1.
 * Stub.onTransact, on the receiving side, checks the token, reads the array back and calls its own
 * Z, which subclasses of Stub supply.
 */
package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationCallback extends IInterface {
    /**
     * Evaluates to androidx.room.IMultiInstanceInvalidationCallback, and both sides must use this
     * same string as the token.
     */
    public static final String b = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void Z(String[] tables) throws RemoteException;

    public static abstract class Stub extends Binder implements IMultiInstanceInvalidationCallback {

        public static final class Proxy implements IMultiInstanceInvalidationCallback {
            public IBinder mRemote;

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override // androidx.room.IMultiInstanceInvalidationCallback
            public final void Z(String[] tables) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMultiInstanceInvalidationCallback.b);
                    obtain.writeStringArray(tables);
                    // Flag 1 makes the call one-way, so no reply parcel is passed and the caller
                    // does not wait for Z to run.
                    this.mRemote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IMultiInstanceInvalidationCallback.b;
            // The token is checked only for codes in this range, and enforceInterface throws when
            // the sender's token differs.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // Code 1598968902 is answered by writing the descriptor into the reply, and any code
            // other than it and 1 goes to Binder.
            if (code != 1598968902) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                Z(data.createStringArray());
                return true;
            }
            reply.writeString(descriptor);
            return true;
        }

        @Override // android.os.Binder, android.os.IBinder
        public final IBinder asBinder() {
            return this;
        }
    }
}

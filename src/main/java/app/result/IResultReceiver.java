/*
 * Defines a Binder interface for delivering a result. Stub decodes incoming transaction 1 and
 * hands the result code and Bundle to the owning ResultReceiver, answers the standard interface
 * query with its descriptor, and passes any other code to Binder. asInterface returns the stub
 * itself when the binder lives in this process, which it finds through the descriptor the
 * constructor registers with attachInterface; otherwise it wraps the binder in a Proxy that only
 * exposes it.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

  public abstract class Stub extends Binder implements IResultReceiver {

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Transaction 1 carries an int result code, then an int flag, then a Bundle only when the
      // flag is nonzero; for example, 5 followed by 0 gives resultCode 5 and a null Bundle.
      switch (code) {
        case 1:
          data.enforceInterface("android.support.v4.os.IResultReceiver");
          int resultCode = data.readInt();
          Bundle resultData;
          if ((0 != data.readInt())) {
            resultData = Bundle.CREATOR.createFromParcel(data);
          } else {
            resultData = null;
          }
          // Deliver on the receiver's handler if it has one, otherwise directly.
          ResultReceiver receiver = ((ResultReceiver.LocalStub) this).getReceiver();
          Handler handler = receiver.handler;
          if (handler != null) {
            handler.post(receiver.new ResultRunnable(resultCode, resultData));
          } else {
            receiver.onReceiveResult(resultCode, resultData);
          }
          return true;
        case IBinder.INTERFACE_TRANSACTION:
          reply.writeString("android.support.v4.os.IResultReceiver");
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    public Stub() {
      this.attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    public static IResultReceiver asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
      if (((iin != null) && (iin instanceof IResultReceiver))) {
        return (IResultReceiver) iin;
      }
      return new Proxy(obj);
    }

    public static class Proxy implements IResultReceiver {
      public IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}

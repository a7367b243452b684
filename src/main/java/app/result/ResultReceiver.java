/*
 * Makes a result callback parcelable. writeToParcel lazily creates a LocalStub and writes its
 * binder, and the reading side rebuilds a receiver from that binder, so results sent through it
 * reach onReceiveResult of the original object.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

  public IResultReceiver receiver;
  /**
   * Fixed at null, so Stub.onTransact always takes its direct branch and runs onReceiveResult on
   * the thread handling the transaction.
   */
  public final Handler handler = null;

  public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
    @Override
    public ResultReceiver createFromParcel(Parcel in) {
      return new ResultReceiver(in);
    }

    @Override
    public ResultReceiver[] newArray(int size) {
      return new ResultReceiver[size];
    }
  };

  public ResultReceiver(Parcel in) {
    receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The lock makes concurrent writes share one LocalStub instead of each creating its own.
    synchronized (this) {
      if (receiver == null) {
        receiver = new LocalStub();
      }
      dest.writeStrongBinder(receiver.asBinder());
    }
  }

  /**
   * Does nothing by default; subclasses override it to act on delivered results.
   */
  public void onReceiveResult(int resultCode, Bundle resultData) {
  }

  public class LocalStub extends IResultReceiver.Stub {
    // Gives the stub access to the enclosing receiver.
    ResultReceiver getReceiver() {
      return ResultReceiver.this;
    }
  }

  public class ResultRunnable implements Runnable {
    public final int resultCode;
    public final Bundle resultData;

    public ResultRunnable(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    @Override
    public void run() {
      onReceiveResult(resultCode, resultData);
    }
  }


}

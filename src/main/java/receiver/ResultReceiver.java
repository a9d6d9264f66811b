/*
 * Passes a result callback across processes as a Parcelable binder. Writing the object to a Parcel
 * makes a BinderStub on first use and writes its binder; reading one back builds an instance that
 * holds the remote proxy and no handler. When the remote side calls onReceiveResult on the stub,
 * the result goes to the handler if one is set, else it is delivered straight away. deliverResult
 * does nothing here; a subclass overrides it to act on results.
 */
package receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

    final boolean async;
    final Handler handler;
    IResultReceiver binder;

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new Parcelable.Creator<ResultReceiver>() {
                public ResultReceiver createFromParcel(Parcel p) {
                    return new ResultReceiver(p);
                }
                public ResultReceiver[] newArray(int size) {
                    return new ResultReceiver[size];
                }
            };
    /**
     * Sets handler to null, so a stub that this instance creates later delivers results on the
     * calling binder thread.
     */
    ResultReceiver(Parcel p) {
        async = false;
        handler = null;
        binder = IResultReceiver.Stub.asInterface(p.readStrongBinder());
    }

    protected void deliverResult(int resultCode, Bundle resultData) {}

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The lock ensures that concurrent writes share one stub instead of each creating its own
        // binder.
        synchronized (this) {
            if (binder == null) {
                binder = new BinderStub();
            }
            p.writeStrongBinder(binder.asBinder());
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            deliverResult(resultCode, resultData);
        }
    }

    class BinderStub extends IResultReceiver.Stub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // The handler is read once into a local, so the null check and the post use the same
            // value.
            Handler h = handler;
            if (h != null) {
                h.post(new ResultRunnable(resultCode, resultData));
            } else {
                deliverResult(resultCode, resultData);
            }
        }
    }
}

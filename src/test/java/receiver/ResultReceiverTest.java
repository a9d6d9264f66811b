package receiver;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /** deliverResult is an empty hook that receivers override, so only a subclass sees a result. */
    static class Recorder extends ResultReceiver {
        int code;
        Bundle data;

        Recorder(Parcel p) {
            super(p);
        }

        @Override
        protected void deliverResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    @Test
    public void aResultSentThroughTheParcelledCopyReachesTheOriginal() throws Exception {
        // The only constructor reads a binder; a parcel without one gives a fresh receiver.
        Parcel none = Parcel.obtain();
        // A null binder makes the constructor build a fresh local receiver rather than wrap a
        // remote one.
        none.writeStrongBinder(null);
        none.setDataPosition(0);
        Recorder original = new Recorder(none);

        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy must carry the original's binder. Calling that binder stands in for a sender in
        // another process, and the result must arrive in the original's deliverResult.
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        Bundle result = new Bundle();
        result.putString("ssid", "Home");
        copy.binder.onReceiveResult(7, result);

        assertEquals(7, original.code);
        assertEquals("Home", original.data.getString("ssid"));
        none.recycle();
        parcel.recycle();
    }
}

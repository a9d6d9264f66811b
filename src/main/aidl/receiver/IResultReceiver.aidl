package receiver;

import android.os.Bundle;

oneway interface IResultReceiver {
    void onReceiveResult(int resultCode, in Bundle resultData);
}

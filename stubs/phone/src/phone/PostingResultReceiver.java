// Part of the phone stand-in: Robolectric's own ResultReceiver shadow calls onReceiveResult on the
// sending thread, whatever Handler the receiver was made with. Android posts it to that Handler
// (the main thread for the app's receivers), so this shadow runs the real send, which does.
// Registered for every run in src/test/resources/robolectric.properties.
package phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ResultReceiver.class)
public class PostingResultReceiver {

    @RealObject
    private ResultReceiver receiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Sender.class, receiver).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface Sender {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}

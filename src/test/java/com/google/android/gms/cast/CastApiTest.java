package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Cast API calls (d) and the remote display API (k) run against the stand-in device
 * (CastDevice) through the GoogleApiClient stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CastApiTest {
    private static final String CHAT = "urn:x-cast:com.example.chat";

    @Test
    public void castCallsReachTheDeviceAndItsAnswersComeBack() throws Exception {
        CastDevice device = new CastDevice("Living room");
        device.volume = 0.4;
        com.google.android.gms.common.api.p client = new com.google.android.gms.common.api.p(RuntimeEnvironment.getApplication())
                .a(Cast.API, new e(new f(device, new g()), (byte) 0));
        c_2 cast = Cast.CastApi;

        // mute and unmute, at the volume the device told the client when it connected
        cast.a(client, true);
        assertTrue(device.muted);
        assertEquals(0.4, device.volume, 0);
        assertTrue(cast.a(client));
        cast.a(client, false);
        assertFalse(cast.a(client));

        // launch an application, join it; joining one that does not run fails
        b_2 launched = cast.a(client, "APP1", new LaunchOptions()).a();
        assertTrue(launched.e().isSuccess());
        assertTrue(launched.d());
        assertEquals("APP1", launched.a().getApplicationId());
        String session = launched.c();
        b_2 joined = cast.b(client, "APP1", session).a();
        assertFalse(joined.d());
        assertEquals(session, joined.c());
        assertEquals(2005, cast.b(client, "APP2", null).a().e().getStatusCode());

        // messages on a namespace: the device gets them and answers while a callback is set
        final List<String> answers = new ArrayList<String>();
        cast.a(client, CHAT, new h() {
            @Override
            public void a(CastDevice from, String namespace, String message) {
                answers.add(message);
            }
        });
        assertTrue(cast.a(client, CHAT, "hello").a().e().isSuccess());
        assertFalse(cast.a(client, "chat", "hello").a().e().isSuccess());
        assertFalse(cast.a(client, CHAT, "").a().e().isSuccess());
        cast.b(client, CHAT);
        assertTrue(cast.a(client, CHAT, "bye").a().e().isSuccess());
        assertEquals(Arrays.asList(CHAT + " hello", CHAT + " bye"), device.received);
        assertEquals(Arrays.asList("hello"), answers);

        // leave: stop the application of the session; an empty session id is refused
        assertEquals(2001, cast.a(client, "").a().e().getStatusCode());
        assertTrue(cast.a(client, session).a().e().isSuccess());
        assertNull(device.applicationId);

        // the remote display: shown with its configuration once its client is made, then stopped
        l options = new l();
        options.a = device;
        options.c = 2;
        com.google.android.gms.common.api.p display = new com.google.android.gms.common.api.p(RuntimeEnvironment.getApplication())
                .a(k.a, options);
        assertTrue(device.remoteDisplay);
        assertEquals(2, device.remoteDisplayConfiguration);
        assertTrue(k.b.a(display).a().e().isSuccess());
        assertFalse(device.remoteDisplay);
    }
}

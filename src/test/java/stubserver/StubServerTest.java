package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server rules the app's jobs rest on: login makes users, VIP only through a test-added code, badges. */
public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws IOException {
        server = new StubServer(0);
    }

    @Test
    public void smsCodeThenLoginMakesUserWithoutVip() throws IOException {
        String code = call("/lvyou-ssm/vxzf,dxyz?phon=13800000001", null);
        assertTrue(Integer.parseInt(code) > 0);
        assertEquals(code, server.smsCode("13800000001"));
        assertEquals("-1", call("/lvyou-ssm/vxzf,dxyz?phon=123", null));

        assertFalse(memory("appuser", "user_id=13800000001").has("data"));
        memory("addappuser", "user_id=13800000001&user_by1=mi-42");
        JsonObject user = memory("appuser", "user_id=13800000001").getAsJsonObject("data");
        assertEquals("13800000001", user.get("user_id").getAsString());
        assertEquals("", user.get("vip_timevip").getAsString());
        // The bound account finds the user; an unknown one finds none.
        assertEquals("13800000001", memory("hwaddappuser", "user_by1=mi-42").getAsJsonObject("data").get("user_id").getAsString());
        assertFalse(memory("hwaddappuser", "user_by1=mi-43").has("data"));
    }

    @Test
    public void redeemRefusesUnknownAndUsedCodesAndExtendsVipOnce() throws IOException {
        memory("addappuser", "user_id=13800000002&user_by1=x");
        JsonObject unknown = memory("appusecode", "user_id=13800000002&appcode=NOPE");
        assertNull(unknown.get("data"));

        server.addRedeemCode("GIFT30", 30);
        JsonObject ok = memory("appusecode", "user_id=13800000002&appcode=GIFT30");
        assertEquals(0, ok.get("code").getAsInt());
        long vip = Long.parseLong(ok.getAsJsonObject("data").get("vip_timevip").getAsString());
        long now = Long.parseLong(ok.get("t").getAsString());
        assertEquals(now + 30 * 86400L, vip, 5);

        JsonObject again = memory("appusecode", "user_id=13800000002&appcode=GIFT30");
        assertNull(again.get("data"));
        assertEquals(String.valueOf(vip), memory("appuser", "user_id=13800000002").getAsJsonObject("data").get("vip_timevip").getAsString());
        assertEquals("GIFT30", memory("appcodes", "user_id=13800000002").getAsJsonArray("data").get(0).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void badgesAreNewUntilReadAndAddUpToScores() throws IOException {
        assertEquals("[0.0,0.0,0.0,0.0,0.0,0.0]", call("/lvyou-ssm01/memory/appldtu?user=u3", null));
        call("/lvyou-ssm01/memory/appxtjluzjs?user=u3&id=101", null);
        call("/lvyou-ssm01/memory/appxtjluzjjh?user=u3&ids=101,102,999", null);
        assertEquals("[{\"cjid\":\"101\",\"cdtyp\":\"1\"},{\"cjid\":\"102\",\"cdtyp\":\"1\"}]", call("/lvyou-ssm01/memory/appxtjlu?user=u3", null));
        assertEquals("true", call("/lvyou-ssm01/memory/appxtjludj?user=u3&id=102", null));
        assertEquals("false", call("/lvyou-ssm01/memory/appxtjludj?user=u3&id=201", null));
        assertTrue(call("/lvyou-ssm01/memory/appxtjlu?user=u3", null).contains("{\"cjid\":\"102\",\"cdtyp\":\"2\"}"));
        // 101 and 102 radar values summed: [3,2,2,1,1,3] + [2,1,3,2,2,3]
        assertEquals("[5.0,3.0,5.0,3.0,3.0,6.0]", call("/lvyou-ssm01/memory/appldtu?user=u3", null));
    }

    /** A VideoApi-style call: POST form, reply cut by one character at each end as HttpClient's callers do. */
    private static JsonObject memory(String path, String form) throws IOException {
        String reply = call("/lvyou-ssm01/memory/" + path, form);
        return JsonParser.parseString(reply.substring(1, reply.length() - 1)).getAsJsonObject();
    }

    private static String call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

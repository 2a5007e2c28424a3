/*
 * Checks JsonParser2: a full answer parses into UserResponse with its code, its t field and the
 * nested user, while truncated JSON in either fromJson or parseArray gives null instead of
 * throwing.
 */
package com.zenrarel.module.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldalor.video.main.entity.UserResponse;
import com.peldalor.video.main.entity.db_entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParser2Test {

    @Test
    public void parsesAnAnswerIntoItsEntity() {
        UserResponse answer = JsonParser2.fromJson(
                "{\"code\":0,\"msg\":\"ok\",\"t\":\"1704038400\",\"data\":{\"user_id\":\"13812345678\",\"vip_timevip\":\"1735689600\"}}",
                UserResponse.class);
        assertEquals(0, answer.getCode());
        // getTip reads the answer's t field, not msg.
        assertEquals("1704038400", answer.getTip());
        assertEquals("13812345678", answer.getData().getUser_id());
    }

    @Test
    public void malformedAnswerGivesNull() {
        assertNull(JsonParser2.fromJson("{\"code\":0,", UserResponse.class));
        assertNull(JsonParser2.parseArray("[{\"user_id\":", UserEntity.class));
    }

    @Test
    public void parseArrayGivesElementsOfTheClass() {
        // parseArray returns a raw List whose elements are built as the given class, so a cast is
        // needed.
        List users = JsonParser2.parseArray("[{\"user_id\":\"a\"},{\"user_id\":\"b\"}]", UserEntity.class);
        assertEquals("b", ((UserEntity) users.get(1)).getUser_id());
    }
}

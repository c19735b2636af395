/*
 * Checks Json, the parser for bridge call params: strings, array items by index, ints and
 * booleans, and defaults when the text is broken or null or a key is missing or null.
 */
package com.weldafen.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bridge's parameter parsing: every call's params go through Json. */
public class JsonTest {

    @Test
    public void readsTheParamsOfABridgeCall() {
        Json p = Json.Parse("{\"tb\":\"favo\",\"ids\":[\"1\",\"2\"],\"minute\":30,\"refresh\":true}");
        assertEquals("favo", p.GetChild("tb").ToStr());
        assertEquals(2, p.GetChild("ids").Count());
        assertEquals("2", p.GetChild("ids").GetChild(1).ToStr());
        assertEquals(30, p.GetChild("minute").ToInt());
        assertTrue(p.GetChild("refresh").ToBool());
    }

    @Test
    public void brokenOrMissingValuesGiveTheDefaults() {
        Json p = Json.Parse("{not json");
        // A missing key at any depth still returns an object to chain on, and ToInt returns the
        // default it was given.
        assertEquals(7, p.GetChild("a").GetChild("b").ToInt(7));
        // With no default given, ToBool gives false.
        assertFalse(Json.Parse(null).GetChild("x").ToBool());
        assertEquals("d", Json.Parse("{\"a\":null}").GetChild("a").ToStr("d"));
    }
}

/*
 * Checks PreferenceHelper built on GlobalContext.getInstance(): an unset int reads 0, values
 * round-trip, and remove() clears contains(). Both putInt and checkKey throw NullPointerException
 * on a null key.
 */
package com.syvofen.glitchee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void storesReadsAndRemovesKeys() {
        PreferenceHelper prefs = new PreferenceHelper(GlobalContext.getInstance());
        assertEquals(0, prefs.getInt("amount"));
        prefs.putInt("amount", 7);
        assertEquals(7, prefs.getInt("amount"));

        prefs.putBoolean("hot", true);
        assertTrue(prefs.contains("hot"));
        // After remove() the key counts as absent, the same as one never written.
        prefs.remove("hot");
        assertFalse(prefs.contains("hot"));
    }

    @Test
    public void writersRefuseANullKey() {
        PreferenceHelper prefs = new PreferenceHelper(GlobalContext.getInstance());
        assertThrows(NullPointerException.class, () -> prefs.putInt(null, 1));
        assertThrows(NullPointerException.class, () -> prefs.checkKey(null));
    }
}

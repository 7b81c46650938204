/*
 * Checks how CodeTabellenService.leesIn copes with bad JSON by handing it a Context whose
 * Resources return a given string from openRawResource, whatever id is asked for. The expected
 * results mean that reading stops at the first entry it cannot read, keeps the entries before it,
 * and gives an empty list when the text breaks off inside the first object.
 */
package nl.lorsanex.geocachingcodetabellen.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nl.lorsanex.geocachingcodetabellen.models.CodeTabel;

@RunWith(RobolectricTestRunner.class)
public class CodeTabellenServiceTest {

    @Test
    public void jsonBreakingPartWayGivesTheEntriesBeforeTheBreak() {
        // The second entry has no "title", so only "a" is kept and "c" after it is dropped too.
        List<CodeTabel> codeTabellen = new CodeTabellenService(withRawJson(
                "[{\"id\":\"a\",\"title\":\"A\"},{\"id\":\"b\"},{\"id\":\"c\",\"title\":\"C\"}]")).leesIn();
        assertEquals(1, codeTabellen.size());
        assertEquals("A", codeTabellen.get(0).getTitel());

        // Cut off inside the first object: no complete entry, so the result is an empty list and
        // not an exception.
        assertEquals(0, new CodeTabellenService(withRawJson("[{\"id\":\"a\",")).leesIn().size());
    }

    private static Context withRawJson(String json) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                Resources res = super.getResources();
                // Built from the real assets, display metrics and configuration, so only
                // openRawResource differs; each call opens a new stream over the same UTF-8 bytes.
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        };
    }
}

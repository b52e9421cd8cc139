/*
 * Checks that PostTagFormatter.buildTagText, given null and a list of category codes, writes one
 * [!name] marker per known code in a fixed order, each with a trailing space. The first call's six
 * codes give only four markers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PostTagFormatterTest {

    @Test
    public void eachKnownCategoryAddsItsMarkerInOrder() {
        assertEquals("[!question] [!essence] [!time_diary] [!top] ",
                PostTagFormatter.buildTagText(null, Arrays.asList(1, 9, 4, 7, 0, 2)));
        assertEquals("[!building] [!hot] [!wonderful_answer] ",
                PostTagFormatter.buildTagText(null, Arrays.asList(3, 5, 6)));
    }
}

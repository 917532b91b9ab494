/*
 * Robolectric tests of BackStack's rules. putItem skips an item equal to the current top, and
 * LocationItems are compared by their locationId. popItem returns false on an empty stack and
 * otherwise sends the new top, or null once the stack is empty, through changeEvents. clear()
 * leaves the stack empty, and peekItem then returns null.
 */
package yo.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackStackTest {

    @Test
    public void putIgnoresARepeatOfTheTopAndLocationsCompareTheirId() {
        BackStack stack = new BackStack();
        stack.putItem(new BackStack.LocationItem("a"));
        stack.putItem(new BackStack.LocationItem("a"));
        stack.putItem(new BackStack.LocationItem("b"));
        stack.putItem(new BackStack.BackStackItem("organizer"));
        stack.putItem(new BackStack.BackStackItem("organizer"));

        // The five puts leave three items (a, b and organizer), so exactly three pops empty the
        // stack.
        assertTrue(stack.popItem());
        assertEquals("b", ((BackStack.LocationItem) stack.peekItem()).locationId);
        assertTrue(stack.popItem());
        assertTrue(stack.popItem());
        assertTrue(stack.isEmpty());
    }

    @Test
    public void popDispatchesTheNewTopAndIsFalseOnEmpty() {
        BackStack stack = new BackStack();
        List<BackStack.BackStackItem> tops = new ArrayList<>();
        stack.changeEvents.add(e -> tops.add(e.item));
        BackStack.BackStackItem first = new BackStack.BackStackItem("first");
        stack.putItem(first);
        stack.putItem(new BackStack.BackStackItem("second"));

        assertTrue(stack.popItem());
        assertTrue(stack.popItem());
        assertFalse(stack.popItem());

        // Only the two successful pops dispatch; the puts and the failed third pop add nothing to
        // tops.
        assertEquals(2, tops.size());
        assertSame(first, tops.get(0));
        assertNull(tops.get(1));
    }

    @Test
    public void clearEmptiesTheStack() {
        BackStack stack = new BackStack();
        stack.putItem(new BackStack.BackStackItem("a"));
        stack.putItem(new BackStack.BackStackItem("b"));
        stack.clear();
        assertTrue(stack.isEmpty());
        assertNull(stack.peekItem());
    }
}

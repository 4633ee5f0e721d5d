package app.layout.engine.rules;

import static app.layout.Side.*;
import static org.junit.Assert.*;

import app.layout.Side;
import app.reflect.Position;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class ValueTypesTest
{
  /**
   * Absent sides become null junctions; the result reads dx,dy.
   */
  private static String cost(Side target, Side source, Side entry)
  {
    SideCost cost = new SideCost(source == null ? null : new Junction(source, null), new Junction(target, null), entry == null ? null : new Junction(entry, null));
    return cost.getDx() + "," + cost.getDy();
  }

  @Test
  public void sideCostFromJunctionSides()
  {
    // the comment's example: target NORTH, entry EAST, no source give dy -1 and dx 0
    assertEquals("0,-1", cost(NORTH, null, EAST));
    // No entry leaves dy at 0; the WEST source alone gives dx -1.
    assertEquals("-1,0", cost(EAST, WEST, null));
    assertEquals("-1,-1", cost(NORTH, NORTH, SOUTH));
    // for SOUTH and WEST targets dy still comes from the entry and dx from the source, both signs flipped
    assertEquals("0,1", cost(SOUTH, null, EAST));
    assertEquals("1,0", cost(WEST, WEST, null));
    assertEquals("1,1", cost(SOUTH, NORTH, SOUTH));
    assertEquals("0,0", cost(WEST, null, null));
  }

  @Test
  public void rangeKeyIsUnordered()
  {
    Position two = () -> 2, five = () -> 5;
    RangeKey key = new RangeKey(five, two);
    // The order of the two positions does not matter for equality.
    assertEquals(key, new RangeKey(RouteFixture.item(2, 5)));
    // The hash is pinned for the pair 2 and 5 and must not depend on order, as the set below
    // shows.
    assertEquals(67, key.hashCode());
    assertNotEquals(key, new RangeKey(two, () -> 6));
    assertNotEquals(key, new RangeKey(() -> 3, five));
    assertFalse(key.equals(null));
    assertFalse(key.equals("x"));
    assertEquals(1, new HashSet(Arrays.asList(key, new RangeKey(two, five))).size());
  }
}

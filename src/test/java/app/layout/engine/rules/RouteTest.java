package app.layout.engine.rules;

import static app.layout.Side.EAST;
import static app.layout.Side.NORTH;
import static app.layout.Side.SOUTH;
import static app.layout.Side.WEST;
import static app.layout.engine.rules.RouteFixture.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RouteTest
{
  private Locale locale;
  /**
   * A, B and C lie on row 1; D lies above C and E above D.
   */
  private final Node a = cell("A", 0, 1), b = cell("B", 1, 1), c = cell("C", 2, 1), d = cell("D", 2, 0), e = cell("E", 2, -1);
  private final List cells = Arrays.asList(a, b, c, d, e);
  // B, C, D from a start on A, over B twice
  private final Route r1 = route(start(a), wp(b, WEST, 120, 180), wp(b, WEST, 120, 180), wp(c, WEST, 130, 170), wp(d, SOUTH, 240, 260));

  @Before
  public void usLocale()
  {
    // Costs print with the default locale's separators; US gives "1,234.57".
    locale = Locale.getDefault();
    Locale.setDefault(Locale.US);
  }

  @After
  public void restoreLocale()
  {
    Locale.setDefault(locale);
  }

  @Test
  public void routeFromPathQuery()
  {
    assertSame(r1, step(cells, requests(null, r1)));
    assertEquals(":  << B [120.0 180.0] (cost 0) << C [130.0 170.0] (cost 0) << D [240.0 260.0] (cost 0)", r1.toString());
    GroupMember mb = r1.getNodeAt(0), mc = r1.getNodeAt(1), md = r1.getNodeAt(2);
    // the start fixes A as the previous member only; a WEST start span sits at the offset's end
    assertSame(a, mb.getAnchor().getNode());
    assertNull(mb.getExitTransition());
    assertEquals(120, mb.getSpan().getCross(), 0);
    // later spans lie on the node's face; hops count turns; marks start at the first side change
    assertEquals(200, mc.getSpan().getCross(), 0);
    assertEquals(0, mc.getExitTransition().getIndex());
    assertFalse(mc.isMarked());
    assertEquals(0, md.getSpan().getCross(), 0);
    assertEquals(1, md.getExitTransition().getIndex());
    assertTrue(md.isMarked());
    // a SOUTH start span sits at the offset's cross value
    assertEquals(150, route(wp(d, SOUTH, 240, 260)).getNodeAt(0).getSpan().getCross(), 0);

    GroupMember x = new GroupMember(a), y = new GroupMember(b);
    x.setCost(1234.567);
    y.setCost(0.125);
    y.setSpan(new Span(80, 20, 100, 3));
    // 1234.567 prints as 1,234.57 and 0.125 as 0.12; the route cost of 7.5 does not appear in the
    // text.
    assertEquals(":  << A (cost 1,234.57) << B [20.0 80.0] (cost 0.12)", new Route(Arrays.asList(x, y), 7.5).toString());
  }

  @Test
  public void joinRequests()
  {
    Route r2 = route(start(c), wp(d, SOUTH, 240, 260), wp(e, SOUTH, 190, 250));
    // Both no requests and a null route among them yield no route.
    assertNull(step(cells, new ArrayList()));
    assertNull(step(cells, requests(null, r1, null)));

    // r2's first member has no transition and is skipped; D to E keeps the side: 50 / 500 * 10
    Route joined = step(cells, requests(null, r1, r2));
    assertEquals(":  << B [120.0 180.0] (cost 0) << C [130.0 170.0] (cost 0) << D [240.0 260.0] (cost 0) << E [190.0 250.0] (cost 1)", joined.toString());
    // The cost is E's alone: 50 / 500 * 10 = 1.
    assertEquals(1.0, joined.getCost(), 0);
    assertEquals(1, joined.getNodeAt(3).getExitTransition().getOffset());
    assertTrue(joined.getNodeAt(2).pinned);
    assertTrue(r2.getNodeAt(0).pinned);

    // a single-member route has no exit transition: joined last it is appended, joined first the
    // join steps on from it with no hops before
    Route single = route(wp(e, SOUTH, 190, 250));
    assertEquals(":  << B [120.0 180.0] (cost 0) << C [130.0 170.0] (cost 0) << D [240.0 260.0] (cost 0) << E [190.0 250.0] (cost 0)", step(cells, requests(null, r1, single)).toString());
    Route fromSingle = step(cells, requests(null, route(wp(a, WEST, 120, 180)), r2));
    assertEquals(":  << A [120.0 180.0] (cost 0) << B [120.0 120.0] (cost 0) << C [120.0 120.0] (cost 0) << D [200.0 300.0] (cost 4.6) << E [190.0 250.0] (cost 4.8)", fromSingle.toString());
    assertEquals(0, fromSingle.getNodeAt(1).getExitTransition().getOffset());
  }

  @Test
  public void stepsAheadAndTurnClockwise()
  {
    // a 4 x 3 grid a0..d2; the join runs from c2 to d0: ahead into d2 (no overlap with d0: a point
    // span), a clockwise turn into d1 (1 + 170 / 500 * 10) and ahead into d0
    ArrayList grid = new ArrayList();
    // Cell i sits in column i % 4 and row i / 4 and is named by column letter and row digit; for
    // example, 9 is b2 and 7 is d1.
    for(int i = 0; i < 12; i++)
      grid.add(cell("abcd".charAt(i % 4) + "" + i / 4, i % 4, i / 4));
    Route r3 = route(start(at(grid, 8)), wp(at(grid, 9), WEST, 220, 280), wp(at(grid, 10), WEST, 230, 270));
    Route r4 = route(start(at(grid, 7)), wp(at(grid, 3), SOUTH, 320, 380), wp(at(grid, 2), EAST, 20, 80));
    Route joined = step(grid, requests(null, r3, r4));
    // d1 costs 1 hop + 170 / 500 * 10 = 4.4, and d0 ahead adds nothing.
    assertEquals(":  << b2 [220.0 280.0] (cost 0) << c2 [230.0 270.0] (cost 0) << d2 [230.0 230.0] (cost 0) << d1 [300.0 400.0] (cost 4.4) << d0 [300.0 400.0] (cost 4.4) << c0 [20.0 80.0] (cost 11)", joined.toString());
    assertEquals(11.0, joined.getCost(), 1e-9);
    assertEquals(SOUTH, joined.getNodeAt(3).getSide());
  }

  @Test
  public void reverseWithTheCommentCosts()
  {
    // C to B lies behind: 2 hops at weight 1, containment 50, bound 500 and bend weight 10 give 3;
    // the closing reversal costs 2, so pathCost 5 and member cost 2 give 7
    Route tail = route(start(a), wp(b, WEST, 110, 190), wp(c, WEST, 125, 175));
    GroupMember b0 = new GroupMember(b), c1 = new GroupMember(c);
    b0.setSide(WEST);
    b0.setSpan(new Span(200, 100, 100, 3));
    c1.setSide(WEST);
    c1.setSpan(new Span(190, 110, 200, 3));
    c1.setCost(2);
    // c1's exit transition points back at B with b0's span, which makes this route a reversal.
    c1.setExitTransition(new Transition(null, b, b0.getSpan(), c1.getSpan(), WEST, WEST, 0));
    Route joined = step(cells, requests(null, tail, new Route(Arrays.asList(b0, c1), 2)));
    assertEquals(":  << B [110.0 190.0] (cost 0) << C [125.0 175.0] (cost 0) << B [100.0 200.0] (cost 3) << C [110.0 190.0] (cost 7)", joined.toString());
    assertEquals(EAST, joined.getNodeAt(2).getSide());
    assertEquals(2, joined.getNodeAt(2).getExitTransition().getIndex());
    assertEquals(7.0, joined.getCost(), 0);
  }

  @Test
  public void longestOverlapThenNearestAndCounterClockwise()
  {
    // L and S are full-height columns; P0, P1 and P2 stack in the column to their right.
    Node l = new Node("L", -100, 0, 0, 300), s = new Node("S", 0, 0, 100, 300);
    Node p0 = new Node("P0", 100, 0, 200, 100), p1 = new Node("P1", 100, 100, 200, 200), p2 = new Node("P2", 100, 200, 200, 300);
    Route tail = route(wp(l, WEST, 0, 300), wp(s, WEST, 0, 300));
    // T [150..300] beside S: P1 overlaps it by 50, P0 not at all (it cannot replace P1), P2 by 100
    Node t = new Node("T", 200, 150, 300, 300), v = new Node("V", 300, 150, 400, 300);
    List near = Arrays.asList(l, s, p1, p0, p2, new Node("R", 200, 0, 300, 150), t, v);
    assertEquals(":  << L [0.0 300.0] (cost 0) << S [0.0 300.0] (cost 0) << P2 [200.0 300.0] (cost 0) << T [200.0 300.0] (cost 0) << V [150.0 300.0] (cost 1)",
      step(near, requests(null, tail, route(wp(t, WEST, 150, 300), wp(v, WEST, 150, 300)))).toString());

    // T above every candidate: the nearest point wins (P2 at 300), R ahead likewise, then T lies
    // above R and the step turns counterclockwise to NORTH (1 + 100 / 500 * 10)
    t = new Node("T", 200, 350, 300, 450);
    v = new Node("V", 300, 350, 400, 450);
    List far = Arrays.asList(l, s, p0, p1, p2, new Node("Q", 100, 300, 200, 450), new Node("R", 200, 0, 300, 350), t, v);
    Route joined = step(far, requests(null, tail, route(wp(t, WEST, 350, 450), wp(v, WEST, 350, 450))));
    assertEquals(":  << L [0.0 300.0] (cost 0) << S [0.0 300.0] (cost 0) << P2 [300.0 300.0] (cost 0) << R [300.0 300.0] (cost 0) << T [200.0 300.0] (cost 3) << V [350.0 450.0] (cost 7)", joined.toString());
    assertEquals(NORTH, joined.getNodeAt(4).getSide());
  }

  @Test
  public void redundantJoinAtFixedStep()
  {
    // r5 runs B then C from a start on C; r6 runs B, C, D from a start on A.
    Route r5 = route(start(c), wp(b, WEST, 110, 190), wp(c, WEST, 120, 180));
    Route r6 = route(start(a), wp(b, WEST, 110, 190), wp(c, WEST, 110, 190), wp(d, SOUTH, 240, 260));
    // the head C [110..190] covers the tail C [120..180] on the same side: the tail is dropped
    assertEquals(":  << B [110.0 190.0] (cost 0) << C [110.0 190.0] (cost 0) << D [240.0 260.0] (cost 0)", step(cells, requests(new FixedStep(), r5, r6)).toString());
    // without a FixedStep, or when the head does not cover the tail, the join steps back to B
    assertEquals(":  << B [110.0 190.0] (cost 0) << C [120.0 180.0] (cost 0) << B [100.0 200.0] (cost 2.8) << C [110.0 190.0] (cost 4.8) << D [240.0 260.0] (cost 4.8)", step(cells, requests(null, r5, r6)).toString());
    // wide's C [100..200] reaches past r6's C [110..190], so even with a FixedStep the join steps
    // back to B.
    Route wide = route(start(c), wp(b, WEST, 110, 190), wp(c, WEST, 100, 200));
    assertEquals(":  << B [110.0 190.0] (cost 0) << C [100.0 200.0] (cost 0) << B [100.0 200.0] (cost 2) << C [110.0 190.0] (cost 4) << D [240.0 260.0] (cost 4)", step(cells, requests(new FixedStep(), wide, r6)).toString());
  }

  private static Node at(List grid, int i)
  {
    return (Node) grid.get(i);
  }
}

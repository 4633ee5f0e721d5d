package app.layout;

import static app.layout.engine.rules.LayoutTest.edge;
import static app.layout.engine.rules.RouteFixture.wp;
import static org.junit.Assert.*;

import app.geom.Bounds;
import app.layout.engine.rules.DragState;
import app.layout.engine.rules.GroupMember;
import app.layout.engine.rules.Junction;
import app.layout.engine.rules.LayoutBuilder;
import app.layout.engine.rules.Limit;
import app.layout.engine.rules.Node;
import app.layout.engine.rules.NodeIndex;
import app.layout.engine.rules.Placement;
import app.layout.engine.rules.Request;
import app.layout.engine.rules.Route;
import app.layout.engine.rules.RouteContext;
import app.layout.engine.rules.RouteSetting;
import app.layout.engine.rules.RouteStyle;
import app.reflect.Check;
import app.reflect.ItemIterator;
import app.reflect.NodeItem;
import app.reflect.Position;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import org.junit.Test;

/** The layout jobs as a caller outside the rules package runs them: through LayoutBuilder's public members. */
public class LayoutBuilderTest
{
  /**
   * A, B and C lie side by side along the top row; D lies below B.
   */
  private final Node a = new Node("A", 0, 0, 100, 100), b = new Node("B", 100, 0, 200, 100), c = new Node("C", 200, 0, 300, 100), d = new Node("D", 100, 100, 200, 200);
  private final Position p0 = () -> 0, p1 = () -> 1;
  /**
   * e1 to e3 run from p0 to p1 and e4 runs from p1 to p0, which is the other source that keeps e4
   * out of the group.
   */
  private final NodeItem e1 = edge(p0, p1), e2 = edge(p0, p1), e3 = edge(p0, p1), e4 = edge(p1, p0);
  /**
   * Suppliers are called anew on each run, so no run sees route members left over from an earlier
   * one.
   */
  private final HashMap<NodeItem, Supplier<List>> requests = new HashMap<>();
  private final ArrayList model = new ArrayList();
  private final Graph graph = new Graph(new RouteSetting(new Bounds(0, 0, 200, 300), new NodeIndex(new HashMap()), Arrays.asList(a, b, c, d)));
  /**
   * The factory looks up the edge's supplier; an edge with no path() entry gets null here, and
   * calling get() on it throws NullPointerException.
   */
  private final LayoutBuilder builder = new LayoutBuilder((item, setting) -> new RouteContext(requests.get(item).get(), new RouteStyle(new DragState(1, 10))), () -> new ItemIterator(model));

  private static Request request(Route route)
  {
    Junction end = new Junction(Side.NORTH, null);
    return new Request(end, end, route, new Placement(), null, null);
  }

  /** The edge's request: a route over fresh members on the nodes, made anew for each run */
  private void path(NodeItem edge, Node... nodes)
  {
    // The supplier, not the list, is stored, so each run gets fresh GroupMember objects.
    requests.put(edge, () -> {
      ArrayList members = new ArrayList();
      for (Node node : nodes)
        members.add(new GroupMember(node));
      return Arrays.asList(request(new Route(members, 0)));
    });
  }

  private void layout(NodeItem... items)
  {
    // The iterator walks this list, so only the items of the current call are laid out.
    model.clear();
    model.addAll(Arrays.asList(items));
    builder.getLayouter().doLayout(graph);
  }

  private Route routeOf(NodeItem edge)
  {
    return graph.getPlacement(edge).getRoute();
  }

  @Test
  public void edgeGroups()
  {
    // e3 gets no entry key, so it is ignored for grouping.
    for (NodeItem edge : new NodeItem[] {e1, e2, e3, e4})
      builder.setEntry(edge, edge == e3 ? null : "g");
    builder.setWeight(e1, 0.3);
    builder.setWeight(e2, 0.8);
    path(e1, a, b, c);
    path(e2, a, b, d);
    path(e3, a, b);
    path(e4, a, b);
    // Excluded D costs the third DragState value (5) once grouping is on.
    d.setProperty("excluded", Boolean.TRUE);
    graph.getSettings().setCosts(new DragState(1, 10, 5));
    builder.setGroupingEnabled(true);
    builder.setSteps(3);
    layout(e1, e2, e3, e4);

    // e2's search took its mate's members on A and B; the lists then started alike and the split
    // gave e2 limit 1 on them: copies with it stood in, the originals came back with it, and D links
    // back to B again; excluded D is no group member and costs the penalty; e3 (ignored) and e4
    // (another source) keep members of their own
    Route r1 = routeOf(e1), r2 = routeOf(e2);
    assertSame(r1.getNodeAt(0), r2.getNodeAt(0));
    assertSame(r1.getNodeAt(1), r2.getNodeAt(1));
    assertTrue(new Limit(1).matches(r2.getNodeAt(0).getLimit()));
    assertSame(r2.getNodeAt(1), r2.getNodeAt(2).getAnchor());
    // B stays a group member and costs nothing, while excluded D costs the penalty of 5.
    assertEquals(0.0, r2.getNodeAt(1).getCost(), 0);
    assertEquals(5.0, r2.getNodeAt(2).getCost(), 0);
    for (NodeItem edge : new NodeItem[] {e3, e4})
    {
      assertNotSame(r1.getNodeAt(0), routeOf(edge).getNodeAt(0));
      assertNull(routeOf(edge).getNodeAt(0).getLimit());
      assertEquals(0.0, routeOf(edge).getNodeAt(1).getCost(), 0);
    }
    // with grouping off the routes are plain
    builder.setGroupingEnabled(false);
    // Only e1 and e2 take part in this run.
    layout(e1, e2);
    assertNotSame(routeOf(e1).getNodeAt(0), routeOf(e2).getNodeAt(0));
    // Without grouping, D costs nothing even though it is still excluded.
    assertEquals(0.0, routeOf(e2).getNodeAt(2).getCost(), 0);
  }

  @Test
  public void thirdEdgeOfAGroup()
  {
    for (NodeItem edge : new NodeItem[] {e1, e2, e3})
      builder.setEntry(edge, "g");
    path(e1, a, b, c);
    path(e2, a, b, d);
    path(e3, a, d);
    builder.setGroupingEnabled(true);
    builder.setSteps(2);
    layout(e1, e2, e3);

    // e3's second search traded the copy it took from e2 for a fresh one with its own limit, so the
    // merge finds no copy to restore there
    assertSame(d, routeOf(e3).getNodeAt(1).getNode());
    assertTrue(new Limit(2).matches(routeOf(e3).getNodeAt(0).getLimit()));
  }

  @Test
  public void errorStyle()
  {
    Check style = o -> true;
    graph.setProperty(GraphProperty.GUARD, "old");
    // With no error style set, the run leaves the guard as it was.
    layout();
    assertEquals("old", graph.getProperty(GraphProperty.GUARD));
    builder.setErrorStyle(style);
    layout();
    assertSame(style, graph.getProperty(GraphProperty.GUARD));

    // e1 has no requests, so the factory throws; the guard is set all the same and the throwable passes
    graph.setProperty(GraphProperty.GUARD, "old");
    // No path() was registered in this test, so the factory throws on e1.
    assertThrows(NullPointerException.class, () -> layout(e1));
    assertSame(style, graph.getProperty(GraphProperty.GUARD));
    builder.setErrorStyle(null);
    assertThrows(NullPointerException.class, () -> layout(e1));
    assertNull(graph.getProperty(GraphProperty.GUARD));
  }

  @Test
  public void labelData()
  {
    for (NodeItem edge : new NodeItem[] {e1, e2, e3, e4})
      path(edge, a, b);
    // e1 alone has no label data; every other edge has.
    builder.setLabelData(edge -> edge != e1);
    builder.getRuleLabels(e2).add("rule label");
    graph.setEdgeLabels(e3, new EdgeLabel[] {new EdgeLabel()});
    builder.setIntegratedLabels(true);
    // only edges whose labels are available are routed: no label data, rule labels, and the
    // graph's labels while integrated; e4 has no labels
    layout(e1, e2, e3, e4);
    assertNotNull(routeOf(e1));
    assertNotNull(routeOf(e2));
    assertNotNull(routeOf(e3));
    assertNull(routeOf(e4));
    // without integration e3 is left out, and its route of the first run is gone
    builder.setIntegratedLabels(false);
    layout(e1, e2, e3, e4);
    assertNotNull(routeOf(e2));
    assertNull(routeOf(e3));
  }

  @Test
  public void waypointRoutesJoined()
  {
    // X lies below B and Y to its right; Z lies above Y and V above Z.
    Node x = new Node("X", 100, 100, 200, 200), y = new Node("Y", 200, 100, 300, 200), z = new Node("Z", 200, 0, 300, 100), v = new Node("V", 200, -100, 300, 0);
    Route first = new Route(e1, new ArrayList(Arrays.asList(wp(x, Side.WEST, 120, 180), wp(y, Side.WEST, 130, 170), wp(z, Side.SOUTH, 240, 260))));
    Route second = new Route(e1, new ArrayList(Arrays.asList(wp(z, Side.SOUTH, 240, 260), wp(v, Side.SOUTH, 190, 250))));
    requests.put(e1, () -> Arrays.asList(request(first), request(second)));
    layout(e1);

    // the second route's first member has no transition and is skipped; Z to V keeps the side and
    // costs its containment 50 / size bound 500 * bend weight 10
    Route joined = routeOf(e1);
    // The three members of the first route plus V; Z from the second route is not repeated.
    assertEquals(4, joined.getNodeCount());
    assertSame(v, joined.getNodeAt(3).getNode());
    assertEquals(0.0, joined.getNodeAt(2).getCost(), 0);
    // Z to V costs 50 / 500 * 10 = 1, where 500 is 200 + 300 from the graph bounds.
    assertEquals(1.0, joined.getCost(), 1e-9);
  }
}

package app.layout.engine.rules;

import app.geom.Bounds;
import app.layout.Graph;
import app.layout.Side;
import app.reflect.NodeItem;
import app.reflect.Position;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Cells, waypoints, requests and the engine step the routing tests share. */
public final class RouteFixture
{
  /**
   * Source and target are both position 0.
   */
  static final NodeItem ITEM = item(0, 0);

  static NodeItem item(int source, int target)
  {
    return new NodeItem()
    {
      public Position getSource()
      {
        return () -> source;
      }

      public Position getTarget()
      {
        return () -> target;
      }
    };
  }

  /** The cell of column c and row r of a grid of 100 x 100 cells. */
  static Node cell(String name, int c, int r)
  {
    // Example: cell(name, 2, 1) spans 200..300 across and 100..200 down.
    return new Node(name, 100 * c, 100 * r, 100 * c + 100, 100 * r + 100);
  }

  /** A waypoint passing over [lo..hi], at an offset of the same bounds. */
  public static Waypoint wp(Node node, Side side, double lo, double hi)
  {
    // Span takes the high bound first; routes print the bounds low to high, so wp(b, WEST, 120,
    // 180) prints as [120.0 180.0].
    return new Waypoint(node, side, new Span(hi, lo, 150, side.getCode()), new Span(hi, lo, 0, 0));
  }

  /** A leading waypoint with a zero-length offset: it only fixes the start node. */
  static Waypoint start(Node node)
  {
    // The null second span and zero-length offset keep this waypoint from becoming a route member.
    return new Waypoint(node, Side.SOUTH, new Span(0, 0, 0, 0), null);
  }

  static Route route(Waypoint... waypoints)
  {
    return new Route(ITEM, new ArrayList(Arrays.asList(waypoints)));
  }

  /**
   * Requests from the item's target toward its source, one per route; consecutive requests share a
   * junction whose entry is joint.
   */
  static List requests(Object joint, Route... routes)
  {
    ArrayList requests = new ArrayList();
    // Only the first request's target is this NORTH junction; each later request targets the
    // source junction of the one before.
    Junction target = new Junction(Side.NORTH, null);
    for(int i = 0; i < routes.length; i++)
    {
      Junction source = new Junction(Side.SOUTH, joint);
      requests.add(new Request(source, target, routes[i], new Placement(), null, null));
      target = source;
    }
    return requests;
  }

  /** A graph over the cells with bounds 200 x 300 (size bound 500) and the index given. */
  static StepContext context(List cells, Map index, RouteContext routeContext)
  {
    RouteSetting setting = new RouteSetting(new Bounds(0, 0, 200, 300), new NodeIndex(index), cells);
    // Every item gets the same route context.
    return new StepContext(new Graph(setting), (item, s) -> routeContext);
  }

  static RouteContext routeContext(List requests)
  {
    // Hop weight 1 and bend weight 10; all cost figures in the tests use these.
    return new RouteContext(requests, new RouteStyle(new DragState(1, 10)));
  }

  /** The engine step for ITEM, with hop weight 1 and bend weight 10. */
  static Route step(List cells, List requests)
  {
    RuleEngine engine = new RuleEngine();
    StepState state = new StepState(engine, context(cells, new HashMap(), routeContext(requests)));
    state.setTargetNode(ITEM);
    return engine.step(state);
  }
}

/*
 * Drives StepState in the order the engine step uses: set a target node, then set each request,
 * which builds the node and graphics lists before running the request's handler. It then checks
 * how node bounds grow, stay the same or reset as nodes are added or cleared. Last, it checks that
 * stepping over two requests runs their handlers in order.
 */
package app.layout.engine.rules;

import static app.layout.engine.rules.RouteFixture.*;
import static org.junit.Assert.*;

import app.layout.Side;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

public class StepStateTest
{
  private final Node a = cell("A", 0, 1), b = cell("B", 1, 1), c = cell("C", 2, 1), d = cell("D", 2, 0);

  @Test
  public void stateOfAStep()
  {
    Junction source = new Junction(Side.SOUTH, null), target = new Junction(Side.NORTH, null);
    HashMap index = new HashMap();
    index.put(source, Arrays.asList(a, b));
    index.put(target, Arrays.asList(c, c, d));
    // A one-slot array lets the handler lambda reach the state created later, because a captured
    // local must be effectively final and is not yet assigned.
    StepState[] holder = new StepState[1];
    List seen = new ArrayList();
    Placement placement = new Placement();
    // The handler records the node-list size and graphics count as "n/m" at the moment it runs.
    Request request = new Request(source, target, null, placement, () -> seen.add(holder[0].getNodeListSize() + "/" + holder[0].getGfxCount()), null);
    RouteContext routeContext = routeContext(Arrays.asList(request));
    StepContext context = context(Arrays.asList(a, b, c, d), index, routeContext);
    StepState state = holder[0] = new StepState(new RuleEngine(), context);

    // the size bound is the sum of the graph's extents, 200 + 300
    assertEquals(500.0, state.getSizeBound(), 0);
    assertEquals("Request is null", assertThrows(IllegalStateException.class, state::getRequest).getMessage());
    assertThrows(NullPointerException.class, state::getEdgeNode);

    // as the engine step does: target, its route context, then each request
    state.setTargetNode(ITEM);
    assertSame(context.getGraph().getPlacement(ITEM), state.getState());
    assertSame(routeContext, state.getNodeForTarget());
    state.setRequest(request);
    // the handler ran after the lists were built; the index's duplicate C stays in the list only
    assertEquals(Arrays.asList("2/3"), seen);
    assertSame(placement, state.getState());
    assertSame(request, state.getRequest());
    // Graphics membership follows the target's index entry: C is listed there, while A appears
    // only under the source.
    assertTrue(state.containsGfx(c));
    assertFalse(state.containsGfx(a));

    Node bounds = state.getNodeBounds();
    assertEquals(Arrays.asList(0.0, 100.0, 200.0, 200.0), Arrays.asList(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop()));
    // A is already in the node list, so the size stays 2 and the bounds instance is reused; adding
    // D then moves the bottom from 100 to 0 and the right from 200 to 300.
    state.addNode(a);
    assertEquals(2, state.getNodeListSize());
    assertSame(bounds, state.getNodeBounds());
    state.addNode(d);
    assertSame(d, state.getNodeAt(2));
    bounds = state.getNodeBounds();
    assertEquals(Arrays.asList(0.0, 0.0, 300.0, 200.0), Arrays.asList(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop()));
    // Reset empties the list and drops the bounds to null.
    state.resetNodes();
    assertEquals(0, state.getNodeListSize());
    assertNull(state.getNodeBounds());

    // the engine step sets every request in turn, so each handler runs once, in order
    List steps = new ArrayList();
    // These requests have no placement, since only the handler order is checked.
    Request first = new Request(source, target, null, null, () -> steps.add(0), null);
    Request second = new Request(target, source, null, null, () -> steps.add(1), null);
    assertNull(step(Arrays.asList(a), Arrays.asList(first, second)));
    assertEquals(Arrays.asList(0, 1), steps);
  }
}

package app.layout.engine.rules;

import app.layout.Side;
import app.reflect.NodeItem;
import java.util.Iterator;

/**
 * Runs the steps of a layout: one step per routed item.
 */
public class RuleEngine
{
  /**
   * The direction from the member's node to node: EAST to the left of it, WEST to the right, NORTH
   * above and SOUTH below (touching counts); null when they overlap.
   */
  static Side sideOf(GroupMember member, Node node)
  {
    final double offset = 1e-06;
    Node src = member.getNode();
    if(node.getRight() <= src.getLeft() + offset) return Side.EAST;
    if(node.getLeft() >= src.getRight() - offset) return Side.WEST;
    if(node.getBottom() >= src.getTop() - offset) return Side.NORTH;
    if(node.getTop() <= src.getBottom() + offset) return Side.SOUTH;
    return null;
  }

  /**
   * One step for item: its requests from the context's factory are set in turn, then their routes
   * are joined into the item's route.
   */
  Route step(StepContext context, NodeItem item)
  {
    StepState state = new StepState(this, context);
    state.setTargetNode(item);
    RouteContext routeContext = state.getNodeForTarget();
    for(Iterator iter = routeContext.getRequests().iterator(); iter.hasNext(); )
      state.setRequest((Request) iter.next());
    return Route.computeRoute(routeContext, state, context.getGraph().getSettings());
  }
}

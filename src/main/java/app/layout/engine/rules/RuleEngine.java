package app.layout.engine.rules;

import app.data.Predicate;
import app.layout.Side;
import app.reflect.Item;
import app.reflect.ItemIterator;
import app.reflect.NodeItem;
import java.util.ArrayList;
import java.util.HashMap;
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
    // The order of these checks matters: a diagonal node is EAST or WEST, never NORTH or SOUTH.
    // Example: for src 0..10, a node with left 20 gives WEST.
    if(node.getRight() <= src.getLeft() + offset) return Side.EAST;
    if(node.getLeft() >= src.getRight() - offset) return Side.WEST;
    if(node.getBottom() >= src.getTop() - offset) return Side.NORTH;
    if(node.getTop() <= src.getBottom() + offset) return Side.SOUTH;
    return null;
  }

  /**
   * The route of a step's target: its requests from the context's factory are set in turn, then
   * their routes are joined into the target's route.
   */
  Route step(StepState state)
  {
    RouteContext routeContext = state.getNodeForTarget();
    for(Iterator iter = routeContext.getRequests().iterator(); iter.hasNext(); )
      state.setRequest((Request) iter.next());
    // All requests are set before the route is computed from them.
    return Route.computeRoute(routeContext, state, state.getHostGraph().getGraph().getSettings());
  }

  private final HashMap /* Item -> Route */ lists = new HashMap();
  private final HashMap /* Item -> Cell */ cells = new HashMap();

  /** The list kept for the item in this run, or null */
  Route listFor(Item item)
  {
    return (Route) lists.get(item);
  }

  /** The cell of the item, created on first use; it outlives the run */
  Cell cellFor(Item item)
  {
    Cell cell = (Cell) cells.get(item);
    if(cell == null)
    {
      cell = new Cell();
      cells.put(item, cell);
    }
    return cell;
  }

  /** The list the item's cell offers: the last one kept for it */
  Route defaultListFor(Item item)
  {
    return cellFor(item).options;
  }

  /**
   * Runs the steps of the items of the context's model that accept takes, the given number of
   * steps in a row for each. A step calls the rule's adjustGroups, selectGroup and refreshGroup,
   * then searches, then calls processStep. On the item's first step of the run, its route is kept
   * as its list, as its cell's options and in the graph's placement of the item; later steps work
   * on that list.
   */
  void run(StepContext context, BaseRule rule, Predicate accept, int steps)
  {
    // Lists last one run only. Cells keep their options across runs.
    lists.clear();
    for(ItemIterator items = context.getModel().items(); items.hasCurrent(); items.advance())
    {
      NodeItem item = (NodeItem) items.current();
      // the placement holds this run's route or none, also when the item gets no route
      context.getGraph().getPlacement(item).setRoute(listFor(item));
      // accept is checked again before every step, not only before the first.
      for(int i = 0; i < steps && accept.getBool(item); i++)
      {
        StepState state = new StepState(this, context);
        state.setTargetNode(item);
        rule.adjustGroups(state);
        rule.selectGroup(state);
        rule.refreshGroup(state);
        Route list = listFor(item);
        // Only a step without a list computes a route. A null route leaves none, so the next step
        // tries again.
        if(list == null && (list = step(state)) != null)
        {
          lists.put(item, list);
          cellFor(item).options = list;
          context.getGraph().getPlacement(item).setRoute(list);
        }
        if(list != null) search(state, rule, list);
        rule.processStep(state);
      }
    }
  }

  /**
   * With the cursor's head at the item's source, the rule adds its candidates (disabled). A list
   * member that is no candidate gives its place to the candidate on its cell that was added last,
   * which is enabled. Each member's cost then grows by the rule's penalty for it.
   */
  private static void search(StepState state, BaseRule rule, Route list)
  {
    ArrayList candidates = new ArrayList();
    state.getCursor().moveTo(state.getCurrentItem().getSource());
    rule.addCandidates(candidates);
    for(int i = 0; i < list.getNodeCount(); i++)
    {
      GroupMember member = list.getNodeAt(i), taken = null;
      for(Iterator iter = candidates.iterator(); iter.hasNext(); )
      {
        GroupMember candidate = (GroupMember) iter.next();
        // contains compares members by identity. Since taken is overwritten on each match, the
        // last matching candidate wins.
        if(candidate.getNode() == member.getNode() && !candidates.contains(member)) taken = candidate;
      }
      if(taken != null)
      {
        taken.setEnabled(true);
        list.replaceNodeAt(i, member = taken);
      }
      // The penalty adds to the existing cost, so each later step on the same list adds it again.
      member.setCost(member.getCost() + rule.penaltyFor(member));
    }
    // Moving to null leaves the cursor inactive outside a search.
    state.getCursor().moveTo(null);
  }
}
